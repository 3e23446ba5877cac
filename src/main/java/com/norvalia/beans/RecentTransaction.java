package com.norvalia.beans;

public class RecentTransaction {
    private String txnServiceType;
    private String txnName;
    private String customerId;
    private String date;
    private String amount;
    private String operatorName;
    private String operatorSmsCode;
    private int keyId;
    private String charge;
    private String totalAmount;

    public String getTxnServiceType() { return txnServiceType; }
    public void setTxnServiceType(String value) { txnServiceType = value; }

    public String getTxnName() { return txnName; }
    public void setTxnName(String value) { txnName = value; }

    public String getCustomerId() { return customerId; }
    public void setCustomerId(String value) { customerId = value; }

    public String getDate() { return date; }
    public void setDate(String value) { date = value; }

    public String getAmount() { return amount; }
    public void setAmount(String value) { amount = value; }

    public String getOperatorName() { return operatorName; }
    public void setOperatorName(String value) { operatorName = value; }

    public String getOperatorSmsCode() { return operatorSmsCode; }
    public void setOperatorSmsCode(String value) { operatorSmsCode = value; }

    public int getKeyId() { return keyId; }
    public void setKeyId(int value) { keyId = value; }

    public String getCharge() { return charge; }
    public void setCharge(String value) { charge = value; }

    public String getTotalAmount() { return totalAmount; }
    public void setTotalAmount(String value) { totalAmount = value; }
}
