/*
 * Shows transaction receipts as card pages in a ViewPager and hands out each live card through
 * CardProvider. addItem keeps items and cardViews the same length. instantiateItem inflates and
 * binds a card and stores its CardView at the same index, and destroyItem clears that slot to
 * null. Each card colours its status text by status. Success and Failed cards show a receipt
 * button. All other cards show an inquiry button that posts a SOAP status request for that
 * transaction and shows the returned message in a dialog.
 */
package com.solritra.ksdmoneytransfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;


import com.norvalia.BasePage;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.data.AppConfig;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.ksdmoneytransfer.KSDBasePage;
import com.solritra.ksdmoneytransfer.model.CardProvider;
import com.solritra.ksdmoneytransfer.model.ReceiptPageItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.solritra.ksdmoneytransfer.R;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

public class TransactionReportAdapter extends PagerAdapter implements CardProvider {

    private List<ReceiptPageItem> items = new ArrayList<>();
    /**
     * Parallel to items: a slot holds a card only while its page is instantiated and is null
     * otherwise.
     */
    private List<CardView> cardViews = new ArrayList<>();
    /**
     * Base elevation taken from a card's layout; it stays 0 until a card with a non-zero elevation
     * has been instantiated.
     */
    private float elevation;

    private Context context;

    public TransactionReportAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sends an NTINQ status request for tid and moves loadingButton through loading, success or
     * failure. It repeats the network check, so a caller that skips it still gets the error
     * dialog.
     */
    private void requestTransactionInquiry(final String tid, final LoadingButton loadingButton) {

        try {

            if (!BasePage.isNetworkAvailable(context)) {
                new KSDBasePage().showErrorDialog(context,context.getResources().getString(R.string.checkinternet));
                return;
            }

            loadingButton.startLoading();

            String data = XmlRequestBuilder.buildTidStatusRequest("NTINQ", tid);
            // The XML payload is wrapped in a SOAP envelope for the KSD_TransactionInquiry
            // operation, then posted as application/soap+xml bytes.
            String ss = new BasePage().buildSoapEnvelope(data, "KSD_TransactionInquiry");

            ANRequest.PostRequestBuilder ANDROID_NETWORKING = AndroidNetworking
                    .post(AppConfig.getBaseUrl()+ "DMRService.asmx");
            ANDROID_NETWORKING.setContentType("application/soap+xml");
            ANDROID_NETWORKING.addByteBody(ss.getBytes());
            ANDROID_NETWORKING.setTag("KSD_TransactionInquiry");
            ANDROID_NETWORKING.setPriority(Priority.HIGH);

            // The reply arrives asynchronously, and the button stays in its loading state until
            // one of these callbacks runs.
            ANDROID_NETWORKING.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {

                    // With error code 0, the code and body lines are skipped; the detail line
                    // below is logged in every case.
                    if (error.getErrorCode() != 0) {
                        Log.d("Nolan", "onError errorCode : " + error.getErrorCode());
                        Log.d("Nolan", "onError errorBody : " + error.getErrorBody());
                    }
                    Log.d("Nolan", "onError errorDetail : " + error.getErrorDetail());

                    loadingButton.loadingFailed();
                    new KSDBasePage().showErrorDialog(context,context.getResources().getString(R.string.common_error));

                }

                @Override
                public void onResponse(String strvalue) {

                    // An empty body changes nothing: no dialog is shown and the button keeps its
                    // current state.
                    if (!strvalue.isEmpty()) {
                        try {

                            // Cuts the JSON out of the SOAP reply, from the first '{' to the last
                            // '}' inclusive. If the reply has no brace, this becomes substring(-1,
                            // 0), which throws; the catch below then shows the common error.
                            strvalue = strvalue.substring(strvalue.indexOf("{"),
                                    strvalue.lastIndexOf("}") + 1);
                            JSONObject jsonobj = new JSONObject(strvalue);
                            jsonobj = jsonobj.getJSONObject("MRRESP");

                            // An STCODE of 0 means success: the button shows success for 3000 ms,
                            // then resets. Any other code marks the button failed and shows STMSG
                            // as the error text.
                            if (jsonobj.getInt("STCODE") == 0) {
                                loadingButton.loadingSuccessful();
                                loadingButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingButton.reset();
                                    }
                                }, 3000);


                                new KSDBasePage().showSuccessDialog(context,jsonobj.getString("STMSG"));

                            } else {
                                loadingButton.loadingFailed();
                                new KSDBasePage().showErrorDialog(context,jsonobj.getString("STMSG"));
                            }

                        } catch (Exception ex) {

                            // Reached when the JSON does not parse, or when MRRESP, STCODE or
                            // STMSG is missing or has the wrong type.
                            ex.printStackTrace();
                            loadingButton.loadingFailed();
                            new KSDBasePage().showErrorDialog(context,context.getResources().getString(R.string.common_error));

                        }

                    }

                }


            });

        } catch (Exception e) {
            // An exception while building or sending the request is only printed: no dialog is
            // shown, and the button is not reset.
            e.printStackTrace();
        }

    }

    /**
     * Fills one card from item and wires its two buttons. Each listener captures item, so every
     * card acts on its own transaction.
     */
    private void bindView(final ReceiptPageItem item, View view) {

        TextView mt_trnid = view.findViewById(R.id.mt_trnid);
        TextView mt_trndate = view.findViewById(R.id.mt_trndate);
        TextView mt_cust_name = view.findViewById(R.id.mt_cust_name);
        TextView mt_rec_name = view.findViewById(R.id.mt_rec_name);
        TextView mt_amount = view.findViewById(R.id.mt_amount);
        TextView mt_bank_ac_mode = view.findViewById(R.id.mt_bank_ac_mode);
        TextView mt_status = view.findViewById(R.id.mt_status);
        TextView mt_trnfee = view.findViewById(R.id.mt_trnfee);
        TextView mt_remark = view.findViewById(R.id.mt_remark);

        final LoadingButton loadingButton = view.findViewById(R.id.loading_btn);
        LoadingButton download_btn = view.findViewById(R.id.download_btn);

        mt_trnid.setText(item.getTransactionId());
        mt_trndate.setText(item.getTransactionDate());
        mt_cust_name.setText(item.getCustomerName() + " (" + item.getCustomerMobile() + ")");
        mt_amount.setText(item.getAmount());
        mt_rec_name.setText(item.getRecipientName() + " (" + item.getRecipientMobile() + ")");
        mt_bank_ac_mode.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getTransferMode());
        mt_status.setText(item.getStatus());
        mt_trnfee.setText(item.getTransactionFee());
        mt_remark.setText(item.getRemark());



        // Statuses are matched ignoring case. Only Success and Failed make the receipt button
        // visible. A status not listed here keeps the layout's default text colour.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            mt_status.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            mt_status.setTextColor(Color.rgb(0,100,0));
            download_btn.setVisibility(View.VISIBLE);
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            mt_status.setTextColor(Color.RED);
            download_btn.setVisibility(View.VISIBLE);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            mt_status.setTextColor(Color.rgb(204,204,0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            mt_status.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            mt_status.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            mt_status.setTextColor(Color.rgb(200, 51, 2));
        }

        // The inquiry button shows where the receipt button is hidden: for every status but
        // Success and Failed.
        loadingButton.setVisibility(download_btn.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        loadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With a network, the inquiry is sent. Without one, an alert is shown and any
                    // loading state on the button is cancelled.
                    if (BasePage.isNetworkAvailable(context)) {
                        requestTransactionInquiry(item.getTransactionId(),loadingButton);
                    } else {

                        BasePage.showAlert(context,context.getString(R.string.checkinternet),R.drawable.error);

                        loadingButton.cancelLoading();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        download_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Passes the item's fields to printReceipt in this fixed order; the fee and the
                // remark are not passed.
                new KSDBasePage().printReceipt(context,item.getReceiptRef(),item.getTransactionId(),item.getCustomerName(),item.getCustomerMobile(),item.getRecipientName(),item.getBankName(),item.getAccountNo(),item.getAmount(),item.getTransactionDate(),item.getStatus(),item.getTransferMode());

            }
        });
    }

    @Override
    public CardView getCardView(int position) {
        // Returns null for a page that is not instantiated right now. Throws for a position beyond
        // the items added so far.
        return cardViews.get(position);
    }

    @Override
    public float getElevation() {
        // Returns 0 until a card with a non-zero elevation has been instantiated.
        return elevation;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Sets the slot to null instead of removing it, so later indices stay aligned with items.
        cardViews.set(position, null);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.ksd_card_mtreport, container, false);

        container.addView(view);
        bindView(items.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // The first non-zero card elevation becomes the shared base. Every card's maximum
        // elevation is then eight times that base, so a base of 2 gives 16.
        if (elevation == 0) {
            elevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(elevation * 8.0F);
        // set only works because addItem reserved this slot; without it, set would throw
        // IndexOutOfBoundsException.
        cardViews.set(position, cardView);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by their root view and matched by reference.
        return view == o;
    }

    public void addItem(ReceiptPageItem item) {
        // Adds a null placeholder, so cardViews has a slot for this item before instantiateItem
        // fills it.
        cardViews.add(null);
        items.add(item);
    }
}
