/*
 * Shows saved offline transactions in a RecyclerView and gives each row's button a
 * confirm-and-submit listener. Binding picks the API name and service ids from the row's service
 * type and looks up the operator list for that service. It then loads the matching operator's logo
 * from a bundled drawable, a cached file or a download. The adapter's fields are shared by all
 * rows: each bind overwrites apiName, activity and the image fields, and the click listener copies
 * apiName at bind time.
 */
package com.velratec.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.ContextHelper;
import com.norvalia.beans.RecentTransaction;
import com.norvalia.beans.ServiceItem;
import com.norvalia.data.AppConfig;
import com.velratec.BaseActivity;
import com.velratec.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class OfflineTransactionAdapter extends RecyclerView.Adapter<OfflineTransactionAdapter.TransactionHolder> {

    /**
     * Replaced by a new BaseActivity on every bind. ConfirmClickListener submits through whichever
     * instance the last bind created.
     */
    BaseActivity activity;
    /**
     * Set by TransactionClickListener each time a row's button is tapped.
     */
    AlertDialog.Builder dialogBuilder;
    ContextHelper progress;
    String imageKey;
    File imageFile;
    /**
     * These start empty. A service type other than Prepaid, Dth or Postpaid keeps the values from
     * the previous bind, or the empty strings on the first bind.
     */
    String apiName = "";
    String serviceCode = "";
    String serviceId = "";
    ArrayList<RecentTransaction> transactions;
    Context context;
    private File imageDir;
    private BasePage basePage = new BasePage();

    public OfflineTransactionAdapter(ArrayList<RecentTransaction> transactions, Context context) {
        this.transactions = transactions;
        this.context = context;
    }

    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the offline_trn_list layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_trn_list, parent, false);
        return new TransactionHolder(view);
    }

    @Override
    public void onBindViewHolder(TransactionHolder holder, int position) {
        final RecentTransaction m = transactions.get(position);
        String type = m.getServiceType();

        holder.transactionId.setText(String.valueOf(m.getId()));
        holder.serviceType.setText(m.getServiceType());
        holder.name.setText(m.getName());
        holder.customerId.setText(m.getCustomerId());
        holder.date.setText(m.getDate());
        holder.amount.setText(m.getAmount());
        holder.operatorName.setText(m.getOperatorName());
        holder.smsCode.setText(m.getSmsCode());
        holder.charge.setText(m.getCharge());
        holder.totalAmount.setText(m.getTotalAmount());


        activity = new BaseActivity();

        // Each type maps to an API name, a short service code and a service id resource. For
        // example, "Dth" gives DTHRecharge, "d" and dthserviceid.
        if (type.equals("Prepaid")) {
            apiName = "MobileRecharge";
            serviceCode = "pr";
            serviceId = context.getResources().getString(R.string.prepaidserviceid);
        } else if (type.equals("Dth")) {
            apiName = "DTHRecharge";
            serviceCode = "d";
            serviceId = context.getResources().getString(R.string.dthserviceid);
        } else if (type.equals("Postpaid")) {
            apiName = "PostPaidBillPay";
            serviceCode = "po";
            serviceId = context.getResources().getString(R.string.postpaidserviceid);
        }

        imageDir = basePage.getStorageDir();

        // If the list is empty, the logo step is skipped and the image view keeps its previous
        // content.
        ArrayList<ServiceItem> operatorList = activity.getPlanOperators(context, serviceId, serviceCode, "");

        if (operatorList.size() > 0) {
            for (int i = 0; i < operatorList.size(); i++) {
                // Operators are matched by display name, and each operator whose name equals the
                // row's operator name is processed, not only the first.
                if (operatorList.get(i).getServiceName().equals(m.getOperatorName())) {
                    // operator logo: bundled drawable first, then a cached file, else download it
                    switch (operatorList.get(i).getServiceType()) {
                        // Example: service type "2" with operator id 15 gives key "d15" and the
                        // file d15.jpg under the storage dir's app-name folder.
                        case "1":
                            imageKey = "pr" + operatorList.get(i).getOperatorId();
                            imageFile = new File(imageDir.getAbsoluteFile() + "/" + AppConfig.getAppName() + "/" + imageKey + ".jpg");
                            break;
                        case "2":
                            imageKey = "d" + operatorList.get(i).getOperatorId();
                            imageFile = new File(imageDir.getAbsoluteFile() + "/" + AppConfig.getAppName() + "/" + imageKey + ".jpg");
                            break;
                        case "3":
                            imageKey = "po" + operatorList.get(i).getOperatorId();
                            imageFile = new File(imageDir.getAbsoluteFile() + "/" + AppConfig.getAppName() + "/" + imageKey + ".jpg");
                            break;
                        default:
                            // Other service types use key "0" and a file named after the bare
                            // operator id.
                            imageKey = "0";
                            imageFile = new File(imageDir.getAbsoluteFile() + "/" + AppConfig.getAppName() + "/" + operatorList.get(i).getOperatorId() + ".jpg");
                            break;
                    }

                    // getIdentifier returns 0 when no drawable has that name, which sends the
                    // lookup on to the cached file.
                    int localImageId = context.getResources().getIdentifier(imageKey, "drawable", context.getPackageName());

                    // The bundled drawable is preferred over the cached file. null means neither
                    // is available yet.
                    RequestCreator creator = localImageId != 0 ? Picasso.get().load(localImageId) : imageFile.exists() ? Picasso.get().load(imageFile) : null;

                    if (creator == null) {
                        if (!imageFile.exists()) {
                            try {
                                // The download is started and the placeholder is shown meanwhile.
                                // A later bind shows the logo only if it has been saved at
                                // imageFile by then.
                                basePage.downloadServiceLogo(context, String.valueOf(operatorList.get(i).getOperatorId()), imageKey, "269");
                                creator = Picasso.get().load(R.drawable.imagenotavailable);
                                creator.fit();
                                creator.placeholder(R.drawable.imagenotavailable);
                                creator.error(R.drawable.imagenotavailable);
                                creator.into(holder.imageView);
                            } catch (Exception e) {
                                // A failure here is only printed, and the row keeps whatever image
                                // it already had.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        creator.fit();
                        creator.placeholder(R.drawable.imagenotavailable);
                        creator.error(R.drawable.imagenotavailable);
                        creator.into(holder.imageView);
                    }
                }
            }
        }

        // The listener captures this row's transaction and its apiName.
        holder.transactionButton.setOnClickListener(new TransactionClickListener(this, m));
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, since the constructor keeps that reference.
        return transactions.size();
    }

    /**
     * Holds the views of one row, looked up once when the holder is created.
     */
    public class TransactionHolder extends RecyclerView.ViewHolder {

        TextView serviceType;
        TextView name;
        TextView customerId;
        TextView date;
        TextView amount;
        TextView operatorName;
        TextView smsCode;
        TextView transactionId;
        TextView charge;
        TextView totalAmount;
        ImageView imageView;

        Button transactionButton;

        public TransactionHolder(View view) {
            super(view);
            serviceType = view.findViewById(R.id.tv_servicetype);
            name = view.findViewById(R.id.tv_name);
            customerId = view.findViewById(R.id.tv_custid);
            date = view.findViewById(R.id.tv_date);
            amount = view.findViewById(R.id.tv_amount);
            operatorName = view.findViewById(R.id.tv_opername);
            smsCode = view.findViewById(R.id.tv_smscode);
            transactionId = view.findViewById(R.id.tv_id);
            charge = view.findViewById(R.id.tv_charge);
            totalAmount = view.findViewById(R.id.tv_totalamt);
            imageView = view.findViewById(R.id.image);
            transactionButton = view.findViewById(R.id.btn_transaction);
        }
    }
}
