package co.tordator.tvcandroid;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;

import co.tordator.lib.helpers.chat_helper;
import co.tordator.lib.helpers.imlb;
import co.tordator.lib.libraries.db.sqLiteHelper;
import co.tordator.lib.libraries.session.session;
import co.tordator.lib.system.language.lang;
import co.tordator.tvcandroid.activities.forgot_password_activity;
import co.tordator.tvcandroid.helpers.imui;
import co.tordator.tvcandroid.views.listviewCursorAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The rules of the in-house library that the jobs rest on: strings, session, and the cur_ada list cache. */
public class LibraryTest extends AppTestBase {

    private static ActivityController<forgot_password_activity> screen() {
        return Robolectric.buildActivity(forgot_password_activity.class).setup();
    }

    /** fetchSubStr on the strings its callers hand it: pr param/image columns and hrefParams. */
    @Test
    public void fetchSubStrReadsKeyValueStrings() {
        String param = "pid=5001&address=1 Main St, Austin&meeting_time=&is_verified=1&reciever_name=Ann&";
        assertEquals("", imlb.fetchSubStr(param, "meeting_time=", "&"));
        // the value ends at the first end marker after it, and the first start marker counts
        assertEquals("http://h/a.jpg", imlb.fetchSubStr("img=http://h/a.jpg&pano=http://h/b.jpg&", "img=", "&"));
        assertEquals("en", imlb.fetchSubStr("lang=en&x=2&lang=fr", "lang=", "&"));
        // the last pair carries no "&": end "" (chat_activity) or an end that does not occur gives the rest
        assertEquals("Ann Lee", imlb.fetchSubStr("order_id=12&reciever_name=Ann Lee", "reciever_name=", ""));
        assertEquals("http://h/p.jpg", imlb.fetchSubStr("is_hide_button=1&file_url=http://h/p.jpg", "file_url=", "&"));
        // no such key, or no string at all: "" that callers can compare
        assertEquals("", imlb.fetchSubStr(param, "is_open=", "&"));
        assertEquals("", imlb.fetchSubStr(null, "lang=", "&"));
    }

    /** Every screen's destroy runs all helpers' do_cleanup; what the session, language and config keep stays. */
    @Test
    public void storedDataSurvivesScreenDestroy() {
        ActivityController<forgot_password_activity> c = screen();
        Activity a = c.get();
        session.singleton(a).set_userdata("sf_beds", "|193|");
        session.singleton(a).set_userdata("_if_field_list", Collections.singletonMap("product_name", "Villa"));
        lang.singleton(a).updateLangSession(a, "en-rUS");
        sqLiteHelper.singleton(a).updInsConfigKey("gpsSelected", "1");
        c.stop().destroy();

        Activity b = screen().get();
        assertEquals("|193|", session.singleton(b).userdata("sf_beds"));
        Map<String, String> form = session.singleton(b).userdata_map("_if_field_list");
        assertEquals("Villa", form.get("product_name"));
        assertEquals("en-rUS", session.singleton(b).userdata("_lang"));
        assertEquals("1", sqLiteHelper.singleton(b).getConfigKey("gpsSelected"));
        assertEquals("", sqLiteHelper.singleton(b).getConfigKey("is_installed_never_set"));
    }

    /** Login state from an lgnS object and the server's "_sid": kept across screens, cleared on logout. */
    @Test
    public void loginStateKeptUntilLogout() throws Exception {
        ActivityController<forgot_password_activity> c = screen();
        Activity a = c.get();
        assertFalse(session.singleton(a).isLoggedIn());
        session.singleton(a).setLoginSessions(a, new JSONObject().put("customer_id", "7")
                .put("customer_emailid", "ann@x.io").put("customer_firstname", "Ann").put("u_type", "2"));
        imui.singleton().isInitialResObjOk(a, new JSONObject().put("type", "success").put("_sid", "S1"));
        // an answer without "_sid" keeps the one held
        imui.singleton().isInitialResObjOk(a, new JSONObject().put("type", "error"));
        c.stop().destroy();

        session s = session.singleton(screen().get());
        assertTrue(s.isLoggedIn());
        assertEquals("7", s.userdata("customer_id"));
        assertEquals("ann@x.io", s.userdata("email"));
        assertEquals("Ann", s.userdata("name"));
        assertEquals("S1", s.userdata("_sid"));

        s.unsetLoginSessions();
        assertFalse(s.isLoggedIn());
        assertEquals("", s.userdata("customer_id") + s.userdata("email") + s.userdata("u_type") + s.userdata("_sid"));
    }

