/*
 * Mutable holder for one transfer of the KSD report; every field is text except the long record
 * number. Its fields line up one for one, in order and type, with ReceiptPageItem's constructor
 * arguments, so a record's getters can be passed straight through to build a receipt card. Only
 * the names differ: account, utr, fee and channel are called accountNo, utr, fee and channel
 * there.
 */
package com.solritra.ksdmoneytransfer.model;

/** One transfer of the KSD transaction report. */
public class TransactionRecord {
    private String transactionId, transactionDate, customerName, customerMobile, recipientName, recipientMobile,
            bankName, account, amount, utr, fee, channel, status, remark;
    /**
     * recordNo reads 0 until set, and the strings read null.
     */
    private long recordNo;

    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String value) { transactionId = value; }
    public String getTransactionDate() { return transactionDate; }
    public void setTransactionDate(String value) { transactionDate = value; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String value) { customerName = value; }
    public String getCustomerMobile() { return customerMobile; }
    public void setCustomerMobile(String value) { customerMobile = value; }
    public String getRecipientName() { return recipientName; }
    public void setRecipientName(String value) { recipientName = value; }
    public String getRecipientMobile() { return recipientMobile; }
    public void setRecipientMobile(String value) { recipientMobile = value; }
    public String getBankName() { return bankName; }
    public void setBankName(String value) { bankName = value; }
    public String getAccount() { return account; }
    public void setAccount(String value) { account = value; }
    public String getAmount() { return amount; }
    public void setAmount(String value) { amount = value; }
    /**
     * utr is the bank reference that ReceiptPageItem keeps as receiptRef.
     */
    public String getUtr() { return utr; }
    public void setUtr(String value) { utr = value; }
    public String getFee() { return fee; }
    public void setFee(String value) { fee = value; }
    public String getChannel() { return channel; }
    public void setChannel(String value) { channel = value; }
    public String getStatus() { return status; }
    public void setStatus(String value) { status = value; }
    public String getRemark() { return remark; }
    public void setRemark(String value) { remark = value; }
    public long getRecordNo() { return recordNo; }
    public void setRecordNo(long value) { recordNo = value; }
}
