package com.solritra.nppmoneytransfer;

import android.util.Log;

import c.b.g.p;

import com.norvalia.BasePage;
import com.norvalia.data.AppConfig;

import org.json.JSONObject;

class CustomerEnrollCallback implements p {
    final SenderRegisterClickListener clickListener;
    final String mobile;

    CustomerEnrollCallback(SenderRegisterClickListener listener, String m) {
        clickListener = listener;
        mobile = m;
    }

    @Override
    public void a(c.b.e.a_2 errorResponse) {
        BasePage.hideProgressDialog();
        if (errorResponse.b() != 0) {
            Log.d(clickListener.activity.logTag, "onError errorCode : " + errorResponse.b());
            Log.d(clickListener.activity.logTag, "onError errorBody : " + errorResponse.a());
        }
        Log.d(clickListener.activity.logTag, "onError errorDetail : " + errorResponse.c());

        clickListener.activity.showErrorDialog(clickListener.activity, clickListener.activity.getResources().getString(R.string.common_error));
    }

    @Override
    public void b(String response) {
        Log.d(clickListener.activity.logTag, response);
        if (!response.isEmpty()) {

            try {
                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject parentObject = new JSONObject(response);
                Log.d(clickListener.activity.logTag, "" + parentObject);

                JSONObject jsonObject = parentObject.getJSONObject("MRRESP");
                int stCode = jsonObject.getInt("STCODE");

                BasePage.hideProgressDialog();
                if (stCode == 0) {

                    int otpReq = jsonObject.getInt("OTPREQ");
                    clickListener.activity.otpMode = 1;
                    clickListener.activity.registerMobileInput.setText("");
                    clickListener.activity.registrationDialog.a();
                    if (otpReq == 1) {
                        clickListener.activity.otpMode = 1;
                        c.f.a.a.a_2.c_2 dialogBuilder = new c.f.a.a.a_2.c_2(clickListener.activity);
                        dialogBuilder.e("Add Customer OTP");
                        dialogBuilder.d(AppConfig.getDialogIcon());
                        dialogBuilder.b(false);
                        dialogBuilder.c(clickListener.activity.otpView);
                        clickListener.activity.otpDialog = dialogBuilder.a();
                        clickListener.activity.otpDialog.c();
                    } else {

                        clickListener.activity.otpMode = 0;
                        c.c.a.a.d_2 cDialog = new c.c.a.a.d_2(clickListener.activity);
                        cDialog.m(AppConfig.getDialogTitle());
                        cDialog.k(jsonObject.getString("STMSG"));
                        cDialog.h(R.color.dialogSuccessBackgroundColor);
                        cDialog.j(R.drawable.ic_success, R.color.white);
                        cDialog.g(false);
                        cDialog.s(clickListener.activity.getString(R.string.dialog_ok_button));
                        cDialog.u(R.color.dialogSuccessBackgroundColor);
                        cDialog.t(R.color.white);
                        cDialog.r(new EnrollOkCallback(this));
                        cDialog.n();
                    }
                } else {
                    clickListener.activity.showErrorDialog(clickListener.activity, jsonObject.getString("STMSG"));
                }
            } catch (Exception e) {

                BasePage.hideProgressDialog();
                clickListener.activity.showErrorDialog(clickListener.activity, clickListener.activity.getResources().getString(R.string.common_error));

                e.printStackTrace();
            }
        }
    }
}
