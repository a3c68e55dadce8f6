package co.tordator.tvcandroid.models;

import android.widget.ListView;

import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.chat_activity;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.controllers.chat;
import co.tordator.tvcandroid.views.listviewCursorAdapter;

/**
 * Chat model. The messages of an order are the cur_ada rows of mode "chat_" + order_id, written
 * by chat_helper.saveMessage; they are shown through a local-cursor adapter.
 */
public class mdl_chat {

    public static void loadContent(super_activity activityObj, String hrefParams) {
        chat_activity chatObj = chat_activity.singleton();
        // Incoming pushes are stored with the receiver type kept here.
        session.singleton(activityObj).set_userdata("reciever_u_type", chatObj.reciever_u_type);
        if (activityObj.getSupportActionBar() != null) {
            activityObj.getSupportActionBar().setTitle(chatObj.reciever_name);
        }

        String[] none = new String[0];
        chatObj.list_chat = (ListView) activityObj.findViewById(R.id.list_chat);
        // "No messages yet" then hides by itself once a message is listed.
        chatObj.list_chat.setEmptyView(activityObj.findViewById(R.id.no_records_local_cursor));
        chatObj.listviewCursorAdapterObj = listviewCursorAdapter.initCommon("chat_" + chatObj.order_id, activityObj, none, none, none, none, none,
                "0", "", "", "", "", R.id.list_chat, 0, true);
        chatObj.list_chat.setAdapter(chatObj.listviewCursorAdapterObj);
        scrollMyListViewToBottom();

        chat.onContent(activityObj, null, hrefParams);
    }

    /**
     * Also called from the push handler, so it tolerates a chat screen that has no list yet.
     */
    public static void scrollMyListViewToBottom() {
        final ListView list_chat = chat_activity.singleton().list_chat;
        if (list_chat == null || list_chat.getAdapter() == null) {
            return;
        }
        list_chat.post(new Runnable() {
            @Override
            public void run() {
                list_chat.setSelection(list_chat.getAdapter().getCount() - 1);
            }
        });
    }
}
