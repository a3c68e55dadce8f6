/*
 * Tests the property detail screen, sharing a row's picture and deleting one's own property from
 * the home list, running the app against a backend that is restarted empty before each test. Each
 * test seeds properties and files through the backend as another account, logs in a second account
 * through the login screen, and works on the home list's rows. Row, list, open, settle, back and
 * logInAndSettle come from ListingTest. Screens the app asks for are read back as intents and
 * checked by class and extras, not started.
 */
package co.tordator.tvcandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import co.tordator.tvcandroid.VR.SimpleVrPanoramaActivity;
import co.tordator.tvcandroid.VR.SimpleVrVideoActivity;
import co.tordator.tvcandroid.activities.intrested_activity;
import co.tordator.tvcandroid.activities.list_item_detail_activity;
import co.tordator.tvcandroid.activities.street_view_panorama_activity;
import se.emilsjolander.stickylistheaders.WrapperView;

import static co.tordator.tvcandroid.ListingTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 a property's detail, J16 share a property's image, J18 delete my property. */
public class DetailTest extends AppTestBase {

    /**
     * Stopping and starting the backend empties its accounts and properties, and startBackend
     * points the app's base URLs at the new port.
     */
    @Before
    public void freshBackend() {
        backendServer.stop();
        startBackend();
    }

    /**
     * Takes the intent the app last started and removes it, so each call sees only the one started
     * since the previous call.
     */
    static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Taps a home row's picture and returns the detail screen once its content is shown. */
    static Activity detail(Activity home, int position) throws Exception {
        row(home, position).findViewById(R.id.img_street).performClick();
        Activity detail = open(home);
        // The picture tap must open the detail screen; a second of main loop then lets its content
        // arrive.
        assertTrue(detail instanceof list_item_detail_activity);
        settle(1000);
        return detail;
    }

    /**
     * After setSelection(0) this is the picture row, which holds the panorama, video and street
     * view buttons.
     */
    static View top(Activity detail) {
        return ((ListView) detail.findViewById(R.id.jobFeedlist)).getChildAt(0);
    }

    @Test
    public void detailShowsFieldsAndOpensMedia() throws Exception {
        String ann = signup("ann@d1.org", "Ann", OWNER_PLAN);
        // The extra pair overrides nothing in the defaults; it sets the field that the detail
        // screen shows as Year Built, checked as 1999 below.
        String a = property(ann, "Flat A", "product_side_stone80_size", "1999");
        uploadPropertyFile(ann, a, "pano", "p.png", png(8, 8));
        // Three bytes are enough because only the file's URL is checked, never its content.
        uploadPropertyFile(ann, a, "video_360", "v.mp4", new byte[]{1, 2, 3});
        signup("bob@d1.org", "Bob", OWNER_PLAN);
        Activity home = logInAndSettle("bob@d1.org");
        Activity detail = detail(home, 0);
        String shown = texts(detail);
        // $250,000, Buy and Flat A desc come from property()'s default price, status and
        // description, and By Owner from the seller being on the Owner plan.
        for (String s : new String[]{"Buy", "$250,000", "By Owner", "Flat A desc"}) assertTrue(s + " in " + shown, shown.contains(s));
        ListView rows = detail.findViewById(R.id.jobFeedlist);
        // picture, description, then a row for each of Beds, Baths, Year Built and Address
        assertEquals(6, rows.getAdapter().getCount());
        // A ListView only has child views for visible rows, so the list is scrolled to its end and
        // given time to lay out before texts reads the lower rows.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        run(200);
        shown = texts(detail);
        for (String s : new String[]{"Baths", "2 Bath", "Year Built", "1999", "Address", "12 Park Road"}) assertTrue(s + " in " + shown, shown.contains(s));

        rows.setSelection(0);
        run(200);
        top(detail).findViewById(R.id.img_pano).performClick();
        Intent pano = started();
        assertEquals(SimpleVrPanoramaActivity.class.getName(), pano.getComponent().getClassName());
        assertTrue(pano.getStringExtra("hrefParams").contains("/files/" + a + "/pano/"));
        top(detail).findViewById(R.id.img_view).performClick();
        Intent video = started();
        assertEquals(SimpleVrVideoActivity.class.getName(), video.getComponent().getClassName());
        // The backend takes a free port on each start, so the URL is matched with any port number.
        assertTrue(video.getStringExtra("hrefParams").matches("is_hide_button=1&video_360_file_url=http://127.0.0.1:\\d+/files/" + a + "/video_360/.*"));
        top(detail).findViewById(R.id.img_street_view).performClick();
        Intent street = started();
        assertEquals(street_view_panorama_activity.class.getName(), street.getComponent().getClassName());
        // The coordinates are property()'s defaults, 40.0 and -89.0.
        assertEquals("lat=40.0&long=-89.0", street.getStringExtra("hrefParams"));
        shadowOf(detail).clickMenuItem(R.id.action_intrested);
        Intent interested = started();
        assertEquals(intrested_activity.class.getName(), interested.getComponent().getClassName());
        // The interested screen gets the detail screen's product_price_id as its parameters.
        assertEquals(((list_item_detail_activity) detail).product_price_id, interested.getStringExtra("hrefParams"));
    }

