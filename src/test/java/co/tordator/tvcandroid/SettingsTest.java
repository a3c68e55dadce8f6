/*
 * Drives the settings part of a logged-in app against the backend: account type, account details,
 * password change, log out and language. Each test begins on the home screen the base class gives
 * it and reaches settings through the profile screen. It then acts with tap and type and checks
 * the toast, dialog or next screen. Calls to api read back what the backend stored, or change the
 * account from a second session. The error paths are reached by ending the backend's session while
 * the app keeps its own.
 */
package co.tordator.tvcandroid;

import android.app.Activity;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.Locale;

import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.activities.change_password_activity;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.activities.home_activity;
import co.tordator.tvcandroid.activities.login_activity;
import co.tordator.tvcandroid.activities.profile_detail_activity;
import co.tordator.tvcandroid.activities.setting_activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J23 settings and account type, J24 account details, J25 password, J26 log out, J27 language. */
public class SettingsTest extends LoggedInTestBase {
    /**
     * JUnit makes a new instance for each test method, so this holds the default locale from
     * before that test's body runs.
     */
    final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // The language test sets the JVM default locale to pt_BR, and without this reset every
        // later test in the JVM would run with it.
        Locale.setDefault(locale);
    }

    /** Profile from the drawer, then its action-bar settings item. */
    Activity openSettings() {
        drawer(home, R.id.dm_profile);
        super_activity profile = (super_activity) next();
        // _menu is the profile screen's own menu field. Asserting visibility first tells a hidden
        // settings item apart from a click that is not handled.
        assertTrue(profile._menu.findItem(R.id.action_setting).isVisible());
        assertTrue(shadowOf(profile).clickMenuItem(R.id.action_setting));
        Activity settings = next();
        assertTrue(settings instanceof setting_activity);
        return settings;
    }

    /** The backend forgets the app's session, as when it expires there. */
    void dropBackendSession() {
        // Ending the backend session with the app's own _sid leaves the app's session untouched.
        // The app still believes it is logged in, and its next calls get the backend's refusal.
        api("seller/rest/rest_account/logout", session.singleton(home).userdata("_sid"));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void accountTypeDialogShowsThePlanOrTheBackendError() throws Exception {
        // The plan is changed through the account's other session before settings open, so the
        // dialog must fetch it from the backend. Plan "3" is expected to read as Owner.
        api("seller/rest/rest_account/setSellerPlan", otherDeviceSid, "seller_plan_id", "3");
        Activity settings = openSettings();
        tap(settings, R.id.relative_acc_typ);
        runUntil("the account type", () -> alerts().contains("Account Type: Owner"));
        // Once the backend has dropped the session, the same row answers with the backend's
        // message as a toast instead of the dialog.
        dropBackendSession();
        tap(settings, R.id.relative_acc_typ);
        waitForToast("Please log in first");
    }

    @Test
    public void accountDetailsAreLoadedAndSaved() throws Exception {
        String mine = otherDeviceSid;
        api("seller/rest/rest_account/editAccount", mine, "s_firstname", "Ann", "s_lastname", "Lee", "s_short_description", "Old");
        tap(openSettings(), R.id.relative_acc_det);
        Activity detail = next();
        assertTrue(detail instanceof profile_detail_activity);
        // The wait keys on the last name, which the screen puts in the field named edit_pwd; once
        // it is there the other three fields are asserted straight away.
        runUntil("the account", () -> text(detail, R.id.edit_pwd).equals("Lee"));
        assertEquals("Ann", text(detail, R.id.edit_uname));
        assertEquals("Old", text(detail, R.id.edit_description));
        assertEquals(email, text(detail, R.id.edit_email));

        // An empty first name is refused on the device with a toast, and the screen stays open.
        type(detail, R.id.edit_uname, "");
        tap(detail, R.id.submit);
        waitForToast("First name is required");
        assertFalse(detail.isFinishing());

        type(detail, R.id.edit_uname, "Anna");
        type(detail, R.id.edit_pwd, "Berg");
        type(detail, R.id.edit_description, "New");
        tap(detail, R.id.submit);
        waitForToast("Account details saved");
        // A good save closes the screen and also writes the new first name into the app's session,
        // not only to the backend.
        assertTrue(detail.isFinishing());
        assertEquals("Anna", session.singleton(detail).userdata("firstname"));
        // Reading through the other session proves that the backend holds all three new values,
        // joined here as "Anna Berg New".
        JSONObject saved = new JSONObject(api("seller/rest/rest_account/getAccountDetails", mine))
                .getJSONObject("response").getJSONObject("userInfo");
        assertEquals("Anna Berg New", saved.getString("s_firstname") + " " + saved.getString("s_lastname") + " "
                + saved.getString("s_short_description"));
    }

    @Test
    public void passwordIsChangedOnlyWithTheRightOldOne() throws Exception {
        tap(openSettings(), R.id.relative_change_pwd);
        Activity change = next();
        assertTrue(change instanceof change_password_activity);
        // A wrong old password with a matching new pair must be refused, leaving the screen open
        // for another try.
        type(change, R.id.edit_old_password, "wrong");
        type(change, R.id.edit_new_password, "pw2");
        type(change, R.id.edit_confirm_password, "pw2");
        tap(change, R.id.submit);
        waitForToast("Old password is wrong");
        assertFalse(change.isFinishing());

        // Only the old password is retyped; the new and confirm fields still hold pw2 from the
        // first try.
        type(change, R.id.edit_old_password, PASSWORD);
        tap(change, R.id.submit);
        waitForToast("Password changed successfully");
        assertTrue(change.isFinishing());
        // Direct logins with no session prove the change on the backend: pw2 now succeeds and the
        // old PASSWORD gets an error.
        assertTrue(api("seller/rest/rest_login/login", null, "s_email_address", email, "s_password", "pw2").contains("success"));
        assertTrue(api("seller/rest/rest_login/login", null, "s_email_address", email, "s_password", PASSWORD).contains("error"));
    }

    /** Checks that the user is logged out on the app and on the backend, on the login screen. */
    static void loggedOut(Activity login, String sid) {
        assertTrue(login instanceof login_activity);
        assertFalse(session.singleton(login).isLoggedIn());
        // The sid from before the log out must now be refused, which shows the backend session
        // ended too, not only the app's.
        assertTrue(api("seller/rest/rest_account/getAccountDetails", sid).contains("Please log in first"));
    }

    @Test
    public void logOutFromTheDrawerAndFromSettings() {
        // Read before logging out, while the session still holds it.
        String sid = session.singleton(home).userdata("_sid");
        drawer(home, R.id.dm_logout);
        Activity login = nextWhenAsked();
        loggedOut(login, sid);

        // Signing in again gives a new backend session, so its sid is read afresh before the
        // settings sign-out button is tested.
        signIn(login, email);
        home = nextWhenAsked();
        Activity settings = openSettings();
        sid = session.singleton(home).userdata("_sid");
        tap(settings, R.id.btn_sign_out);
        loggedOut(nextWhenAsked(), sid);
    }

    @Test
    public void logOutRefusedByTheBackendKeepsTheSession() {
        // With the backend session gone the logout call is refused. The app shows the backend's
        // message, opens no screen and keeps its own session.
        dropBackendSession();
        drawer(home, R.id.dm_logout);
        waitForToast("You are not logged in");
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(session.singleton(home).isLoggedIn());
    }

    @Test
    public void languageIsKeptByTheBackendAndTheScreenReloads() {
        // the backend refuses an empty language; the app's is401 takes every refusal as handled: nothing happens
        super_activity.singleton().selectListItem(home, "setLangSession", "lang=&");
        // Two seconds of main loop give the refused request time to come back before the test
        // checks that nothing changed.
        run(2000);
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertEquals("", session.singleton(home).userdata("_lang"));

        // "pt-rBR" is the Android resource-qualifier form. It is stored as given, while the
        // default locale becomes language pt, country BR, and home is restarted.
        super_activity.singleton().selectListItem(home, "setLangSession", "lang=pt-rBR&");
        Activity reloaded = nextWhenAsked();
        assertTrue(reloaded instanceof home_activity);
        // The old home finishes, so the reloaded one replaces it instead of stacking on it.
        assertTrue(home.isFinishing());
        assertEquals("pt-rBR", session.singleton(reloaded).userdata("_lang"));
        assertEquals(new Locale("pt", "BR"), Locale.getDefault());
        // labels are resources, looked up through this configuration
        assertEquals(new Locale("pt", "BR"), reloaded.getResources().getConfiguration().locale);
    }
}
