/*
 * Runs the chat screen. loadContent hands off to mdl_chat, which builds the list and then calls
 * onContent to bind the send button. A click stores the message locally, refreshes and scrolls the
 * list, and only then sends it to the server.
 */
package co.tordator.tvcandroid.controllers;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.chat_activity;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.helpers.chat_helper;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.models.mdl_chat;

import org.json.JSONObject;

/**
 * Chat screen: mdl_chat shows the stored messages of the order, then onContent wires the send
 * button, which stores the message locally and posts it through chat_helper.sendMessage.
 */
public class chat {

    public static void loadContent(super_activity activityObj, String hrefParams) {
        mdl_chat.loadContent(activityObj, hrefParams);
    }

    public static void onContent(final super_activity activityObj, JSONObject dt, String hrefParams) {
        final EditText edit_chat_msg = (EditText) activityObj.findViewById(R.id.edit_chat_msg);
        Button btn_send = (Button) activityObj.findViewById(R.id.btn_send);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = edit_chat_msg.getText().toString();
                // Blank input is ignored, so no empty message is stored or sent.
                if (!imlb.isStrEmptyStrict(msg)) {
                    chat_activity chatObj = chat_activity.singleton();
                    // The message is saved with the user's own customer_id as sender before it is
                    // sent, and the reload right after lists it without waiting for the server.
                    chat_helper.saveMessage(activityObj, "1", msg, chatObj.order_id, session.singleton(activityObj).userdata("customer_id"),
                            chatObj.customer_id_reciever, chatObj.reciever_u_type);
                    chatObj.listviewCursorAdapterObj.swapCursorAndReload();
                    mdl_chat.scrollMyListViewToBottom();
                    chat_helper.sendMessage(activityObj, msg, chatObj.order_id, chatObj.customer_id_reciever, chatObj.reciever_u_type);
                    // The input box is cleared only after the message has been stored and sent.
                    edit_chat_msg.setText("");
                }
            }
        });
    }
}
