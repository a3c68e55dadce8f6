/*
 * Drives a seller's property upload against the backend. It starts on home's floating menu and its
 * choice dialog, then goes through the 360 video player, the panorama viewer and shooter, and the
 * upload form with its info, colour, location and photo screens. It ends with the background file
 * uploads and the listing they produce. Screens are driven by their ActivityControllers: over
 * starts the screen the app asked for on top, and back ends the top one before resuming the one
 * below, so each screen gets stack-like lifecycle calls. Files made with cacheFile are fed in with
 * pick, and what the backend stored is read back with api and fetch and compared byte for byte.
 * Address lookups are answered by GeocoderShadow from a static list that each such test sets
 * first.
 */
package co.tordator.tvcandroid;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePickerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.VR.SimpleVrPanoramaActivity;
import co.tordator.tvcandroid.VR.SimpleVrVideoActivity;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.activities.home_activity;
import co.tordator.tvcandroid.activities.upload_property_activity;
import co.tordator.tvcandroid.dmd.ShooterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: a seller uploads a property from home's floating menu through the upload form and its sub-screens. */
public class UploadTest extends AppTestBase {
    private static int accounts;

    /** A seller account made elsewhere with the given plan, logged in through the app's login screen; home. */
    private static ActivityController<?> logInSeller(String plan) {
        String email = "seller" + (++accounts) + "@example.org";
        signup(email, "Sam", plan);
        Activity home = logIn(email);
        // Half a second of main loop lets home finish its start-up work before its controller is
        // returned.
        run(500);
        return screens.get(home);
    }

    /** Starts the screen the app asked for over the one shown (which the host then pauses). */
    private static ActivityController<?> over(ActivityController<?> below) {
        ActivityController<?> screen = startNextOver(below);
        // Gives the new screen's posted start-up work time to run before the caller inspects it.
        run(200);
        return screen;
    }

