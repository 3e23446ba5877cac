/*
 * Holds the app's settings as static fields, one copy per process, with a getter and setter for
 * each.
 */
package com.norvalia.data;

/** The app's configuration, set by LoginActivity at start and read by every request. */
public class AppConfig {
    /**
     * Both ints default to 0 until set.
     */
    private static int appId, appIcon;
    /**
     * clientCode and clientKey have no initial value and so read as null before they are set,
     * while the other strings start as "".
     */
    private static String clientCode, clientKey, appName = "", baseUrl = "", version = "", packageName = "";

    public static int getAppId() { return appId; }
    public static void setAppId(int value) { appId = value; }
    public static String getClientCode() { return clientCode; }
    public static void setClientCode(String value) { clientCode = value; }
    public static String getClientKey() { return clientKey; }
    public static void setClientKey(String value) { clientKey = value; }
    public static String getAppName() { return appName; }
    public static void setAppName(String value) { appName = value; }
    /** Ends with "/": the service paths are appended to it. */
    public static String getBaseUrl() { return baseUrl; }
    public static void setBaseUrl(String value) { baseUrl = value; }
    public static int getAppIcon() { return appIcon; }
    public static void setAppIcon(int value) { appIcon = value; }
    public static String getVersion() { return version; }
    public static void setVersion(String value) { version = value; }
    public static String getPackageName() { return packageName; }
    public static void setPackageName(String value) { packageName = value; }
    /** The app's folder under the storage directory: its name. */
    public static String getAppFolder() { return appName; }
}
