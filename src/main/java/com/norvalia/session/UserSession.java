/*
 * Keeps the whole session as static fields, so there is exactly one session per process, shared by
 * every screen and task. Each value has a getter and setter and starts from a default: empty
 * strings, "0" for money and versions, 0 or false for flags, and 1 for the wallet mode. No method
 * here resets the fields together, so a new login must overwrite each value itself, or the
 * previous member's values stay. Request tasks read the status fields after a reply, so the order
 * of calls matters.
 */
package com.norvalia.session;

/**
 * The logged-in member's session, filled from the login reply by AsyncRequest and read by the
 * request builders, the drawer and every screen. Also holds the status of the latest reply.
 */
public class UserSession {
    /**
     * Strings start as "" rather than null, so they can be concatenated or compared before login
     * without a null check.
     */
    private static String mobileNo = "", smsPassword = "", loginLogId = "", memberCode = "";
    private static String userName = "", memberType = "", miniStatementLevel = "", chatTitle = "";
    /**
     * Money is held as text that starts at "0", so a screen shows 0 before the first reply; parse
     * these before any arithmetic.
     */
    private static String balance = "0", discount = "0", outstanding = "0";
    private static String apiUserId = "", apiPassword = "", token = "";
    /**
     * Both version values are strings that start at "0", so a numeric check against the installed
     * version must parse them first.
     */
    private static String mandatoryVersion = "0", optionalVersion = "0", updateUrl = "";
    private static String latitude = "", longitude = "", gac = "";
    /**
     * A single shared pair that every reply overwrites; a task that reads it late, such as in
     * done, sees whichever reply came last.
     */
    private static String statusCode = "", statusMessage = "";
    /**
     * The levels are strings and start empty; rechargeFlag starts at "0", so OTP confirmation is
     * off until a reply sets it to "1".
     */
    private static String memberLevel = "", thresholdLevel = "", rechargeFlag = "0";
    private static boolean pinRequired;
    /**
     * Starts as an empty array rather than null, so code can loop over it before login without a
     * null check.
     */
    private static String[] serviceCodes = new String[0];
    private static boolean clickToCallEnabled;
    /**
     * pinStatus starts at 0, so no PIN reset is asked for; walletMode starts at 1, so the second
     * wallet appears only when a reply sets it to 2.
     */
    private static int pinStatus, walletMode = 1;
    /**
     * Both start as "" and are kept only until another setter call replaces them.
     */
    private static String selectedValue = "", transactionId = "";
    private static String address = "", pincode = "";
    /**
     * The state id is 0 until set, so 0 should be read as no state chosen.
     */
    private static int stateId;

    /** The member's address, pincode and state: the money-transfer sender forms start from them. */
    public static String getAddress() { return address; }
    public static void setAddress(String value) { address = value; }
    public static String getPincode() { return pincode; }
    public static void setPincode(String value) { pincode = value; }
    public static int getStateId() { return stateId; }
    public static void setStateId(int value) { stateId = value; }
    public static String getMobileNo() { return mobileNo; }
    public static void setMobileNo(String value) { mobileNo = value; }
    public static String getSmsPassword() { return smsPassword; }
    public static void setSmsPassword(String value) { smsPassword = value; }
    public static String getLoginLogId() { return loginLogId; }
    public static void setLoginLogId(String value) { loginLogId = value; }
    public static String getMemberCode() { return memberCode; }
    public static void setMemberCode(String value) { memberCode = value; }
    public static String getUserName() { return userName; }
    public static void setUserName(String value) { userName = value; }
    public static String getMemberType() { return memberType; }
    public static void setMemberType(String value) { memberType = value; }
    public static String getMiniStatementLevel() { return miniStatementLevel; }
    public static void setMiniStatementLevel(String value) { miniStatementLevel = value; }
    public static String getChatTitle() { return chatTitle; }
    public static void setChatTitle(String value) { chatTitle = value; }
    public static String getBalance() { return balance; }
    public static void setBalance(String value) { balance = value; }
    public static String getDiscount() { return discount; }
    public static void setDiscount(String value) { discount = value; }
    public static String getOutstanding() { return outstanding; }
    public static void setOutstanding(String value) { outstanding = value; }
    public static String getApiUserId() { return apiUserId; }
    public static void setApiUserId(String value) { apiUserId = value; }
    public static String getApiPassword() { return apiPassword; }
    public static void setApiPassword(String value) { apiPassword = value; }
    public static String getToken() { return token; }
    public static void setToken(String value) { token = value; }
    public static String getMandatoryVersion() { return mandatoryVersion; }
    public static void setMandatoryVersion(String value) { mandatoryVersion = value; }
    public static String getOptionalVersion() { return optionalVersion; }
    public static void setOptionalVersion(String value) { optionalVersion = value; }
    public static String getUpdateUrl() { return updateUrl; }
    public static void setUpdateUrl(String value) { updateUrl = value; }
    public static String getLatitude() { return latitude; }
    public static void setLatitude(String value) { latitude = value; }
    public static String getLongitude() { return longitude; }
    public static void setLongitude(String value) { longitude = value; }
    /** The accuracy of the location fix, sent as GAC. */
    public static String getGac() { return gac; }
    public static void setGac(String value) { gac = value; }
    public static String getStatusCode() { return statusCode; }
    public static void setStatusCode(String value) { statusCode = value; }
    public static String getStatusMessage() { return statusMessage; }
    public static void setStatusMessage(String value) { statusMessage = value; }
    /**
     * Returns the stored array itself, so a caller that writes into it changes the session's copy
     * too.
     */
    public static String[] getServiceCodes() { return serviceCodes; }
    /**
     * Stores the array reference it is given, so the caller's later changes to that array show up
     * here, and passing null replaces the empty default.
     */
    public static void setServiceCodes(String[] value) { serviceCodes = value; }
    public static boolean isClickToCallEnabled() { return clickToCallEnabled; }
    public static void setClickToCallEnabled(boolean value) { clickToCallEnabled = value; }
    /** 1 when the server asks the member to set a new PIN before going on. */
    public static int getPinStatus() { return pinStatus; }
    public static void setPinStatus(int value) { pinStatus = value; }
    /** The member's level and the level from which the full menus and the OTP-confirmed recharge apply. */
    public static String getMemberLevel() { return memberLevel; }
    public static void setMemberLevel(String value) { memberLevel = value; }
    public static String getThresholdLevel() { return thresholdLevel; }
    public static void setThresholdLevel(String value) { thresholdLevel = value; }
    /** "1" when recharges above the threshold level are confirmed by an OTP. */
    public static String getRechargeFlag() { return rechargeFlag; }
    public static void setRechargeFlag(String value) { rechargeFlag = value; }
    /** Whether payments ask for the SMS PIN. */
    public static boolean isPinRequired() { return pinRequired; }
    public static void setPinRequired(boolean value) { pinRequired = value; }
    /** 2 when the member has a regular and a DMR wallet to choose from. */
    public static int getWalletMode() { return walletMode; }
    /**
     * Any int is accepted; the value 2 is the one described above.
     */
    public static void setWalletMode(int value) { walletMode = value; }
    /** The member chosen on the last transfer screen, cleared once the transfer is done. */
    public static String getSelectedValue() { return selectedValue; }
    public static void setSelectedValue(String value) { selectedValue = value; }
    /** The offline queue entry being submitted. */
    public static String getTransactionId() { return transactionId; }
    public static void setTransactionId(String value) { transactionId = value; }
}
