package co.tordator.tvcandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.design.widget.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import co.tordator.tvcandroid.activities.home_activity;
import co.tordator.tvcandroid.activities.login_activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile and settings jobs start from a user who signed up and logged in on the login screen. */
public abstract class LoggedInTestBase extends AppTestBase {
    protected final String email = "ann" + System.nanoTime() + "@mail.test";
    protected Activity home;

    @Before
    public void logIn() {
        signup(email, "Ann");
        Activity login = start(login_activity.class, null);
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, "pw1");
        tap(login, R.id.signin);
        home = nextWhenAsked();
        assertTrue(home instanceof home_activity);
    }

    protected static void signup(String email, String name) {
        api("seller/rest/rest_login/signup", null, "sc_email_address", email, "sc_password", "pw1", "s_firstname", name, "mode", "apps");
    }

    /** A session of the account on another device of its owner, for setting up data. */
    protected static String sid(String email) throws Exception {
        return new JSONObject(api("seller/rest/rest_login/login", null, "s_email_address", email, "s_password", "pw1")).getString("_sid");
    }

    /** Waits until the app asks for a new screen and starts it. */
    protected static Activity nextWhenAsked() {
        runUntil("a new screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return next();
    }

    /** "title: message" of every alert shown so far. */
    protected static String alerts() {
        StringBuilder out = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                out.append(shadowOf((AlertDialog) d).getTitle()).append(": ").append(shadowOf((AlertDialog) d).getMessage()).append('\n');
            }
        }
        return out.toString();
    }

    /** Taps a drawer entry of a screen with the drawer. */
    protected static void drawer(Activity screen, int id) {
        NavigationView nav = screen.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(id).isVisible());
        nav.getMenu().performIdentifierAction(id, 0);
    }
}
