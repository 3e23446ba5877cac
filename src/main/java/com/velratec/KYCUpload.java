/*
 * Lets a user enter KYC document numbers, attach an image for each document and send them all in
 * one SOAP request. Picker callbacks store each chosen image as Base64 text plus a format tag in
 * per-document fields. Those fields stay set until a successful upload clears them. The submit
 * handler checks the number fields and hands them to uploadKyc, which reads the stored image
 * fields when it builds the request. The target memberId starts as the session's member code and,
 * for users one level below AppState.requiredLevel, can be switched to a member picked from a
 * suggestion list; onActivityResult offers a second path that fills the same image fields from a
 * gallery result, chosen by proofType.
 */
package com.velratec;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.norvalia.BasePage;
import com.norvalia.ImagePickerNew.ImagePickerBuilder;
import com.norvalia.beans.MemberSearchItem;
import com.norvalia.session.UserSession;
import com.norvalia.XmlRequestBuilder;
import com.velratec.adapter.FirmSuggestAdapter;
import com.velratec.util.CrashHandler;
import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import com.norvalia.AppState;

/**
 * Activity that owns the form state; the image fields below are filled by picker callbacks and
 * read only when uploadKyc builds its request.
 */
public class KYCUpload extends BaseActivity {
    /**
     * Static, so it is shared by all instances of this activity; onActivityResult switches on it
     * to decide which document a gallery result belongs to, and with the empty default no case
     * matches.
     */
    private static String proofType = "";
    private TextInputEditText pancardInput, aadhaarCardInput, drivingCardInput, electionCardInput, gstInput;
    private ImageView pancardImage, aadhaarCardImage, drivingCardImage, electionCardImage, gstImage, aadhaarCardBackImage;
    private Button submitButton;
    /**
     * Base64 text of each chosen image, or null until one is picked and again after a successful
     * upload; passed to the request builder as it stands.
     */
    private String panImageData, aadhaarCardImageData, drivingCardImageData, electionCardImageData, gstImageData, aadhaarCardBackImageData;
    /**
     * Format tags "jpg" or "png" from the pickers, or also "jpeg" via onActivityResult, each
     * paired with the data field of the same document.
     */
    private String panImageFormat, aadhaarCardImageFormat, drivingCardImageFormat, electionCardImageFormat, gstImageFormat, aadhaarCardBackImageFormat;
    private RadioButton selfRadio;
    private AutoCompleteTextView memberAutoComplete;
    private LinearLayout memberLayout;
    /**
     * Stays null unless the member picker branch runs and searchMembers returns a list.
     */
    private ArrayList<MemberSearchItem> memberList = null;
    private FirmSuggestAdapter memberAdapter;
    /**
     * onActivityResult acts only when the result carries this request code together with
     * RESULT_OK.
     */
    int galleryRequestCode = 236;
    /**
     * Member code sent with the upload; an empty string means Self was unchecked but no member has
     * been picked from the list yet.
     */
    private String memberId = "";

