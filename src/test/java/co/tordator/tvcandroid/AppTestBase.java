package co.tordator.tvcandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import co.tordator.lib.config.config;
import co.tordator.tvcandroid.activities.home_activity;
import co.tordator.tvcandroid.activities.login_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-in backend on a free port of this machine, the permissions
 * granted as a user would ("Allow"), the app's main loop run while its requests come back, the
 * screens it starts followed as the host would start them, logging in on the login screen, and the
 * accounts, properties and files that other devices set up through the backend.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static backend.server backendServer;
    /** The password of every account the tests make. */
    protected static final String PASSWORD = "pw1";
    /** The backend's seller plan "Owner". */
    protected static final String OWNER_PLAN = "3";
    /** The screens started by startNextOver, with their controllers, to pause, resume or close them as the host would. */
    protected static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    @BeforeClass
    public static void startBackend() {
        backendServer = backend.server.start(0);
        config.API_BASE_URL = backendServer.baseUrl();
        config.COUNTRY_LOOKUP_URL = backendServer.baseUrl() + "geo/json";
    }

    @AfterClass
    public static void stopBackend() {
        backendServer.stop();
    }

    @Before
    public void allowPermissions() throws Exception {
        Application app = app();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    @Before
    public void forgetScreens() {
        screens.clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main loop (timers included) for about the given time, letting background requests answer. */
    protected static void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
    }

    /** Runs the main loop until the condition holds, failing after 10 seconds of real time. */
    protected static void runUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
    }

    /** Starts an activity of the app as the host would, through its whole start-up. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the next screen that the app asked for, or returns null when it asked for none. */
    protected static Activity next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : start(screenClass(intent), intent);
    }

    private static Class<? extends Activity> screenClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app asks for a new screen. */
    protected static void waitForNextScreen() {
        runUntil("a new screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
    }

    /** Waits until the app asks for a new screen and starts it. */
    protected static Activity nextWhenAsked() {
        waitForNextScreen();
        return next();
    }

    /** Waits until the app asks for a new screen, which must be the given one, and starts it. */
    protected static <T extends Activity> T nextWhenAsked(Class<T> screen) {
        Activity next = nextWhenAsked();
        assertEquals(screen, next.getClass());
        return screen.cast(next);
    }

    /**
     * Starts the next screen the app asked for over the one given (which the host pauses first; null: none),
     * keeping its controller in screens.
     */
    protected static ActivityController<? extends Activity> startNextOver(ActivityController<?> below) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue("a screen of the app was started: " + intent, intent != null && intent.getComponent() != null);
        if (below != null) below.pause();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenClass(intent), intent).setup();
        screens.put(screen.get(), screen);
        return screen;
    }

    /** The login screen as the splash opens it. */
    protected static Activity loginScreen() {
        return start(login_activity.class, new Intent(app(), login_activity.class).putExtra("href", "login").putExtra("hrefParams", ""));
    }

    /** Types the account's e-mail and the tests' password into a login screen and taps "Sign in". */
    protected static void signIn(Activity loginScreen, String email) {
        type(loginScreen, R.id.login_email, email);
        type(loginScreen, R.id.login_password, PASSWORD);
        tap(loginScreen, R.id.signin);
    }

    /** Logs the account in through the app's login screen; returns the home screen it opens (its controller in screens). */
    protected static Activity logIn(String email) {
        signIn(loginScreen(), email);
        waitForNextScreen();
        Activity home = startNextOver(null).get();
        assertEquals(home_activity.class, home.getClass());
        return home;
    }

    /** Types into a screen's text field, which then has the focus as it would under the user's finger. */
    protected static void type(Activity screen, int id, String text) {
        TextView field = screen.findViewById(id);
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }

    /** Taps a view of a screen. */
    protected static void tap(Activity screen, int id) {
        assertTrue("tapped view is clickable", screen.findViewById(id).performClick());
    }

    /** The texts a user sees in a screen's window. */
    protected static String texts(Activity screen) {
        StringBuilder out = new StringBuilder();
        texts(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps a drawer entry of a screen with the drawer. */
    protected static void drawer(Activity screen, int id) {
        NavigationView nav = screen.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(id).isVisible());
        nav.getMenu().performIdentifierAction(id, 0);
    }

    /** Waits until the latest toast shows the text. */
    protected static void waitForToast(String text) {
        runUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Answers the picker the screen started for a result with the file, as the gallery would. */
    protected static void pick(Activity screen, File file) {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue("a picker was started", asked != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app()).getNextStartedActivity().getAction()); // the host shows it
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        run(200);
    }

    /** A file of the given bytes in the app's cache folder. */
    protected static File cacheFile(String name, byte[] data) {
        File file = new File(app().getCacheDir(), name);
        try {
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** A JPEG picture of the given size. */
    protected static byte[] jpeg(int width, int height) {
        return picture("jpg", width, height);
    }

    /** A PNG picture of the given size. */
    protected static byte[] png(int width, int height) {
        return picture("png", width, height);
    }

    private static byte[] picture(String format, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** The device's geocoder: answers the addresses the test puts here, for any place (Robolectric's own keeps them per instance). */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return addresses;
        }
    }

    /**
     * A call to the stand-in backend made outside the app, as another account's device would:
     * POST of the key/value pairs, with the session id when given. Returns the body.
     */
    protected static String api(String path, String sid, String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(keysAndValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            URL url = new URL(backendServer.baseUrl() + path + (sid == null ? "" : "?_sid=" + sid));
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = http.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return answer(http);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String answer(HttpURLConnection http) throws IOException {
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** An account signs up through the backend, as on another device of its owner; returns that device's session id. */
    protected static String signup(String email, String firstName) {
        String answer = api("seller/rest/rest_login/signup", null, "sc_email_address", email, "sc_password", PASSWORD,
                "s_firstname", firstName, "mode", "apps");
        try {
            return new JSONObject(answer).getString("_sid");
        } catch (Exception e) {
            throw new AssertionError(answer, e);
        }
    }

    /** As signup, then the account takes the seller plan given. */
    protected static String signup(String email, String firstName, String sellerPlan) {
        String sid = signup(email, firstName);
        api("seller/rest/rest_account/setSellerPlan", sid, "seller_plan_id", sellerPlan);
        return sid;
    }

    /** A property that account uploaded (fields of api.md 3.10); more pairs override the defaults. Returns its id. */
    protected static String property(String sid, String name, String... more) {
        List<String> fields = new ArrayList<>(List.of("product_name", name, "product_short_description", name + " desc",
                "product_discounted_price", "250000", "main_category_id", "506", "category_id", "509", "product_status", "0",
                "p_fast_int_id_1", "195", "pss77_diamond_shape_id", "208", "city_id", "Springfield",
                "p_fast_varchar_3", "12 Park Road", "product_latitude", "40.0", "product_longitude", "-89.0"));
        fields.addAll(List.of(more));
        String answer = api("seller/rest/rest_products/uploadPropertyItem", sid, fields.toArray(new String[0]));
        try {
            return new JSONObject(answer).getJSONObject("response").getJSONObject("data").getString("product_id");
        } catch (Exception e) {
            throw new AssertionError(answer, e);
        }
    }

    /**
     * A file of a property sent by its owner's device as the app's uploader sends it (multipart: product_id, folder
     * and the file); checks that the backend took it and returns its answer.
     */
    protected static String uploadPropertyFile(String sid, String productId, String folder, String fileName, byte[] data) {
        String boundary = "b" + System.nanoTime(), part = "--" + boundary + "\r\nContent-Disposition: form-data; name=";
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(backendServer.baseUrl()
                    + "seller/rest/rest_products/uploadProductImage?_sid=" + sid).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream os = http.getOutputStream()) {
                os.write((part + "\"product_id\"\r\n\r\n" + productId + "\r\n" + part + "\"folder\"\r\n\r\n" + folder + "\r\n"
                        + part + "\"file_field\"; filename=\"" + fileName + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                os.write(data);
                os.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            String answer = answer(http);
            assertTrue(answer, answer.contains("\"success\""));
            return answer;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A private field's value (the backend stand-in's store, read as the test's window on the server). */
    protected static Object privateField(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
