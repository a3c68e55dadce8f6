/*
 * Handles Firebase data messages according to their type field. Chat messages are stored through
 * chat_helper on the main thread. They then either refresh the open chat screen for the same order
 * or raise a status-bar notification. Any other type raises that notification straight away. Both
 * notifications open home_activity and share id 1410, so a newer one replaces the one still shown.
 */
package co.tordator.tvcandroid;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.activities.chat_activity;
import co.tordator.tvcandroid.activities.home_activity;
import co.tordator.tvcandroid.helpers.chat_helper;
import co.tordator.tvcandroid.models.mdl_chat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The constant comes first in equals, so a message with no type key falls to the else
        // branch instead of throwing.
        if("chat".equals(remoteMessage.getData().get("type"))){
            // onMessageReceived runs off the main thread, so saving and touching the chat screen's
            // list are posted to the main looper; remoteMessage is final so the runnable can read
            // it.
            Handler mainHandler = new Handler(getApplicationContext().getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // The stored text comes from the alert key, while the notification below shows
                    // the message key; the receiver is the signed-in customer_id from session.
                    chat_helper.saveMessage(getApplicationContext(),"0",remoteMessage.getData().get("alert"),remoteMessage.getData().get("order_id"),remoteMessage.getData().get("customer_id_sender"),
                            session.singleton(getApplicationContext()).userdata("customer_id"),session.singleton(getApplicationContext()).userdata("reciever_u_type"));
                    // The open chat is refreshed in place only when session flags it visible and
                    // it shows the same order_id; a chat for another order still gets a
                    // notification.
                    if(session.singleton(getApplicationContext()).userdata("is_chat_visible").equals("1") && remoteMessage.getData().get("order_id").equals(chat_activity.singleton().order_id)) {
                        chat_activity.singleton().listviewCursorAdapterObj.swapCursorAndReload();
                        mdl_chat.scrollMyListViewToBottom();
                    } else {
                        Intent intent = new Intent (getApplicationContext(), home_activity.class);
                        // CLEAR_TOP closes any activities sitting above an existing home_activity
                        // in the task.
                        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Request code 1410 with FLAG_ONE_SHOT means the pending intent can be
                        // fired only once, and every notification here reuses that request code.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1410, intent, PendingIntent.FLAG_ONE_SHOT);
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle("Notification")
                                .setContentText(remoteMessage.getData().get("message"))
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Posting again with id 1410 updates the notification already shown
                        // instead of adding another.
                        notificationManager.notify(1410 , notificationBuilder.build());
                    }
                }
            };
            mainHandler.post(myRunnable);

        } else {
            // Non-chat messages build the same notification directly on the calling thread, using
            // the service itself as context.
            Intent intent = new Intent (this, home_activity.class);
            intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1410, intent, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Notification")
                    .setContentText(remoteMessage.getData().get("message"))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1410 , notificationBuilder.build());
        }
    }

}
