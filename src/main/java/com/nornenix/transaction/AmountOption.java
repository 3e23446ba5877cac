/*
 * Holds one amount offer's name and value as strings, both null until set. AmountOptionAdapter
 * tracks the value as the ticked key.
 */
package com.nornenix.transaction;

/** An amount the biller offers (AMTNM, AMTVAL). */
public class AmountOption {
    private String amountName, amountValue;

    public String getAmountName() { return amountName; }
    public void setAmountName(String amountName) { this.amountName = amountName; }
    public String getAmountValue() { return amountValue; }
    public void setAmountValue(String amountValue) { this.amountValue = amountValue; }
}
