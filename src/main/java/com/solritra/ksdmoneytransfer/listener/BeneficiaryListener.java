/*
 * Callbacks a KSD recipient-list screen implements: one for a row tap by position, and two that
 * carry recipient lists taken from server replies.
 */
package com.solritra.ksdmoneytransfer.listener;

import com.solritra.ksdmoneytransfer.model.Beneficiary;

import java.util.ArrayList;

/** The recipient list's host: a row's Send tap, and the server's answers to a delete or a verify. */
public interface BeneficiaryListener {
    void onSendClick(int position);

    /** otpReq 1: the delete waits for the OTP in otp; otherwise the list is what remains. */
    void onDeleteResponse(String refNo, int otpReq, String otp, ArrayList<Beneficiary> beneficiaries);

    void onVerifyResponse(ArrayList<Beneficiary> beneficiaries);
}
