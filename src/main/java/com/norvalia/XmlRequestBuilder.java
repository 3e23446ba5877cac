/*
 * Builds the request strings for every operation as XML documents rooted at MRREQ, with the
 * operation code in a leading REQTYPE element. Nearly every builder reads the mobile number and
 * SMS password from UserSession at the moment it is called, so the session must already hold them.
 * The exceptions are buildLoginRequest, buildForgotPasswordRequest,
 * buildMemberRegistrationRequest, buildMemberEnquiryRequest and buildMemberRegisterRequest, plus
 * buildChangePinRequest, which takes its SMSPWD value from an argument. No state is kept between
 * calls, and each call returns a new string. Values are concatenated as given, except fields first
 * passed through BasePage.htmlText.
 */
package com.norvalia;

import com.norvalia.session.UserSession;

/**
 * Has no fields. Calls share nothing except the values read from UserSession, so the builders can
 * be called in any order.
 */
public class XmlRequestBuilder {
    /**
     * The REQTYPE is fixed to LOGOUT, and this is the only builder that adds LOGINLOGID from
     * UserSession.getLoginLogId(). All three session values are trimmed, so a null from any of
     * those getters throws NullPointerException before any string is returned.
     */
    public static String buildLogoutRequest() {
        return "<MRREQ><REQTYPE>LOGOUT</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><LOGINLOGID>" + UserSession.getLoginLogId().trim() + "</LOGINLOGID></MRREQ>";
    }

