package com.solritra.ksdmoneytransfer;

import android.util.Log;

import c.b.g.p;

import com.norvalia.BasePage;
import com.norvalia.SessionStore.AppConfig;

import org.json.JSONObject;

class ChargeCallback implements p {
    final KSDMTSend owner;
    final int mode;
    final String amount;

    ChargeCallback(KSDMTSend owner_, int mode_, String amount_) {
        owner = owner_;
        this.mode = mode_;
        this.amount = amount_;
    }

    @Override
    public void a(c.b.e.a_2 anError) {
        if (anError.b() != 0) {
            Log.d(owner.tag, "onError errorCode : " + anError.b());
            Log.d(owner.tag, "onError errorBody : " + anError.a());
            Log.d(owner.tag, "onError errorDetail : " + anError.c());
        } else {
            Log.d(owner.tag, "onError errorDetail : " + anError.c());
        }
        BasePage.dismissProgress();
        owner.ksdBasePage.showErrorDialog(owner, owner.getResources().getString(ResString.common_error));
    }

    @Override
    public void b(String response) {
        if (!response.isEmpty()) {
            try {

                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject jsonObj;
                jsonObj = new JSONObject(response);
                Log.d(owner.tag, "" + jsonObj);
                JSONObject jsonObject = jsonObj.getJSONObject("MRRESP");
                int success = jsonObject.getInt("STCODE");
                BasePage.dismissProgress();
                if (success == 0) {

                    String trnMode = "";
                    if (mode == 1)
                        trnMode = "IMPS";
                    else
                        trnMode = "NEFT";
                    owner.chargeMessage = jsonObject.getString("STMSG");
                    String strDetail = "Recpient Name : " + owner.selectedBeneficiary.getRecipientName() + "\nBank Name : " + owner.selectedBeneficiary.getBankName() + "\nA/c no : " + owner.selectedBeneficiary.getAccountNo() + "\nMobile No : " + owner.selectedBeneficiary.getRecipientMobile() + "\nAmount : " + amount + "\nTrnMode : " + trnMode + "\nCharge : " + owner.chargeMessage;
                    c.c.a.a.c_2 conDialog = new c.c.a.a.c_2(owner);
                    conDialog.m(AppConfig.getDialogTitle());
                    conDialog.k(strDetail);
                    conDialog.h(ResColor.dialogInfoBackgroundColor);
                    conDialog.j(ResDrawable.ic_dialog_info, ResColor.white);
                    conDialog.g(true);
                    conDialog.u(owner.getString(ResString.dialog_yes_button));
                    conDialog.w(ResColor.dialogInfoBackgroundColor);
                    conDialog.v(ResColor.white);
                    conDialog.q(owner.getString(ResString.dialog_no_button));
                    conDialog.s(ResColor.dialogInfoBackgroundColor);
                    conDialog.r(ResColor.white);
                    conDialog.t(new ChargeConfirmListener(this));
                    conDialog.p(new c.c.a.a.j.a_2() {
                        @Override
                        public void a() {
                        }
                    });
                    conDialog.n();
                } else {
                    owner.ksdBasePage.showErrorDialog(owner, jsonObject.getString("STMSG"));
                    owner.chargeMessage = "";
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                BasePage.dismissProgress();
                owner.ksdBasePage.showErrorDialog(owner, owner.getResources().getString(ResString.common_error));
            }
        }
    }
}
