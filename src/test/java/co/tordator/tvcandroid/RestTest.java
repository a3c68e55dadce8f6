/*
 * Exercises the app's networking helpers against the backend server behind config.API_BASE_URL.
 * call sends a request through imui.restToCall, waits until either callback fills a one-slot
 * array, parses the body and requires isInitialResObjOk to accept it. signup uses call to create
 * an account, so later calls carry a logged-in session id. The other tests check that a "_flash"
 * toast survives into the next screen only once, that a non-JSON answer and an unreachable port
 * each end in an error dialog (the base URL is restored afterwards), and that upload callbacks run
 * on the main thread and a download writes the exact bytes before its Runnable runs.
 */
package co.tordator.tvcandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import co.tordator.lib.config.config;
import co.tordator.lib.helpers.he_download;
import co.tordator.lib.helpers.he_upload;
import co.tordator.lib.helpers.im_file;
import co.tordator.lib.helpers.imlb;
import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.activities.forgot_password_activity;
import co.tordator.tvcandroid.helpers.imui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** restToCall, he_upload and he_download against the stand-in backend. */
public class RestTest extends AppTestBase {

    /** A request as the app's callers make it: the raw body, checked by isInitialResObjOk. */
    private static JSONObject call(Activity a, String controller, Map<String, String> params, String href,
            String hrefParams, int method) {
        // A one-slot array lets both lambdas store the result; an error is stored as "error " plus
        // the exception, so it also ends the wait.
        String[] body = {null};
        imui.singleton().restToCall(a, controller, params, r -> body[0] = r, e -> body[0] = "error " + e, href,
                hrefParams, method);
        // The controller name is only the label runUntil shows if the wait times out.
        runUntil(controller, () -> body[0] != null);
        JSONObject res = imlb.jsonStrToObj(a, body[0]);
        // The raw body is the assertion message, so a rejected answer shows what the server sent.
        assertTrue(body[0], imui.singleton().isInitialResObjOk(a, res));
        return res;
    }

    private static JSONObject signup(Activity a, String email) {
        Map<String, String> m = new HashMap<>();
        m.put("sc_email_address", email);
        m.put("sc_password", "pw1");
        m.put("s_firstname", "Wire");
        return call(a, "seller/rest/rest_login/signup", m, "", "", Request.Method.POST);
    }

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The POST map in the body, the params string in the query, the action after the path, "_sid" both ways. */
    @Test
    public void wireContract() throws Exception {
        Activity a = start(forgot_password_activity.class, null);
        // A GET with action "setLangSession" and params "lang=fr&": the answer echoes the
        // language, and the session picks up a "_sid".
        JSONObject res = call(a, "rest/rest_home", null, "setLangSession", "lang=fr&", Request.Method.GET);
        assertEquals("fr", res.getJSONObject("response").getString("lang"));
        String sid = session.singleton(a).userdata("_sid");
        assertFalse(sid.isEmpty());

        res = signup(a, "wire@x.io");
        assertEquals("wire@x.io", res.getJSONObject("response").getJSONObject("lgnS").getString("customer_emailid"));
        // Signing up replaces the earlier session id with a new one.
        assertNotEquals(sid, session.singleton(a).userdata("_sid"));

        // the refreshed id alone tells the server who asks
        res = call(a, "seller/rest/rest_account/getAccountDetails", null, "", "", Request.Method.GET);
        assertEquals("wire@x.io", res.getJSONObject("response").getJSONObject("userInfo").getString("s_email_address"));

        // POST without a map (forgot): the params string still arrives
        res = call(a, "seller/rest/rest_login/forgot", null, "", "forgot_email=wire@x.io", Request.Method.POST);
        assertEquals("Password reset instructions have been sent to wire@x.io", res.getString("msg"));
    }

    /** A "_flash" in an answer is kept past the screen's end and shown once, by the next screen. */
    @Test
    public void flashShownOnce() throws Exception {
        ActivityController<forgot_password_activity> c = Robolectric.buildActivity(forgot_password_activity.class).setup();
        // Feeds a success answer with "_flash" directly, without any network call.
        imui.singleton().isInitialResObjOk(c.get(), new JSONObject().put("type", "success").put("_flash", "Saved"));
        // The first screen is destroyed, so the flash must outlive it.
        c.pause().stop().destroy();
        // Clears earlier toasts so only the next screen's toast is seen.
        ShadowToast.reset();
        start(forgot_password_activity.class, null);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        start(forgot_password_activity.class, null);
        // The third screen shows no toast, so the flash was used up by one display.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static String errorDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so it is excluded; null means no error alert yet.
        return d == null || d instanceof ProgressDialog ? null : shadowOf(d).getMessage().toString();
    }

