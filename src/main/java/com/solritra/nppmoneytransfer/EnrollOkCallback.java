/*
 * Runs when OK is pressed on the enrollment success dialog: it puts the enrolled mobile into the
 * main sender field, starts the submit spinner and logs that sender in.
 */
package com.solritra.nppmoneytransfer;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;


class EnrollOkCallback implements Closure {
    final CustomerEnrollCallback callback;

    EnrollOkCallback(CustomerEnrollCallback c) {
        callback = c;
    }

    @Override
    public void exec() {
        callback.clickListener.activity.submitButton.startLoading();
        callback.clickListener.activity.mobileInput.setText(callback.mobile);
        callback.clickListener.activity.loginCustomer(callback.mobile);
    }
}