    /** Runs the main loop one message at a time until the app starts a screen. */
    private static void untilStarted() throws Exception {
        // A wall-clock limit of 10 s, since the loop may be waiting on replies from background
        // network threads.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(app()).peekNextStartedActivity() == null) {
            assertTrue("timed out waiting for a screen", System.currentTimeMillis() < end);
            // When the loop is idle the thread sleeps briefly so background threads can post their
            // replies. Otherwise exactly one task runs, so the loop stops right after the task
            // that asks for a screen and leaves the later tasks queued.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Leaves the top screen (with back unless it closed itself) and resumes the one below. */
    private static void back(ActivityController<?> top, ActivityController<?> below) {
        // A screen that closed itself, as after a save, must not get a second back press.
        if (!top.get().isFinishing()) top.get().onBackPressed();
        // The top screen's lifecycle ends before the one below resumes, in the order a real stack
        // would use.
        top.pause().stop().destroy();
        below.resume();
        run(200);
    }

    private static File video() {
        // Its bytes are later compared with what the backend serves, so only their identity
        // matters, not their content.
        return cacheFile("tour.mp4", "not really a video".getBytes(StandardCharsets.UTF_8));
    }

    /** The texts of the dialog shown last. */
    private static String dialog() {
        // A short run lets a dialog that was just requested be shown before it is read.
        run(100);
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        // Starting at the decor view collects the title, message and buttons alike.
        collect(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // Every TextView adds its text and a bar, empty ones included. An alert with title "Alert"
        // and message "Location is required!" therefore reads "Alert|Location is required!|"
        // followed by bars for its other views.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        // Children are visited depth first in child order, so the texts come out in the order the
        // views are nested.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static String toast() {
        // Lets a toast posted by the last click appear before the latest toast's text is read.
        run(100);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String menuTitle(Activity screen, int id) {
        // Reads the title the screen put on its own options menu, such as "NEXT" for the choose
        // item.
        return String.valueOf(shadowOf(screen).getOptionsMenu().findItem(id).getTitle());
    }

    /** Picks a place on the location screen through the place picker stand-in. */
    private static void pickPlace(Activity location) {
        tap(location, R.id.relative_find_location);
        // Both the for-result record and the plain start are taken, which empties both queues and
        // lets the started component be checked.
        ShadowActivity.IntentForResult asked = shadowOf(location).getNextStartedActivityForResult();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(PlacePickerActivity.class.getName(), started.getComponent().getClassName());
        // The chosen place, at 47.61,-122.33, is later read back from the backend as the item's
        // latitude and longitude.
        Intent given = new Intent(started).putExtra(Place.EXTRA_NAME, "Lake")
                .putExtra(Place.EXTRA_LATITUDE, 47.61).putExtra(Place.EXTRA_LONGITUDE, -122.33);
        // The picker activity runs with that intent, and its result code and data are handed to
        // the location screen as its activity result.
        Activity picker = Robolectric.buildActivity(PlacePickerActivity.class, given).setup().get();
        shadowOf(location).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Gives the location screen time to run its address lookup and show the result or an
        // error.
        run(200);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity screen, int id) {
        // A tick counts as checked only when its drawable was created from R.drawable.check.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.check;
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps each byte to exactly one char, so two such strings are equal only
            // when their bytes are.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    private static String bytes(File f) throws Exception {
        // Uses the same charset as fetch, so a local file and a download compare byte for byte.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void homeMenuLeadsToTheForm() throws Exception {
        // the platform never grants these system-only permissions to an app
        shadowOf(app()).denyPermissions(Manifest.permission.CAPTURE_VIDEO_OUTPUT, Manifest.permission.CAPTURE_SECURE_VIDEO_OUTPUT);
        ActivityController<?> homeCtl = logInSeller("3");
        Activity home = homeCtl.get();
        FloatingActionsMenu fab = home.findViewById(R.id.fab_main);
        // With plan "3" the menu opens; visitorsCannotOpenTheMenu shows plan "1" refused.
        tap(home, R.id.fab_expand_menu_button);
        assertTrue(fab.isExpanded());

        tap(home, R.id.fab_uploadphoto);
        Dialog choices = ShadowDialog.getLatestDialog();
        // The external choice gives only the toast, then the dialog closes and the floating menu
        // folds.
        assertTrue(choices.findViewById(R.id.txt_external).performClick());
        assertEquals("Comming soon", toast());
        assertFalse(choices.isShowing());
        assertFalse(fab.isExpanded());

        // 360 video: picked, shown with NEXT, then home opens the form
        tap(home, R.id.fab_uploadphoto);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_vid).performClick());
        File vid = video();
        // pick answers home's file request with the video, and home then starts the 360 player.
        pick(home, vid);
        ActivityController<?> player = over(homeCtl);
        assertTrue(player.get() instanceof SimpleVrVideoActivity);
        assertEquals("NEXT", menuTitle(player.get(), R.id.action_choose));
        // NEXT ends the player and sends control back to home, which opens the form with the video
        // path already set.
        assertTrue(shadowOf(player.get()).clickMenuItem(R.id.action_choose));
        back(player, homeCtl);
        ActivityController<?> form = over(homeCtl);
        assertTrue(form.get() instanceof upload_property_activity);
        // The form holds the picked path and shows the video row as selected.
        assertEquals(vid.getPath(), upload_property_activity.getCustom360VideoFilePath(form.get()));
        assertTrue(form.get().findViewById(R.id.img_toggle_vid).isSelected());
        back(form, homeCtl);

        // camera: the panorama shooter, whose stitched panorama goes to the form
        tap(home, R.id.fab_camera);
        ActivityController<?> shooter = over(homeCtl);
        assertTrue(shooter.get() instanceof ShooterActivity);
        // The shooter itself starts the form with a stitched panorama whose file name contains
        // dmd_pano_90_, and the panorama row is ticked.
        form = over(shooter);
        assertTrue(form.get() instanceof upload_property_activity);
        String pano = upload_property_activity.getCustomPanoFilePath(form.get());
        assertTrue(pano, new File(pano).isFile() && pano.contains("dmd_pano_90_"));
        assertTrue(form.get().findViewById(R.id.panorama_check).isSelected());
        back(form, homeCtl);
        // with a panorama already shot, the camera goes straight to the form
        tap(home, R.id.fab_camera);
        assertTrue(over(homeCtl).get() instanceof upload_property_activity);
    }

    @Test
    @Config(shadows = GeocoderShadow.class)
    public void uploadsTheFormWithItsFiles() throws Exception {
        // This is the one address GeocoderShadow returns for the lookups below; the location text
        // and the stored address are built from it.
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "12 Lakeside Road");
        address.setLocality("Seattle");
        address.setPostalCode("98101");
        GeocoderShadow.addresses = List.of(address);
        ActivityController<?> homeCtl = logInSeller("2");
        Activity home = homeCtl.get();
        tap(home, R.id.fab_expand_menu_button);
        tap(home, R.id.fab_uploadphoto);
        // The panorama tour choice opens the picked jpeg in the panorama viewer, where NEXT leads
        // on to the form.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_pano_tour).performClick());
        File pano = cacheFile("pano.jpg", jpeg(8, 4));
        pick(home, pano);
        ActivityController<?> viewer = over(homeCtl);
        assertTrue(viewer.get() instanceof SimpleVrPanoramaActivity);
        assertEquals("NEXT", menuTitle(viewer.get(), R.id.action_choose));
        assertTrue(shadowOf(viewer.get()).clickMenuItem(R.id.action_choose));
        ActivityController<?> formCtl = over(viewer);
        Activity form = formCtl.get();
        assertTrue(form instanceof upload_property_activity);
        type(form, R.id.edit_title, "Lake house");
        type(form, R.id.edit_desc, "Two floors by the lake");
        type(form, R.id.edit_price, "2500");
        form.findViewById(R.id.radio_rent).performClick(); // no listener of its own: the form reads it on save
        ((Spinner) form.findViewById(R.id.spinner_upload)).setSelection(4); // "Coming Soon"

        tap(form, R.id.relative_video);
        ActivityController<?> player = over(formCtl);
        File vid = video();
        // This time the video is picked on the player opened from the form, not from home.
        pick(player.get(), vid);
        back(player, formCtl);

        tap(form, R.id.relative_info);
        ActivityController<?> infoCtl = over(formCtl);
        // The spinner positions set next come back from the backend as labels: beds 3 as "3 Beds",
        // bath 2 as "1.5 Bath", lot 1 as "2,000+ sqft" and hoa 5 as "$500/month".
        Activity info = infoCtl.get();
        ((Spinner) info.findViewById(R.id.spinner_beds)).setSelection(3);
        ((Spinner) info.findViewById(R.id.spinner_bath)).setSelection(2);
        ((Spinner) info.findViewById(R.id.spinner_lot)).setSelection(1);
        ((Spinner) info.findViewById(R.id.spinner_hoa)).setSelection(5);
        // The colour tick starts off and must turn on once colours have been chosen on the list
        // screen.
        assertFalse(checked(info, R.id.img_toggle_color));
        tap(info, R.id.relative_color);
        ActivityController<?> colors = over(infoCtl);
        ListView list = colors.get().findViewById(R.id.jobFeedlist);
        assertTrue(list.getChildAt(1).findViewById(R.id.checkbox).performClick()); // Tan
        assertTrue(list.getChildAt(3).findViewById(R.id.checkbox).performClick()); // Black
        back(colors, infoCtl);
        assertTrue(checked(info, R.id.img_toggle_color));
        type(info, R.id.edit_feet, "1800");
        type(info, R.id.edit_built_year, "1999");
        // Save closes the info screen by itself, so the back that follows skips the back press.
        tap(info, R.id.btn_save_additional);
        assertTrue(info.isFinishing());
        back(infoCtl, formCtl);

        tap(form, R.id.relative_location);
        ActivityController<?> locCtl = over(formCtl);
        pickPlace(locCtl.get());
        // The text shows the geocoded address line, shortened as shown, then the locality.
        assertEquals("12 Lakeside Ro, Seattle", ((TextView) locCtl.get().findViewById(R.id.txt_location)).getText().toString());
        // The apartment and street numbers end up on the backend as "Address: 4B, 12, Seattle".
        type(locCtl.get(), R.id.edit_appt_no, "4B");
        type(locCtl.get(), R.id.edit_street_no, "12");
        tap(locCtl.get(), R.id.btn_save);
        back(locCtl, formCtl);

        tap(form, R.id.relative_photo);
        ActivityController<?> photos = over(formCtl);
        File photo = cacheFile("front.jpg", jpeg(8, 4));
        pick(photos.get(), photo);
        assertTrue(((ImageView) photos.get().findViewById(R.id.img_photo)).getDrawable() != null);
        back(photos, formCtl);
        // Each sub-screen visited, along with the panorama and the video, leaves its tick selected
        // on the form.
        for (int tick : new int[]{R.id.img_toggle_info, R.id.img_toggle_location, R.id.img_toggle_photo, R.id.panorama_check, R.id.img_toggle_vid})
            assertTrue(form.findViewById(tick).isSelected());

        assertTrue(shadowOf(form).clickMenuItem(R.id.action_save));
        // Save sends the item and then asks for home; untilStarted stops at that request, before
        // the rest of the queued work runs.
        untilStarted();
        ActivityController<?> mine = over(formCtl);
        assertEquals("Item uploaded, files are being uploaded in background", toast());
        assertEquals("1", ((home_activity) mine.get()).hrefParams);
        // the uploads run on, answered on the main loop (its clock held, so home's own reload comes after)
        long end = System.currentTimeMillis() + 10000;
        // The form's stored video path empties when the last file upload ends, so the loop waits
        // on it. Each pass runs what is due and sleeps so the network threads can answer.
        while (!upload_property_activity.getCustom360VideoFilePath(mine.get()).isEmpty()) {
            assertTrue("uploads to end", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        StringBuilder shown = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) collect(d.getWindow().getDecorView(), shown.append('\n'));
        // The three success dialogs must appear together and in this order: image, panorama, 360
        // video.
        assertTrue(shown.toString(), shown.toString().contains("\nImage|Image uploaded successfully|||OK|"
                + "\nPanorama|Panorama uploaded successfully|||OK|\n360 Video|360 video uploaded successfully|||OK|"));
        // After the uploads the form's stored category, location flag and image path are emptied.
        assertEquals("", upload_property_activity.singleton().getField(mine.get(), "category_id"));
        assertEquals("", upload_property_activity.getLogicalField(mine.get(), "is_added_location"));
        assertEquals("", upload_property_activity.getCustomImageFilePath(mine.get()));

        // my properties, reloaded, list it with its panorama and video; its detail links the files
        run(2500);
        Activity listing = mine.get();
        // The price 2500 is shown as "$2,500", and the rent choice is shown as "For Rent".
        assertTrue(texts(listing), texts(listing).contains("Lake house\n$2,500\nFor Rent"));
        assertEquals("download", listing.findViewById(R.id.pro_img).getTag());
        tap(listing, R.id.more_img);
        // The more dialog shows its video entry because the item has a video.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.txt_vid).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        tap(listing, R.id.img_street);
        ActivityController<?> detailCtl = over(mine);
        runUntil("the detail", () -> detailCtl.get().findViewById(R.id.img_pano) != null);
        Activity detail = detailCtl.get();
        assertTrue(texts(detail), texts(detail).contains("Coming Soon"));
        // The detail keeps the panorama and video links as view tags, and both serve the same
        // bytes as the picked files.
        assertEquals(bytes(pano), fetch((String) detail.findViewById(R.id.img_pano).getTag()));
        assertEquals(bytes(vid), fetch((String) detail.findViewById(R.id.img_view).getTag()));

        // what the backend received with the item
        String id = ((super_activity) detail).hrefParams.replaceAll("product_id=([0-9]+).*", "$1");
        JSONObject got = new JSONObject(api("rest/rest_products/productDetail", null, "product_id", id)).getJSONObject("response");
        assertEquals("Coming Soon", got.getString("category_id_lbl"));
        assertEquals("For Rent", got.getString("main_category_id_lbl"));
        assertEquals("Two floors by the lake", got.getString("product_short_description"));
        assertEquals("47.61,-122.33", got.getString("latitude") + "," + got.getString("longitude"));
        String attrs = "";
        // Titles and descriptions are paired by index into lines such as "Square Feet: 1800", so
        // the checks below can look for each pair in one string.
        for (int i = 0; i < got.getJSONArray("sDescA").length(); i++)
            attrs += got.getJSONArray("sTitleA").getString(i) + ": " + got.getJSONArray("sDescA").getString(i) + "\n";
        for (String v : new String[]{"Beds: 3 Beds", "Baths: 1.5 Bath", "Square Feet: 1800", "Year Built: 1999",
                "Lot Size: 2,000+ sqft", "Max HOA: $500/month", "Color: Tan, Black", "Address: 4B, 12, Seattle"})
            assertTrue(attrs, attrs.contains(v));
        // The stored image link serves exactly the photo that was picked.
        assertEquals(bytes(photo), fetch(got.getString("img")));
        assertTrue(got.getString("pano").contains("/pano/"));
    }

    @Test
    public void visitorsCannotOpenTheMenu() throws Exception {
        // Plan "1" leaves the floating menu shut and unclickable, and a dialog is shown instead.
        Activity home = logInSeller("1").get();
        FloatingActionsMenu fab = home.findViewById(R.id.fab_main);
        tap(home, R.id.fab_expand_menu_button);
        assertFalse(fab.isExpanded());
        assertFalse(fab.isClickable());
        // Runs of bars left by empty text views are collapsed and a leading bar is dropped, so
        // only the dialog's texts and separators remain.
        assertEquals("Oops!|You need an Agent or Owner account to upload tour|OK|", dialog().replaceAll("\\|+", "|").replaceAll("^\\|", ""));
    }

    @Test
    @Config(shadows = GeocoderShadow.class)
    public void formChecksThenAFailedFileUploadLetsTheRestGoOn() throws Exception {
        GeocoderShadow.addresses = List.of();
        ActivityController<?> homeCtl = logInSeller("3");
        tap(homeCtl.get(), R.id.fab_expand_menu_button);
        tap(homeCtl.get(), R.id.fab_camera);
        // The camera opens the shooter, which opens the form, so the form sits two screens above
        // home.
        ActivityController<?> formCtl = over(over(homeCtl));
        Activity form = formCtl.get();
        // Saving checks in this order: title, description, price, image, location, additional
        // info. Only the first missing field is reported, so each fix uncovers the next one.
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals("Title should not be empty!", toast());
        type(form, R.id.edit_title, "Barn");
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals("Description should not be empty!", toast());
        type(form, R.id.edit_desc, "Old barn");
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals("Price should not be empty!", toast());
        // A single space gets past the form's price check but is refused later by the backend.
        type(form, R.id.edit_price, " ");
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals("Image is required!", toast());
        tap(form, R.id.relative_photo);
        ActivityController<?> photos = over(formCtl);
        File photo = cacheFile("barn.jpg", jpeg(8, 4));
        pick(photos.get(), photo);
        back(photos, formCtl);
        shadowOf(form).clickMenuItem(R.id.action_save);
        // A missing location is reported in an alert dialog, not a toast like the earlier checks.
        assertTrue(dialog(), dialog().contains("Alert|Location is required!"));

        tap(form, R.id.relative_location);
        ActivityController<?> locCtl = over(formCtl);
        Activity location = locCtl.get();
        // The location screen checks the street number first and the picked place second.
        tap(location, R.id.btn_save);
        assertEquals("Street/Block No field should not be empty!", toast());
        type(location, R.id.edit_street_no, "7");
        tap(location, R.id.btn_save);
        assertEquals("Please specify location", toast());
        pickPlace(location);
        // With the geocoder list empty, picking a place gives an error dialog and sets no
        // location.
        assertTrue(dialog(), dialog().contains("Error|Adderess not found"));
        Address address = new Address(Locale.US);
        // An address with only a locality makes the location text that locality alone.
        address.setLocality("Tacoma");
        GeocoderShadow.addresses = List.of(address);
        pickPlace(location);
        assertEquals("Tacoma", ((TextView) location.findViewById(R.id.txt_location)).getText().toString());
        type(location, R.id.edit_street_no, "7");
        tap(location, R.id.btn_save);
        back(locCtl, formCtl);
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertTrue(dialog(), dialog().contains("Alert|Additional Information field is required!"));

        tap(form, R.id.relative_info);
        ActivityController<?> infoCtl = over(formCtl);
        Activity info = infoCtl.get();
        // The info screen needs square feet and then year built before it saves.
        tap(info, R.id.btn_save_additional);
        assertEquals("Square Feet shouldn't empty!", toast());
        type(info, R.id.edit_feet, "900");
        tap(info, R.id.btn_save_additional);
        assertEquals("Year Built shouldn't empty!", toast());
        type(info, R.id.edit_built_year, "1950");
        tap(info, R.id.btn_save_additional);
        back(infoCtl, formCtl);

        // the backend's own check (a blank price) comes back as a toast; the form stays
        shadowOf(form).clickMenuItem(R.id.action_save);
        waitForToast("product_discounted_price is required");
        // The refused save starts no screen, so the form stays open.
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());

        // the 360 video is gone before it is sent: its upload fails after the photo and the shot panorama
        type(form, R.id.edit_price, "900");
        tap(form, R.id.relative_video);
        ActivityController<?> player = over(formCtl);
        File vid = video();
        pick(player.get(), vid);
        back(player, formCtl);
        // The file is deleted after the form has stored its path, so only the video upload fails
        // while the item and the other files go through.
        assertTrue(vid.delete());
        shadowOf(form).clickMenuItem(R.id.action_save);
        untilStarted();
        ActivityController<?> mine = over(formCtl);
        runUntil("the form to be cleared", () -> upload_property_activity.getCustom360VideoFilePath(mine.get()).isEmpty());
        StringBuilder shown = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) collect(d.getWindow().getDecorView(), shown.append('\n'));
        // (?s) lets the pattern span the dialog lines: the image and panorama successes, then the
        // video error that carries FileNotFoundException.
        assertTrue(shown.toString(), shown.toString().matches("(?s).*\nImage\\|Image uploaded successfully\\|[^\n]*"
                + "\nPanorama\\|Panorama uploaded successfully\\|[^\n]*\n360 Video upload error\\|im_upload java.io.FileNotFoundException.*"));
        String customer = session.singleton(mine.get()).userdata("customer_id");
        JSONObject rows = new JSONObject(api("rest/rest_products/productListing", null, "mp_seller_piped", customer))
                .getJSONObject("response").getJSONObject("pr");
        // The backend still lists the item, with only its image and panorama links; the video part
        // is empty.
        assertEquals("[\"Barn\"]", rows.getJSONArray("label").toString());
        String image = rows.getJSONArray("image").getString(0);
        // The panorama link points at the backend's files path under dmd_pano_90, and the video
        // value is empty because that upload failed.
        assertTrue(image, image.matches("img=http://[^&]+_barn.jpg&pano=http://127.0.0.1:[0-9]+/files/[0-9]+/dmd_pano_90/dmd_pano_90_[0-9]+.jpg&video=&"));
    }

    @Test
    @Config(shadows = GeocoderShadow.class)
    public void formScreensKeepWhatTheUserChose() throws Exception {
        GeocoderShadow.addresses = List.of();
        ActivityController<?> homeCtl = logInSeller("3");
        tap(homeCtl.get(), R.id.fab_expand_menu_button);
        tap(homeCtl.get(), R.id.fab_camera);
        ActivityController<?> formCtl = over(over(homeCtl));
        // the category picked comes back when the form is opened again
        ((Spinner) formCtl.get().findViewById(R.id.spinner_upload)).setSelection(4);
        // The camera now goes straight to the form, and reopening it must bring back position 4.
        back(formCtl, homeCtl);
        tap(homeCtl.get(), R.id.fab_camera);
        formCtl = over(homeCtl);
        Activity form = formCtl.get();
        assertEquals(4, ((Spinner) form.findViewById(R.id.spinner_upload)).getSelectedItemPosition());

        // stored keys the lists no longer hold leave the spinners as they are
        for (String f : new String[]{"p_fast_int_id_1", "pss77_diamond_shape_id", "pss79_diamond_shape_id", "pss81_diamond_shape_id"})
            upload_property_activity.singleton().setField(form, f, "999");
        tap(form, R.id.relative_info);
        ActivityController<?> infoCtl = over(formCtl);
        Activity info = infoCtl.get();
        Spinner beds = info.findViewById(R.id.spinner_beds);
        assertEquals(0, beds.getSelectedItemPosition());
        // what is typed or chosen stays over a visit to a check-box list
        beds.setSelection(3);
        type(info, R.id.edit_feet, "900");
        type(info, R.id.edit_built_year, "1950");
        tap(info, R.id.relative_color);
        // The colour list is opened and left at once; the typed values and the beds choice must
        // survive the round trip.
        back(over(infoCtl), infoCtl);
        assertEquals("900 1950 3", text(info, R.id.edit_feet) + " " + text(info, R.id.edit_built_year) + " " + beds.getSelectedItemPosition());
        tap(info, R.id.btn_save_additional);
        back(infoCtl, formCtl);
        // opened again: the saved values, then the changes made over them
        tap(form, R.id.relative_info);
        infoCtl = over(formCtl);
        info = infoCtl.get();
        beds = info.findViewById(R.id.spinner_beds);
        // Reopened, the screen shows the saved 900 square feet and beds 3.
        assertEquals("900 3", text(info, R.id.edit_feet) + " " + beds.getSelectedItemPosition());
        beds.setSelection(5);
        type(info, R.id.edit_feet, "1000");
        tap(info, R.id.relative_color);
        back(over(infoCtl), infoCtl);
        // Changes made over the saved values also survive another visit to the colour list.
        assertEquals("1000 5", text(info, R.id.edit_feet) + " " + beds.getSelectedItemPosition());

        // the numbers typed before picking the place are still there when the picker returns
        back(infoCtl, formCtl);
        tap(form, R.id.relative_location);
        ActivityController<?> locCtl = over(formCtl);
        type(locCtl.get(), R.id.edit_appt_no, "4B");
        type(locCtl.get(), R.id.edit_street_no, "7");
        // Pausing imitates the host pausing the location screen while the picker is on top.
        // Resuming afterwards checks that the typed numbers are still there.
        locCtl.pause();
        pickPlace(locCtl.get());
        locCtl.resume();
        assertEquals("4B 7", text(locCtl.get(), R.id.edit_appt_no) + " " + text(locCtl.get(), R.id.edit_street_no));
    }
}
