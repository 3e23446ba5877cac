/*
 * Loads the vouchers between two entered dates and lists them on the same screen, one two-line
 * text row per voucher built from the reply's fields. Back returns to HomePage only when the
 * screen was opened with activity_name "Homepage"; otherwise it just closes.
 */
package com.velratec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.norvalia.XmlRequestBuilder;

/** The vouchers entered between two dates (d/M/yyyy), listed below the dates. */
public class VoucherReportsInput extends BaseActivity {
    EditText fromInput, toInput;
    ListView vouchers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_report);
        fromInput = findViewById(R.id.setLedgerFromdate);
        toInput = findViewById(R.id.setLedgerTodate);
        vouchers = findViewById(R.id.voucher_list);
        findViewById(R.id.btn).setOnClickListener(v -> load());
    }

    private void load() {
        String from = fromInput.getText().toString().trim(), to = toInput.getText().toString().trim();
        if (from.isEmpty() || to.isEmpty()) {
            showAlert(this, getString(R.string.plsenterdate), R.drawable.error);
            // Missing dates stop here with an alert; no network check is made in this method
            // before loadRows.
            return;
        }
        // Each row is VDATE, FIRMNAME and "Rs " with AMOUNT, then a second line of "Ref " with
        // REFNO and REMARKS. With AMOUNT "500" the first line ends "Rs 500".
        loadRows("GetVoucherReport", XmlRequestBuilder.buildVoucherReportRequest(from, to, "", walletType), vouchers,
                v -> v.getString("VDATE") + "  " + v.getString("FIRMNAME") + "  Rs " + v.getString("AMOUNT")
                        + "\nRef " + v.getString("REFNO") + "  " + v.getString("REMARKS"));
    }

    /** Opened from the home grid ("Homepage"), Back returns there. */
    @Override
    public void onBackPressed() {
        if ("Homepage".equals(getIntent().getStringExtra("activity_name"))) {
            Intent home = new Intent(this, HomePage.class);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
        }
        // finish() runs in both cases, so without the extra the screen simply closes back to
        // whatever opened it.
        finish();
    }
}
