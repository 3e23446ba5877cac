/*
 * Shows a screen where the user picks a bank from a type-ahead list, enters an account number and
 * IFSC code, and posts them to a web service, with the agent's saved banks listed below. onCreate
 * starts fetchBankList, whose reply fills the type-ahead adapter and then requests the saved list,
 * which populateBankList turns into the RecyclerView. A dropdown click stores selectedBankName and
 * selectedBankId, which onSubmitClicked checks before building a Base64-encoded JSON payload for
 * submitAccount. A reply with a success message clears the inputs and the selection, then requests
 * the saved list again.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.adapter.BankListAdapter
import com.nornenix.adapter.BankRecyclerAdapter
import com.nornenix.callback.ResponseCallback
import com.nornenix.transaction.AppConfig
import com.nornenix.transaction.BankInfo
import com.nornenix.transaction.BankItem
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NPSelfBank : MainActivity() {

    /**
     * Only views that were found are stored, so an id that is not in the layout is looked up again
     * on every call; entries are never removed while the activity lives.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Looks up a view by id, keeping found views for later lookups
    fun getCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * Stays null until populateBankList gets STCODE 0, and is replaced with a new list on each
     * such reply, so the recycler never shows rows from an earlier reply.
     */
    private var bankEntries: ArrayList<BankItem>? = null
    /**
     * Appended to on each array reply of fetchBankList and never cleared here; its only caller is
     * onCreate.
     */
    val bankInfos = arrayListOf<BankInfo>()
    var adapter: BankListAdapter? = null
    var bankView: AutoCompleteTextView? = null
    /**
     * An empty selectedBankId or selectedBankName means no bank is chosen; both are set together
     * on a dropdown click and cleared together after a successful submit.
     */
    var selectedBankId: String = ""
    var selectedBankName: String = ""
    /**
     * Sent both as the Method JSON field and in the query, and the success branch of submitAccount
     * runs only while it equals "7".
     */
    var method: String = "7"

    /**
     * The return type is nullable, but the result is always the string from encodeToString, so the
     * !! at the call site does not throw. DEFAULT flags add line breaks, including one at the end:
     * "{}" becomes "e30=" plus a newline.
     */
    fun encodeBase64(encodeMe: String): String? {
        val data: ByteArray = encodeMe.toByteArray(Charsets.UTF_8)
        val encodedData = Base64.encodeToString(data, Base64.DEFAULT)
        return encodedData
    }

    /**
     * super runs first, then the home page is started with a slide-in from the left instead of the
     * default transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NPHomePage::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_npselfbank)
        // parseColor throws IllegalArgumentException for a string it cannot parse, which would
        // stop onCreate here.
        var color = Color.parseColor(AppConfig.getThemeColor())
        var colorDrawable = ColorDrawable(color)
        // Needs a theme with a support action bar, because the !! throws if there is none.
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        bankView = findViewById<AutoCompleteTextView>(R.id.np_edtbankList)
        // The query becomes "?&Method=101" and the body is empty.
        fetchBankList("&Method=101", "")
        bankView!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View, i: Int, l: Long) {
                // The item comes from the same adapter that filled the dropdown, so position i
                // maps to the clicked bank.
                if (adapter!!.count > 0) {
                    val selectedBank = adapter!!.getItem(i)
                    selectedBankName = selectedBank!!.getBKNM()
                    selectedBankId = selectedBank.getBKID().toString()
                    // Only a dropdown click sets the selection; text typed by hand leaves
                    // selectedBankName and selectedBankId unchanged, so validation still fails.
                    bankView!!.setText(selectedBankName)
                }
            }
        })

        (getCachedView(R.id.btn_npsumbit) as Button).setOnClickListener {
            onSubmitClicked()
        }
    }

    /**
     * The method string is put after "?" in the URL and data is sent as the body; the loader
     * started here is hidden in both callbacks.
     */
    private fun fetchBankList(method: String, data: String) {
        showLoader(this)
        val jDataRequester = AndroidNetworking.post("https://api.payservice.example/NPWAPI/AEPS1Service.ashx?$method")
        jDataRequester.setPriority(Priority.MEDIUM)
        jDataRequester.addStringBody(data)
        jDataRequester.build().getAsString(object : StringRequestListener {
            override fun onError(anError: ANError) {
                hideLoader()
                showAlert(this@NPSelfBank, anError.toString(), R.drawable.nperror)
            }

            override fun onResponse(response: String) {
                // A body containing "[" anywhere is parsed as an array of objects with BankID read
                // as a long and BankName; any other body is passed to showAlert as text.
                if (response.contains("[")) {
                    val data = JSONArray(response)
                    for (i in 0 until data.length()) {
                        val bank = data.getJSONObject(i)
                        val bankInfo = BankInfo()
                        bankInfo.setBKID(bank.getLong("BankID"))
                        bankInfo.setBKNM(bank.getString("BankName"))
                        bankInfos.add(bankInfo)
                    }
                    // An empty array leaves the field without an adapter, so no suggestions
                    // appear.
                    if (bankInfos.size > 0) {
                        adapter = BankListAdapter(this@NPSelfBank,  R.layout.np_listview_raw, bankInfos)
                        bankView?.setAdapter(adapter)
                    }
                } else {
                    showAlert(this@NPSelfBank, response, R.drawable.nperror)
                }
                hideLoader()
                // The saved-bank request runs after any answer, including error text, but not
                // after onError, so the lower list fills only once this request answers.
                try {
                    var inParams = "<REQTYPE>NPWAGABL</REQTYPE>"
                    callService(inParams, "NPWA_GetAgentBankList", "AppService.asmx", this@NPSelfBank, object: ResponseCallback {
                        override fun onResponse(jsonObject: JSONObject) {
                            super.onResponse(jsonObject)
                            populateBankList(jsonObject)
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * A separate OkHttpClient with 120-second connect, read and write timeouts is built for this
     * request alone, and the body is sent with the "application/text" content type.
     */
    private fun submitAccount(method: String, data: String) {
        showLoader(this)
        val client = OkHttpClient().newBuilder().apply {
            connectTimeout(120, TimeUnit.SECONDS)
            readTimeout(120, TimeUnit.SECONDS)
            writeTimeout(120, TimeUnit.SECONDS)
        }.build()
        val jDataRequester = AndroidNetworking.post("https://api.payservice.example/NPWAPI/AEPS1Service.ashx?$method")
        jDataRequester.setPriority(Priority.MEDIUM)
        jDataRequester.setContentType("application/text")
        jDataRequester.addStringBody(data)
        jDataRequester.setOkHttpClient(client)
        jDataRequester.build().getAsString(object : StringRequestListener {
            override fun onError(anError: ANError) {
                hideLoader()
                val code = anError.errorDetail
                // errorDetail is appended right after "Anerror" with no space between them.
                showAlert(this@NPSelfBank, "Anerror$code", R.drawable.nperror)
            }

            override fun onResponse(response: String) {
                // A response without "{" hides the loader and is shown to the user as an error text.
                if (response.contains("{")) {
                    hideLoader()
                    val data = JSONObject(response)
                    // A reply without a "Success" key shows nothing; the loader is already hidden.
                    if (data.has("Success")) {
                        // getString returns the text "null" for a JSON null, so a null Success
                        // falls through to the Error branch.
                        if (this@NPSelfBank.method == "7" && data.getString("Success") != "null") {
                            // The bank selection is cleared along with the inputs, so a second
                            // submit needs a bank picked again.
                            this@NPSelfBank.method = "7"
                            selectedBankId = ""
                            selectedBankName = ""
                            (getCachedView(R.id.edt_npifsc) as EditText).setText("")
                            (getCachedView(R.id.edt_npaccountno) as EditText).setText("")
                            (getCachedView(R.id.np_edtbankList) as AutoCompleteTextView).setText("")
                            try {
                                var inParams = "<REQTYPE>NPWAGABL</REQTYPE>"
                                callService(inParams, "NPWA_GetAgentBankList", "AppService.asmx", this@NPSelfBank, object: ResponseCallback {
                                    override fun onResponse(jsonObject: JSONObject) {
                                        super.onResponse(jsonObject)
                                        populateBankList(jsonObject)
                                    }
                                })
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // showAlert runs right after the saved-list request is started, before
                            // its reply comes back.
                            showAlert(this@NPSelfBank, data.getString("Success"), R.drawable.npsuccess)
                        } else {
                            // An Error that is JSON null ends the handler without any message.
                            if (data.getString("Error") == "null") {
                                return
                            }
                            showAlert(this@NPSelfBank, data.getString("Error"), R.drawable.nperror)
                        }
                    }
                } else {
                    hideLoader()
                    showAlert(this@NPSelfBank, response, R.drawable.nperror)
                }
            }
        })
    }

    /**
     * Checks run in order (bank name, bank id, account number, IFSC), and only the first empty one
     * gets an alert and focus; only an exact empty string counts as empty, so spaces pass.
     */
    private fun onSubmitClicked() {
        try {
            if (selectedBankName == "") {
                showAlert(this, "Please Select Bank", R.drawable.nperror)
                bankView!!.requestFocus()
            } else if (selectedBankId == "") {
                showAlert(this, "Please Select Bank", R.drawable.nperror)
                bankView!!.requestFocus()
            } else if ((getCachedView(R.id.edt_npaccountno) as EditText).text.toString() == "") {
                showAlert(this, "Please Enter Account Number", R.drawable.nperror)
                (getCachedView(R.id.edt_npaccountno) as EditText).requestFocus()
            } else if ((getCachedView(R.id.edt_npifsc) as EditText).text.toString() == "") {
                showAlert(this, "Please Enter IFSC Code", R.drawable.nperror)
                (getCachedView(R.id.edt_npifsc) as EditText).requestFocus()
            } else {
                val d = JSONObject()
                // If a put throws, the error is printed and the object is still sent with whatever
                // fields were set before the failure.
                try {
                    d.put("SSNID", AppConfig.getSessionId())
                    d.put("ASKEY", AppConfig.getAsKey())
                    d.put("Method", method)
                    d.put("BKID", selectedBankId)
                    d.put("ACNO", (getCachedView(R.id.edt_npaccountno) as EditText).text.toString())
                    d.put("IFSC", (getCachedView(R.id.edt_npifsc) as EditText).text.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val svcData = d.toString()
                val encodedData = encodeBase64(svcData)
                // The same Base64 text goes both into the query as CData and into the body.
                // Base64.DEFAULT wraps lines with newlines, and the text is URL-encoded before it
                // is put into the URL.
                val str = "&Method=$method&CData=${Uri.encode(encodedData!!)}"
                // With method "7" and the payload "{}", the query would hold CData=e30%3D%0A,
                // because Uri.encode escapes both the "=" and the trailing newline.
                submitAccount(str, encodedData!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Fills the agent's saved bank list from the service response
    private fun populateBankList(json: JSONObject) {
        // A missing STCODE or a badly formed STMSG throws JSONException, which is printed, leaving
        // the recycler and label as they were.
        try {
            val STCODE = json.getInt("STCODE")
            if (STCODE == 0) {
                bankEntries = arrayListOf<BankItem>()
                val obj = json["STMSG"]
                if (obj is JSONArray) {
                    val msg = json.getJSONArray("STMSG")
                    var i = 0
                    // For an array, a "Select" placeholder with BKID 0 goes in first, so two banks
                    // give three entries. An empty array adds the placeholder, then
                    // getJSONObject(0) throws, so no adapter is set.
                    do {
                        if (i == 0) {
                            val LselectBank = BankItem()
                            LselectBank.setBKID(0)
                            LselectBank.setBKNM("Select")
                            bankEntries!!.add(LselectBank)
                        }
                        val item = msg.getJSONObject(i)
                        val curBankItem = BankItem()
                        curBankItem.setBKID(item.getInt("BKID"))
                        curBankItem.setBKNM(item.getString("BKNM"))
                        bankEntries!!.add(curBankItem)
                        ++i
                    } while (i < msg.length())
                } else if (obj is JSONObject) {
                    // A single object adds one entry and no placeholder.
                    val item = json.getJSONObject("STMSG")
                    val curBankItem = BankItem()
                    curBankItem.setBKID(item.getInt("BKID"))
                    curBankItem.setBKNM(item.getString("BKNM"))
                    bankEntries!!.add(curBankItem)
                }
                // bankEntries is always set by now, so the size check is what matters: it is 0
                // only when STMSG is neither an array nor an object, and then the label is hidden.
                if (bankEntries != null && bankEntries!!.size > 0) {
                    val bankRAdapter = BankRecyclerAdapter(this, bankEntries!!)
                    (getCachedView(R.id.rv_bankList) as RecyclerView).setLayoutManager(LinearLayoutManager(this))
                    (getCachedView(R.id.rv_bankList) as RecyclerView).setItemAnimator(DefaultItemAnimator())
                    (getCachedView(R.id.rv_bankList) as RecyclerView).setAdapter(bankRAdapter)
                    (getCachedView(R.id.txt_bankname) as TextView).visibility = View.VISIBLE
                } else {
                    (getCachedView(R.id.txt_bankname) as TextView).visibility = View.GONE
                }
            } else {
                // For a nonzero STCODE, STMSG is read as text and passed to showAlert.
                val errMsg = json.getString("STMSG")
                showAlert(this, errMsg, R.drawable.nperror)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