    /**
     * Binds the views, sets up the member picker when the user's level allows, and installs the
     * submit handler and six image-picker handlers; no request is sent until submit is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_kycupload);
        // The support action bar is used without a null check, so the activity's theme must
        // provide one.
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // Html.fromHtml wraps the title in a font tag so it shows in white on the status bar
        // colour.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.kyc_upload) + "</font>"));

        pancardInput = (TextInputEditText) findViewById(R.id.proof_pancard_no);
        aadhaarCardInput = (TextInputEditText) findViewById(R.id.proof_aadhaarcard_no);
        drivingCardInput = (TextInputEditText) findViewById(R.id.proof_driving_no);
        electionCardInput = (TextInputEditText) findViewById(R.id.proof_election_no);
        gstInput = (TextInputEditText) findViewById(R.id.proof_gst_no);
        pancardImage = (ImageView) findViewById(R.id.proof_pancard_image);
        aadhaarCardBackImage = (ImageView) findViewById(R.id.proof_aadhaarcardback_image);
        aadhaarCardImage = (ImageView) findViewById(R.id.proof_aadhaarcard_image);
        drivingCardImage = (ImageView) findViewById(R.id.proof_driving_image);
        electionCardImage = (ImageView) findViewById(R.id.proof_election_image);
        gstImage = (ImageView) findViewById(R.id.proof_gst_image);
        selfRadio = (RadioButton) findViewById(R.id.rdbSelf);
        memberAutoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteMember);
        memberLayout = (LinearLayout) findViewById(R.id.memberLayou);
        submitButton = (Button) findViewById(R.id.submitBtn);
        // Defaults the upload target to the signed-in member; the listeners below may replace it.
        memberId = UserSession.getMemberCode();

        // Only users exactly one level below AppState.requiredLevel see the member picker; every
        // other level uploads for itself with the layout hidden. For example with requiredLevel 4,
        // only userLevel 3 reaches this branch.
        if (AppState.userLevel == AppState.requiredLevel - 1) {
            memberLayout.setVisibility(View.VISIBLE);
            // An empty query is passed, so the list holds whatever searchMembers returns with no
            // filter; if it returns null, the layout stays visible but no adapter or listeners are
            // attached.
            memberList = searchMembers(this, "");
            if (memberList != null) {
                memberAdapter = new FirmSuggestAdapter(this, R.layout.autocompletetextview_layout, memberList);
                // Suggestions appear only after three characters have been typed.
                memberAutoComplete.setThreshold(3);
                memberAutoComplete.setAdapter(memberAdapter);
                // Checking Self hides the search box and restores the session code; unchecking
                // clears memberId, so a member must be picked from the list before it is set
                // again.
                selfRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            if (isChecked) {
                                memberAutoComplete.setVisibility(View.GONE);
                                memberId = UserSession.getMemberCode();
                            } else {
                                memberAutoComplete.setVisibility(View.VISIBLE);
                                memberId = "";
                            }
                        }
                );
                memberAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Guards against a click arriving while the adapter is empty, so getItem
                        // is not asked for a position that does not exist.
                        if (memberAdapter.getCount() > 0) {
                            try {
                                hideKeyboard(KYCUpload.this);
                                MemberSearchItem val = memberAdapter.getItem(position);
                                // The picked item's code becomes the upload target, replacing the
                                // empty value set when Self was unchecked.
                                memberId = val.getCode();
                            } catch (Exception e) {
                                Thread.setDefaultUncaughtExceptionHandler(
                                        new CrashHandler(KYCUpload.this));
                            }
                        }
                    }
                });
            }
        } else {
            memberLayout.setVisibility(View.GONE);
        }

        // Checks the text fields first and calls uploadKyc only when both checks pass.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // All five numbers are read as typed, with no trimming, so a field holding
                    // only spaces counts as filled.
                    String pancardNo = pancardInput.getText().toString();
                    String aadhaarCardNo = aadhaarCardInput.getText().toString();
                    String electionCardNo = electionCardInput.getText().toString();
                    String gstNo = gstInput.getText().toString();
                    String drivingCardNo = drivingCardInput.getText().toString();

                    // The PAN number is always required; an empty field stops here with an alert,
                    // and focus moves to it.
                    if (pancardNo.length() <= 0) {
                        BasePage.showAlert(KYCUpload.this, "Enter Pan Number", R.drawable.error);
                        pancardInput.requestFocus();
                        return;
                    }

                    // At least one of the other four numbers must be present; for example PAN plus
                    // only a GST number passes. Image fields are not checked here, and any still
                    // null are sent as null.
                    if ((aadhaarCardNo.length() <= 0) && (electionCardNo.length() <= 0) && (gstNo.length() <= 0) && (drivingCardNo.length() <= 0)) {
                        BasePage.showAlert(KYCUpload.this, "Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No.", R.drawable.error);
                        aadhaarCardInput.requestFocus();
                        return;
                    }

                    // The raw strings go on to uploadKyc, while the image data comes from the
                    // fields set by the picker callbacks.
                    uploadKyc(pancardNo, aadhaarCardNo, electionCardNo, gstNo, drivingCardNo);

                } catch (Exception e) {
                    // Any exception in the handler is only printed; the user sees no alert.
                    e.printStackTrace();
                }
            }
        });

        // Each of the six image views below gets the same picker flow, differing only in the view,
        // the data and format fields it fills, and the image name; a change to one usually belongs
        // in all six.
        pancardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new builder is made on each tap, so every pick starts with fresh settings and
                // listeners.
                ImagePickerBuilder builder = new ImagePickerBuilder(KYCUpload.this, 0);
                builder.setOnImagePickedListener(new ImagePickerBuilder.OnImagePickedListener() {
                    @Override
                    public void onImagePicked(Uri uri) {
                        // The format test runs on the whole URI string, not just its ending, so a
                        // content URI without one of these extensions is refused even if it points
                        // to an image.
                        if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png")) {
                            BasePage.showAlert(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        } else {
                            pancardImage.setImageURI(uri);
                            // The bitmap is decoded and then re-encoded below, so the original
                            // file bytes are not what gets sent.
                            Bitmap bitmap = BasePage.loadBitmapFromUri(KYCUpload.this, uri);
                            Bitmap.CompressFormat compressFormat = null;
                            // Any URI containing ".png" is tagged png and encoded as PNG;
                            // everything else that passed the check, ".jpeg" included, is tagged
                            // jpg and encoded as JPEG. For example ".../card.jpeg" gives "jpg".
                            if (uri.toString().contains(".png")) {
                                panImageFormat = "png";
                                compressFormat = Bitmap.CompressFormat.PNG;
                            } else {
                                panImageFormat = "jpg";
                                compressFormat = Bitmap.CompressFormat.JPEG;
                            }
                            // Quality 40 is passed; for PNG, which is lossless, Bitmap.compress
                            // ignores the quality value.
                            panImageData = BasePage.bitmapToBase64(bitmap, compressFormat, 40);
                        }
                    }
                });
                // The name and folder are handed to the picker; all six pickers share the folder
                // and each uses its own name.
                builder.setImageName("PanCard");
                builder.setFolderName("AppKYCFolder");
                int color2 = 0xFF00FFFF;
                builder.setColor(color2);
                // The dismiss listener does nothing, so closing the picker without choosing leaves
                // the previous data and preview in place.
                builder.setOnDismissListener(new ImagePickerBuilder.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                builder.show();
            }
        });

        // Front side of the Aadhaar card; same flow as the PAN picker, filling
        // aadhaarCardImageData and its format.
        aadhaarCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePickerBuilder builder = new ImagePickerBuilder(KYCUpload.this, 0);
                builder.setOnImagePickedListener(new ImagePickerBuilder.OnImagePickedListener() {
                    @Override
                    public void onImagePicked(Uri uri) {
                        if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png")) {
                            BasePage.showAlert(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        } else {
                            aadhaarCardImage.setImageURI(uri);
                            Bitmap bitmap = BasePage.loadBitmapFromUri(KYCUpload.this, uri);
                            Bitmap.CompressFormat compressFormat = null;
                            if (uri.toString().contains(".png")) {
                                aadhaarCardImageFormat = "png";
                                compressFormat = Bitmap.CompressFormat.PNG;
                            } else {
                                aadhaarCardImageFormat = "jpg";
                                compressFormat = Bitmap.CompressFormat.JPEG;
                            }
                            // A new pick overwrites the previous data, so only the latest image
                            // per document is sent.
                            aadhaarCardImageData = BasePage.bitmapToBase64(bitmap, compressFormat, 40);
                        }
                    }
                });
                builder.setImageName("AadharCard");
                builder.setFolderName("AppKYCFolder");
                int color2 = 0xFF00FFFF;
                builder.setColor(color2);
                builder.setOnDismissListener(new ImagePickerBuilder.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                builder.show();
            }
        });

        // The back side is stored separately and sent as its own pair of data and format fields.
        aadhaarCardBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePickerBuilder builder = new ImagePickerBuilder(KYCUpload.this, 0);
                builder.setOnImagePickedListener(new ImagePickerBuilder.OnImagePickedListener() {
                    @Override
                    public void onImagePicked(Uri uri) {
                        if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png")) {
                            BasePage.showAlert(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        } else {
                            aadhaarCardBackImage.setImageURI(uri);
                            Bitmap bitmap = BasePage.loadBitmapFromUri(KYCUpload.this, uri);
                            Bitmap.CompressFormat compressFormat = null;
                            if (uri.toString().contains(".png")) {
                                aadhaarCardBackImageFormat = "png";
                                compressFormat = Bitmap.CompressFormat.PNG;
                            } else {
                                aadhaarCardBackImageFormat = "jpg";
                                compressFormat = Bitmap.CompressFormat.JPEG;
                            }
                            aadhaarCardBackImageData = BasePage.bitmapToBase64(bitmap, compressFormat, 40);
                        }
                    }
                });
                builder.setImageName("AadharCardback");
                builder.setFolderName("AppKYCFolder");
                int color2 = 0xFF00FFFF;
                builder.setColor(color2);
                builder.setOnDismissListener(new ImagePickerBuilder.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                builder.show();
            }
        });

        // Driving licence picker; same flow, filling drivingCardImageData and
        // drivingCardImageFormat.
        drivingCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePickerBuilder builder = new ImagePickerBuilder(KYCUpload.this, 0);
                builder.setOnImagePickedListener(new ImagePickerBuilder.OnImagePickedListener() {
                    @Override
                    public void onImagePicked(Uri uri) {
                        if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png")) {
                            BasePage.showAlert(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        } else {
                            drivingCardImage.setImageURI(uri);
                            Bitmap bitmap = BasePage.loadBitmapFromUri(KYCUpload.this, uri);
                            Bitmap.CompressFormat compressFormat = null;
                            if (uri.toString().contains(".png")) {
                                drivingCardImageFormat = "png";
                                compressFormat = Bitmap.CompressFormat.PNG;
                            } else {
                                drivingCardImageFormat = "jpg";
                                compressFormat = Bitmap.CompressFormat.JPEG;
                            }
                            drivingCardImageData = BasePage.bitmapToBase64(bitmap, compressFormat, 40);
                        }
                    }
                });
                builder.setImageName("DrivingCard");
                builder.setFolderName("AppKYCFolder");
                int color2 = 0xFF00FFFF;
                builder.setColor(color2);
                builder.setOnDismissListener(new ImagePickerBuilder.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                builder.show();
            }
        });

        // Election card picker; same flow, filling electionCardImageData and
        // electionCardImageFormat.
        electionCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePickerBuilder builder = new ImagePickerBuilder(KYCUpload.this, 0);
                builder.setOnImagePickedListener(new ImagePickerBuilder.OnImagePickedListener() {
                    @Override
                    public void onImagePicked(Uri uri) {
                        if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png")) {
                            BasePage.showAlert(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        } else {
                            electionCardImage.setImageURI(uri);
                            Bitmap bitmap = BasePage.loadBitmapFromUri(KYCUpload.this, uri);
                            Bitmap.CompressFormat compressFormat = null;
                            if (uri.toString().contains(".png")) {
                                electionCardImageFormat = "png";
                                compressFormat = Bitmap.CompressFormat.PNG;
                            } else {
                                electionCardImageFormat = "jpg";
                                compressFormat = Bitmap.CompressFormat.JPEG;
                            }
                            electionCardImageData = BasePage.bitmapToBase64(bitmap, compressFormat, 40);
                        }
                    }
                });
                builder.setImageName("ElectionCard");
                builder.setFolderName("AppKYCFolder");
                int color2 = 0xFF00FFFF;
                builder.setColor(color2);
                builder.setOnDismissListener(new ImagePickerBuilder.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                builder.show();
            }
        });

        // The GST picker is the last of the six; like the others it tags ".jpeg" files as jpg.
        gstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePickerBuilder builder = new ImagePickerBuilder(KYCUpload.this, 0);
                builder.setOnImagePickedListener(new ImagePickerBuilder.OnImagePickedListener() {
                    @Override
                    public void onImagePicked(Uri uri) {
                        if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png")) {
                            BasePage.showAlert(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        } else {
                            gstImage.setImageURI(uri);
                            Bitmap bitmap = BasePage.loadBitmapFromUri(KYCUpload.this, uri);
                            Bitmap.CompressFormat compressFormat = null;
                            if (uri.toString().contains(".png")) {
                                gstImageFormat = "png";
                                compressFormat = Bitmap.CompressFormat.PNG;
                            } else {
                                gstImageFormat = "jpg";
                                compressFormat = Bitmap.CompressFormat.JPEG;
                            }
                            gstImageData = BasePage.bitmapToBase64(bitmap, compressFormat, 40);
                        }
                    }
                });
                builder.setImageName("GSTNO");
                builder.setFolderName("AppKYCFolder");
                int color2 = 0xFF00FFFF;
                builder.setColor(color2);
                builder.setOnDismissListener(new ImagePickerBuilder.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Builds the KYC request from the five numbers, memberId and the twelve image fields, then
     * posts it asynchronously; results come back through the listener, which also clears the form
     * on success. A progress indicator is shown before sending and dismissed in the callbacks.
     */
    private void uploadKyc(String pancardNo, String aadhaarCardNo, String electionCardNo, String gstNo, String drivingCardNo) {
        try {
            // Without a network the method alerts and returns before showing progress, so nothing
            // needs dismissing.
            if (!BasePage.isNetworkAvailable(this)) {
                BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            } else {
                BasePage.showProgress(this);
                // The argument order groups each document number with its image data and format,
                // the Aadhaar number being followed by the front and then the back image; keep it
                // aligned with the builder's parameters.
                String apiRequest = XmlRequestBuilder.buildKycDocumentRequest("MKU", memberId, pancardNo, panImageData, panImageFormat, aadhaarCardNo, aadhaarCardImageData, aadhaarCardImageFormat, aadhaarCardBackImageData, aadhaarCardBackImageFormat, drivingCardNo, drivingCardImageData, drivingCardImageFormat, electionCardNo, electionCardImageData, electionCardImageFormat, gstNo, gstImageData, gstImageFormat);
                // The XML payload is wrapped in a SOAP envelope named after the MemberKYCUpload
                // operation, which matches the request tag set below.
                String soapRequest = new BasePage().buildSoapEnvelope(apiRequest, "MemberKYCUpload");
                ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post("https://www.rechargeportal.example/mRechargewsa/Service.asmx");
                anRequest.setContentType("application/soap+xml");
                // The envelope is sent as raw bytes from String.getBytes, which uses the platform
                // default charset.
                anRequest.addByteBody(soapRequest.getBytes());
                // The tag lets the networking library find or cancel this request by name.
                anRequest.setTag("MemberKYCUpload");
                anRequest.setPriority(Priority.HIGH);
                // getAsString runs the request off the calling thread and delivers the whole body
                // as one string to one of the two callbacks.
                anRequest.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        BasePage.dismissProgress();
                        // Code and body are logged only for a nonzero error code; the detail is
                        // logged in every case.
                        if (error.getErrorCode() != 0) {
                            Log.d("Tester", "onError errorCode : " + error.getErrorCode());
                            Log.d("Tester", "onError errorBody : " + error.getErrorBody());
                        }
                        Log.d("Tester", "onError errorDetail : " + error.getErrorDetail());
                        // Whatever the failure, the user sees the same generic error alert.
                        BasePage.showAlert(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Only a non-empty body is handled, and progress is dismissed inside this
                        // branch.
                        if (!response.isEmpty()) {
                            BasePage.dismissProgress();
                            try {
                                // The service wraps a JSON object inside its SOAP response
                                String xml = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(xml);
                                Log.d("Tester", "" + jsonObject);
                                // getJSONObject and getInt throw if MRRESP or STCODE is absent or
                                // of the wrong type, which also ends in the generic error alert.
                                JSONObject reply = jsonObject.getJSONObject("MRRESP");

                                // The integer is turned into a string before comparing, so only a
                                // numeric 0 counts as success: STCODE 0 shows STMSG with the
                                // success icon, and any other value shows it with the error icon.
                                String stcode = reply.getInt("STCODE") + "";
                                if (stcode.equals("0")) {
                                    BasePage.showAlert(KYCUpload.this, reply.getString("STMSG"), R.drawable.success);

                                    // From API 21 the two-argument getDrawable is used with a null
                                    // theme, and older versions fall back to the one-argument
                                    // form; both branches reset every preview to the gallery icon.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        pancardImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        aadhaarCardImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        aadhaarCardBackImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        drivingCardImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        electionCardImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        gstImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                    } else {
                                        pancardImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                        aadhaarCardImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                        aadhaarCardBackImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                        drivingCardImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                        electionCardImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                        gstImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                    }

                                    // The number fields, preview images and the encoded image
                                    // data and format fields are all reset here.
                                    panImageData = aadhaarCardImageData = aadhaarCardBackImageData = drivingCardImageData = electionCardImageData = gstImageData = null;
                                    panImageFormat = aadhaarCardImageFormat = aadhaarCardBackImageFormat = drivingCardImageFormat = electionCardImageFormat = gstImageFormat = null;
                                    pancardInput.setText("");
                                    aadhaarCardInput.setText("");
                                    drivingCardInput.setText("");
                                    electionCardInput.setText("");
                                    gstInput.setText("");
                                } else {
                                    // A non-zero code keeps every entered number and image, so the
                                    // user can correct them and resubmit.
                                    BasePage.showAlert(KYCUpload.this, reply.getString("STMSG"), R.drawable.error);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlert(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions while building or sending the request are only printed, with no alert.
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Second path for gallery results: proofType picks the document, and request and result codes
     * must match; the image is then decoded, re-encoded and previewed. Unlike the picker
     * callbacks, every case encodes as JPEG whatever the file's format.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        InputStream inputStream = null;
        // With proofType at its empty default, or any value not listed, control falls to the empty
        // default case.
        switch (proofType) {
            case "pancard": {
                // A cancelled result or another request code returns without touching any field.
                if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    try {
                        // If opening fails the stream stays null, and decodeStream then returns a
                        // null bitmap that is handed to the encoder.
                        inputStream = getContentResolver().openInputStream(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The PAN image is encoded at quality 40, while the other cases use 30.
                    panImageData = BasePage.bitmapToBase64(BitmapFactory.decodeStream(inputStream), Bitmap.CompressFormat.JPEG, 40);
                    String filename = getFileName(selectedImage, this);
                    // The three checks run in order and the last match wins: "scan.jpg" gives jpg,
                    // "scan.jpeg" gives jpeg because it does not contain "jpg", and "a.png.jpg"
                    // ends as png. A name matching none leaves the previous format value.
                    if (filename.contains("jpg")) {
                        panImageFormat = "jpg";
                    }
                    if (filename.contains("png")) {
                        panImageFormat = "png";
                    }
                    if (filename.contains("jpeg")) {
                        panImageFormat = "jpeg";
                    }
                    // Picasso loads the preview from the same URI, centre-cropped and fitted to
                    // the view's size, with no placeholder.
                    RequestCreator picasso = Picasso.get().load(selectedImage);
                    picasso.noPlaceholder();
                    picasso.centerCrop();
                    picasso.fit();
                    picasso.into(pancardImage);
                } else {
                    return;
                }
                break;
            }
            // Aadhaar front image; same steps as the PAN case, at quality 30.
            case "aadhar": {
                if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    try {
                        inputStream = getContentResolver().openInputStream(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    aadhaarCardImageData = BasePage.bitmapToBase64(BitmapFactory.decodeStream(inputStream), Bitmap.CompressFormat.JPEG, 30);
                    String filename = getFileName(selectedImage, this);
                    if (filename.contains("jpg")) {
                        aadhaarCardImageFormat = "jpg";
                    }
                    if (filename.contains("png")) {
                        aadhaarCardImageFormat = "png";
                    }
                    if (filename.contains("jpeg")) {
                        aadhaarCardImageFormat = "jpeg";
                    }
                    RequestCreator picasso = Picasso.get().load(selectedImage);
                    picasso.noPlaceholder();
                    picasso.centerCrop();
                    picasso.fit();
                    picasso.into(aadhaarCardImage);
                } else {
                    return;
                }
                break;
            }

            // Aadhaar back image, stored in its own data and format fields.
            case "aadharback": {
                if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    try {
                        inputStream = getContentResolver().openInputStream(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    aadhaarCardBackImageData = BasePage.bitmapToBase64(BitmapFactory.decodeStream(inputStream), Bitmap.CompressFormat.JPEG, 30);
                    String filename = getFileName(selectedImage, this);
                    if (filename.contains("jpg")) {
                        aadhaarCardBackImageFormat = "jpg";
                    }
                    if (filename.contains("png")) {
                        aadhaarCardBackImageFormat = "png";
                    }
                    if (filename.contains("jpeg")) {
                        aadhaarCardBackImageFormat = "jpeg";
                    }
                    RequestCreator picasso = Picasso.get().load(selectedImage);
                    picasso.noPlaceholder();
                    picasso.centerCrop();
                    picasso.fit();
                    picasso.into(aadhaarCardBackImage);
                } else {
                    return;
                }
                break;
            }

            // Driving licence image; same steps at quality 30.
            case "driving": {
                if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    try {
                        inputStream = getContentResolver().openInputStream(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    drivingCardImageData = BasePage.bitmapToBase64(BitmapFactory.decodeStream(inputStream), Bitmap.CompressFormat.JPEG, 30);
                    String filename = getFileName(selectedImage, this);
                    if (filename.contains("jpg")) {
                        drivingCardImageFormat = "jpg";
                    }
                    if (filename.contains("png")) {
                        drivingCardImageFormat = "png";
                    }
                    if (filename.contains("jpeg")) {
                        drivingCardImageFormat = "jpeg";
                    }
                    RequestCreator picasso = Picasso.get().load(selectedImage);
                    picasso.noPlaceholder();
                    picasso.centerCrop();
                    picasso.fit();
                    picasso.into(drivingCardImage);
                } else {
                    return;
                }
                break;
            }

            // Election card image; same steps at quality 30.
            case "election": {
                if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    try {
                        inputStream = getContentResolver().openInputStream(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    electionCardImageData = BasePage.bitmapToBase64(BitmapFactory.decodeStream(inputStream), Bitmap.CompressFormat.JPEG, 30);
                    String filename = getFileName(selectedImage, this);
                    if (filename.contains("jpg")) {
                        electionCardImageFormat = "jpg";
                    }
                    if (filename.contains("png")) {
                        electionCardImageFormat = "png";
                    }
                    if (filename.contains("jpeg")) {
                        electionCardImageFormat = "jpeg";
                    }
                    RequestCreator picasso = Picasso.get().load(selectedImage);
                    picasso.noPlaceholder();
                    picasso.centerCrop();
                    picasso.fit();
                    picasso.into(electionCardImage);
                } else {
                    return;
                }
                break;
            }

            // GST image; same steps at quality 30.
            case "gst": {
                if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    try {
                        inputStream = getContentResolver().openInputStream(selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    gstImageData = BasePage.bitmapToBase64(BitmapFactory.decodeStream(inputStream), Bitmap.CompressFormat.JPEG, 30);
                    String filename = getFileName(selectedImage, this);
                    if (filename.contains("jpg")) {
                        gstImageFormat = "jpg";
                    }
                    if (filename.contains("png")) {
                        gstImageFormat = "png";
                    }
                    if (filename.contains("jpeg")) {
                        gstImageFormat = "jpeg";
                    }
                    RequestCreator picasso = Picasso.get().load(selectedImage);
                    picasso.noPlaceholder();
                    picasso.centerCrop();
                    picasso.fit();
                    picasso.into(gstImage);
                } else {
                    return;
                }
                break;
            }

            // Unknown or empty proofType values do nothing.
            default: {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The drawer inherited from the base activity is closed first if open, so only a second
        // press leaves the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // Leaving goes back to HomePage with CLEAR_TOP, dropping the activities above it, and
            // this activity finishes.
            Intent main = new Intent(KYCUpload.this, HomePage.class);
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(main);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Users at or above the required level get the recharge menu and all others get only
        // sign-out; a user one level below, who can pick members on this screen, falls in the
        // second group.
        if (AppState.userLevel >= AppState.requiredLevel) {
            getMenuInflater().inflate(R.menu.menu_rt, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_signout, menu);
        }
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items with other ids are consumed without action, since true is returned in every case.
        int id = item.getItemId();
        if (id == R.id.action_recharge_status) {
            fetchLastRecharge(KYCUpload.this);
        } else if (id == R.id.action_signout) {
            signOut(this);
        }
        return true;
    }
}
