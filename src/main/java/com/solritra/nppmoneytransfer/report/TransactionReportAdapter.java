/*
 * Shows money-transfer transaction reports as swipeable cards in a ViewPager and lets the user
 * re-query or print each one. The reports and cards lists run in parallel. addItem appends a
 * report with an empty card slot, instantiateItem inflates, binds and stores a card in that slot,
 * and destroyItem empties the slot again. Binding fills the text fields, colours the status and
 * attaches two buttons: an inquiry button that posts a SOAP request and reads a JSON result from
 * the reply, and a receipt button shown only for successful transfers.
 */
package com.solritra.nppmoneytransfer.report;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.androidnetworking.common.ANRequest;

import com.norvalia.BasePage;
import com.norvalia.XmlRequestBuilder;
import com.norvalia.data.AppConfig;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.model.CardViewSource;
import com.solritra.nppmoneytransfer.model.TransactionReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.solritra.nppmoneytransfer.R;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

public class TransactionReportAdapter extends PagerAdapter implements CardViewSource {

    private Context context;
    private List<TransactionReport> reports = new ArrayList<>();
    /**
     * Always the same length as reports. An entry is null until its page is instantiated and again
     * after the page is destroyed.
     */
    private List<CardView> cards = new ArrayList<>();
    /**
     * Zero until the first card is instantiated, then that card's elevation is reused as the base
     * for every later card.
     */
    private float cardElevation;

