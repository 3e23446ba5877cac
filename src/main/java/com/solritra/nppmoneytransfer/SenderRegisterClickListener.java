/*
 * Validates the sender registration form and posts the enrollment request, leaving the reply to
 * CustomerEnrollCallback. Checks run from top to bottom and stop at the first failure, which shows
 * a message and focuses that field. Progress appears and the request is sent only after every
 * check passes.
 */
package com.solritra.nppmoneytransfer;

import android.view.View;


import com.norvalia.BasePage;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.data.AppConfig;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

class SenderRegisterClickListener implements View.OnClickListener {
    /**
     * The activity whose registration fields are read and whose dialogs show the results.
     */
    final NPPMTSend activity;

    SenderRegisterClickListener(final NPPMTSend activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String mobile = activity.registerMobileInput.getText().toString(),
                fName = activity.registerFirstName.getText().toString(),
                lName = activity.registerLastName.getText().toString(),
                add1 = activity.registerAddress1.getText().toString(),
                add2 = activity.registerAddress2.getText().toString(),
                add3 = activity.registerAddress3.getText().toString(),
                pincode = activity.registerPincode.getText().toString(),
                city = activity.registerCity.getText().toString();

        if (mobile.isEmpty()) {

            activity.showErrorDialog(activity, "Kindly Provide Sender Mobile No.");
            activity.registerMobileInput.requestFocus();
            return;
        }

        // The number must be exactly 10 characters long; only the length is checked, not that
        // every character is a digit.
        if (!(mobile.length() == 10)) {

            activity.showErrorDialog(activity, "Kindly Provide 10 Digit Sender Mobile No.");
            activity.registerMobileInput.requestFocus();
            return;
        }

        if (fName.isEmpty()) {

            activity.showErrorDialog(activity, "Kindly Provide Sender Name");
            activity.registerFirstName.requestFocus();
            return;
        }

        // A missing last name shows the same message as a missing first name, but focuses the
        // last-name field.
        if (lName.isEmpty()) {

            activity.showErrorDialog(activity, "Kindly Provide Sender Name");
            activity.registerLastName.requestFocus();
            return;
        }

        if (add1.isEmpty()) {

            activity.showErrorDialog(activity, "Kindly Provide Sender Address");
            activity.registerAddress1.requestFocus();
            return;
        }

        if (add2.isEmpty()) {

            activity.showErrorDialog(activity, "Kindly Provide Sender Address");
            activity.registerAddress2.requestFocus();
            return;
        }


        if (add3.isEmpty()) {

            activity.showErrorDialog(activity, "Kindly Provide Sender Address");
            activity.registerAddress3.requestFocus();
            return;
        }

        if (pincode.isEmpty()) {

            activity.showErrorDialog(activity, "Kindly Provide Sender Pincode");
            activity.registerPincode.requestFocus();
            return;
        }

        if (city.isEmpty()) {

            activity.showErrorDialog(activity, "Kindly Provide Sender City");
            activity.registerCity.requestFocus();
            return;
        }

        // The position is below zero only when nothing is selected, for example when the state
        // list is empty.
        if (activity.stateSpinner.getSelectedItemPosition() < 0) {

            activity.showErrorDialog(activity, "Kindly Select Sender State");
            activity.stateSpinner.requestFocus();
            return;
        }

        // The state's name, not its id, is sent. It is taken from stateList at the spinner's
        // position, so stateList must match the spinner's items.
        String strBody = XmlRequestBuilder.buildCustomerAddRequest("NCENR", mobile, fName, lName, add1, add2, add3, pincode, city, activity.stateList.get(activity.stateSpinner.getSelectedItemPosition()).getStateName());
        String strRequest = activity.basePage.buildSoapEnvelope(strBody, "NPP_CustomerEnroll");

        // Progress shows before the post, and CustomerEnrollCallback closes it on every reply
        // path.
        BasePage.showProgress(activity);

        String url = AppConfig.getBaseUrl() + "DMRService.asmx";
        ANRequest.PostRequestBuilder soapRequest = AndroidNetworking.post(url);
        soapRequest.setContentType("application/soap+xml");
        soapRequest.addByteBody(strRequest.getBytes());
        soapRequest.setTag("NPP_CustomerEnroll");
        soapRequest.setPriority(Priority.HIGH);
        // The mobile is handed to the callback so a successful enrollment can log this sender in.
        soapRequest.build().getAsString(new CustomerEnrollCallback(this, mobile));
    }
}
