/*
 * Lists the transactions saved offline in the local table and, on confirmation, sends each one to
 * a remote SOAP service, deleting each row once its response is parsed. onCreate and
 * showTransactions read the rows through getRecentTransactions and show either the list or the
 * empty view. The execute-all dialog builds one XML request per row and passes it to
 * submitRequest. Each sent request raises pendingRequests, and each callback lowers it through
 * onRequestFinished, which reads requestFailed to decide whether to show the success alert once
 * every request has answered.
 */
package com.velratec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.session.UserSession;
import com.norvalia.beans.RecentTransaction;
import com.velratec.adapter.OfflineTransactionAdapter;
import com.velratec.util.CrashHandler;
import com.velratec.interfaces.DashboardActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class PendingTranscation extends BaseActivity implements DashboardActivity{


    RecyclerView recyclerView;
    TextView emptyView;
    Button executeAllButton;
    OfflineTransactionAdapter adapter;
    ArrayList<RecentTransaction> transactionList;
    AlertDialog.Builder dialogBuilder;
    /**
     * Holds the request built for the latest row only; each pass of the execute-all loop
     * overwrites it before submitting.
     */
    String requestXml;
    /**
     * Number of requests sent whose callback has not yet reached onRequestFinished; it rises in
     * submitRequest and falls in onRequestFinished.
     */
    int pendingRequests;
    /**
     * Set by any failed or rejected request in the current batch; it blocks the success alert
     * until it is reset.
     */
    boolean requestFailed;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_transcation);

        // The instanceof check installs the handler only once, so recreating the activity does not
        // replace a CrashHandler that is already in place.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // Html.fromHtml lets the font tag turn the title white on the colored bar.
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.pendingtrn) + "</font>"));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyView = (TextView) findViewById(R.id.tv_trnnotfound);
        executeAllButton = (Button) findViewById(R.id.btn_alltrn);
        findViewById(R.id.btn_newtrn).setOnClickListener(v -> startActivity(new Intent(this, OfflineTranscation.class)));
        transactionList = new ArrayList<>();
        // This replaces the empty list made on the line above with the rows read from the table.
        transactionList = getRecentTransactions();

        if (transactionList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            executeAllButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

        } else {
            executeAllButton.setVisibility(View.VISIBLE);
            adapter = new OfflineTransactionAdapter(transactionList, PendingTranscation.this);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(PendingTranscation.this));
            recyclerView.setAdapter(adapter);
        }

       // The listener is attached even when the button is hidden, so it is ready once rows appear
       // after a refresh.
       executeAllButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               dialogBuilder = new AlertDialog.Builder(PendingTranscation.this);
               dialogBuilder.setTitle(R.string.app_name);
               dialogBuilder.setIcon(R.drawable.confirmation);
               dialogBuilder.setMessage("Do you want to executed all transactions in online?");
               dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int buttonId) {

                       // The failure flag is cleared only when no requests are still in flight, so
                       // a batch started while another is running keeps the earlier failure.
                       if (pendingRequests == 0) {
                           requestFailed = false;
                       }
                       for(int i=0;i<transactionList.size();i++){

                           String serviceType = transactionList.get(i).getServiceType();
                           String number = transactionList.get(i).getCustomerId();
                           String amount = transactionList.get(i).getAmount();
                           String opCode = transactionList.get(i).getSmsCode();
                           // The row id, as a string, is the key later used to delete this row
                           // after its response.
                           String position= String.valueOf(transactionList.get(i).getId());


                          // Only the exact strings "Prepaid", "Dth" and "Postpaid" build a
                          // request; a row with any other service type is skipped and stays in the
                          // table.
                          if(serviceType.equals("Prepaid")){
                               // Double.parseDouble normalizes the amount text, so "50" is sent as
                               // 50.0.
                               requestXml = "<MRREQ><REQTYPE>MRCH</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><OPCODE>" + opCode.trim() + "</OPCODE><CMOBNO>" + number.trim() + "</CMOBNO><AMT>" + Double.parseDouble(amount) + "</AMT><STV>"+1+"</STV></MRREQ>";

                               // Every matched row overwrites the session id, so after the loop it
                               // holds the id of the last row submitted.
                               UserSession.setTransactionId(position);
                               submitRequest("MobileRecharge", requestXml, position);
                              }


                          if(serviceType.equals("Dth")){
                              requestXml = "<MRREQ><REQTYPE>DRCH</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><OPCODE>" + opCode.trim() + "</OPCODE><CID>" + number.trim() + "</CID><AMT>" + Double.parseDouble(amount) + "</AMT><STV>"+1+"</STV></MRREQ>";

                              UserSession.setTransactionId(position);
                              submitRequest("DTHRecharge", requestXml, position);
                          }


                          if(serviceType.equals("Postpaid")){
                              // Unlike the other two types, this request sends 0 in STV.
                              requestXml = "<MRREQ><REQTYPE>PPB</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD><OPCODE>" + opCode.trim() + "</OPCODE><CMOBNO>" + number.trim() + "</CMOBNO><AMT>" + Double.parseDouble(amount) + "</AMT><STV>"+0+"</STV></MRREQ>";

                              UserSession.setTransactionId(position);
                              submitRequest("PostPaidBillPay", requestXml, position);
                          }

                       }
                   }
               });
               dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int buttonId) {

                       dialog.dismiss();

                   }
               });
               dialogBuilder.setCancelable(false);
               dialogBuilder.show();

           }
       });
    }



    @Override
    public void onIndexChanged(int indexNo) {


    }

    /**
     * Removes the row whose id is stored in the session, then rebuilds the list. Integer.parseInt
     * throws if that id is null or not numeric.
     */
    @Override
    public void loadTransactions() {

        // The delete uses the id stored in the session, not an id passed by the caller.
        dbHelper = new DatabaseHelper(this);
        dbHelper.deleteTransaction(Integer.parseInt(UserSession.getTransactionId()));
        showTransactions();
    }

    /** Back from a new entry, the list shows what is stored now. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reading the table picks up rows added or removed while another activity was in front.
        showTransactions();
    }

    /** Counts a finished request and shows the success alert once all have succeeded. */
    private void onRequestFinished(boolean failed) {
        if (failed) {
            requestFailed = true;
        }
        pendingRequests--;
        // With three requests, the count falls 3, 2, 1, 0, and the alert appears only at 0 if none
        // of the three set requestFailed.
        if (pendingRequests == 0 && !requestFailed) {
            BasePage.showAlert(PendingTranscation.this,"All transactions are executed succcessfully ",R.drawable.success);
        }
    }

    /** Rebuilds the list from the table and toggles the empty view and the execute-all button. */
    private void showTransactions() {
        // The list and adapter are rebuilt from scratch rather than updated in place.
        transactionList = getRecentTransactions();

        if (transactionList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            executeAllButton.setVisibility(View.GONE);

        } else {
            executeAllButton.setVisibility(View.VISIBLE);
            adapter = new OfflineTransactionAdapter(transactionList, this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Method to submit request & get response for operation
     *
     * @param soapAction Nameaspace
     * @param requestxml Request XML
     */
    private void submitRequest(final String soapAction, String requestxml, final String transactionId) {
        String xml;
        try {
            // The bytes posted are whatever buildSoapEnvelope returns for this request XML and
            // action.
            xml = buildSoapEnvelope(requestxml, soapAction);

            ANRequest.PostRequestBuilder req = AndroidNetworking.post("https://www.recharge-service.example/mRechargewsa/Service.asmx");
            req.setContentType("application/soap+xml");
            req.addByteBody(xml.getBytes());
            // Tagging by action groups the requests by service kind within the networking library.
            req.setTag(soapAction);
            req.setPriority(Priority.HIGH);
            // The count rises only after the envelope is built, so an exception from
            // buildSoapEnvelope leaves pendingRequests unchanged.
            pendingRequests++;
            req.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    String err = Integer.toString(error.getErrorCode()) + "-" +
                            error.getErrorBody() + "-" + error.getErrorDetail();
                    // When the error code is 0, only the message from getErrorDetail() is logged instead of the
                    // combined code-body-detail string.
                    Log.d("PayUMoneySDK Sample", (error.getErrorCode() != 0) ? err : error.getErrorDetail());

                    BasePage.showAlert(PendingTranscation.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    onRequestFinished(true);

                }

                @Override
                public void onResponse(String response) {

                    if (!response.isEmpty()) {
                        String responsexml;
                        JSONObject jObj;
                        try {
                            // Only the text from the first "{" to the last "}" is parsed, so a
                            // wrapper such as <r>{"MRRESP":{...}}</r> yields the inner JSON; a
                            // response with no brace throws, and the catch below handles it.
                            responsexml = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            jObj = new JSONObject(responsexml).getJSONObject("MRRESP");
                            // STCODE 0 means accepted; any other value shows the server's STMSG
                            // and marks the batch as failed.
                            if (jObj.getInt("STCODE") == 0) {
                                // The message is read but not used; if STMSG is missing, getString
                                // throws and the catch handles it.
                                jObj.getString("STMSG");

                            } else {
                                String msg = jObj.getString("STMSG");
                                BasePage.showAlert(PendingTranscation.this, msg, R.drawable.error);
                                requestFailed = true;
                            }
                            // This request's entry is deleted after any parsed response, whether
                            // it succeeded or failed.
                            dbHelper = new DatabaseHelper(PendingTranscation.this);
                            // The id captured for this request is used here, not the shared
                            // session id, so each response deletes its own row.
                            dbHelper.deleteTransaction(Integer.parseInt(transactionId));
                            transactionList = getRecentTransactions();

                            // This repeats the visibility logic of showTransactions, except that
                            // the empty view is not hidden when rows remain.
                            if (transactionList.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                executeAllButton.setVisibility(View.GONE);

                            } else {
                                executeAllButton.setVisibility(View.VISIBLE);
                                adapter = new OfflineTransactionAdapter(transactionList, PendingTranscation.this);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(new LinearLayoutManager(PendingTranscation.this));
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            BasePage.dismissProgress();
                            // This passes false even after a nonzero STCODE, but requestFailed is
                            // already set, so the success alert is still blocked.
                            onRequestFinished(false);
                        } catch (Exception e) {

                            e.printStackTrace();
                            BasePage.showAlert(PendingTranscation.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            onRequestFinished(true);
                        }
                    } else {
                        // An empty body counts as a failure without showing any alert.
                        onRequestFinished(true);
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions raised before the request is sent are only printed; no alert is shown and
            // the counter is not touched.
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only a second back press leaves the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            Intent intHome = new Intent(PendingTranscation.this, HomePage.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing home activity and removes the activities
            // above it.
            intHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intHome);
            finish();
        }
    }




}
