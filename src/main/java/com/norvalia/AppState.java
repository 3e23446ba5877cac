package com.norvalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;

/** Process-wide UI state: the open progress and alert dialogs, drawer counters and menu titles. */
public class AppState {
    public static ProgressDialog progressDialog;
    public static AlertDialog alertDialog;
    public static int transactionCount, transactionThreshold;
    /** The member's level and the threshold level, parsed from the session by the screens. */
    public static int userLevel, requiredLevel;
    public static String trnStatusMenuTitle, postpaidTitle, prepaidTitle, dthTitle, liveServicesTitle,
            busPrivateTitle, topupRequestTitle, busStTitle, flightBookingTitle, hotelBookingTitle,
            mTransferTitle, mTransfer2Title, mTransfer3Title, offlineServicesTitle, complaintTitle,
            complaintStatusTitle, defaultLabel, reportsTitle, settingTitle, irctcTitle, movieBookingTitle,
            ecommerceTitle, kycUploadTitle, onlineTopupTitle, pendingTrnTitle, dthActivationTitle,
            addMoneyTitle, redeemTitle, registrationTitle, topupTitle, memberDebitTitle, voucherTitle,
            voucherSummaryTitle, topupRequestListTitle;
}
