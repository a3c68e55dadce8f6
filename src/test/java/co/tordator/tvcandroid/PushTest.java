/*
 * Feeds push messages straight into the app's Firebase and GCM services and checks what follows:
 * chat content, session counters, stored rows, and notifications seen through the shadowed
 * NotificationManager. chat opens a chat screen for an order; push and gcm each build a message,
 * hand it to a freshly created service, then let the looper run so posted work completes.
 * assertNotification inspects the newest notification and then cancels all of them, so each later
 * check sees only what came after. The registration test follows the splash screen's started
 * service to a stored device token and compares it with the token the test backend recorded at
 * sign-up and login.
 */
package co.tordator.tvcandroid;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import co.tordator.lib.libraries.db.sqLiteHelper;
import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.activities.chat_activity;
import co.tordator.tvcandroid.activities.home_activity;
import co.tordator.tvcandroid.activities.splash_activity;
import co.tordator.tvcandroid.helpers.im_notification;
import co.tordator.tvcandroid.views.detailFragment;
import co.tordator.tvcandroid.backgroundservice.intenetservice.pushNotificationService.imbc_pushNotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30 push messages (Firebase and GCM) and the device registration whose token goes with login and sign-up. */
public class PushTest extends AppTestBase {

    @Test
    public void firebaseChatMessageShowsInItsOpenChatOtherwiseANotificationOpensTheApp() {
        // The chat for order 9001 is open and resumed, so messages for that order should appear in
        // it.
        ActivityController<chat_activity> chat = chat("9001");
        push("type", "chat", "alert", "Is it still free?", "order_id", "9001", "customer_id_sender", "2", "message", "Ann: Is it still free?");
        // Both messages carry the same order and sender, so they join the open chat one after the
        // other.
        push("type", "chat", "alert", "Or sold?", "order_id", "9001", "customer_id_sender", "2", "message", "Ann: Or sold?");
        assertTrue(texts(chat.get()).contains("Is it still free?\nOr sold?"));
        // With two messages, position 1 is the last, which the list must have scrolled to.
        assertEquals("scrolled to the last", 1, chat.get().list_chat.getSelectedItemPosition());
        assertTrue("no notification", notifications().getAllNotifications().isEmpty());

        // Once paused, the chat is no longer in front, so the next message must turn into a
        // notification.
        chat.pause();
        push("type", "chat", "alert", "Can I visit?", "order_id", "9001", "customer_id_sender", "2", "message", "Ann: Can I visit?");
        assertNotification("Notification", "Ann: Can I visit?");
        // Reopening the chat for 9001 shows the message, so it was saved even though it was not
        // displayed.
        assertTrue("saved for its enquiry", texts(chat("9001").get()).contains("Can I visit?"));

        // A message without a type still posts a notification that opens home.
        push("message", "Your tour was approved");
        assertNotification("Notification", "Your tour was approved");
    }

    @Test
    public void gcmMessageIsStoredOnceCountedAndNotifiedWhenHomeIsNotShown() {
        ActivityController<home_activity> home = Robolectric.buildActivity(home_activity.class, new Intent()).setup();
        run(500);
        gcm("c-1", "Welcome", "Nice to see you");
        // The counter goes up even while home is shown, although no notification is posted.
        assertEquals("1", session.singleton(app()).userdata("notification_count"));
        assertTrue("home shown: no notification", notifications().getAllNotifications().isEmpty());

        home.pause();
        gcm("c-2", "Price drop", "Sea house is cheaper now");
        assertNotification("Price drop", "Sea house is cheaper now");
        // Resending canonical id c-2 must not add anything: the count stays 2 and the table keeps
        // two notification rows.
        gcm("c-2", "Price drop", "Sea house is cheaper now");
        assertEquals("2", session.singleton(app()).userdata("notification_count"));
        Cursor rows = sqLiteHelper.singleton(app()).executeQuery("SELECT param FROM cur_ada WHERE mode='notifications'", null);
        assertEquals(2, rows.getCount());
        // Closes the cursor after counting so the database resource is released.
        rows.close();
    }

