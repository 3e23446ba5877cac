package com.solritra.nppmoneytransfer;

import c.c.a.a.j.a_2;

class EnrollOkCallback implements a_2 {
    final CustomerEnrollCallback callback;

    EnrollOkCallback(CustomerEnrollCallback c) {
        callback = c;
    }

    @Override
    public void a() {
        callback.clickListener.activity.submitButton.R();
        callback.clickListener.activity.mobileInput.setText(callback.mobile);
        callback.clickListener.activity.loginCustomer(callback.mobile);
    }
}
