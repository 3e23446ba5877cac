/*
 * Single callback for choosing a found account by bank, number, account, name and IFSC.
 */
package com.solritra.ksdmoneytransfer.listener;

/** Told which found account the user adds. */
public interface VerifiedListener {
    void onAddBeneficiary(String bankName, String beneficiaryNo, String accountNo, String beneficiaryName, String ifsc);
}
