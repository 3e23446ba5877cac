/*
 * Shows a list of money-transfer beneficiaries and runs each row's delete and OTP verification
 * flows against a SOAP service. onBindViewHolder wires each row's buttons to confirmDelete, to the
 * host's PayActionListener, or to the verify path; a shared sentinel item renders as a progress
 * spinner. The verify path calls showOtpDialog first, which stores the inflated OTP view and its
 * controls in fields that resendOtp and the bottom dialog reuse. Every reply is parsed from the
 * JSON between its first '{' and last '}', and results go to the host through the listener rather
 * than into this adapter's own list.
 */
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import com.norvalia.BasePage;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.data.AppConfig;
import com.solritra.pay2umoneytransfer.Pay2UBasePage;
import com.solritra.pay2umoneytransfer.R;
import com.solritra.pay2umoneytransfer.SessionPrefs;
import com.solritra.pay2umoneytransfer.listener.PayActionListener;
import com.solritra.pay2umoneytransfer.model.Beneficiary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeneficiaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for the spinner row; ordinary rows use 1, so the two values must stay distinct.
     */
    private static final int LOADING = 2;
    /**
     * Log tag for every request, response and error logged in this adapter.
     */
    private String tag = BeneficiaryAdapter.class.getSimpleName();

    /**
     * Backing list for the rows; while loading, the footer sentinel sits in it as the last element
     * and is counted by getItemCount.
     */
    private ArrayList<Beneficiary> beneficiaries;
    /**
     * One shared sentinel that getItemViewType recognises by its name; every addFooter call
     * inserts this same instance.
     */
    private Beneficiary footerItem;
    private Context context;
    /**
     * Held in a field so the Yes and No closures can hide the dialog; it is assigned just before
     * it is shown.
     */
    private AwesomeInfoDialog confirmDialog = null;
    /**
     * The OTP widgets below are set by showOtpDialog and later read by resendOtp, the verify click
     * and the cancel and submit handlers, so they always refer to the most recently inflated OTP
     * sheet.
     */
    private TextView resendOtpText;
    /**
     * Built in the verify click after showOtpDialog returns; the cancel and submit handlers
     * dismiss it through this field.
     */
    private BottomDialog otpDialog;
    private View otpView;
    private EditText otpInput;

    /**
     * The context is also cast to PayActionListener to deliver send, delete and OTP results, so it
     * must implement that interface or those clicks throw ClassCastException.
     */
    public BeneficiaryAdapter(Context context) {
        this.context = context;
        this.beneficiaries = new ArrayList<>();
        // The sentinel's name is the only thing getItemViewType checks, so it must be set before
        // the footer is ever added.
        footerItem = new Beneficiary();
        footerItem.setName("Footer");
    }

    /**
     * Looks up the row's views once at creation so that binding does not search the layout again
     * for each row.
     */
    private class BeneficiaryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText, acnoText;
        Button verifyButton, deleteButton, sendButton;
        private View itemView;

        private BeneficiaryViewHolder(View itemView) {

            super(itemView);
            this.itemView = itemView;
            sendButton = itemView.findViewById(R.id.sendButton);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            verifyButton = itemView.findViewById(R.id.verifyButton);
            nameText = itemView.findViewById(R.id.recepient_name);
            acnoText = itemView.findViewById(R.id.recepient_acno);
        }
    }

    /**
     * Appends the spinner row at the end and animates only that insertion; calling it twice adds
     * the same sentinel twice.
     */
    public void addFooter() {
        beneficiaries.add(footerItem);
        notifyItemInserted(beneficiaries.size() - 1);
    }

    /**
     * Assumes the footer is the last element. The index before removal equals the size after it:
     * with 5 rows the call removes index 4, then size() is 4, which is the position reported. On
     * an empty list the index is -1 and ArrayList throws.
     */
    public void removeFooter() {
        beneficiaries.remove(beneficiaries.size() - 1);
        notifyItemRemoved(beneficiaries.size());
    }

    /**
     * Drops every row, footer included, and redraws the whole list.
     */
    public void clearItems() {
        beneficiaries.clear();
        notifyDataSetChanged();
    }

    /**
     * Triggers a full rebind of all rows.
     */
    public void refresh(int position) {

        notifyDataSetChanged();
    }

    /**
     * Appends after whatever is already in the list, so the spinner stays last only if
     * removeFooter ran before this call; the whole list is then redrawn.
     */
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
        // Matching is by name, not by identity, so any item whose name equals "Footer" gets the
        // spinner layout; all other rows return type 1.
        if (beneficiary.getName().equals("Footer")) {

            return LOADING;
        } else {

            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around a bare
        // ProgressBar; onBindViewHolder leaves it alone because it is not a BeneficiaryViewHolder.
        if (viewType == LOADING) {
            return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {};
        }
        // The parent is passed only for layout parameters; RecyclerView attaches the view itself,
        // so attaching here would fail.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_view, parent, false);
        return new BeneficiaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Spinner rows fail this check and are shown with nothing bound.
        if (holder instanceof BeneficiaryViewHolder) {

            final BeneficiaryViewHolder viewHolder = (BeneficiaryViewHolder) holder;

            // Replays the show animation on every bind, including when a recycled holder is reused
            // while scrolling.
            Animation rightAnimation = AnimationUtils
                    .loadAnimation(context, R.anim.anim_recycler_item_show);
            viewHolder.itemView
                    .startAnimation(rightAnimation);

            final Beneficiary beneficiary = beneficiaries.get(position);

            // Example: name "Ravi" and mobile "98" give "Ravi - 98"; the line below joins account
            // number and bank name the same way.
            viewHolder.nameText.setText(beneficiary.getName()+" - "+beneficiary.getMobile());
            viewHolder.acnoText.setText(beneficiary.getAccountNo()+" - "+beneficiary.getBankName());
            // Each listener captures the position this row had when it was bound and is replaced
            // on the next bind of the holder.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only opens a confirmation; the delete request is sent after the user chooses
                    // Yes.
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
                    // Must run first: it inflates otpView and sets otpInput and resendOtpText,
                    // which the resendOtp reply writes to and the builder below uses as its custom
                    // view.
                    showOtpDialog(position);
                    // Requests the OTP immediately, without showing progress; the reply may fill
                    // otpInput with an OTP returned by the server.
                    resendOtp(beneficiary.getId());
                    BottomDialog.Builder builder = new BottomDialog.Builder(context);
                    builder.setTitle("Add Beneficiary OTP");
                    builder.setIcon(AppConfig.getAppIcon());
                    // Not cancelable, so the sheet closes only through its cancel button or a
                    // successful submit.
                    builder.setCancelable(false);
                    builder.setCustomView(otpView);
                    otpDialog = builder.build();
                    otpDialog.show();
                }
            });

            // Status 0 shows only Verify; any other value shows Send and Delete. Both branches set
            // all three buttons because a recycled holder keeps the visibility left by its
            // previous row.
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


    /**
     * Reads the row at index ben once, so the beneficiary id is fixed before the dialog appears,
     * then shows a Yes/No dialog. On Yes it checks connectivity, sends the delete request and
     * routes the reply to the host. Any exception while building the dialog is only logged.
     */
    private void confirmDelete(final int ben) {

        try {

            final Beneficiary beneficiary = (Beneficiary) beneficiaries.get(ben);
            final String beneficiaryId = beneficiary.getId();

            AwesomeInfoDialog builder = new AwesomeInfoDialog(context);
            builder.setTitle(AppConfig.getAppName());
            builder.setMessage("Are you sure you want to delete " + beneficiary.getName() + "?");
            builder.setColoredCircle(R.color.dialogInfoBackgroundColor);
            builder.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
            builder.setCancelable(true);
            builder.setPositiveButtonText(context.getString(R.string.dialog_yes_button));
            builder.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
            builder.setPositiveButtonTextColor(R.color.white);
            builder.setNegativeButtonText(context.getString(R.string.dialog_no_button));
            builder.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
            builder.setNegativeButtonTextColor(R.color.white);
            builder.setPositiveButtonClick(new Closure() {
                @Override
                public void exec() {
                    // The null check guards the closure if it ever runs before confirmDialog is
                    // assigned below.
                    if (confirmDialog != null) {
                        confirmDialog.hide();
                    }
                    try {

                        // When offline, the checkinternet message is shown and no request is sent.
                        if (BasePage.isNetworkAvailable(context)) {

                            BasePage.showProgress(context);
                            // Builds the "NDB" request from the stored user id (empty when none is
                            // saved) and this beneficiary's id.
                            String rMobileDelete = XmlRequestBuilder.buildCmRnoCheckRequest("NDB",
                                    new SessionPrefs(context)
                                            .getString(SessionPrefs.KEY_USER_ID, ""),
                                    beneficiaryId);
                            BasePage basePage = new BasePage();
                            // The envelope names "RPA_DeleteBeneficiary", which must match the tag
                            // set on the request below.
                            String soapBody = basePage.buildSoapEnvelope(rMobileDelete,
                                    "RPA_DeleteBeneficiary");
                            ANRequest.PostRequestBuilder request = AndroidNetworking
                                    .post(AppConfig.getBaseUrl() + "DMRService.asmx");
                            request.setContentType("application/soap+xml");
                            // String.getBytes() without an argument encodes with the platform's
                            // default charset.
                            request.addByteBody(soapBody.getBytes());
                            request.setTag("RPA_DeleteBeneficiary");
                            request.setPriority(Priority.HIGH);
                            request.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(tag, response);
                                    // Only a non-empty body is parsed.
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.dismissProgress();
                                            // The JSON payload is embedded in the SOAP response
                                            String cmMsg = response.substring(response.indexOf("{"),
                                                    response.lastIndexOf("}") + 1);
                                            // Example: "<r>{"MRRESP":{"STCODE":0}}</r>" yields
                                            // {"MRRESP":{"STCODE":0}}. Without any brace indexOf
                                            // returns -1, substring throws, and the catch shows
                                            // common_error.
                                            JSONObject JsonData = new JSONObject(cmMsg);
                                            Log.d(tag, JsonData + "");
                                            JSONObject MRRESP = JsonData.getJSONObject("MRRESP");
                                            // STCODE is required: getInt throws when it is
                                            // missing, which lands in the catch below.
                                            int STCODE = MRRESP.getInt("STCODE");

                                            // optInt gives 0 when OTPREQ is absent, so a reply
                                            // without the flag skips the OTP step.
                                            int REQOTP = MRRESP.optInt("OTPREQ");

                                            // This local list shadows the adapter's field, so the
                                            // adapter's rows are left unchanged; the host receives
                                            // the parsed list instead.
                                            ArrayList<Beneficiary> beneficiaries = new ArrayList<>();
                                            if (STCODE == 0) {

                                                // When an OTP is required the host gets an empty
                                                // list, plus the OTP from the reply or an empty
                                                // string.
                                                if (REQOTP == 1) {
                                                    ((PayActionListener)context).onOtpRequested(beneficiaryId, REQOTP, MRRESP.has("OTP")
                                                            ? MRRESP.getString("OTP") : "", beneficiaries);
                                                } else {

                                                    // STMSG may be an array of rows or a single object;
                                                    // for any other value neither branch runs and the
                                                    // host receives an empty list.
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

                                                        // A single object counts as a row only if it has
                                                        // RNO; otherwise the list stays empty.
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
                                                // On a non-zero STCODE, STMSG is shown to the user
                                                // as the message.
                                                BasePage.dismissProgress();
                                                Pay2UBasePage basePage = new Pay2UBasePage();
                                                basePage.showMessage(context, MRRESP.getString("STMSG"));
                                            }

                                        } catch (Exception e) {
                                            // Any parse or field failure falls back to the generic
                                            // common_error message.
                                            e.printStackTrace();
                                            BasePage.dismissProgress();
                                            Pay2UBasePage basePage = new Pay2UBasePage();
                                            basePage.showMessage(context, context.getResources().getString(R.string.common_error));
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError errorResponse) {
                                    // The code and body are logged only when the code is non-zero;
                                    // the detail is always logged.
                                    if (errorResponse.getErrorCode() != 0) {
                                        Log.d(tag, "onError errorCode : " + errorResponse.getErrorCode());
                                        Log.d(tag, "onError errorBody : " + errorResponse.getErrorBody());
                                    }
                                    Log.d(tag, "onError errorDetail : " + errorResponse.getErrorDetail());
                                    // Network failures also close the progress indicator and show
                                    // the generic error.
                                    BasePage.dismissProgress();
                                    Pay2UBasePage basePage = new Pay2UBasePage();
                                    basePage.showMessage(context, context.getResources().getString(R.string.common_error));
                                }
                            });
                        } else {
                            Pay2UBasePage basePage = new Pay2UBasePage();
                            basePage.showMessage(context, context.getResources().getString(R.string.checkinternet));
                        }
                    } catch (Exception e) {
                        // Failures while building or sending the request close the progress
                        // indicator and are only logged.
                        BasePage.dismissProgress();
                        e.printStackTrace();
                    }
                }
            });

            builder.setNegativeButtonClick(new Closure() {
                @Override
                public void exec() {
                    // No just hides the dialog and sends nothing.
                    confirmDialog.hide();
                }
            });
            // Stored before show so the Yes and No closures can hide this dialog.
            confirmDialog = builder;
            confirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the beneficiary OTP with command "NRDBOTP" and an empty OTP value. The reply writes
     * to otpInput and resendOtpText, so showOtpDialog must have run first; if they are null the
     * exception is caught and common_error is shown. Progress is dismissed on any non-empty reply,
     * even when the caller showed none, as on the first call from the verify button.
     */
    private void resendOtp(String m_beneficiaryId) {

        try {

            BasePage basePage = new BasePage();

            String rOTPsend = XmlRequestBuilder.buildCmRnoOtpRequest("NRDBOTP",
                    new SessionPrefs(context)
                            .getString(SessionPrefs.KEY_USER_ID, ""), m_beneficiaryId, "");

            String soapBody = basePage.buildSoapEnvelope(rOTPsend, "RPA_ResendDBOTP");

            ANRequest.PostRequestBuilder request = AndroidNetworking
                    .post(AppConfig.getBaseUrl() + "DMRService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(soapBody.getBytes());
            request.setTag("RPA_ResendDBOTP");
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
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
                            // On success the resend link is disabled for this sheet; the next
                            // Verify click inflates a new sheet with a fresh link.
                            if (STCODE == 0) {

                                resendOtpText.setEnabled(false);
                            }
                            // Always overwrites the input: with the OTP when the reply carries
                            // one, otherwise with empty text.
                            otpInput.setText(MRRESP.has("OTP") ? MRRESP.getString("OTP") : "");
                            // STMSG is toasted for success and failure alike.
                            Toast.makeText(context, MRRESP.getString("STMSG"), Toast.LENGTH_LONG)
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Pay2UBasePage basePage = new Pay2UBasePage();
                            basePage.showMessage(context, context.getResources().getString(R.string.common_error));
                        }
                    }
                }

                @Override
                public void onError(ANError errorResponse) {
                    if (errorResponse.getErrorCode() != 0) {
                        Log.d(tag, "onError errorCode : " + errorResponse.getErrorCode());
                        Log.d(tag, "onError errorBody : " + errorResponse.getErrorBody());
                    }
                    Log.d(tag, "onError errorDetail : " + errorResponse.getErrorDetail());
                    BasePage.dismissProgress();
                    Pay2UBasePage basePage = new Pay2UBasePage();
                    basePage.showMessage(context, context.getResources().getString(R.string.common_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Pay2UBasePage basePage = new Pay2UBasePage();
            basePage.showMessage(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Inflates and wires the OTP sheet's controls but does not show it; the verify click builds
     * and shows the bottom dialog. The view is inflated with a null parent because it becomes that
     * dialog's custom view.
     */
    private void showOtpDialog(final int ben) {

        try {

            // The id is captured once here and used by both the submit and the resend handlers.
            final Beneficiary benData = beneficiaries.get(ben);
            final String beneficiaryId = benData.getId();

            Button otpCancel, otpSubmit;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Replaces the shared fields on every call, so earlier sheets' handlers now read this
            // sheet's widgets.
            otpView = inflater.inflate(R.layout.pay2u_otp_custom_layout, null);
            otpCancel = otpView.findViewById(R.id.bottomDialog_cancel);
            otpSubmit = otpView.findViewById(R.id.bottomDialog_submit);
            otpInput = otpView.findViewById(R.id.benOTP);
            resendOtpText = otpView.findViewById(R.id.resendOTPTxt);


            // Clears the input and dismisses otpDialog, which the verify click assigns after this
            // method returns.
            otpCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otpInput.setText("");
                    otpDialog.dismiss();
                }
            });

            otpSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage basePage = new BasePage();
                    SessionPrefs sessionPrefs = new SessionPrefs(context);
                    String otpValue = otpInput.getText().toString();
                    // A blank input only shows a prompt; no request is sent.
                    if (otpValue.isEmpty() || otpValue.equals("")) {
                        new Pay2UBasePage().showMessage(context, "Kindly Enter OTP");
                        return;
                    }

                    BasePage.showProgress(context);

                    // "NSABOTP" carries the typed OTP with the user id and beneficiary id.
                    String activateBen = XmlRequestBuilder.buildCmRnoOtpRequest("NSABOTP",
                            sessionPrefs.getString(SessionPrefs.KEY_USER_ID, ""), beneficiaryId, otpValue);

                    String soapBody = basePage.buildSoapEnvelope(activateBen, "RPA_SubmitABOTP");

                    ANRequest.PostRequestBuilder request = AndroidNetworking
                            .post(AppConfig.getBaseUrl() + "DMRService.asmx");
                    request.setContentType("application/soap+xml");
                    request.addByteBody(soapBody.getBytes());
                    request.setTag("RPA_SubmitABOTP");
                    request.setPriority(Priority.HIGH);
                    request.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            Log.d(tag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.dismissProgress();
                                    String cmMsg = response.substring(response.indexOf("{"),
                                            response.lastIndexOf("}") + 1);
                                    JSONObject JsonData = new JSONObject(cmMsg);
                                    Log.d(tag, JsonData + "");
                                    JSONObject MRRESP = JsonData.getJSONObject("MRRESP");

                                    // STCODE 0 means the OTP was accepted, and STMSG carries the
                                    // beneficiary list.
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

                                            // Unlike the delete path, there is no RNO check here:
                                            // an object missing any field makes getString throw,
                                            // which shows common_error.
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

                                        // The sheet is cleared and closed before the host receives
                                        // the list.
                                        otpInput.setText("");
                                        otpDialog.dismiss();
                                        ((PayActionListener)context).onBeneficiariesFetched(beneficiaries);

                                    } else {
                                        // On a non-zero STCODE the server message is shown and the
                                        // sheet stays open so the OTP can be entered again.
                                        Pay2UBasePage basePage = new Pay2UBasePage();
                                        basePage.showMessage(context, MRRESP.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Pay2UBasePage basePage = new Pay2UBasePage();
                                    basePage.showMessage(context, context.getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError errorResponse) {
                            if (errorResponse.getErrorCode() != 0) {
                                Log.d(tag, "onError errorCode : " + errorResponse.getErrorCode());
                                Log.d(tag, "onError errorBody : " + errorResponse.getErrorBody());
                            }
                            Log.d(tag, "onError errorDetail : " + errorResponse.getErrorDetail());
                            BasePage.dismissProgress();
                            Pay2UBasePage basePage = new Pay2UBasePage();
                            basePage.showMessage(context, context.getResources().getString(R.string.common_error));
                        }

                    });
                }
            });

            // Shows progress first; the reply handler in resendOtp dismisses it.
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgress(context);
                    resendOtp(beneficiaryId);
                }
            });
        } catch (Exception e) {
            // A failure while inflating or wiring the sheet shows the generic error.
            e.printStackTrace();
            Pay2UBasePage basePage = new Pay2UBasePage();
            basePage.showMessage(context, context.getResources().getString(R.string.common_error));
        }
    }


}
