package com.finopaytech.finosdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Fino micro-ATM SDK's transaction screen, which drives a card device that this
 * machine does not have: it answers at once with the device status the SDK reports when no device
 * is connected. A test plays the device by answering the request itself.
 */
public class MainTransactionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("ErrorDtls", "").putExtra("DeviceConnectionDtls", "Not connected|No micro-ATM device is attached"));
        finish();
    }
}
