/*
 * Drives the app's enquiry flow under Robolectric, against a backend restarted before each test. A
 * buyer opens the "Interested?" form from a home row and picks a date and time through the
 * platform pickers. The buyer then sends a message, lands on the enquiry list, chats with the
 * owner and opens the viewing time in the calendar. form, pickDate, pickTime and enquire build on
 * the ListingTest helpers open, row and settle, and they run in that order because each acts on
 * the screen the previous one opened. backendMessages reads the backend's stored messages by
 * reflection to check what reached the server.
 */
package co.tordator.tvcandroid;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import co.tordator.tvcandroid.activities.chat_activity;
import co.tordator.tvcandroid.activities.enquiry_activity;
import co.tordator.tvcandroid.activities.intrested_activity;

import static co.tordator.tvcandroid.ListingTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11 "Interested?", J12 the enquiry list, J13 chat on an enquiry, J15 a viewing time into the calendar. */
public class EnquiryTest extends AppTestBase {

    /**
     * Stops and starts the backend so each test begins with no accounts, properties or orders. The
     * first enquiry therefore always gets the order id 9001 that the tests expect.
     */
    @Before
    public void freshBackend() {
        backendServer.stop();
        startBackend();
    }

    /** Opens "Interested?" from a home row's chat icon. */
    static Activity form(Activity home, int position) throws Exception {
        // The chat icon of a listing row is what opens the form, so the row is scrolled into view
        // first by row().
        row(home, position).findViewById(R.id.img_chat).performClick();
        Activity form = open(home);
        assertTrue(form instanceof intrested_activity);
        return form;
    }

    static void pickDate(Activity form) {
        tap(form, R.id.edit_date);
        // The tap on the date field has just shown this picker, so it is the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 4 is May and the enquiry later shows as
        // 2026-05-21.
        picker.updateDate(2026, 4, 21);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the app's date listener time to write the picked date into the field before the
        // next step.
        run(100);
    }

