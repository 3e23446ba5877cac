/*
 * Shows a sender's saved recipients in a RecyclerView and runs the delete and verify actions for
 * each row. All rows live in one list, and a shared sentinel Beneficiary named "Footer" can be
 * appended as the last row; getItemViewType and onBindViewHolder blank its text and hide its
 * buttons. Delete first asks for confirmation in a dialog and then posts a SOAP request, while
 * verify posts straight away. Both pull a JSON object out of the SOAP reply, turn its recipient
 * entries into Beneficiary objects and hand them to the Context, cast to BeneficiaryListener.
 * Progress and error dialogs go through BasePage and KSDBasePage.
 */
package com.solritra.ksdmoneytransfer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.data.AppConfig;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeDialogBuilder;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.solritra.ksdmoneytransfer.KSDBasePage;
import com.solritra.ksdmoneytransfer.SessionPrefs;
import com.solritra.ksdmoneytransfer.listener.BeneficiaryListener;
import com.solritra.ksdmoneytransfer.model.Beneficiary;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import com.solritra.ksdmoneytransfer.R;

public class RecipientListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as the log tag for every Log.d call in the request callbacks.
     */
    private String tag = RecipientListAdapter.class.getSimpleName();
    private Context context;
    /**
     * Backing list for all rows, recipients and the optional footer alike; it starts empty and is
     * changed only through the methods below, each of which notifies the adapter.
     */
    private ArrayList<Beneficiary> items;
    /**
     * One shared sentinel instance. Its recipient name "Footer" is what getItemViewType tests, so
     * any item with that exact name renders as a footer.
     */
    private final Beneficiary footerItem = new Beneficiary();
    /**
     * Holds the most recent confirmation dialog so the Yes and No closures can hide it; it is
     * assigned just before the dialog is shown.
     */
    private AwesomeInfoDialog deleteDialog=null;

    /**
     * The context is kept for loading animations, showing dialogs and reading strings. It is also
     * cast to BeneficiaryListener on send clicks and on replies, so it must implement that
     * interface or those paths throw ClassCastException.
     */
    public RecipientListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        footerItem.setRecipientName("Footer"); // Mark footer
    }

    /**
     * Caches the row's two text views and three buttons, found once when the row layout is
     * inflated, so binding does not search the view tree again.
     */
    private class RecipientViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView accountText;
        Button sendButton;
        Button deleteButton;
        Button verifyButton;
        private View rowView;

        private RecipientViewHolder(View view) {
            super(view);
            this.rowView = view;
            nameText = view.findViewById(R.id.recepient_name);
            accountText = view.findViewById(R.id.recepient_acno);
            sendButton = view.findViewById(R.id.sendButton);
            deleteButton = view.findViewById(R.id.deleteButton);
            verifyButton = view.findViewById(R.id.verifyButton);
        }
    }

    /**
     * The position argument is ignored; every row is rebound, which also replays each row's show
     * animation.
     */
    public void refresh(int position) {
        notifyDataSetChanged();
    }

    /** Every bind plays the row's show animation, so it is always on. */
    public void enableAnimation() {
    }

    /** Rebinding every row replays its show animation. */
    public void startAnimation() {
        notifyDataSetChanged();
    }

    /** The one show animation serves every type: the rows replay it. */
    public void setAnimationType(int type) {
        // The type argument is neither stored nor read; the call only rebinds every row.
        notifyDataSetChanged();
    }

    /**
     * Appends the sentinel and notifies only that new last index; calling it twice puts the same
     * instance in the list twice.
     */
    public void addFooter() {
        items.add(footerItem);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes whatever sits last without checking that it is the footer, so the footer must be the
     * last item; on an empty list remove(-1) throws IndexOutOfBoundsException.
     */
    public void removeFooter() {
        items.remove(items.size() - 1);
        // After removal the size equals the old last index. With five rows and the footer at index
        // 4, the size drops to 4 and position 4 is reported removed.
        notifyItemRemoved(items.size());
    }

    public void clearItems() {
        // Also drops the footer, since it is an ordinary list entry.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after any existing items, so a footer already in the list ends up before the new
     * rows, and removeFooter would then take the last recipient instead.
     */
    public void addItems(ArrayList<Beneficiary> products) {
        items.addAll(products);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same recipient layout; the footer differs only in how
        // onBindViewHolder fills it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksd_item_recycler_view, parent, false);
        return new RecipientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // This check passes for every holder, since onCreateViewHolder creates only
        // RecipientViewHolder.
        if (holder instanceof RecipientViewHolder) {
            RecipientViewHolder userVh = (RecipientViewHolder) holder;

            // Load animation
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            // Loaded and started on each bind, so rows animate again whenever they scroll back
            // into view or the data set changes.
            userVh.rowView.startAnimation(animation);

            // The footer shares the recipient layout, but its text is left blank.
            Beneficiary product = items.get(position);
            // Type 2 comes from getItemViewType's name test on the item at this position.
            final boolean isFooter = getItemViewType(position) == 2;
            // A recipient named X with mobile 123 shows "X - 123"; the account line follows the
            // same pattern with bank name and account number.
            userVh.nameText.setText(isFooter ? "" : product.getRecipientName() + " - " + product.getMobileNo());  // name
            userVh.accountText.setText(isFooter ? "" : product.getBankName() + " - " + product.getAccountNo());  // account

            // Set listeners
            userVh.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // handle delete click
                    confirmDelete(position);
                }
            });
            // The position is captured at bind time and passed to the listener unchanged; the cast
            // throws if the context does not implement BeneficiaryListener.
            userVh.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // handle send click
                    ((BeneficiaryListener) context).onSendClick(position);
                }
            });
            // Uses the Beneficiary captured at bind time, so the request carries that item's
            // recipient id without looking the position up again on click.
            userVh.verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifyBeneficiary(product.getRecipientId());
                }
            });
            // All three buttons are reset on every bind: visible for recipients, hidden for the
            // footer. This undoes any state that a recycled view may carry from elsewhere.
            int buttonVisibility = isFooter ? View.GONE : View.VISIBLE;
            userVh.sendButton.setVisibility(buttonVisibility);
            userVh.deleteButton.setVisibility(buttonVisibility);
            userVh.verifyButton.setVisibility(buttonVisibility);
        }
    }

    /**
     * Any item whose recipient name equals "Footer" counts as the footer. Because equals is called
     * on the name, every item needs a non-null recipient name.
     */
    @Override
    public int getItemViewType(int position) {
        // 2 = footer row, 1 = recipient row
        return items.get(position).getRecipientName().equals("Footer") ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        // Counts the footer as well when it is present.
        return items.size();
    }

    /**
     * Builds and shows a Yes/No dialog naming the recipient; only Yes sends the delete request,
     * and the outcome reaches the context through onDeleteResponse. If building the dialog throws,
     * the exception is printed and no dialog appears.
     */
    private void confirmDelete(final int position) {
        try {
            final Beneficiary product=items.get(position);
            // The recipient number is kept only to be passed back to the listener, while the
            // recipient id goes into the request.
            final String sendId=product.getRecipientNo();
            final String accNo=product.getRecipientId();
            // Built through the base builder type, so each AwesomeInfoDialog-specific setter below
            // needs the cast.
            AwesomeDialogBuilder db = new AwesomeInfoDialog(context);

            db.setTitle(AppConfig.getAppName());
            ((AwesomeInfoDialog)db).setMessage("Are you sure you want to delete "+product.getRecipientName()+"?");
            ((AwesomeInfoDialog)db).setColoredCircle(R.color.dialogInfoBackgroundColor);
            ((AwesomeInfoDialog)db).setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
            ((AwesomeInfoDialog)db).setCancelable(true);


            ((AwesomeInfoDialog)db).setPositiveButtonText(context.getString(R.string.dialog_yes_button));
            ((AwesomeInfoDialog)db).setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
            ((AwesomeInfoDialog)db).setPositiveButtonTextColor(R.color.white);

            ((AwesomeInfoDialog)db).setNegativeButtonText(context.getString(R.string.dialog_no_button));
            ((AwesomeInfoDialog)db).setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
            ((AwesomeInfoDialog)db).setNegativeButtonTextColor(R.color.white);
            ((AwesomeInfoDialog)db).setPositiveButtonClick(new Closure() {
                @Override
                public void exec() {
                    // Hides the dialog before any network work, so it is gone even when the
                    // network check fails.
                    if(deleteDialog!=null)deleteDialog.hide();
                    try {
                        // Without a connection only the no-internet dialog is shown, and the
                        // progress spinner is never started.
                        if (BasePage.isNetworkAvailable(context)) {
                            BasePage.showProgress(context);
                            // The sender id comes from SessionPrefs and falls back to an empty
                            // string when none is stored. The request body is then wrapped in a
                            // SOAP envelope named after the delete operation.
                            String CMRXML = XmlRequestBuilder.buildCmRnoRequest("KDB", new SessionPrefs(context).getString(SessionPrefs.KEY_SENDER, ""),accNo);
                            String CMRXMLRequest = new BasePage().buildSoapEnvelope(CMRXML, "KSD_DeleteBeneficiary");
                            // verifyBeneficiary posts to this same service endpoint; the tag set
                            // below identifies this request to the networking library.
                            ANRequest.PostRequestBuilder soapRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                            soapRequest.setContentType("application/soap+xml");
                            soapRequest.addByteBody(CMRXMLRequest.getBytes());
                            soapRequest.setTag("KSD_DeleteBeneficiary");
                            soapRequest.setPriority(Priority.HIGH);
                            soapRequest.build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onError(ANError anError) {
                                            // A nonzero code means the server answered with an
                                            // error status, so its body is logged too; code 0 has
                                            // only the detail to log.
                                            if (anError.getErrorCode() != 0) {
                                                // received error from server
                                                Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                            } else {
                                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            // Every transport error ends in the same generic error
                                            // dialog, whatever the code.
                                            BasePage.dismissProgress();
                                            new KSDBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(tag, response);
                                            // The progress spinner is dismissed first, so an
                                            // empty body does not leave it on screen.
                                            BasePage.dismissProgress();
                                            // An empty body ends here, with no dialog and no
                                            // listener call.
                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.dismissProgress();
                                                    // Takes the text from the first "{" to the last "}",
                                                    // which pulls the JSON object out of the surrounding
                                                    // SOAP XML. If the reply has no "{", the index is
                                                    // -1, substring throws, and the catch below shows
                                                    // the generic error.
                                                    JSONObject reader = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                    Log.d(tag, "" + reader);
                                                    // All fields are read from the MRRESP object. A
                                                    // missing key makes getJSONObject or getInt throw,
                                                    // which also ends in the generic error dialog.
                                                    JSONObject obj = reader.getJSONObject("MRRESP");
                                                    int stcode = obj.getInt("STCODE");
                                                    final ArrayList<Beneficiary> benelist = new ArrayList<>();
                                                    // STCODE 0 means the server accepted the delete;
                                                    // what follows depends on whether the reply carries
                                                    // OTPREQ.
                                                    if (stcode == 0) {
                                                        // With OTPREQ present, any recipients are in STMSG;
                                                        // without it they are in RECP.
                                                        if(obj.has("OTPREQ")) {
                                                            //check otp req
                                                            int OTPREQ=obj.getInt("OTPREQ");
                                                            // OTPREQ 1 hands back the OTP, or an empty string
                                                            // when it is absent, together with an empty list.
                                                            if(OTPREQ==1){
                                                                ((BeneficiaryListener) context).onDeleteResponse(sendId,OTPREQ,obj.has("OTP") ? obj.getString("OTP") : "",benelist);
                                                            }else {
                                                                // STMSG may be an array of recipients or a single
                                                                // one. Any other type, such as a plain message
                                                                // string, leaves the list empty, and the listener is
                                                                // still called with this OTPREQ value.
                                                                Object stmsgObj = obj.get("STMSG");
                                                                if (stmsgObj instanceof JSONArray) {
                                                                    // STMSG is an array
                                                                    JSONArray stmsgArray = obj.getJSONArray("STMSG");
                                                                    for (int i = 0; i < stmsgArray.length(); i++) {
                                                                        JSONObject p_obj = stmsgArray.getJSONObject(i);
                                                                        Beneficiary bean = new Beneficiary();
                                                                        bean.setRecipientNo(p_obj.getString("RNO"));
                                                                        bean.setRecipientId(p_obj.getString("RID"));
                                                                        bean.setRecipientName(p_obj.getString("RNM"));
                                                                        bean.setMobileNo(p_obj.getString("RMNO"));
                                                                        bean.setBankName(p_obj.getString("RBNM"));
                                                                        bean.setIfsc(p_obj.getString("RIFSC"));
                                                                        bean.setAccountNo(p_obj.getString("RACNO"));
                                                                        bean.setAccountStatus(p_obj.getInt("ASTATUS"));
                                                                        benelist.add(bean);
                                                                    }
                                                                } else if (stmsgObj instanceof JSONObject) {
                                                                    // STMSG is an object
                                                                    JSONObject p_obj = obj.getJSONObject("STMSG");
                                                                    // Process single object
                                                                    if(p_obj.has("RNO")) {
                                                                        // A single object without RNO adds nothing, so the
                                                                        // listener receives an empty list.
                                                                        Beneficiary bean = new Beneficiary();
                                                                        bean.setRecipientNo(p_obj.getString("RNO"));
                                                                        bean.setRecipientId(p_obj.getString("RID"));
                                                                        bean.setRecipientName(p_obj.getString("RNM"));
                                                                        bean.setMobileNo(p_obj.getString("RMNO"));
                                                                        bean.setBankName(p_obj.getString("RBNM"));
                                                                        bean.setIfsc(p_obj.getString("RIFSC"));
                                                                        bean.setAccountNo(p_obj.getString("RACNO"));
                                                                        bean.setAccountStatus(p_obj.getInt("ASTATUS"));
                                                                        benelist.add(bean);
                                                                    }
                                                                }

                                                                ((BeneficiaryListener) context).onDeleteResponse(sendId,OTPREQ,obj.has("OTP") ? obj.getString("OTP") : "",benelist);
                                                            }
                                                        }else {
                                                            // throws if STMSG is missing
                                                            obj.getString("STMSG");

                                                            // RECP must be present, since get throws when it is
                                                            // missing. It may be an array or a single object,
                                                            // and the listener receives OTPREQ 0 on this path.
                                                            Object stmsgObj = obj.get("RECP");
                                                            if (stmsgObj instanceof JSONArray) {
                                                                // RECP is an array
                                                                JSONArray stmsgArray = obj.getJSONArray("RECP");
                                                                for (int i = 0; i < stmsgArray.length(); i++) {
                                                                    JSONObject p_obj = stmsgArray.getJSONObject(i);
                                                                    Beneficiary bean = new Beneficiary();
                                                                    bean.setRecipientNo(p_obj.getString("RNO"));
                                                                    bean.setRecipientId(p_obj.getString("RID"));
                                                                    bean.setRecipientName(p_obj.getString("RNM"));
                                                                    bean.setMobileNo(p_obj.getString("RMNO"));
                                                                    bean.setBankName(p_obj.getString("RBNM"));
                                                                    bean.setIfsc(p_obj.getString("RIFSC"));
                                                                    bean.setAccountNo(p_obj.getString("RACNO"));
                                                                    bean.setAccountStatus(p_obj.getInt("ASTATUS"));
                                                                    benelist.add(bean);
                                                                }
                                                            } else if (stmsgObj instanceof JSONObject) {
                                                                // RECP is an object
                                                                JSONObject p_obj = obj.getJSONObject("RECP");
                                                                // Process single object
                                                                if(p_obj.has("RNO")) {
                                                                    Beneficiary bean = new Beneficiary();
                                                                    bean.setRecipientNo(p_obj.getString("RNO"));
                                                                    bean.setRecipientId(p_obj.getString("RID"));
                                                                    bean.setRecipientName(p_obj.getString("RNM"));
                                                                    bean.setMobileNo(p_obj.getString("RMNO"));
                                                                    bean.setBankName(p_obj.getString("RBNM"));
                                                                    bean.setIfsc(p_obj.getString("RIFSC"));
                                                                    bean.setAccountNo(p_obj.getString("RACNO"));
                                                                    bean.setAccountStatus(p_obj.getInt("ASTATUS"));
                                                                    benelist.add(bean);
                                                                }
                                                            }

                                                            ((BeneficiaryListener) context).onDeleteResponse(sendId,0,obj.has("OTP") ? obj.getString("OTP") : "",benelist);
                                                        }
                                                    } else {
                                                        // STCODE 1 with a message containing "deleted
                                                        // successfully" is still reported to the listener as
                                                        // a completed delete, with OTPREQ 0 and an empty
                                                        // list.
                                                        if(stcode==1){
                                                            // Lowercased with Locale.ROOT so the match ignores
                                                            // case without depending on the device language;
                                                            // "Recipient Deleted Successfully" matches.
                                                            if(obj.getString("STMSG").toLowerCase(Locale.ROOT).contains("deleted successfully")){
                                                                ((BeneficiaryListener) context).onDeleteResponse(sendId,0,obj.has("OTP") ? obj.getString("OTP") :"",benelist);
                                                            }
                                                        }
                                                        BasePage.dismissProgress();
                                                        // Shown for every nonzero code with the server's own
                                                        // message, including right after the success
                                                        // callback above.
                                                        new KSDBasePage().showErrorDialog(context,obj.getString("STMSG"));

                                                    }

                                                } catch (Exception e) {
                                                    // Catches JSON errors and missing keys anywhere in
                                                    // the parse, as well as exceptions thrown by the
                                                    // listener, and falls back to the generic error
                                                    // text.
                                                    e.printStackTrace();
                                                    BasePage.dismissProgress();
                                                    new KSDBasePage().showErrorDialog(context,context.getResources().getString(R.string.common_error));
                                                }
                                            }
                                        }
                                    });
                        } else {
                            // No progress was shown on this path, so there is nothing to dismiss.
                            new KSDBasePage().showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                        }
                    } catch (Exception ex) {
                        // Covers failures while building or sending the request; it only dismisses
                        // the spinner and shows no dialog.
                        BasePage.dismissProgress();
                        ex.printStackTrace();
                    }

                }
            });

            ((AwesomeInfoDialog)db).setNegativeButtonClick(new Closure() {
                @Override
                public void exec() {
                    // deleteDialog is assigned before show, so it is non-null by the time this
                    // button can be pressed.
                    deleteDialog.hide();
                }
            });
            // Stored before show so the closures above find it; a later confirmDelete call
            // replaces it.
            deleteDialog=(AwesomeInfoDialog) db;
            ((AwesomeInfoDialog) db).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the verify request at once, with no confirmation, for the given recipient id. On
     * STCODE 0 it shows a success dialog and passes the recipients parsed from STMSG to
     * onVerifyResponse; otherwise it shows the server's message or the generic error.
     */
    private void verifyBeneficiary(final String accno) {
        try {
            // Shown before the request is built, so the outer catch below dismisses it if building
            // fails.
            BasePage.showProgress(context);
            // Same sender lookup and envelope steps as the delete path, with the verify operation
            // name.
            String CRMXML = XmlRequestBuilder.buildBidRequest("KVB", new SessionPrefs(context).getString(SessionPrefs.KEY_SENDER,""), accno);
            String CRMXMLRequest = new BasePage().buildSoapEnvelope(CRMXML, "KSD_VerifyBeneficiary");
            ANRequest.PostRequestBuilder soapRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
            soapRequest.setContentType("application/soap+xml");
            soapRequest.addByteBody(CRMXMLRequest.getBytes());
            soapRequest.setTag("KSD_VerifyBeneficiary");
            soapRequest.setPriority(Priority.HIGH);
            soapRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                       Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                       Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                       Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.dismissProgress();
                    new KSDBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    Log.d(tag, response);
                    // As in the delete path, the spinner is dismissed before an empty body is skipped.
                    BasePage.dismissProgress();
                    if (!response.isEmpty()) {
                        try {
                            BasePage.dismissProgress();
                            // Same extraction as the delete path: the first "{" to the last "}" of
                            // the SOAP text.
                            JSONObject reader = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d(tag, "" + reader);
                            JSONObject obj = reader.getJSONObject("MRRESP");
                            int stcode = obj.getInt("STCODE");
                            final ArrayList<Beneficiary> benelist = new ArrayList<>();
                            // Only STCODE 0 counts as success; every other code shows STMSG as an
                            // error.
                            if (stcode == 0) {
                                // MSG is read before the dialog is built, so a reply without MSG
                                // throws first and ends in the generic error dialog instead of the
                                // success one.
                                new KSDBasePage().showSuccessDialog(context,"Beneficiary Verified Succesfully\n"+obj.getString("MSG"));
                                benelist.clear();
                                Object stmsgObj = obj.get("STMSG");
                                // As in the delete path, STMSG may be an array or one object; any
                                // other type leaves the list empty while the listener is still
                                // called.
                                if (stmsgObj instanceof JSONArray) {
                                    // STMSG is an array
                                    JSONArray stmsgArray = obj.getJSONArray("STMSG");
                                    for (int i = 0; i < stmsgArray.length(); i++) {
                                        JSONObject p_obj = stmsgArray.getJSONObject(i);
                                        Beneficiary bean = new Beneficiary();
                                        bean.setRecipientNo(p_obj.getString("RNO"));
                                        bean.setRecipientId(p_obj.getString("RID"));
                                        bean.setRecipientName(p_obj.getString("RNM"));
                                        bean.setMobileNo(p_obj.getString("RMNO"));
                                        bean.setBankName(p_obj.getString("RBNM"));
                                        bean.setIfsc(p_obj.getString("RIFSC"));
                                        bean.setAccountNo(p_obj.getString("RACNO"));
                                        bean.setAccountStatus(p_obj.getInt("ASTATUS"));
                                        benelist.add(bean);
                                    }
                                } else if (stmsgObj instanceof JSONObject) {
                                    // STMSG is an object
                                    JSONObject p_obj = obj.getJSONObject("STMSG");
                                    // Unlike the delete path there is no RNO check, so a single
                                    // object missing any of these keys throws and ends in the
                                    // generic error dialog.
                                    Beneficiary bean = new Beneficiary();
                                    bean.setRecipientNo(p_obj.getString("RNO"));
                                    bean.setRecipientId(p_obj.getString("RID"));
                                    bean.setRecipientName(p_obj.getString("RNM"));
                                    bean.setMobileNo(p_obj.getString("RMNO"));
                                    bean.setBankName(p_obj.getString("RBNM"));
                                    bean.setIfsc(p_obj.getString("RIFSC"));
                                    bean.setAccountNo(p_obj.getString("RACNO"));
                                    bean.setAccountStatus(p_obj.getInt("ASTATUS"));
                                    benelist.add(bean);
                                }

                                ((BeneficiaryListener) context).onVerifyResponse(benelist);
                                BasePage.dismissProgress();
                            } else {
                                BasePage.dismissProgress();
                                new KSDBasePage().showErrorDialog(context, obj.getString("STMSG"));
                            }

                        } catch (Exception e) {
                            // Any parse failure, including one thrown by the listener, dismisses
                            // the spinner and shows the generic error.
                            BasePage.dismissProgress();
                            e.printStackTrace();
                            new KSDBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // Failures while building or sending the request land here.
            BasePage.dismissProgress();
            ex.printStackTrace();
            new KSDBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }
}
