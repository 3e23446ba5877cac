/*
 * A mutable search-result row: firm, mobile, code and current balance, all strings that stay null
 * until set.
 */
package com.norvalia.beans;

public class MemberSearchItem {
    private String firm;
    private String mobile;
    private String code;
    private String currentBalance;

    public String getFirm() { return firm; }
    public void setFirm(String value) { firm = value; }

    public String getMobile() { return mobile; }
    public void setMobile(String value) { mobile = value; }

    public String getCode() { return code; }
    public void setCode(String value) { code = value; }

    public String getCurrentBalance() { return currentBalance; }
    public void setCurrentBalance(String value) { currentBalance = value; }
}
