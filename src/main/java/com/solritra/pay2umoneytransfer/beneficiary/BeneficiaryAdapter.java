package com.solritra.pay2umoneytransfer.beneficiary;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import c.b.c.e_2;
import c.b.g.p;
import c.c.a.a.c_2;

import com.norvalia.BasePage;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.config.AppConfig;
import com.solritra.pay2umoneytransfer.AnimRes;
import com.solritra.pay2umoneytransfer.ColorRes;
import com.solritra.pay2umoneytransfer.DrawableRes;
import com.solritra.pay2umoneytransfer.IdRes;
import com.solritra.pay2umoneytransfer.LayoutRes;
import com.solritra.pay2umoneytransfer.Pay2UBasePage;
import com.solritra.pay2umoneytransfer.SessionPrefs;
import com.solritra.pay2umoneytransfer.StringRes;
import com.solritra.pay2umoneytransfer.listener.PayActionListener;
import com.solritra.pay2umoneytransfer.model.Beneficiary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeneficiaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int LOADING = 2;
    private String tag = BeneficiaryAdapter.class.getSimpleName();

    private ArrayList<Beneficiary> beneficiaries;
    private Beneficiary footerItem;
    private Context context;
    private c_2 confirmDialog = null;
    private TextView resendOtpText;
    private c.f.a.a.a_2 otpDialog;
    private View otpView;
    private EditText otpInput;

    public BeneficiaryAdapter(Context context) {
        this.context = context;
        this.beneficiaries = new ArrayList<>();
        footerItem = new Beneficiary();
        footerItem.setName("Footer");
    }

    private class BeneficiaryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText, acnoText;
        Button verifyButton, deleteButton, sendButton;
        private View itemView;

        private BeneficiaryViewHolder(View itemView) {

            super(itemView);
            this.itemView = itemView;
            sendButton = itemView.findViewById(IdRes.sendButton);
            deleteButton = itemView.findViewById(IdRes.deleteButton);
            verifyButton = itemView.findViewById(IdRes.verifyButton);
            nameText = itemView.findViewById(IdRes.recepient_name);
            acnoText = itemView.findViewById(IdRes.recepient_acno);
        }
    }

    public void addFooter() {
        beneficiaries.add(footerItem);
        notifyItemInserted(beneficiaries.size() - 1);
    }

    public void removeFooter() {
        beneficiaries.remove(beneficiaries.size() - 1);
        notifyItemRemoved(beneficiaries.size());
    }

    public void clearItems() {
        beneficiaries.clear();
        notifyDataSetChanged();
    }

    public void refresh(int position) {

        notifyDataSetChanged();
    }

    public void addItems(ArrayList<Beneficiary> beneficiaryList) {

        this.beneficiaries.addAll(beneficiaryList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return beneficiaries.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The footer item is a placeholder row marking the loading state
        Beneficiary beneficiary = beneficiaries.get(position);
        if (beneficiary.getName().equals("Footer")) {

            return LOADING;
        } else {

            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_recycler_view, parent, false);
        return new BeneficiaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof BeneficiaryViewHolder) {

            final BeneficiaryViewHolder viewHolder = (BeneficiaryViewHolder) holder;

            Animation rightAnimation = AnimationUtils
                    .loadAnimation(context, AnimRes.anim_recycler_item_show);
            viewHolder.itemView
                    .startAnimation(rightAnimation);

            final Beneficiary beneficiary = beneficiaries.get(position);

            viewHolder.nameText.setText(beneficiary.getName()+" - "+beneficiary.getMobile());
            viewHolder.acnoText.setText(beneficiary.getAccountNo()+" - "+beneficiary.getBankName());
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(position);
                }
            });

            viewHolder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PayActionListener)context).onSendClicked(position);
                }
            });

            viewHolder.verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOtpDialog(position);
                    resendOtp(beneficiary.getId());
                    c.f.a.a.a_2.c_2 builder = new c.f.a.a.a_2.c_2(context);
                    builder.e("Add Beneficiary OTP");
                    builder.d(AppConfig.getTheme());
                    builder.b(false);
                    builder.c(otpView);
                    otpDialog = builder.a();
                    otpDialog.c();
                }
            });

            if (beneficiary.getStatus() == 0) {

                viewHolder.sendButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.verifyButton.setVisibility(View.VISIBLE);
            } else {

                viewHolder.sendButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.verifyButton.setVisibility(View.GONE);
            }
        }
    }


    private void confirmDelete(final int ben) {

        try {

            final Beneficiary beneficiary = (Beneficiary) beneficiaries.get(ben);
            final String beneficiaryId = beneficiary.getId();

            c_2 builder = new c_2(context);
            builder.m(AppConfig.getTitle());
            builder.k("Are you sure you want to delete " + beneficiary.getName() + "?");
            builder.h(ColorRes.dialogInfoBackgroundColor);
            builder.j(DrawableRes.ic_dialog_info, ColorRes.white);
            builder.g(true);
            builder.u(context.getString(StringRes.dialog_yes_button));
            builder.w(ColorRes.dialogInfoBackgroundColor);
            builder.v(ColorRes.white);
            builder.q(context.getString(StringRes.dialog_no_button));
            builder.s(ColorRes.dialogInfoBackgroundColor);
            builder.r(ColorRes.white);
            builder.t(new c.c.a.a.j.a_2() {
                @Override
                public void a() {
                    if (confirmDialog != null) {
                        confirmDialog.f();
                    }
                    try {

                        if (BasePage.isNetworkAvailable(context)) {

                            BasePage.showProgress(context);
                            String rMobileDelete = XmlRequestBuilder.buildCmRnoCheckRequest("NDB",
                                    new SessionPrefs(context)
                                            .getString(SessionPrefs.KEY_USER_ID, ""),
                                    beneficiaryId);
                            BasePage basePage = new BasePage();
                            String soapBody = basePage.buildSoapEnvelope(rMobileDelete,
                                    "RPA_DeleteBeneficiary");
                            c.b.c.a_2.j request = c.b.a_2
                                    .b(AppConfig.getBaseUrl() + "DMRService.asmx");
                            request.w("application/soap+xml");
                            request.u(soapBody.getBytes());
                            request.z("RPA_DeleteBeneficiary");
                            request.y(e_2.HIGH);
                            request.v().p(new p() {
                                @Override
                                public void b(String response) {
                                    Log.d(tag, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.dismissProgress();
                                            // The JSON payload is embedded in the SOAP response
                                            String cmMsg = response.substring(response.indexOf("{"),
                                                    response.lastIndexOf("}") + 1);
                                            JSONObject JsonData = new JSONObject(cmMsg);
                                            Log.d(tag, JsonData + "");
                                            JSONObject MRRESP = JsonData.getJSONObject("MRRESP");
                                            int STCODE = MRRESP.getInt("STCODE");

                                            int REQOTP = MRRESP.getInt("OTPREQ");

                                            ArrayList<Beneficiary> beneficiaries = new ArrayList<>();
                                            if (STCODE == 0) {

                                                if (REQOTP == 1) {
                                                    ((PayActionListener)context).onOtpRequested(beneficiaryId, REQOTP, MRRESP.has("OTP")
                                                            ? MRRESP.getString("OTP") : "", beneficiaries);
                                                } else {

                                                    if (MRRESP.get("STMSG") instanceof JSONArray) {

                                                        JSONArray jsonArray = MRRESP.getJSONArray("STMSG");
                                                        for (int i = 0; i < jsonArray.length(); i++) {

                                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                            Beneficiary beneficiary = new Beneficiary();
                                                            beneficiary.setRemitterNo(jsonObject.getString("RNO"));
                                                            beneficiary.setId(jsonObject.getString("RID"));
                                                            beneficiary.setName(jsonObject.getString("RNM"));
                                                            beneficiary.setMobile(jsonObject.getString("RMNO"));
                                                            beneficiary.setBankName(jsonObject.getString("RBNM"));
                                                            beneficiary.setIfsc(jsonObject.getString("RIFSC"));
                                                            beneficiary.setAccountNo(jsonObject.getString("RACNO"));
                                                            beneficiary.setStatus(jsonObject.getInt("ASTATUS"));

                                                            beneficiaries.add(beneficiary);
                                                        }
                                                    } else if (MRRESP.get("STMSG") instanceof JSONObject) {

                                                        JSONObject jsonObject = MRRESP.getJSONObject("STMSG");

                                                        if (jsonObject.has("RNO")) {

                                                            Beneficiary beneficiary = new Beneficiary();
                                                            beneficiary.setRemitterNo(jsonObject.getString("RNO"));
                                                            beneficiary.setId(jsonObject.getString("RID"));
                                                            beneficiary.setName(jsonObject.getString("RNM"));
                                                            beneficiary.setMobile(jsonObject.getString("RMNO"));
                                                            beneficiary.setBankName(jsonObject.getString("RBNM"));
                                                            beneficiary.setIfsc(jsonObject.getString("RIFSC"));
                                                            beneficiary.setAccountNo(jsonObject.getString("RACNO"));
                                                            beneficiary.setStatus(jsonObject.getInt("ASTATUS"));

                                                            beneficiaries.add(beneficiary);
                                                        }
                                                    }
                                                    ((PayActionListener)context).onOtpRequested(beneficiaryId, REQOTP,
                                                            MRRESP.has("OTP") ? MRRESP.getString("OTP") : "", beneficiaries);
                                                }
                                            } else {
                                                BasePage.dismissProgress();
                                                Pay2UBasePage basePage = new Pay2UBasePage();
                                                basePage.showMessage(context, MRRESP.getString("STMSG"));
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            BasePage.dismissProgress();
                                            Pay2UBasePage basePage = new Pay2UBasePage();
                                            basePage.showMessage(context, context.getResources().getString(StringRes.common_error));
                                        }
                                    }
                                }

                                @Override
                                public void a(c.b.e.a_2 errorResponse) {
                                    if (errorResponse.b() != 0) {
                                        Log.d(tag, "onError errorCode : " + errorResponse.b());
                                        Log.d(tag, "onError errorBody : " + errorResponse.a());
                                    }
                                    Log.d(tag, "onError errorDetail : " + errorResponse.c());
                                    BasePage.dismissProgress();
                                    Pay2UBasePage basePage = new Pay2UBasePage();
                                    basePage.showMessage(context, context.getResources().getString(StringRes.common_error));
                                }
                            });
                        } else {
                            Pay2UBasePage basePage = new Pay2UBasePage();
                            basePage.showMessage(context, context.getResources().getString(StringRes.checkinternet));
                        }
                    } catch (Exception e) {
                        BasePage.dismissProgress();
                        e.printStackTrace();
                    }
                }
            });

            builder.p(new c.c.a.a.j.a_2() {
                @Override
                public void a() {
                    confirmDialog.f();
                }
            });
            confirmDialog = builder;
            confirmDialog.n();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resendOtp(String m_beneficiaryId) {

        try {

            BasePage basePage = new BasePage();

            String rOTPsend = XmlRequestBuilder.buildCmRnoOtpRequest("NRDBOTP",
                    new SessionPrefs(context)
                            .getString(SessionPrefs.KEY_USER_ID, ""), m_beneficiaryId, "");

            String soapBody = basePage.buildSoapEnvelope(rOTPsend, "RPA_ResendDBOTP");

            c.b.c.a_2.j request = c.b.a_2
                    .b(AppConfig.getBaseUrl() + "DMRService.asmx");
            request.w("application/soap+xml");
            request.u(soapBody.getBytes());
            request.z("RPA_ResendDBOTP");
            request.y(e_2.HIGH);
            request.v().p(new p() {
                @Override
                public void b(String response) {
                    Log.d(tag, response);
                    if (!response.isEmpty()) {
                        try {
                            BasePage.dismissProgress();


                            String cmMsg = response.substring(response.indexOf("{"),
                                    response.lastIndexOf("}") + 1);
                            JSONObject JsonData = new JSONObject(cmMsg);
                            Log.d(tag, JsonData + "");
                            JSONObject MRRESP = JsonData.getJSONObject("MRRESP");
                            int STCODE = MRRESP.getInt("STCODE");
                            if (STCODE == 0) {

                                resendOtpText.setEnabled(false);
                            }
                            otpInput.setText(MRRESP.has("OTP") ? MRRESP.getString("OTP") : "");
                            Toast.makeText(context, MRRESP.getString("STMSG"), Toast.LENGTH_LONG)
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Pay2UBasePage basePage = new Pay2UBasePage();
                            basePage.showMessage(context, context.getResources().getString(StringRes.common_error));
                        }
                    }
                }

                @Override
                public void a(c.b.e.a_2 errorResponse) {
                    if (errorResponse.b() != 0) {
                        Log.d(tag, "onError errorCode : " + errorResponse.b());
                        Log.d(tag, "onError errorBody : " + errorResponse.a());
                    }
                    Log.d(tag, "onError errorDetail : " + errorResponse.c());
                    BasePage.dismissProgress();
                    Pay2UBasePage basePage = new Pay2UBasePage();
                    basePage.showMessage(context, context.getResources().getString(StringRes.common_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Pay2UBasePage basePage = new Pay2UBasePage();
            basePage.showMessage(context, context.getResources().getString(StringRes.common_error));
        }
    }

    private void showOtpDialog(final int ben) {

        try {

            final Beneficiary benData = beneficiaries.get(ben);
            final String beneficiaryId = benData.getId();

            Button otpCancel, otpSubmit;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpView = inflater.inflate(LayoutRes.pay2u_otp_custom_layout, null);
            otpCancel = otpView.findViewById(IdRes.bottomDialog_cancel);
            otpSubmit = otpView.findViewById(IdRes.bottomDialog_submit);
            otpInput = otpView.findViewById(IdRes.benOTP);
            resendOtpText = otpView.findViewById(IdRes.resendOTPTxt);


            otpCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otpInput.setText("");
                    otpDialog.a();
                }
            });

            otpSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage basePage = new BasePage();
                    SessionPrefs sessionPrefs = new SessionPrefs(context);
                    String otpValue = otpInput.getText().toString();
                    if (otpValue.isEmpty() || otpValue.equals("")) {
                        new Pay2UBasePage().showMessage(context, "Kindly Enter OTP");
                        return;
                    }

                    BasePage.showProgress(context);

                    String activateBen = XmlRequestBuilder.buildCmRnoOtpRequest("NSABOTP",
                            sessionPrefs.getString(SessionPrefs.KEY_USER_ID, ""), beneficiaryId, otpValue);

                    String soapBody = basePage.buildSoapEnvelope(activateBen, "RPA_SubmitABOTP");

                    c.b.c.a_2.j request = c.b.a_2
                            .b(AppConfig.getBaseUrl() + "DMRService.asmx");
                    request.w("application/soap+xml");
                    request.u(soapBody.getBytes());
                    request.z("RPA_SubmitABOTP");
                    request.y(e_2.HIGH);
                    request.v().p(new p() {
                        @Override
                        public void b(String response) {

                            Log.d(tag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.dismissProgress();
                                    String cmMsg = response.substring(response.indexOf("{"),
                                            response.lastIndexOf("}") + 1);
                                    JSONObject JsonData = new JSONObject(cmMsg);
                                    Log.d(tag, JsonData + "");
                                    JSONObject MRRESP = JsonData.getJSONObject("MRRESP");

                                    if (MRRESP.getInt("STCODE") == 0) {

                                        ArrayList<Beneficiary> beneficiaries = new ArrayList<>();
                                        if (MRRESP.get("STMSG") instanceof JSONArray) {

                                            JSONArray jsonArray = MRRESP.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                JSONObject json = jsonArray.getJSONObject(i);

                                                Beneficiary beneficiary = new Beneficiary();
                                                beneficiary.setRemitterNo(json.getString("RNO"));
                                                beneficiary.setId(json.getString("RID"));
                                                beneficiary.setName(json.getString("RNM"));
                                                beneficiary.setMobile(json.getString("RMNO"));
                                                beneficiary.setBankName(json.getString("RBNM"));
                                                beneficiary.setIfsc(json.getString("RIFSC"));
                                                beneficiary.setAccountNo(json.getString("RACNO"));
                                                beneficiary.setStatus(json.getInt("ASTATUS"));

                                                beneficiaries.add(beneficiary);
                                            }
                                        } else if (MRRESP.get("STMSG") instanceof JSONObject) {

                                            JSONObject json = MRRESP.getJSONObject("STMSG");

                                            Beneficiary beneficiary = new Beneficiary();
                                            beneficiary.setRemitterNo(json.getString("RNO"));
                                            beneficiary.setId(json.getString("RID"));
                                            beneficiary.setName(json.getString("RNM"));
                                            beneficiary.setMobile(json.getString("RMNO"));
                                            beneficiary.setBankName(json.getString("RBNM"));
                                            beneficiary.setIfsc(json.getString("RIFSC"));
                                            beneficiary.setAccountNo(json.getString("RACNO"));
                                            beneficiary.setStatus(json.getInt("ASTATUS"));

                                            beneficiaries.add(beneficiary);
                                        }

                                        otpInput.setText("");
                                        otpDialog.a();
                                        ((PayActionListener)context).onBeneficiariesFetched(beneficiaries);

                                    } else {
                                        Pay2UBasePage basePage = new Pay2UBasePage();
                                        basePage.showMessage(context, MRRESP.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Pay2UBasePage basePage = new Pay2UBasePage();
                                    basePage.showMessage(context, context.getResources().getString(StringRes.common_error));
                                }
                            }
                        }

                        @Override
                        public void a(c.b.e.a_2 errorResponse) {
                            if (errorResponse.b() != 0) {
                                Log.d(tag, "onError errorCode : " + errorResponse.b());
                                Log.d(tag, "onError errorBody : " + errorResponse.a());
                            }
                            Log.d(tag, "onError errorDetail : " + errorResponse.c());
                            BasePage.dismissProgress();
                            Pay2UBasePage basePage = new Pay2UBasePage();
                            basePage.showMessage(context, context.getResources().getString(StringRes.common_error));
                        }

                    });
                }
            });

            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgress(context);
                    resendOtp(beneficiaryId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Pay2UBasePage basePage = new Pay2UBasePage();
            basePage.showMessage(context, context.getResources().getString(StringRes.common_error));
        }
    }


}
