/*
 * Handles the confirmation dialog's yes button: switches the settlement screen to method "9" and
 * resends its saved amount, payment-mode id and bank id as the transfer request.
 */
package com.nornenix;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import kotlin.jvm.internal.Intrinsics;

public final class SettlementConfirmListener implements Closure {
    final NPAepsFundsettlemnt settlementActivity;

    SettlementConfirmListener(NPAepsFundsettlemnt fundsettlemnt) {
        super();
        this.settlementActivity = fundsettlemnt;
    }

    @Override
    public void exec() {

        settlementActivity.setMethod("9");
        String amount = this.settlementActivity.getSettlementAmount();
        // Amount and mode id were stored on the submit click; a null here throws
        // NullPointerException before any request is sent.
        Intrinsics.checkNotNull(amount);
        String modeId = this.settlementActivity.getPaymentModeId();
        Intrinsics.checkNotNull(modeId);
        NPAepsFundsettlemnt.callSendSettlementRequest(settlementActivity, amount, modeId, this.settlementActivity.getBankId());
    }
}
