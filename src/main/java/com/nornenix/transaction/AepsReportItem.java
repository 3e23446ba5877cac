/*
 * A plain holder of one report row's twelve text fields, each starting as an empty string so that
 * unset fields read as blank rather than null. Several fields have a second getter with no setter
 * (getUid, getMobile, getBankRefNo, getMember, getServiceCharge, getBalance) that returns the same
 * field, so setting the first name changes what both return.
 */
package com.nornenix.transaction;

/**
 * An AEPS or Aadhaar pay transaction of the report (TRNID, TRNDATE, TRNTYP, UIDVID, CMOBNO, BKNM,
 * AMT, BRNO, STATUS, FRNM, CCF, ABL); the receipt reads some fields under other names.
 */
public class AepsReportItem {
    /**
     * Only the initial values are empty; a setter can still store null.
     */
    private String transactionId = "", transactionDate = "", transactionType = "", uidVid = "", mobileNo = "",
            bankName = "", amount = "", branchNo = "", status = "", franchiseName = "", ccf = "", availableBalance = "";

    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String value) { transactionId = value; }
    public String getTransactionDate() { return transactionDate; }
    public void setTransactionDate(String value) { transactionDate = value; }
    public String getTransactionType() { return transactionType; }
    public void setTransactionType(String value) { transactionType = value; }
    public String getUidVid() { return uidVid; }
    public void setUidVid(String value) { uidVid = value; }
    public String getUid() { return uidVid; }
    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String value) { mobileNo = value; }
    public String getMobile() { return mobileNo; }
    public String getBankName() { return bankName; }
    public void setBankName(String value) { bankName = value; }
    public String getAmount() { return amount; }
    public void setAmount(String value) { amount = value; }
    public String getBranchNo() { return branchNo; }
    public void setBranchNo(String value) { branchNo = value; }
    /**
     * Returns the BRNO value, which is stored as branchNo.
     */
    public String getBankRefNo() { return branchNo; }
    public String getStatus() { return status; }
    public void setStatus(String value) { status = value; }
    public String getFranchiseName() { return franchiseName; }
    public void setFranchiseName(String value) { franchiseName = value; }
    public String getMember() { return franchiseName; }
    public String getCcf() { return ccf; }
    public void setCcf(String value) { ccf = value; }
    /**
     * Returns the CCF value.
     */
    public String getServiceCharge() { return ccf; }
    public String getAvailableBalance() { return availableBalance; }
    public void setAvailableBalance(String value) { availableBalance = value; }
    public String getBalance() { return availableBalance; }
}
