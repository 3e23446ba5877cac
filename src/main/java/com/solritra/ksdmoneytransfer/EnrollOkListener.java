package com.solritra.ksdmoneytransfer;

import c.c.a.a.j.a_2;

class EnrollOkListener implements a_2 {
    private final EnrollResponseListener responseListener;

    EnrollOkListener(EnrollResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public void a() {
        responseListener.clickListener.owner.submitButton.R();
        responseListener.clickListener.owner.senderMobileEdit.setText(responseListener.mobile);
        responseListener.clickListener.owner.fetchCustomer(responseListener.mobile);
    }

}
