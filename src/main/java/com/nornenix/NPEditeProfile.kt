/*
 * Lets an agent view and update a profile kept on a server, together with four KYC images: PAN
 * card, Aadhaar front, Aadhaar back and shop. onCreate fills the state spinner and sends an
 * NPWAGAI request; populateAgentDetails copies the reply into fields and the form, and locks the
 * form when the KYC status is "1". The KYC dialog binds four image views, and a tap on one sets
 * imageKind and calls pickImage, whose picker callback stores a scaled preview bitmap and a Base64
 * string for that image. The edit button reads the form and sends an NPWAUAI XML request carrying
 * the text fields and the four image strings; showSubmitResult handles the reply. Everything
 * passes through shared activity fields, so imageKind must be set before each pickImage call, and
 * the image views must be bound by showKycDialog before a pick returns.
 */
package com.nornenix

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Criteria
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.nornenix.adapter.StatusSpinnerAdapter
import com.nornenix.callback.ResponseCallback
import com.nornenix.transaction.AppConfig
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import kotlin.math.ceil

/**
 * Holds the loaded profile values, the four KYC images (as preview bitmaps and as Base64 strings)
 * and the views they are drawn in. These all live on the activity so that the KYC dialog, the
 * picker callbacks and the submit button read and write the same values.
 */
class NPEditeProfile : MainActivity() {

    /**
     * Maps a view id to the view found for it and is filled lazily by findViewCached. Only
     * non-null lookups are stored, so an id that is missing from the layout is searched again on
     * every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Builds a new dialog on each call and rebinds the four image view fields to that dialog's
     * views. A picker callback that finishes later therefore draws into the views of the dialog
     * opened last, not necessarily the one the pick was started from.
     */
    private fun showKycDialog() {
        val dialog = Dialog(this, R.style.NPDialogAnimation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.np_kycupadte)

        panImageView = dialog.findViewById(R.id.proof_nppancard_image)
        aadhaarBackImageView = dialog.findViewById(R.id.proof_npaadhaarcardback_image)
        aadhaarFrontImageView = dialog.findViewById(R.id.proof_npaadhaarcard_image)
        shopImageView = dialog.findViewById(R.id.proof_npshop2_image)

        val kycUpdateBtn = dialog.findViewById<Button>(R.id.btn_sumbit)

        // Reset here to the two storage permissions. Each of the four image taps below checks this
        // array before it offers any picker.
        arrPermissions = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )

        // Bitmaps kept on the activity from earlier picks are shown again, so closing and
        // reopening the dialog keeps the previews. The 350 by 200 size is the same one pickImage
        // applies after a pick that passes its size check.
        if (panBitmap != null) {
            panImageView.setImageBitmap(panBitmap)
            setImageViewSize(350, 200, panImageView)
        }
        if (aadhaarBackBitmap != null) {
            aadhaarBackImageView.setImageBitmap(aadhaarBackBitmap)
            setImageViewSize(350, 200, aadhaarBackImageView)
        }
        if (aadhaarFrontBitmap != null) {
            aadhaarFrontImageView.setImageBitmap(aadhaarFrontBitmap)
            setImageViewSize(350, 200, aadhaarFrontImageView)
        }
        if (shopBitmap != null) {
            shopImageView.setImageBitmap(shopBitmap)
            setImageViewSize(350, 200, shopImageView)
        }

