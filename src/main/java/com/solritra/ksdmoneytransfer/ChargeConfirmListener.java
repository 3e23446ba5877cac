package com.solritra.ksdmoneytransfer;

import c.c.a.a.j.a_2;

class ChargeConfirmListener implements a_2 {
    private final ChargeCallback callback;

    ChargeConfirmListener(ChargeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a() {
        callback.owner.performTransaction(callback.amount, callback.mode);
    }
}
