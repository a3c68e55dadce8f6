/*
 * Drives the app's first start from the splash screen. It covers the push service start, the
 * install flags in the local config store, the country lookup, the timed hand-off to login or
 * home, the permission request and the no-network screen. Each test starts splash_activity, runs
 * the main loop for set times, then reads the started activity or service and the config keys. A
 * config key that was never written reads as an empty string, which is how the tests tell that
 * install has not run.
 */
package co.tordator.tvcandroid;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import org.junit.Test;

import co.tordator.lib.libraries.db.sqLiteHelper;
import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.activities.home_activity;
import co.tordator.tvcandroid.activities.login_activity;
import co.tordator.tvcandroid.activities.splash_activity;
import co.tordator.tvcandroid.backgroundservice.intenetservice.pushNotificationService.imbc_pushNotificationService;
import co.tordator.tvcandroid.views.detailFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 first run (splash, permissions, install steps, routing) and J2 the no-internet screen. */
public class StartupTest extends AppTestBase {

    private static String config(String key) {
        return sqLiteHelper.singleton(app()).getConfigKey(key);
    }

    @Test
    public void firstRunInstallsAndOpensLogin() {
        Activity splash = start(splash_activity.class, null);

        // The push service is started with its init action as soon as splash is created, before
        // any delay.
        Intent push = shadowOf(app()).getNextStartedService();
        assertEquals(imbc_pushNotificationService.class.getName(), push.getComponent().getClassName());
        assertEquals(imbc_pushNotificationService.getInitAction(), push.getAction());
        // The install flags and the notification count are written on create, before the splash
        // delay ends.
        assertEquals("1", config("is_installed"));
        assertEquals("0", config("gpsSelected"));
        assertEquals("0", session.singleton(app()).userdata("notification_count"));
        // the device knows no country: the country lookup (127.0.0.1 -> US) sets the app location
        runUntil("country lookup", () -> config("gpsSelectedFromApi").equals("1"));
        assertEquals("us", session.singleton(app()).loadLocationSelected());

        // With the next step this brackets the delay: nothing has started at 1 s, and the next
        // screen is there by 2.2 s.
        run(1000);
        assertNull("splash waits 2 s", shadowOf(app()).peekNextStartedActivity());
        run(1200);
        assertTrue(splash.isFinishing());
        Activity login = next();
        assertTrue(login instanceof login_activity);
        assertTrue(texts(login).contains("Sign In"));
    }

    @Test
    public void loggedInRunOpensHome() {
        // Setting _lgn to "1" before start makes splash route to home instead of login.
        session.singleton(app()).set_userdata("_lgn", "1");
        start(splash_activity.class, null);
        run(2200);
        assertEquals(home_activity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashAsksForPermissionsAndGoesOnOnceAllowed() {
        String[] asked = {Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // All five permissions are denied first, so splash has to ask for them.
        shadowOf(app()).denyPermissions(asked);
        splash_activity splash = start(splash_activity.class, null);
        assertArrayEquals(asked, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the request as a started activity with this action. Taking it off
        // the queue here lets the later null check see only screens splash itself opens.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app()).getNextStartedActivity().getAction());
        // While the request is unanswered no screen is scheduled and install does not run.
        run(2500);
        assertNull("nothing scheduled", shadowOf(app()).getNextStartedActivity());
        assertEquals("", config("is_installed"));

        // the user taps "Allow"
        shadowOf(app()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The result carries the request code splash used, so splash takes it as the answer to its
        // own request; install and routing to login follow.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, granted);
        run(2500);
        assertEquals("1", config("is_installed"));
        assertEquals(login_activity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginOnFirstRunWithNetworkInstallsAndOpensLogin() {
        ((login_activity) loginScreen()).login();
        assertEquals("1", config("is_installed"));
        assertTrue(next() instanceof login_activity);
    }

    @Test
    public void firstRunWithoutNetworkShowsTheInternetProblemScreen() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the app.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(splash_activity.class, null);

        Activity screen = next();
        assertTrue(screen instanceof detailFragment);
        assertTrue(texts(screen).contains("No internet connection"));
        // FLAG_ACTIVITY_NO_HISTORY keeps the problem screen off the back stack once the user
        // leaves it.
        assertTrue((screen.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        run(2500);
        // Nothing opens afterwards, and install never ran.
        assertNull("nothing else opens", shadowOf(app()).getNextStartedActivity());
        assertEquals("not installed yet", "", config("is_installed"));
    }
}
