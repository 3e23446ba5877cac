/*
 * Read-only view of a found account, where every value is text, including the last transaction
 * date and the verified flag.
 */
package com.solritra.ksdmoneytransfer.model;

/** An account found by the old-beneficiary search, as VerifiedListAdapter shows it. */
public interface BankAccount {
    String getBankName();
    String getBeneficiaryNo();
    String getAccountNo();
    String getBeneficiaryName();
    String getIfscCode();
    String getLastTransactionDate();
    String getVerified();
}