        // The dialog's submit button only closes the dialog. The encoded images stay in panImage
        // and the other string fields, and they are sent later by the profile edit button wired in
        // onCreate.
        kycUpdateBtn.setOnClickListener { dialog.dismiss() }
        // If storage permission is missing, the tap only requests it with request code 1 and
        // returns, so the user has to tap again after granting. The answer arrives in
        // onRequestPermissionsResult.
        panImageView.setOnClickListener {
            if (!hasPermissions(this, arrPermissions)) {
                ActivityCompat.requestPermissions(
                    this,
                    arrPermissions,
                    1
                )
                return@setOnClickListener
            }
            val pictureActions = arrayOf<CharSequence>("Camera", "Image")
            val builder = AlertDialog.Builder(this)
            // Checked item -1 means no choice is preselected. The index i is 0 for Camera and 1
            // for Image, and pickImage takes it as its option.
            builder.setSingleChoiceItems(pictureActions, -1) { dialogInterface, i ->
                dialogInterface.dismiss()
                // imageKind must be set before pickImage runs, because pickImage picks its branch
                // and its target fields from this value.
                imageKind = "pancard"
                pickImage(i)
            }
            builder.create().show()
        }
        // Same flow as the PAN tap. imageKind "aadhar" sends the result to the Aadhaar front
        // bitmap, view and string.
        aadhaarFrontImageView.setOnClickListener {
            if (!hasPermissions(this, arrPermissions)) {
                ActivityCompat.requestPermissions(
                    this,
                    arrPermissions,
                    1
                )
                return@setOnClickListener
            }
            val pictureActions = arrayOf<CharSequence>("Camera", "Image")
            val builder = AlertDialog.Builder(this)
            builder.setSingleChoiceItems(pictureActions, -1) { dialogInterface, i ->
                dialogInterface.dismiss()
                imageKind = "aadhar"
                pickImage(i)
            }
            builder.create().show()
        }
        // Same flow as the PAN tap. imageKind "aadharback" sends the result to the Aadhaar back
        // bitmap, view and string.
        aadhaarBackImageView.setOnClickListener {
            if (!hasPermissions(this, arrPermissions)) {
                ActivityCompat.requestPermissions(
                    this,
                    arrPermissions,
                    1
                )
                return@setOnClickListener
            }
            val pictureActions = arrayOf<CharSequence>("Camera", "Image")
            val builder = AlertDialog.Builder(this)
            builder.setSingleChoiceItems(pictureActions, -1) { dialogInterface, i ->
                dialogInterface.dismiss()
                imageKind = "aadharback"
                pickImage(i)
            }
            builder.create().show()
        }
        // Same flow as the PAN tap. imageKind "shop" sends the result to the shop bitmap, view and
        // string.
        shopImageView.setOnClickListener {
            if (!hasPermissions(this, arrPermissions)) {
                ActivityCompat.requestPermissions(
                    this,
                    arrPermissions,
                    1
                )
                return@setOnClickListener
            }
            val pictureActions = arrayOf<CharSequence>("Camera", "Image")
            val builder = AlertDialog.Builder(this)
            builder.setSingleChoiceItems(pictureActions, -1) { dialogInterface, i ->
                dialogInterface.dismiss()
                imageKind = "shop"
                pickImage(i)
            }
            builder.create().show()
        }
        dialog.show()
    }

    /**
     * Handles the NPWA_GetAgentInfo reply. On STCODE "0" it copies STMSG's fields into the
     * activity, fills the form and sets which controls stay editable; on any other code it shows
     * STMSG as error text. JSONObject.getString throws when a key is missing, so the catch skips
     * everything after that key, while fields assigned before it keep their new values.
     */
    private fun populateAgentDetails(response: JSONObject) {
        try {
            if (response.getString("STCODE") == "0") {
                // On success STMSG is read as a nested object; the failure branch below reads the
                // same key as plain text.
                val subObject = response.getJSONObject("STMSG")
                firstName = subObject.getString("FRNM")
                agentCode = subObject.getString("AGTCD")
                agentName = subObject.getString("AGTNM")
                mobileNumber = subObject.getString("MOBNO")
                address = subObject.getString("ADD")
                stateId = subObject.getString("STTID")
                city = subObject.getString("CITY")
                pinCode = subObject.getString("PINCD")
                panNumber = subObject.getString("PANNO")
                aadhaarNumber = subObject.getString("ADRNO")
                subObject.getString("STATUS")
                kycStatus = subObject.getString("KYCST")
                kycStatusMessage = subObject.getString("KYCSTMSG")
                (findViewCached(R.id.npeditpro_fname) as EditText).setText(firstName)
                (findViewCached(R.id.npeditpro_agentname) as EditText).setText(agentName)
                (findViewCached(R.id.npeditpro_agentcode) as EditText).setText(agentCode)
                (findViewCached(R.id.npeditpro_address1) as EditText).setText(address)
                (findViewCached(R.id.npet_walletmobile) as EditText).setText(mobileNumber)
                (findViewCached(R.id.edt_nppancard) as EditText).setText(panNumber)
                (findViewCached(R.id.edt_npaadharno) as EditText).setText(aadhaarNumber)
                (findViewCached(R.id.edt_nppincode) as EditText).setText(pinCode)

                // KYC status "1" means the profile is verified and locked for editing
                if (kycStatus != "1") {
                    // An empty status shows no message. Any other status that is not "1" shows the
                    // server's message with the error icon and leaves the form editable, with the
                    // KYC and edit buttons visible.
                    if (kycStatus != "") {
                        this.showMessage(
                            this,
                            kycStatusMessage,
                            R.drawable.nperror
                        )
                    }
                    (findViewCached(R.id.npbtn_kyc) as Button).setVisibility(View.VISIBLE)
                    (findViewCached(R.id.btn_npeditpro) as Button).setVisibility(View.VISIBLE)
                } else {
                    if (kycStatus != "") {
                        this.showMessage(
                            this,
                            kycStatusMessage,
                            R.drawable.npsuccess
                        )
                    }
                    (findViewCached(R.id.npbtn_kyc) as Button).setVisibility(View.GONE)
                    (findViewCached(R.id.btn_npeditpro) as Button).setVisibility(View.GONE)
                    (findViewCached(R.id.npeditpro_fname) as EditText).setEnabled(false)
                    (findViewCached(R.id.npeditpro_agentname) as EditText).setEnabled(false)
                    (findViewCached(R.id.npeditpro_agentcode) as EditText).setEnabled(false)
                    (findViewCached(R.id.npeditpro_address1) as EditText).setEnabled(false)
                    (findViewCached(R.id.npet_walletmobile) as EditText).setEnabled(false)
                    (findViewCached(R.id.edt_nppancard) as EditText).setEnabled(false)
                    (findViewCached(R.id.edt_npaadharno) as EditText).setEnabled(false)
                    (findViewCached(R.id.edt_nppincode) as EditText).setEnabled(false)
                    // The state spinner is disabled along with the text fields, so a verified
                    // profile offers no way to change the state. The KYC and edit buttons are
                    // already hidden above.
                    this@NPEditeProfile.stateSpinner.setEnabled(false)
                }
                // The state whose id in npstateID is STTID is selected.
                this@NPEditeProfile.stateSpinner.setSelection(resources.getStringArray(R.array.npstateID).indexOf(stateId))
            } else {
                // A non-zero STCODE leaves every activity field and form field as it was and only
                // shows the server's text.
                this.showMessage(
                    this@NPEditeProfile,
                    response.getString("STMSG"),
                    R.drawable.nperror
                )
            }
        } catch (e: Exception) {
            // JSON errors and failed view casts both end here with only a stack trace. The form
            // keeps whatever was set before the failure.
            e.printStackTrace()
        }
    }

    /**
     * Returns false at the first permission that is not granted; checkSelfPermission returns 0 for
     * a granted permission. Below Lollipop it returns true without checking anything, and an empty
     * array also gives true.
     */
    private fun hasPermissions(activity: NPEditeProfile, permissions: Array<String>): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(
                        this@NPEditeProfile,
                        permission
                    ) != 0
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Opens the image picker for the document named by imageKind. Option 0 (Camera) first requires
     * camera and storage permissions and builds the picker with 1; any other option builds it with
     * 0. Each listener decodes the picked file, keeps a 200-pixel preview, encodes the full
     * decoded bitmap to Base64, and keeps the string only when the estimate worked out from its
     * length is under 200.
     */
    private fun pickImage(option: Int) {

        try {
            if (option == 0) {
                // Reassigned on each camera choice. fetchLocation also overwrites this field, so
                // its content only holds these three permissions right here.
                arrPermissions1 = arrayOf(
                    "android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                )
                // If any of the three permissions is missing, all three are requested with request
                // code 1 and the method returns without opening a picker.
                if (!hasPermissions(this, arrPermissions1)) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrPermissions1,
                        1
                    )
                    return
                }
                // An imageKind outside the four known values hits else and returns. The second
                // when below is therefore reached only for options other than 0.
                when (imageKind) {
                    "pancard" -> {

                        try {
                            // The camera-choice branches pass 1 to the builder; the gallery
                            // branches further down pass 0.
                            val builder = ImagePickerBuilder(
                                this@NPEditeProfile,
                                1
                            )
                            builder.setOnImagePickedListener(object :
                                ImagePickerBuilder.OnImagePickedListener {
                                override fun onImagePicked(uri: Uri?) {
                                    // A null uri becomes the text "null", which holds none of the
                                    // extensions, so it takes the format-message branch. The check
                                    // is a substring test on the whole URI text, so ".jpg"
                                    // appearing anywhere in it passes.
                                    if (uri.toString().contains(".jpg") || uri.toString()
                                            .contains(".jpeg") || uri.toString()
                                            .contains(".png")
                                    ) {
                                        try {
                                            // openInputStream can throw FileNotFoundException,
                                            // which the catch below handles. If decodeStream
                                            // cannot read the data it returns null, and the
                                            // format message is shown instead.
                                            val bitmap =
                                                BitmapFactory.decodeStream(
                                                    this@NPEditeProfile.getContentResolver()
                                                        .openInputStream(uri!!)
                                                )
                                            // On a null decode, isUnreadable has already shown the
                                            // format message, and nothing is stored for this
                                            // image.
                                            if (isUnreadable(bitmap)) return
                                            // Only the preview uses the scaled copy. The encoded
                                            // string below is made from the full decoded bitmap,
                                            // so its length depends on the original resolution,
                                            // not on the 200-pixel preview.
                                            panBitmap =
                                                this@NPEditeProfile.scaleBitmap(bitmap, 200)
                                            panImageView.setImageBitmap(panBitmap)
                                            val encodedImage: String
                                            // The compression format is chosen from the URI text,
                                            // not from the file's data. Any URI without ".png" is
                                            // compressed as JPEG.
                                            if (uri.toString().contains(".png")) {
                                                setPanType("png")
                                                encodedImage =
                                                    this@NPEditeProfile.encodeBitmapToBase64(
                                                        bitmap,
                                                        Bitmap.CompressFormat.PNG,
                                                        40
                                                    )
                                            } else {
                                                setPanType("jpg")
                                                encodedImage =
                                                    this@NPEditeProfile.encodeBitmapToBase64(
                                                        bitmap,
                                                        Bitmap.CompressFormat.JPEG,
                                                        40
                                                    )
                                            }
                                            // Worked example: a 240,000-character string gives
                                            // ceil(80,000) = 80,000; times 4 is 320,000; times
                                            // 0.5624896334383812 is about 179,997; divided by 1000
                                            // is about 180. That is under 200, so the image is
                                            // kept.
                                            panImage = encodedImage
                                            // estimated image size from the Base64 length, limited to 200 kB
                                            if ((4.0 * Math.ceil((panImage.length.toDouble() / 3.0).toDouble()) * 0.5624896334383812) / 1000.0 < 200.0) {
                                                setImageViewSize(
                                                    350,
                                                    200,
                                                    panImageView
                                                )
                                            } else {
                                                // A rejected image leaves panBitmap and the preview
                                                // as set above. Only the encoded string and its type
                                                // are emptied, so the submit request carries an
                                                // empty PANIF element.
                                                this@NPEditeProfile.showMessage(
                                                    this@NPEditeProfile,
                                                    "Pan image size should not more than 200 kb ",
                                                    R.drawable.nperror
                                                )
                                                panImage = ""
                                                setPanType("")
                                            }
                                        } catch (e: FileNotFoundException) {
                                            // A file that cannot be opened only logs the trace. No
                                            // message is shown and the fields keep their earlier
                                            // values.
                                            e.printStackTrace()
                                        }
                                    } else {
                                        // Reached for URIs that hold none of ".jpg", ".jpeg" or
                                        // ".png". Nothing is decoded or stored.
                                        this@NPEditeProfile.showMessage(
                                            this@NPEditeProfile,
                                            "Support Only Image Formats(JPG,PNG)",
                                            R.drawable.nperror
                                        )
                                    }
                                }
                            })
                            // These settings are applied after the listener and before start().
                            // The subtitle names the document being picked.
                            builder.setSubtitle("PancardCard")
                            builder.setTitle(this@NPEditeProfile.getResources().getString(R.string.app_name))
                            builder.setMaxCount(-16711681)
                            builder.setOnCancelListener(object : ImagePickerBuilder.OnCancelListener {
                                // Cancelling does nothing, so any earlier bitmap and string for
                                // this image stay in place.
                                override fun onCancel() {}
                            })
                            builder.start()
                        } catch (e2: Exception) {
                            e2.printStackTrace()
                            // e2.message!! throws if the exception carries no message. That throw
                            // leaves this catch and reaches the outer catch at the end of the
                            // method, which only logs it.
                            this.showMessage(
                                this@NPEditeProfile,
                                e2.message!!,
                                R.drawable.nperror
                            )
                            return
                        }
                        return
                    }
                    "aadhar" -> {
                        // Same steps as the PAN branch, but with the Aadhaar front fields. A
                        // failure while setting up the picker shows the nperror_occured text
                        // instead of the exception's message.
                        try {
                            val builder2 = ImagePickerBuilder(
                                this@NPEditeProfile,
                                1
                            )
                            builder2.setOnImagePickedListener(object : ImagePickerBuilder.OnImagePickedListener {
                                override fun onImagePicked(uri: Uri?) {
                                    // The inverted form of the PAN check: the early return handles
                                    // every URI that lacks all three extensions, so the code below
                                    // only sees accepted names.
                                    if (!uri.toString().contains(".jpg") && !uri.toString()
                                            .contains(".jpeg") && !uri.toString().contains(".png")
                                    ) {
                                        this@NPEditeProfile.showMessage(
                                            this@NPEditeProfile,
                                            "Support Only Image Formats(JPG,PNG)",
                                            R.drawable.nperror
                                        )
                                        return
                                    }
                                    try {
                                        val bitmap =
                                            BitmapFactory.decodeStream(
                                                this@NPEditeProfile.getContentResolver()
                                                    .openInputStream(uri!!)
                                            )
                                        // A null decode stops here, and the format message has
                                        // already been shown.
                                        if (isUnreadable(bitmap)) return
                                        aadhaarFrontBitmap = this@NPEditeProfile.scaleBitmap(
                                            bitmap,
                                            200
                                        )
                                        aadhaarFrontImageView.setImageBitmap(
                                            aadhaarFrontBitmap
                                        )
                                        if (uri.toString().contains(".png")) {
                                            setAadhaarFrontType("png")
                                            aadhaarFrontImage = this@NPEditeProfile.encodeBitmapToBase64(
                                                bitmap,
                                                Bitmap.CompressFormat.PNG,
                                                40
                                            )
                                        } else {
                                            setAadhaarFrontType("jpg")
                                            aadhaarFrontImage = this@NPEditeProfile.encodeBitmapToBase64(
                                                bitmap,
                                                Bitmap.CompressFormat.JPEG,
                                                40
                                            )
                                        }
                                        // With 300,000 characters the same sum gives 4 × 100,000 ×
                                        // 0.5624896334383812 / 1000, about 225, so the image is
                                        // rejected.
                                        if ((4.0 * ceil(aadhaarFrontImage.length.toDouble() / 3.0) * 0.5624896334383812) / 1000.0 < 200.0) {
                                            setImageViewSize(
                                                350,
                                                200,
                                                aadhaarFrontImageView
                                            )
                                            // This return is what skips the rejection steps below.
                                            // An accepted image keeps both its string and its
                                            // type.
                                            return
                                        }
                                        this@NPEditeProfile.showMessage(
                                            this@NPEditeProfile,
                                            "Aadhaar front image size should not more than 200 kb ",
                                            R.drawable.nperror
                                        )
                                        // The preview bitmap set above stays; only the string sent
                                        // on submit is emptied.
                                        aadhaarFrontImage = ""
                                        setAadhaarFrontType("")
                                    } catch (e: FileNotFoundException) {
                                        e.printStackTrace()
                                    }
                                }
                            })
                            // Shares the picker setup with the other branches; only the subtitle
                            // and the listener's target fields differ.
                            builder2.setSubtitle("AadharCard")
                            builder2.setTitle(this@NPEditeProfile.getResources().getString(R.string.app_name))
                            builder2.setMaxCount(-16711681)
                            builder2.setOnCancelListener(object : ImagePickerBuilder.OnCancelListener {
                                override fun onCancel() {}
                            })
                            builder2.start()
                            return
                        } catch (e3: Exception) {
                            e3.printStackTrace()
                            this.showMessage(
                                this@NPEditeProfile,
                                this@NPEditeProfile
                                    .getResources()
                                    .getString(R.string.nperror_occured),
                                R.drawable.nperror
                            )
                            return
                        }
                    }
                    "aadharback" -> {
                        // Same steps as the front Aadhaar branch, but with the back Aadhaar
                        // bitmap, view, string and type setter.
                        try {
                            val builder3 = ImagePickerBuilder(
                                this@NPEditeProfile,
                                1
                            )
                            builder3.setOnImagePickedListener(object : ImagePickerBuilder.OnImagePickedListener {
                                override fun onImagePicked(uri: Uri?) {
                                    if (!uri.toString().contains(".jpg") && !uri.toString()
                                            .contains(".jpeg") && !uri.toString().contains(".png")
                                    ) {
                                        this@NPEditeProfile.showMessage(
                                            this@NPEditeProfile,
                                            "Support Only Image Formats(JPG,PNG)",
                                            R.drawable.nperror
                                        )
                                        return
                                    }
                                    try {
                                        val bitmap =
                                            BitmapFactory.decodeStream(
                                                this@NPEditeProfile.getContentResolver()
                                                    .openInputStream(uri!!)
                                            )
                                        if (isUnreadable(bitmap)) return
                                        aadhaarBackBitmap = this@NPEditeProfile.scaleBitmap(
                                            bitmap,
                                            200
                                        )
                                        // The back preview uses the 200-pixel copy, while the
                                        // string encoded below again comes from the unscaled
                                        // bitmap.
                                        aadhaarBackImageView.setImageBitmap(aadhaarBackBitmap)
                                        if (uri.toString().contains(".png")) {
                                            setAadhaarBackType("png")
                                            // This branch compresses at quality 40, like every
                                            // other image path.
                                            aadhaarBackImage = this@NPEditeProfile.encodeBitmapToBase64(
                                                bitmap,
                                                Bitmap.CompressFormat.PNG,
                                                40
                                            )
                                        } else {
                                            setAadhaarBackType("jpg")
                                            aadhaarBackImage = this@NPEditeProfile.encodeBitmapToBase64(
                                                bitmap,
                                                Bitmap.CompressFormat.JPEG,
                                                40
                                            )
                                        }
                                        // The largest length kept is 266,670 characters:
                                        // ceil(266,670 / 3) = 88,890, and 88,890 × 4 ×
                                        // 0.5624896334383812 / 1000 is about 199.999. At 266,671
                                        // the ceil becomes 88,891 and the result is about 200.001,
                                        // which is rejected.
                                        if ((4.0 * ceil(aadhaarBackImage.length.toDouble() / 3.0) * 0.5624896334383812) / 1000.0 < 200.0) {
                                            setImageViewSize(
                                                350,
                                                200,
                                                aadhaarBackImageView
                                            )
                                            return
                                        }
                                        this@NPEditeProfile.showMessage(
                                            this@NPEditeProfile,
                                            "Aadhaar back image size should not more than 200 kb ",
                                            R.drawable.nperror
                                        )
                                        // Emptying the string makes the submit request send an
                                        // empty ADRBCKIF element for this image.
                                        aadhaarBackImage = ""
                                        setAadhaarBackType("")
                                    } catch (e: FileNotFoundException) {
                                        e.printStackTrace()
                                    }
                                }
                            })
                            // The subtitle names the back image; the rest of the setup matches the
                            // other branches.
                            builder3.setSubtitle("AadharBackCard")
                            builder3.setTitle(this@NPEditeProfile.getResources().getString(R.string.app_name))
                            builder3.setMaxCount(-16711681)
                            builder3.setOnCancelListener(object : ImagePickerBuilder.OnCancelListener {
                                override fun onCancel() {}
                            })
                            builder3.start()
                            return
                        } catch (e4: Exception) {
                            e4.printStackTrace()
                            this.showMessage(
                                this@NPEditeProfile,
                                this@NPEditeProfile
                                    .getResources()
                                    .getString(R.string.nperror_occured),
                                R.drawable.nperror
                            )
                            return
                        }
                    }
                    "shop" -> {
                        // Same steps as the other camera branches, but with the shop bitmap, view,
                        // string and type setter.
                        try {
                            val builder4 = ImagePickerBuilder(
                                this@NPEditeProfile,
                                1
                            )
                            builder4.setOnImagePickedListener(object : ImagePickerBuilder.OnImagePickedListener {
                                override fun onImagePicked(uri: Uri?) {
                                    if (!uri.toString().contains(".jpg") && !uri.toString()
                                            .contains(".jpeg") && !uri.toString().contains(".png")
                                    ) {
                                        this@NPEditeProfile.showMessage(
                                            this@NPEditeProfile,
                                            "Support Only Image Formats(JPG,PNG)",
                                            R.drawable.nperror
                                        )
                                        return
                                    }
                                    try {
                                        val bitmap =
                                            BitmapFactory.decodeStream(
                                                this@NPEditeProfile.getContentResolver()
                                                    .openInputStream(uri!!)
                                            )
                                        if (isUnreadable(bitmap)) return
                                        // As in the other branches, the shop preview is scaled
                                        // while the string below is encoded from the full bitmap.
                                        shopBitmap = this@NPEditeProfile.scaleBitmap(bitmap, 200)
                                        shopImageView.setImageBitmap(shopBitmap)
                                        if (uri.toString().contains(".png")) {
                                            setShopType("png")
                                            shopImage = this@NPEditeProfile.encodeBitmapToBase64(
                                                bitmap,
                                                Bitmap.CompressFormat.PNG,
                                                40
                                            )
                                        } else {
                                            setShopType("jpg")
                                            shopImage = this@NPEditeProfile.encodeBitmapToBase64(
                                                bitmap,
                                                Bitmap.CompressFormat.JPEG,
                                                40
                                            )
                                        }
                                        // The same size estimate as the document images, with the
                                        // same 200 limit.
                                        if ((4.0 * ceil(shopImage.length.toDouble() / 3.0) * 0.5624896334383812) / 1000.0 < 200.0) {
                                            setImageViewSize(
                                                350,
                                                200,
                                                shopImageView
                                            )
                                            return
                                        }
                                        this@NPEditeProfile.showMessage(
                                            this@NPEditeProfile,
                                            "Shop image size should not more than 200 kb ",
                                            R.drawable.nperror
                                        )
                                        // The SHPIF element will be empty on submit; the shop
                                        // preview stays visible.
                                        shopImage = ""
                                        setShopType("")
                                    } catch (e: FileNotFoundException) {
                                        e.printStackTrace()
                                    }
                                }
                            })
                            // The subtitle names the shop image for the picker.
                            builder4.setSubtitle("ShopImage")
                            builder4.setTitle(this@NPEditeProfile.getResources().getString(R.string.app_name))
                            builder4.setMaxCount(-16711681)
                            builder4.setOnCancelListener(object : ImagePickerBuilder.OnCancelListener {
                                override fun onCancel() {}
                            })
                            builder4.start()
                            return
                        } catch (e5: Exception) {
                            e5.printStackTrace()
                            this.showMessage(
                                this@NPEditeProfile,
                                this@NPEditeProfile
                                    .getResources()
                                    .getString(R.string.nperror_occured),
                                R.drawable.nperror
                            )
                            return
                        }
                    }
                    else -> return
                }
            }
            // Reached for option 1 (Image). It builds the picker with 0 and does no permission
            // check of its own, relying on the storage check each tap in showKycDialog makes
            // before the choice dialog appears.
            when (imageKind) {
                "pancard" -> {

                    try {
                        // The same listener steps as the camera PAN branch, so either source fills
                        // panBitmap, panImage and the PAN type the same way.
                        val builder5 = ImagePickerBuilder(
                            this@NPEditeProfile,
                            0
                        )
                        builder5.setOnImagePickedListener(object : ImagePickerBuilder.OnImagePickedListener {
                            override fun onImagePicked(uri: Uri?) {
                                if (!uri.toString().contains(".jpg") && !uri.toString()
                                        .contains(".jpeg") && !uri.toString().contains(".png")
                                ) {
                                    this@NPEditeProfile.showMessage(
                                        this@NPEditeProfile,
                                        "Support Only Image Formats(JPG,PNG)",
                                        R.drawable.nperror
                                    )
                                    return
                                }
                                try {
                                    val bitmap =
                                        BitmapFactory.decodeStream(
                                            this@NPEditeProfile.getContentResolver()
                                                .openInputStream(uri!!)
                                        )
                                    // A file that decodes to null leaves the PAN fields untouched.
                                    if (isUnreadable(bitmap)) return
                                    panBitmap = this@NPEditeProfile.scaleBitmap(bitmap, 200)
                                    panImageView.setImageBitmap(panBitmap)
                                    if (uri.toString().contains(".png")) {
                                        setPanType("png")
                                        panImage = this@NPEditeProfile.encodeBitmapToBase64(
                                            bitmap,
                                            Bitmap.CompressFormat.PNG,
                                            40
                                        )
                                    } else {
                                        setPanType("jpg")
                                        panImage = this@NPEditeProfile.encodeBitmapToBase64(
                                            bitmap,
                                            Bitmap.CompressFormat.JPEG,
                                            40
                                        )
                                    }
                                    // Worked example: 150,000 characters gives 4 × 50,000 ×
                                    // 0.5624896334383812 / 1000, about 112.5, so the image is
                                    // kept.
                                    if ((4.0 * ceil(panImage.length.toDouble() / 3.0) * 0.5624896334383812) / 1000.0 < 200.0) {
                                        setImageViewSize(
                                            350,
                                            200,
                                            panImageView
                                        )
                                        return
                                    }
                                    this@NPEditeProfile.showMessage(
                                        this@NPEditeProfile,
                                        "Pan image size should not more than 200 kb ",
                                        R.drawable.nperror
                                    )
                                    // The rejection clears only the string and the type; panBitmap
                                    // keeps the new preview.
                                    panImage = ""
                                    setPanType("")
                                } catch (e: FileNotFoundException) {
                                    e.printStackTrace()
                                }
                            }
                        })
                        builder5.setSubtitle("PancardCard")
                        builder5.setTitle(this@NPEditeProfile.getResources().getString(R.string.app_name))
                        builder5.setMaxCount(-16711681)
                        builder5.setOnCancelListener(object : ImagePickerBuilder.OnCancelListener {
                            override fun onCancel() {}
                        })
                        builder5.start()
                        return
                    } catch (e6: Exception) {
                        e6.printStackTrace()
                        // As in the camera PAN branch, a message-less exception makes the !!
                        // throw, and the outer catch then only logs it.
                        this.showMessage(
                            this@NPEditeProfile,
                            e6.message!!,
                            R.drawable.nperror
                        )
                        return
                    }
                }
                "aadhar" -> {

                    // The gallery version of the Aadhaar front branch; the builder gets 0 and the
                    // listener writes the front fields.
                    try {
                        val builder6 = ImagePickerBuilder(
                            this@NPEditeProfile,
                            0
                        )
                        builder6.setOnImagePickedListener(object : ImagePickerBuilder.OnImagePickedListener {
                            override fun onImagePicked(uri: Uri?) {
                                if (!uri.toString().contains(".jpg") && !uri.toString()
                                        .contains(".jpeg") && !uri.toString().contains(".png")
                                ) {
                                    this@NPEditeProfile.showMessage(
                                        this@NPEditeProfile,
                                        "Support Only Image Formats(JPG,PNG)",
                                        R.drawable.nperror
                                    )
                                    return
                                }
                                try {
                                    val bitmap =
                                        BitmapFactory.decodeStream(
                                            this@NPEditeProfile.getContentResolver()
                                                .openInputStream(uri!!)
                                        )
                                    if (isUnreadable(bitmap)) return
                                    // The front preview is the scaled copy; the encoding below
                                    // uses the full bitmap.
                                    aadhaarFrontBitmap = this@NPEditeProfile.scaleBitmap(
                                        bitmap,
                                        200
                                    )
                                    aadhaarFrontImageView.setImageBitmap(aadhaarFrontBitmap)
                                    if (uri.toString().contains(".png")) {
                                        setAadhaarFrontType("png")
                                        aadhaarFrontImage = this@NPEditeProfile.encodeBitmapToBase64(
                                            bitmap,
                                            Bitmap.CompressFormat.PNG,
                                            40
                                        )
                                    } else {
                                        setAadhaarFrontType("jpg")
                                        aadhaarFrontImage = this@NPEditeProfile.encodeBitmapToBase64(
                                            bitmap,
                                            Bitmap.CompressFormat.JPEG,
                                            40
                                        )
                                    }
                                    // The same estimate and limit as every other image path.
                                    if ((4.0 * ceil(aadhaarFrontImage.length.toDouble() / 3.0) * 0.5624896334383812) / 1000.0 < 200.0) {
                                        setImageViewSize(
                                            350,
                                            200,
                                            aadhaarFrontImageView
                                        )
                                        return
                                    }
                                    this@NPEditeProfile.showMessage(
                                        this@NPEditeProfile,
                                        "Aadhaar front image size should not more than 200 kb ",
                                        R.drawable.nperror
                                    )
                                    // A rejected front image leaves an empty ADRFRTIF element for
                                    // the submit request.
                                    aadhaarFrontImage = ""
                                    setAadhaarFrontType("")
                                } catch (e: FileNotFoundException) {
                                    e.printStackTrace()
                                }
                            }
                        })
                        builder6.setSubtitle("AadharCard")
                        builder6.setTitle(this@NPEditeProfile.getResources().getString(R.string.app_name))
                        builder6.setMaxCount(-16711681)
                        builder6.setOnCancelListener(object : ImagePickerBuilder.OnCancelListener {
                            override fun onCancel() {}
                        })
                        builder6.start()
                        return
                    } catch (e7: Exception) {
                        e7.printStackTrace()
                        this.showMessage(
                            this@NPEditeProfile,
                            this@NPEditeProfile
                                .getResources()
                                .getString(R.string.nperror_occured),
                            R.drawable.nperror
                        )
                        return
                    }
                }
                "aadharback" -> {

                    // The gallery version of the Aadhaar back branch. After start() control falls
                    // through to the end of the method, with the same effect as the returns in the
                    // other branches.
                    try {
                        val builder7 = ImagePickerBuilder(
                            this@NPEditeProfile,
                            0
                        )
                        builder7.setOnImagePickedListener(object : ImagePickerBuilder.OnImagePickedListener {
                            override fun onImagePicked(uri: Uri?) {
                                if (!uri.toString().contains(".jpg") && !uri.toString()
                                        .contains(".jpeg") && !uri.toString().contains(".png")
                                ) {
                                    this@NPEditeProfile.showMessage(
                                        this@NPEditeProfile,
                                        "Support Only Image Formats(JPG,PNG)",
                                        R.drawable.nperror
                                    )
                                    return
                                }
                                try {
                                    val bitmap =
                                        BitmapFactory.decodeStream(
                                            this@NPEditeProfile.getContentResolver()
                                                .openInputStream(uri!!)
                                        )
                                    if (isUnreadable(bitmap)) return
                                    // The back preview is the scaled copy; the encoding below uses
                                    // the full bitmap.
                                    aadhaarBackBitmap = this@NPEditeProfile.scaleBitmap(
                                        bitmap,
                                        200
                                    )
                                    aadhaarBackImageView.setImageBitmap(aadhaarBackBitmap)
                                    if (uri.toString().contains(".png")) {
                                        setAadhaarBackType("png")
                                        aadhaarBackImage = this@NPEditeProfile.encodeBitmapToBase64(
                                            bitmap,
                                            Bitmap.CompressFormat.PNG,
                                            40
                                        )
                                    } else {
                                        setAadhaarBackType("jpg")
                                        aadhaarBackImage = this@NPEditeProfile.encodeBitmapToBase64(
                                            bitmap,
                                            Bitmap.CompressFormat.JPEG,
                                            40
                                        )
                                    }
                                    // Kept while the estimate is under 200, as in every other
                                    // image path.
                                    if ((4.0 * ceil(aadhaarBackImage.length.toDouble() / 3.0) * 0.5624896334383812) / 1000.0 < 200.0) {
                                        setImageViewSize(
                                            350,
                                            200,
                                            aadhaarBackImageView
                                        )
                                        return
                                    }
                                    this@NPEditeProfile.showMessage(
                                        this@NPEditeProfile,
                                        "Aadhaar back image size should not more than 200 kb ",
                                        R.drawable.nperror
                                    )
                                    // A rejected back image leaves an empty ADRBCKIF element for
                                    // the submit request.
                                    aadhaarBackImage = ""
                                    setAadhaarBackType("")
                                } catch (e: FileNotFoundException) {
                                    e.printStackTrace()
                                }
                            }
                        })
                        builder7.setSubtitle("AadharBackCard")
                        builder7.setTitle(this@NPEditeProfile.getResources().getString(R.string.app_name))
                        builder7.setMaxCount(-16711681)
                        builder7.setOnCancelListener(object : ImagePickerBuilder.OnCancelListener {
                            override fun onCancel() {}
                        })
                        builder7.start()
                    } catch (e8: Exception) {
                        e8.printStackTrace()
                        this.showMessage(
                            this@NPEditeProfile,
                            this@NPEditeProfile
                                .getResources()
                                .getString(R.string.nperror_occured),
                            R.drawable.nperror
                        )
                    }
                }
                "shop" -> {

                    // The gallery version of the shop branch; the builder gets 0 and the listener
                    // writes the shop fields.
                    try {
                        val builder8 = ImagePickerBuilder(
                            this@NPEditeProfile,
                            0
                        )
                        builder8.setOnImagePickedListener(object : ImagePickerBuilder.OnImagePickedListener {
                            override fun onImagePicked(uri: Uri?) {
                                if (!uri.toString().contains(".jpg") && !uri.toString()
                                        .contains(".jpeg") && !uri.toString().contains(".png")
                                ) {
                                    this@NPEditeProfile.showMessage(
                                        this@NPEditeProfile,
                                        "Support Only Image Formats(JPG,PNG)",
                                        R.drawable.nperror
                                    )
                                    return
                                }
                                try {
                                    val bitmap =
                                        BitmapFactory.decodeStream(
                                            this@NPEditeProfile.getContentResolver()
                                                .openInputStream(uri!!)
                                        )
                                    if (isUnreadable(bitmap)) return
                                    // The shop preview is the scaled copy; the encoding below uses
                                    // the full bitmap.
                                    shopBitmap = this@NPEditeProfile.scaleBitmap(bitmap, 200)
                                    shopImageView.setImageBitmap(shopBitmap)
                                    if (uri.toString().contains(".png")) {
                                        setShopType("png")
                                        shopImage = this@NPEditeProfile.encodeBitmapToBase64(
                                            bitmap,
                                            Bitmap.CompressFormat.PNG,
                                            40
                                        )
                                    } else {
                                        setShopType("jpg")
                                        shopImage = this@NPEditeProfile.encodeBitmapToBase64(
                                            bitmap,
                                            Bitmap.CompressFormat.JPEG,
                                            40
                                        )
                                    }
                                    // The same size estimate and 200 limit as the other images.
                                    if ((4.0 * ceil(shopImage.length.toDouble() / 3.0) * 0.5624896334383812) / 1000.0 < 200.0) {
                                        setImageViewSize(
                                            350,
                                            200,
                                            shopImageView
                                        )
                                        return
                                    }
                                    this@NPEditeProfile.showMessage(
                                        this@NPEditeProfile,
                                        "Shop image size should not more than 200 kb ",
                                        R.drawable.nperror
                                    )
                                    // A rejected shop image leaves an empty SHPIF element for the
                                    // submit request.
                                    shopImage = ""
                                    setShopType("")
                                } catch (e: FileNotFoundException) {
                                    e.printStackTrace()
                                }
                            }
                        })
                        builder8.setSubtitle("ShopImage")
                        builder8.setTitle(this@NPEditeProfile.getResources().getString(R.string.app_name))
                        builder8.setMaxCount(-16711681)
                        builder8.setOnCancelListener(object : ImagePickerBuilder.OnCancelListener {
                            override fun onCancel() {}
                        })
                        builder8.start()
                    } catch (e9: Exception) {
                        e9.printStackTrace()
                        this.showMessage(
                            this@NPEditeProfile,
                            this@NPEditeProfile
                                .getResources()
                                .getString(R.string.nperror_occured),
                            R.drawable.nperror
                        )
                    }
                }
            }
        } catch (e10: Exception) {
            // Anything thrown outside the inner catches, including a throw from inside one of
            // them, ends here with only a stack trace.
            e10.printStackTrace()
        }
    }

    /**
     * The sizes are written in pixels into the view's existing layout params. FIT_XY stretches the
     * bitmap to fill the 350 by 200 box regardless of its aspect ratio, so a 200 by 150 preview is
     * drawn wider than its own proportions.
     */
    private fun setImageViewSize(width: Int, height: Int, imageView: ImageView) {
        imageView.layoutParams.height = height
        imageView.layoutParams.width = width
        imageView.scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * Handles the NPWA_UpdateAgentInfo reply. On STCODE "0" it shows STMSG in a dialog whose OK
     * button leaves for the home page; on any other code it shows STMSG as an error and the user
     * stays on the form with their entries.
     */
    private fun showSubmitResult(response: JSONObject) {
        try {
            if (response.getString("STCODE") == "0") {
                val builder = androidx.appcompat.app.AlertDialog.Builder(this@NPEditeProfile)
                builder.setTitle(R.string.app_name)
                builder.setMessage(response.getString("STMSG"))
                // finish() comes before startActivity, but the home page still starts from this
                // context. backpage=home is passed to NPHomePage as an extra.
                builder.setPositiveButton("OK") { dialogInterface, i ->
                    this@NPEditeProfile.finish()
                    val intent = Intent(this@NPEditeProfile, NPHomePage::class.java)
                    intent.putExtra("backpage", "home")
                    this@NPEditeProfile.startActivity(intent)
                    this@NPEditeProfile.overridePendingTransition(
                        R.anim.pull_in_right,
                        R.anim.push_out_left
                    )
                }
                // The dialog cannot be cancelled, so OK is the only way out, and a successful
                // update always ends on the home page.
                builder.setCancelable(false)
                builder.show()
                return
            }
            this.showMessage(
                this@NPEditeProfile,
                response.getString("STMSG"),
                R.drawable.nperror
            )
        } catch (e: Exception) {
            // A reply without STCODE or STMSG ends here with only a log, and the user sees
            // nothing.
            e.printStackTrace()
        }
    }

    /**
     * Reassigned each time showKycDialog runs; the private setter keeps writes inside this class.
     * Reading it before the first dialog opens throws UninitializedPropertyAccessException.
     */
    lateinit var panImageView: ImageView
        private set
    lateinit var aadhaarBackImageView: ImageView
        private set
    lateinit var aadhaarFrontImageView: ImageView
        private set
    lateinit var shopImageView: ImageView
        private set
    /**
     * Maps each state display name to its id, built in onCreate from two parallel resource arrays.
     * The submit handler uses it to turn the spinner's selected text back into an id.
     */
    private lateinit var stateIdMap: HashMap<String, String>
    var lastName = ""
    /**
     * Storage permissions, set in onCreate and again in showKycDialog, and checked before any
     * image choice is offered.
     */
    lateinit var arrPermissions: Array<String>
    private lateinit var arrPermissions1: Array<String>
    /**
     * Scaled previews that stay null until a pick decodes successfully. showKycDialog shows
     * whichever of them are set.
     */
    var shopBitmap: Bitmap? = null
    var panBitmap: Bitmap? = null
    var aadhaarFrontBitmap: Bitmap? = null
    var aadhaarBackBitmap: Bitmap? = null

    /**
     * Loaded by populateAgentDetails and overwritten from the form when the edit button is
     * pressed.
     */
    var firstName = ""
    var agentName = ""
    /**
     * Compared with "1" to decide whether the form is locked; an empty value suppresses the status
     * message.
     */
    private var kycStatus = ""
    private var kycStatusMessage = ""
    private var aadhaarNumber = ""
    private var panNumber = ""
    private var pinCode = ""
    private var agentCode = ""
    private var mobileNumber = ""
    private var address = ""
    private var stateId = ""
    /**
     * Set only from the server reply. Submit sends this stored value back, because no form field
     * is read for it.
     */
    private var city = ""
    /**
     * One of pancard, aadhar, aadharback or shop, set by the tap handlers just before pickImage.
     * Any other value makes pickImage open nothing.
     */
    private var imageKind = ""
    /**
     * Bound in onCreate. populateAgentDetails sets its selection and may disable it.
     */
    private lateinit var stateSpinner: Spinner

    /**
     * Base64 text of the picked image. It is empty when nothing was picked or the size check
     * rejected the pick, and it is sent unchanged inside the submit XML.
     */
    var panImage = ""
    var aadhaarFrontImage = ""
    var aadhaarBackImage = ""
    var shopImage = ""
    /**
     * Returns the cached view, or looks it up and caches it. Callers cast the result with "as
     * EditText" or "as Button", and a null result fails that cast, so each id used with this
     * method must exist in the activity layout.
     */
    private fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    // the image type setters keep no value
    fun setAadhaarFrontType(str: String) {}

    private fun setPanType(str: String) {}

    fun setShopType(str: String) {}

    fun setAadhaarBackType(str: String) {}

    /**
     * Compresses the bitmap into memory and encodes it with Base64 flag 0 (Base64.DEFAULT), which
     * wraps lines, so the string length measured by pickImage includes the line breaks. For PNG,
     * Bitmap.compress ignores the quality value because the format is lossless.
     */
    fun encodeBitmapToBase64(bitmap: Bitmap, compressFormat: Bitmap.CompressFormat, quality: Int): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(compressFormat, quality, byteArrayOutputStream)
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0)
    }

    // A picked file that cannot be decoded gives a null bitmap; the supported formats are shown.
    private fun isUnreadable(bitmap: Bitmap?): Boolean {
        // Shows the message as a side effect, so a caller only has to return when this is true.
        if (bitmap == null) showMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
        return bitmap == null
    }

    // scales the bitmap so that its longer side is maxSize, keeping the aspect ratio
    fun scaleBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        val width = bitmap.width.toFloat()
        val height = bitmap.height.toFloat()
        val ratio = width / height
        // Worked examples: 400 by 300 has ratio 1.33 and gives 200 by 150; 300 by 600 has ratio
        // 0.5 and gives 100 by 200; a square falls to both else branches and gives 200 by 200.
        // Smaller bitmaps are scaled up to maxSize the same way.
        val newWidth = if (ratio > 1.0f) maxSize else (maxSize.toFloat() * ratio).toInt()
        val newHeight = if (ratio > 1.0f) (maxSize.toFloat() / ratio).toInt() else maxSize
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
    }

    /**
     * super finishes this activity. The home page is then started explicitly, using the reverse of
     * the slide used after a successful submit.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    /**
     * Sets up the theme colour, the state spinner and the permission request, asks the server for
     * the profile, and wires the KYC and edit buttons. The buttons work before the reply arrives.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView((R.layout.activity_npediteprofile))

        // parseColor throws IllegalArgumentException for text it cannot parse, and
        // supportActionBar!! throws when the theme provides no action bar; both would stop
        // onCreate before the form is set up.
        val colorDrawable = ColorDrawable(
            Color.parseColor(
                AppConfig.getThemeColor()
            )
        )
        val supportActionBar = this.supportActionBar!!
        supportActionBar.setBackgroundDrawable(colorDrawable)

        stateIdMap = HashMap()

        stateSpinner = findViewById(R.id.sp_npState)
        val stateNames = resources.getStringArray(R.array.npstateOption)
        val stateIds = resources.getStringArray(R.array.npstateID)
        val arrayList: ArrayList<String> = stateNames.toCollection(ArrayList())
        // Names and ids are paired by index. The loop runs over the names, so the id array needs
        // at least as many entries, and a repeated name keeps the id of its last occurrence.
        for (i in stateNames.indices) {
            stateIdMap[stateNames[i]] = stateIds[i]
        }
        arrPermissions = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )
        // Requested at start so the first image tap usually finds storage already granted. The
        // answer triggers onRequestPermissionsResult, which runs fetchLocation.
        if (!hasPermissions(this, arrPermissions)) {
            ActivityCompat.requestPermissions(
                this,
                arrPermissions,
                1
            )
        }
        // The spinner shows the state names in resource order, which is also the order of
        // npstateID that populateAgentDetails searches to select the loaded state.
        stateSpinner.adapter = StatusSpinnerAdapter(
            this,
            R.layout.np_listview_raw,
            R.id.desc,
            arrayList
        )
        try {
            // The reply reaches populateAgentDetails through the callback. Until then the form
            // fields hold only what the layout gives them.
            callWebService(
                "<WAREQ><REQTYPE>NPWAGAI</REQTYPE></WAREQ>",
                "NPWA_GetAgentInfo",
                "AppService.asmx",
                this@NPEditeProfile,
                object : ResponseCallback {
                    override fun onResponse(jsonObject: JSONObject) {
                        super.onResponse(jsonObject)
                        populateAgentDetails(jsonObject)
                    }
                })
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
        (this.findViewCached(R.id.npbtn_kyc) as Button).setOnClickListener {
            // Opening the dialog does not need a loaded profile. Images picked there are held on
            // the activity until the edit button sends them.
            this@NPEditeProfile.showKycDialog()
        }
        (this.findViewCached(R.id.btn_npeditpro) as Button).setOnClickListener {
            // The form is read into the activity fields first, so the request built below uses the
            // edited values. The agent code and mobile number are not read back from the form
            // here.
            firstName =
                (this@NPEditeProfile.findViewCached(R.id.npeditpro_fname) as EditText).text.toString()
            agentName =
                (this@NPEditeProfile.findViewCached(R.id.npeditpro_agentname) as EditText).text.toString()
            lastName =
                (this@NPEditeProfile.findViewCached(R.id.npeditpro_lname) as EditText).text.toString()
            address =
                (this@NPEditeProfile.findViewCached(R.id.npeditpro_address1) as EditText).text.toString()
            aadhaarNumber =
                (this@NPEditeProfile.findViewCached(R.id.edt_npaadharno) as EditText).text.toString()
            panNumber =
                (this@NPEditeProfile.findViewCached(R.id.edt_nppancard) as EditText).text.toString()
            pinCode =
                (this@NPEditeProfile.findViewCached(R.id.edt_nppincode) as EditText).text.toString()
            // -1 never reaches requestFocus: each branch that falls through to it sets a real id,
            // and the sending branch returns first.
            var focusViewId = -1
            // Only first name and address are checked. If both are empty, the first-name message
            // wins and only it is shown.
            if (firstName.length == 0) {
                this@NPEditeProfile.showMessage(
                    this@NPEditeProfile,
                    this@NPEditeProfile.getResources().getString(R.string.plsenterfname),
                    R.drawable.nperror
                )
                focusViewId = R.id.npeditpro_fname
            } else if (address.length != 0) {
                // The spinner is looked up through the cache by id here, not through stateSpinner;
                // both refer to the same layout view.
                val spinner =
                    this@NPEditeProfile.findViewCached(R.id.sp_npState) as Spinner
                // selectedItem.toString() gives the state name, which stateIdMap turns back into
                // an id. A name with no entry gives null, which is sent as the text "null".
                val stateName = spinner.selectedItem.toString()
                val selectedStateId: String? = this@NPEditeProfile.stateIdMap[stateName]
                try {
                    // Text fields pass through TextUtils.htmlEncode so that characters such as <
                    // and & cannot break the XML. The Base64 image strings are inserted as they
                    // are, since their alphabet holds none of those characters, and an empty
                    // string gives an empty element.
                    callWebService(
                        "<WAREQ><REQTYPE>NPWAUAI</REQTYPE><AGTNM>" + TextUtils.htmlEncode(agentName) + "</AGTNM>" + "<ADD>" + TextUtils.htmlEncode(address) + "</ADD>" + "<STTID>" + TextUtils.htmlEncode(selectedStateId.toString()) + "</STTID>" + "<CITY>" + TextUtils.htmlEncode(city) + "</CITY>" + "<PINCD>" + TextUtils.htmlEncode(pinCode) + "</PINCD>" + "<PANNO>" + TextUtils.htmlEncode(panNumber) + "</PANNO>" + "<ADRNO>" + TextUtils.htmlEncode(aadhaarNumber) + "</ADRNO>" + "<PANIF>" + panImage + "</PANIF>" + "<ADRFRTIF>" + aadhaarFrontImage + "</ADRFRTIF>" + "<ADRBCKIF>" + aadhaarBackImage + "</ADRBCKIF>" + "<SHPIF>" + shopImage + "</SHPIF>" + "</WAREQ>",
                        "NPWA_UpdateAgentInfo",
                        "AppService.asmx",
                        this@NPEditeProfile,
                        object : ResponseCallback {
                            override fun onResponse(jsonObject: JSONObject) {
                                super.onResponse(jsonObject)
                                // showSubmitResult decides between the success dialog and the
                                // error message from STCODE.
                                showSubmitResult(jsonObject)
                            }
                        })
                    // This return skips the requestFocus at the end of the listener, which would
                    // otherwise cast the lookup of id -1.
                    return@setOnClickListener
                } catch (e: Exception) {
                    // A failure while sending is only logged; the user stays on the form with no
                    // message.
                    e.printStackTrace()
                    return@setOnClickListener
                }
            } else {
                this@NPEditeProfile.showMessage(
                    this@NPEditeProfile,
                    this@NPEditeProfile.getResources().getString(R.string.plsenteradres),
                    R.drawable.nperror
                )
                focusViewId = R.id.npeditpro_address1
            }
            (this@NPEditeProfile.findViewCached(focusViewId) as EditText).requestFocus()
        }
    }

    /**
     * Every permission answer runs fetchLocation, whatever its request code or result. The storage
     * and camera requests in this class all use code 1.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        fetchLocation()
    }

    /**
     * Reads the last known position only when both location permissions are already held; nothing
     * in this class requests them. With a position, latitude, longitude and accuracy are passed on
     * as text; without one, arrPermissions1 is set to the fine-location permission and nothing
     * else happens.
     */
    private fun fetchLocation() {

        if (ContextCompat.checkSelfPermission(
                this@NPEditeProfile,
                "android.permission.ACCESS_FINE_LOCATION"
            ) == 0 && ContextCompat.checkSelfPermission(
                this@NPEditeProfile,
                "android.permission.ACCESS_COARSE_LOCATION"
            ) == 0
        ) {
            val locationManager =
                this@NPEditeProfile.getSystemService("location") as LocationManager
            val criteria = Criteria()
            // 2 is Criteria.ACCURACY_COARSE. Paid providers are excluded by setCostAllowed(false).
            criteria.setAccuracy(2)
            criteria.setCostAllowed(false)
            // enabledOnly false lets a disabled provider be chosen. The !! throws
            // NullPointerException when no provider matches the criteria.
            val bestProvider = locationManager.getBestProvider(criteria, false)!!
            val lastKnownLocation = locationManager.getLastKnownLocation(bestProvider)
            if (lastKnownLocation != null) {
                // Concatenating with "" turns each number into its default string form, for
                // example 12.5 becomes "12.5".
                setLatitude("" + lastKnownLocation.latitude)
                setLongitude("" + lastKnownLocation.longitude)
                setAccuracy("" + lastKnownLocation.accuracy)
            } else {
                arrPermissions1 =
                    arrayOf("android.permission.ACCESS_FINE_LOCATION")
            }
        }
    }
}
