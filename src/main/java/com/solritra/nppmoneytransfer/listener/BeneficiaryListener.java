/*
 * Callbacks the NPP beneficiary screen implements. BeneficiaryAdapter casts its Context to this
 * type, so that Context must implement it.
 */
package com.solritra.nppmoneytransfer.listener;

import com.solritra.nppmoneytransfer.model.Beneficiary;

import java.util.ArrayList;

/** The beneficiary list's host: a row's Send tap, and the server's answers to a delete or a verify. */
public interface BeneficiaryListener {
    /** requestType 1: the delete waits for the OTP; otherwise the list is what remains. */
    void onDeleteBeneficiary(String beneficiaryRef, int requestType, String otp, ArrayList<Beneficiary> list);

    void onSendMoney(int position);

    void onBeneficiaryAdded(ArrayList<Beneficiary> list);
}
