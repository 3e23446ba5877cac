/*
 * A base activity for the app's screens. Its setContentView override wraps each subclass layout in
 * a drawer layout with a navigation header, then initViews wires up the toolbar, drawer list,
 * swipe-to-refresh and the header balance views. Static helpers build the menu title and icon
 * arrays, show and dismiss the shared progress and alert dialogs kept in AppState, and convert
 * images, files and dates. Instance helpers read service, member, transaction and state rows from
 * the local DatabaseHelper into bean lists, and send SOAP-wrapped requests through the app's
 * Volley queue; the JSON replies carry a status code under MRRESP/STCODE. Screens talk back
 * through local broadcasts such as drawer_menu and home_bal_update, and the header views are
 * static fields shared by every instance.
 */
package com.norvalia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.adapter.DrawerAdapter;
import com.norvalia.asynctask.BalanceTask;
import com.norvalia.asynctask.ClickToCallTask;
import com.norvalia.asynctask.GroupListTask;
import com.norvalia.asynctask.LastRechargeTask;
import com.norvalia.asynctask.MapDeviceTask;
import com.norvalia.asynctask.MemberListTask;
import com.norvalia.asynctask.NewsListTask;
import com.norvalia.asynctask.PatternListTask;
import com.norvalia.asynctask.PaymentModeTask;
import com.norvalia.asynctask.ServiceListTask;
import com.norvalia.data.AppConfig;
import com.norvalia.beans.DrawerItem;
import com.norvalia.beans.KeyValueItem;
import com.norvalia.beans.LastRecharge;
import com.norvalia.beans.MemberItem;
import com.norvalia.beans.MemberSearchItem;
import com.norvalia.beans.RecentTransaction;
import com.norvalia.beans.ServiceItem;
import com.norvalia.beans.StateItem;
import com.norvalia.session.UserSession;
import com.crashlytics.android.Crashlytics;
import com.norvalia.interfaces.KeyValueListCallback;
import com.norvalia.interfaces.LastRechargeCallback;
import com.norvalia.interfaces.MemberListCallback;
import com.norvalia.interfaces.ServiceListCallback;
import com.norvalia.interfaces.StringCallback;
import com.norvalia.interfaces.StringListCallback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses only need to call setContentView, and may override isDrawerEnabled and
 * isToolbarEnabled to change the drawer and toolbar. Taps on the navigation view's menu items
 * arrive in onNavigationItemSelected.
 */
public class BasePage extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener {

  public static HashMap<String, Integer> codeMap;

  private androidx.appcompat.widget.Toolbar toolbar;
  public DrawerLayout drawerLayout;
  private NavigationView navigationView;
  public ListView drawerList;
  /**
   * Holds the last message written by a failed validatePin call. It is static, so all instances
   * share it, and a successful check does not reset it.
   */
  public static String pinError = "";
  private WebView printView;
  protected DatabaseHelper dbHelper;
  /**
   * Opened in a view intent when the footer text is tapped.
   */
  static String websiteUrl = "https://www.paymentsite.example";

  /**
   * The loaders are held in fields because the callbacks in syncUser start the next loader through
   * these references.
   */
  GroupListTask groupLoader;
  PatternListTask patternLoader;
  MemberListTask memberLoader;
  PaymentModeTask paymentModeLoader;
  NewsListTask newsLoader;

  DrawerAdapter drawerAdapter;

  /**
   * Drawer labels loaded in initViews. buildDrawerItems uses them for the rows, and the drawer
   * click handler compares the tapped title against some of them.
   */
  String balanceTitle, miniStatementTitle, trnStatusTitle, syncTitle, contactUsTitle,
      clickToCallTitle, logoutTitle, homePageTitle, notificationTitle, balanceMessage, chatTitle;

  DrawerItem drawerItem;

  ArrayList<DrawerItem> drawerItems;

  View headerView;

  SessionManage session;

  /**
   * These fields are static, so refreshHomeBalance and sendBalanceUpdate write to the header views
   * stored by the most recent initViews, whichever activity calls them.
   */
  static TextView footerText, headerUserName, balanceText, discountText, outstandingText;

  /**
   * Per-attempt Volley timeout in milliseconds (60 seconds), used by both network requests built
   * in this class.
   */
  public static int timeoutMillis = 60000;

  SwipeRefreshLayout swipeRefresh;


  /**
   * Loads each menu label from string resources into the matching AppState field as a side effect,
   * then returns the labels in a fixed order; the chat label comes from UserSession instead of
   * resources. The 28 entries line up index by index with the 28 drawables of getDefaultIcons,
   * getTheme1Icons, getTheme2Icons and getTheme3Icons. Reordering one array therefore means
   * reordering all of them; for example index 9 is the chat title and pairs with the chat icons.
   */
  public static String[] getMenuTitles(Context context) {
    AppState.trnStatusMenuTitle = context.getResources().getString(R.string.trnstatus);
    AppState.postpaidTitle = context.getResources().getString(R.string.lbl_postpaid);
    AppState.prepaidTitle = context.getResources().getString(R.string.lbl_prepaid);
    AppState.dthTitle = context.getResources().getString(R.string.lbl_dth);
    AppState.liveServicesTitle = context.getResources().getString(R.string.liveservices);
    AppState.busPrivateTitle = context.getResources().getString(R.string.bus_private);
    AppState.topupRequestTitle = context.getResources().getString(R.string.topuprequest);
    AppState.busStTitle = context.getResources().getString(R.string.bus_st);
    AppState.flightBookingTitle = context.getResources().getString(R.string.flightbooking);
    AppState.hotelBookingTitle = context.getResources().getString(R.string.hotelbooking);

    AppState.mTransferTitle = context.getResources().getString(R.string.mtransfer);
    AppState.mTransfer2Title = context.getResources().getString(R.string.mtransfer2);
    AppState.mTransfer3Title = context.getResources().getString(R.string.mtransfer3);

    AppState.offlineServicesTitle = context.getResources().getString(R.string.offlineservices);
    AppState.complaintTitle = context.getResources().getString(R.string.txt_complaint);
    AppState.complaintStatusTitle = context.getResources().getString(R.string.txt_complaint_status);
    AppState.defaultLabel = UserSession.getChatTitle();
    AppState.reportsTitle = context.getResources().getString(R.string.txt_reports);
    AppState.settingTitle = context.getResources().getString(R.string.setting);
    AppState.irctcTitle = context.getResources().getString(R.string.irctc_booking);
    AppState.movieBookingTitle = context.getResources().getString(R.string.movie_booking);
    AppState.ecommerceTitle = context.getResources().getString(R.string.ecommerce);
    AppState.kycUploadTitle = context.getResources().getString(R.string.kyc_upload);
    AppState.onlineTopupTitle = context.getResources().getString(R.string.onlinetopup);
    AppState.pendingTrnTitle = context.getResources().getString(R.string.pendingtrn);
    AppState.dthActivationTitle = context.getResources().getString(R.string.dth_activation);
    AppState.addMoneyTitle = context.getResources().getString(R.string.addmoney);
    AppState.redeemTitle = context.getResources().getString(R.string.redeem);

    return new String[]{
            AppState.prepaidTitle,
            AppState.dthTitle,
            AppState.postpaidTitle,
            AppState.liveServicesTitle,
            AppState.dthActivationTitle,
            AppState.offlineServicesTitle,
            AppState.complaintTitle,
            AppState.complaintStatusTitle,
            AppState.trnStatusMenuTitle,
            AppState.defaultLabel,
            AppState.addMoneyTitle,
            AppState.topupRequestTitle,
            AppState.redeemTitle,
            AppState.mTransfer3Title,
            AppState.mTransferTitle,
            AppState.mTransfer2Title,
            AppState.busPrivateTitle,
            AppState.busStTitle,
            AppState.hotelBookingTitle,
            AppState.flightBookingTitle,
            AppState.irctcTitle,
            AppState.movieBookingTitle,
            AppState.ecommerceTitle,
            AppState.settingTitle,
            AppState.reportsTitle,
            AppState.kycUploadTitle,
            AppState.onlineTopupTitle,
            AppState.pendingTrnTitle
    };
  }
  /**
   * Wallet variant of the menu. It refreshes its AppState labels and returns 16 titles whose
   * positions match the 16 drawables of getWalletMenuIds. For example, index 8 is the session's
   * chat title and pairs with R.drawable.chat.
   */
  public static String[] getWalletMenuTitles(Context contex) {
    AppState.registrationTitle = contex.getResources().getString(R.string.txt_Registration);
    AppState.topupTitle = contex.getResources().getString(R.string.txt_topup);
    AppState.memberDebitTitle = contex.getResources().getString(R.string.txt_mdebit);
    AppState.voucherTitle = contex.getResources().getString(R.string.txt_voucher);
    AppState.complaintTitle = contex.getResources().getString(R.string.txt_complaint);
    AppState.complaintStatusTitle = contex.getResources().getString(R.string.txt_complaint_status);
    AppState.reportsTitle = contex.getResources().getString(R.string.txt_reports);
    AppState.voucherSummaryTitle = contex.getResources().getString(R.string.txt_vouchersummary);
    AppState.settingTitle = contex.getResources().getString(R.string.setting);
    AppState.topupRequestTitle = contex.getResources().getString(R.string.topuprequest);
    AppState.topupRequestListTitle = contex.getResources().getString(R.string.topuprequestlist);
    AppState.redeemTitle = contex.getResources().getString(R.string.redeem);
    AppState.defaultLabel = UserSession.getChatTitle();
    AppState.dthActivationTitle = contex.getResources().getString(R.string.dth_activation);
    AppState.trnStatusMenuTitle = contex.getResources().getString(R.string.trnstatus);
    AppState.kycUploadTitle = contex.getResources().getString(R.string.kyc_upload);
    AppState.addMoneyTitle = contex.getResources().getString(R.string.addmoney);

    return new String[]{
            AppState.registrationTitle,
            AppState.topupTitle,
            AppState.memberDebitTitle,
            AppState.voucherTitle,
            AppState.voucherSummaryTitle,
            AppState.complaintTitle,
            AppState.complaintStatusTitle,
            AppState.trnStatusMenuTitle,
            AppState.defaultLabel,
            AppState.addMoneyTitle,
            AppState.topupRequestTitle,
            AppState.topupRequestListTitle,
            AppState.redeemTitle,
            AppState.settingTitle,
            AppState.reportsTitle,
            AppState.kycUploadTitle
    };
  }

  /**
   * Default icon set, one drawable per position of getMenuTitles. Some drawables repeat: the three
   * money-transfer entries at indexes 13 to 15 share one image, and the two bus entries at 16 and
   * 17 share another.
   */
  public static int[] getDefaultIcons() {
    return new int[]{
            R.drawable.prepaid,
            R.drawable.dth,
            R.drawable.postpaid,
            R.drawable.offlineservices,
            R.drawable.dth_activation,
            R.drawable.offlineservices,
            R.drawable.complaint_registration,
            R.drawable.complaint_status,
            R.drawable.trnstatus,
            R.drawable.chat,
            R.drawable.addmoney,
            R.drawable.topup,
            R.drawable.wallet,
            R.drawable.moneytransfer,
            R.drawable.moneytransfer,
            R.drawable.moneytransfer,
            R.drawable.bus,
            R.drawable.bus,
            R.drawable.hotel,
            R.drawable.flight,
            R.drawable.irctc,
            R.drawable.movie_booking,
            R.drawable.ecommerce,
            R.drawable.setting,
            R.drawable.reports,
            R.drawable.upload_kyc,
            R.drawable.ic_onlinetopup,
            R.drawable.offlineservices
    };
  }

