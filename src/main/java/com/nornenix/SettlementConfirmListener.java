package com.nornenix;

import c.c.a.a.j.a_2;

import g.i.b.d_2;

/**
 * Yes-button handler of the charge confirmation dialog.
 */
public final class SettlementConfirmListener implements a_2 {
    final NPAepsFundsettlemnt settlementActivity;

    SettlementConfirmListener(NPAepsFundsettlemnt fundsettlemnt) {
        super();
        this.settlementActivity = fundsettlemnt;
    }

    @Override
    public void a() {

        // The method must be "9" before the request is built, because the payload and the query
        // read it.
        settlementActivity.setMethod("9");
        String amount = this.settlementActivity.getSettlementAmount();
        d_2.b(amount);
        String modeId = this.settlementActivity.getPaymentModeId();
        d_2.b(modeId);
        NPAepsFundsettlemnt.callSendSettlementRequest(settlementActivity, amount, modeId, this.settlementActivity.getBankId());
    }
}
