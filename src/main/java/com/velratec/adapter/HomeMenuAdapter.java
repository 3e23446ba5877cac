/*
 * Fills the home grid with menu tiles and routes a tap to a screen by comparing the tile's title
 * with localized resource strings. Most matches start an activity and then finish the current one,
 * so the context must be an Activity. Other matches show a "Coming Soon" snackbar in the given
 * layout, open a dialog, launch the e-commerce module or switch dashboard pages. The top-up
 * request list entry first fetches data over the network and opens its screen only when the
 * session status code is "0".
 */
package com.velratec.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.OSerDynamicOpt;
import com.norvalia.listeners.TopupRequestCallback;
import com.norvalia.model.GridMenuItem;
import com.norvalia.session.UserSession;
import com.norvalia.model.TopupRequestItem;
import com.norvalia.tasks.TopupRequestListTask;
import com.velratec.Chat_main_Activity;
import com.velratec.ComplaintRegister;
import com.velratec.ComplaintStatus;
import com.velratec.DTHOperatorCheck;
import com.velratec.DTHActivation_connection;
import com.velratec.KSDMoneyTransferHome;
import com.velratec.KYCUpload;
import com.velratec.NPPMoneyTransferHome;
import com.velratec.Pay2UMTHomePage;
import com.velratec.PaytmUPI;
import com.velratec.PendingTranscation;
import com.velratec.Postpaid;
import com.velratec.Prepaid;
import com.velratec.R;
import com.velratec.RedeemDialog;
import com.velratec.Registration;
import com.velratec.ReportList;
import com.velratec.TopupRequest;
import com.velratec.TopupRequestList;
import com.velratec.TopupTransfer;
import com.velratec.TransactionStatus;
import com.velratec.VoucherEntry;
import com.velratec.VoucherReportsInput;
import com.velratec.home.DashboardActivity;
import com.velratec.memberdebit;
import com.velratec.settingList;
import com.ecommerce.modulelib.EcommerceLauncher;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import com.balsikandar.crashreporter.CrashReporter;

public class HomeMenuAdapter extends ArrayAdapter<GridMenuItem> {
    int layoutId;
    Context context;
    ArrayList<GridMenuItem> items = null;
    /**
     * Shared by all getView calls; it is reassigned on every bind before it is read.
     */
    MenuHolder holder = null;
    /**
     * Snackbars for features that are not available yet are anchored to this layout.
     */
    private RelativeLayout container1;