  /**
   * Wallet icon set with the same 16 positions as getWalletMenuTitles and
   * getWalletMenuTitlesShort; index 1 and index 10 both use the topup drawable.
   */
  public static int[] getWalletMenuIds(){

    return new int[]{
            R.drawable.registration,
            R.drawable.topup,
            R.drawable.memberdebit,
            R.drawable.voucher,
            R.drawable.voucher_summary,
            R.drawable.complaint_registration,
            R.drawable.complaint_status,
            R.drawable.trnstatus,
            R.drawable.chat,
            R.drawable.addmoney,
            R.drawable.topup,
            R.drawable.topuprequestlist,
            R.drawable.wallet,
            R.drawable.setting,
            R.drawable.reports,
            R.drawable.upload_kyc
    };

  }



  /**
   * Theme 1 icon set with the same 28 positions as getMenuTitles. Entries that have no themed
   * image use the default drawables instead, such as offlineservices at index 3 and addmoney,
   * irctc, movie_booking and ecommerce.
   */
  public static int[] getTheme1Icons() {
    return new int[]{
            R.drawable.theme1_prepaid_rtlr,
            R.drawable.theme1_dth_rtlr,
            R.drawable.theme1_postpaid_rtlr,
            R.drawable.offlineservices,
            R.drawable.theme1_dth_rtlr,
            R.drawable.theme1_offlineservices_rtlr,
            R.drawable.theme1_complaint_entry_rtlr,
            R.drawable.theme1_complaint_status_rtlr,
            R.drawable.theme1_trnstatus_rtlr,
            R.drawable.theme1_chat,
            R.drawable.addmoney,
            R.drawable.theme1_topuprequest,
            R.drawable.theme1_redeem,
            R.drawable.theme1_moneytransfer_rtlr,
            R.drawable.theme1_moneytransfer_rtlr,
            R.drawable.theme1_moneytransfer_rtlr,
            R.drawable.theme1_bus_rtlr,
            R.drawable.theme1_bus_rtlr,
            R.drawable.theme1_hotel_rtlr,
            R.drawable.theme1_flight_rtlr,
            R.drawable.irctc,
            R.drawable.movie_booking,
            R.drawable.ecommerce,
            R.drawable.theme1_setting_rtlr,
            R.drawable.theme1_report_rtlr,
            R.drawable.upload_kyc,
            R.drawable.ic_onlinetopup,
            R.drawable.theme1_offlineservices_rtlr
    };
  }

  /**
   * Theme 2 icon set, in the same positions as getTheme1Icons, with theme2 drawables in place of
   * the theme1 ones.
   */
  public static int[] getTheme2Icons() {
    return new int[]{
            R.drawable.theme2_prepaid_rtlr,
            R.drawable.theme2_dth_rtlr,
            R.drawable.theme2_postpaid_rtlr,
            R.drawable.offlineservices,
            R.drawable.theme2_dth_rtlr,
            R.drawable.theme2_offlineservices_rtlr,
            R.drawable.theme2_complaint_entry_rtlr,
            R.drawable.theme2_complaint_status_rtlr,
            R.drawable.theme2_trnstatus_rtlr,
            R.drawable.theme2_chat,
            R.drawable.addmoney,
            R.drawable.theme2_topuprequest,
            R.drawable.theme2_redeem,
            R.drawable.theme2_moneytransfer_rtlr,
            R.drawable.theme2_moneytransfer_rtlr,
            R.drawable.theme2_moneytransfer_rtlr,
            R.drawable.theme2_bus_rtlr,
            R.drawable.theme2_bus_rtlr,
            R.drawable.theme2_hotel_rtlr,
            R.drawable.theme2_flight_rtlr,
            R.drawable.irctc,
            R.drawable.movie_booking,
            R.drawable.ecommerce,
            R.drawable.theme2_setting_rtlr,
            R.drawable.theme2_report_rtlr,
            R.drawable.upload_kyc,
            R.drawable.ic_onlinetopup,
            R.drawable.theme2_offlineservices_rtlr
    };
  }

  /**
   * Theme 3 icon set, in the same positions as getTheme1Icons, with theme3 drawables in place of
   * the theme1 ones.
   */
  public static int[] getTheme3Icons() {
    return new int[]{
            R.drawable.theme3_prepaid_rtlr,
            R.drawable.theme3_dth_rtlr,
            R.drawable.theme3_postpaid_rtlr,
            R.drawable.offlineservices,
            R.drawable.theme3_dth_rtlr,
            R.drawable.theme3_offlineservices_rtlr,
            R.drawable.theme3_complaint_entry_rtlr,
            R.drawable.theme3_complaint_status_rtlr,
            R.drawable.theme3_trnstatus_rtlr,
            R.drawable.theme3_chat,
            R.drawable.addmoney,
            R.drawable.theme3_topuprequest,
            R.drawable.theme3_redeem,
            R.drawable.theme3_moneytransfer_rtlr,
            R.drawable.theme3_moneytransfer_rtlr,
            R.drawable.theme3_moneytransfer_rtlr,
            R.drawable.theme3_bus_rtlr,
            R.drawable.theme3_bus_rtlr,
            R.drawable.theme3_hotel_rtlr,
            R.drawable.theme3_flight_rtlr,
            R.drawable.irctc,
            R.drawable.movie_booking,
            R.drawable.ecommerce,
            R.drawable.theme3_setting_rtlr,
            R.drawable.theme3_report_rtlr,
            R.drawable.upload_kyc,
            R.drawable.ic_onlinetopup,
            R.drawable.theme3_offlineservices_rtlr
    };
  }

    /**
     * Fixed list of 16 codes starting with 2, in the order 201 to 209, then 217, then 210 to 215.
     * getTrnErrorCodes follows the same order with a leading 3, so entries at equal indexes in the
     * two arrays differ only in the first digit.
     */
    public static String[] getTrnCodes2xx(){

    return new String[]{"201","202","203","204","205","206","207","208",
            "209","217","210","211","212","213","214","215"};

    }

    /**
     * Fixed list of 27 codes starting with 4, kept in the listed order rather than numeric order;
     * for example 466 and 418 come right after 403.
     */
    public static String[] getTrnCodes4xx(){

    return new String[]{"401","402","403","466","418","404","405","406","407",
            "408","438","409","410","462","415","431","411","412","413","414",
            "419","420","421","416","417","423","435"};

    }

    /**
     * Sixteen codes starting with 3 that match getTrnCodes2xx position by position; index 9 is
     * 317, just as index 9 there is 217.
     */
    public static String[] getTrnErrorCodes() {
      return new String[] {"301", "302", "303", "304", "305", "306", "307", "308", "309","317","310","311",
              "312","313","314","315"};
  }


  /**
   * Builds the same 16-title wallet list as getWalletMenuTitles but does not reload addMoneyTitle.
   * Index 9 is therefore whatever value AppState.addMoneyTitle already holds when this runs.
   */
  public static String[] getWalletMenuTitlesShort(Context contex) {
    AppState.registrationTitle = contex.getResources().getString(R.string.txt_Registration);
    AppState.topupTitle = contex.getResources().getString(R.string.txt_topup);
    AppState.memberDebitTitle = contex.getResources().getString(R.string.txt_mdebit);
    AppState.voucherTitle = contex.getResources().getString(R.string.txt_voucher);
    AppState.complaintTitle = contex.getResources().getString(R.string.txt_complaint);
    AppState.complaintStatusTitle = contex.getResources().getString(R.string.txt_complaint_status);
    AppState.reportsTitle = contex.getResources().getString(R.string.txt_reports);
    AppState.voucherSummaryTitle = contex.getResources().getString(R.string.txt_vouchersummary);
    AppState.settingTitle = contex.getResources().getString(R.string.setting);
    AppState.topupRequestTitle = contex.getResources().getString(R.string.topuprequest);
    AppState.topupRequestListTitle = contex.getResources().getString(R.string.topuprequestlist);
    AppState.redeemTitle = contex.getResources().getString(R.string.redeem);
    AppState.defaultLabel = UserSession.getChatTitle();
    AppState.dthActivationTitle = contex.getResources().getString(R.string.dth_activation);
    AppState.trnStatusMenuTitle = contex.getResources().getString(R.string.trnstatus);
    AppState.kycUploadTitle = contex.getResources().getString(R.string.kyc_upload);
    return new String[]{
            AppState.registrationTitle,
            AppState.topupTitle,
            AppState.memberDebitTitle,
            AppState.voucherTitle,
            AppState.voucherSummaryTitle,
            AppState.complaintTitle,
            AppState.complaintStatusTitle,
            AppState.trnStatusMenuTitle,
            AppState.defaultLabel,
            AppState.addMoneyTitle,
            AppState.topupRequestTitle,
            AppState.topupRequestListTitle,
            AppState.redeemTitle,
            AppState.settingTitle,
            AppState.reportsTitle,
            AppState.kycUploadTitle
    };
  }


