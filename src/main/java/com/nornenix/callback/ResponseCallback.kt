/*
 * The default onResponse forwards to onPostExecute, so a screen that overrides onResponse without
 * calling super stops onPostExecute from running. A JSONException thrown from onResponse is caught
 * by callService and shown as a generic error.
 */
package com.nornenix.callback

import org.json.JSONException
import org.json.JSONObject

/**
 * The reply of a services-module request (MainActivity.callService), on the main thread. Screens
 * override onResponse or onPostExecute; the reply reaches both.
 */
interface ResponseCallback {
    @Throws(JSONException::class)
    fun onResponse(response: JSONObject) {
        onPostExecute(response)
    }

    fun onPostExecute(jobj: JSONObject) {}
}