    public HomeMenuAdapter(Context context, int layoutId, ArrayList<GridMenuItem> items, RelativeLayout relativeLayout) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
        this.context = context;
        this.items = items;
        this.container1 = relativeLayout;
    }

    /**
     * Caches a row's title and icon views so a recycled row skips findViewById.
     */
    private static class MenuHolder {
        TextView title;
        ImageView icon;
    }

    /**
     * Starts the top-up request list task only when a network is available, and otherwise shows
     * the no-internet alert. Navigation happens later, inside the task's callback.
     */
    private void loadTopupRequests(Context context) {

        try {
            if (BasePage.isNetworkAvailable(context)) {
                // A final copy of the context, used for the error alert inside the callback.
                final Context mContext = context;
                new TopupRequestListTask
                        (
                                context,
                                new TopupRequestCallback() {
                                    @Override
                                    public void onResult(ArrayList<TopupRequestItem> RList) {

                                        // The callback reads the status from UserSession rather
                                        // than from RList, so the task must have stored its status
                                        // there before calling back.
                                        if (UserSession.getStatusCode().equals("0")) {
                                            // The Intent uses the method's context argument, while
                                            // start and finish use the adapter's context field.
                                            // The click handler passes that same field, so both
                                            // are one object.
                                            Intent intent = new Intent(context, TopupRequestList.class);
                                            HomeMenuAdapter.this.context.startActivity(intent);
                                            Activity activity = (Activity) HomeMenuAdapter.this.context;
                                            android.app.Activity activity2 = activity;
                                            // Finishing the home screen removes it from the back
                                            // stack, so Back from the list does not return here.
                                            activity2.finish();
                                        } else {
                                            // Any other status code shows the session's status
                                            // message as an error alert.
                                            BasePage.showAlert(mContext, UserSession.getStatusMessage(), R.drawable.error);
                                        }

                                    }

                                },
                                "FIRMNAME",
                                "ORDERID",
                                "ORDERAMT",
                                "MEMBERCODE",
                                "TOPUPAMT",
                                "BANKNAME",
                                "PAYMENTMODE",
                                "DISCPER",
                                "DISCRS",
                                "ORDERDATE",
                                "WT",
                                "WTN"
                        ).load("GetTopupRequestList");
            } else {
                BasePage.showAlert(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            // Any exception thrown while building or starting the task is printed and sent to
            // CrashReporter, so the tap does nothing instead of crashing.
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        if (row == null) {
            // Rows are inflated without attaching them to parent, because the grid adds them
            // itself.
            row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, parent, false);

            holder = new MenuHolder();
            holder.title = row.findViewById(R.id.item_text);
            holder.icon = row.findViewById(R.id.item_image);

            row.setTag(holder);
        } else {
            holder = (MenuHolder) row.getTag();
        }

        // A new click listener is set on each bind and replaces the one from the row's previous
        // item, so a tap always uses this position.
        GridMenuItem menu = items.get(position);

        holder.title.setText(menu.getTitle());
        // An image id of 0 means the item has no icon. Visibility is set on every bind, so a
        // recycled row that was hidden is shown again for later items with an icon.
        if (menu.getImage() != 0) { /* Image ID load time*/
            holder.title.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            // Icons load from drawable resource ids, resized to 100 by 100 pixels with no fade.
            // The fallback image shows both while loading and on failure.
            RequestCreator creator = Picasso.get().load(menu.getImage());
            creator.resize(100, 100);
            creator.noFade();
            creator.placeholder(R.drawable.imagenotavailable);
            creator.error(R.drawable.imagenotavailable);
            creator.into(holder.icon);

        } else { /* no image: hide the item */
            holder.title.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
        }
        row.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title must equal the resource text exactly, and the first matching branch
                // wins. Example: a tile titled with the lbl_prepaid text sets the Prepaid intent,
                // and the shared code at the end starts it and finishes the home screen.
                String str = items.get(position).getTitle();
                Intent intent;
                if (str.equals(context.getResources().getString(R.string.lbl_postpaid))) {
                    intent = new Intent(context, Postpaid.class);
                } else if (str.equals(context.getResources().getString(R.string.lbl_prepaid))) {
                    intent = new Intent(context, Prepaid.class);
                } else if (str.equals(context.getResources().getString(R.string.lbl_dth))) {
                    intent = new Intent(context, DTHOperatorCheck.class);
                } else if (str.equals(context.getResources().getString(R.string.txt_reports))) {
                    intent = new Intent(context, ReportList.class);
                } else if (str.equals(context.getResources().getString(R.string.txt_complaint))) {
                    intent = new Intent(context, ComplaintRegister.class);
                } else if (str.equals(context.getResources().getString(R.string.txt_mdebit))) {
                    intent = new Intent(context, memberdebit.class);
                } else if (str.equals(context.getResources().getString(R.string.txt_complaint_status))) {
                    intent = new Intent(context, ComplaintStatus.class);
                } else if (str.equals(context.getResources().getString(R.string.txt_Registration))) {
                    intent = new Intent(context, Registration.class);
                } else if (str.equals(context.getResources().getString(R.string.txt_topup))) {
                    intent = new Intent(context, TopupTransfer.class);
                } else if (str.equals(context.getResources().getString(R.string.txt_voucher))) {
                    intent = new Intent(context, VoucherEntry.class);
                } else if (str.equals(context.getResources().getString(R.string.trnstatus))) {
                    intent = new Intent(context, TransactionStatus.class);
                } else if (str.equals(context.getResources().getString(R.string.txt_vouchersummary))) {
                    intent = new Intent(context, VoucherReportsInput.class);
                    // VoucherReportsInput receives "Homepage" under the activity_name extra.
                    intent.putExtra("activity_name", "Homepage");
                } else if (str.equals(context.getResources().getString(R.string.offlineservices))) {
                    intent = new Intent(context, OSerDynamicOpt.class);
                } else if (str.equals(context.getResources().getString(R.string.setting))) {
                    intent = new Intent(context, settingList.class);
                } else if (str.equals(context.getResources().getString(R.string.topuprequest))) {
                    intent = new Intent(context, TopupRequest.class);
                } else if (str.equals(UserSession.getChatTitle())) {
                    intent = new Intent(context, Chat_main_Activity.class);
                } else if (str.equals(context.getResources().getString(R.string.redeem))) {
                    // The redeem dialog opens over the current screen, which stays open.
                    FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                    RedeemDialog dialogFragment = new RedeemDialog();
                    dialogFragment.show(fragmentManager, "dialog");
                return;
            } else if (str.equalsIgnoreCase(context.getResources().getString(R.string.topuprequestlist))) {
                    // This is the only entry matched ignoring case. It loads data first and
                    // navigates from the task callback.
                    loadTopupRequests(context);
                    return;
                } else if (str.equals(context.getResources().getString(R.string.bus_st)) || str.equals(context.getResources().getString(R.string.bus_private))) {
                    // Bus entries only show the snackbar and return, so no screen starts and
                    // nothing finishes.
                    Snackbar.make(container1, "Coming Soon", Snackbar.LENGTH_SHORT).show();
                    return;
                } else if (str.equals(context.getResources().getString(R.string.dth_activation))) {
                    intent = new Intent(context, DTHActivation_connection.class);
                } else if (str.equals(context.getResources().getString(R.string.flightbooking)) || str.equals(context.getResources().getString(R.string.hotelbooking)) || str.equals(context.getResources().getString(R.string.irctc_booking)) || str.equals(context.getResources().getString(R.string.movie_booking))) {
                    // Flight, hotel, train and movie booking entries also show the snackbar and
                    // stay on this screen.
                    Snackbar.make(container1, "Coming Soon", Snackbar.LENGTH_SHORT).show();
                    return;
                } else if (str.equals(context.getResources().getString(R.string.ecommerce))) {
                    // The e-commerce module starts from this activity, and the home screen is not
                    // finished.
                    EcommerceLauncher.launch((Activity) context);
                    return;
                } else if (str.equals(context.getResources().getString(R.string.kyc_upload))) {
                    intent = new Intent(context, KYCUpload.class);
                } else if (str.equals(context.getResources().getString(R.string.liveservices))) {
                    ((DashboardActivity) getContext()).switchPage(0);
                    return;
                } else if (str.equals(context.getResources().getString(R.string.mtransfer3))) {
                    intent = new Intent(context, NPPMoneyTransferHome.class);
                } else if (str.equals(context.getResources().getString(R.string.mtransfer))) {
                    intent = new Intent(context, KSDMoneyTransferHome.class);
                } else if (str.equals(context.getResources().getString(R.string.mtransfer2))) {
                    intent = new Intent(context, Pay2UMTHomePage.class);
                } else if (str.equals(context.getResources().getString(R.string.addmoney))) {
                    intent = new Intent(context, PaytmUPI.class);
                } else {
                    // Titles that match no entry do nothing. Online top-up shows "Coming Soon".
                    // Pending transactions open with a slide animation.
                    if ((!str.equals(context.getResources().getString(R.string.addmoney))) && (!(str.equals(context.getResources().getString(R.string.onlinetopup))))) {
                        if (!str.equals(context.getResources().getString(R.string.pendingtrn))) {
                            return;
                        }
                        intent = new Intent(context, PendingTranscation.class);
                        // The slide transition is set right after startActivity so that it applies
                        // to this launch; the home screen is then finished.
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                        return;
                    }
                    Snackbar.make(container1, "Coming Soon", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // Reached by every branch that assigned an intent. Branches that returned above
                // leave the home screen open.
                context.startActivity(intent);
                Activity activity = (Activity) context;
                android.app.Activity activity2 = activity;
                // activity2 is the same object as activity; finishing it closes the home screen
                // after the new one is started.
                activity2.finish();
            }
        });

        return row;
    }
}
