/*
 * Runs when the enrolment success dialog is acknowledged: it puts the enrolled number into the
 * sender mobile field, starts the submit button's loading animation and looks the customer up
 * again.
 */
package com.solritra.ksdmoneytransfer;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;


class EnrollOkListener implements Closure {
    private final EnrollResponseListener responseListener;

    EnrollOkListener(EnrollResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public void exec() {
        responseListener.clickListener.owner.submitButton.startLoading();
        responseListener.clickListener.owner.senderMobileEdit.setText(responseListener.mobile);
        responseListener.clickListener.owner.fetchCustomer(responseListener.mobile);
    }

}
