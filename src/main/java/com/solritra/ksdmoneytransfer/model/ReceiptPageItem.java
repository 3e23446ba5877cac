/*
 * Immutable holder for the values one receipt card shows; each is set once in the constructor and
 * read through a getter. The constructor takes the bank reference, the fee and the channel as utr,
 * fee and channel, and keeps them as receiptRef, transactionFee and transferMode.
 */
package com.solritra.ksdmoneytransfer.model;

/** One card of the transaction report pager. */
public class ReceiptPageItem {
    private final String transactionId, transactionDate, customerName, customerMobile, recipientName, recipientMobile,
            bankName, accountNo, amount, receiptRef, transactionFee, transferMode, status, remark;

    public ReceiptPageItem(String transactionId, String transactionDate, String customerName, String customerMobile,
                           String recipientName, String recipientMobile, String bankName, String accountNo, String amount,
                           String utr, String fee, String channel, String status, String remark, long recordNo) {
        // Arguments are assigned by position. Swapping two String arguments at a call site still
        // compiles but puts the values under the wrong labels on the card.
        this.transactionId = transactionId; this.transactionDate = transactionDate; this.customerName = customerName;
        this.customerMobile = customerMobile; this.recipientName = recipientName; this.recipientMobile = recipientMobile;
        this.bankName = bankName; this.accountNo = accountNo; this.amount = amount; this.receiptRef = utr;
        this.transactionFee = fee; this.transferMode = channel; this.status = status; this.remark = remark;
    }

    public String getTransactionId() { return transactionId; }
    public String getTransactionDate() { return transactionDate; }
    public String getCustomerName() { return customerName; }
    public String getCustomerMobile() { return customerMobile; }
    public String getRecipientName() { return recipientName; }
    public String getRecipientMobile() { return recipientMobile; }
    public String getBankName() { return bankName; }
    public String getAccountNo() { return accountNo; }
    public String getAmount() { return amount; }
    /** The bank's reference (UTR) printed on the receipt. */
    public String getReceiptRef() { return receiptRef; }
    public String getTransactionFee() { return transactionFee; }
    public String getTransferMode() { return transferMode; }
    public String getStatus() { return status; }
    public String getRemark() { return remark; }
}
