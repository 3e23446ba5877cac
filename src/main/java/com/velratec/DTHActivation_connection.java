/*
 * Runs the first screen of a DTH activation, where the user picks an operator, box type,
 * connection type, language, offer and number of connections before moving on to the customer
 * screen. The choices cascade: picking an operator fetches the box, connection and language lists,
 * and once all three ids are set the matching offers are fetched. Every choice is written into
 * static fields of GlobalVariables, which the spinner listeners, the Next check and the reset
 * methods all share. The operator list loads only after storage permissions are granted, either at
 * once in onCreate or later in onRequestPermissionsResult.
 */
package com.velratec;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.norvalia.BasePage;
import com.norvalia.GlobalVariables;
import com.norvalia.callback.BCLListCallback;
import com.norvalia.callback.OfferListCallback;
import com.norvalia.model.DTHDetailItem;
import com.norvalia.model.OfferItem;
import com.norvalia.beans.ServiceItem;
import com.norvalia.session.UserSession;
import com.norvalia.AppState;
import com.norvalia.task.BCLListTask;
import com.norvalia.task.OfferListTask;
import com.velratec.adapter.BoxTypeAdapter;
import com.velratec.adapter.ConnectionTypeAdapter;
import com.velratec.adapter.LanguageAdapter;
import com.velratec.adapter.OfferAdapter;
import com.velratec.adapter.OperatorAdapter;

import java.util.ArrayList;

public class DTHActivation_connection extends BaseActivity
{
    Spinner boxSpinner, connectionSpinner, offerSpinner, languageSpinner;
    LinearLayout offerLayout;
    TextView offerText, amountText, discountText;
    RadioGroup connectionRadioGroup;
    Button nextButton;

    Spinner operatorSpinner;
    ArrayList<ServiceItem> operators;
    OperatorAdapter operatorAdapter;
    /**
     * Links startActivityForResult in the Next handler to the check in onActivityResult; the value
     * only has to match between the two.
     */
    int requestCode = 89;
    /**
     * serviceCode is passed to getPlanOperators and also prefixes the error alert shown when
     * loading operators fails.
     */
    String serviceId,serviceCode="855";

    /**
     * Last items picked in each spinner, kept so their ids and offer details can be read when the
     * selection changes.
     */
    OfferItem selectedOffer;
    DTHDetailItem selectedBox;
    DTHDetailItem selectedConnection;
    DTHDetailItem selectedLanguage;

    BoxTypeAdapter boxAdapter;
    ConnectionTypeAdapter connectionAdapter;
    LanguageAdapter languageAdapter;
    OfferAdapter offerAdapter;

