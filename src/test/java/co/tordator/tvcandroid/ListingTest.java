/*
 * Tests the home listing, search and filters, likes and the wishlist, and the slide page
 * fragments, against a backend restarted before each test. The static helpers also serve
 * DetailTest and EnquiryTest. open and back step screen controllers through the Android lifecycle
 * in the order a device would, using the shared screens map. settle runs the main loop and then
 * waits for the app's static loader dialog to go, which marks its requests as answered. row
 * scrolls the sticky list and returns the shown child, and refresh triggers the swipe container's
 * listener directly.
 */
package co.tordator.tvcandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.places.Place;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import co.tordator.tvcandroid.activities.home_activity;
import co.tordator.tvcandroid.activities.profile_activity;
import co.tordator.tvcandroid.helpers.imui;
import co.tordator.tvcandroid.views.SuperAwesomeCardFragment;
import co.tordator.tvcandroid.views.homestickyadaptor_bkp;
import co.tordator.tvcandroid.views.pager.viewPagerAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8 home listing (with the slide pages and the older sticky adapter), J9 search and filters, J14 like / unlike.
 * Also holds the helpers of DetailTest and EnquiryTest.
 */
public class ListingTest extends AppTestBase {

    /** Each test starts from an empty backend. */
    @Before
    public void freshBackend() {
        // Stopping and starting the backend gives each test an empty server, so row positions and
        // counts depend only on what the test itself creates.
        backendServer.stop();
        startBackend();
    }

    /** Follows the screen the app asked for: the caller pauses, the new screen starts, the caller stops. */
    static Activity open(Activity from) {
        // Blocks until the app has asked for a new screen, so the intent is there to be built.
        waitForNextScreen();
        // The new screen's controller is started over the caller's controller, taken from screens.
        // This assumes the caller was built through the test base.
        Activity screen = startNextOver(screens.get(from)).get();
        // The caller stops only after the new screen is up, as on a device. The check skips
        // screens built outside the screens map.
        if (screens.containsKey(from)) screens.get(from).stop();
        return screen;
    }

    /** The top screen has closed: the one under it comes back to the front. */
    static void back(Activity top, Activity under) {
        // The top pauses first, the screen under it restarts and resumes, and only then does the
        // top stop and get destroyed. Reordering this would let code in the top's onStop or
        // onDestroy run while no screen is resumed.
        screens.get(top).pause();
        screens.get(under).restart().resume();
        screens.get(top).stop().destroy();
    }

    /** Logs in through the login screen and returns home with its listing loaded. */
    static Activity logInAndSettle(String email) {
        Activity home = logIn(email);
        // The fixed 2500 ms covers splash and login timers before the loader check in settle can
        // pass.
        settle(2500);
        return home;
    }

    /** Runs the main loop for the given time, then until the app's loader is gone (its requests answered). */
    static void settle(long millis) {
        run(millis);
        // A null loader means the app has closed it, so callers can read the list after this
        // returns.
        runUntil("loader gone", () -> co.tordator.lib.helpers.imui.dialog_loader == null);
    }

    static StickyListHeadersListView list(Activity home) {
        return home.findViewById(R.id.jobFeedlist_home);
    }

    /** Scrolls the listing to a property and returns its shown row (header and body). */
    static View row(Activity home, int position) {
        // setSelection only asks for a scroll, so the loop is run for 200 ms before the child is
        // read.
        list(home).setSelection(position);
        run(200);
        // The wrapped ListView holds children only for visible rows, so the index is the position
        // minus the first visible position. For example, position 10 with row 8 first gives child
        // 2.
        return list(home).getWrappedList().getChildAt(position - list(home).getFirstVisiblePosition());
    }

