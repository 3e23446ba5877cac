/*
 * Wraps one server row and reads each field from it by its short key when asked, instead of
 * copying values at construction. A missing text key reads as an empty string and a missing GCNT
 * as 0, so no getter throws for an absent field.
 */
package com.solritra.nppmoneytransfer.model;

import org.json.JSONObject;

/** One NPP transfer of the report, as the server lists it; a grouped transfer also has its group's id, amount and UTR. */
public class TransactionReport {
    /**
     * The row is kept by reference, so later changes to that JSONObject show through the getters.
     */
    private final JSONObject row;

    public TransactionReport(JSONObject row) {
        this.row = row;
    }

    private String text(String key) {
        return row.optString(key, "");
    }

    public String getTransactionId() { return text("TID"); }
    public String getTransactionDate() { return text("TD"); }
    public String getCustomerName() { return text("CN"); }
    public String getCustomerMobile() { return text("CM"); }
    public String getRecipientName() { return text("RN"); }
    public String getRecipientMobile() { return text("RM"); }
    public String getBankName() { return text("BN"); }
    public String getAccountNumber() { return text("AC"); }
    public String getAmount() { return text("AMT"); }
    public String getUtr() { return text("UTR"); }
    public String getTransactionFee() { return text("FEE"); }
    public String getTransferMode() { return text("CH"); }
    public String getStatus() { return text("ST"); }
    public String getRemark() { return text("REM"); }
    /**
     * optInt also converts a numeric string, and anything it cannot read as a number gives 0.
     */
    public int getGroupCount() { return row.optInt("GCNT", 0); }
    public String getGroupTransactionId() { return text("GTID"); }
    public String getGroupAmount() { return text("GAMT"); }
    public String getGroupUtr() { return text("GUTR"); }
}
