/*
 * Runs a cash withdrawal or balance enquiry in two server round trips around
 * MainTransactionActivity. A click on proceed checks the type and amount, asks for confirmation
 * and posts an FNMT request. handleInitResponse copies the reply's IDs and keys into fields, and
 * launchTransactionActivity then builds the encrypted request and header payloads from them. When
 * that activity returns, onActivityResult posts an FNMTU update carrying the original request JSON
 * and the returned data, and handleUpdateResponse shows the reply as a receipt or a message. The
 * key and ID fields must be set before buildRequestData and buildHeaderData run.
 */
package com.nornenix

import android.app.AlertDialog
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.finopaytech.finosdk.activity.MainTransactionActivity
import com.finopaytech.finosdk.encryption.AES_BC
import com.finopaytech.finosdk.helpers.Utils
import com.nornenix.callback.ResponseCallback
import com.nornenix.transaction.AppConfig
import org.json.JSONException
import org.json.JSONObject
import com.nornenix.R.id as IdRes
import com.nornenix.R.layout as LayoutRes
import com.nornenix.R.string as StringRes
import com.nornenix.R.anim as AnimRes
import com.nornenix.R.drawable as DrawableRes

/**
 * Activity: Handles transaction flow, validations, requests, responses
 */
class FinoMATM : MainActivity(), View.OnClickListener {

    private lateinit var transactionTypeGroup: RadioGroup
    private lateinit var cashWithdrawButton: RadioButton
    private lateinit var balanceEnquiryButton: RadioButton
    private lateinit var proceedButton: Button
    private lateinit var amountField: EditText

    /**
     * One builder serves both the confirmation and the receipt dialogs. Each use sets the title,
     * icon, message and buttons again before show().
     */
    private lateinit var dialogBuilder: AlertDialog.Builder
    /**
     * Read from the amount field on every proceed click, even when validation then rejects the
     * click.
     */
    private var amount: String? = null
    private var remarks: String? = null
    private var clientRefId: String? = null
    /**
     * This field and the fields from merchantId to callbackUrl, plus clientRefId, stay null until
     * a successful FNMT reply fills them. reKey encrypts the request and decrypts ClientResponse;
     * heKey encrypts the header.
     */
    private var authKey: String? = null
    private var merchantId: String? = null
    private var clientId: String? = null
    private var heKey: String? = null
    private var reKey: String? = null
    private var callbackUrl: String? = null

    /**
     * Sent as TRNTYPE and shown in the confirmation text. The radio listener switches it between
     * the two labels.
     */
    private var transactionType: String = "Cash Withdrawal"
    /**
     * Empty until the radio listener or onClick sets 171 for withdrawal or 172 for enquiry. It is
     * sent as SERVICEID.
     */
    private var serviceId: String = ""
    /**
     * Last encrypted request. If building or encrypting throws, buildRequestData returns whatever
     * this held before.
     */
    private var encryptedRequest: String = ""
    /**
     * Plain JSON of the last request. Every FNMTU update sends it back as REQPARA.
     */
    private var requestJson: String = ""

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(LayoutRes.activity_fino_matm)
        // Color.parseColor throws IllegalArgumentException when the configured theme color cannot
        // be parsed.
        val drawable = ColorDrawable(Color.parseColor(AppConfig.getThemeColor()))
        // The `!!` makes this require a theme that provides a support action bar.
        val actionBar = supportActionBar!!
        actionBar.setBackgroundDrawable(drawable)
        dialogBuilder = AlertDialog.Builder(this)
        // Must run before the listener below, because the lateinit views throw if accessed
        // unbound.
        bindViews()
        transactionTypeGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Withdrawal clears and re-enables the amount field, so the user must type a new
                // amount.
                IdRes.rb_cw -> {
                    amountField.isClickable = true
                    amountField.hint = "Amount"
                    transactionType = "Cash Withdrawal"
                    amountField.setText("")
                    amountField.isEnabled = true
                    serviceId = "171"
                }

