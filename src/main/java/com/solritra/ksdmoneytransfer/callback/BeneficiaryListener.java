/*
 * Callbacks through which a KSD screen passes on a loaded recipient list with the recipient's
 * mobile, id and bank id, a retry count, and an updated list.
 */
package com.solritra.ksdmoneytransfer.callback;

import com.solritra.ksdmoneytransfer.model.Beneficiary;

import java.util.ArrayList;

/** What the transaction report screen answers about the sender's recipients. */
public interface BeneficiaryListener {
    void onReportLoaded(String recipientMobile, int recipientId, String bankId, ArrayList<Beneficiary> beneficiaries);

    void onRetry(int retryCount);

    void onItemsUpdated(ArrayList<Beneficiary> beneficiaries);
}
