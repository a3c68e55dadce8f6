/*
 * Drives the app's panorama, 360-video, DMD-viewer, street-view and camera-capture screens under
 * Robolectric, starting from a logged-in home screen. Each test sets up users and properties
 * through the base-class helpers, taps a control, and then takes the screen the app asked for with
 * open(). Asynchronous results are awaited with runUntil on the bitmap width a panorama shows or
 * the URI a video plays. Two shadows change platform calls for single tests: Decoder watches where
 * files are decoded, and Gpu answers GL integer queries. surfaceUp calls the DMD viewer's GL
 * renderer by hand, after the viewer has been opened.
 */
package co.tordator.tvcandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import javax.microedition.khronos.opengles.GL10;

import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.VR.SimpleVrPanoramaActivity;
import co.tordator.tvcandroid.VR.SimpleVrVideoActivity;
import co.tordator.tvcandroid.activities.download_pano;
import co.tordator.tvcandroid.activities.street_view_panorama_activity;
import co.tordator.tvcandroid.activities.upload_property_activity;
import co.tordator.tvcandroid.dmd.ShooterActivity;
import co.tordator.tvcandroid.dmd_viewer.viewer_activity;
import se.emilsjolander.stickylistheaders.WrapperView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28 panorama viewer, J19 360 video, J29 DMD panorama, J20 street view, panorama capture. */
public class ViewerTest extends AppTestBase {

    /** Robolectric's decoding, noting whether a picture file was decoded on the app's main thread. */
    @Implements(BitmapFactory.class)
    public static class Decoder extends ShadowBitmapFactory {
        /**
         * Static, so it outlives a test; the test clears it right before the tap it checks, or a
         * decode made while logging in would count too.
         */
        static boolean onMain;

        @Implementation
        protected static Bitmap decodeStream(InputStream in) {
            // Uses |= so a single main-thread file decode keeps the flag true; streams that are
            // not FileInputStream never set it, and a thread without a looper gets null from
            // myLooper, which never equals the main looper.
            onMain |= in instanceof FileInputStream && Looper.myLooper() == Looper.getMainLooper();
            // Hands over to Robolectric's own decoding, so the bitmap, and the width that shown()
            // later reads, come out as without this shadow.
            return ShadowBitmapFactory.decodeStream(in);
        }
    }

    @Test
    @Config(shadows = Decoder.class)
    public void listingPanoramaIsDownloadedOnceAndShown() throws Exception {
        String owner = signup("pano-owner@x.com", "Ann");
        String url = uploadPropertyFile(owner, property(owner, "Sea house"), "pano", "room.jpg", jpeg(400, 200));
        signup("pano-buyer@x.com", "Ann");
        Activity home = logInAndRun("pano-buyer@x.com");
        Decoder.onMain = false;
        tap(home, R.id.pro_img);
        SimpleVrPanoramaActivity pano = (SimpleVrPanoramaActivity) open();
        // shown() returns 0 until a BitmapDrawable is set, so this polls until the 400-wide upload
        // is on screen.
        runUntil("pano shown", () -> shown(pano) == 400);
        assertFalse("pano decoded off the main thread", Decoder.onMain);
        // (?s) lets .* cross line breaks, so the text after the last slash up to the closing quote
        // is kept: for …"/a/b/room.jpg"… the file name is room.jpg.
        File saved = new File(app().getExternalFilesDir(null), url.replaceAll("(?s).*/([^/\"]*)\".*", "$1"));
        assertTrue(saved.isFile());
        // The buyer views someone else's listing, so the choose action must not be offered.
        assertFalse("CHOOSE hidden", item(pano, R.id.action_choose).isVisible());

        // opened again it shows the saved file, not a new download
        Files.write(saved.toPath(), jpeg(600, 300));
        tap(home, R.id.pro_img);
        SimpleVrPanoramaActivity again = (SimpleVrPanoramaActivity) open();
        // A width of 600 can only come from the overwritten file; a new download would show the
        // uploaded 400-wide picture again.
        runUntil("saved pano shown", () -> shown(again) == 600);
    }

