/*
 * An immutable ledger row of five strings, all fixed when the row is built.
 */
package com.norvalia.beans;

/** One ledger row: date, particulars, credit, debit and the balance after it. */
public class LedgerItem {
    /**
     * Final and assigned only in the constructor, so a row cannot change once a list holds it.
     */
    private final String date, particulars, credit, debit, balance;

    /**
     * All five arguments are strings, so passing credit and debit in the wrong order still
     * compiles and silently swaps the columns.
     */
    public LedgerItem(String date, String particulars, String credit, String debit, String balance) {
        this.date = date;
        this.particulars = particulars;
        this.credit = credit;
        this.debit = debit;
        this.balance = balance;
    }

    public String getDate() { return date; }
    public String getParticulars() { return particulars; }
    public String getCredit() { return credit; }
    public String getDebit() { return debit; }
    public String getBalance() { return balance; }
}