    /** Pulls the listing down, as the finger does on the swipe container. */
    static void refresh(Activity home) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it lets
        // the test call onRefresh as a pull-down gesture would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(home.findViewById(R.id.swipe_container))).onRefresh();
        // The refresh request runs in the background, so settle waits for its loader to close.
        settle(1000);
    }

    @Test
    public void homeListsOthersPropertiesRefreshesAndPages() throws Exception {
        String ann = signup("ann@l1.org", "Ann", OWNER_PLAN);
        // Eleven properties are one more than a page, so the second page has exactly one row.
        for (int i = 1; i <= 11; i++) property(ann, "Flat " + i);
        signup("bob@l1.org", "Bob", OWNER_PLAN);
        Activity home = logInAndSettle("bob@l1.org");
        assertTrue(home instanceof home_activity);
        String shown = texts(home);
        for (String s : new String[]{"Flat 11", "$250,000", "Buy", "12 Park Road, Springfield", "Flat 11 desc", "By Owner", "3 Beds 2 Bath"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // The first page holds ten rows, newest first, so Flat 11 is at the top.
        assertEquals("first page", 10, list(home).getAdapter().getCount());
        // Scrolling to the last row of the page makes the list ask for the next page, which brings
        // the count to 11 with the oldest, Flat 1, at position 10.
        row(home, 9);
        runUntil("second page", () -> list(home).getAdapter().getCount() == 11);
        assertEquals("Flat 1 desc", ((TextView) row(home, 10).findViewById(R.id.txt_desc)).getText().toString());

        property(ann, "Flat 12");
        // A refresh drops the second page and reloads the first: ten rows with the new Flat 12 on
        // top.
        refresh(home);
        assertEquals(10, list(home).getAdapter().getCount());
        assertEquals("Flat 12 desc", ((TextView) row(home, 0).findViewById(R.id.txt_desc)).getText().toString());
    }

    @Test
    public void myPropertiesModeListsOnlyMine() throws Exception {
        String ann = signup("ann@l2.org", "Ann", OWNER_PLAN);
        property(ann, "Flat A");
        // Bob's own listing, uploaded from his phone before this session
        property(signup("bob@l2.org", "Bob", OWNER_PLAN), "Bob Loft");
        Activity home = logInAndSettle("bob@l2.org");
        // The normal home lists both Ann's flat and Bob's own.
        assertEquals(2, list(home).getAdapter().getCount());
        // the upload screen ends by opening home with "1"
        Activity mine = Robolectric.buildActivity(home_activity.class, new Intent(app(), home_activity.class)
                .putExtra("href", "home").putExtra("hrefParams", "1")).setup().get();
        settle(2500);
        assertEquals(1, list(mine).getAdapter().getCount());
        assertTrue(texts(mine).contains("Bob Loft"));
        assertFalse(texts(mine).contains("Flat A"));
    }

    @Test
    @Config(shadows = GeocoderShadow.class)
    public void searchFiltersReloadHome() throws Exception {
        String ann = signup("ann@l3.org", "Ann", OWNER_PLAN);
        // Each of the four properties differs from Match A in one field: category, the field set
        // to 193, or city and coordinates. Each filter below therefore removes exactly one of
        // them.
        property(ann, "Match A");
        property(ann, "Rent B", "main_category_id", "507");
        property(ann, "Small C", "p_fast_int_id_1", "193");
        property(ann, "Far D", "city_id", "Shelbyville", "product_latitude", "10.0", "product_longitude", "10.0");
        signup("bob@l3.org", "Bob", OWNER_PLAN);
        Activity home = logInAndSettle("bob@l3.org");
        assertEquals(4, list(home).getAdapter().getCount());

        LocationManager gps = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // The count of GPS listeners before searching is kept, so the test can check that the
        // reload at home adds none.
        int listeners = shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size();
        shadowOf(home).clickMenuItem(R.id.action_search);
        Activity search = open(home);
        tap(search, R.id.check_buy);
        tap(search, R.id.relative_beds);
        Activity beds = open(search);
        ((ListView) beds.findViewById(R.id.jobFeedlist)).getChildAt(3).findViewById(R.id.checkbox).performClick();
        beds.finish();
        back(beds, search);
        assertTrue(texts(search).contains("beds 3+"));

        tap(search, R.id.relative_city);
        Intent picker = shadowOf(search).getNextStartedActivityForResult().intent;
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "742 Evergreen Terrace");
        address.setLocality("Springfield");
        // The shadowed Geocoder returns this address for the picked place, so the screen shows its
        // street and locality.
        GeocoderShadow.addresses = List.of(address);
        // Answers the place picker as the platform would, with a name and coordinates in the
        // result intent.
        shadowOf(search).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Place.EXTRA_NAME, "Home")
                .putExtra(Place.EXTRA_LATITUDE, 40.01).putExtra(Place.EXTRA_LONGITUDE, -89.01));
        // The city line must read exactly "742 Evergreen , Springfield".
        assertTrue(texts(search).contains("742 Evergreen , Springfield"));

        shadowOf(search).clickMenuItem(R.id.action_apply);
        // Applying the filters finishes the search screen, and home reloads its listing when it
        // resumes.
        assertTrue(search.isFinishing());
        back(search, home);
        // home's reload at resume goes on while the closing search screen stops, its loader up
        assertTrue(imui.dialog_loader != null && imui.dialog_loader.getOwnerActivity() == home);
        assertEquals("one location listener", listeners, shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        // Only Match A passes every filter.
        runUntil("filtered listing", () -> list(home).getAdapter().getCount() == 1);
        assertTrue(texts(home).contains("Match A"));
    }

    @Test
    @Config(shadows = GeocoderShadow.class)
    public void searchWithNoAddressOrNoMatch() throws Exception {
        property(signup("ann@l4.org", "Ann", OWNER_PLAN), "Flat A");
        signup("bob@l4.org", "Bob", OWNER_PLAN);
        Activity home = logInAndSettle("bob@l4.org");
        shadowOf(home).clickMenuItem(R.id.action_search);
        Activity search = open(home);

        // An empty address list from the geocoder makes the picked place unresolvable, which the
        // screen reports in an alert with the message "Adderess not found".
        GeocoderShadow.addresses = List.of();
        tap(search, R.id.relative_city);
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(Place.EXTRA_LATITUDE, 1.0).putExtra(Place.EXTRA_LONGITUDE, 1.0));
        assertEquals("Adderess not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        tap(search, R.id.relative_status);
        Activity status = open(search);
        ((ListView) status.findViewById(R.id.jobFeedlist)).getChildAt(0).findViewById(R.id.checkbox).performClick();
        status.finish();
        back(status, search);
        assertTrue(texts(search).contains("Verified"));
        shadowOf(search).clickMenuItem(R.id.action_apply);
        back(search, home);
        // With no match, the list shows a single "No records found" row rather than staying blank.
        runUntil("no records row", () -> texts(home).contains("No records found"));
        assertFalse(texts(home).contains("Flat A"));
    }

    @Test
    public void likeSurvivesReloadAndShowsInWishlist() throws Exception {
        String ann = signup("ann@l5.org", "Ann", OWNER_PLAN);
        String a = property(ann, "Flat A");
        String b = property(ann, "Flat B");
        signup("bob@l5.org", "Bob", OWNER_PLAN);
        Activity home = logInAndSettle("bob@l5.org");
        // Row 0 is Flat B, the newest. The like icon is selected at once, before the server
        // answers.
        row(home, 0).findViewById(R.id.img_like).performClick();
        assertTrue(row(home, 0).findViewById(R.id.img_like).isSelected());
        run(500);
        // After a reload the like comes from the server, so it must still show on Flat B and not
        // on Flat A.
        refresh(home);
        assertTrue("liked after reload", row(home, 0).findViewById(R.id.img_like).isSelected());
        assertFalse(row(home, 1).findViewById(R.id.img_like).isSelected());
        // Flat A is withdrawn meanwhile: its like is refused with the server's message
        api("seller/rest/rest_products/deleteProductData", ann, "product_id", a);
        // Row 1 is Flat A, just deleted, so the server refuses the like and the app toasts its
        // message.
        row(home, 1).findViewById(R.id.img_like).performClick();
        waitForToast("Property not found");

        drawer(home, R.id.dm_profile);
        Activity profile = open(home);
        // The profile screen makes several requests, so settle waits longer before the wishlist is
        // read.
        settle(4500);
        tap(profile, R.id.btn_wishlist);
        settle(500);
        GridView grid = profile.findViewById(R.id.gridview);
        // Only Flat B's like stands, so the wishlist has one cell.
        assertEquals(1, grid.getAdapter().getCount());

        // the wishlist cell opens home on that single property
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity single = open(profile);
        settle(2500);
        assertEquals(1, list(single).getAdapter().getCount());
        assertTrue(texts(single).contains("Flat B"));
        assertEquals(View.GONE, single.findViewById(R.id.fab_main).getVisibility());
        single.onBackPressed();
        // On this single-property home the back press neither finishes the screen nor starts
        // another.
        assertFalse(single.isFinishing());
        assertNull(shadowOf(app()).peekNextStartedActivity());

        // unlike there, then the wishlist is empty
        row(single, 0).findViewById(R.id.img_like).performClick();
        run(500);
        // The toolbar's up button goes to the profile screen, which must show an empty wishlist
        // after the unlike.
        shadowOf(single).clickMenuItem(android.R.id.home);
        Activity profile2 = open(single);
        assertTrue(profile2 instanceof profile_activity);
        settle(4500);
        tap(profile2, R.id.btn_wishlist);
        settle(500);
        assertEquals(0, ((GridView) profile2.findViewById(R.id.gridview)).getAdapter().getCount());

        // a like whose reply updates the given views
        TextView count = new TextView(profile2);
        ImageView icon = new ImageView(profile2);
        // Calls the like helper directly with views of its own. The server's reply must set the
        // count to "1" and select the icon, checking the path that updates the given views.
        imui.singleton().saveUpdProductLike(profile2, b, count, icon, true);
        settle(300);
        assertEquals("1", count.getText().toString());
        assertTrue("liked icon", icon.isSelected());
    }

    /** Slide data of a page: one slide per label. */
    static JSONObject slides(String... labels) throws Exception {
        // Each of image, desc, href and param gets one empty string per label, so the label count
        // alone sets the number of slides.
        JSONArray none = new JSONArray(Collections.nCopies(labels.length, ""));
        return new JSONObject().put("label", new JSONArray(Arrays.asList(labels))).put("image", none).put("desc", none)
                .put("href", none).put("param", none);
    }

    /** The slide count of each page fragment of the screen. */
    static String slideCounts(Activity screen) {
        FragmentManager fm = ((FragmentActivity) screen).getSupportFragmentManager();
        StringBuilder out = new StringBuilder();
        // Each page fragment's view is a ListView, so its count is that page's slide count. The
        // counts are joined with a trailing space, which the expected strings include.
        for (String tag : new String[]{"card0", "card1", "page1"}) out.append(((ListView) fm.findFragmentByTag(tag).getView()).getCount()).append(' ');
        return out.toString();
    }

    @Test
    public void slidePagesShowTheirOwnSlidesAlsoWhenRecreated() throws Exception {
        signup("bob@l6.org", "Bob", OWNER_PLAN);
        Activity home = logInAndSettle("bob@l6.org");
        // Pager page 1 has href "b", so its slides come from pcData "b": two slides.
        JSONObject pages = new JSONObject().put("pcArr", new JSONObject().put("label", new JSONArray(Arrays.asList("A", "B")))
                .put("href", new JSONArray(Arrays.asList("a", "b")))).put("pcData", new JSONObject().put("a", slides("x")).put("b", slides("x", "y")));
        FragmentManager fm = ((FragmentActivity) home).getSupportFragmentManager();
        // Adds three fragments under tags, built from 1 slide, 3 slides and pager page 1.
        // Fragments built from the same helper must each show their own data.
        fm.beginTransaction().add(android.R.id.content, SuperAwesomeCardFragment.newInstance(home, 0, slides("x")), "card0")
                .add(android.R.id.content, SuperAwesomeCardFragment.newInstance(home, 1, slides("x", "y", "z")), "card1")
                .add(android.R.id.content, new viewPagerAdapter(fm, pages, home).getItem(1), "page1").commitNow();
        // Expects 1, 3 and 2 slides, in tag order.
        assertEquals("1 3 2 ", slideCounts(home));
        // the system rebuilds the screen and its pages, as after a rotation
        assertEquals("1 3 2 ", slideCounts(screens.get(home).recreate().get()));
    }

    @Test
    public void stickyRowsPastTheFourteenthHaveTheirOwnHeaders() {
        // Fifteen rows are needed to reach position 14, the first row past the fourteenth.
        String[] rows = new String[15];
        Arrays.fill(rows, "");
        homestickyadaptor_bkp adapter = new homestickyadaptor_bkp(app(), rows, rows, rows, rows, rows);
        // The header id equals the position, so row 14 gets a header of its own.
        assertEquals(14, adapter.getHeaderId(14));
        // Building that header view must succeed and return a view.
        assertTrue(adapter.getHeaderView(14, null, new FrameLayout(app())) != null);
    }
}