    @Test
    public void detailWithoutMediaOrGoneProperty() throws Exception {
        String ann = signup("ann@d2.org", "Ann", OWNER_PLAN);
        String a = property(ann, "Flat A");
        property(ann, "Flat B");
        signup("bob@d2.org", "Bob", OWNER_PLAN);
        Activity home = logInAndSettle("bob@d2.org");
        Activity detail = detail(home, 0);
        top(detail).findViewById(R.id.img_pano).performClick();
        // A property with no pano or video_360 files shows a toast and starts no screen.
        assertEquals("Panorama view not available", ShadowToast.getTextOfLatestToast());
        top(detail).findViewById(R.id.img_view).performClick();
        assertEquals("360 video not available", ShadowToast.getTextOfLatestToast());
        detail.finish();
        back(detail, home);

        // The home list was loaded before this delete, so row 1 still offers the property, whose
        // detail request now finds nothing.
        api("seller/rest/rest_products/deleteProductData", ann, "product_id", a);
        Activity gone = detail(home, 1);
        assertEquals("Property not found", ShadowToast.getTextOfLatestToast());
        // Nothing of the deleted property is shown: the detail list has no rows.
        assertEquals(0, ((ListView) gone.findViewById(R.id.jobFeedlist)).getChildCount());
    }

    @Test
    public void shareRowImage() throws Exception {
        String ann = signup("ann@d3.org", "Ann", OWNER_PLAN);
        uploadPropertyFile(ann, property(ann, "Flat A"), "img", "a.png", png(8, 8));
        signup("bob@d3.org", "Bob", OWNER_PLAN);
        Activity home = logInAndSettle("bob@d3.org");
        View row = row(home, 0);
        // Sharing uses the picture shown in the row, so the test waits until it has loaded as a
        // bitmap.
        runUntil("picture loaded", () -> ((android.widget.ImageView) row.findViewById(R.id.img_street)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);

        row.findViewById(R.id.img_twitter).performClick();
        // The app starts a chooser; the send intent it wraps is its EXTRA_INTENT.
        Intent tweet = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        // The tweet text is the property's name, a space and the image's URL under its product id.
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).matches("Flat A http://127.0.0.1:\\d+/files/\\d+/img/.*a\\.png"));

        // the device's gallery keeps the shared picture
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The test expects the app's new gallery entry to get id 1 under the external images URI;
        // a stream registered there catches what the app writes.
        shadowOf(home.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        row.findViewById(R.id.img_insta).performClick();
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Some bytes were written, so the picture was saved to the gallery before being shared.
        assertTrue(gallery.size() > 0);
    }

    @Test
    public void deleteMyPropertyFromMoreDialog() throws Exception {
        property(signup("ann@d4.org", "Ann", OWNER_PLAN), "Flat A");
        // Bob's own listings, uploaded from his phone before this session
        String bob = signup("bob@d4.org", "Bob", OWNER_PLAN);
        property(bob, "Bob Loft");
        property(bob, "Bob Studio");
        Activity home = logInAndSettle("bob@d4.org");
        // The list holds Ann's flat and Bob's two listings.
        assertEquals(3, list(home).getAdapter().getCount());

        ((WrapperView) row(home, 2)).getHeader().findViewById(R.id.more_img).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        // Row 2's dialog offers street view but not Delete, while row 1's shows Delete.
        assertEquals(View.GONE, more.findViewById(R.id.txt_delete).getVisibility());
        assertEquals(View.VISIBLE, more.findViewById(R.id.txt_street).getVisibility());
        // Dismissing it means the next getLatestDialog returns the dialog that row 1 opens.
        more.dismiss();

        ((WrapperView) row(home, 1)).getHeader().findViewById(R.id.more_img).performClick();
        more = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, more.findViewById(R.id.txt_delete).getVisibility());
        more.findViewById(R.id.txt_delete).performClick();
        waitForToast("Property deleted successfully");
        // Waits for the list to reload after the backend has confirmed the delete.
        settle(1000);
        assertEquals(1, list(home).getAdapter().getCount());
        assertTrue(texts(home).contains("Bob Studio"));
        assertFalse(texts(home).contains("Flat A"));
    }
}
