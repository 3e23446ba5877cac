/*
 * Pulls errCode and errInfo out of the first Resp start tag with regular expressions instead of an
 * XML parser. The rest of the PID data is never examined.
 */
package com.solritra.nppmoneytransfer.util;

import androidx.core.util.Pair;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the result of a fingerprint capture from the RD service's PID data. */
public class PidXmlParser {
    /** errCode and errInfo of the data's Resp element ("0" is a good capture), or null when it has none. */
    public static Pair<String, String> parse(String pidXml) {
        // The \b keeps a longer tag name such as Response from matching. Group 1 holds every
        // attribute between the tag name and the closing >.
        Matcher resp = Pattern.compile("<Resp\\b([^>]*)>").matcher(pidXml);
        if (!resp.find()) return null;
        return new Pair<>(attribute(resp.group(1), "errCode"), attribute(resp.group(1), "errInfo"));
    }

    private static String attribute(String attributes, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attributes);
        // A missing attribute gives an empty string, not null.
        return m.find() ? m.group(1) : "";
    }
}
