package co.tordator.tvcandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The profile and settings jobs start from a user who signed up and logged in on the login screen. */
public abstract class LoggedInTestBase extends AppTestBase {
    protected final String email = "ann" + System.nanoTime() + "@mail.test";
    /** The account's session on another device of its owner (where it signed up), for setting up data. */
    protected String otherDeviceSid;
    protected Activity home;

    @Before
    public void signUpAndLogIn() {
        otherDeviceSid = signup(email, "Ann");
        home = logIn(email);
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
}
