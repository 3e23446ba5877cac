/*
 * Shows the failed transfers through Pay2UMTReport.load. A tapped row sends a refund for that
 * row's transaction id, then the list is reloaded so the refund shows in it.
 */
package com.solritra.pay2umoneytransfer;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.XmlRequestBuilder;
import com.norvalia.asynctask.SoapTask;
import com.norvalia.session.UserSession;

/** The failed Pay2U transfers; choosing one refunds its amount to the retailer. */
public class Pay2UMTRefund extends Pay2UBasePage {
    ListView transfers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay2u_list);
        transfers = findViewById(R.id.transfer_list);
        Pay2UMTReport.load(this, transfers, "FAILED");
        transfers.setOnItemClickListener((parent, view, position, id) -> {
            // The transaction id is the text before the first space. This relies on the rows
            // starting with the TID, as Pay2UMTReport.load formats them.
            String row = ((TextView) view.findViewById(R.id.desc)).getText().toString();
            new SoapTask(this) {
                @Override
                protected void done() {
                    // The balance display is refreshed only when the refund succeeds, but the
                    // server's message is shown either way.
                    if (UserSession.getStatusCode().equals("0")) sendBalanceUpdate(context);
                    showMessage(context, UserSession.getStatusMessage());
                    Pay2UMTReport.load(Pay2UMTRefund.this, transfers, "FAILED");
                }
            }.send("RPA_Refund", XmlRequestBuilder.buildTransactionIdRequest("NRF", row.substring(0, row.indexOf(' '))), true);
        });
    }
}
