/*
 * Runs a two-step fund settlement screen: on creation it requests the agent's bank list and fills
 * a bank spinner through parseBankList, and pairs payment-mode names with their ids from two
 * string-array resources. On submit it validates the form, sends a request with method "8" through
 * sendPaymentConfirmation, and shows the returned charge in a yes/no dialog. Choosing yes runs
 * SettlementConfirmListener, which sets method to "9" and resends the saved amount, mode id and
 * bank id via sendSettlementRequest and sendSettlementTransfer. The fields bankId,
 * settlementAmount, paymentModeId, paymentMode and method carry state between these steps, so they
 * must be set before the dialog's listener reads them.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;

import com.nornenix.adapter.BankSpinnerAdapter;
import com.nornenix.adapter.StatusSpinnerAdapter;
import com.nornenix.callback.ResponseCallback;
import com.nornenix.transaction.AppConfig;
import com.nornenix.transaction.BankItem;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.appcompat.app.ActionBar;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * Holds the form state shared by the quote request, the confirmation dialog and the transfer
 * request; findCachedView memoizes view lookups for all of them.
 */
public final class NPAepsFundsettlemnt extends MainActivity {
    /**
     * Rebuilt from scratch on each successful parseBankList and wrapped by bankAdapter; when the
     * reply holds an array, index 0 is a "Select" placeholder with id 0.
     */
    private ArrayList<BankItem> bankList;
    private BankSpinnerAdapter bankAdapter;
    /**
     * bankName and bankId are set together by the bank spinner's selection listener; bankId stays
     * 0 until a real bank is picked, and 0 is what the submit check rejects.
     */
    private String bankName = "";
    private int bankId;
    /**
     * These three are captured on each submit click and read later by the confirmation dialog text
     * and by SettlementConfirmListener.
     */
    private String settlementAmount;
    private String paymentModeId;
    private String paymentMode;
    /**
     * Maps each payment-mode name to the id at the same index of the id array; filled in onCreate.
     */
    private HashMap<String, String> paymentModeMap;
    // "8" asks the server for the charge; after confirmation the request is sent again with "9".
    private String method = "8";
    /**
     * Cache used by findCachedView, keyed by view id; only views that were found are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Encodes the UTF-8 bytes of the text; flag 0 is Base64.DEFAULT, which pads with '=' and
     * inserts line breaks, ending the output with a newline, so "ab" becomes "YWI=" followed by a
     * newline.
     */
    public final String encodeBase64(String encodeMe) {
        Intrinsics.checkNotNullParameter(encodeMe, "encodeMe");
        byte[] bytes = encodeMe.getBytes(kotlin.text.Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");

        return Base64.encodeToString(bytes, 0);
    }

    /**
     * Lets the superclass handle back first, then opens the home page with a slide-right
     * transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, NPHomePage.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npaepssettlement);

        // Color.parseColor throws IllegalArgumentException if the configured theme colour is not a
        // valid colour string.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(AppConfig.getThemeColor()));
        ActionBar actionBar = getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        Intrinsics.checkNotNullExpressionValue(actionBar, "supportActionBar!!");
        actionBar.setBackgroundDrawable(colorDrawable);

        paymentModeMap = new HashMap();
        String[] nppaymentmode = getResources().getStringArray(R.array.np_paymentmode);
        Intrinsics.checkNotNullExpressionValue(nppaymentmode, "resources.getStringArray(R.array.np_paymentmode)");
        // Mode names and ids are two parallel arrays; the id array must be at least as long as the
        // name array, or the loop below throws ArrayIndexOutOfBoundsException.
        String[] nppaymentID = this.getResources().getStringArray(R.array.np_paymentid);
        Intrinsics.checkNotNullExpressionValue(nppaymentID, "resources.getStringArray(R.array.np_paymentid)");
        int i = 0;
        int length = nppaymentmode.length;
        // The spinner gets a copy of the same names, so spinner position i and map key
        // nppaymentmode[i] describe the same mode.
        ArrayList<String> paymentmodelist = new ArrayList(Arrays.asList(Arrays.copyOf(nppaymentmode, nppaymentmode.length)));

        try {
            // The reply is handed to parseBankList, which fills the bank spinner; an exception
            // thrown while issuing the call is printed and the screen continues without a bank
            // list.
            callWebService("<REQTYPE>NPWAGABL</REQTYPE>", "NPWA_GetAgentBankList", "AppService.asmx", this, new ResponseCallback() {
                @Override
                public void onResponse(JSONObject jsonObject) throws JSONException {
                    Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
                    ResponseCallback.DefaultImpls.onResponse(this, jsonObject);
                    NPAepsFundsettlemnt.callParseBankList(NPAepsFundsettlemnt.this, jsonObject);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pairs names with ids by index; if a name appears twice, the later id replaces the
        // earlier one, e.g. names [A, B, A] with ids [1, 2, 3] map A to 3.
        while (i < length) {
            HashMap<String, String> map = paymentModeMap;
            Intrinsics.checkNotNull(map);
            String mode = nppaymentmode[i];
            Intrinsics.checkNotNullExpressionValue(mode, "nppaymentmode[i]");
            String modeId = nppaymentID[i];
            Intrinsics.checkNotNullExpressionValue(modeId, "nppaymentID[i]");

            map.put(mode, modeId);
            ++i;
        }

        StatusSpinnerAdapter transfermodeadapter = new StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, paymentmodelist);

        Spinner paymentModeSpinner = (Spinner) this.findCachedView(R.id.sp_nppaymentmode);
        Intrinsics.checkNotNull(paymentModeSpinner);
        paymentModeSpinner.setAdapter(transfermodeadapter);
        ((Spinner) this.findCachedView(R.id.sp_npbanklist)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int position, long id) {
                // Reads the bank from bankAdapter by position; picking the "Select" placeholder
                // stores id 0, which submit treats as no bank chosen.
                ArrayAdapter adapter = NPAepsFundsettlemnt.this.getBankAdapter();
                Intrinsics.checkNotNull(adapter);
                Object item = adapter.getItem(position);
                Intrinsics.checkNotNull(item);
                Intrinsics.checkNotNullExpressionValue(item, "npbankadapter!!.getItem(position)!!");
                BankItem bankItem = (BankItem) item;
                NPAepsFundsettlemnt.this.setBankName(bankItem.getBankName());
                NPAepsFundsettlemnt.this.setBankId(bankItem.getBankId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ((Button) this.findCachedView(R.id.btn_fundnpsettsumbit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                // Fields are captured before validation so the confirmation dialog and the "9"
                // request reuse exactly these values.
                // Every submit starts at the charge quote, also after a failed transfer left "9".
                NPAepsFundsettlemnt.this.method = "8";
                NPAepsFundsettlemnt.this.settlementAmount = ((EditText) NPAepsFundsettlemnt.this.findCachedView(R.id.edt_npsettamt)).getText().toString();
                Spinner modeSpinner = (Spinner) NPAepsFundsettlemnt.this.findCachedView(R.id.sp_nppaymentmode);
                Intrinsics.checkNotNull(modeSpinner);
                NPAepsFundsettlemnt.this.paymentMode = modeSpinner.getSelectedItem().toString();
                HashMap modeMap = NPAepsFundsettlemnt.this.paymentModeMap;
                Intrinsics.checkNotNull(modeMap);
                NPAepsFundsettlemnt.this.paymentModeId = (String) modeMap.get(NPAepsFundsettlemnt.this.paymentMode);

                try {
                    // Checks run in the order bank, amount, account number, payment mode; the
                    // first failure shows its message, moves focus and stops, so no request is
                    // sent.
                    if (NPAepsFundsettlemnt.this.bankId == 0) {
                        NPAepsFundsettlemnt activity = NPAepsFundsettlemnt.this;
                        activity.showMessage(activity, "Please Select Bank", R.drawable.nperror);
                        ((AutoCompleteTextView) NPAepsFundsettlemnt.this.findCachedView(R.id.bankList)).requestFocus();
                    } else if (Intrinsics.areEqual(((EditText) NPAepsFundsettlemnt.this.findCachedView(R.id.edt_npsettamt)).getText().toString(), "")) {
                        NPAepsFundsettlemnt activity = NPAepsFundsettlemnt.this;
                        activity.showMessage(activity, "Please Enter Settlement Amount", R.drawable.nperror);
                        ((EditText) NPAepsFundsettlemnt.this.findCachedView(R.id.edt_npsettamt)).requestFocus();
                    } else if (Intrinsics.areEqual(((EditText) NPAepsFundsettlemnt.this.findCachedView(R.id.edt_npaccountno)).getText().toString(), "")) {
                        NPAepsFundsettlemnt activity = NPAepsFundsettlemnt.this;
                        activity.showMessage(activity, "Please Enter Account No", R.drawable.nperror);
                        ((EditText) NPAepsFundsettlemnt.this.findCachedView(R.id.edt_npaccountno)).requestFocus();
                    } else if (((Spinner) NPAepsFundsettlemnt.this.findCachedView(R.id.sp_nppaymentmode)).getSelectedItemPosition() == 0) {
                        // Position 0 of the payment-mode spinner counts as no mode chosen.
                        NPAepsFundsettlemnt activity = NPAepsFundsettlemnt.this;
                        activity.showMessage(activity, "Please Select Payment Mode", R.drawable.nperror);
                        ((Spinner) NPAepsFundsettlemnt.this.findCachedView(R.id.sp_nppaymentmode)).requestFocus();
                    } else {

                        // Carries session id, app key, method, bank id, amount and mode id;
                        // sendSettlementRequest builds the same keys again for the transfer step.
                        JSONObject requestData = new JSONObject();

                        try {
                            requestData.put("SSNID", AppConfig.getSessionId());
                            requestData.put("ASKEY", AppConfig.getAppKey());
                            requestData.put("Method", NPAepsFundsettlemnt.this.method);
                            requestData.put("BKID", NPAepsFundsettlemnt.this.bankId);
                            requestData.put("SAMT", NPAepsFundsettlemnt.this.settlementAmount);
                            requestData.put("TRMD", NPAepsFundsettlemnt.this.paymentModeId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String json = requestData.toString();
                        Intrinsics.checkNotNullExpressionValue(json, "jsonRequestDataObj.toString()");
                        String encodedRequestdata = NPAepsFundsettlemnt.this.encodeBase64(json);
                        // CData is URL-encoded, so '+', '/', '=' and line breaks in the Base64 text
                        // are escaped in the URL.
                        String encodedQueryData = "&Method=" + NPAepsFundsettlemnt.this.method + "&CData=" + Uri.encode(encodedRequestdata);
                        Intrinsics.checkNotNull(encodedRequestdata);
                        // The encoded JSON travels both inside the query string as CData and as
                        // the request body.
                        NPAepsFundsettlemnt.this.sendPaymentConfirmation(encodedQueryData, encodedRequestdata);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Public static forwarder so SettlementConfirmListener, a separate class, can start the
     * private transfer step.
     */
    public static final void callSendSettlementRequest(NPAepsFundsettlemnt fundsettlemnt, String settlementAmount, String paymentmode, int bankid) {
        fundsettlemnt.sendSettlementRequest(settlementAmount, paymentmode, bankid);
    }

    /**
     * Forwarder used by the bank-list callback to reach parseBankList.
     */
    public static final void callParseBankList(NPAepsFundsettlemnt fundsettlemnt, JSONObject jsonObject) {
        fundsettlemnt.parseBankList(jsonObject);
    }

    /**
     * Posts the charge-quote request and, on a JSON reply carrying a charge, shows the
     * confirmation dialog whose yes button starts the transfer step.
     */
    private final void sendPaymentConfirmation(String encodedQueryData, String encodedRequestdata) {
        onBackPressed2(this);
        String url = "https://api.fundservice.example/NPWAPI/AEPS1Service.ashx?" + encodedQueryData;

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.setPriority(Priority.MEDIUM);
        request.setContentType("application/text");
        request.addStringBody(encodedRequestdata);
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                Intrinsics.checkNotNullParameter(error, "error");

                NPAepsFundsettlemnt activity = NPAepsFundsettlemnt.this;
                activity.closeProgressDialog();
                String errorDetail = error.getErrorDetail();
                Intrinsics.checkNotNullExpressionValue(errorDetail, "error.errorDetail");
                String message = "Anerror" + errorDetail;
                int iconId = R.drawable.nperror;
                activity.showMessage(activity, message, iconId);
            }

            @Override
            public void onResponse(String sRresponse) {
                try {
                    Intrinsics.checkNotNullParameter(sRresponse, "sRresponse");
                    // Only a body starting with "{" is parsed; any other reply is ignored.
                    if (sRresponse.startsWith("{")) {
                        NPAepsFundsettlemnt activity = NPAepsFundsettlemnt.this;
                        activity.closeProgressDialog();
                        JSONObject response = new JSONObject(sRresponse);
                        // Replies without a "Success" key produce no message.
                        if (response.has("Success")) {
                            String message;
                            // The dialog appears only while method is "8" and Success is not
                            // "null"; Android's getString turns a JSON null into the text "null",
                            // so a JSON null and the string "null" both count as no charge.
                            // Otherwise the Error text is shown unless it is also "null"; a
                            // missing Error key throws JSONException, which is rethrown unchecked.
                            if (!NPAepsFundsettlemnt.this.getMethod().equals("8") || Intrinsics.areEqual(response.getString("Success"), "null")) {
                                if (!Intrinsics.areEqual(response.getString("Error"), "null")) {
                                    activity = NPAepsFundsettlemnt.this;
                                    activity.showMessage(activity, response.getString("Error"), R.drawable.nperror);
                                }
                            } else {
                                // trimIndent drops the first and last blank lines and the smallest
                                // indent of 12 spaces, leaving "Transaction Confirmation" and
                                // "Amount" one space in, "Charge" two, and mode and bank flush
                                // left; the charge shown is the Success value.
                                message = StringsKt.trimIndent("\n             Transaction Confirmation\n            Transaction Mode : " + NPAepsFundsettlemnt.this.getPaymentMode() + "\n            Bank Name : " + NPAepsFundsettlemnt.this.getBankName() + "\n             Amount : " + NPAepsFundsettlemnt.this.getSettlementAmount() + "\n              Charge : " + response.getString("Success") + "\n            ");
                                AwesomeInfoDialog dialog = new AwesomeInfoDialog(NPAepsFundsettlemnt.this);
                                int colorId;
                                dialog.setTitle(R.string.app_name);
                                dialog = dialog.setMessage(message);
                                colorId = R.color.dialogInfoBackgroundColor;
                                dialog = dialog.setColoredCircle(colorId);
                                int iconId = R.drawable.ic_dialog_info;
                                colorId = R.color.white;
                                dialog = dialog.setDialogIconAndColor(iconId, colorId);
                                // Cancelable, so dismissing it by back or an outside tap does not
                                // run the yes handler.
                                dialog = dialog.setCancelable(true);
                                String yesText = NPAepsFundsettlemnt.this.getString(R.string.dialog_yes_button);
                                dialog.setPositiveButtonText(yesText);
                                dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                                dialog.setPositiveButtonTextColor(R.color.white);
                                dialog.setNegativeButtonText(NPAepsFundsettlemnt.this.getString(R.string.dialog_no_button));
                                dialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                                colorId = R.color.white;
                                dialog.setNegativeButtonTextColor(colorId);
                                // Yes runs SettlementConfirmListener, which switches method to "9"
                                // and resends the saved values.
                                dialog.setPositiveButtonClick(new SettlementConfirmListener(NPAepsFundsettlemnt.this));
                                dialog.setNegativeButtonClick(new SettlementCancelListener());
                                dialog.show();
                            }
                        }
                    }
                } catch (Throwable thrown) {
                    // JSON errors propagate unchecked.
                    throw rethrow(thrown);
                }
            }

            // Throws any Throwable without declaring it, so JSONException leaves onResponse() as an
            // unchecked throw.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    /**
     * Posts the transfer request built by sendSettlementRequest; on success it resets the form for
     * the next settlement.
     */
    private final void sendSettlementTransfer(String encodedQueryData, String encodedRequestdata) {
        onBackPressed2(this);
        String url = "https://api.fundservice.example/NPWAPI/AEPS1Service.ashx?" + encodedQueryData;

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.setPriority(Priority.MEDIUM);
        request.setContentType("application/text");
        request.addStringBody(encodedRequestdata);
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                Intrinsics.checkNotNullParameter(error, "error");

                NPAepsFundsettlemnt activity = NPAepsFundsettlemnt.this;
                activity.closeProgressDialog();
                String errorDetail = error.getErrorDetail();
                Intrinsics.checkNotNullExpressionValue(errorDetail, "error.errorDetail");
                String message = "Anerror" + errorDetail;
                int iconId = R.drawable.nperror;
                activity.showMessage(activity, message, iconId);
            }

            @Override
            public void onResponse(String sRresponse) {
                try {
                    Intrinsics.checkNotNullParameter(sRresponse, "sRresponse");
                    if (sRresponse.startsWith("{")) {
                        NPAepsFundsettlemnt activity = NPAepsFundsettlemnt.this;
                        activity.closeProgressDialog();
                        JSONObject response = new JSONObject(sRresponse);
                        if (response.has("Success")) {
                            // A non-"null" Success while method is "9" means the transfer went
                            // through: method returns to "8" and amount, account number and
                            // payment mode are cleared, while the bank selection is kept.
                            if (NPAepsFundsettlemnt.this.getMethod().equals("9") && !Intrinsics.areEqual(response.getString("Success"), "null")) {
                                NPAepsFundsettlemnt.this.setMethod("8");
                                ((EditText) NPAepsFundsettlemnt.this.findCachedView(R.id.edt_npsettamt)).setText("");
                                ((EditText) NPAepsFundsettlemnt.this.findCachedView(R.id.edt_npaccountno)).setText("");
                                ((Spinner) NPAepsFundsettlemnt.this.findCachedView(R.id.sp_nppaymentmode)).setSelection(0);
                            } else if (!Intrinsics.areEqual(response.getString("Error"), "null")) {
                                // Any other reply with a non-"null" Error shows that text; method
                                // stays "9" until the next submit click resets it.
                                activity = NPAepsFundsettlemnt.this;
                                activity.showMessage(activity, response.getString("Error"), R.drawable.nperror);
                            }
                        }
                    }
                } catch (Throwable thrown) {
                    // JSON errors propagate unchecked.
                    throw rethrow(thrown);
                }

            }

            // Same unchecked rethrow as in the quote request's listener.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    /**
     * Expects STCODE 0 for success, with STMSG holding either an array of banks or a single bank
     * object, each with integer BKID and string BKNM; any other STCODE shows STMSG as an error
     * message.
     */
    private final void parseBankList(JSONObject jsonObject) {
        try {
            JSONArray rootArray;
            JSONObject rootObj;
            if (jsonObject.getInt("STCODE") == 0) {
                this.bankList = new ArrayList();
                Object object = jsonObject.get("STMSG");
                Intrinsics.checkNotNullExpressionValue(object, "`object`[\"STMSG\"]");
                int index = 0;
                if (object instanceof JSONArray) {
                    rootArray = jsonObject.getJSONArray("STMSG");

                    // Adds the placeholder before the first element, then reads elements while
                    // index++ < length - 1: for length 3 the test runs 0<2, 1<2, 2<2, so elements
                    // 0, 1 and 2 are read. An empty array makes getJSONObject(0) throw, which the
                    // catch below prints, and no adapter is set.
                    do {
                        if (index == 0) {
                            BankItem placeholder = new BankItem();
                            placeholder.setBankId(0);
                            placeholder.setBankName("Select");
                            ArrayList list = this.bankList;
                            Intrinsics.checkNotNull(list);
                            list.add(placeholder);
                        }

                        JSONObject detail = rootArray.getJSONObject(index);
                        BankItem bankItem = new BankItem();
                        bankItem.setBankId(detail.getInt("BKID"));
                        String name = detail.getString("BKNM");
                        Intrinsics.checkNotNullExpressionValue(name, "detail.getString(\"BKNM\")");
                        bankItem.setBankName(name);
                        ArrayList list = this.bankList;
                        Intrinsics.checkNotNull(list);
                        list.add(bankItem);
                    } while (index++ < rootArray.length() - 1);
                } else if (object instanceof JSONObject) {
                    // A single object yields one bank and no "Select" placeholder, so that bank
                    // sits at position 0 and is the spinner's first selection.
                    rootObj = jsonObject.getJSONObject("STMSG");
                    BankItem bankItem = new BankItem();
                    bankItem.setBankId(rootObj.getInt("BKID"));
                    String name = rootObj.getString("BKNM");
                    Intrinsics.checkNotNullExpressionValue(name, "detail.getString(\"BKNM\")");
                    bankItem.setBankName(name);
                    ArrayList list = this.bankList;
                    Intrinsics.checkNotNull((Object) list);
                    list.add(bankItem);
                }

                if (this.bankList != null) {
                    int listrawid = R.layout.np_listview_raw;
                    ArrayList<BankItem> list = this.bankList;
                    Intrinsics.checkNotNull(list);
                    // A new adapter over the new list replaces any earlier one.
                    this.bankAdapter = new BankSpinnerAdapter(this, listrawid, list);
                    Spinner bankSpinner = (Spinner) this.findCachedView(R.id.sp_npbanklist);
                    bankSpinner.setAdapter(this.bankAdapter);
                }
            } else {
                NPAepsFundsettlemnt activity = this;
                activity.showMessage(activity, jsonObject.getString("STMSG"), R.drawable.nperror);
            }
        } catch (JSONException e) {
            // Missing keys or wrong types in the reply end parsing here; items added before the
            // failure stay in bankList but the spinner is not updated.
            e.printStackTrace();
        }

    }

    /**
     * Builds the transfer request from the values passed in, with method taken from the field that
     * SettlementConfirmListener has just set to "9", then sends it through sendSettlementTransfer.
     */
    private final void sendSettlementRequest(String settlementAmount, String paymentmode, int bankid) {
        JSONObject jsonRequestDataObj = new JSONObject();

        try {
            jsonRequestDataObj.put("SSNID", AppConfig.getSessionId());
            jsonRequestDataObj.put("ASKEY", AppConfig.getAppKey());
            jsonRequestDataObj.put("Method", this.method);
            jsonRequestDataObj.put("BKID", bankid);
            jsonRequestDataObj.put("SAMT", settlementAmount);
            jsonRequestDataObj.put("TRMD", paymentmode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String json = jsonRequestDataObj.toString();
        Intrinsics.checkNotNullExpressionValue(json, "jsonRequestDataObj.toString()");
        String encodedRequestdata = this.encodeBase64(json);
        // Same query form as the quote request: the method in clear text plus the URL-encoded
        // Base64 JSON.
        String encodedQueryData = "&Method=" + this.method + "&CData=" + Uri.encode(encodedRequestdata);
        Intrinsics.checkNotNull(encodedRequestdata);
        this.sendSettlementTransfer(encodedQueryData, encodedRequestdata);
    }

    /**
     * Looks the id up in viewCache first and falls back to findViewById; null results are not
     * cached, so a later call searches again, and callers that cast and use the result need the
     * view to exist in the current layout.
     */
    public View findCachedView(int id) {
        Map map = this.viewCache;
        View view = (View) map.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view == null) {
                return null;
            }

            map.put(id, view);
        }

        return view;
    }


    public final String getSettlementAmount() {
        return this.settlementAmount;
    }

    public final String getPaymentModeId() {
        return this.paymentModeId;
    }

    public final String getPaymentMode() {
        return this.paymentMode;
    }

    public final int getBankId() {
        return this.bankId;
    }


    public final void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public final String getBankName() {
        return this.bankName;
    }

    public final void setBankName(String bankName) {
        Intrinsics.checkNotNullParameter(bankName, "<set-?>");
        this.bankName = bankName;
    }

    public final String getMethod() {
        return this.method;
    }

    /**
     * Set to "9" by SettlementConfirmListener, and back to "8" on each submit click and after a
     * successful transfer.
     */
    public final void setMethod(String method) {
        Intrinsics.checkNotNullParameter(method, "<set-?>");
        this.method = method;
    }

    public final BankSpinnerAdapter getBankAdapter() {
        return this.bankAdapter;
    }
}
