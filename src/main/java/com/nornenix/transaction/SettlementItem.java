/*
 * Holds one settlement or wallet-transfer row as strings that all start empty. Most fields have a
 * one-letter setter, many also have a named setter, and each field has one or more getters; every
 * alias for a field writes or reads that same field. A transfer's transaction id therefore lands
 * in the field that also holds a settlement id, and its branch number in bankRefNo.
 */
package com.nornenix.transaction;

/**
 * A settlement (STLID, TRNDATE, ACNO, AMT, BKNM, STATUS, STATUSMSG, TRNMODE, CHG, IFSC, BRNO) or a
 * wallet transfer (TRNID, TRNDATE, CMOBNO, AMT, BRNO, STATUS, STATUSMSG) of the reports, written
 * and read under more than one name.
 */
public class SettlementItem {
    private String id = "", date = "", accountNo = "", amount = "", bankName = "", status = "", message = "",
            transactionMode = "", charge = "", ifsc = "", bankRefNo = "", mobileNumber = "";

    /**
     * t and setTxnId both set id, so getSettlementId, getTxnId and getTransactionId return the
     * same value whichever kind of row filled it.
     */
    public void t(String value) { id = value; }
    public String getSettlementId() { return id; }
    public void setTxnId(String value) { id = value; }
    public String getTxnId() { return id; }
    public String getTransactionId() { return id; }
    public void u(String value) { date = value; }
    public void setTxnDate(String value) { date = value; }
    public String getTxnDate() { return date; }
    public String getDate() { return date; }
    public void m(String value) { accountNo = value; }
    public String getAccountNo() { return accountNo; }
    /**
     * k and setAmount both write amount.
     */
    public void k(String value) { amount = value; }
    public void setAmount(String value) { amount = value; }
    public String getAmount() { return amount; }
    public void l(String value) { bankName = value; }
    public String getBankName() { return bankName; }
    public void r(String value) { status = value; }
    public void setStatus(String value) { status = value; }
    public String getStatus() { return status; }
    /**
     * s and setStatusMsg both write message, and getStatusMsg and getMessage both read it.
     */
    public void s(String value) { message = value; }
    public void setStatusMsg(String value) { message = value; }
    public String getStatusMsg() { return message; }
    public String getMessage() { return message; }
    public void q(String value) { transactionMode = value; }
    public String getTransactionMode() { return transactionMode; }
    public void o(String value) { charge = value; }
    public String getCharge() { return charge; }
    public void p(String value) { ifsc = value; }
    public String getIfsc() { return ifsc; }
    /**
     * n and setBranchNo write the same field that getBranchNo and getBankRefNo read.
     */
    public void n(String value) { bankRefNo = value; }
    public void setBranchNo(String value) { bankRefNo = value; }
    public String getBranchNo() { return bankRefNo; }
    public String getBankRefNo() { return bankRefNo; }
    /**
     * The mobile number has only this one setter, so on a settlement row it stays "".
     */
    public void setCustomerMobile(String value) { mobileNumber = value; }
    public String getCustomerMobile() { return mobileNumber; }
    public String getMobileNumber() { return mobileNumber; }
}
