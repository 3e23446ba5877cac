/*
 * Loads and sends support chat messages through one Chat request, whose reply carries the whole
 * conversation. Creation calls send("") only to read it, and the submit button sends the trimmed
 * input. Each reply replaces the list with "FROM: MSG" rows, and the input is cleared only when
 * the status is "0".
 */
package com.velratec;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.norvalia.asynctask.SoapTask;
import com.norvalia.session.UserSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The member's conversation with support: the messages so far, and a new one sent. */
public class Chat_main_Activity extends BaseActivity {
    EditText messageInput;
    ListView messages;

    @Override
    public void onBackPressed() {
        // Back goes through HomePage.backFrom instead of the default finish.
        HomePage.backFrom(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_main);
        messageInput = findViewById(R.id.chat_message);
        messages = findViewById(R.id.chat_list);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> send(messageInput.getText().toString().trim()));
        send("");
    }

    /** Sends the message, or with "" only reads the conversation, and shows it. */
    private void send(String message) {
        // A new row list is made on each call, so each reply fully replaces what is shown, and a
        // failed call shows an empty list.
        final ArrayList<String> rows = new ArrayList<>();
        // The message is HTML-escaped before it goes into the MSG element, so < and & in it are
        // sent as entities and not as markup. The mobile number and password are inserted trimmed.
        new SoapTask(this) {
            @Override
            protected void onSuccess(Object reply, JSONObject mrresp) throws JSONException {
                JSONArray list = rows(reply);
                for (int i = 0; i < list.length(); i++) {
                    rows.add(list.getJSONObject(i).getString("FROM") + ": " + list.getJSONObject(i).getString("MSG"));
                }
            }

            @Override
            protected void done() {
                if (UserSession.getStatusCode().equals("0")) {
                    messageInput.setText("");
                } else {
                    showAlert(context, UserSession.getStatusMessage(), R.drawable.error);
                }
                messages.setAdapter(new ArrayAdapter<>(context, R.layout.listview_raw, R.id.desc, rows));
            }
        }.send("Chat", "<MRREQ><REQTYPE>CHAT</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>"
                + UserSession.getSmsPassword().trim() + "</SMSPWD><MSG>" + TextUtils.htmlEncode(message) + "</MSG></MRREQ>", true);
    }
}
