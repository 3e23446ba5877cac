/*
 * An immutable offer of four strings: id, name, amount and discount.
 */
package com.norvalia.model;

/** A DTH activation offer. */
public class OfferItem {
    private final String offerId, offerName, amount, discount;

    /**
     * OfferListTask builds a placeholder offer with every field empty except the name, so a caller
     * should treat an empty id as no offer chosen.
     */
    public OfferItem(String offerId, String offerName, String amount, String discount) {
        this.offerId = offerId;
        this.offerName = offerName;
        this.amount = amount;
        this.discount = discount;
    }

    public String getOfferId() { return offerId; }
    public String getOfferName() { return offerName; }
    public String getAmount() { return amount; }
    public String getDiscount() { return discount; }
}
