/*
 * Maps VerifiedListener onto add-recipient naming: onAddBeneficiary forwards to
 * onRecipientSelected, so an implementer writes only the latter.
 */
package com.solritra.ksdmoneytransfer.listener;

/** The add-recipient screen's name for the found account the user picks. */
public interface BeneficiarySelectListener extends VerifiedListener {
    void onRecipientSelected(String bankName, String recipientMobile, String accountNo, String recepientName, String iFSC);

    @Override
    default void onAddBeneficiary(String bankName, String beneficiaryNo, String accountNo, String beneficiaryName, String ifsc) {
        // Arguments keep their order, so the beneficiary number arrives as the recipient mobile.
        onRecipientSelected(bankName, beneficiaryNo, accountNo, beneficiaryName, ifsc);
    }
}
