/*
 * A mutable account row with eight string fields, all null until set.
 */
package com.norvalia.models;

/** One member's account as GetMemberOutstanding reports it. */
public class OutstandingItem {
    /**
     * Refill, received, debit, outstanding and balance are stored as given; nothing here checks
     * that they add up, and each must be parsed before any arithmetic.
     */
    private String memberId, memberCode, firmName, refill, received, debit, outstanding, balance;

    public String getMemberId() { return memberId; }
    public void setMemberId(String value) { memberId = value; }
    public String getMemberCode() { return memberCode; }
    public void setMemberCode(String value) { memberCode = value; }
    public String getFirmName() { return firmName; }
    public void setFirmName(String value) { firmName = value; }
    public String getRefill() { return refill; }
    public void setRefill(String value) { refill = value; }
    public String getReceived() { return received; }
    public void setReceived(String value) { received = value; }
    public String getDebit() { return debit; }
    public void setDebit(String value) { debit = value; }
    public String getOutstanding() { return outstanding; }
    public void setOutstanding(String value) { outstanding = value; }
    public String getBalance() { return balance; }
    public void setBalance(String value) { balance = value; }
}
