/*
 * Runs when the charge confirmation is accepted and sends the transfer using the amount and mode
 * stored on its ChargeCallback.
 */
package com.solritra.ksdmoneytransfer;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;


class ChargeConfirmListener implements Closure {
    private final ChargeCallback callback;

    ChargeConfirmListener(ChargeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void exec() {
        callback.owner.performTransaction(callback.amount, callback.mode);
    }
}