    @Test
    public void pickedPanoramaGoesNextToTheFormWhichCanChooseAnother() throws Exception {
        signup("pick@x.com", "Ann");
        Activity home = logInAndRun("pick@x.com");
        tap(home, R.id.fab_uploadphoto);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_pano_tour).performClick();
        pick(home, cacheFile("first.jpg", jpeg(400, 200)));
        SimpleVrPanoramaActivity pano = (SimpleVrPanoramaActivity) open();
        runUntil("picked pano shown", () -> shown(pano) == 400);
        // Opened from a home-screen pick, the action reads NEXT; opened from the form it reads
        // CHOOSE.
        assertEquals("NEXT", item(pano, R.id.action_choose).getTitle());

        shadowOf(pano).clickMenuItem(R.id.action_choose);
        Activity form = open();
        assertTrue(form instanceof upload_property_activity);
        // A selected panorama_check shows that the form took over the picked panorama.
        assertTrue(form.findViewById(R.id.panorama_check).isSelected());
        tap(form, R.id.relative_pano);
        SimpleVrPanoramaActivity own = (SimpleVrPanoramaActivity) open();
        runUntil("form's pano shown", () -> shown(own) == 400);
        assertEquals("CHOOSE", item(own, R.id.action_choose).getTitle());

        shadowOf(own).clickMenuItem(R.id.action_choose);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("External Panorama File", chooser.getListView().getAdapter().getItem(1));
        // Position 1 is the external-file entry checked above; position 0 is capture.
        chooser.getListView().performItemClick(null, 1, 1);
        pick(own, cacheFile("second.jpg", jpeg(600, 300)));
        runUntil("chosen pano shown", () -> shown(own) == 600);