    @Test
    public void firstRunRegistersTheDeviceWhoseTokenGoesWithLoginAndSignup() throws Exception {
        start(splash_activity.class, new Intent());
        // Robolectric only records started services, so the test takes the registration intent and
        // runs the service itself.
        Intent register = shadowOf(app()).getNextStartedService();
        assertEquals(imbc_pushNotificationService.class.getName(), register.getComponent().getClassName());
        Robolectric.buildIntentService(imbc_pushNotificationService.class, register).create().startCommand(0, 1);
        runUntil("token stored", () -> !session.singleton(app()).userdata("device_token").isEmpty());
        String token = session.singleton(app()).userdata("device_token");

        // Lets the splash screen move on to the login screen.
        run(2500);
        Activity login = next();
        tap(login, R.id.signupLbl);
        Activity signup = next();
        type(signup, R.id.signup_firstname, "Ann");
        type(signup, R.id.signup_email, "token@x.com");
        type(signup, R.id.signup_password, "pw");
        tap(signup, R.id.signin);
        waitForNextScreen();
        // The token stored at registration must be the one the backend recorded for the new
        // account.
        assertEquals(token, backendToken("token@x.com"));

        // This account is created away from the app, so its token can only come from the login on
        // screen.
        signup("token2@x.com", "Bo");
        signIn(login, "token2@x.com");
        runUntil("logged in", () -> token.equals(backendToken("token2@x.com")));
    }

    @Test
    public void eachNotificationIsPostedOnceUnderItsIdAndKeepsItsTarget() {
        // Four notifications under ids 7 to 10; 7, 9 and 10 target "detail" with product params.
        im_notification.im_n_sendnotificationCustom(app(), 7, "Offer", "New offer", null, null, null, null, null, null, "detail", "product_id=5");
        im_notification.im_n_sendnotificationCustom(app(), 8, "Hello", "Welcome", null, null, null, null, null, null, null, "");
        im_notification.im_n_sendnotification(app(), 9, "Tour", "Tour booked", "", "detail", "product_id=6");
        im_notification.im_n_sendnotification(app(), 10, "Tour", "Tour moved", "", "detail", "product_id=7");
        assertEquals(4, notifications().getAllNotifications().size());
        // Nothing is posted under id 1, so each notification uses the id it was given.
        assertNull(notifications().getNotification(1));
        // The content intent of 7 must open detailFragment and keep its hrefParams.
        Intent offer = shadowOf(notifications().getNotification(7).contentIntent).getSavedIntent();
        assertEquals(detailFragment.class.getName(), offer.getComponent().getClassName());
        assertEquals("product_id=5", offer.getStringExtra("hrefParams"));
        assertEquals("product_id=6", shadowOf(notifications().getNotification(9).contentIntent).getSavedIntent().getStringExtra("hrefParams"));
    }

    static ActivityController<chat_activity> chat(String order) {
        // hrefParams is a query-style string carrying the order and the receiver's details.
        Intent intent = new Intent().putExtra("href", "chat")
                .putExtra("hrefParams", "order_id=" + order + "&customer_id_reciever=2&reciever_u_type=3&reciever_name=Ann");
        ActivityController<chat_activity> c = Robolectric.buildActivity(chat_activity.class, intent).setup();
        run(300);
        return c;
    }

    /** A Firebase data message handed to the app's messaging service. */
    static void push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Reads key/value pairs; an odd number of arguments throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A fresh service is created for each message, and the message is passed in directly.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        run(300);
    }

    /** A GCM push handed to the app's GCM service, with the extras the server sends. */
    static void gcm(String canonicalId, String title, String message) {
        Intent intent = new Intent().putExtra("title", title).putExtra("message", message)
                .putExtra("canonical_id", canonicalId).putExtra("customer_id", "1");
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().startCommand(0, 1);
        run(500);
    }

    static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The latest notification shows the title and text and opens the app's home. */
    static void assertNotification(String title, String text) {
        // Takes the last entry in the shadow's list of notifications.
        Notification n = notifications().getAllNotifications().get(notifications().getAllNotifications().size() - 1);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(home_activity.class.getName(), opens.getComponent().getClassName());
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /** The device token the backend stand-in keeps for an account (what login / sign-up sent). */
    static String backendToken(String email) {
        try {
            // Reaches the backend's private "st" field and its "users" map, then reads each user's
            // "email" and "device_token" fields by name.
            for (Object user : ((Map<?, ?>) privateField(privateField(backendServer, "st"), "users")).values()) {
                if (email.equals(privateField(user, "email"))) {
                    return (String) privateField(user, "device_token");
                }
            }
            // Null when no account has that email.
            return null;
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionError, so the test fails without declaring
            // checked exceptions.
            throw new AssertionError(e);
        }
    }
}
