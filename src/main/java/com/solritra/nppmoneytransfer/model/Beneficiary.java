/*
 * Holds one NPP beneficiary parsed from a server row, all as text except the int account status.
 * BeneficiaryAdapter shows Send and Delete only when the status is 1, and Verify otherwise.
 */
package com.solritra.nppmoneytransfer.model;

/** An NPP beneficiary of the sender: status 0 until it is verified. */
public class Beneficiary {
    /**
     * recipientName starts as an empty string, so a row's name line never reads "null" for it. The
     * other strings stay null until set.
     */
    private String recipientNo, recipientId, recipientName = "", recipientMobile, bankName, ifsc, accountNo;
    private int accountStatus;

    public String getRecipientNo() { return recipientNo; }
    public void setRecipientNo(String value) { recipientNo = value; }
    public String getRecipientId() { return recipientId; }
    public void setRecipientId(String value) { recipientId = value; }
    public String getRecipientName() { return recipientName; }
    public void setRecipientName(String value) { recipientName = value; }
    public String getRecipientMobile() { return recipientMobile; }
    public void setRecipientMobile(String value) { recipientMobile = value; }
    public String getBankName() { return bankName; }
    public void setBankName(String value) { bankName = value; }
    public void setIfsc(String value) { ifsc = value; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String value) { accountNo = value; }
    public int getAccountStatus() { return accountStatus; }
    public void setAccountStatus(int value) { accountStatus = value; }
}
