/*
 * Passes the input second to Pattern.matches, which compiles the expression on every call and
 * throws PatternSyntaxException for a malformed one.
 */
package com.nornenix.adapter;

import java.util.regex.Pattern;

public class RegexUtil {
    /** Whether the whole input matches the expression. */
    public static boolean matches(String input, String regex) {
        return Pattern.matches(regex, input);
    }
}