        // back from the form's viewer to the first pano screen, its NEXT still goes on to the form
        own.finish();
        // The controllers kept in screens are walked through the lifecycle by hand, so the first
        // panorama screen is in front again as after back navigation.
        screens.get(own).pause().stop().destroy();
        screens.get(pano).pause().resume();
        shadowOf(pano).clickMenuItem(R.id.action_choose);
        assertTrue(open() instanceof upload_property_activity);
    }

    @Test
    public void listingVideoIsDownloadedAndPlayed() throws Exception {
        String owner = signup("vid-owner@x.com", "Ann");
        uploadPropertyFile(owner, property(owner, "Sea house"), "video_360", "tour.mp4", "mp4 bytes".getBytes());
        signup("vid-buyer@x.com", "Ann");
        Activity home = logInAndRun("vid-buyer@x.com");
        tap(home, R.id.pro_img);
        // This property has only a 360 video, so the panorama button finds nothing to show.
        assertEquals("Panorama file not available", ShadowToast.getTextOfLatestToast());
        tap(home, R.id.more_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_vid).performClick();
        SimpleVrVideoActivity video = (SimpleVrVideoActivity) open();
        // The downloaded copy's name ends with the uploaded name after an underscore prefix.
        runUntil("video playing", () -> playing(video).endsWith("_tour.mp4"));
        assertTrue(new File(playing(video).replace("file://", "")).isFile());
        assertFalse("CHOOSE hidden", item(video, R.id.action_choose).isVisible());
    }

    @Test
    public void chosenVideoGoesNextToTheFormWhichCanChooseAgain() throws Exception {
        signup("chosen@x.com", "Ann");
        Activity home = logInAndRun("chosen@x.com");
        tap(home, R.id.fab_uploadphoto);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_vid).performClick();
        File clip = cacheFile("clip.mp4", "mp4 bytes".getBytes());
        pick(home, clip);
        SimpleVrVideoActivity video = (SimpleVrVideoActivity) open();
        // The picked clip is played from its own path, not from a copy.
        runUntil("chosen video playing", () -> playing(video).endsWith(clip.getPath()));
        assertEquals("NEXT", item(video, R.id.action_choose).getTitle());

        shadowOf(video).clickMenuItem(R.id.action_choose);
        // NEXT closes the video screen.
        assertTrue(video.isFinishing());
        // Home is brought to the front again before the form is taken as the next screen.
        screens.get(home).pause().resume();
        Activity form = open();
        assertTrue(form instanceof upload_property_activity);
        // the form has no panorama yet: its viewer opens the chooser at once
        tap(form, R.id.relative_pano);
        // The returned viewer is not used; the check is only that its chooser dialog is already
        // showing.
        open();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertEquals("Capture Panorama", chooser.getListView().getAdapter().getItem(0));

        tap(form, R.id.relative_video);
        SimpleVrVideoActivity own = (SimpleVrVideoActivity) open();
        runUntil("form's video playing", () -> playing(own).endsWith(clip.getPath()));
        assertEquals("CHOOSE", item(own, R.id.action_choose).getTitle());
        shadowOf(own).clickMenuItem(R.id.action_choose);
        ShadowActivity.IntentForResult picker = shadowOf(own).getNextStartedActivityForResult();
        // The result goes back for the picker's own intent, with a content URI the app cannot turn
        // into a video, which gives the toast below.
        shadowOf(own).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media")));
        assertEquals("360 video not found", ShadowToast.getTextOfLatestToast());
    }

    /** The device's GPU as the DMD viewer asks it for its largest texture. */
    @Implements(GLES20.class)
    public static class Gpu {
        /**
         * The name is ignored, so every integer query reads 4096.
         */
        @Implementation
        protected static void glGetIntegerv(int name, IntBuffer value) {
            // put(0, …) writes at an absolute index and leaves the buffer's position unchanged.
            value.put(0, 4096);
        }
    }

    @Test
    @Config(shadows = Gpu.class)
    public void dmdPanoramaIsDownloadedThenViewedWithItsFieldOfView() throws Exception {
        String owner = signup("dmd-owner@x.com", "Ann");
        // The 90 in the upload type dmd_pano_90 is expected back as the viewer's fovxLcl extra
        // below.
        uploadPropertyFile(owner, property(owner, "Sea house"), "dmd_pano_90", "shot.jpg", jpeg(400, 200));
        signup("dmd-buyer@x.com", "Ann");
        Activity home = logInAndRun("dmd-buyer@x.com");
        tap(home, R.id.pro_img);
        Activity download = open();
        assertTrue(download instanceof download_pano);
        // Waits until the download screen has asked for its next screen, by which time progress
        // must be full.
        waitForNextScreen();
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.progressbar)).getProgress());
        // peek leaves the request queued, so open() below still starts the viewer.
        Intent toViewer = shadowOf(app()).peekNextStartedActivity();
        assertEquals(90, toViewer.getIntExtra("fovxLcl", 0));
        Activity viewer = open();
        assertTrue(viewer instanceof viewer_activity);
        // The buyer gets no next button.
        assertEquals("hidden", View.GONE, viewer.findViewById(R.id.dmd_viewer_next_btn).getVisibility());
        // The surface sits at child index 2 of a freshly started viewer.
        surfaceUp(viewer, 2);
        assertNotEquals("image not supported", ShadowToast.getTextOfLatestToast());

        tap(viewer, R.id.dmd_viewer_back_icon);
        assertTrue(viewer.isFinishing());
        // After the viewer closes, the resumed download screen must finish itself instead of
        // staying under it.
        screens.get(download).pause().resume();
        assertTrue(download.isFinishing());

        tap(home, R.id.pro_img);
        // The second tap goes straight to the viewer because the panorama is already downloaded,
        // and it still passes a field of view of 90.
        Intent direct = shadowOf(app()).peekNextStartedActivity();
        assertEquals(viewer_activity.class.getName(), direct.getComponent().getClassName());
        assertEquals(90, direct.getIntExtra("fovxLcl", 0));
    }

    @Test
    @Config(shadows = Gpu.class)
    public void dmdViewerShowsAnUprightPhotoAndRefusesWhatItCannotRead() throws Exception {
        File photo = cacheFile("upright.jpg", jpeg(400, 200));
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "1"); // upright, as cameras write it
        exif.saveAttributes();
        surfaceUp(dmdViewer(photo), 2);
        assertNull("upright photo shown", ShadowToast.getTextOfLatestToast());

        // This static setting holds for the rest of the test.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: no picture in a text file
        surfaceUp(dmdViewer(cacheFile("notes.jpg", "no picture".getBytes())), 2);
        assertEquals("image not supported", ShadowToast.getTextOfLatestToast());

        // a gallery pick whose image the media store has no row for
        ShadowToast.reset();
        Activity viewer = dmdViewer(photo);
        // An empty result with just the DATA column, so a lookup of the picked image's path finds
        // no row.
        RoboCursor none = new RoboCursor();
        none.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        none.setResults(new Object[0][]);
        // Registered for the external images table, so a query there gets the empty cursor.
        shadowOf(viewer.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, none);
        shadowOf(viewer).callOnActivityResult(0, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A42")));
        // After the activity result the surface to drive sits one child further in, at index 3
        // instead of 2.
        surfaceUp(viewer, 3);
        assertEquals("image not supported", ShadowToast.getTextOfLatestToast());
    }

    /** The gallery's records: a value saved empty reloads with the lines after it; items of one date compare equal. */
    @Test
    @SuppressWarnings("unchecked")
    public void galleryKeepsEmptyValuesAndOrdersItemsOfOneDateAsEqual() throws Exception {
        // Lines are key, tab, value; Fx has nothing between its tab and the line break.
        Object data = gallery("PanoramaDataFile", cacheFile("pano.txt", "Fx\t\nName\tSea house".getBytes()).getPath());
        Method read = data.getClass().getMethod("readValue", String.class);
        // Needed to invoke even a public method when the declaring class is not public.
        read.setAccessible(true);
        // The empty value must read back as "" while the next line still parses as its own key.
        assertEquals("", read.invoke(data, "Fx"));
        assertEquals("Sea house", read.invoke(data, "Name"));

        Comparable<Object> item = (Comparable<Object>) gallery("PanoramaItem", "160101_120000", "none.jpg");
        assertEquals(0, item.compareTo(item));
        // Items with the same first argument compare as 0 even when their file names differ.
        assertEquals(0, item.compareTo(gallery("PanoramaItem", "160101_120000", "other.jpg")));
    }

    @Test
    public void streetViewShowsThePropertyPositionOrTellsThereIsNone() throws Exception {
        String owner = signup("street-owner@x.com", "Ann");
        // Latitude and longitude of 0 count as no position.
        property(owner, "Sea house", "product_latitude", "0", "product_longitude", "0");
        signup("street-buyer@x.com", "Ann");
        Activity home = logInAndRun("street-buyer@x.com");
        tap(home, R.id.more_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_street).performClick();
        open();
        assertEquals("Location information not available", ShadowToast.getTextOfLatestToast());
        // Drops the screen requests left by this attempt, so the next open() starts only what
        // follows.
        shadowOf(app()).clearNextStartedActivities();

        property(owner, "Sea house", "product_latitude", "12.5", "product_longitude", "77.25");
        drawer(home, R.id.dm_home);
        Activity fresh = open();
        ListingTest.settle(2500); // the home reload of its first resume answered too
        tap(fresh, R.id.more_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_street).performClick();
        FragmentActivity street = (FragmentActivity) open();
        // A one-element array, so the listener lambda can store the location it receives.
        StreetViewPanoramaLocation[] at = new StreetViewPanoramaLocation[1];
        ((SupportStreetViewPanoramaFragment) street.getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama))
                .getStreetViewPanoramaAsync(p -> p.setOnStreetViewPanoramaChangeListener(location -> at[0] = location));
        assertEquals(12.5, at[0].position.latitude, 1e-6);
        assertEquals(77.25, at[0].position.longitude, 1e-6);
        // The position is shown in street view without starting another app.
        assertNull("no map app", shadowOf(app()).getNextStartedActivity());

        // the property without a position once more: the last street view's position does not carry over
        ((WrapperView) ListingTest.row(fresh, 1)).getHeader().findViewById(R.id.more_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_street).performClick();
        FragmentActivity none = (FragmentActivity) open();
        ((SupportStreetViewPanoramaFragment) none.getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama))
                .getStreetViewPanoramaAsync(p -> p.setOnStreetViewPanoramaChangeListener(location -> at[0] = location));
        // at[0] still held 12.5/77.25 from the earlier screen, so null here means the new screen's
        // listener reported no location, not merely that it was never called.
        assertNull(at[0]);
    }

    @Test
    public void cameraCapturesAPanoramaForTheFormOrOpensTheFormWhenOneIsRecorded() throws Exception {
        signup("shoot@x.com", "Ann");
        Activity home = logInAndRun("shoot@x.com");
        tap(home, R.id.fab_camera);
        Activity shooter = open();
        assertTrue(shooter instanceof ShooterActivity);
        // The shooter finishes at once after recording the shot.
        assertTrue(shooter.isFinishing());
        File shot = new File(upload_property_activity.getCustomPanoFilePath(home));
        // The recorded file's name starts with dmd_pano_90_, so the viewer is expected to show it
        // with a field of view of 90.
        assertTrue(shot.isFile() && shot.getName().startsWith("dmd_pano_90_"));
        Activity form = open();
        assertTrue(form instanceof upload_property_activity);
        assertTrue(form.findViewById(R.id.panorama_check).isSelected());
        tap(form, R.id.relative_pano);
        Activity viewer = open();
        assertTrue(viewer instanceof viewer_activity);
        // Opened from the form on a recorded shot, the viewer root holds 3 children.
        assertEquals(3, ((ViewGroup) viewer.findViewById(R.id.relativeLayoutRoot)).getChildCount());
        assertEquals("CHOOSE", ((TextView) viewer.findViewById(R.id.dmd_viewer_next_btn)).getText().toString());

        tap(home, R.id.fab_camera);
        // With a panorama already recorded, the camera button opens the form directly;
        // getNextStartedActivity also takes that request off the queue.
        assertEquals(upload_property_activity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** The width of the bitmap a panorama screen shows, 0 when none. */
    static int shown(SimpleVrPanoramaActivity pano) {
        // The first child of pano_view is taken to be the ImageView the panorama is drawn into.
        ImageView image = (ImageView) ((ViewGroup) pano.findViewById(R.id.pano_view)).getChildAt(0);
        // 0 until a bitmap is set, which lets runUntil keep polling.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** The file a 360 video screen plays, "" when it plays none. */
    static String playing(SimpleVrVideoActivity video) {
        ShadowVideoView v = shadowOf((VideoView) ((ViewGroup) video.findViewById(R.id.video_view)).getChildAt(0));
        // Only the START state counts as playing; String.valueOf turns a null URI into the text
        // "null", so the endsWith checks fail instead of throwing.
        return v.getCurrentVideoState() == ShadowVideoView.START ? String.valueOf(v.getVideoURIString()) : "";
    }

    /** The DMD viewer opened on the file as the upload form's panorama. */
    static Activity dmdViewer(File pano) {
        // The path is stored in the session before the viewer starts, so the viewer treats the
        // file as the form's panorama.
        session.singleton(app()).set_userdata("_item_custom_pano_file_path", pano.getPath());
        return start(viewer_activity.class, new Intent(app(), viewer_activity.class));
    }

    /** The GL thread's steps once the surface of the DMD viewer's view at that index is up: the native viewer gets the pano. */
    static void surfaceUp(Activity viewer, int index) throws Exception {
        ViewGroup root = viewer.findViewById(R.id.relativeLayoutRoot);
        // The surface is the first child of the first child of the root's child at that index.
        View surface = ((ViewGroup) ((ViewGroup) root.getChildAt(index)).getChildAt(0)).getChildAt(0);
        // The renderer is read from GLSurfaceView's private field by reflection, because the test
        // calls it directly.
        Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
        f.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) f.get(surface);
        // Each GL10 call returns null; this works for methods returning void or objects, while one
        // returning a primitive would throw a NullPointerException when the null is unboxed.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (o, m, a) -> null);
        // Called in the order a GLSurfaceView uses (created, changed, then one frame) on a
        // 1080x1920 portrait surface.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 1080, 1920);
        renderer.onDrawFrame(gl);
        // Lets work posted from the frame reach the main thread, such as the unsupported-image
        // toast.
        run(200);
    }

    /** An instance of a class of the panorama gallery, made from strings. */
    static Object gallery(String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        // Looks up a constructor that takes one String for each argument given.
        Constructor<?> make = Class.forName("com.welletor.gallery." + name).getDeclaredConstructor(types);
        make.setAccessible(true);
        // The cast passes the strings as separate constructor arguments instead of one array
        // argument.
        return make.newInstance((Object[]) args);
    }

    static MenuItem item(Activity screen, int id) {
        // Menu actions are looked up on the screen's toolbar.
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Starts the next screen the app asked for, keeping its controller to pause and resume it later. */
    static Activity open() {
        // Starts only the next queued request, so each tap that opens a screen needs its own
        // open().
        Activity screen = startNextOver(null).get();
        // Gives the new screen 300 time units to settle before the test inspects it.
        run(300);
        return screen;
    }

    /** Logs in through the app's login screen and returns the home screen it opens. */
    static Activity logInAndRun(String email) {
        Activity home = logIn(email);
        // Gives the home screen 1500 time units for its first load.
        run(1500);
        return home;
    }
}
