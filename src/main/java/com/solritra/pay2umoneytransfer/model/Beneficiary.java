/*
 * A mutable holder that Pay2UMTSend.parse fills from server fields. name starts as an empty
 * string, while the other strings stay null until set.
 */
package com.solritra.pay2umoneytransfer.model;

/** A Pay2U beneficiary of the sender: status 0 until its OTP is verified. */
public class Beneficiary {
    private String name = "", mobile, accountNo, bankName, id, ifsc, remitterNo;
    /**
     * Copied from ASTATUS; it reads 0 if never set.
     */
    private int status;

    public String getName() { return name; }
    public void setName(String value) { name = value; }
    public String getMobile() { return mobile; }
    public void setMobile(String value) { mobile = value; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String value) { accountNo = value; }
    public String getBankName() { return bankName; }
    public void setBankName(String value) { bankName = value; }
    public String getId() { return id; }
    public void setId(String value) { id = value; }
    public void setIfsc(String value) { ifsc = value; }
    public void setRemitterNo(String value) { remitterNo = value; }
    public int getStatus() { return status; }
    public void setStatus(int value) { status = value; }
}
