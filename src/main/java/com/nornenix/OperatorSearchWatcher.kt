/*
 * Filters the operator dialog's service list as the user types. From three characters on, each
 * change runs a LIKE query on the cached service table through the activity's dbHelper and shows
 * the matches through showList. Clearing the text restores the full serviceList, and a search with
 * no match shows an error message. Unlike loadServicesFromDb, search results are not filtered by
 * ub.
 */
package com.nornenix

import android.database.Cursor
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText

import com.nornenix.transaction.ServiceItem

import java.util.ArrayList

class OperatorSearchWatcher(
    private val editText: EditText,
    private val report: NPOtherUtilitytransactionReport
) : TextWatcher {

    /**
     * Empty text restores the full list here as well as in onTextChanged, and any exception from
     * this call, such as from a null serviceList, is only logged.
     */
    override fun afterTextChanged(s: Editable) {
        val editableText = editText.text.toString()
        if (editableText == "") {
            try {
                report.showList(report.serviceList!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }


    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val stringValue = s.toString()
        Log.d("text", "" + stringValue)
        val stringSize = stringValue.length
        if (editText != null) {
            // One or two characters neither search nor reset: typing "ab" leaves the previous rows
            // showing, while "abc" runs the query.
            if (stringSize >= 3) {
                var operCursor: Cursor? = null
                try {
                    // single quotes are doubled so the search text stays inside the SQL literal
                    operCursor = report.dbHelper.queryRaw(
                        "Select * From ${report.dbHelper.otherSerListTable} Where ${report.dbHelper.serviceNameColumn} like '%${stringValue.replace("'", "''")}%'"
                    )
                    val operatorList: ArrayList<ServiceItem> = ArrayList()
                    // Every matching row is shown with its ub value as stored, since nothing here
                    // filters on it.
                    if (operCursor != null && operCursor.count > 0) {
                        operCursor.moveToFirst()
                        do {
                            val servicedId =
                                operCursor.getString(operCursor.getColumnIndex(report.dbHelper.serviceIdColumn))
                            val servicedName =
                                operCursor.getString(operCursor.getColumnIndex(report.dbHelper.serviceNameColumn))
                            val servicedCode =
                                operCursor.getString(operCursor.getColumnIndex(report.dbHelper.smsCodeColumn))
                            val newServiceItem = ServiceItem()
                            newServiceItem.serviceId = servicedId
                            newServiceItem.serviceName = servicedName
                            newServiceItem.serviceCode = servicedCode
                            newServiceItem.serviceMode = operCursor.getString(operCursor.getColumnIndex(report.dbHelper.serviceModeColumn))
                            newServiceItem.ub =
                                operCursor.getInt(operCursor.getColumnIndex(report.dbHelper.ubServicesColumn))
                            operatorList.add(newServiceItem)
                        } while (operCursor.moveToNext())
                        if (operatorList.size > 0) {
                            report.showList(operatorList)
                        }
                    } else {
                        //no result
                        report.showMessage(
                            report,
                            "Operator Not Found,Please try after sometime or Invalid Operator Character",
                            R.drawable.nperror
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // this gets called even if there is an exception somewhere above
                    operCursor?.close()
                    // This closes the same helper that the activity uses for its own reads.
                    report.dbHelper.close()
                }
            } else if (stringSize == 0) {
                // Deleting all the text resets to serviceList; unlike afterTextChanged, this call
                // has no catch, so a null serviceList throws here.
                report.showList(report.serviceList!!)
            }
        }
    }
}