    /** A non-JSON answer and an unreachable server both end in the app's error dialog. */
    @Test
    public void badAnswersShowErrorDialog() throws Exception {
        // Port 0 picks a free port, and the server answers every path with HTML and status 200.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> {
            byte[] b = "<html>Gateway</html>".getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        html.start();
        try {
            Activity a = start(forgot_password_activity.class, null);
            type(a, R.id.login_email, "x@y.z");
            // The base URL is switched only after the screen has started, so only the submit goes
            // to the HTML server.
            config.API_BASE_URL = "http://127.0.0.1:" + html.getAddress().getPort() + "/";
            tap(a, R.id.submit);
            runUntil("error dialog", () -> errorDialog() != null);
            assertEquals("Invalid response from the server.", errorDialog());

            // The socket closes when the try block ends, leaving a port that nothing listens on,
            // so the next request fails to connect.
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                config.API_BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
            }
            // Resets the dialogs so the earlier error dialog cannot end the next wait.
            ShadowAlertDialog.reset();
            tap(a, R.id.submit);
            runUntil("error dialog", () -> errorDialog() != null);
            assertTrue(errorDialog(), errorDialog().contains("ConnectException"));
        } finally {
            html.stop(0);
            // Restores the backend URL so later tests reach the normal server even if an assertion
            // failed.
            config.API_BASE_URL = backendServer.baseUrl();
        }
    }

    /** Uploads complete on the main thread, also when they fail; a download lands at its path, then runs its Runnable. */
    @Test
    public void uploadAndDownloadFile() throws Exception {
        Activity a = start(forgot_password_activity.class, null);
        signup(a, "up@x.io");
        File f = new File(a.getCacheDir(), "face.jpg");
        byte[] bytes = new byte[20000];
        // A single non-zero byte at index 7 makes the comparison check content, not just length.
        bytes[7] = 42;
        Files.write(f.toPath(), bytes);
        String[][] done = {null};
        int[] progress = {-1};
        // Starts true and is ANDed in every callback, so it stays true only if all of them ran on
        // the main thread.
        boolean[] main = {true};
        he_upload.uploadCallback cb = new he_upload.uploadCallback() {
            public void onProgress(int p) {
                main[0] &= onMain();
                progress[0] = p;
            }

            public void onCompleted(String type, String msg, String json) {
                main[0] &= onMain();
                done[0] = new String[]{type, msg, json};
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("is_string_profile_uploaded", "0");
        params.put("type", "0");
        he_upload.uploadImage(a, "seller/rest/rest_account/uploadUserProfile", "", "file_field", f, "uploadImg_0",
                params, false, cb);
        runUntil("upload", () -> done[0] != null);
        assertEquals("success", done[0][0]);
        // The last progress reported for the successful upload must be 100.
        assertEquals(100, progress[0]);
        // The uploaded file's URL from the answer is what the download below fetches.
        String url = new JSONObject(done[0][2]).getJSONObject("response").getString("url");

        done[0] = null;
        he_upload.uploadImage(a, "seller/rest/rest_account/uploadUserProfile", "", "file_field",
                new File(a.getCacheDir(), "gone.jpg"), "uploadImg_0", params, false, cb);
        runUntil("failed upload", () -> done[0] != null);
        assertEquals("error", done[0][0]);
        assertTrue(main[0]);

        String path = im_file.singleton().fileSavePath(a, url, true);
        ProgressBar bar = new ProgressBar(a, null, android.R.attr.progressBarStyleHorizontal);
        int[] ran = {0};
        // The Runnable records 1 when it runs on the main thread and 2 otherwise.
        he_download.singleton().downloadFile(a, url, path, bar, () -> ran[0] = onMain() ? 1 : 2);
        runUntil("download", () -> ran[0] != 0);
        assertEquals(1, ran[0]);
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
        assertTrue(im_file.singleton().isFileExistsFromUrl(a, url, true));
        // A successful download leaves the progress bar at 100.
        assertEquals(100, bar.getProgress());

        // a failed download leaves no file and does not run the Runnable
        ran[0] = 0;
        String missing = url + "_gone.jpg";
        he_download.singleton().downloadFile(a, missing, im_file.singleton().fileSavePath(a, missing, true), null,
                () -> ran[0] = 1);
        // A failed download signals nothing, so the test waits a fixed time before checking.
        run(1500);
        assertEquals(0, ran[0]);
        assertFalse(im_file.singleton().isFileExistsFromUrl(a, missing, true));
    }
}
