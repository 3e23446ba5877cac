/*
 * Callbacks from the beneficiary list to the send screen: a transfer tap by list position, a
 * delete's OTP step, and a replacement beneficiary list.
 */
package com.solritra.pay2umoneytransfer.listener;

import com.solritra.pay2umoneytransfer.model.Beneficiary;

import java.util.ArrayList;

/** The send screen, told what the beneficiary list's buttons did. */
public interface PayActionListener {
    void onSendClicked(int position);

    void onOtpRequested(String beneficiaryId, int otpReq, String otp, ArrayList<Beneficiary> list);

    void onBeneficiariesFetched(ArrayList<Beneficiary> list);
}