  /**
   * Returns false as soon as one requested permission is not granted. When the API level is below
   * 21, or context or permissions is null, the loop is skipped and the method returns true without
   * checking anything.
   */
  public static boolean hasPermissions(Context context, String... permissions) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null && permissions != null) {
      for (String permission : permissions) {
        // From API level 32 the two external-storage permissions are skipped. A call that asks
        // only for READ_EXTERNAL_STORAGE therefore returns true on such devices even if that
        // permission was never granted.
        if (Build.VERSION.SDK_INT >= 32) {
          if (Objects.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE) || Objects.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            continue;
          }
        }

        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * True when the shared external storage state is MEDIA_MOUNTED. getStorageDir uses this to
   * choose between DCIM and the data directory.
   */
  public boolean isExternalStorageMounted() {
    return android.os.Environment.getExternalStorageState().equals(
            android.os.Environment.MEDIA_MOUNTED);
  }

  /**
   * Returns true when the installed version code is below the mandatory version stored in the
   * session. For example, a stored "42" with versionCode1 41 gives true, and 42 or above gives
   * false.
   */
  public boolean isMandatoryUpdate(int versionCode1) {
    // The session value is parsed as a double, so a non-numeric string throws
    // NumberFormatException out of this method and out of showUpdateDialog.
    double versionCode2 = Double.parseDouble(UserSession.getMandatoryVersion());

    if (versionCode1 >= versionCode2) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Same comparison as isMandatoryUpdate, made against the optional version stored in the session.
   */
  public boolean isOptionalUpdate(int versionCode1) {
    double versionCode2 = Double.parseDouble(UserSession.getOptionalVersion());

    if (versionCode1 >= versionCode2) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Returns the public DCIM folder when external storage is mounted, otherwise the system data
   * directory. saveLogoFile builds its app-name folder under the returned directory.
   */
  public File getStorageDir() {
    if (isExternalStorageMounted()) {
      return android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
    } else {
      return android.os.Environment.getDataDirectory();
    }
  }

  /**
   * Decodes the Base64 text with DEFAULT flags, then decodes the bytes as an image. BitmapFactory
   * returns null when the bytes are not a decodable image.
   */
  public static Bitmap base64ToBitmap(String image) {
    byte[] b = Base64.decode(image, Base64.DEFAULT);
    Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
    return bitmap;
  }

  /**
   * Opens the URI through the ContentResolver and decodes the stream into a bitmap; a missing file
   * is logged and yields null.
   */
  public static Bitmap loadBitmapFromUri(Context mContext, Uri uri) {
    InputStream in = null;
    try {
      in = mContext.getContentResolver().openInputStream(uri);
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      return bitmap;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return null;
    }

  }

  /**
   * Current device time formatted as dd-MM-yyyy HH:mm:ss in the default locale and time zone.
   * parseDateTime reads back this same pattern.
   */
  public static String getCurrentDateTime() {
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",
            Locale.getDefault());
    Date date = new Date();
    return sdf.format(date);
  }

  /**
   * Compresses the bitmap into memory with the given format and quality (0 to 100; lossless PNG
   * ignores quality) and returns it as DEFAULT-flag Base64. This is the reverse of base64ToBitmap.
   */
  public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
    ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
    bitmap.compress(format, quality, byteArrayOS);
    return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
  }

  /**
   * Checks the entered PIN against the SMS password in the session. It returns true only when the
   * PIN is non-empty, exactly four characters long and equal to that password. On failure the
   * matching resource message goes into the static pinError for the caller to show.
   */
  public boolean validatePin(Context mContext, String pinVal) {
    String pinError_1;
    String shared = UserSession.getSmsPassword();

    if (pinVal.isEmpty()) {
      pinError_1 = mContext.getResources().getString(R.string.plsentersmspin);
    } else if (pinVal.length() != 4) {
      pinError_1 = mContext.getResources().getString(R.string.plsdigitsmspin);
    } else if (!pinVal.equals(shared)) {
      pinError_1 = mContext.getResources().getString(R.string.pinentercorrect);
    } else {
      return true;
    }
    pinError = pinError_1;

    return false;
  }

  /**
   * Parses dd-MM-yyyy HH:mm:ss text in the default locale. On failure the exception is printed and
   * null is returned, so callers must check the result.
   */
  public static Date parseDateTime(String dateValue) {
    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());


    Date dates = null;
    try {
      dates = format.parse(dateValue);

    } catch (Exception e) {

      e.printStackTrace();
    }
    return dates;
  }

  /**
   * Copies the session's discount, outstanding and balance strings into the static header views.
   * Those fields are set by initViews, so calling this before any activity has run initViews
   * throws NullPointerException.
   */
  public static void refreshHomeBalance() {

    discountText.setText(UserSession.getDiscount());
    outstandingText.setText(UserSession.getOutstanding());
    balanceText.setText(UserSession.getBalance());

  }

  /**
   * Chooses between the two update prompts for appVer. Mandatory is tested first, so when both
   * checks are true only the mandatory dialog appears.
   */
  public void showUpdateDialog(final Context mContext, int appVer) {

    Boolean isOptional, isMandetory;

    isOptional = isOptionalUpdate(appVer);
    isMandetory = isMandatoryUpdate(appVer);
    getPackageName();
    // The mandatory dialog cannot be cancelled and has a single button. That button opens the
    // update URL from the session in a view intent.
    if (isMandetory) {

      try {
        new AlertDialog.Builder(mContext)
                .setMessage("Please Update Application. It's Mandatory")
                .setTitle(AppConfig.getAppName())
                .setIcon(R.drawable.error)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UserSession.getUpdateUrl())));

                  }
                })
                .create()
                .show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (isOptional) {

      // An optional update only shows an informational alert with no link, and the current screen
      // stays usable once it is dismissed.
      showAlert(mContext, "Please Update Application", R.drawable.error);
    }
  }

  /**
   * Creates a progress dialog and stores it in AppState, unless the one stored there is still
   * showing: that one stays, so one dismissProgress closes it. mContext must be an Activity.
   * Otherwise the cast throws ClassCastException, which is logged and turned into an error alert.
   */
  public static void showProgress(Context mContext) {
    try {

      if (!isProgressShowing()) {

        AppState.progressDialog = new ProgressDialog(mContext);

        String waitMsg = mContext.getResources().getString(R.string.waitMsg);

        AppState.progressDialog.setMessage(waitMsg);
        AppState.progressDialog.setTitle(AppConfig.getAppName());
        AppState.progressDialog.setIndeterminate(true);
        AppState.progressDialog.setIcon(AppConfig.getAppIcon());
        AppState.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        AppState.progressDialog.setCancelable(false);
        // Checking isFinishing keeps the dialog from being attached to an activity that is already
        // closing, where adding its window would fail.
        if ((!AppState.progressDialog.isShowing()) && (!((Activity) mContext).isFinishing())) {
          AppState.progressDialog.show();
        }
      }
    } catch (ClassCastException e) {
      e.printStackTrace();
      Crashlytics.logException(e);

      showAlert(mContext, mContext.getResources().getString(R.string.error_occured), R.drawable.error);
    }
  }

  /**
   * Reports whether the AppState dialog is showing; having no dialog counts as not showing.
   * showProgress relies on this so that it does not stack a second spinner.
   */
  public static boolean isProgressShowing() {
    if (AppState.progressDialog != null) {
      return AppState.progressDialog.isShowing();
    } else {
      return false;
    }
  }

  /**
   * Shows a non-cancelable message dialog with one Ok button, the app name as title and the given
   * drawable as icon. Any visible progress spinner is dismissed first so the alert is not left
   * behind it. The dialog is stored in AppState.alertDialog, replacing the previous reference.
   */
  public static void showAlert(Context mContext, String alertMessage, int imageView) {

    try {
      dismissProgress();
      AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
      builder.setMessage(alertMessage)
              .setTitle(AppConfig.getAppName())
              .setIcon(imageView)
              .setCancelable(false)
              .setPositiveButton("Ok",
                      new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                        }
                      });
      AppState.alertDialog = builder.create();
      AppState.alertDialog.setCancelable(false);
      AppState.alertDialog.show();

    } catch (IllegalStateException e) {
      e.printStackTrace();
      throw new IllegalStateException();
    } catch (NullPointerException e) {
      e.printStackTrace();
      throw null;
    }
    catch (Exception e){
      e.printStackTrace();
    }

  }

  /**
   * Dismisses the shared AppState progress dialog when one exists and is showing. With nothing
   * shown it does nothing, so callers can invoke it on every exit path.
   */
  public static void dismissProgress() {

    if (AppState.progressDialog != null && AppState.progressDialog.isShowing()) {
      AppState.progressDialog.dismiss();
    }

  }

  /**
   * Reads the whole file at filePath into memory in 8 KB chunks and returns it as DEFAULT-flag
   * Base64. If the file cannot be opened or read, or access is denied, the error is logged and the
   * result keeps its initial value.
   */
  public String encodeFileToBase64(String filePath) {
    String base64File = "";
    try {
      byte[] buffer = null;

      InputStream inStream = new FileInputStream(filePath);

      buffer = new byte[8192];
      int bytesRead;

      //Read file content to the ByteArrayOutputStream
      ByteArrayOutputStream outStream = new ByteArrayOutputStream();
      while ((bytesRead = inStream.read(buffer)) != -1) {
        outStream.write(buffer, 0, bytesRead);
      }

      base64File = Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT);

    } catch (IOException e) {
      Crashlytics.logException(e);
      e.printStackTrace();
    } catch (SecurityException e) {
      Crashlytics.logException(e);
      e.printStackTrace();
    }
    return base64File;
  }

  /**
   * Renders a payment receipt for the given transaction fields into an off-screen WebView, then
   * sends it to the system print service once the page has loaded. The progress spinner shown here
   * is dismissed in onPageFinished, right after printWebView is called.
   */
  public void printReceipt(final Context context, String txnid, String txndate, String recharge,
                           String number, String status, String amt) {

    showProgress(context);

    WebView webView = new WebView(context);
    // The field keeps the WebView referenced while its page loads; onPageFinished clears it again.
    printView = webView;
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // Printing starts from onPageFinished, so the print adapter is created after the receipt
        // markup has been loaded and rendered.
        printWebView(context, view);

        dismissProgress();
        printView = null;
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
      }
    });

    // The footer time on the receipt is read in the Asia/Calcutta time zone, whatever the device's
    // own zone setting is.
    Calendar cal = Calendar.getInstance();
    TimeZone tz = TimeZone.getTimeZone("Asia/Calcutta");// getting date with ‘Asia/Calcutta format
    cal.setTimeZone(tz);

    int y = cal.get(Calendar.YEAR);
    int mo = cal.get(Calendar.MONTH) + 1;
    int d = cal.get(Calendar.DAY_OF_MONTH);
    int hr = cal.get(Calendar.HOUR_OF_DAY);
    int min = cal.get(Calendar.MINUTE);
    int s = cal.get(Calendar.SECOND);

    // The parts are not zero-padded: hour 9, minute 5 and second 7 come out as 9:5:7, and the
    // month is shifted by one because Calendar.MONTH counts from 0.
    String DateVal = " at " + d + "/" + mo + "/" + y + "   "
            + hr + ":" + min + ":" + s;

    // The user name is HTML-escaped before it goes into the markup, like each transaction field
    // inserted below.
    DateVal = htmlText(UserSession.getUserName()) + "<br/>" + DateVal;

    String htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title>" +
            "<style type=\"text/css\" media=\"print\">\n" +
            "        @page {\n" +
            "            size: auto; /* auto is the initial value */\n" +
            "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
            "        }\n" +
            "\n" +
            "        html {\n" +
            "            background-color: #FFFFFF;\n" +
            "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
            "        }\n" +
            "    </style>\n" +
            "    <style type=\"text/css\">\n" +
            "        .auto-style2 {\n" +
            "            text-align: justify;\n" +
            "        }\n" +
            "\n" +
            "        .auto-style4 {\n" +
            "            text-align: right;\n" +
            "            height: 2px;\n" +
            "            margin-top: 0px;\n" +
            "        }\n" +
            "\n" +
            "        tr {\n" +
            "            border-bottom: 1px solid black;\n" +
            "            border-collapse: collapse;\n" +
            "        }\n" +
            "\n" +
            "        \u200b.newStyle1 {\n" +
            "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
            "        }\n" +
            "\n" +
            "        .newStyle2 {\n" +
            "            border-collapse: collapse;\n" +
            "        }\n" +
            "    </style>\n" +
            "</head>\n" +
            "<body onload=\"gotoHtml()\">\n" +
            "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
            "        <tr style=\"border: none;\">\n" +
            "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
            "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
            "            </td>\n" +
            "        </tr>\n" +
            "        <tr style=\"border: none;\">\n" +
            "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
            "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
            "                <div style=\"height: 15px; width:100%;\">\n" +
            "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
            "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
            "                    </h4>\n" +
            "                </div>\n" +
            "            </td>\n" +
            "        </tr>\n" +
            "        <tr>\n" +
            "            <td>\n" +
            "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
            "                    <tr style=\"border: none;padding:0px;\">\n" +
            "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn No.</td>\n" +
            "                        <td class=\"auto-style2\">:</td>\n" +
            "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 12px;\">" + htmlText(txnid) + "</td>\n" +
            "                    </tr>\n" +
            "                    <tr style=\"border: 0px;\">\n" +
            "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn Date</td>\n" +
            "                        <td class=\"auto-style2\">:</td>\n" +
            "                        <td id=\"txtTxDate\" style=\"font-size: 12px;\">" + htmlText(txndate) + "</td>\n" +
            "                    </tr>\n" +
            "                    <tr style=\"border: none;padding:0px;\">\n" +
            "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Service</td>\n" +
            "                        <td class=\"auto-style2\">:</td>\n" +
            "                        <td id=\"txtSN\" style=\"font-size: 12px;\">" + htmlText(recharge) + "</td>\n" +
            "                    </tr>\n" +
            "                    <tr style=\"border: 0px;\">\n" +
            "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Cust ID/No </td>\n" +
            "                        <td class=\"auto-style2\">:</td>\n" +
            "                        <td id=\"txtCustMob\" style=\"font-size: 12px;\">" + htmlText(number) + "</td>\n" +
            "                    </tr>\n" +
            "                    <tr style=\"border: 0px;\">\n" +
            "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Status</td>\n" +
            "                        <td class=\"auto-style2\">:</td>\n" +
            "                        <td id=\"txtStatus\" style=\"font-size: 12px;\">" + htmlText(status) + "</td>\n" +
            "                    </tr>\n" +
            "                    <tr style=\"border: 0px;\">\n" +
            "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Amount</td>\n" +
            "                        <td class=\"auto-style2\">:</td>\n" +
            "                        <td id=\"txtAmt\" style=\"font-size: 12px;\">" + htmlText(amt) + "</td>\n" +
            "                    </tr>\n" +
            "                </table>\n" +
            "            </td>\n" +
            "        </tr>\n" +
            "        <tr>\n" +
            "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
            "                <font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> " + DateVal + "</font>\n" +
            "            </td>\n" +
            "        </tr>\n" +
            "    </table>\n" +
            "</body>\n" +
            "</html>";

    webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);


  }

  /**
   * HTML-escapes a value for the receipt. String.valueOf turns null into the text "null", so a
   * missing field prints as that word instead of throwing.
   */
  static String htmlText(String value) {
    return TextUtils.htmlEncode(String.valueOf(value));
  }

  /**
   * PrintManager exists from KitKat and createPrintDocumentAdapter(String) from Lollipop. On
   * KitKat itself the adapter without a job name is used.
   */
  private void printWebView(Context context, WebView webView) {
    PrintManager printManager = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

    PrintDocumentAdapter printAdapter = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)

      printAdapter = webView.createPrintDocumentAdapter("Document");
    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      printAdapter = webView.createPrintDocumentAdapter();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
  }

  /**
   * Builds the operator picker list from the services of types 1, 2 and 3 in the local service
   * table, replacing the dbHelper field with a new helper for mContext. When rows exist, an "All"
   * entry with image 0 and empty codes comes first, followed by one item per row with the
   * image-not-available placeholder. With no rows the list is empty; three matching rows give four
   * items.
   */
  public ArrayList<ServiceItem> getOperatorList(Context mContext) {

    String serviceType = "1,2,3";
    Cursor cursor = null;
    dbHelper = new DatabaseHelper(mContext);
    cursor = dbHelper.getServicesByTypes(DatabaseHelper.serviceTable, serviceType);
    ServiceItem sdt;
    String _smsCode, _operName, _operId, _serviceId;

    ArrayList<ServiceItem> serviceNameList = new ArrayList<ServiceItem>();

    if (cursor != null && cursor.getCount() > 0) {
      int counter = 0;
      cursor.moveToFirst();
      do {
        // counter is 0 only on the first pass, so the header entry is added exactly once, and only
        // when the cursor has at least one row.
        if (counter == 0) {
          sdt = new ServiceItem();
          sdt.setImage(0);
          sdt.setServiceName("All");
          sdt.setSmsCode("");
          sdt.setOperatorId("");
          sdt.setServiceId("");
          serviceNameList.add(sdt);
        }
        counter += 1;
        _operId = cursor.getString(cursor.getColumnIndex("OperatorID"));
        _operName = cursor.getString(cursor.getColumnIndex("ServiceName"));
        _smsCode = cursor.getString(cursor.getColumnIndex("SMSCode"));
        _serviceId = cursor.getString(cursor.getColumnIndex("ServiceID"));

        sdt = new ServiceItem();
        // Rows get the generic placeholder image here; only the header entry uses image 0.
        sdt.setImage(R.drawable.imagenotavailable);
        sdt.setServiceName(_operName);
        sdt.setSmsCode(_smsCode);
        sdt.setOperatorId(_operId);
        sdt.setServiceId(_serviceId);

        serviceNameList.add(sdt);
      }
      while (cursor.moveToNext());

    }
    return serviceNameList;
  }

  /**
   * Queries the picked contact from the result intent's URI and returns its phone number reduced
   * to digits, keeping at most the last ten.
   */
  public String getContactNumber(Intent data) {
    Uri uri = data.getData();
    // Each run of digits is appended in order, so spaces, dashes, parentheses and a leading plus
    // sign are dropped.
    Pattern pattern = Pattern.compile("\\d+");
    String[] projection =
            {ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI};
    Cursor cursor =
            getContentResolver().query(uri, projection, null, null, null);
    cursor.moveToFirst();
    int nameColumnIndex =
            cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
    int phoneColumnIndex =
            cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

    cursor.getString(nameColumnIndex);
    String phone = cursor.getString(phoneColumnIndex);
    StringBuilder sb = new StringBuilder();
    if (phone != null) {
      Matcher matcher = pattern.matcher(phone);
      while (matcher.find()) {
        sb.append(matcher.group(0));
      }
    }

    phone = sb.toString();
    String _phone = null;
    // A number longer than ten digits keeps only its last ten, dropping any leading digits; a
    // 12-digit result keeps digits 3 to 12, and a number of ten or fewer digits is returned whole.
    if (phone.length() > 10) {
      _phone = phone.substring(phone.length() - 10, phone.length());
      phone = _phone;
    }

    cursor.close();
    return phone;
  }

  /**
   * For content URIs, returns the display name from the content provider. When that is
   * unavailable, or for other schemes, it falls back to the last path segment; for example, the
   * path /docs/report.pdf gives report.pdf.
   */
  public String getFileName(Uri uri, Context context) {
    String result = null;
    if (uri.getScheme().equals("content")) {
      Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
      try {
        if (cursor != null && cursor.moveToFirst()) {
          result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    // Also reached when a content query returns no row or a null name, so the fallback covers both
    // schemes.
    if (result == null) {
      result = uri.getPath();
      int cut = result.lastIndexOf('/');
      if (cut != -1) {
        result = result.substring(cut + 1);
      }
    }
    return result;
  }

  /**
   * For content URIs, tries the MediaStore DATA column to get a file-system path; if reading that
   * column throws, an error alert is shown and the exception is logged. A missing result falls
   * back to uri.getPath(), which for a content URI is the provider's path and not a file location.
   */
  public String getFilePath(Uri uri, Context context) {
    String result = null;
    if (uri.getScheme().equals("content")) {

      Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
      try {
        if (cursor != null && cursor.moveToFirst()) {

          try {
            result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
          } catch (Exception e) {
            showAlert(context, getResources().getString(R.string.error_occured), R.drawable.error);
            Crashlytics.logException(e);
            e.printStackTrace();
          }
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    if (result == null) {
      result = uri.getPath();
    }
    return result;
  }



  /**
   * Lists the services whose UBServices column equals 1, with id, name, SMS code, service mode and
   * the UBServices value, replacing dbHelper with a new helper. With isAll set and at least one
   * row, a leading "All" item with id and SMS code "0" is added; an empty result gives an empty
   * list either way.
   */
  public ArrayList<ServiceItem> getUbServices(Context mContext, boolean isAll) {

    int serviceType = 1;
    Cursor cursor;
    dbHelper = new DatabaseHelper(mContext);
    cursor = dbHelper.getRecordsWhere(DatabaseHelper.serviceTable,
            "UBServices", String.valueOf(serviceType));

    ServiceItem sdt;
    String _smsCode, _operName, _serviceId;

    ArrayList<ServiceItem> serviceNameList = new ArrayList<ServiceItem>();

    if (cursor != null && cursor.getCount() > 0) {

      if (isAll) {

        sdt = new ServiceItem();
        sdt.setServiceName("All");
        sdt.setSmsCode("0");
        sdt.setServiceId("0");
        serviceNameList.add(sdt);
      }

      cursor.moveToFirst();
      do {

        _serviceId = cursor.getString(cursor.getColumnIndex("ServiceID"));
        _operName = cursor.getString(cursor.getColumnIndex("ServiceName"));
        _smsCode = cursor.getString(cursor.getColumnIndex("SMSCode"));

        sdt = new ServiceItem();
        sdt.setServiceId(_serviceId);
        sdt.setServiceName(_operName);
        sdt.setSmsCode(_smsCode);
        sdt.setServiceMode(cursor.getString(cursor.getColumnIndex("ServiceMode")));
        sdt.setUbServices(cursor.getInt(cursor.getColumnIndex("UBServices")));
        serviceNameList.add(sdt);
      }

      while (cursor.moveToNext());
    }
    return serviceNameList;
  }

  /**
   * Works like getOperatorList for the given service types, but each item also carries the plan
   * link, customer-care text and service type. The header item is labelled with the lbl_operator
   * string instead of All, so the picker's first entry is a prompt.
   */
  public ArrayList<ServiceItem> getPlanOperators(Context mContext, String serviceType, String
          smsCode, String serviceId) {

    Cursor cursor = null;
    dbHelper = new DatabaseHelper(mContext);
    cursor = dbHelper.getServicesByTypes(DatabaseHelper.serviceTable, serviceType);
    ServiceItem sdt;
    String _smsCode, _operName, _operId, _serviceId, _plan_link, _opeCuCare;

    ArrayList<ServiceItem> serviceNameList = new ArrayList<ServiceItem>();

    if (cursor != null && cursor.getCount() > 0) {
      int counter = 0;
      cursor.moveToFirst();
      do {
        if (counter == 0) {
          sdt = new ServiceItem();
          sdt.setImage(0);
          sdt.setServiceName(mContext.getResources().getString(R.string.lbl_operator));
          sdt.setSmsCode("");
          sdt.setOperatorId("");
          sdt.setServiceId("");
          sdt.setServiceType("");
          sdt.setCustomerCare("");
          serviceNameList.add(sdt);
        }
        counter += 1;
        _operId = cursor.getString(cursor.getColumnIndex("OperatorID"));
        _operName = cursor.getString(cursor.getColumnIndex("ServiceName"));
        _smsCode = cursor.getString(cursor.getColumnIndex("SMSCode"));
        _serviceId = cursor.getString(cursor.getColumnIndex("ServiceID"));
        _plan_link = cursor.getString(cursor.getColumnIndex("PLANS_LINK"));
        _opeCuCare = cursor.getString(cursor.getColumnIndex("OpeCuCare"));

        sdt = new ServiceItem();
        sdt.setServiceName(_operName);
        sdt.setSmsCode(_smsCode);
        sdt.setOperatorId(_operId);
        sdt.setServiceId(_serviceId);
        sdt.setPlanLink(_plan_link);
        sdt.setCustomerCare(_opeCuCare);
        sdt.setServiceType(cursor.getString(cursor.getColumnIndex("ServiceType")));

        serviceNameList.add(sdt);
      }
      while (cursor.moveToNext());

    }
    return serviceNameList;
  }


  /**
   * Lists the services of one type filtered by isDynamic, using the existing dbHelper field, so a
   * DatabaseHelper must already have been set by initViews or another loader. A "Select Service"
   * prompt comes before the real rows. When no row matches, the list holds a single "No Service
   * Available" item, so the returned list is never empty.
   */
  public ArrayList<ServiceItem> getServiceList(String serviceType, int isDynamic) {

    Cursor cursor = null;

    cursor = dbHelper.getServiceListByType(DatabaseHelper.serviceTable, serviceType, isDynamic);
    ServiceItem sdt;
    String _smsCode, _ServiceName, _serviceId;

    ArrayList<ServiceItem> serviceNameList = new ArrayList<ServiceItem>();

    if (cursor != null && cursor.getCount() > 0) {
      int counter = 0;
      cursor.moveToFirst();
      do {
        if (counter == 0) {
          sdt = new ServiceItem();
          sdt.setServiceId("");
          sdt.setServiceName("Select Service");
          sdt.setSmsCode("");
          serviceNameList.add(sdt);
        }

        counter += 1;
        _serviceId = cursor.getString(cursor.getColumnIndex("ServiceID"));
        _ServiceName = cursor.getString(cursor.getColumnIndex("ServiceName"));
        _smsCode = cursor.getString(cursor.getColumnIndex("SMSCode"));

        sdt = new ServiceItem();
        sdt.setServiceId(_serviceId);
        sdt.setServiceName(_ServiceName);
        sdt.setSmsCode(_smsCode);
        serviceNameList.add(sdt);
      }
      while (cursor.moveToNext());

    } else {
      sdt = new ServiceItem();
      sdt.setServiceId("");
      sdt.setServiceName("No Service Available");
      sdt.setSmsCode("");
      serviceNameList.add(sdt);
    }
    return serviceNameList;
  }

  /**
   * Maps every row of the member table into a MemberItem through the existing dbHelper field; a
   * null cursor is logged and gives an empty list.
   */
  public ArrayList<MemberItem> getMemberList() {

    Cursor cursor = null;
    cursor = dbHelper.getAllRecords(DatabaseHelper.MEMBER_TABLE);
    MemberItem sdt;
    String _membername, _membercode, _memberid, _firmname, _mobileno, _commision, _balance, _dmrBal;
    ArrayList<MemberItem> stateList = new ArrayList<MemberItem>();

    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          _membername = cursor.getString(cursor.getColumnIndex("MemberName"));
          _membercode = cursor.getString(cursor.getColumnIndex("MemberCode"));
          _memberid = cursor.getString(cursor.getColumnIndex("MemberId"));
          _firmname = cursor.getString(cursor.getColumnIndex("FirmName"));
          _mobileno = cursor.getString(cursor.getColumnIndex("MobileNumber"));
          _commision = cursor.getString(cursor.getColumnIndex("Commision"));
          _balance = cursor.getString(cursor.getColumnIndex("Balance"));
          _dmrBal = cursor.getString(cursor.getColumnIndex("DMRBal"));

          sdt = new MemberItem();
          sdt.setMemberName(_membername);
          sdt.setMemberCode(_membercode);
          sdt.setMemberId(_memberid);
          sdt.setFirmName(_firmname);
          sdt.setMobileNumber(_mobileno);
          sdt.setCommission(_commision);
          sdt.setBalance(_balance);
          sdt.setDmrBalance(_dmrBal);
          stateList.add(sdt);
        }
        while (cursor.moveToNext());

      }

    } else {

      Log.d("Cursor null", "Cursor null");
    }


    return stateList;
  }

  /**
   * Same mapping as getMemberList, but it opens its own DatabaseHelper from the given context and
   * so does not depend on the dbHelper field being set.
   */
  public ArrayList<MemberItem> getAllMembers(Context context){

    Cursor cursor = null;
    cursor = new DatabaseHelper(context).getAllRecords(DatabaseHelper.MEMBER_TABLE);

    MemberItem sdt;

    String _membername, _membercode, _memberid, _firmname, _mobileno, _commision, _balance,
    _dmrbal;

    ArrayList<MemberItem> recentTransactionList = new ArrayList<MemberItem>();

            if(cursor!=null) {
                if (cursor.moveToFirst()) {
                    do {
                        _membername = cursor.getString(cursor.getColumnIndex("MemberName"));
                        _membercode = cursor.getString(cursor.getColumnIndex("MemberCode"));
                        _memberid = cursor.getString(cursor.getColumnIndex("MemberId"));
                        _firmname = cursor.getString(cursor.getColumnIndex("FirmName"));
                        _mobileno = cursor.getString(cursor.getColumnIndex("MobileNumber"));
                        _commision = cursor.getString(cursor.getColumnIndex("Commision"));
                        _balance = cursor.getString(cursor.getColumnIndex("Balance"));
                        _dmrbal = cursor.getString(cursor.getColumnIndex("DMRBal"));

                        sdt = new MemberItem();
                        sdt.setMemberName(_membername);
                        sdt.setMemberCode(_membercode);
                        sdt.setMemberId(_memberid);
                        sdt.setFirmName(_firmname);
                        sdt.setMobileNumber(_mobileno);
                        sdt.setCommission(_commision);
                        sdt.setBalance(_balance);
                        sdt.setDmrBalance(_dmrbal);
                        recentTransactionList.add(sdt);
                    } while (cursor.moveToNext());

                }

            }else{

                Log.d("Cursor null","Cursor null");
            }

    return recentTransactionList;
  }



  /**
   * Reads the recent-transaction table into RecentTransaction beans through the dbHelper field, in
   * the row order DatabaseHelper.getTransactions returns.
   */
  public ArrayList<RecentTransaction> getRecentTransactions(){

    Cursor cursor=null;
    cursor = dbHelper.getTransactions(DatabaseHelper.recentTransactionTable);

    RecentTransaction sdt;

    String _servicetype,_servicename,_customerMobile,_date,_amount,_operatorID,_operatorSmscode,
            _keyID,_charge,_totalAmt;

    ArrayList<RecentTransaction> recentTransactionList = new ArrayList<RecentTransaction>();

    if(cursor!=null) {
      if (cursor.moveToFirst()) {
        do {
          _servicetype = cursor.getString(cursor.getColumnIndex("ServiceType"));
          _servicename = cursor.getString(cursor.getColumnIndex("Name"));
          _customerMobile = cursor.getString(cursor.getColumnIndex("CustomerID"));
          _date = cursor.getString(cursor.getColumnIndex("Date"));
          _amount = cursor.getString(cursor.getColumnIndex("Amount"));
          _operatorID = cursor.getString(cursor.getColumnIndex("Opernamelist"));
          _operatorSmscode = cursor.getString(cursor.getColumnIndex("Opesmscode"));
          _keyID = cursor.getString(cursor.getColumnIndex("KeyID"));
          _charge = cursor.getString(cursor.getColumnIndex("Charge"));
          _totalAmt=cursor.getString(cursor.getColumnIndex("TotalAmt"));

          sdt = new RecentTransaction();
          sdt.setTxnServiceType(_servicetype);
          sdt.setTxnName(_servicename);
          sdt.setCustomerId(_customerMobile);
          sdt.setDate(_date);
          sdt.setAmount(_amount);
          sdt.setOperatorName(_operatorID);
          sdt.setOperatorSmsCode(_operatorSmscode);
          // KeyID is parsed with Integer.parseInt, so a null or non-numeric value in that column
          // throws NumberFormatException and aborts the whole list.
          sdt.setKeyId(Integer.parseInt(_keyID));
          sdt.setCharge(_charge);
          sdt.setTotalAmount(_totalAmt);
          recentTransactionList.add(sdt);
        } while (cursor.moveToNext());

      }

    }else{

      Log.d("Cursor null","Cursor null");
    }

    return recentTransactionList;

  }
  /**
   * Member search for the lookup list, using a new DatabaseHelper. An empty search string returns
   * every member; otherwise DatabaseHelper.searchRecords filters the table. Each hit keeps the
   * firm name, mobile number, member code (stored as the item's code) and balance.
   */
  public ArrayList<MemberSearchItem> searchMembers(Context context,String searchString){

    Cursor cursor;
    dbHelper = new DatabaseHelper(context);

    MemberSearchItem sdt;

    String firm,activation,mobile,balence;

    ArrayList<MemberSearchItem> list = new ArrayList<MemberSearchItem>();

    if(searchString.isEmpty()){

      cursor = dbHelper.getAllRecords(DatabaseHelper.MEMBER_TABLE);

    }else {

      cursor = dbHelper.searchRecords(searchString, DatabaseHelper.MEMBER_TABLE);
    }

    if(cursor!=null&&cursor.moveToFirst()){
      do{
        firm=cursor.getString(cursor.getColumnIndex("FirmName"));
        mobile=cursor.getString(cursor.getColumnIndex("MobileNumber"));
        activation=cursor.getString(cursor.getColumnIndex("MemberCode"));
        balence=cursor.getString(cursor.getColumnIndex("Balance"));

        sdt = new MemberSearchItem();
        sdt.setFirm(firm);
        sdt.setMobile(mobile);
        sdt.setCode(activation);
        sdt.setCurrentBalance(balence);
        list.add(sdt);
      }while(cursor.moveToNext());
    }

    return list;
  }


  /**
   * Reads the rows of the given table whose MobileNumber equals the logged-in user's mobile
   * number, and pairs column col1 as the key with col2 as the value.
   */
  public ArrayList<KeyValueItem> loadContactList(Context context,String table,String col1,String col2) {


    ArrayList<KeyValueItem> addDMList = new ArrayList<KeyValueItem>();
    dbHelper = new DatabaseHelper(context);
    Cursor cursor = dbHelper.getRecordsWhere(table, "MobileNumber",
            UserSession.getMobileNo());

    if (cursor != null && cursor.moveToFirst()) {
      do {
        String _membername = cursor.getString(cursor.getColumnIndex(col1));
        String _mobileno = cursor.getString(cursor.getColumnIndex(col2));
        KeyValueItem sdt = new KeyValueItem();
        sdt.setKey(_membername);
        sdt.setValue(_mobileno);
        addDMList.add(sdt);
      }
      while (cursor.moveToNext());
    }

    return addDMList;
  }

  /**
   * Reads every row of tblName as a state: the id is read as an integer from the MemberId column
   * and the name from STATE_NAME. An empty table gives an empty list.
   */
  public ArrayList<StateItem> getStateList(Context mContext, String tblName) {

    Cursor cursor = null;
    dbHelper = new DatabaseHelper(mContext);
    cursor = dbHelper.getAllRecords(tblName);
    StateItem sdt;
    String _stateName;
    int _stateId;

    ArrayList<StateItem> stateList = new ArrayList<StateItem>();

    if (cursor != null && cursor.moveToFirst()) {
      do {
        _stateId = cursor.getInt(cursor.getColumnIndex("MemberId"));
        _stateName = cursor.getString(cursor.getColumnIndex("STATE_NAME"));
        sdt = new StateItem();
        sdt.setStateId(_stateId);
        sdt.setStateName(_stateName);
        stateList.add(sdt);
      }

      while (cursor.moveToNext());
    }


    return stateList;
  }

  /**
   * Shows a non-cancelable success dialog. Pressing Ok starts the activity registered for the
   * action <package>.HomePage and then finishes the current one, so context must be an Activity.
   * When no activity answers that action, the exception is logged, the spinner is dismissed and an
   * error alert is shown.
   */
  public void showRefreshDialog(final Context context) {
    AlertDialog alert;
    try {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setMessage(context.getResources().getString(R.string.refresh))
              .setCancelable(false)
              .setTitle(AppConfig.getAppName())
              .setIcon(R.drawable.success)
              .setPositiveButton("Ok",
                      new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();

                          try {

                            String uri = context.getPackageName() + ".HomePage";
                            Intent intent = new Intent(uri);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                          } catch (ActivityNotFoundException ex) {

                            ex.printStackTrace();
                            dismissProgress();

                            try {
                              showAlert(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                            } catch (Exception ex1) {
                              ex1.printStackTrace();
                            }
                          }

                        }
                      }
              );
      alert = builder.create();
      // The spinner is dismissed just before showing, so the refresh prompt is not hidden behind a
      // running progress dialog.
      dismissProgress();
      alert.show();
    } catch (Exception e) {
      e.printStackTrace();
      dismissProgress();
      showAlert(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
    }
  }

  /**
   * Turns a Volley failure into a user message prefixed with the caller's code and two spaces. For
   * example, code 561 with a TimeoutError yields "561  " followed by the timeout text, a space and
   * the try-again text.
   */
  public String getErrorMessage(Context context, String code, VolleyError error){
    String error_msg = "";

    // Order matters: Volley's NoConnectionError is a subclass of NetworkError, so it is tested
    // before the NetworkError branch, which would otherwise give it the generic network text.
    if (error instanceof TimeoutError) {
      error_msg = code + "  " + context.getResources().getString(R.string.timeout) + " " + context.getResources().getString(R.string.tryAgain);
    } else if (error instanceof NoConnectionError) {
      // A no-connection error is split by the device's own state: no connected network at all
      // gives the check-internet message, otherwise the connection-error text with a try-again
      // hint.
      if(!isNetworkAvailable(context))
        error_msg = code + "  "+context.getString(R.string.checkinternet);
      else
        error_msg = code + "  " +context.getResources().getString(R.string.connection_error) + " " + context.getResources().getString(R.string.tryAgain);
    } else if (error instanceof AuthFailureError) {
      error_msg = code + "  "+ context.getResources().getString(R.string.networkAuth) + " " + context.getResources().getString(R.string.tryAgain);
    } else if (error instanceof ServerError) {
      error_msg = code + "  "+ context.getResources().getString(R.string.serverError) + " " + context.getResources().getString(R.string.tryAgain);
    } else if (error instanceof NetworkError) {
      error_msg = code + "  "+context.getResources().getString(R.string.networkError) + " " + context.getResources().getString(R.string.tryAgain);
    } else {
      error_msg = code + "  "+ context.getResources().getString(R.string.error_occured) + " " + context.getResources().getString(R.string.tryAgain);
    }

    return error_msg;
  }

  /**
   * Same query as loadContactList, but it fills the id and name properties of KeyValueItem instead
   * of the key and value.
   */
  public ArrayList<KeyValueItem> loadContactListAlt(Context context,String table,String col1,String col2) {


    ArrayList<KeyValueItem> addDMList = new ArrayList<KeyValueItem>();
    dbHelper = new DatabaseHelper(context);
    Cursor cursor = dbHelper.getRecordsWhere(table, "MobileNumber",
            UserSession.getMobileNo());

    if (cursor != null && cursor.moveToFirst()) {
      do {
        String _membername = cursor.getString(cursor.getColumnIndex(col1));
        String _mobileno = cursor.getString(cursor.getColumnIndex(col2));
        KeyValueItem sdt = new KeyValueItem();
        sdt.setId(_membername);
        sdt.setName(_mobileno);
        addDMList.add(sdt);
      }
      while (cursor.moveToNext());
    }

    return addDMList;
  }

  /**
   * Downloads the state list with the GetStateList SOAP call and stores it in the local state
   * table. The request goes through the shared Volley queue under the tag StateList_Req, and its
   * listeners run when the reply or error arrives. Any exception while building the request is
   * printed and otherwise ignored.
   */
  public void fetchStateList(final Context context) {
    try {
      dbHelper = new DatabaseHelper(context);
      Cursor cursor = dbHelper.getAllRecords(DatabaseHelper.STATE_TABLE);
      // only download when the local state table is empty
      if (cursor != null && cursor.getCount() <= 0) {
        // The GSTL request body comes from XmlRequestBuilder and is wrapped in a SOAP envelope for
        // the GetStateList method.
        final String soapEnvRequest = buildSoapEnvelope(XmlRequestBuilder.buildBasicRequest("GSTL"), "GetStateList");
        String url = AppConfig.getBaseUrl() + "service.asmx";

        Request<String> req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {

            if (response != null && !response.isEmpty()) {

              try {

                // The SOAP reply embeds JSON text, and cutting from the first { to the last }
                // extracts it; an envelope around {"MRRESP":{...}} leaves just that object. A
                // reply with no braces throws, and the catch below swallows the exception.
                JSONObject jsonResponse = new JSONObject(response.substring(response.indexOf("{"),
                        response.lastIndexOf("}") + 1));
                Log.d("jsonObject  group2", "" + jsonResponse);
                JSONObject jsonObject = jsonResponse.getJSONObject("MRRESP");
                String status = jsonObject.getString("STCODE");
                UserSession.setStatusCode(status);
                Object message = jsonObject.get("STMSG");
                Toast toast;

                // STCODE "0" marks success. Any other code stores STMSG as the session status
                // message and shows it in a toast.
                if (status.equals("0")) {
                  ArrayList<StateItem> stateList = new ArrayList<>();
                  // The table is cleared before the reply is parsed, so the new list replaces the
                  // old rows rather than being added alongside them.
                  dbHelper.clearTable(DatabaseHelper.STATE_TABLE);
                  // STMSG can arrive either as an array or as a single object; both shapes are
                  // turned into a list before the insert.
                  if (message instanceof JSONArray) {
                    JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                    for (int i = 0; i < jsonArray.length(); i++) {
                      JSONObject stateObject = jsonArray.getJSONObject(i);
                      StateItem state = new StateItem();
                      state.setStateId(stateObject.getInt("STID"));
                      state.setStateName(stateObject.getString("STNM"));
                      stateList.add(state);
                    }
                  } else if (message instanceof JSONObject) {
                    JSONObject stateObject = jsonObject.getJSONObject("STMSG");
                    StateItem state = new StateItem();
                    state.setStateId(stateObject.getInt("STID"));
                    state.setStateName(stateObject.getString("STNM"));
                    stateList.add(state);
                  }
                  dbHelper.insertStates(DatabaseHelper.STATE_TABLE, stateList);
                  // On success the toast shows a fixed confirmation text; the failure branch shows
                  // the server's message instead.
                  toast = Toast.makeText(context, "561State Updated Successfully", Toast.LENGTH_LONG);
                } else {
                  UserSession.setStatusMessage(jsonObject.getString("STMSG"));
                  toast = Toast.makeText(context, "561 " + UserSession.getStatusMessage(), Toast.LENGTH_LONG);
                }
                toast.show();

              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            VolleyLog.d("561", "Error: " + error.getMessage());
            Crashlytics.logException(error);
            Toast.makeText(context, "561 " + getErrorMessage(context, "561", error), Toast.LENGTH_LONG).show();
          }
        }) {

          @Override
          public byte[] getBody() {
            // The SOAP envelope is sent as the raw body; String.getBytes uses the platform default
            // charset, which is UTF-8 on Android.
            return soapEnvRequest.getBytes();
          }

          @Override
          public String getBodyContentType() {
            return "application/soap+xml";
          }
        };
        // timeoutMillis is the per-attempt timeout, with one retry and a backoff multiplier of
        // 1.0, so the retry also waits up to 60 seconds.
        req.setRetryPolicy(new DefaultRetryPolicy(timeoutMillis, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(req, "StateList_Req");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * True when any network reported by ConnectivityManager is in the CONNECTED state, logging each
   * network's state along the way. A null ConnectivityManager or network array gives false.
   */
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivity != null) {
      NetworkInfo[] info = connectivity.getAllNetworkInfo();
      if (info != null) {
        for (NetworkInfo anInfo : info) {
          Log.i("Class", anInfo.getState().toString());
          if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * A null target is rejected; otherwise the whole sequence must match the platform's
   * EMAIL_ADDRESS pattern.
   */
  public static boolean isValidEmail(CharSequence target) {
    if (target == null)
      return false;
    else
      return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
  }

  /**
   * Called from setContentView after the drawer layout and header view have been inflated, so
   * headerView is already set when its child views are looked up. It loads the drawer labels,
   * fills the static header views from the session, sets up swipe-to-refresh, the toolbar and the
   * drawer, and routes drawer taps by their title.
   */
  protected void initViews() {

    homePageTitle = getResources().getString(R.string.home_page);
    trnStatusTitle = getResources().getString(R.string.trnstatus);
    balanceTitle = getResources().getString(R.string.balance);
    contactUsTitle = getResources().getString(R.string.contactus);
    logoutTitle = getResources().getString(R.string.btn_logout);
    syncTitle = getResources().getString(R.string.syncuser);
    miniStatementTitle = getResources().getString(R.string.ministatement);
    getResources().getString(R.string.comingsoon);
    notificationTitle = getResources().getString(R.string.notification_txt);
    clickToCallTitle = getResources().getString(R.string.ctc_tequest);
    chatTitle = UserSession.getChatTitle();

    // The DatabaseHelper created here is the one getServiceList, getMemberList and
    // getRecentTransactions later use through the field.
    dbHelper = new DatabaseHelper(this);

    drawerList = (ListView) findViewById(R.id.drawer_list);
    toolbar = findViewById(R.id.toolbar);
    navigationView = findViewById(R.id.navigationView);
    // These views live in the separately inflated nav_header, not in the activity layout, so they
    // are looked up on headerView.
    headerUserName = (TextView) headerView.findViewById(R.id.header_userName);
    balanceText = (TextView) headerView.findViewById(R.id.userBal);
    discountText = (TextView) headerView.findViewById(R.id.userDisc);
    outstandingText = (TextView) headerView.findViewById(R.id.userOutstanding);
    footerText = (TextView) findViewById(R.id.footer);

    // Member type and mini-statement level arrive as strings. When non-empty, they are parsed into
    // the two AppState counters that buildDrawerItems compares; a non-numeric value throws
    // NumberFormatException.
    if (!UserSession.getMemberType().isEmpty()) {
      AppState.transactionCount = Integer.parseInt(UserSession.getMemberType());
    }

    if (!UserSession.getMiniStatementLevel().isEmpty()) {
      AppState.transactionThreshold = Integer.parseInt(UserSession.getMiniStatementLevel());
    }
    // The drawer items must exist before the adapter is created below, because DrawerAdapter is
    // given this list.
    buildDrawerItems();

    headerUserName.setText(UserSession.getUserName());
    balanceText.setText(UserSession.getBalance());
    discountText.setText(UserSession.getDiscount());
    outstandingText.setText(UserSession.getOutstanding());
    footerText.setText("Version : " + AppConfig.getVersion());
    swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_main);
    swipeRefresh.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
    swipeRefresh.setDistanceToTriggerSync(10);
    swipeRefresh.setSize(SwipeRefreshLayout.LARGE);

    // A pull keeps the spinner visible for four seconds, then hides it, requests a fresh balance
    // and rebuilds the drawer items.
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            swipeRefresh.setRefreshing(false);
            refreshBalance();
            buildDrawerItems();

          }
        }, 4000);
      }
    });

    drawerAdapter = new DrawerAdapter(this, R.layout.drawer_listview_item, drawerItems);
    // The header is added before setAdapter and marked as not selectable, so list position 0 is
    // the header and taps on it are not reported to the click listener.
    drawerList.addHeaderView(headerView, null, false);
    drawerList.setAdapter(drawerAdapter);

    // Subclasses that return false from isToolbarEnabled hide the toolbar instead of installing it
    // as the action bar.
    if (isToolbarEnabled()) {

      setSupportActionBar(toolbar);
    } else {
      toolbar.setVisibility(View.GONE);
    }

    setupDrawer();

    drawerList.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Swipe-to-refresh is enabled only while the first list row is visible, so a downward drag
        // in a scrolled drawer list scrolls the list instead of starting a refresh.
        swipeRefresh.setEnabled(firstVisibleItem == 0);
      }
    });

    footerText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The footer opens websiteUrl in whichever app handles view intents for that URL.
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
        startActivity(in);

      }
    });

    drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows are matched by their displayed title, not by position: buildDrawerItems adds some
        // rows only under session conditions, so positions vary between users.
        LinearLayout li = (LinearLayout) view;
       String title= ((TextView)li.findViewById(R.id.title)).getText().toString();
       if(title.equals(getResources().getString(R.string.balance))){
         drawerLayout.closeDrawer(GravityCompat.START);
         try {

           if (isNetworkAvailable(BasePage.this)) {

             // BalanceTask requests GetBalance. Its callback pushes the new figures to the header
             // and the home screen, then shows the balance and discount in a dialog. Without a
             // network this branch does nothing.
             new BalanceTask(BasePage.this, new StringCallback() {
               @Override
               public void onResult(String message) {

                 String balanceInfo = "Your Current Balance is "+UserSession.getBalance()
                         +"\nYour Discount is "+UserSession.getDiscount();
                 sendBalanceUpdate(BasePage.this);
                 AlertDialog.Builder builder = new AlertDialog.Builder(BasePage.this);
                 builder.setMessage(balanceInfo)
                         .setCancelable(false)
                         .setTitle(AppConfig.getAppName())
                         .setIcon(R.drawable.information)
                         .setPositiveButton("Ok",
                                 new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int which) {
                                     dialog.dismiss();
                                   }
                                 });
                 AlertDialog alert = builder.create();
                 alert.show();

               }
             }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", true).fetchBalance("GetBalance");
           }

         } catch (Exception e) {

           e.printStackTrace();
           Crashlytics.logException(e);
         }
       }else if(title.equals(clickToCallTitle)){
         drawerLayout.closeDrawer(GravityCompat.START);
         try {

           if (isNetworkAvailable(BasePage.this)) {

             // Requests GetClickToCallCounter. Only a non-zero status produces output here: an
             // error alert with the session status message.
             new ClickToCallTask(BasePage.this, new StringCallback() {
               @Override
               public void onResult(String message) {

                 if (!UserSession.getStatusCode().equals("0")) {
                   dismissProgress();
                   showAlert(BasePage.this, UserSession.getStatusMessage(), R.drawable.error);
                 }

               }
             }, "", "").fetchCounter("GetClickToCallCounter");

           } else {
             showAlert(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
           }

         } catch (Exception e) {
           e.printStackTrace();
           Crashlytics.logException(e);
         }
       }else if(title.equals(getResources().getString(R.string.syncuser))){
         syncUser();
       }else {

         // Every other title is broadcast locally as drawer_menu with the title in menu_name, for
         // a registered receiver to act on; rows such as home, notifications, contact us and
         // logout take this path.
         Intent intent =new Intent("drawer_menu");
         intent.putExtra("menu_name",title);
         LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);
       }

      }
    });

  }

  /**
   * The drawer's sync: refills the member's local lists (states, and the downline's lists or the
   * operators) and the news count. The home also runs it on a fresh login.
   */
  public void syncUser() {
    drawerLayout.closeDrawer(GravityCompat.START);
    // The spinner is shown only when the activity is not finishing, so no dialog is attached to a
    // closing window.
    if (!isFinishing()) {
      showProgress(BasePage.this);
    }
    try {

      if (isNetworkAvailable(BasePage.this)) {

        session = new SessionManage(BasePage.this);
        new SyncHelper(BasePage.this);
        // Member types 1 and 2 sync their downline: patterns, then groups, then members, then
        // payment modes, then news, with each step starting the next from its callback. Other
        // member types sync the service list and then the news.
        if (UserSession.getMemberType().equals("1") || UserSession.getMemberType().equals("2")) {

          // All five loaders are assigned to fields before the last line of this branch starts
          // patternLoader, because each callback reads the next loader from its field. Starting
          // the first fetch earlier could reach a callback whose next loader is still null.
          patternLoader = new PatternListTask(BasePage.this, new KeyValueListCallback() {
            @Override
            public void onKeyValueList(ArrayList<KeyValueItem> _pattenList) {

              groupLoader.fetchGroups("GetGroupList");
            }
          }, "PATTERNID", "PATTERNNAME");

          groupLoader = new GroupListTask(BasePage.this, new KeyValueListCallback() {
            @Override
            public void onKeyValueList(ArrayList<KeyValueItem> _groupList) {

              memberLoader.fetchMembers("GetMemberList");
            }
          }, "GROUPID", "GROUPNAME");

          memberLoader = new MemberListTask(BasePage.this, new MemberListCallback() {
            @Override
            public void onMemberList(ArrayList<MemberItem> _memberList) {

              paymentModeLoader.fetchPaymentModes("GetPaymentMode");
            }
          }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");

          paymentModeLoader = new PaymentModeTask(BasePage.this, new StringListCallback() {
            @Override
            public void onStringList(ArrayList<String> _paymentMode) {

              newsLoader.fetchNews("GetNewsList");
            }
          }, "ID", "NAME", Boolean.FALSE);

          newsLoader = new NewsListTask(BasePage.this, new StringCallback() {
            @Override
            public void onResult(String recordCount) {


              // The news count reaches the home screen through home_bal_update with isNews set and
              // isBal cleared, so the receiver updates only its news part.
              Intent intent = new Intent("home_bal_update");
              intent.putExtra("news", recordCount);
              intent.putExtra("isBal", false);
              intent.putExtra("isNews", true);
              LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);

              // token_send is broadcast with success_dialog true and progressNeed false as the
              // final signal that the sync chain has completed.
              Intent intent1 = new Intent("token_send");
              intent1.putExtra("success_dialog", true);
              intent1.putExtra("progressNeed", false);
              LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent1);

            }
          });
          patternLoader.fetchPatterns("GetPatternList", 0);

        } else {

          // Sends the same completion broadcasts as the downline branch, here after the service
          // list has loaded.
          newsLoader = new NewsListTask(BasePage.this, new StringCallback() {
            @Override
            public void onResult(String recordCount) {


              Intent intent = new Intent("home_bal_update");
              intent.putExtra("news", recordCount);
              intent.putExtra("isBal", false);
              intent.putExtra("isNews", true);
              LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);

              Intent intent1 = new Intent("token_send");
              intent1.putExtra("success_dialog", true);
              intent1.putExtra("progressNeed", false);
              LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent1);

            }
          });

          new ServiceListTask(BasePage.this, new ServiceListCallback() {
            @Override
            public void onServiceList(ArrayList<ServiceItem> servicelist) {
              newsLoader.fetchNews("GetNewsList");
            }
          }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", Boolean.FALSE).fetchServices("GetServiceList");

        }


      } else {
        showAlert(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
      }

    } catch (Exception e) {

      e.printStackTrace();
      Crashlytics.logException(e);
    }
  }

  /**
   * Requests the last recharge with LastRechargeTask. On status 0 it shows LastRechargeDialog
   * through the activity's fragment manager; any other status shows the session status message.
   * context must be an Activity for the cast in the callback.
   */
  public void fetchLastRecharge(final Context context){
    final String TAG = "GetLastRecharge";
    try {

      if (isNetworkAvailable(context)) {

        new LastRechargeTask(context, new LastRechargeCallback() {
          @Override
          public void onLastRecharge(ArrayList<LastRecharge> responseList) {

            if(UserSession.getStatusCode().equals("0")) {


              FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
              DialogFragment dialogfragment = new LastRechargeDialog();
              dialogfragment.setCancelable(false);
              dialogfragment.show(fragmentManager, "dialog");
            }else {
              showAlert(context, UserSession.getStatusMessage(), R.drawable.error);
            }

          }
        }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE",
                "OPRID", "STATUSMSG", "SERID", "SERTYPE").requestLastRecharge(TAG);

      } else {
        showAlert(context, getResources().getString(R.string.checkinternet), R.drawable.error);
      }

    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
      // Failures are logged and reported, then rethrown as an unchecked exception, so the caller
      // sees them instead of a silent return.
      throw new RuntimeException();
    }
  }

  /**
   * Hook for subclasses: returning false makes setupDrawer show a back arrow instead of the drawer
   * toggle.
   */
  protected boolean isDrawerEnabled() {
    return true;
  }

  /**
   * Hook for subclasses: returning false hides the toolbar in initViews and skips the back arrow
   * in setupDrawer.
   */
  protected boolean isToolbarEnabled() {
    return true;
  }

  /**
   * Checks a from/to range only when validationType is validatebothFromToDate; any other type
   * returns true without checking. An invalid range shows an alert and returns false. A parse or
   * other exception is only logged, and the method still returns true.
   */
  public boolean validateDates(Context context, int fromMonth, int fromYear, int fromDay, int toMonth, int toYear,
                               int toDay, String validationType) {
    boolean isValid = true;
    try {
      SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
      // Day and month are formatted to two digits so the text fits dd/MM/yyyy; day 5 and month 3
      // become 05 and 03. MM counts months from 1 to 12, so a Calendar.MONTH value (0 to 11) must
      // be increased by one before it is passed in.
      DecimalFormat twoDigits = new DecimalFormat("00");
      twoDigits.setRoundingMode(RoundingMode.DOWN);
      Calendar today = Calendar.getInstance();
      Calendar fromDate = Calendar.getInstance();
      Calendar toDate = Calendar.getInstance();
      if ("validatebothFromToDate".equals(validationType)) {
        // The default SimpleDateFormat is lenient, so out-of-range parts roll over: day 32 of
        // month 1 parses as day 1 of month 2 instead of failing.
        fromDate.setTime(dateFormat.parse(twoDigits.format((double) fromDay) + "/"
                + twoDigits.format((double) fromMonth) + "/" + fromYear));
        toDate.setTime(dateFormat.parse(twoDigits.format((double) toDay) + "/"
                + twoDigits.format((double) toMonth) + "/" + toYear));

        // the range must be ordered and must not reach into the future
        if (fromDate.after(toDate) || toDate.before(fromDate) || fromDate.after(today) || toDate.after(today)) {
          showAlert(context, "Please enter proper date", R.drawable.error);
          isValid = false;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
    }
    return isValid;
  }

  /**
   * Wraps a request XML string in a SOAP 1.2 envelope. The header carries the API user id and
   * password from the session, and the body calls methodName with the XML as sRequest. The XML is
   * URL-encoded first, so its markup cannot break the envelope; for example, <MRREQ> becomes
   * %3CMRREQ%3E. Any exception yields null.
   */
  public String buildSoapEnvelope(String requestXml, String methodName){

    String soapEnvRequest = null;

    try {

      soapEnvRequest = URLEncoder.encode(requestXml, "utf-8");

      soapEnvRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"" +
                " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" +
                " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">" +
                "<soap:Header><NRSoapHeader xmlns=\"http://tempuri.org/\"><UserID>"
                + UserSession.getApiUserId() + "</UserID><Password>"
                + UserSession.getApiPassword() + "</Password><Version>1.0</Version></NRSoapHeader></soap:Header>" +
                "<soap:Body><"+methodName+" xmlns=\"http://tempuri.org/\"><sRequest>" + soapEnvRequest + "</sRequest></"+methodName+"></soap:Body></soap:Envelope>";


    }catch (Exception e){
      e.printStackTrace();
      Crashlytics.logException(e);
      soapEnvRequest = null;
    }
    return soapEnvRequest;

  }

  /**
   * Fetches the balance in the background, passing false as the last BalanceTask flag (the
   * drawer's Balance row passes true). On completion it stores a balance message and pushes the
   * new figures to the header and the home screen. Nothing is sent without a network.
   */
  protected void refreshBalance() {

    try {

      if (isNetworkAvailable(BasePage.this)) {

        new BalanceTask(BasePage.this, new StringCallback() {
          @Override
          public void onResult(String message) {

            balanceMessage= "Your Current Balance is "+UserSession.getBalance();

            sendBalanceUpdate(BasePage.this);

          }
        }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", false).fetchBalance("GetBalance");
      }


    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
    }

  }
  /**
   * Updates the static header views, then broadcasts home_bal_update with isBal true and isNews
   * false so a registered receiver can refresh its balance display. Because of refreshHomeBalance,
   * initViews must have run at least once.
   */
  public static void sendBalanceUpdate(Context context){
    refreshHomeBalance();
    Intent intent1 = new Intent("home_bal_update");
    intent1.putExtra("isBal", true);
    intent1.putExtra("isNews", false);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
  }

  /**
   * Registers through the app's LocalBroadcastManager, so the receiver gets only broadcasts sent
   * inside this process for the given action, such as home_bal_update or drawer_menu.
   */
  public static void registerLocalReceiver(Context mContext, BroadcastReceiver receiver, String action) {
    LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, new IntentFilter(action));
  }

  /**
   * Removes the receiver from every action it was registered for through the same
   * LocalBroadcastManager.
   */
  public static void unregisterLocalReceiver(Context mContext, BroadcastReceiver receiver) {
    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
  }

  /**
   * Requests a service logo with GetServiceLogo and saves the returned Base64 image as a JPEG in
   * the app folder. The file is named after serviceID when memberId is "0", otherwise after
   * memberId. A non-zero status only stores STMSG as the session status message, and TAG labels
   * the Volley log line for errors.
   */
  public void downloadServiceLogo(Context mContext, final String serviceID, final String memberId, final String TAG) {

    try {

      // The request XML is built inline from the trimmed session mobile number and SMS password
      // plus the service id; buildSoapEnvelope then URL-encodes it.
      String requestXML = "<MRREQ><REQTYPE>GSLOGO</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>"
              + UserSession.getSmsPassword().trim() + "</SMSPWD><SID>" + serviceID + "</SID></MRREQ>";

      final String soapEnvRequest = buildSoapEnvelope(requestXML, "GetServiceLogo");
      String url = AppConfig.getBaseUrl() + "service.asmx";
      
      Request<String> req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

          if (response != null && !response.isEmpty()) {

            try {

              JSONObject jsonResponse;
              // Same extraction as in fetchStateList: the JSON object between the first { and the
              // last } of the SOAP reply.
              String cleanResp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
              jsonResponse = new JSONObject(cleanResp);
              Log.d("jsonObject  group2", "" + jsonResponse);
              JSONObject reply = jsonResponse.getJSONObject("MRRESP");
              String Status = reply.getString("STCODE");
              UserSession.setStatusCode(Status);

              if (Status.equals("0")) {

                JSONObject jsonObject = reply.getJSONObject("STMSG");

                String logoStr = jsonObject.getString("LOGO");

                // For example, serviceID 12 with memberId "0" saves 12.jpg, while memberId 57
                // saves 57.jpg for the same service.
                if(memberId.equals("0"))
                  saveLogoFile(logoStr, serviceID+".jpg",".jpg");
                else
                  saveLogoFile(logoStr, memberId+".jpg",".jpg");

              } else {

                String description = reply.getString("STMSG");
                UserSession.setStatusMessage(description);
              }

            } catch (JSONException e) {
              e.printStackTrace();
              Crashlytics.logException(e);
            }
            catch (Exception e){
              Crashlytics.logException(e);
              e.printStackTrace();
            }

          }
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          VolleyLog.d(TAG, "Error: " + error.getMessage());
          Crashlytics.logException(error);
        }
      }) {

        @Override
        public byte[] getBody() {
          return soapEnvRequest.getBytes();
        }

        @Override
        public String getBodyContentType() {
          return "application/soap+xml";
        }
      };
      req.setRetryPolicy(new DefaultRetryPolicy(timeoutMillis, 1, 1.0f));
      // Queued under the tag ImgDwnld_Req, with the same timeout and single retry as the state
      // list request.
      AppController.getInstance().addToRequestQueue(req, "ImgDwnld_Req");

    }catch (Exception e){
      e.printStackTrace();
      Crashlytics.logException(e);
    }
  }

  /**
   * Decodes the Base64 image and writes it to <storage dir>/<app name>/<fileName>, creating the
   * folder if needed and first deleting any existing file with that name. _fileType picks JPEG for
   * .jpg or .jpeg and PNG for .png, both at quality 90. The returned File points at the written
   * path.
   */
  public File saveLogoFile(String _base64File, String _fileName,
                           String _fileType) throws IOException {

    Bitmap b = base64ToBitmap(_base64File);
    File dir = getStorageDir();
    // The folder sits in DCIM when external storage is mounted, so saved logos go to public
    // storage; otherwise it sits under the data directory.
    File direct = new File(dir.getAbsoluteFile() + "/"
            + AppConfig.getAppName());

    if (!direct.exists()) {
      if (!direct.mkdirs()) {
        direct.mkdirs();
      }
    }
    File filePath = null;
    filePath = new File(dir.getAbsoluteFile() + "/"
            + AppConfig.getAppName() + "/" + _fileName);
    if (filePath.exists()) {
      filePath.delete();
    }

    String path = direct.getAbsolutePath() + "/" + _fileName;
    FileOutputStream out = new FileOutputStream(path);
    if (_fileType.equalsIgnoreCase(".jpeg")
            || _fileType.equalsIgnoreCase(".jpg")) {
      b.compress(Bitmap.CompressFormat.JPEG, 90, out);
    } else if (_fileType.equalsIgnoreCase(".png")) {
      b.compress(Bitmap.CompressFormat.PNG, 90, out);
    }
    out.flush();
    out.close();
    return filePath;

  }

  /**
   * Sends the device id from sessionManage with MapDeviceID, passing isMap through to the task.
   * When the reply arrives, the session records the device as mapped exactly when the status code
   * is 0, and calls from a service list then get the refresh dialog. Without a network nothing is
   * sent.
   */
  public void mapDevice(final Context context, final SessionManage sessionManage, final boolean isFromServiceList, boolean isMap) {

    dbHelper = new DatabaseHelper(context);
    try {

      if (isNetworkAvailable(context)) {

        new MapDeviceTask(context, new StringCallback() {
          @Override
          public void onResult(String message) {
            sessionManage.setDeviceMapped(UserSession.getStatusCode().equalsIgnoreCase("0"));
            if (isFromServiceList) {
              showRefreshDialog(context);

            }
          }
        }, sessionManage.getDeviceId()).sendDeviceId("MapDeviceID", isMap);
      }

    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
    }
  }

  /**
   * Closes the drawer and passes the item to the activity's options-item handling, whose return
   * value says whether the item was consumed.
   */
  @Override
  public boolean onNavigationItemSelected(MenuItem menuItem) {

    drawerLayout.closeDrawer(GravityCompat.START);
    menuItem.getItemId();
    return super.onOptionsItemSelected(menuItem);
  }

  /**
   * With the drawer enabled, an ActionBarDrawerToggle ties the toolbar's navigation icon to the
   * drawer, and syncState sets the icon for the drawer's current open or closed state. Otherwise,
   * when a toolbar is in use, the action bar shows the support library's back arrow as its
   * home-as-up indicator.
   */
  protected void setupDrawer() {
    navigationView.setNavigationItemSelectedListener(this);

    if (isDrawerEnabled()) {
      // create ActionBarDrawerToggle
      ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
              this,
              drawerLayout,
              toolbar,
              R.string.o_drawer,
              R.string.c_drawer
      );

      drawerLayout.setDrawerListener(mDrawerToggle);
      mDrawerToggle.syncState();

    } else if (isToolbarEnabled() && getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
    }

  }

  /**
   * Each subclass layout is inflated into the activity_content frame of basexml, so every screen
   * gets the drawer and its chrome around its own views. The nav header is inflated here because
   * initViews looks up views in it. initViews runs last because it needs the drawer layout already
   * set as the content view.
   */
  @Override
  public void setContentView(final int layoutResID) {

    drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.basexml, null);
    headerView = getLayoutInflater().inflate(R.layout.nav_header, null, false);

    final FrameLayout frameLayout = (FrameLayout) drawerLayout.findViewById(R.id.activity_content);

    getLayoutInflater().inflate(layoutResID, frameLayout, true);
    super.setContentView(drawerLayout);

    initViews();

  }

  /**
   * Rebuilds the drawer rows from scratch into a new list: home, balance, optional chat,
   * transaction status, optional mini statement, optional click-to-call, sync, notifications,
   * contact us and logout, in that order.
   */
  protected void buildDrawerItems() {

    boolean hasChat = false;

    // Chat is shown when any of the session's service codes equals 209, 309 or 408, compared
    // without regard to case.
    for (int i = 0; i < UserSession.getServiceCodes().length; i++) {
      if (UserSession.getServiceCodes()[i].equalsIgnoreCase("209") || UserSession.getServiceCodes()[i].equalsIgnoreCase("309") || UserSession.getServiceCodes()[i].equalsIgnoreCase("408")) {
        hasChat = true;
      }

    }

    drawerItems = new ArrayList<>();


    drawerItem = new DrawerItem();
    drawerItem.setTitle(homePageTitle);
    drawerItem.setIcon(R.drawable.drawer_homepage);
    drawerItems.add(drawerItem);

    drawerItem = new DrawerItem();
    drawerItem.setTitle(balanceTitle);
    drawerItem.setIcon(R.drawable.drawer_wallet);
    drawerItems.add(drawerItem);

    if (hasChat) {
      drawerItem = new DrawerItem();
      drawerItem.setTitle(chatTitle);
      drawerItem.setIcon(R.drawable.drawer_chat);
      drawerItems.add(drawerItem);
    }

    drawerItem = new DrawerItem();
    drawerItem.setTitle(trnStatusTitle);
    drawerItem.setIcon(R.drawable.drawer_trnstatus);
    drawerItems.add(drawerItem);

    // The mini-statement row appears when the counter parsed from the member type is at least the
    // level parsed from the mini-statement setting: 3 against 2 shows it, 1 against 2 hides it.
    if (AppState.transactionCount >= AppState.transactionThreshold) {
      drawerItem = new DrawerItem();
      drawerItem.setTitle(miniStatementTitle);
      drawerItem.setIcon(R.drawable.drawer_ministatement);
      drawerItems.add(drawerItem);
    }

    // The click-to-call row depends on the session flag, and the click handler in initViews
    // recognises the row by clickToCallTitle.
    if (UserSession.isClickToCallEnabled()) {
      drawerItem = new DrawerItem();
      drawerItem.setTitle(clickToCallTitle);
      drawerItem.setIcon(R.drawable.ctc);
      drawerItems.add(drawerItem);
    }

    drawerItem = new DrawerItem();
    drawerItem.setTitle(syncTitle);
    drawerItem.setIcon(R.drawable.drawer_synchronize);
    drawerItems.add(drawerItem);

    drawerItem = new DrawerItem();
    drawerItem.setTitle(notificationTitle);
    drawerItem.setIcon(R.drawable.drawer_notification);
    drawerItems.add(drawerItem);

    drawerItem = new DrawerItem();
    drawerItem.setTitle(contactUsTitle);
    drawerItem.setIcon(R.drawable.drawer_contactus);
    drawerItems.add(drawerItem);

    drawerItem = new DrawerItem();
    drawerItem.setTitle(logoutTitle);
    drawerItem.setIcon(R.drawable.drawer_signout);
    drawerItems.add(drawerItem);


  }


}
