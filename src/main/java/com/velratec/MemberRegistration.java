/*
 * Collects a new member's sign-up details on one screen, checks them in a fixed order, and posts
 * them as an XML-wrapped MemberSignup request through the Volley queue. onCreate binds the inputs
 * and fills the state spinner from one of two sources: stored StateItem rows via setStateAdapter,
 * or two bundled string arrays whose names map to ids in stateIdMap. onCreate then installs the
 * submit listener. That listener copies the inputs into the String fields and splits the typed
 * full name into first and last name. It then validates the fields, resolves a numeric state id
 * from whichever source filled the spinner, and queues the request under the "Enquiry_Req" tag.
 * The reply handler pulls a JSON object out of the reply text and stores its status in
 * UserSession; on code "0" it clears the form and moves to LoginActivity, otherwise it shows an
 * error alert.
 */
package com.velratec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.session.UserSession;
import com.norvalia.data.AppConfig;
import com.norvalia.beans.StateItem;
import com.crashlytics.android.Crashlytics;
import com.norvalia.XmlRequestBuilder;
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
import com.velratec.adapter.StateSpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registration screen; all of its behaviour is wired in onCreate, and the rest of the work happens
 * inside the submit button's listener.
 */
public class MemberRegistration extends AppCompatActivity
{
    /**
     * Field named the same as its type; it is used only in onCreate to read stored states from the
     * state table.
     */
    BaseActivity BaseActivity;
    EditText firstNameInput, lastNameInput, mobileInput, emailInput, firmInput, cityInput, refMobileInput, pincodeInput, passwordInput;
    Spinner stateSpinner;
    Button submitButton;
    /**
     * Latest submitted values, overwritten on every submit click and read when the request is
     * built; lastName is set only from the split of the full-name field, never from lastNameInput.
     */
    String firstName = "", lastName = "", mobile = "", email = "", firm = "", city = "", refMobile = "", pincode = "", password = "";
    /**
     * Adapter over stateList, used only when stored states exist.
     */
    com.norvalia.adapter.StateListAdapter stateAdapter;
    ArrayList<StateItem> stateList;
    /**
     * Bundled state name to id lookup; it is filled only in the fallback branch of onCreate and
     * stays null when stored states were found.
     */
    HashMap<String, String> stateIdMap;

    /**
     * Puts stateList into a new adapter on the spinner and preselects the second entry; any
     * exception is logged to Crashlytics and swallowed, so the screen still opens with an empty
     * spinner.
     */
    public void setStateAdapter() {
        try {
            if (stateList != null) {
                stateAdapter = new com.norvalia.adapter.StateListAdapter(this, R.layout.listview_raw, stateList);
                stateAdapter.notifyDataSetChanged();
                stateSpinner.setAdapter(stateAdapter);
                stateSpinner.setSelection(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Leaving the screen always finishes it and explicitly starts LoginActivity with a slide
     * animation, instead of returning to whatever was below it on the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent itntRegistrationType = new Intent(MemberRegistration.this, LoginActivity.class);
        startActivity(itntRegistrationType);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberregistration);

        // Header view is looked up but not used further in this method.
        TextView reg_header = (TextView) findViewById(R.id.enquiry_mtype);
        firstNameInput = (EditText) findViewById(R.id.fname);
        lastNameInput = (EditText) findViewById(R.id.lname);
        firmInput = (EditText) findViewById(R.id.firm);
        emailInput = (EditText) findViewById(R.id.email);
        mobileInput = (EditText) findViewById(R.id.mobile);
        refMobileInput = (EditText) findViewById(R.id.ref_mobile);
        cityInput = (EditText) findViewById(R.id.city);
        pincodeInput = (EditText) findViewById(R.id.pincode);
        passwordInput = (EditText) findViewById(R.id.password);
        stateSpinner = (Spinner) findViewById(R.id.sState);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        BaseActivity = new BaseActivity();

        stateList = new ArrayList<StateItem>();
        // The list created just above is replaced by the returned one; the size check below needs
        // this call to return a non-null list.
        stateList = BaseActivity.getStateList(MemberRegistration.this, com.norvalia.HelperLib.DatabaseHelper.STATE_TABLE);
        if (stateList.size() > 0) {
            setStateAdapter();
        } else {
            // No stored states: fall back to the bundled state names and ids
            stateIdMap = new HashMap<>();
            // The two arrays are paired by index, so stateID must have an entry for every position
            // of stateOption in the same order.
            String[] stateName_store = getResources().getStringArray(R.array.stateOption);
            String[] stateIdArray = getResources().getStringArray(R.array.stateID);
            final ArrayList<String> stateNames = new ArrayList<String>(Arrays.asList(stateName_store));
            final com.velratec.adapter.StateSpinnerAdapter spinnerAdapter = new com.velratec.adapter.StateSpinnerAdapter(this, R.layout.listview_raw, R.id.desc, stateNames);
            stateSpinner.setAdapter(spinnerAdapter);
            // Preselects the third bundled name; the submit check treats position 0 of this list
            // as "nothing chosen".
            stateSpinner.setSelection(2);
            for (int i = 0; i < stateName_store.length; i++) {
                // If a name appears twice, the later id overwrites the earlier one in the map.
                stateIdMap.put(stateName_store[i], stateIdArray[i]);
            }
        }

        // When Register Submit Button is clicked
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                // Retrieve the value from Edit Text into String variables
                firstName = firstNameInput.getText().toString();
                firm = firmInput.getText().toString();
                email = emailInput.getText().toString();
                mobile = mobileInput.getText().toString();
                refMobile = refMobileInput.getText().toString();
                city = cityInput.getText().toString();
                pincode = pincodeInput.getText().toString();
                password = passwordInput.getText().toString();
                int stateID;
                // The full-name field is split on single spaces, e.g. "First Last" gives two
                // parts. "First" gives one part, a three-word name gives three, and a double space
                // gives an empty middle part. All of those fail the check below.
                String[] names = firstName.split(" ");


                // Only a name of exactly two parts reaches validation; every other case goes to
                // the alert at the end of the listener.
                if(names.length==2)
                {
                    // The firstName field is narrowed from the full text to its first word, and
                    // the two words are sent as separate request fields.
                    firstName = names[0];
                    lastName = names[1];
                    // Check if firm Edittext is Empty
                    if (firmInput.getText().toString().length() == 0) {
                        BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                        firmInput.requestFocus();
                    }// Check if firstName Edittext is Empty
                    else if (firstNameInput.getText().toString().length() == 0) {
                        BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenterfullname), R.drawable.error);
                        firstNameInput.requestFocus();
                    }

                    // Check if mobileEditText is Empty
                    else if (mobileInput.getText().toString().length() == 0) {
                        BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                        mobileInput.requestFocus();
                    }

                    else if (mobileInput.getText().toString().length() != 10) {
                        BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                        mobileInput.requestFocus();
                    }
                    // Check if cityEditText is Empty
                    else if (cityInput.getText().toString().length() == 0) {
                        BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsentercitynm), R.drawable.error);
                        cityInput.requestFocus();
                    }

