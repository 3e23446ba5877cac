/*
 * Holds one static theme name, shared by every screen that reads it.
 */
package com.norvalia;

/** The home grid's icon theme, loaded from the local theme table at login. */
public class ThemeSettings {
    public static String themeName;
}