    /**
     * The REQTYPE argument is inserted untrimmed, while the other strings are trimmed. The int
     * goes into BKID, between RNM and RMNO, so the element order differs from the parameter order:
     * str4 goes to RMNO, str5 to ACNO and str6 to IFSC. For the same arguments the output equals
     * buildBankAccountAddRequest.
     */
    public static String buildRemitterAccountRequest(String str, String str2, String str3, String str4, String str5, String str6, int i) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" + "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CM>" + str2.trim() + "</CM>" + "<RNM>" + str3.trim() + "</RNM>" + "<BKID>" + i + "</BKID>" + "<RMNO>" + str4.trim() + "</RMNO>" + "<ACNO>" + str5.trim() + "</ACNO>" + "<IFSC>" + str6.trim() + "</IFSC>" + "</MRREQ>";
    }

    /**
     * The element order does not follow the parameter order: SMN takes str5 and RMN takes str4.
     * For example, ("X","01","02",1,"A","B","T") yields
     * <FDT>01</FDT><TDT>02</TDT><ST>1</ST><SMN>B</SMN><RMN>A</RMN><TRNID>T</TRNID> after the
     * credentials. Every string argument is trimmed, so a null in any of them throws.
     */
    public static String buildTransactionStatusRequest(String str, String str2, String str3, int i, String str4, String str5, String str6) {
        return "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<FDT>" + str2.trim() + "</FDT><TDT>" + str3.trim() + "</TDT><ST>" + i + "</ST>" + "<SMN>" + str5.trim() + "</SMN>" + "<RMN>" + str4.trim() + "</RMN>" + "<TRNID>" + str6.trim() + "</TRNID></MRREQ>";
    }

    /**
     * CM and RNO are concatenated untrimmed, so a null there becomes the text "null" rather than
     * throwing. OTP is trimmed, so a null str4 throws. The body matches buildCmRnoOtpVerifyRequest
     * exactly.
     */
    public static String buildCmRnoOtpRequest(String str, String str2, String str3, String str4) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CM>" + str2 + "</CM>" + "<RNO>" + str3 + "</RNO>" + "<OTP>" + str4.trim() + "</OTP>" + "</MRREQ>";
    }

    /**
     * Has a fixed GML type and carries only the session credentials.
     */
    public static String buildMiniLedgerRequest() {
        return "<MRREQ><REQTYPE>GML</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
    }

    /**
     * Only FNAME and LNAME are trimmed. CUSTOMERNO and the AD1, AD2, AD3, PC, CITY and STATE
     * values are inserted unchanged, whereas buildCustomerAddRequest routes its address fields
     * through BasePage.htmlText.
     */
    public static String buildCustomerEditRequest(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CUSTOMERNO>" + str2 + "</CUSTOMERNO>" + "<FNAME>" + str3.trim() + "</FNAME>" + "<LNAME>" + str4.trim() + "</LNAME>" + "<AD1>" + str5 + "</AD1>" + "<AD2>" + str6 + "</AD2>" + "<AD3>" + str7 + "</AD3>" + "<PC>" + str8 + "</PC>" + "<CITY>" + str9 + "</CITY>" + "<STATE>" + str10 + "</STATE>" + "</MRREQ>";
    }

    /**
     * CM, ACNO and IFSC are trimmed, while BN and BMN are inserted untrimmed. BKID comes from the
     * int. buildBeneficiaryUpdateRequest builds the same document without the trailing BMN.
     */
    public static String buildBeneficiaryAddRequest(String str, String str2, String str3, int i, String str4, String str5, String str6) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><CM>" + str2.trim() + "</CM><BN>" + str3 + "</BN><BKID>" + i + "</BKID>" + "<ACNO>" + str4.trim() + "</ACNO>" + "<IFSC>" + str5.trim() + "</IFSC>" + "<BMN>" + str6 + "</BMN>" + "</MRREQ>";
    }

    /**
     * The amount (str2) is the second parameter but is emitted after CM (str3) and RNO (str4). LG
     * takes str5 and comes before LT, which takes str6; these and GAC are inserted untrimmed. For
     * the same arguments the output is identical to buildFundRequest.
     */
    public static String buildPaymentRequest(String str, String str2, int i, String str3, String str4, String str5, String str6, String str7) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><CM>" + str3.trim() + "</CM><RNO>" + str4.trim() + "</RNO>" + "<AMT>" + str2.trim() + "</AMT>" + "<MODE>" + i + "</MODE>" + "<LG>" + str5 + "</LG>" + "<LT>" + str6 + "</LT>" + "<GAC>" + str7 + "</GAC>" + "</MRREQ>";
    }

    /**
     * LT, LG and GAC come from UserSession, not from parameters, with latitude written first. CM,
     * BN, PID, OTPREF and OTP are untrimmed. The two ints fill BKID and KYCTYPE.
     */
    public static String buildKycRequest(String str, String str2, String str3, int i, String str4, String str5, String str6, String str7, String str8, int i2) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><CM>" + str2 + "</CM>" + "<BN>" + str3 + "</BN><BKID>" + i + "</BKID>" + "<ACNO>" + str4.trim() + "</ACNO>" + "<IFSC>" + str5.trim() + "</IFSC>" + "<PID>" + str6 + "</PID>" + "<OTPREF>" + str7 + "</OTPREF>" + "<OTP>" + str8 + "</OTP>" + "<KYCTYPE>" + i2 + "</KYCTYPE>" + "<LT>" + UserSession.getLatitude() + "</LT>" + "<LG>" + UserSession.getLongitude() + "</LG>" + "<GAC>" + UserSession.getGac() + "</GAC>" + "</MRREQ>";
    }

    /**
     * Both TID and OTP are trimmed, while REQTYPE is not. buildTidOtpRequest produces the same
     * text, and buildTidOtpStatusRequest differs only in trimming REQTYPE.
     */
    public static String buildTransactionOtpRequest(String str, String str2, String str3) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<TID>" + str2.trim() + "</TID>" + "<OTP>" + str3.trim() + "</OTP>" + "</MRREQ>";
    }

    /**
     * Gives the same output as buildCmRnoCheckRequest. buildCmRnoRequest2 differs only in also
     * trimming the REQTYPE argument.
     */
    public static String buildCmRnoRequest(String str, String str2, String str3) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CM>" + str2.trim() + "</CM>" + "<RNO>" + str3.trim() + "</RNO>" + "</MRREQ>";
    }

    /**
     * Carries only a trimmed CM after the credentials, and the REQTYPE is untrimmed.
     */
    public static String buildCmOnlyRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CM>" + str2.trim() + "</CM>" + "</MRREQ>";
    }

    /**
     * Adds LT, LG and GAC from UserSession after the trimmed CM. Those session values are
     * concatenated exactly as returned, without trimming.
     */
    public static String buildLocationRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CM>" + str2.trim() + "</CM>" + "<LT>" + UserSession.getLatitude() + "</LT>" + "<LG>" + UserSession.getLongitude() + "</LG>" + "<GAC>" + UserSession.getGac() + "</GAC>" + "</MRREQ>";
    }

    /**
     * For the same arguments the output equals buildTidStatusRequest.
     */
    public static String buildTidQueryRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<TID>" + str2.trim() + "</TID>" + "</MRREQ>";
    }

    /**
     * Has the same body as buildCmRnoOtpRequest: CM and RNO are untrimmed and OTP is trimmed.
     */
    public static String buildCmRnoOtpVerifyRequest(String str, String str2, String str3, String str4) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" + "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CM>" + str2 + "</CM>" + "<RNO>" + str3 + "</RNO>" + "<OTP>" + str4.trim() + "</OTP>" + "</MRREQ>";
    }

    /**
     * Sends no MOBILENO or SMSPWD and reads nothing from UserSession, so it can be built before a
     * session exists. FIRM takes str3, FNAME str2, LNAME str4 and CITY str8, each trimmed and then
     * passed through BasePage.htmlText. MTYPE comes first, MNAME is always empty, and PC and PWD
     * are untrimmed.
     */
    public static String buildMemberRegistrationRequest(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, int i, String str10, String str11) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE>" + "<MTYPE>" + str9.trim() + "</MTYPE>" + "<FIRM>" + BasePage.htmlText(str3.trim()) + "</FIRM>" + "<FNAME>" + BasePage.htmlText(str2.trim()) + "</FNAME>" + "<MNAME></MNAME>" + "<LNAME>" + BasePage.htmlText(str4.trim()) + "</LNAME>" + "<CITY>" + BasePage.htmlText(str8.trim()) + "</CITY>" + "<MOBILE>" + str5.trim() + "</MOBILE>" + "<EMAIL>" + str6.trim() + "</EMAIL>" + "<REFMOBILE>" + str7.trim() + "</REFMOBILE>" + "<STID>" + i + "</STID>" + "<PC>" + str10 + "</PC>" + "<PWD>" + str11 + "</PWD>" + "</MRREQ>";
    }

    /**
     * Both TID and OTP are trimmed. The REQTYPE argument is inserted as given.
     */
    public static String buildTidOtpRequest(String str, String str2, String str3) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<TID>" + str2.trim() + "</TID>" + "<OTP>" + str3.trim() + "</OTP>" + "</MRREQ>";
    }

    /**
     * BKID is a trimmed string here, unlike the int BKID used by the remitter and beneficiary
     * builders.
     */
    public static String buildBookingIdRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<BKID>" + str2.trim() + "</BKID>" + "</MRREQ>";
    }

    /**
     * Builds the same document as buildTidQueryRequest.
     */
    public static String buildTidStatusRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<TID>" + str2.trim() + "</TID>" + "</MRREQ>";
    }

    /**
     * The REQTYPE is fixed to GTL. MEMBERCODE and both dates are trimmed but otherwise passed as
     * given, and no date format is checked here.
     */
    public static String buildMemberLedgerRequest(String str, String str2, String str3) {
        return "<MRREQ><REQTYPE>GTL</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<MEMBERCODE>" + str.trim() + "</MEMBERCODE>" + "<FDT>" + str2.trim() + "</FDT>" + "<TDT>" + str3.trim() + "</TDT>" + "</MRREQ>";
    }

    /**
     * FNAME and LNAME are trimmed before BasePage.htmlText is applied. The address, PC, CITY and
     * STATE values go through BasePage.htmlText untrimmed, and CM is inserted as given.
     */
    public static String buildCustomerAddRequest(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" + "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CM>" + str2 + "</CM>" + "<FNAME>" + BasePage.htmlText(str3.trim()) + "</FNAME>" + "<LNAME>" + BasePage.htmlText(str4.trim()) + "</LNAME>" + "<AD1>" + BasePage.htmlText(str5) + "</AD1>" + "<AD2>" + BasePage.htmlText(str6) + "</AD2>" + "<AD3>" + BasePage.htmlText(str7) + "</AD3>" + "<PC>" + BasePage.htmlText(str8) + "</PC>" + "<CITY>" + BasePage.htmlText(str9) + "</CITY>" + "<STATE>" + BasePage.htmlText(str10) + "</STATE>" + "</MRREQ>";
    }

    /**
     * Has a fixed GTRL type and carries only the credentials.
     */
    public static String buildRetailerListRequest() {
        return "<MRREQ><REQTYPE>GTRL</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "</MRREQ>";
    }

    /**
     * Has the same layout as buildPaymentRequest: AMT comes from str2 but follows CM and RNO, and
     * LG precedes LT.
     */
    public static String buildFundRequest(String str, String str2, int i, String str3, String str4, String str5, String str6, String str7) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><CM>" + str3.trim() + "</CM><RNO>" + str4.trim() + "</RNO>" + "<AMT>" + str2.trim() + "</AMT>" + "<MODE>" + i + "</MODE>" + "<LG>" + str5 + "</LG>" + "<LT>" + str6 + "</LT>" + "<GAC>" + str7 + "</GAC>" + "</MRREQ>";
    }

    /**
     * MEMBERCODE is always empty here. FDT and TDT are the trimmed dates, and ST is the int, e.g.
     * 0 gives <ST>0</ST>.
     */
    public static String buildTransferListRequest(String str, String str2, int i) {
        return "<MRREQ><REQTYPE>TRL</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<MEMBERCODE></MEMBERCODE>" + "<FDT>" + str.trim() + "</FDT>" + "<TDT>" + str2.trim() + "</TDT>" + "<ST>" + i + "</ST>" + "</MRREQ>";
    }

    /**
     * Has a fixed GNL type with credentials only.
     */
    public static String buildNetLedgerRequest() {
        return "<MRREQ><REQTYPE>GNL</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
    }

    /**
     * All seven arguments are trimmed and appear in parameter order, from OPCODE through AMOUNT,
     * so a null in any of them throws NullPointerException.
     */
    public static String buildBillPaymentRequest(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        return "<MRREQ><REQTYPE>OBP</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" + "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<OPCODE>" + str.trim() + "</OPCODE>" + "<CUSTNO>" + str2.trim() + "</CUSTNO>" + "<BILLNO>" + str3.trim() + "</BILLNO>" + "<NAME>" + str4.trim() + "</NAME>" + "<MOBILE>" + str5.trim() + "</MOBILE>" + "<EMAIL>" + str6.trim() + "</EMAIL>" + "<AMOUNT>" + str7.trim() + "</AMOUNT>" + "</MRREQ>";
    }

    /**
     * Has a fixed GWAM type with credentials only.
     */
    public static String buildWalletAmountRequest() {
        return "<MRREQ><REQTYPE>GWAM</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "</MRREQ>";
    }

    /**
     * Wraps the trimmed message in MSG under a fixed WAREQ type.
     */
    public static String buildWalletRequest(String str) {
        return "<MRREQ><REQTYPE>WAREQ</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><MSG>" + str.trim() + "</MSG></MRREQ>";
    }

    /**
     * ORDID and ORDDATE are untrimmed, so surrounding spaces are kept and a null becomes "null".
     */
    public static String buildEcomOrderStatusRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>ECOS</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" + "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<ORDID>" + str + "</ORDID>" + "<ORDDATE>" + str2 + "</ORDDATE>" + "</MRREQ>";
    }

    /**
     * When str is null, the int is ignored and neither MCODE nor WT is written.
     */
    public static String buildMoneyOrderRequest(String str, int i) {
        String str2;
        // Tracing the two branches: (null, 7) gives only the credentials, while ("M1", 7) appends
        // <MCODE>M1</MCODE><WT>7</WT>. An empty string is not null, so it takes the second branch
        // and yields <MCODE></MCODE>.
        if (str == null) {
            str2 = "<MRREQ><REQTYPE>MO</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>";
        } else {
            str2 = "<MRREQ><REQTYPE>MO</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<MCODE>" + str + "</MCODE>" + "<WT>" + i + "</WT>";
        }
        // The closing root tag is appended once here, so both branches end identically.
        return str2 + "</MRREQ>";
    }

    /**
     * Both OLDPWD and NEWPWD are trimmed, so leading or trailing spaces typed into either password
     * are dropped from the request.
     */
    public static String buildChangePasswordRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>CHPAS</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<OLDPWD>" + str.trim() + "</OLDPWD>" + "<NEWPWD>" + str2.trim() + "</NEWPWD>" + "</MRREQ>";
    }

    /**
     * Takes MOBILENO and SMSPWD from its arguments instead of UserSession, so it works with no
     * logged-in session. All three values are trimmed.
     */
    public static String buildForgotPasswordRequest(String str, String str2, String str3) {
        return "<MRREQ><REQTYPE>FORPAS</REQTYPE><MOBILENO>" + str.trim() + "</MOBILENO>" + "<SMSPWD>" + str2.trim() + "</SMSPWD>" + "<EMAIL>" + str3.trim() + "</EMAIL>" + "</MRREQ>";
    }

    /**
     * The int goes into SDDP verbatim, e.g. 2 gives <SDDP>2</SDDP>.
     */
    public static String buildPlanListRequest(int i) {
        return "<MRREQ><REQTYPE>GPL</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<SDDP>" + i + "</SDDP>" + "</MRREQ>";
    }

    /**
     * For the same argument the output is identical to buildBasicRequest, buildMobileOnlyRequest
     * and buildPlainRequest.
     */
    public static String buildTrimmedRequest(String str) {
        return "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "</MRREQ>";
    }

    /**
     * Has the same body as buildCmRnoRequest, with REQTYPE untrimmed and CM and RNO trimmed.
     */
    public static String buildCmRnoCheckRequest(String str, String str2, String str3) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CM>" + str2.trim() + "</CM>" + "<RNO>" + str3.trim() + "</RNO>" + "</MRREQ>";
    }

    /**
     * The double amount is rendered by Java's default conversion, so 10 becomes "10.0" and
     * 10000000 becomes "1.0E7". OPCODE comes from the last parameter but is written first, and STV
     * is always the literal 0.
     */
    public static String buildPrepaidPaymentRequest(String str, double d, String str2) {
        return "<MRREQ><REQTYPE>PPB</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<OPCODE>" + str2.trim() + "</OPCODE><CMOBNO>" + str.trim() + "</CMOBNO><AMT>" + d + "</AMT><STV>0</STV></MRREQ>";
    }

    /**
     * Follows the same layout as buildPrepaidPaymentRequest, but STV comes from the trimmed str2
     * and OPCODE from str3. The double amount is converted the same way, e.g. 99.5 gives "99.5".
     */
    public static String buildMerchantPaymentRequest(String str, double d, String str2, String str3) {
        return "<MRREQ><REQTYPE>MRCH</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<OPCODE>" + str3.trim() + "</OPCODE><CMOBNO>" + str.trim() + "</CMOBNO><AMT>" + d + "</AMT><STV>" + str2.trim() + "</STV></MRREQ>";
    }

    /**
     * The REQTYPE is trimmed, and the int category goes into CATID.
     */
    public static String buildCategoryRequest(String str, int i) {
        return "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CATID>" + i + "</CATID></MRREQ>";
    }

    /**
     * Every field except QTY is trimmed. QTY is concatenated as given, so " 2" keeps its leading
     * space.
     */
    public static String buildEcomPurchaseRequest(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        return "<MRREQ><REQTYPE>ECPBUY</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" + "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<PROID>" + str.trim() + "</PROID>" + "<OFOR>" + str2.trim() + "</OFOR>" + "<CNAME>" + str3.trim() + "</CNAME>" + "<CMOB>" + str4.trim() + "</CMOB>" + "<CEMAIL>" + str5.trim() + "</CEMAIL>" + "<CADD>" + str6.trim() + "</CADD>" + "<CSADD>" + str7.trim() + "</CSADD>" + "<QTY>" + str8 + "</QTY>" + "</MRREQ>";
    }

    /**
     * Sends only the trimmed type and the credentials.
     */
    public static String buildBasicRequest(String str) {
        return "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "</MRREQ>";
    }

    /**
     * SMSPWD comes from the trimmed str argument rather than the session password, and NEWPWD
     * comes from str2.
     */
    public static String buildChangePinRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>CHPIN</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + str.trim() + "</SMSPWD>" + "<NEWPWD>" + str2.trim() + "</NEWPWD>" + "</MRREQ>";
    }

    /**
     * The OFFTRNREC test runs on the untrimmed argument, so " OFFTRNREC" takes the ORDID branch
     * even though its REQTYPE is written trimmed as OFFTRNREC. A null type throws
     * NullPointerException.
     */
    public static String buildOrderStatusRequest(String str, String str2) {
        return str.equals("OFFTRNREC") ? "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<TRNID>" + str2.trim() + "</TRNID></MRREQ>" : "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<ORDID>" + str2.trim() + "</ORDID></MRREQ>";
    }

    /**
     * Is package-private, so only code in com.norvalia can call it. The type is fixed to UBGML
     * with a trimmed FID.
     */
    static String buildFidLedgerRequest(String str) {
        return "<MRREQ><REQTYPE>UBGML</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<FID>" + str.trim() + "</FID>" + "</MRREQ>";
    }

    /**
     * Differs from buildCmRnoRequest only in that the REQTYPE argument is trimmed too.
     */
    public static String buildCmRnoRequest2(String str, String str2, String str3) {
        return "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CM>" + str2.trim() + "</CM>" + "<RNO>" + str3.trim() + "</RNO>" + "</MRREQ>";
    }

    /**
     * Sends the trimmed vehicle value in VNO under a fixed DVE type.
     */
    public static String buildVehicleVerifyRequest(String str) {
        return "<MRREQ><REQTYPE>DVE</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<VNO>" + str.trim() + "</VNO>" + "</MRREQ>";
    }

    /**
     * The double amount uses Java's default conversion, e.g. 250 gives <AMT>250.0</AMT>.
     */
    public static String buildRedeemRequest(double d) {
        return "<MRREQ><REQTYPE>RED</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<AMT>" + d + "</AMT>" + "</MRREQ>";
    }

    /**
     * SID is inserted untrimmed under a fixed DAGBCL type.
     */
    public static String buildBookingCloseRequest(String str) {
        return "<MRREQ><REQTYPE>DAGBCL</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<SID>" + str + "</SID>" + "</MRREQ>";
    }

    /**
     * Matches buildTidOtpRequest except that the REQTYPE is trimmed.
     */
    public static String buildTidOtpStatusRequest(String str, String str2, String str3) {
        return "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<TID>" + str2.trim() + "</TID>" + "<OTP>" + str3.trim() + "</OTP>" + "</MRREQ>";
    }

    /**
     * Has the same output as buildPlainRequest.
     */
    public static String buildMobileOnlyRequest(String str) {
        return "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "</MRREQ>";
    }

    /**
     * Carries no MOBILENO or SMSPWD. REGBY comes from the trimmed UserSession.getMemberCode(), so
     * a member code must be set. FIRM, FNAME and LNAME are trimmed then passed through
     * BasePage.htmlText. MNAME, REFMOBILE and MTYPE are always empty, and SCMID is the only
     * untrimmed argument.
     */
    public static String buildMemberRegisterRequest(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, String str12) {
        return "<MRREQ><REQTYPE>MREG</REQTYPE><REGBY>" + UserSession.getMemberCode().trim() + "</REGBY>" + "<FIRM>" + BasePage.htmlText(str2.trim()) + "</FIRM>" + "<FNAME>" + BasePage.htmlText(str.trim()) + "</FNAME>" + "<MNAME></MNAME>" + "<LNAME>" + BasePage.htmlText(str3.trim()) + "</LNAME>" + "<MOBILE>" + str4.trim() + "</MOBILE>" + "<EMAIL>" + str5.trim() + "</EMAIL>" + "<REFMOBILE></REFMOBILE>" + "<MTYPE></MTYPE>" + "<GROUPID>" + str6.trim() + "</GROUPID>" + "<PATTERNID>" + str7.trim() + "</PATTERNID>" + "<SCMID>" + str8 + "</SCMID>" + "<PANNO>" + str9.trim() + "</PANNO>" + "<AADHARNO>" + str10.trim() + "</AADHARNO>" + "<STID>" + str11.trim() + "</STID>" + "<PC>" + str12.trim() + "</PC>" + "</MRREQ>";
    }

    /**
     * Produces exactly the same string as buildRemitterAccountRequest for the same arguments.
     */
    public static String buildBankAccountAddRequest(String str, String str2, String str3, String str4, String str5, String str6, int i) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><CM>" + str2.trim() + "</CM><RNM>" + str3.trim() + "</RNM><BKID>" + i + "</BKID>" + "<RMNO>" + str4.trim() + "</RMNO>" + "<ACNO>" + str5.trim() + "</ACNO>" + "<IFSC>" + str6.trim() + "</IFSC>" + "</MRREQ>";
    }

    /**
     * SCMFOR is always the fixed int 3, concatenated as "3".
     */
    public static String buildMonthlySmsLogRequest() {
        return "<MRREQ><REQTYPE>GMSL</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<SCMFOR>" + 3 + "</SCMFOR>" + "</MRREQ>";
    }

    /**
     * Trims CM and OTP, and inserts the REQTYPE as given.
     */
    public static String buildCmOtpRequest(String str, String str2, String str3) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CM>" + str2.trim() + "</CM>" + "<OTP>" + str3.trim() + "</OTP>" + "</MRREQ>";
    }

    /**
     * Is package-private, and SID is inserted untrimmed.
     */
    static String buildSidRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<SID>" + str2 + "</SID>" + "</MRREQ>";
    }

    /**
     * Only an exact empty string selects the date form. ("", " d ") gives
     * <CID></CID><CDATE>d</CDATE>, and ("C9", x) gives <CID>C9</CID><CDATE></CDATE> with x unused.
     * A single space takes the second branch and trims to an empty CID, so both elements end up
     * empty. A null str throws.
     */
    public static String buildCmsRequest(String str, String str2) {
        return str.equals("") ? "<MRREQ><REQTYPE>CMS</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CID></CID><CDATE>" + str2.trim() + "</CDATE></MRREQ>" : "<MRREQ><REQTYPE>CMS</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CID>" + str.trim() + "</CID><CDATE></CDATE></MRREQ>";
    }

    /**
     * Has a fixed GSL type with credentials only.
     */
    public static String buildSmsLogRequest() {
        return "<MRREQ><REQTYPE>GSL</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "</MRREQ>";
    }

    /**
     * The session mobile still fills MOBILENO, while OLDMOB and NEWMOB come from the trimmed
     * arguments.
     */
    public static String buildChangeMobileRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>CHMOB</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<OLDMOB>" + str.trim() + "</OLDMOB>" + "<NEWMOB>" + str2.trim() + "</NEWMOB>" + "</MRREQ>";
    }

    /**
     * All values are trimmed and follow parameter order, except that FI takes str10 before FT
     * takes str9.
     */
    public static String buildTransferPaymentRequest(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10) {
        return "<MRREQ><REQTYPE>TPR</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" + "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<PAYMODE>" + str.trim() + "</PAYMODE>" + "<AMOUNT>" + str2.trim() + "</AMOUNT>" + "<BID>" + str3.trim() + "</BID>" + "<REM>" + str4.trim() + "</REM>" + "<WT>" + str5.trim() + "</WT>" + "<OT>" + str6.trim() + "</OT>" + "<ACNO>" + str7.trim() + "</ACNO>" + "<FN>" + str8.trim() + "</FN>" + "<FI>" + str10.trim() + "</FI>" + "<FT>" + str9.trim() + "</FT>" + "</MRREQ>";
    }

    /**
     * CTYPE is only trimmed, while CDTL is trimmed and then passed through BasePage.htmlText.
     */
    public static String buildComplaintRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>CMP</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CTYPE>" + str.trim() + "</CTYPE><CDTL>" + BasePage.htmlText(str2.trim()) + "</CDTL>" + "</MRREQ>";
    }

    /**
     * A null remark yields an empty REM element, and any non-null remark is trimmed, so "" and
     * null give the same output. In both branches WT (str4) comes after REM.
     */
    public static String buildTransactionActionRequest(String str, String str2, String str3, String str4, String str5) {
        return str5 == null ? "<MRREQ><REQTYPE>TRA</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<ORDERID>" + str.trim() + "</ORDERID>" + "<AMOUNT>" + str2.trim() + "</AMOUNT>" + "<ACTION>" + str3.trim() + "</ACTION><REM></REM><WT>" + str4.trim() + "</WT>" + "</MRREQ>" : "<MRREQ><REQTYPE>TRA</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<ORDERID>" + str.trim() + "</ORDERID>" + "<AMOUNT>" + str2.trim() + "</AMOUNT>" + "<ACTION>" + str3.trim() + "</ACTION>" + "<REM>" + str5.trim() + "</REM><WT>" + str4.trim() + "</WT>" + "</MRREQ>";
    }

    /**
     * The REQTYPE is fixed to HTCL, with BKID and CID both trimmed.
     */
    public static String buildCancelBookingRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>HTCL</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<BKID>" + str.trim() + "</BKID>" + "<CID>" + str2.trim() + "</CID></MRREQ>";
    }

    /**
     * AMOUNT is the double in default form (e.g. 500 gives "500.0"), WT is the int, and GV is
     * trimmed.
     */
    public static String buildTopupRequest(String str, double d, int i, String str2) {
        return "<MRREQ><REQTYPE>TOPUP</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<MEMBERCODE>" + str.trim() + "</MEMBERCODE>" + "<AMOUNT>" + d + "</AMOUNT>" + "<WT>" + i + "</WT>" + "<GV>" + str2.trim() + "</GV>" + "</MRREQ>";
    }

    /**
     * OPCODE is taken from the last parameter and written first. CID comes from str and STV from
     * str2, and the amount uses default double formatting.
     */
    public static String buildDebitRechargeRequest(String str, double d, String str2, String str3) {
        return "<MRREQ><REQTYPE>DRCH</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<OPCODE>" + str3.trim() + "</OPCODE><CID>" + str.trim() + "</CID><AMT>" + d + "</AMT><STV>" + str2.trim() + "</STV></MRREQ>";
    }

    /**
     * A null or exactly "0" code yields an empty SERSMSCODE. The "0" comparison runs before
     * trimming, so " 0" takes the second branch and is written as the trimmed "0". STATUS is
     * trimmed in both branches, so a null str5 throws.
     */
    public static String buildServiceSmsStatusRequest(String str, String str2, String str3, String str4, String str5) {
        return (str4 == null || str4.equals("0")) ? "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<SERSMSCODE></SERSMSCODE>" + "<FDT>" + str2.trim() + "</FDT>" + "<TDT>" + str3.trim() + "</TDT>" + "<STATUS>" + str5.trim() + "</STATUS>" + "</MRREQ>" : "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<SERSMSCODE>" + str4.trim() + "</SERSMSCODE>" + "<FDT>" + str2.trim() + "</FDT>" + "<TDT>" + str3.trim() + "</TDT>" + "<STATUS>" + str5.trim() + "</STATUS>" + "</MRREQ>";
    }

    /**
     * SID is untrimmed, and the other thirteen values are trimmed in parameter order, so a null in
     * any of those throws.
     */
    public static String buildTravelBookingRequest(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, String str12, String str13, String str14) {
        return "<MRREQ><REQTYPE>DATR</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<SID>" + str + "</SID>" + "<BTID>" + str2.trim() + "</BTID>" + "<CTID>" + str3.trim() + "</CTID>" + "<OID>" + str4.trim() + "</OID>" + "<LID>" + str5.trim() + "</LID>" + "<TC>" + str6.trim() + "</TC>" + "<FN>" + str7.trim() + "</FN>" + "<LN>" + str8.trim() + "</LN>" + "<ADR>" + str9.trim() + "</ADR>" + "<PC>" + str10.trim() + "</PC>" + "<CITY>" + str11.trim() + "</CITY>" + "<STID>" + str12.trim() + "</STID>" + "<CM>" + str13.trim() + "</CM>" + "<CE>" + str14.trim() + "</CE>" + "</MRREQ>";
    }

    /**
     * Puts the session mobile and password under UID and PWD instead of the MOBILENO and SMSPWD
     * used everywhere else. TRNNO and CNO are trimmed.
     */
    public static String buildTransferStatusRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>TRNST</REQTYPE><UID>" + UserSession.getMobileNo().trim() + "</UID><PWD>" + UserSession.getSmsPassword().trim() + "</PWD>" + "<TRNNO>" + str.trim() + "</TRNNO>" + "<CNO>" + str2.trim() + "</CNO>" + "</MRREQ>";
    }

    /**
     * SID is untrimmed, while BTID and CTID are trimmed.
     */
    public static String buildBookingOnlineRequest(String str, String str2, String str3) {
        return "<MRREQ><REQTYPE>DAGOL</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<SID>" + str + "</SID>" + "<BTID>" + str2.trim() + "</BTID>" + "<CTID>" + str3.trim() + "</CTID></MRREQ>";
    }

    /**
     * Both the PGTRNID and the STATUSMSG are trimmed.
     */
    public static String buildPgTransactionFailRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>PGTF</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<PGTRNID>" + str.trim() + "</PGTRNID>" + "<STATUSMSG>" + str2.trim() + "</STATUSMSG>" + "</MRREQ>";
    }

    /**
     * The REQTYPE is trimmed, and the int goes into PATID.
     */
    public static String buildPatternRequest(String str, int i) {
        return "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<PATID>" + i + "</PATID>" + "</MRREQ>";
    }

    /**
     * Both BKID and TYPE are trimmed strings under a fixed HSBTO type.
     */
    public static String buildHistoryRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>HSBTO</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<BKID>" + str.trim() + "</BKID>" + "<TYPE>" + str2.trim() + "</TYPE>" + "</MRREQ>";
    }

    /**
     * The element order differs from the parameter order: PANNO takes str6, AADHARNO str5, STID
     * str9, PC str7 and CITY str8. Those five are untrimmed, and the first four parameters are
     * trimmed.
     */
    public static String buildEmployeeRegisterRequest(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9) {
        return "<MRREQ><REQTYPE>EMP</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<FIRM>" + str.trim() + "</FIRM>" + "<FNAME>" + str2.trim() + "</FNAME>" + "<LNAME>" + str3.trim() + "</LNAME>" + "<ADD>" + str4.trim() + "</ADD>" + "<PANNO>" + str6 + "</PANNO>" + "<AADHARNO>" + str5 + "</AADHARNO>" + "<STID>" + str9 + "</STID>" + "<PC>" + str7 + "</PC>" + "<CITY>" + str8 + "</CITY>" + "</MRREQ>";
    }

    /**
     * Carries only a trimmed BKID under a fixed HCBK type.
     */
    public static String buildBookingHistoryRequest(String str) {
        return "<MRREQ><REQTYPE>HCBK</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<BKID>" + str.trim() + "</BKID></MRREQ>";
    }

    /**
     * Carries no credentials and needs no session. MTYPE (str8) comes first, and FIRM (str2) is
     * written before FNAME (str). The name, firm and city values are trimmed then passed through
     * BasePage.htmlText, and MNAME is always empty.
     */
    public static String buildMemberEnquiryRequest(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        return "<MRREQ><REQTYPE>MENQ</REQTYPE>" + "<MTYPE>" + str8.trim() + "</MTYPE>" + "<FIRM>" + BasePage.htmlText(str2.trim()) + "</FIRM>" + "<FNAME>" + BasePage.htmlText(str.trim()) + "</FNAME>" + "<MNAME></MNAME>" + "<LNAME>" + BasePage.htmlText(str3.trim()) + "</LNAME>" + "<CITY>" + BasePage.htmlText(str7.trim()) + "</CITY>" + "<MOBILE>" + str4.trim() + "</MOBILE>" + "<EMAIL>" + str5.trim() + "</EMAIL>" + "<REFMOBILE>" + str6.trim() + "</REFMOBILE>" + "</MRREQ>";
    }

    /**
     * An exactly empty str4 omits LO, LA and GA. Any other value, even a space, adds all three
     * untrimmed. A null str4 throws from equals before anything is built.
     */
    public static String buildDataSubmitRequest(String str, String str2, String str3, String str4, String str5, String str6) {
        return str4.equals("") ? "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<SID>" + str2 + "</SID>" + "<DATA>" + str3.trim() + "</DATA>" + "</MRREQ>" : "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<SID>" + str2 + "</SID>" + "<DATA>" + str3.trim() + "</DATA>" + "<LO>" + str4 + "</LO>" + "<LA>" + str5 + "</LA>" + "<GA>" + str6 + "</GA>" + "</MRREQ>";
    }

    /**
     * Has a fixed GGL type with credentials only.
     */
    public static String buildGeneralLedgerRequest() {
        return "<MRREQ><REQTYPE>GGL</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "</MRREQ>";
    }

    /**
     * Sends the trimmed OTP under a fixed VOTP type.
     */
    public static String buildVerifyOtpRequest(String str) {
        return "<MRREQ><REQTYPE>VOTP</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<OTP>" + str.trim() + "</OTP></MRREQ>";
    }

    /**
     * Both ints are concatenated directly, e.g. (t, 4, 1) gives <PROID>4</PROID><ITYPE>1</ITYPE>.
     */
    public static String buildProductTypeRequest(String str, int i, int i2) {
        return "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<PROID>" + i + "</PROID>" + "<ITYPE>" + i2 + "</ITYPE>" + "</MRREQ>";
    }

    /**
     * Has the same layout as buildBeneficiaryAddRequest without BMN, and BN stays untrimmed.
     */
    public static String buildBeneficiaryUpdateRequest(String str, String str2, String str3, int i, String str4, String str5) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><CM>" + str2.trim() + "</CM><BN>" + str3 + "</BN><BKID>" + i + "</BKID>" + "<ACNO>" + str4.trim() + "</ACNO>" + "<IFSC>" + str5.trim() + "</IFSC>" + "</MRREQ>";
    }

    /**
     * Trims both the REQTYPE and the TID.
     */
    public static String buildTransactionIdRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<TID>" + str2.trim() + "</TID>" + "</MRREQ>";
    }

    /**
     * All six arguments are trimmed and written in parameter order, so a null in any of them
     * throws.
     */
    public static String buildMoveAmountRequest(String str, String str2, String str3, String str4, String str5, String str6) {
        return "<MRREQ><REQTYPE>MVE</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" + "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<MEMBERCODE>" + str.trim() + "</MEMBERCODE>" + "<REFNO>" + str2.trim() + "</REFNO>" + "<AMOUNT>" + str3.trim() + "</AMOUNT>" + "<VDATE>" + str4.trim() + "</VDATE>" + "<REMARKS>" + str5.trim() + "</REMARKS>" + "<WT>" + str6.trim() + "</WT>" + "</MRREQ>";
    }

    /**
     * Has the buildRemitterAccountRequest layout with a trimmed CPIN appended. BKID is again the
     * int placed before RMNO.
     */
    public static String buildRemitterPinRequest(String str, String str2, String str3, String str4, String str5, String str6, int i, String str7) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><CM>" + str2.trim() + "</CM><RNM>" + str3.trim() + "</RNM><BKID>" + i + "</BKID>" + "<RMNO>" + str4.trim() + "</RMNO>" + "<ACNO>" + str5.trim() + "</ACNO>" + "<IFSC>" + str6.trim() + "</IFSC>" + "<CPIN>" + str7.trim() + "</CPIN>" + "</MRREQ>";
    }

    /**
     * MEMBERCODE comes from the third parameter, untrimmed, and is written before the trimmed FDT
     * and TDT. WT is the int.
     */
    public static String buildVoucherReportRequest(String str, String str2, String str3, int i) {
        return "<MRREQ><REQTYPE>VREP</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" + "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<MEMBERCODE>" + str3 + "</MEMBERCODE>" + "<FDT>" + str.trim() + "</FDT>" + "<TDT>" + str2.trim() + "</TDT>" + "<WT>" + i + "</WT>" + "</MRREQ>";
    }

    /**
     * CM is trimmed. LG (str3) precedes LT (str4), and both are untrimmed.
     */
    public static String buildCmLocationRequest(String str, String str2, String str3, String str4) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE>" + "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CM>" + str2.trim() + "</CM>" + "<LG>" + str3 + "</LG>" + "<LT>" + str4 + "</LT>" + "</MRREQ>";
    }

    /**
     * A zero int omits TYPE entirely, while any other value, including a negative one, is written:
     * ("X", 0) has no TYPE, and ("X", 2) adds <TYPE>2</TYPE>.
     */
    public static String buildTypedRequest(String str, int i) {
        String str2;
        if (i == 0) {
            str2 = "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>";
        } else {
            str2 = "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<TYPE>" + i + "</TYPE>";
        }
        // Closes the root after either branch.
        return str2 + "</MRREQ>";
    }

    /**
     * CM is trimmed and BID is untrimmed, and the REQTYPE is inserted as given.
     */
    public static String buildBidRequest(String str, String str2, String str3) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<CM>" + str2.trim() + "</CM>" + "<BID>" + str3 + "</BID></MRREQ>";
    }

    /**
     * Has the same output as buildBasicRequest.
     */
    public static String buildPlainRequest(String str) {
        return "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
    }

    /**
     * All eighteen values after the type are concatenated untrimmed in parameter order, from MCODE
     * to GSTE, so a null anywhere becomes the text "null" instead of throwing.
     */
    public static String buildKycDocumentRequest(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, String str12, String str13, String str14, String str15, String str16, String str17, String str18, String str19) {
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE>" + "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" + "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<MCODE>" + str2 + "</MCODE>" + "<PAN>" + str3 + "</PAN>" + "<PANI>" + str4 + "</PANI>" + "<PANE>" + str5 + "</PANE>" + "<ACN>" + str6 + "</ACN>" + "<ACI>" + str7 + "</ACI>" + "<ACE>" + str8 + "</ACE>" + "<ACBI>" + str9 + "</ACBI><ACBE>" + str10 + "</ACBE>" + "<DLN>" + str11 + "</DLN>" + "<DLI>" + str12 + "</DLI>" + "<DLE>" + str13 + "</DLE>" + "<ECN>" + str14 + "</ECN>" + "<ECI>" + str15 + "</ECI>" + "<ECE>" + str16 + "</ECE>" + "<GST>" + str17 + "</GST><GSTI>" + str18 + "</GSTI><GSTE>" + str19 + "</GSTE>" + "</MRREQ>";
    }

    /**
     * MEMBERCODE is always empty under a fixed DLEDGER type, followed by the trimmed dates.
     */
    public static String buildDetailedLedgerRequest(String str, String str2) {
        return "<MRREQ><REQTYPE>DLEDGER</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><MEMBERCODE></MEMBERCODE>" + "<FDT>" + str.trim() + "</FDT>" + "<TDT>" + str2.trim() + "</TDT>" + "</MRREQ>";
    }

    /**
     * Has a fixed LASTRECH type with credentials only.
     */
    public static String buildLastRechargeRequest() {
        return "<MRREQ><REQTYPE>LASTRECH</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
    }

    /**
     * AMOUNT uses default double formatting, REASON is trimmed, and WT is the int.
     */
    public static String buildDebitRequest(String str, double d, String str2, int i) {
        return "<MRREQ><REQTYPE>DEB</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<MEMBERCODE>" + str.trim() + "</MEMBERCODE>" + "<AMOUNT>" + d + "</AMOUNT>" + "<REASON>" + str2.trim() + "</REASON>" + "<WT>" + i + "</WT>" + "</MRREQ>";
    }

    /**
     * Reads nothing from UserSession, since it builds the login itself. USERID, PWD, MODEL and OS
     * are trimmed, and VER is not. The int goes into OTP, and LONG (str6) precedes LAT (str7),
     * both untrimmed.
     */
    public static String buildLoginRequest(String str, String str2, String str3, String str4, String str5, int i, String str6, String str7) {
        return "<MRREQ><REQTYPE>LOGIN</REQTYPE>" + "<USERID>" + str.trim() + "</USERID>" + "<PWD>" + str2.trim() + "</PWD>" + "<MODEL>" + str3.trim() + "</MODEL>" + "<OS>" + str4.trim() + "</OS>" + "<VER>" + str5 + "</VER>" + "<OTP>" + i + "</OTP>" + "<LONG>" + str6 + "</LONG>" + "<LAT>" + str7 + "</LAT>" + "</MRREQ>";
    }

    /**
     * MEMBERCODE (str3) is untrimmed and written before the trimmed FDT and TDT, and WT is the
     * int.
     */
    public static String buildLedgerRequest(String str, String str2, String str3, int i) {
        return "<MRREQ><REQTYPE>LEDGER</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" + "<MEMBERCODE>" + str3 + "</MEMBERCODE>" + "<FDT>" + str.trim() + "</FDT>" + "<TDT>" + str2.trim() + "</TDT>" + "<WT>" + i + "</WT>" + "</MRREQ>";
    }
}