    // Loads the box type, connection type and language lists for the selected operator
    private void loadBoxList() {
        try {
            // With no network nothing is fetched and no message is shown, so the dependent
            // spinners keep whatever they held.
            if (BasePage.isNetworkAvailable(this)) {
                new BCLListTask(this, new BCLListCallback() {
                    @Override
                    public void onResult(ArrayList<DTHDetailItem> result) {


                        // The callback's result argument is not used; the lists are read from
                        // BCLListTask's static fields, and a status code of "0" is the only case
                        // treated as success.
                        if (UserSession.getStatusCode().equalsIgnoreCase("0")) {
                            GlobalVariables.boxTypeList = BCLListTask.boxTypes;
                            GlobalVariables.connectionTypeList = BCLListTask.connectionTypes;
                            GlobalVariables.languageList = BCLListTask.languages;
                            populateBoxSpinner();
                            populateConnectionSpinner();
                            populateLanguageSpinner();

                        }
                        else {
                            // On failure the whole form is cleared, the operator id included, so
                            // the user must pick an operator again before any list is fetched.
                            DTHActivation_connection.this.resetSelections();
                            DTHActivation_connection.this.resetSpinners();
                            BasePage.showAlert(DTHActivation_connection.this, UserSession.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, GlobalVariables.operatorId).load("DA_GetBCLList");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loads the offers matching the selected operator, box type and connection type
    private void loadOffers() {
        try {
            if (BasePage.isNetworkAvailable(this)) {
                new OfferListTask(this, new OfferListCallback() {
                    @Override
                    public void onResult(ArrayList<OfferItem> result) {


                        // Language is not sent with the request, but the spinner listeners only
                        // call this method once a language id is set as well.
                        if (UserSession.getStatusCode().equalsIgnoreCase("0")) {
                            GlobalVariables.offerList = OfferListTask.offers;
                            populateOfferSpinner();

                        }
                        else {
                            // On failure the offer id is cleared along with the list, so the Next
                            // check fails until a new offer list loads and an offer is picked.
                            GlobalVariables.offerList=null;
                            offerSpinner.setAdapter(null);
                            GlobalVariables.offerId="";
                            offerLayout.setVisibility(View.GONE);
                        }
                    }
                }, GlobalVariables.operatorId, GlobalVariables.boxTypeId, GlobalVariables.connectionTypeId).load("DA_GetOfferList");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears every shared id and list, so no value from an earlier activation reaches the Next
     * check or the later screens.
     */
    private void resetSelections() {
        GlobalVariables.boxTypeList=null;
        GlobalVariables.languageList=null;
        GlobalVariables.connectionTypeList=null;
        GlobalVariables.offerList=null;
        // clearCheck reports a checked id of -1 to the radio listener, which falls to its default
        // case and returns without writing; that is why connectionCount is cleared explicitly
        // below.
        connectionRadioGroup.clearCheck();
        GlobalVariables.operatorId="";
        GlobalVariables.boxTypeId="";
        GlobalVariables.connectionTypeId="";
        GlobalVariables.languageId="";
        GlobalVariables.offerId="";
        GlobalVariables.connectionCount="";
        offerLayout.setVisibility(View.GONE);
        }

    /**
     * Only the operator spinner keeps its adapter; it returns to its first entry, while the
     * dependent spinners are emptied until a new box list or offer list arrives.
     */
    private void resetSpinners() {
        operatorSpinner.setSelection(0);
        boxSpinner.setAdapter(null);
        connectionSpinner.setAdapter(null);
        languageSpinner.setAdapter(null);
        offerSpinner.setAdapter(null);
    }

    private void populateBoxSpinner() {
        // The spinner listeners look items up by position in this same list, so the adapter must
        // always be built from the list stored in GlobalVariables.
        if(GlobalVariables.boxTypeList!=null) {
            boxAdapter = new BoxTypeAdapter(this, R.layout.listview_raw, GlobalVariables.boxTypeList);
            boxAdapter.notifyDataSetChanged();
            boxSpinner.setAdapter(boxAdapter);
        }
    }

    private void populateConnectionSpinner() {
        if(GlobalVariables.connectionTypeList!=null) {
            connectionAdapter = new ConnectionTypeAdapter(this, R.layout.listview_raw, GlobalVariables.connectionTypeList);
            connectionAdapter.notifyDataSetChanged();
            connectionSpinner.setAdapter(connectionAdapter);
        }
    }

    private void populateLanguageSpinner() {
        if(GlobalVariables.languageList!=null) {
            languageAdapter = new LanguageAdapter(this, R.layout.listview_raw, GlobalVariables.languageList);
            languageAdapter.notifyDataSetChanged();
            languageSpinner.setAdapter(languageAdapter);
        }
    }

    private void loadOperators()
    {
        // The previous list is emptied before it is replaced, so an adapter still holding that
        // list no longer shows its old entries.
        if(operators!=null && operators.size()>0) {
            operators.clear();
        }
        operators = getPlanOperators(this,serviceId,"d",serviceCode);
        operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, operators,"d");
        operatorSpinner.setAdapter(operatorAdapter);
    }

    private void populateOfferSpinner() {
        if(GlobalVariables.offerList!=null) {
            offerAdapter = new OfferAdapter(this, R.layout.listview_raw, GlobalVariables.offerList);
            offerAdapter.notifyDataSetChanged();
            offerSpinner.setAdapter(offerAdapter);
        }

    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the customer screen wipes the form; any other result leaves
        // the choices in place, so the user can go back and edit them.
        if (reqCode == requestCode) {
            if(resultCode == RESULT_OK) {
                resetSelections();
                resetSpinners();
            }
        }

    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = this.drawerLayout;
        // An open navigation drawer takes the back press first; only when it is closed does the
        // screen reset its choices and leave.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            resetSelections();
            Intent myIntent = new Intent(DTHActivation_connection.this, HomePage.class);
            // CLEAR_TOP returns to an existing HomePage instance and removes the screens above it,
            // and finish() makes sure this screen is gone too.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dthactivation_connection);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is wrapped in an HTML font tag so it is drawn in white on the status-bar
        // coloured action bar.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.dth_activation) + "</font>"));

        boxSpinner = (Spinner) findViewById(R.id.boxType);
        connectionSpinner = (Spinner) findViewById(R.id.connectionType);
        offerSpinner = (Spinner) findViewById(R.id.offerPack);
        languageSpinner = (Spinner) findViewById(R.id.languange);

        connectionRadioGroup = (RadioGroup) findViewById(R.id.noofconnection);
        nextButton = (Button) findViewById(R.id.btn_next);
        offerLayout = (LinearLayout) findViewById(R.id.offer_layout);
        offerText = (TextView) findViewById(R.id.offer);
        amountText = (TextView) findViewById(R.id.oamount);
        discountText = (TextView) findViewById(R.id.odisc);
        operatorSpinner = (Spinner) findViewById(R.id.oprList);
        new BaseActivity();
        // The offer panel stays hidden until a real offer is picked in the offer spinner.
        offerLayout.setVisibility(View.GONE);
        serviceId = getResources().getString(R.string.dthserviceid);
        String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
        // Without both permissions the request is made with code 1, and the operators load later
        // in onRequestPermissionsResult instead of here.
        if (!BasePage.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            loadOperators();
        }

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ServiceItem opr = operatorAdapter.getItem(position);
                // selectedOperatorName is not declared in this class; it is set here from the
                // picked operator's service name.
                selectedOperatorName= opr.getServiceName();
                GlobalVariables.operatorId=opr.getOperatorId();

                // Only a picked operator with a non-empty id triggers the request for the box,
                // connection and language lists.
                if(GlobalVariables.operatorId!=null && GlobalVariables.operatorId!="") {
                   loadBoxList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        boxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list the adapter was built from; the id is copied only
                // when the item is not null.
                selectedBox = GlobalVariables.boxTypeList.get(position);
                if(selectedBox!=null)
                {
                    GlobalVariables.boxTypeId=selectedBox.getBoxTypeId();
                }

                // Offers are requested only once box, connection and language ids are all set, and
                // again after any later change to one of them; for example, picking a language
                // last is what sends the first offer request.
                if(GlobalVariables.boxTypeId!="" & GlobalVariables.connectionTypeId!="" & GlobalVariables.languageId!="") {
                    loadOffers();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        connectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern as the box spinner: record the connection type id, then fetch
                // offers once all three ids are set.
                selectedConnection = GlobalVariables.connectionTypeList.get(position);
                if(selectedConnection!=null)
                {
                    GlobalVariables.connectionTypeId=selectedConnection.getConnectionTypeId();
                }

                if(GlobalVariables.boxTypeId!="" & GlobalVariables.connectionTypeId!="" & GlobalVariables.languageId!="") {
                    loadOffers();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The language id does not go into the offer request, yet it still has to be set
                // before the request is made.
                selectedLanguage = GlobalVariables.languageList.get(position);
                if(selectedLanguage!=null)
                {
                    GlobalVariables.languageId=selectedLanguage.getLanguageId();
                }

                if(GlobalVariables.boxTypeId!="" & GlobalVariables.connectionTypeId!="" & GlobalVariables.languageId!="") {
                    loadOffers();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        offerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An entry named "Select" counts as no choice: the offer panel is hidden and
                // offerId is cleared.
                selectedOffer = GlobalVariables.offerList.get(position);
                if(selectedOffer!=null && (!selectedOffer.getOfferName().equalsIgnoreCase("Select")))
                {
                    GlobalVariables.offerId=selectedOffer.getOfferId();
                    // The name, amount and discount of the picked offer are shown in the offer
                    // panel, which becomes visible only here.
                    offerText.setText(selectedOffer.getOfferName());
                    amountText.setText(selectedOffer.getAmount());
                    discountText.setText(selectedOffer.getDiscount());
                    offerLayout.setVisibility(View.VISIBLE);
                }
                else {
                    GlobalVariables.offerId="";
                    offerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        connectionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int alertType) {
                String option;
                // Maps the five radio buttons to the counts "1" to "5"; any other checked id, such
                // as -1 after clearCheck, returns early and leaves connectionCount unchanged.
                switch (alertType) {

                    case R.id.one:
                        option = "1";
                        break;
                    case R.id.two:
                        option = "2";
                        break;
                    case R.id.three:
                        option = "3";
                        break;
                    case R.id.four:
                        option = "4";
                        break;
                    case R.id.five:
                        option = "5";
                        break;

                    default:
                        return;

                }
                GlobalVariables.connectionCount = option;
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field, the connection type included, must hold a non-empty value for this
                // check to pass.
                if (!TextUtils.isEmpty(GlobalVariables.operatorId) && !TextUtils.isEmpty(GlobalVariables.offerId) && !TextUtils.isEmpty(GlobalVariables.boxTypeId) && !TextUtils.isEmpty(GlobalVariables.connectionTypeId) && !TextUtils.isEmpty(GlobalVariables.languageId) && !TextUtils.isEmpty(GlobalVariables.connectionCount)) {
                    // The customer screen is opened for a result, so a successful return can reset
                    // this form in onActivityResult.
                    Intent inew = new Intent(DTHActivation_connection.this, DTHActivation_customer.class);
                    startActivityForResult(inew, requestCode);
                } else {
                    // One alert covers any missing field; it does not say which field is empty.
                    BasePage.showAlert(DTHActivation_connection.this, "Please Select All Details", R.drawable.error);
                }


            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        int menuid;
        // Users whose level is at least the required level get menu_rt, and all others get only
        // the sign-out menu.
        if (AppState.userLevel >= AppState.requiredLevel)
        {
            menuid = R.menu.menu_rt;
        }
        else
        {
            menuid = R.menu.menu_signout;
        }
        getMenuInflater().inflate(menuid, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {

            // Both actions call inherited helpers with this screen as the context.
            case R.id.action_recharge_status:
                fetchLastRecharge(DTHActivation_connection.this);
                break;
            case R.id.action_signout:
                signOut(this);
                break;
            default:
        }
        // True is returned for every item, including ids this switch does not handle.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress indicator shown through BasePage, so it does not stay up after the
        // screen is paused.
        BasePage.dismissProgress();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

        switch (requestCode) {
            // Code 1 matches the request made in onCreate; no other request code is handled.
            case 1: {
                // Only the first result is checked, which belongs to WRITE_EXTERNAL_STORAGE, the
                // first entry in the requested array.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        this.loadOperators();
                    }
                    catch (Exception e)
                    {
                        // A failure while loading operators is shown as the service code followed
                        // by the generic error text, for example "855 - " and then the message.
                        BasePage.showAlert(this,serviceCode + " - " + this.getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    // After a denial the operator list is never loaded, so no other spinner can be
                    // filled on this screen.
                    BasePage.showAlert(this,"Permission Compulsary for Image Save", R.drawable.error);
                }
                return;
            }
        }
    }

}
