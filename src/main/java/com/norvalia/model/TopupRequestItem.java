/*
 * A mutable top-up request record of twelve strings: firm, order id and amount, member code,
 * top-up amount, bank, payment mode, discount percent and amount, order date, wallet and wallet
 * name. Nothing here computes one field from another or checks a format, so every amount and date
 * is text that a caller must parse, and any field never set is null.
 */
package com.norvalia.model;

public class TopupRequestItem {
    private String firmName;
    private String orderId;
    private String orderAmount;
    private String memberCode;
    /**
     * Held apart from orderAmount; nothing here relates the two amounts.
     */
    private String topupAmount;
    private String bankName;
    private String paymentMode;
    /**
     * Percent and amount are stored as given; neither is derived from the other or from the order
     * amount.
     */
    private String discountPercent;
    private String discountAmount;
    private String orderDate;
    /**
     * The wallet value and its display name are set separately, so they can disagree if only one
     * is updated.
     */
    private String wallet;
    private String walletName;

    public String getFirmName() { return firmName; }
    public void setFirmName(String value) { firmName = value; }

    public String getOrderId() { return orderId; }
    public void setOrderId(String value) { orderId = value; }

    public String getOrderAmount() { return orderAmount; }
    public void setOrderAmount(String value) { orderAmount = value; }

    public String getMemberCode() { return memberCode; }
    public void setMemberCode(String value) { memberCode = value; }

    public String getTopupAmount() { return topupAmount; }
    public void setTopupAmount(String value) { topupAmount = value; }

    public String getBankName() { return bankName; }
    public void setBankName(String value) { bankName = value; }

    public String getPaymentMode() { return paymentMode; }
    public void setPaymentMode(String value) { paymentMode = value; }

    public String getDiscountPercent() { return discountPercent; }
    public void setDiscountPercent(String value) { discountPercent = value; }

    public String getDiscountAmount() { return discountAmount; }
    public void setDiscountAmount(String value) { discountAmount = value; }

    public String getOrderDate() { return orderDate; }
    public void setOrderDate(String value) { orderDate = value; }

    public String getWallet() { return wallet; }
    public void setWallet(String value) { wallet = value; }

    public String getWalletName() { return walletName; }
    public void setWalletName(String value) { walletName = value; }
}
