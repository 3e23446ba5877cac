/*
 * Validates the customer registration form on the activity and, if every field passes, posts an
 * enrolment SOAP request to DMRService.asmx. The checks run in form order and stop at the first
 * failure, which shows an error dialog and moves focus to that field. The reply goes to an
 * EnrollResponseListener, which keeps this listener and the entered mobile number so later steps
 * can reach both the activity and the number.
 */
package com.solritra.ksdmoneytransfer;

import android.view.View;

import com.norvalia.BasePage;
import com.norvalia.data.AppConfig;
import com.norvalia.XmlRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

class EnrollClickListener implements View.OnClickListener {
    final KSDMTSend owner;

    EnrollClickListener(KSDMTSend owner_) {
        owner = owner_;
    }

    @Override
    public void onClick(View v) {
        String mobileNo = owner.regMobileEdit.getText().toString();
        String NTDSenderFName = owner.firstNameEdit.getText().toString();
        String NTDSenderLName = owner.lastNameEdit.getText().toString();
        String NTDSenderAddr1 = owner.address1Edit.getText().toString();
        String NTDSenderAddr2 = owner.address2Edit.getText().toString();
        String NTDSenderAddr3 = owner.address3Edit.getText().toString();
        String NTDSenderPincode = owner.pincodeEdit.getText().toString();
        String NTDSenderCity = owner.cityEdit.getText().toString();

        // Emptiness is checked before length so each case gets its own message. For example,
        // "98765" fails the length check, while any ten-character entry passes because no digit
        // check is made.
        if (mobileNo.isEmpty()) {
            owner.ksdBasePage.showErrorDialog(owner, "Kindly Provide Sender Mobile No.");
            owner.regMobileEdit.requestFocus();
            return;
        }
        if (mobileNo.length() != 10) {
            owner.ksdBasePage.showErrorDialog(owner, "Kindly Provide 10 Digit Sender Mobile No.");
            owner.regMobileEdit.requestFocus();
            return;
        }
        // First and last name share one message; the focus change shows the user which of the two
        // is missing.
        if (NTDSenderFName.isEmpty()) {
            owner.ksdBasePage.showErrorDialog(owner, "Kindly Provide Sender Name");
            owner.firstNameEdit.requestFocus();
            return;
        }
        if (NTDSenderLName.isEmpty()) {
            owner.ksdBasePage.showErrorDialog(owner, "Kindly Provide Sender Name");
            owner.lastNameEdit.requestFocus();
            return;
        }

        // All three address lines are required and share one message.
        if (NTDSenderAddr1.isEmpty()) {
            owner.ksdBasePage.showErrorDialog(owner, "Kindly Provide Sender Address");
            owner.address1Edit.requestFocus();
            return;
        }
        if (NTDSenderAddr2.isEmpty()) {
            owner.ksdBasePage.showErrorDialog(owner, "Kindly Provide Sender Address");
            owner.address2Edit.requestFocus();
            return;
        }
        if (NTDSenderAddr3.isEmpty()) {
            owner.ksdBasePage.showErrorDialog(owner, "Kindly Provide Sender Address");
            owner.address3Edit.requestFocus();
            return;
        }

        if (NTDSenderPincode.isEmpty()) {
            owner.ksdBasePage.showErrorDialog(owner, "Kindly Provide Sender Pincode");
            owner.pincodeEdit.requestFocus();
            return;
        }
        if (NTDSenderCity.isEmpty()) {
            owner.ksdBasePage.showErrorDialog(owner, "Kindly Provide Sender City");
            owner.cityEdit.requestFocus();
            return;
        }
        // getSelectedItemPosition returns -1 only when nothing is selected, for example when the
        // state list is empty.
        if (owner.stateSpinner.getSelectedItemPosition() < 0) {
            owner.ksdBasePage.showErrorDialog(owner, "Kindly Select Sender State");
            owner.stateSpinner.requestFocus();
            return;
        }

        // The spinner position is used as an index into owner.stateList, so the spinner's adapter
        // must be built over that same list, as onCreate does.
        String XMLTAGS = XmlRequestBuilder.buildCustomerAddRequest("KCENR", mobileNo, NTDSenderFName, NTDSenderLName, NTDSenderAddr1, NTDSenderAddr2, NTDSenderAddr3, NTDSenderPincode, NTDSenderCity, owner.stateList.get(owner.stateSpinner.getSelectedItemPosition()).getStateName());

        String requestPacket = owner.basePage.buildSoapEnvelope(XMLTAGS, "KSD_CustomerEnroll");

        // The progress indicator stays up until EnrollResponseListener dismisses it on any
        // outcome.
        BasePage.showProgress(owner);
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
        request.setContentType("application/soap+xml");
        // The envelope is sent as raw bytes in the platform default charset.
        request.addByteBody(requestPacket.getBytes());
        request.setTag("KSD_CustomerEnroll");
        request.setPriority(Priority.HIGH);
        request.build().getAsString(new EnrollResponseListener(EnrollClickListener.this, mobileNo));
    }

}
