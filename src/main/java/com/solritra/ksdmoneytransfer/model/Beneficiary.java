/*
 * Holds one KSD recipient as the server lists it, all as text except the int account status. It
 * implements Serializable, so single objects or lists of them can go into a Bundle or Intent
 * extra, and all its field types are serializable too.
 */
package com.solritra.ksdmoneytransfer.model;

import java.io.Serializable;

/** A KSD recipient of the sender: its number (RNO), id (RID), name, mobile, bank and account. */
public class Beneficiary implements Serializable {
    /**
     * recipientName starts as an empty string, so it never reads null. The other strings stay null
     * until set.
     */
    private String recipientNo, recipientId, recipientName = "", mobile, bankName, ifsc, accountNo;
    private int accountStatus;

    public String getRecipientNo() { return recipientNo; }
    public void setRecipientNo(String value) { recipientNo = value; }
    public String getRecipientId() { return recipientId; }
    public void setRecipientId(String value) { recipientId = value; }
    public String getRecipientName() { return recipientName; }
    public void setRecipientName(String value) { recipientName = value; }
    /** The recipient's mobile, read and set under both names the callers use. */
    public String getRecipientMobile() { return mobile; }
    public void setRecipientMobile(String value) { mobile = value; }
    public String getMobileNo() { return mobile; }
    public void setMobileNo(String value) { mobile = value; }
    public String getBankName() { return bankName; }
    public void setBankName(String value) { bankName = value; }
    public void setIfsc(String value) { ifsc = value; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String value) { accountNo = value; }
    public void setAccountStatus(int value) { accountStatus = value; }
}
