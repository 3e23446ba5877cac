/*
 * Shared static state for the module: session credentials, the server URL, location, display
 * settings, menu rights and the report lists that pass between screens. Every field is static, so
 * values last as long as the process and are read by whichever screen asks next. Two setters keep
 * a second field in step: setAppName also sets the database suffix, and setColour also sets the
 * theme colour.
 */
package com.nornenix.transaction;

import java.util.ArrayList;

/**
 * The services module's settings and session, set by NPHomePage from the host app's extras, and the
 * lists one screen hands to the next. The screens ask for several values under more than one name;
 * each name reads the same value.
 */
public class AppConfig {
    /** Read as properties from Kotlin: the local database's name suffix and version, the theme colour, the logo folder. */
    public static String dbSuffix = "", themeColor = "#3F51B5", imageFolder = "NPServiceLogos";
    /**
     * The database version given to ServiceDbHelper; it is public and has no setter, so only
     * direct assignment changes it.
     */
    public static int dbVersion = 1;

    /**
     * All start empty, so requests sent before NPHomePage sets them carry an empty session id and
     * key, and getUrl returns an empty base. colour stays empty until setColour, while themeColor
     * has its own default, so the two differ until then.
     */
    private static String sessionId = "", accessKey = "", appName = "", latitude = "", longitude = "", accuracy = "",
            url = "", colour = "";
    /**
     * Zero until setAppType is called.
     */
    private static int appType;
    /**
     * Starts true, and setLoading is its only setter.
     */
    private static boolean menuAvailable = true;
    /**
     * An empty array rather than null, so callers can loop over getNPRights before rights arrive.
     * setMenuCodes stores the caller's array itself.
     */
    private static String[] menuCodes = new String[0];
    /**
     * The lists are held by reference and the getters return the stored list, so a screen that
     * changes one changes what the next screen sees.
     */
    private static ArrayList<ServiceItem> utilityTransactions = new ArrayList<>();
    private static ArrayList<AepsReportItem> aepsTransactions = new ArrayList<>();
    private static ArrayList<SettlementItem> walletTransactions = new ArrayList<>();
    private static ArrayList<SettlementItem> settlements = new ArrayList<>();

    public static void setSessionId(String value) { sessionId = value; }
    public static String getSessionId() { return sessionId; }
    public static String sessionId() { return sessionId; }

    public static void setAccessKey(String value) { accessKey = value; }
    public static String getAccessKey() { return accessKey; }
    public static String getAsKey() { return accessKey; }
    public static String getAppKey() { return accessKey; }
    public static String authKey() { return accessKey; }

    /** The app name titles the dialogs and names the local database ("NP" + name). */
    public static void setAppName(String value) { appName = value; dbSuffix = value; }
    public static String getAppName() { return appName; }
    public static String getDialogTitle() { return appName; }
    public static String dialogTitle() { return appName; }
    public static String getDbNameSuffix() { return dbSuffix; }
    public static String databaseSuffix() { return dbSuffix; }
    public static String d() { return dbSuffix; }
    public static int getDbVersion() { return dbVersion; }
    public static int databaseVersion() { return dbVersion; }
    public static int l() { return dbVersion; }

    public static void setLatitude(String value) { latitude = value; }
    public static String getLatitude() { return latitude; }
    public static String latitude() { return latitude; }
    public static void setLongitude(String value) { longitude = value; }
    public static String getLongitude() { return longitude; }
    public static String longitude() { return longitude; }
    /** The location's accuracy, sent as GA. */
    public static void setAccuracy(String value) { accuracy = value; }
    /**
     * getGeoLocation and getGa both return the accuracy value, not the latitude or the longitude.
     */
    public static String getGeoLocation() { return accuracy; }
    public static String getGa() { return accuracy; }

    /** The server's base URL; the pages (AppService.asmx, …) are named by the callers. */
    public static void setUrl(String value) { url = value; }
    public static String getUrl() { return url; }

    /** The host's colour is the module's theme colour. */
    public static void setColour(String value) { colour = value; themeColor = value; }
    public static String getColour() { return colour; }
    /**
     * The screens pass this value to Color.parseColor, so setColour must receive a parseable
     * colour string.
     */
    public static String getThemeColor() { return themeColor; }
    public static String themeColor() { return themeColor; }
    public static String e() { return themeColor; }

    public static void setAppType(int value) { appType = value; }
    public static int getAppType() { return appType; }

    /** True until the menu rights have been loaded from the server. */
    public static boolean isMenuAvailable() { return menuAvailable; }
    /**
     * Writes menuAvailable directly, so isMenuAvailable returns whatever value was passed here
     * last.
     */
    public static void setLoading(boolean value) { menuAvailable = value; }
    public static void setMenuCodes(String[] codes) { menuCodes = codes; }
    public static String[] getNPRights() { return menuCodes; }

    /**
     * setReportList and saveTransactionList write the same field, replacing the list rather than
     * adding to it.
     */
    public static void setReportList(ArrayList<ServiceItem> list) { utilityTransactions = list; }
    public static void saveTransactionList(ArrayList<ServiceItem> list) { utilityTransactions = list; }
    public static ArrayList<ServiceItem> getUtilityTransactions() { return utilityTransactions; }
    public static ArrayList<ServiceItem> getutilitytrnrpt() { return utilityTransactions; }

    /** The AEPS and Aadhaar pay rows, or the wallet rows: one name takes both, by the rows' type. */
    @SuppressWarnings("unchecked")
    public static void saveTransactions(ArrayList<?> list) {
        // Only the first element decides where the list goes. An empty list is filed as the AEPS
        // list whichever screen saves it, and the wallet list then keeps its earlier rows.
        if (!list.isEmpty() && list.get(0) instanceof SettlementItem) walletTransactions = (ArrayList<SettlementItem>) list;
        else aepsTransactions = (ArrayList<AepsReportItem>) list;
    }
    public static ArrayList<AepsReportItem> getaepsrnrpt() { return aepsTransactions; }
    public static ArrayList<SettlementItem> getWalletTransactions() { return walletTransactions; }

    /**
     * B stores the settlement list that getWalletReports returns, separate from the wallet
     * transfers returned by getWalletTransactions.
     */
    public static void B(ArrayList<SettlementItem> list) { settlements = list; }
    public static ArrayList<SettlementItem> getWalletReports() { return settlements; }
}