                    // Check if pincodeInput is Empty
                    else if (pincodeInput.getText().toString().length() == 0) {
                        BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenterpincode), R.drawable.error);
                        pincodeInput.requestFocus();
                    }

                    // Check that the password has at least 6 characters
                    else if (passwordInput.getText().toString().length() < 6) {
                        BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenterpassword), R.drawable.error);
                        passwordInput.requestFocus();
                    }
                    // Check the length of an entered reference mobile number
                    else if (refMobileInput.getText().toString().length() > 0 && refMobileInput.getText().toString().length() != 10) {
                        BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                        refMobileInput.requestFocus();
                    } else {
                        // Check the email format only when an email was entered
                        if (emailInput.getText().toString().length() > 0) {
                            Boolean result;
                            // BasePage.isValidEmail decides the format; the result is logged
                            // before it is used.
                            result = BasePage.isValidEmail(email);
                            Log.d("reesult", result.toString());
                            if (!result) {
                                BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                                emailInput.requestFocus();
                                // Returning leaves the click handler entirely, so a badly
                                // formatted email stops the request.
                                return;
                            }
                        }

                        // Position is negative when nothing is selected, for example an empty
                        // adapter; the bundled list's first entry is its "Select State" prompt.
                        // The state lookups below rely on a valid position.
                        if(stateSpinner.getSelectedItemPosition()<0 || (stateList.size()==0 && stateSpinner.getSelectedItemPosition()==0)){
                            stateSpinner.requestFocus();
                            BasePage.showAlert(MemberRegistration.this, "Please Select State", R.drawable.error);
                        }

                        // Else do signup
                        else {
                            // An empty stateList means the spinner was filled from the bundled
                            // arrays, so the id is found by the displayed name rather than by
                            // position.
                            if(stateList.size()==0)
                            {
                                String stateName = stateSpinner.getSelectedItem().toString();
                                String id = stateIdMap.get(stateName);
                                // A name missing from the map or mapped to an empty string sends
                                // state id 0; otherwise the text is parsed, e.g. "12" becomes 12.
                                if (id == null || id.equals("")) {
                                    stateID = 0;
                                } else {
                                    stateID = Integer.parseInt(id);
                                }

                            }
                            else {
                                // The spinner position indexes stateList directly, because that
                                // adapter was built over the same list in the same order.
                                stateID = stateList.get(stateSpinner.getSelectedItemPosition()).getStateId();
                            }

                            try {
                                // Progress is shown before the request is queued; both listeners
                                // dismiss it on every path they take.
                                BasePage.showProgress(MemberRegistration.this);
                                String sURL = AppConfig.getBaseUrl() +"service.asmx/MemberSignup";
                                // The builder receives the values positionally (first name, firm,
                                // last name, and so on), so this order must match its parameter
                                // order.
                                final String sRequest = XmlRequestBuilder.buildMemberRegistrationRequest("MSUP", firstName, firm, lastName, mobile, email, refMobile, city, "3", stateID, pincode, password);
                                Request<String> xmlRequest = new StringRequest(Request.Method.POST, sURL, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d("MemberRegistration", response);
                                        // Once this reply arrives, any other requests still queued
                                        // under the same tag are cancelled.
                                        AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");
                                        try {
                                            // Keeps the text from the first '{' to the last '}'
                                            // inclusive, so a wrapper around the JSON is dropped.
                                            // For example, "<string>{\"MRRESP\":{...}}</string>"
                                            // yields the inner object. A reply with no braces
                                            // makes substring throw, and the catch below handles
                                            // it.
                                            JSONObject xmlJSONObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            Log.d("jsonObject", xmlJSONObj + "");
                                            JSONObject jsonObject = xmlJSONObj.getJSONObject("MRRESP");
                                            // Status is stored in the shared UserSession before it
                                            // is tested, so other screens can read the last
                                            // result.
                                            UserSession.setStatusMessage(jsonObject.getString("STMSG"));
                                            UserSession.setStatusCode(jsonObject.getString("STCODE"));
                                            // "0" is treated as success; any other code shows the
                                            // server's message as an error.
                                            if (UserSession.getStatusCode().equals("0")) {
                                                BasePage.dismissProgress();
                                                AlertDialog.Builder alert = new AlertDialog.Builder(MemberRegistration.this);
                                                alert.setTitle(R.string.app_name);
                                                alert.setMessage(jsonObject.getString("STMSG"));
                                                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Clears every input before leaving, so a returning
                                                        // user sees an empty form.
                                                        emailInput.setText("");
                                                        firmInput.setText("");
                                                        firstNameInput.setText("");
                                                        lastNameInput.setText("");
                                                        mobileInput.setText("");
                                                        refMobileInput.setText("");
                                                        cityInput.setText("");
                                                        pincodeInput.setText("");
                                                        passwordInput.setText("");

                                                        firmInput.requestFocus();
                                                        stateSpinner.setSelection(0);
                                                        // The same exit as onBackPressed: finish this
                                                        // screen, then open LoginActivity with the slide
                                                        // animation.
                                                        finish();
                                                        Intent itntRegistrationType = new Intent(MemberRegistration.this, LoginActivity.class);
                                                        startActivity(itntRegistrationType);
                                                        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

                                                        dialog.dismiss();
                                                    }
                                                });

                                                alert.show();
                                            } else {

                                                // The progress indicator is dismissed before this
                                                // error alert.
                                                BasePage.dismissProgress();
                                                BasePage.showAlert(MemberRegistration.this, UserSession.getStatusMessage(), R.drawable.error);
                                            }
                                        } catch (Exception e) {
                                            BasePage.dismissProgress();
                                            e.printStackTrace();
                                            Crashlytics.logException(e);
                                            BasePage.showAlert(MemberRegistration.this, "MemberRegistration  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                        }
                                    }
                                },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Transport failures are logged, progress is
                                                // dismissed, and the alert text is chosen by the
                                                // concrete Volley error type.
                                                VolleyLog.d("MemberRegistration", "Error: " + error.getMessage());
                                                Crashlytics.logException(error);
                                                BasePage.dismissProgress();
                                                if (error instanceof TimeoutError) {
                                                    BasePage.showAlert(MemberRegistration.this, "MemberRegistration  "+getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                                } else if (error instanceof NoConnectionError) {
                                                    BasePage.showAlert(MemberRegistration.this, "MemberRegistration  "+getResources().getString(R.string.checkinternet), R.drawable.error);
                                                } else if (error instanceof AuthFailureError) {
                                                    BasePage.showAlert(MemberRegistration.this, "MemberRegistration  "+getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                                } else if (error instanceof ServerError) {
                                                    BasePage.showAlert(MemberRegistration.this, "MemberRegistration  "+getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                                } else if (error instanceof NetworkError) {
                                                    BasePage.showAlert(MemberRegistration.this, "MemberRegistration  "+getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                                } else {
                                                    // Any other VolleyError falls back to a generic
                                                    // error message.
                                                    BasePage.showAlert(MemberRegistration.this, "MemberRegistration  "+getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                                }
                                            }
                                        }
                                ) {

                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("sRequest", sRequest);
                                        return params;
                                    }
                                };
                                // At most one retry is made; with Volley's DefaultRetryPolicy a
                                // backoff multiplier of 1.0 doubles the timeout for that retry.
                                xmlRequest.setRetryPolicy(new DefaultRetryPolicy(BasePage.timeoutMillis, 1, 1.0f));
                                // The tag here is the one that the success handler cancels with
                                // cancelAll.
                                AppController.getInstance().addToRequestQueue(xmlRequest, "Enquiry_Req");
                            } catch (Exception e) {
                                // Exceptions while building or queuing the request are printed and
                                // logged to Crashlytics; no alert is shown for them.
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }
                        }
                    }
                }
                else {
                    // Reached when the full-name field does not split into exactly two
                    // space-separated words.
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenterspacename), R.drawable.error);
                    firstNameInput.requestFocus();
                }
            }


        });

    }
}