    private static Cursor fill(Activity a, String prJson, boolean first, String mode, int held) throws Exception {
        JSONObject pr = new JSONObject(prJson);
        return co.tordator.lib.views.listviewCursorAdapter.fillCursorTable(a, arr(a, pr, "label"), arr(a, pr, "desc"),
                arr(a, pr, "image"), arr(a, pr, "href"), arr(a, pr, "param"), first, mode, held, false);
    }

    private static String[] arr(Activity a, JSONObject pr, String key) throws Exception {
        return imlb.jsonToStrArr(a, pr.getJSONArray(key));
    }

    private static String row(Cursor c, int pos) {
        assertTrue(c.moveToPosition(pos));
        return c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4) + "|" + c.getString(5);
    }

    /** pr rows stored per list (mode) and read back by position with the SQL the adapters hold. */
    @Test
    public void curAdaRowsReadBackByPosition() throws Exception {
        Activity a = screen().get();
        fill(a, "{label:['Open'],desc:['Hi'],image:[''],href:['9001'],param:['reciever_name=Bo&']}", true, "enquiry", 0);
        Cursor c = fill(a, "{label:['Villa','Flat'],desc:['Sea view','Central'],image:['img=http://h/a.jpg&','img=&'],"
                + "href:['101','102'],param:['pid=5001&','pid=5002&']}", true, "home_sticky", 0);
        assertEquals(2, c.getCount());
        assertEquals("Flat|Central|img=&|102|pid=5002&", row(c, 1));
        c.getColumnIndexOrThrow("_id");

        // a later page continues after the rows held, and a row is found by its position
        fill(a, "{label:['Loft'],desc:['Roof'],image:[''],href:['103'],param:['pid=5003&']}", false, "home_sticky", 2);
        listviewCursorAdapter ad = listviewCursorAdapter.initCommon("home_sticky", a, new String[0], new String[0],
                new String[0], new String[0], new String[0], "0", "", "", "", "", 0, 0, true);
        assertEquals(3, ad.getCount());
        Cursor r = ad.getRow(a, "home_sticky", 2);
        assertTrue(r.moveToFirst());
        assertEquals("pid=5003&", r.getString(r.getColumnIndex("param")));
        r.close();

        // updates of a row's desc and param touch that list only
        co.tordator.lib.views.listviewCursorAdapter.updateCursorDescRowAt(a, "home_sticky", 0, "Sold");
        co.tordator.lib.views.listviewCursorAdapter.updateRowAtNo(a, "param", 1, "pid=5002&is_product_liked_icon=1&", "home_sticky");
        c = ad.getCursor(a, "home_sticky");
        assertEquals("Villa|Sold|img=http://h/a.jpg&|101|pid=5001&", row(c, 0));
        assertEquals("Flat|Central|img=&|102|pid=5002&is_product_liked_icon=1&", row(c, 1));

        // a new first page replaces that list and no other
        c = fill(a, "{label:['Barn'],desc:[''],image:[''],href:['104'],param:['pid=5004&']}", true, "home_sticky", 0);
        assertEquals(1, c.getCount());
        assertEquals("Open|Hi||9001|reciever_name=Bo&", row(ad.getCursor(a, "enquiry"), 0));
    }

    /** chat_helper.saveMessage rows in mode chat_<order>, as the chat screen's local list shows them. */
    @Test
    public void chatMessagesListedPerOrder() {
        Activity a = screen().get();
        chat_helper.saveMessage(a, "1", "Is it free?", "9001", "3", "4", "2");
        chat_helper.saveMessage(a, "1", "Other house", "9002", "3", "5", "3");
        chat_helper.saveMessage(a, "0", "Yes, come by", "9001", "4", "3", "2");
        String[] none = new String[0];
        listviewCursorAdapter ad = listviewCursorAdapter.initCommon("chat_9001", a, none, none, none, none, none,
                "0", "", "", "", "", R.id.list_chat, 0, true);
        assertEquals(2, ad.getCount());
        ListView list = new ListView(a);
        TextView out = ad.getView(0, null, list).findViewById(co.tordator.lib.R.id.txt_message_outgoing);
        TextView in = ad.getView(1, null, list).findViewById(co.tordator.lib.R.id.txt_message_incoming);
        assertEquals("Is it free?", out.getText().toString());
        assertEquals("Yes, come by", in.getText().toString());
        Cursor r = ad.getRow(a, "chat_9001", 1);
        assertTrue(r.moveToFirst());
        assertEquals("Yes, come by", r.getString(2));
        assertEquals("4", imlb.fetchSubStr(r.getString(r.getColumnIndex("param")), "customer_id_sender=", "&"));
        r.close();
    }

    /** The library list adapters' rows: cart rows, home rows on recycled views, the loading row, an empty named list. */
    @Test
    public void listRowsOnNewAndRecycledViews() throws Exception {
        Activity a = screen().get();
        ListView list = new ListView(a);
        // a cart row that is not a header still gets a row view of its own
        co.tordator.lib.views.listviewCursorAdapter cart = new co.tordator.lib.views.listviewCursorAdapter("cart", a,
                fill(a, "{label:['Villa'],desc:[''],image:[''],href:[''],param:['row_type=item&']}", true, "cart", 0));
        cart.defaultView = R.layout.lib_home;
        assertNotSame(list, cart.getView(0, null, list));

        // an open entry drawn on the recycled view of a closed one is not faded
        co.tordator.lib.views.listviewCursorAdapter home = new co.tordator.lib.views.listviewCursorAdapter("home", a,
                fill(a, "{label:['Shut','Open'],desc:['',''],image:['',''],href:['',''],param:['&is_open=0&','&is_open=1&']}", true, "home", 0));
        home.defaultView = R.layout.lib_home;
        View row = home.getView(0, null, list);
        assertEquals(0.5F, row.findViewById(R.id.home_img).getAlpha(), 0);
        assertEquals(1F, home.getView(1, row, list).findViewById(R.id.home_img).getAlpha(), 0);

        // the last row, bound again on its own view while more pages wait, holds one loading row, hidden once reused
        co.tordator.lib.views.listviewCursorAdapter sticky = new co.tordator.lib.views.listviewCursorAdapter("home_sticky", a,
                fill(a, "{label:['A','B'],desc:['',''],image:['',''],href:['1','2'],param:['pid=1&','pid=2&']}", true, "home_sticky", 0));
        sticky.defaultView = R.layout.home_middle;
        sticky.is_more_records = true;
        ViewGroup last = (ViewGroup) sticky.getView(1, null, list);
        sticky.getView(1, last, list);
        int loading = 0;
        for (int i = 0; i < last.getChildCount(); i++) if (last.getChildAt(i).getId() == R.id.loading_more_items_row) loading++;
        assertEquals(1, loading);
        sticky.getView(0, last, list);
        assertEquals(View.GONE, last.findViewById(R.id.loading_more_items_row).getVisibility());

        // a named list with no records draws its first row without a recycled view
        String[] none = new String[0];
        View empty = new co.tordator.tvcandroid.views.listviewAdapter("viewed_list", a, none, none, none, none, none, none, false)
                .getView(0, null, list);
        assertEquals("", ((TextView) empty.findViewById(R.id.listTitle)).getText().toString());
    }
}