                // Enquiry fixes the amount at "0" and disables the field. The zero check in
                // onClick applies only to withdrawal.
                IdRes.rb_be -> {
                    transactionType = "Balance Enquiry"
                    amountField.setText("0")
                    amountField.isClickable = false
                    amountField.isEnabled = false
                    serviceId = "172"
                }
            }
        }
        proceedButton.setOnClickListener(this)
    }

    /**
     * Request code 1 is the only code onActivityResult acts on. ReturnTime is passed to the
     * activity unchanged.
     */
    private fun launchTransactionActivity() {
        val intent = Intent(this, MainTransactionActivity::class.java)
        intent.putExtra("RequestData", buildRequestData())
        intent.putExtra("HeaderData", buildHeaderData())
        intent.putExtra("ReturnTime", 5)
        startActivityForResult(intent, 1)
    }

    /**
     * Builds the request JSON, keeps its plain text in requestJson, then encrypts it with reKey
     * through AES_BC and passes the result through Utils.replaceNewLine. org.json's put with a
     * null value leaves the key out, so the request omits any field that is still null.
     */
    fun buildRequestData(): String {
        val json = JSONObject()
        try {
            json.put("MerchantId", merchantId)
            json.put("RETURNURL", callbackUrl)
            json.put("SERVICEID", serviceId)
            json.put("Version", "1000")
            json.put("Amount", amount)
            json.put("ClientRefID", clientRefId)

            Log.i("RequestData:", json.toString())
            requestJson = json.toString()
            encryptedRequest = Utils.replaceNewLine(
                AES_BC.getInstance().encryptEncode(
                    json.toString(),
                    reKey
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return encryptedRequest
    }

    /**
     * Encrypts AuthKey and ClientId with heKey. Only JSONException is caught; in that case an
     * empty string is returned.
     */
    private fun buildHeaderData(): String {
        val json = JSONObject()
        var headerData = ""
        try {
            json.put("AuthKey", authKey)
            json.put("ClientId", clientId)
            headerData = Utils.replaceNewLine(
                AES_BC.getInstance().encryptEncode(json.toString(), heKey)
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return headerData
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only a successful return for request code 1, the code passed to
        // startActivityForResult, reaches the update calls. Cancelled or other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // No data returned: the update is sent with "{}" as RESPARA.
            if (intent == null) {
                try {
                    val emptyData = JSONObject().toString()
                    callWebService(
                        "<WAREQ><REQTYPE>FNMTU</REQTYPE><AMT>" + xmlText(amount) + "</AMT><TRNTYPE>" + xmlText(transactionType) + "</TRNTYPE><CM>" + xmlText(remarks) + "</CM><RESPARA>" + xmlText(emptyData) + "</RESPARA><REQPARA>" + xmlText(requestJson) + "</REQPARA><RC>" + resultCode + "</RC><REFNO>" + xmlText(clientRefId) + "</REFNO></WAREQ>",
                        "FNMATM_TransactionUpdate",
                        "Otherservice.asmx",
                        this,
                        object : ResponseCallback {
                            override fun onResponse(response: JSONObject) {
                                super.onResponse(response)
                                dispatchUpdateResponse(this@FinoMATM, -2, emptyData, response)
                            }
                        })
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: ArrayIndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            } else if (intent.hasExtra("ClientResponse")) {
                val clientResponse = intent.getStringExtra("ClientResponse")
                val decrypted = AES_BC.getInstance()
                    .decryptDecode(Utils.replaceNewLine(clientResponse), reKey)
                try {
                    val responseObject = JSONObject(decrypted)
                    responseObject.put("ClientResponse", decrypted)
                    val responseData = responseObject.toString()
                    callWebService(
                        "<WAREQ><REQTYPE>FNMTU</REQTYPE><AMT>" + xmlText(amount) + "</AMT><TRNTYPE>" + xmlText(transactionType) + "</TRNTYPE><CM>" + xmlText(remarks) + "</CM><RESPARA>" + xmlText(responseData) + "</RESPARA><REQPARA>" + xmlText(requestJson) + "</REQPARA><RC>" + resultCode + "</RC><REFNO>" + xmlText(clientRefId) + "</REFNO></WAREQ>",
                        "FNMATM_TransactionUpdate",
                        "Otherservice.asmx",
                        this,
                        object : ResponseCallback {
                            override fun onResponse(response: JSONObject) {
                                super.onResponse(response)
                                dispatchUpdateResponse(this@FinoMATM, -1, responseData, response)
                            }
                        })
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (intent.hasExtra("ErrorDtls")) {
                val errorDtls = intent.getStringExtra("ErrorDtls")
                if (!errorDtls!!.equals("", ignoreCase = true)) {
                    try {
                        // Only the text before the first pipe is sent. For example, "E1|timeout"
                        // gives {"ErrorDtls":"E1"}.
                        val errorParts =
                            errorDtls.split("\\|".toRegex()).toTypedArray()
                        if (errorParts.isNotEmpty()) {
                            val part0 = errorParts[0]
                            val errorObject = JSONObject()
                            errorObject.put("ErrorDtls", part0)
                            val errorData = errorObject.toString()
                            callWebService(
                                "<WAREQ><REQTYPE>FNMTU</REQTYPE><AMT>" + xmlText(amount) + "</AMT><TRNTYPE>" + xmlText(transactionType) + "</TRNTYPE><CM>" + xmlText(remarks) + "</CM><RESPARA>" + xmlText(errorData) + "</RESPARA><REQPARA>" + xmlText(requestJson) + "</REQPARA><RC>" + resultCode + "</RC><REFNO>" + xmlText(clientRefId) + "</REFNO></WAREQ>",
                                "FNMATM_TransactionUpdate",
                                "Otherservice.asmx",
                                this,
                                object : ResponseCallback {
                                    override fun onResponse(response: JSONObject) {
                                        super.onResponse(response)
                                        dispatchUpdateResponse(
                                            this@FinoMATM,
                                            -2,
                                            errorData,
                                            response
                                        )
                                    }
                                })
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (!intent.hasExtra("DeviceConnectionDtls")) {
                    try {
                        val emptyData = JSONObject().toString()
                        callWebService(
                            "<WAREQ><REQTYPE>FNMTU</REQTYPE><AMT>" + xmlText(this.amount) + "</AMT><TRNTYPE>" + xmlText(this.transactionType) + "</TRNTYPE><CM>" + xmlText(this.remarks) + "</CM><RESPARA>" + xmlText(emptyData) + "</RESPARA><REQPARA>" + xmlText(this.requestJson) + "</REQPARA><RC>" + resultCode + "</RC><REFNO>" + xmlText(this.clientRefId) + "</REFNO></WAREQ>",
                            "FNMATM_TransactionUpdate",
                            "Otherservice.asmx",
                            this,
                            object : ResponseCallback {
                                override fun onResponse(response: JSONObject) {
                                    super.onResponse(response)
                                    dispatchUpdateResponse(this@FinoMATM, -2, emptyData, response)
                                }
                            })
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                } else {
                    val deviceDtls = intent.getStringExtra("DeviceConnectionDtls")
                    if (!deviceDtls.equals("", ignoreCase = true)) {
                        try {
                            val parts =
                                deviceDtls!!.split("\\|".toRegex()).toTypedArray()
                            if (parts.size > 1) {
                                Utils.showOneBtnDialog(
                                    this,
                                    getString(StringRes.STR_INFO),
                                    "Status : " + parts[0] + "\nDetails : " + parts[1],
                                    false
                                )
                            }
                        } catch (e: ArrayIndexOutOfBoundsException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    override fun onClick(view: View) {
        // An intent with neither ClientResponse nor ErrorDtls causes no action at all.
        amount = amountField.text.toString()
        if (!cashWithdrawButton.isChecked && !balanceEnquiryButton.isChecked) {
            showMessage(
                this,
                "Please select Transaction Type!",
                DrawableRes.nperror
            )
            return
        }
        if (cashWithdrawButton.isChecked) {
            // These compare text exactly, so only an empty field and the single character "0" are
            // rejected. Text such as "00" passes.
            if (amountField.text.toString() == "") {
                showMessage(this, resources.getString(StringRes.nppls_amt), DrawableRes.nperror)
                return
            }
            if (amountField.text.toString() == "0") {
                showMessage(this, resources.getString(StringRes.nppls_amt), DrawableRes.nperror)
                return
            }
        }
        // serviceId is derived again from the checked state here, because the radio listener only
        // runs when the selection changes.
        if (cashWithdrawButton.isChecked) {
            serviceId = "171"
        } else if (balanceEnquiryButton.isChecked) {
            serviceId = "172"
        }
        dialogBuilder.apply {
            setTitle(StringRes.app_name)
            setIcon(DrawableRes.ic_dialog_info)
            // For example, "Are you sure you want to Cash Withdrawal ? " followed by a newline and
            // "Amount : 500". Enquiry omits the amount line.
            setMessage("Are you sure you want to $transactionType ? \n" + if (cashWithdrawButton.isChecked) "Amount : $amount" else "")
            // CONFIRM posts the FNMT request with XML-escaped values. The reply reaches
            // handleInitResponse through dispatchInitResponse.
            setPositiveButton("CONFIRM") { _, _ ->
                callWebService(
                    "<WAREQ><REQTYPE>FNMT</REQTYPE><AMT>" + xmlText(amount) + "</AMT><TRNTYPE>" + xmlText(transactionType) + "</TRNTYPE><CM>" + xmlText(remarks) + "</CM></WAREQ>",
                    "FNMATM_Transaction",
                    "Otherservice.asmx",
                    this@FinoMATM,
                    object : ResponseCallback {
                        override fun onResponse(response: JSONObject) {
                            super.onResponse(response)
                            dispatchInitResponse(this@FinoMATM, response)
                        }
                    })
            }
            setNegativeButton("CANCEL") { dialog, _ ->
                dialog.dismiss()
            }
            // Not cancelable, so only the two buttons close the dialog.
            setCancelable(false)
            show()
        }
    }

    /**
     * Expects MRRESP.STCODE. When STCODE is 0, STMSG is an object holding the credentials;
     * otherwise STMSG is text shown as an error. A missing key or a wrong type throws and falls
     * into the catch, which shows a generic error and does not launch the transaction.
     */
    private fun handleInitResponse(json: JSONObject) {
        try {
            val response = json.getJSONObject("MRRESP")
            if (response.getInt("STCODE") == 0) {
                response.getJSONObject("STMSG").apply {
                    this@FinoMATM.clientId = getString("CLID")
                    authKey = getString("AKEY")
                    merchantId = getString("MID")
                    clientRefId = getString("CRID")
                    heKey = getString("HEKEY")
                    reKey = getString("REKEY")
                    callbackUrl = getString("CBURL")
                }
                // Must follow the assignments above, because the request and header builders read
                // those fields.
                launchTransactionActivity()
            } else {
                showMessage(
                    this,
                    response.getString("STMSG"),
                    DrawableRes.nperror
                )
                hideProgressDialog()
            }
            hideProgressDialog()
        } catch (e: Exception) {
            hideProgressDialog()
            e.printStackTrace()
            showMessage(
                this,
                resources.getString(StringRes.nperror_occured),
                DrawableRes.nperror
            )
        }
    }

    /**
     * Reads only the server reply. A failure to parse it shows the generic error.
     */
    private fun handleUpdateResponse(resultCode: Int, sentJson: String, json: JSONObject) {
        try {
            val response = json.getJSONObject("MRRESP")
            val stCode = response.getInt("STCODE")
            // Receipt fields are read only when STMSG is an instance of JSONObject and STCODE is 0. Any
            // other STMSG is shown as text.
            if (response["STMSG"] is JSONObject) {
                if (stCode == 0) {
                    response.getJSONObject("STMSG").apply {
                        // Every receipt key is required; if any is missing, getString throws and
                        // the catch shows the generic error instead.
                        val rcn = getString("RCN")
                        val rrn = getString("RRN")
                        val rab = getString("RAB")
                        val trDate = getString("TRDATE")
                        val sb =
                            "Transaction Id: " + getString("TRID") + "\nTransaction Date : " + trDate + "\nAvailable Amount : " + rab + "\nRRN No. : " + rrn + "\nCard No. : " + rcn + "\nTransaction Msg : " + getString(
                                "MSG"
                            )

                        // The shared builder is reused here. Both buttons only dismiss the dialog.
                        dialogBuilder.apply {
                            setTitle(StringRes.app_name)
                            setIcon(DrawableRes.success)
                            setMessage(sb)
                            setPositiveButton("CONFIRM") { d, _ -> d.dismiss() }
                            setNegativeButton("CANCEL") { d, _ -> d.dismiss() }
                            setCancelable(false)
                            show()
                        }
                    }
                }
            } else {
                // Text STMSG is shown with the success icon when STCODE is 0 and the error icon
                // otherwise.
                showMessage(
                    this,
                    response.getString("STMSG"),
                    if (stCode == 0) DrawableRes.success else DrawableRes.nperror
                )
                hideProgressDialog()
            }
            hideProgressDialog()
        } catch (e: Exception) {
            hideProgressDialog()
            e.printStackTrace()
            showMessage(
                this,
                resources.getString(StringRes.nperror_occured),
                DrawableRes.nperror
            )
        }
    }

    /**
     * TextUtils.htmlEncode escapes <, >, &, and quotes, so values cannot break the WAREQ XML. For
     * example, "A&B" becomes "A&amp;B". A null value becomes the text "null".
     */
    private fun xmlText(value: Any?): String = TextUtils.htmlEncode(value.toString())

    private fun bindViews() {
        transactionTypeGroup = findViewById(IdRes.rg_trans_type)
        cashWithdrawButton = findViewById(IdRes.rb_cw)
        balanceEnquiryButton = findViewById(IdRes.rb_be)
        proceedButton = findViewById(IdRes.npbtn_proceed)
        amountField = findViewById(IdRes.npet_amount)
    }

    /**
     * Opens NPHomePage with backpage=home and a slide animation. super is not called, so this
     * method itself does not finish the activity.
     */
    override fun onBackPressed() {
        val intent = Intent(this, NPHomePage::class.java)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(
            AnimRes.pull_in_left,
            AnimRes.push_out_right
        )
    }

    /**
     * Forward callback replies to the private handlers, taking the activity as an explicit
     * argument.
     */
    companion object {
        fun dispatchInitResponse(matm: FinoMATM, json: JSONObject) {
            matm.handleInitResponse(json)
        }

        fun dispatchUpdateResponse(
            matm: FinoMATM, resultCode: Int, sentJson: String, json: JSONObject
        ) {
            matm.handleUpdateResponse(resultCode, sentJson, json)
        }
    }
}