    static void pickTime(Activity form) {
        tap(form, R.id.edit_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the time on a 24-hour scale, 15:07, which the form shows as "3:07 PM" (see the
        // check in the first test).
        picker.updateTime(15, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
    }

    /** Sends an enquiry on a home row for 21 May 2026, 3:07 PM; returns the enquiry list it opens. */
    static Activity enquire(Activity home, int position) throws Exception {
        Activity form = form(home, position);
        pickDate(form);
        pickTime(form);
        type(form, R.id.edit_desc, "Can I see it?");
        tap(form, R.id.submit);
        // A successful submit starts the enquiry list. settle then waits until that list's request
        // has been answered and its loader is gone.
        Activity list = open(form);
        assertTrue(list instanceof enquiry_activity);
        settle(1000);
        return list;
    }

    static View enquiryRow(Activity list) {
        // These tests send one enquiry at most, so the first child of the list is the enquiry
        // under test.
        return ((ListView) list.findViewById(R.id.jobFeedlist)).getChildAt(0);
    }

    @Test
    public void interestedFormChecksEachFieldAndSends() throws Exception {
        String ann = signup("ann@e1.org", "Ann", OWNER_PLAN);
        property(ann, "Flat A");
        String b = property(ann, "Flat B");
        signup("bob@e1.org", "Bob", OWNER_PLAN);
        Activity home = logInAndSettle("bob@e1.org");

        // Listings come newest first, so row 0 is Flat B; the refusal after Flat B is deleted
        // below bears this out.
        Activity form = form(home, 0);
        // The form checks date, then time, then message, and each empty submit toasts only the
        // first field still missing.
        tap(form, R.id.submit);
        assertEquals("Date field is required", ShadowToast.getTextOfLatestToast());
        pickDate(form);
        tap(form, R.id.submit);
        assertEquals("Time field is required", ShadowToast.getTextOfLatestToast());
        pickTime(form);
        assertEquals("3:07 PM", ((TextView) form.findViewById(R.id.edit_time)).getText().toString());
        tap(form, R.id.submit);
        assertEquals("Message field is required", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_desc, "Is it free?");
        // Flat B is withdrawn meanwhile: the server's refusal is shown and the form stays
        api("seller/rest/rest_products/deleteProductData", ann, "product_id", b);
        tap(form, R.id.submit);
        // The server's answer arrives off the main thread, so the check polls until the alert
        // carries the refusal message.
        runUntil("refusal", () -> "Property not found".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(form.isFinishing());
        // Finishing alone does not bring home back under Robolectric; back() runs the lifecycle
        // steps that do.
        form.finish();
        back(form, home);

        // Row 1 is Flat A, which is still listed, so this enquiry goes through.
        Activity list = enquire(home, 1);
        assertEquals("Your enquiry has been sent to the owner", ShadowToast.getTextOfLatestToast());
        String shown = texts(list);
        // The new row shows the order id, status "Open", the owner's name and the picked 21 May,
        // 3:07 PM as "2026-05-21 15:07:00".
        for (String s : new String[]{"9001", "Open", "Ann", "2026-05-21 15:07:00", "Message"}) assertTrue(s + " in " + shown, shown.contains(s));
    }

    @Test
    public void enquiryListFromDrawerRefreshesAndOpensChat() throws Exception {
        String ann = signup("ann@e2.org", "Ann", OWNER_PLAN);
        property(ann, "Flat A");
        signup("bob@e2.org", "Bob", OWNER_PLAN);
        Activity home = logInAndSettle("bob@e2.org");
        Activity sent = enquire(home, 0);
        sent.onBackPressed();
        back(sent, home);

        // The drawer's enquiry entry opens the same list a sent enquiry opens, so both paths are
        // covered.
        drawer(home, R.id.dm_enq);
        Activity list = open(home);
        assertTrue(texts(list).contains("Open"));
        // Ann answers from her phone
        api("rest/rest_account/textChatNotification", ann, "order_id", "9001", "msg", "Yes, come by");
        // The refresh item starts a new list screen and finishes this one, which is why the old
        // list must be finishing and the new one shows "Replied".
        shadowOf(list).clickMenuItem(R.id.action_refresh);
        Activity refreshed = open(list);
        settle(1000);
        assertTrue(list.isFinishing());
        assertTrue(texts(refreshed).contains("Replied"));

        enquiryRow(refreshed).findViewById(R.id.enq_msg).performClick();
        // The chat screen is only started here, not built, so the check is on the intent and its
        // hrefParams string.
        Intent chat = shadowOf(app()).getNextStartedActivity();
        assertEquals(chat_activity.class.getName(), chat.getComponent().getClassName());
        // Ann is the backend's account 1
        assertEquals("order_id=9001&customer_id_reciever=1&reciever_u_type=3&reciever_name=Ann", chat.getStringExtra("hrefParams"));
    }

    /** The messages the backend holds for an order (its store, read as the test's window on the server). */
    @SuppressWarnings("unchecked")
    static List<String> backendMessages(String orderId) {
        List<String> out = new ArrayList<>();
        try {
            // The backend's store keeps orders in a map keyed by order id; each message is a
            // String array whose third element is the text.
            Object order = ((Map<String, Object>) privateField(privateField(backendServer, "st"), "orders")).get(orderId);
            for (String[] m : (List<String[]>) privateField(order, "msgs")) out.add(m[2]);
        } catch (ReflectiveOperationException e) {
            // Turns a reflection failure into a test failure rather than an empty list that later
            // checks would misread.
            throw new AssertionError(e);
        }
        return out;
    }

    @Test
    public void chatShowsSendsAndReceives() throws Exception {
        property(signup("ann@e3.org", "Ann", OWNER_PLAN), "Flat A");
        signup("bob@e3.org", "Bob", OWNER_PLAN);
        Activity home = logInAndSettle("bob@e3.org");
        Activity list = enquire(home, 0);
        enquiryRow(list).findViewById(R.id.enq_msg).performClick();
        Activity chat = open(list);
        // The chat takes its title from the receiver's name carried in hrefParams.
        assertEquals("Ann", ((chat_activity) chat).getSupportActionBar().getTitle());
        assertTrue(texts(chat).contains("No messages yet"));

        type(chat, R.id.edit_chat_msg, "Is parking included?");
        tap(chat, R.id.btn_send);
        // The input is cleared as soon as send is tapped, before the server answers.
        assertEquals("", ((TextView) chat.findViewById(R.id.edit_chat_msg)).getText().toString());
        run(200);
        assertEquals("Is parking included?", ((TextView) chat.findViewById(R.id.txt_message_outgoing)).getText().toString());
        assertFalse(texts(chat).contains("No messages yet"));
        // The message is sent in the background, so the test polls the server's store until the
        // text is there.
        runUntil("message on the server", () -> backendMessages("9001").contains("Is parking included?"));

        // Ann's answer arrives as a Firebase data message
        Map<String, String> data = new HashMap<>();
        data.put("type", "chat");
        data.put("alert", "Yes, one space");
        data.put("order_id", "9001");
        data.put("customer_id_sender", "1");
        data.put("message", "New message");
        // Feeds a data message straight into the app's messaging service. Its type "chat", order
        // id and sender 1 (Ann) make the open chat show the alert text as an incoming message.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        run(500);
        assertEquals("Yes, one space", ((TextView) chat.findViewById(R.id.txt_message_incoming)).getText().toString());

        // the order's messages are there when the chat is opened again
        chat.finish();
        back(chat, list);
        // The chat screen keeps itself in a static field while open. Closing it must clear that
        // field, or later pushes would go to a dead screen.
        assertNull("the closed chat is let go", chat_activity.chat_activity);
        enquiryRow(list).findViewById(R.id.enq_msg).performClick();
        // The reopened chat must load both the sent and the received message for order 9001.
        String shown = texts(open(list));
        assertTrue(shown.contains("Is parking included?") && shown.contains("Yes, one space"));
    }

    @Test
    public void viewingTimeOpensCalendar() throws Exception {
        property(signup("ann@e4.org", "Ann", OWNER_PLAN), "Flat A");
        signup("bob@e4.org", "Bob", OWNER_PLAN);
        Activity home = logInAndSettle("bob@e4.org");
        // Before any enquiry the row has no viewing time, so its date view is hidden.
        assertEquals(View.GONE, row(home, 0).findViewById(R.id.txt_date).getVisibility());
        Activity sent = enquire(home, 0);
        sent.onBackPressed();
        back(sent, home);
        // The home row gets the meeting time only from a fresh listing, so the list is pulled down
        // again.
        refresh(home);

        View row = row(home, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_schedule).getVisibility());
        // The row shows the exact string "15:07 PM 05-21-2026" for the picked time.
        assertEquals("15:07 PM 05-21-2026", ((TextView) row.findViewById(R.id.txt_date)).getText().toString());
        row.findViewById(R.id.txt_date).performClick();
        Intent calendar = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        // clear() zeroes every field, including seconds and milliseconds. Only the set minute then
        // counts, in the default time zone the app also uses.
        Calendar at = Calendar.getInstance();
        at.clear();
        at.set(2026, Calendar.MAY, 21, 15, 7);
        // Expects a view intent on the calendar's "time/<millis>" URI for 21 May 2026, 15:07 local
        // time.
        assertEquals(CalendarContract.CONTENT_URI.buildUpon().appendPath("time").appendPath(Long.toString(at.getTimeInMillis())).build(),
                calendar.getData());
        // on a device set to Japanese the same time opens the calendar too
        Locale locale = Locale.getDefault();
        // Switches the default locale to Japanese so that parsing the row's date text is tested
        // under another locale.
        Locale.setDefault(Locale.JAPAN);
        try {
            row.findViewById(R.id.txt_date).performClick();
        } finally {
            // Restores the locale even if the click throws, so later tests run in the original
            // locale.
            Locale.setDefault(locale);
        }
        // The same instant must come out under both locales.
        assertEquals(calendar.getData(), shadowOf(app()).getNextStartedActivity().getData());
    }
}