    public TransactionReportAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sends a status inquiry for one transaction id and moves the given button through its
     * loading, success and failure states, showing the result as a dialog. The request is
     * asynchronous, so this method returns before any dialog appears.
     */
    private void inquireTransaction(String trid, final LoadingButton button) {
        try {
            if (BasePage.isNetworkAvailable(context)) {
                // Created before the request and captured by both callbacks, so the success and
                // error paths use the same dialog helper.
                final NPPBasePage basePage = new NPPBasePage();
                button.startLoading();

                String regbody = XmlRequestBuilder.buildTidStatusRequest("NTINQ", trid);

                String sXml = new BasePage().buildSoapEnvelope(regbody, "NPP_TransactionInquiry");

                // Posts the SOAP envelope as a raw byte body to the service endpoint under the
                // configured base URL, tagged with the operation name.
                ANRequest.PostRequestBuilder soapRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                soapRequest.setContentType("application/soap+xml");
                soapRequest.addByteBody(sXml.getBytes());
                soapRequest.setTag("NPP_TransactionInquiry");
                soapRequest.setPriority(Priority.HIGH);

                soapRequest.build().getAsString(new StringRequestListener() {

                    @Override
                    public void onError(ANError error) {
                        // A zero error code skips logging the code and body, while the detail is
                        // logged in every case.
                        if (error.getErrorCode() != 0) {
                            Log.d("MtReport", "onError errorCode : " + error.getErrorCode());
                            Log.d("MtReport", "onError errorBody : " + error.getErrorBody());
                        }
                        Log.d("MtReport", "onError errorDetail : " + error.getErrorDetail());
                        button.loadingFailed();
                        basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty response body leaves the button and screen unchanged.
                        if (!response.isEmpty()) {
                            try {
                                // The JSON payload is embedded in the SOAP response
                                int j = response.indexOf("{");
                                // The JSON is cut from the first '{' to one past the last '}', so
                                // a reply like <r>{"MRRESP":{...}}</r> yields exactly
                                // {"MRRESP":{...}}.
                                int k = response.lastIndexOf("}") + 1;
                                response = response.substring(j, k);
                                JSONObject parentObject = new JSONObject(response).getJSONObject("MRRESP");
                                // STCODE 0 is the only success value, and any other code shows
                                // STMSG as an error. A missing key or malformed JSON throws and
                                // falls into the generic error below.
                                if (parentObject.getInt("STCODE") == 0) {
                                    button.loadingSuccessful();
                                    // After 3000 ms the button returns to idle so the inquiry can
                                    // be run again. The failure paths schedule no such reset.
                                    button.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            button.reset();
                                        }
                                    }, 3000);
                                    basePage.showSuccessDialog(context, parentObject.getString("STMSG"));
                                } else {
                                    button.loadingFailed();
                                    basePage.showErrorDialog(context, parentObject.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                button.loadingFailed();
                                basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                            }
                        }
                    }
                });
            } else {
                new NPPBasePage().showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one inflated card from a report and attaches the click handlers. Every ID looked up
     * here must exist in the card layout, or the later setText calls throw.
     */
    private void bindItemView(final TransactionReport report, View view) {
        TextView mt_trnnid, mt_trndate, mt_cust_name, mt_rec_name, mt_amount, mt_bank_ac_mode, mt_status, mt_trnfee, mt_remark, mtutrnum;
        final LoadingButton button, download_btn;

        mt_trnnid = (TextView) view.findViewById(R.id.mt_trnid);
        mt_trndate = (TextView) view.findViewById(R.id.mt_trndate);
        mt_cust_name = (TextView) view.findViewById(R.id.mt_cust_name);
        mt_rec_name = (TextView) view.findViewById(R.id.mt_rec_name);
        mt_amount = (TextView) view.findViewById(R.id.mt_amount);
        mt_bank_ac_mode = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        mt_status = (TextView) view.findViewById(R.id.mt_status);
        mt_trnfee = (TextView) view.findViewById(R.id.mt_trnfee);
        mtutrnum = (TextView) view.findViewById(R.id.mt_utr);
        mt_remark = (TextView) view.findViewById(R.id.mt_remark);
        button = (LoadingButton) view.findViewById(R.id.loading_btn);
        download_btn = (LoadingButton) view.findViewById(R.id.download_btn);

        mt_trnnid.setText(report.getTransactionId());
        mt_trndate.setText(report.getTransactionDate());
        mt_cust_name.setText(report.getCustomerName() + " (" + report.getCustomerMobile() + ")");
        mt_amount.setText(report.getAmount());
        mt_rec_name.setText(report.getRecipientName() + " (" + report.getRecipientMobile() + ")");
        mt_bank_ac_mode.setText(report.getBankName() + " - " + report.getAccountNumber() + " - " + report.getTransferMode());
        mt_status.setText(report.getStatus());
        mt_trnfee.setText(report.getTransactionFee());
        mt_remark.setText(report.getRemark());
        mtutrnum.setText(report.getUtr());

        // Status is matched case-insensitively, so "success" and "SUCCESS" both take the
        // dark-green branch. A status not listed keeps the layout's colour, and a null status
        // throws here.
        if (report.getStatus().equalsIgnoreCase("PENDING")) {
            mt_status.setTextColor(Color.BLUE);
        } else if (report.getStatus().equalsIgnoreCase("Success")) {
            // Only the Success branch makes the receipt button visible.
            download_btn.setVisibility(View.VISIBLE);
            mt_status.setTextColor(Color.rgb(0, 100, 0));
        } else if (report.getStatus().equalsIgnoreCase("Failed")) {
            mt_status.setTextColor(Color.RED);
        } else if (report.getStatus().equalsIgnoreCase("Hold")) {
            mt_status.setTextColor(Color.rgb(204, 204, 0));
        } else if (report.getStatus().equalsIgnoreCase("Refunded")) {
            mt_status.setTextColor(Color.MAGENTA);
        } else if (report.getStatus().equalsIgnoreCase("Under Queue")) {
            mt_status.setTextColor(Color.CYAN);
        } else if (report.getStatus().equalsIgnoreCase("Initiated")) {
            mt_status.setTextColor(Color.rgb(200, 51, 2));
        }
        button.setVisibility(View.VISIBLE);

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    // When the device is offline, this path shows an alert and cancels the loading
                    // state instead of opening the error dialog used inside inquireTransaction.
                    if (BasePage.isNetworkAvailable(context)) {
                        inquireTransaction(report.getTransactionId(), button);
                    } else {
                        BasePage.showAlert(context, context.getString(R.string.checkinternet), R.drawable.error);
                        button.cancelLoading();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Any group count above zero, such as 1, selects the group UTR, id and amount. Zero or a
        // negative count selects the transaction's own values.
        download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NPPBasePage basePage = new NPPBasePage();
                // Grouped transactions print the group id, amount and UTR, and ungrouped ones
                // print their own.
                if (report.getGroupCount() > 0)
                    basePage.printReceipt(context, report.getGroupUtr(), report.getGroupTransactionId(), report.getCustomerName(), report.getCustomerMobile(),
                            report.getRecipientName(), report.getBankName(), report.getAccountNumber(), report.getGroupAmount(),
                            report.getTransactionDate(), report.getStatus(), report.getTransferMode());
                else
                    basePage.printReceipt(context, report.getUtr(), report.getTransactionId(), report.getCustomerName(), report.getCustomerMobile(),
                            report.getRecipientName(), report.getBankName(), report.getAccountNumber(), report.getAmount(),
                            report.getTransactionDate(), report.getStatus(), report.getTransferMode());
            }
        });

    }

    @Override
    public CardView getCardView(int position) {
        // Returns null for a position whose page has not been instantiated yet or has already been
        // destroyed.
        return cards.get(position);
    }

    @Override
    public float getElevation() {
        return cardElevation;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The slot is cleared, not removed, so later positions keep matching the reports list.
        cards.set(position, null);
    }

    @Override
    public int getCount() {
        // Page count follows the report list. addItem does not call notifyDataSetChanged, so the
        // caller must notify the pager after adding items.
        return reports.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View cardView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.npp_card_mtreport, container, false);

        container.addView(cardView);

        bindItemView(reports.get(position), cardView);

        CardView card = (CardView) cardView.findViewById(R.id.cardView);

        // Only the first card's elevation is captured, so all cards share one base value.
        if (cardElevation == 0) {
            cardElevation = card.getCardElevation();
        }

        // Max elevation is eight times the base, so a base of 2 gives a maximum of 16.
        card.setMaxCardElevation(cardElevation * 8.0F);
        // Uses set rather than add because addItem already reserved this slot, which requires
        // position to be below the number of added items.
        cards.set(position, card);

        return cardView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated root view itself, so identity comparison is enough.
        return view == o;
    }

    public void addItem(TransactionReport item) {
        // The null placeholder keeps cards the same length as reports, so instantiateItem can fill
        // this position's slot later.
        cards.add(null);
        reports.add(item);
    }

}
