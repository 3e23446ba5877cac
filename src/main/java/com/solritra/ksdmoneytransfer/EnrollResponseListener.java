package com.solritra.ksdmoneytransfer;

import android.util.Log;

import c.b.g.p;

import com.norvalia.BasePage;
import com.norvalia.SessionStore.AppConfig;

import org.json.JSONObject;

class EnrollResponseListener implements p {
    final EnrollClickListener clickListener;
    final String mobile;

    EnrollResponseListener(EnrollClickListener clickListener, String mobile_) {
        this.clickListener = clickListener;
        this.mobile = mobile_;
    }

    @Override
    public void a(c.b.e.a_2 anError) {
        BasePage.dismissProgress();
        if (anError.b() != 0) {
            Log.d(clickListener.owner.tag, "onError errorCode : " + anError.b());
            Log.d(clickListener.owner.tag, "onError errorBody : " + anError.a());
            Log.d(clickListener.owner.tag, "onError errorDetail : " + anError.c());
        } else {
            Log.d(clickListener.owner.tag, "onError errorDetail : " + anError.c());
        }

        clickListener.owner.ksdBasePage.showErrorDialog(clickListener.owner, clickListener.owner.getResources().getString(ResString.common_error));
    }

    @Override
    public void b(String response) {
        Log.d(clickListener.owner.tag, response);
        if (!response.isEmpty()) {
            try {

                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject jsonObj;
                jsonObj = new JSONObject(response);
                Log.d(clickListener.owner.tag, "" + jsonObj);
                JSONObject jsonObject = jsonObj.getJSONObject("MRRESP");
                int success = jsonObject.getInt("STCODE");
                BasePage.dismissProgress();
                if (success == 0) {
                    int otpReq = jsonObject.getInt("OTPREQ");
                    clickListener.owner.otpMode = 1;
                    clickListener.owner.regMobileEdit.setText("");
                    clickListener.owner.registrationDialog.a();
                    if (otpReq == 1) {
                        clickListener.owner.otpMode = 1;
                        c.f.a.a.a_2.c_2 builder = new c.f.a.a.a_2.c_2(clickListener.owner);
                        builder.e("Add Customer OTP");
                        builder.d(AppConfig.getDialogContent());
                        builder.b(false);
                        builder.c(clickListener.owner.otpView);
                        clickListener.owner.otpDialog = builder.a();
                        clickListener.owner.otpDialog.c();
                    } else {
                        clickListener.owner.otpMode = 0;
                        c.c.a.a.d_2 conDialog = new c.c.a.a.d_2(clickListener.owner);
                        conDialog.m(AppConfig.getDialogTitle());
                        conDialog.k(jsonObject.getString("STMSG"));
                        conDialog.h(ResColor.dialogSuccessBackgroundColor);
                        conDialog.j(ResDrawable.ic_success, ResColor.white);
                        conDialog.g(false);
                        conDialog.s(clickListener.owner.getString(ResString.dialog_ok_button));
                        conDialog.u(ResColor.dialogSuccessBackgroundColor);
                        conDialog.t(ResColor.white);
                        conDialog.r(new EnrollOkListener(EnrollResponseListener.this));
                        conDialog.n();
                    }
                } else {
                    clickListener.owner.ksdBasePage.showErrorDialog(clickListener.owner, jsonObject.getString("STMSG"));
                }

            } catch (Exception ex) {
                BasePage.dismissProgress();
                clickListener.owner.ksdBasePage.showErrorDialog(clickListener.owner, clickListener.owner.getResources().getString(ResString.common_error));
                ex.printStackTrace();
            }
        }
    }

}
