/*
 * A mutable downline member record: name, code, id, firm, mobile number, commission and two
 * balances. All eight values are strings with no checks, and unset fields stay null.
 */
package com.norvalia.beans;

public class MemberItem {
    private String memberName;
    private String memberCode;
    private String memberId;
    private String firmName;
    private String mobileNumber;
    /**
     * Commission is kept as text like the balances; nothing here relates it to either balance.
     */
    private String commission;
    private String balance;
    /**
     * A second balance, held apart from the regular one; neither setter touches the other field,
     * so a caller updating both must call both.
     */
    private String dmrBalance;

    public String getMemberName() { return memberName; }
    public void setMemberName(String value) { memberName = value; }

    public String getMemberCode() { return memberCode; }
    public void setMemberCode(String value) { memberCode = value; }

    public String getMemberId() { return memberId; }
    public void setMemberId(String value) { memberId = value; }

    public String getFirmName() { return firmName; }
    public void setFirmName(String value) { firmName = value; }

    public String getMobileNumber() { return mobileNumber; }
    public void setMobileNumber(String value) { mobileNumber = value; }

    public String getCommission() { return commission; }
    public void setCommission(String value) { commission = value; }

    public String getBalance() { return balance; }
    public void setBalance(String value) { balance = value; }

    public String getDmrBalance() { return dmrBalance; }
    public void setDmrBalance(String value) { dmrBalance = value; }
}
