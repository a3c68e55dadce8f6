/*
 * Drives the account screens under Robolectric against the backend started by AppTestBase.
 * Accounts that must already exist are made through the backend with signup, and the screens are
 * then worked through taps and typing. Each test follows the screens the app asks for with
 * nextWhenAsked and checks the result three ways: alerts and toasts, the values kept in the
 * session singleton, and, where it matters, the account details the backend returns.
 */
package co.tordator.tvcandroid;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.activities.forgot_password_activity;
import co.tordator.tvcandroid.activities.home_activity;
import co.tordator.tvcandroid.activities.signup_activity;
import co.tordator.tvcandroid.activities.user_type_activity;
import co.tordator.tvcandroid.helpers.imui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 log in, J4 sign up with e-mail, J5 sign up through another mode, J6 forgot password, J7 user type. */
public class AccountsTest extends AppTestBase {

    /**
     * The app's session singleton, read after each step to see whether the app logged in and which
     * user fields it kept.
     */
    private static session session() {
        return session.singleton(app());
    }

    /**
     * Reads the message of the dialog shown last, failing when none is showing.
     */
    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("an alert shows", dialog != null && dialog.isShowing());
        String msg = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Once it is dismissed, the isShowing check fails, so a later call passes only if a new
        // dialog has been shown.
        dialog.dismiss();
        return msg;
    }

    /** From login's "Sign up" link through the sign-up form to the user-type screen. */
    private static user_type_activity signUp(String email) {
        // Used by tests that need a fresh account logged in through the app itself, ending on the
        // user-type screen.
        Activity login = loginScreen();
        tap(login, R.id.signupLbl);
        // Waits until the app asks for a screen, starts it and fails unless it is the sign-up
        // screen.
        Activity signup = nextWhenAsked(signup_activity.class);
        type(signup, R.id.signup_firstname, "Bob");
        type(signup, R.id.signup_email, email);
        type(signup, R.id.signup_password, "pw1");
        tap(signup, R.id.signin);
        return nextWhenAsked(user_type_activity.class);
    }

    @Test
    public void logInStoresTheLoginAndOpensHome() {
        // The account is made through the backend first, so logging in through the screen has an
        // account to find.
        signup("ann@example.com", "Ann");
        logIn("ann@example.com");
        assertTrue(session().isLoggedIn());
        assertEquals("ann@example.com", session().userdata("customer_emailid"));
        // The session id comes from the backend's login answer, so a non-empty value shows the
        // login round trip completed.
        assertFalse(session().userdata("_sid").isEmpty());
    }

    @Test
    public void logInChecksEmptyFieldsAndShowsTheBackendMessage() {
        signup("cid@example.com", "Ann");
        Activity login = loginScreen();
        tap(login, R.id.signin);
        assertEquals("Please enter your email!", alert());
        type(login, R.id.login_email, "cid@example.com");
        tap(login, R.id.signin);
        assertEquals("Please enter your password!", alert());
        type(login, R.id.login_password, "wrong");
        ((EditText) login.findViewById(R.id.login_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForToast("Wrong e-mail or password");
        assertFalse(session().isLoggedIn());
        // A failed login must not ask for any further screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void signUpWithEmailOpensTheUserType() {
        signUp("bob@example.com");
        assertTrue(session().isLoggedIn());
        assertEquals("Bob", session().userdata("customer_firstname"));
    }

    @Test
    public void signUpChecksEmptyFieldsAndTakenEmail() {
        signup("dan@example.com", "Ann");
        Activity login = loginScreen();
        tap(login, R.id.signupLbl);
        Activity signup = nextWhenAsked(signup_activity.class);
        tap(signup, R.id.signin);
        assertEquals("Please enter your email!", alert());
        type(signup, R.id.signup_email, "dan@example.com");
        tap(signup, R.id.signin);
        assertEquals("Please Enter Your Password!", alert());
        type(signup, R.id.signup_password, "pw");
        tap(signup, R.id.signin);
        // The fields are checked in this order (email, password, first name), one alert per tap.
        assertEquals("Please Enter Your Fisrname!", alert());
        type(signup, R.id.signup_firstname, "Dan");
        tap(signup, R.id.signin);
        waitForToast("This e-mail address is already registered");
        // The button stays enabled after the backend refuses the e-mail, so the form can be sent
        // again.
        assertTrue("the user can try again", signup.findViewById(R.id.signin).isEnabled());
        assertFalse(session().isLoggedIn());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void signUpThroughAnotherMode() {
        Activity login = loginScreen();
        // An empty first name is refused at once with a toast, with no need to run the main loop.
        imui.singleton().signupOtherModes(login, "eve@example.com", "fb-1", "", "Doe", "facebook");
        assertEquals("First Name should not be empty!", ShadowToast.getTextOfLatestToast());
        imui.singleton().signupOtherModes(login, "", "", "Eve", "Doe", "facebook");
        assertEquals("Either Email or Social id field is required!", ShadowToast.getTextOfLatestToast());
        // Half a second of the main loop leaves time for any reply to come in; no screen is asked
        // for after either refusal.
        run(500);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // With this flag set to "1", a sign-up logs the user in, but the app stays on the current
        // screen.
        session().set_userdata("is_app_session_redirect", "1");
        imui.singleton().signupOtherModes(login, "", "fb-1", "Eve", "Doe", "facebook");
        runUntil("signed up", () -> session().isLoggedIn());
        assertEquals("Eve", session().userdata("customer_firstname"));
        run(300);
        assertNull("the screen stays", shadowOf(app()).getNextStartedActivity());

        // Without the flag, the same sign-up goes on to the user-type screen.
        session().unset_userdata("is_app_session_redirect");
        imui.singleton().signupOtherModes(login, "", "fb-1", "Eve", "Doe", "facebook");
        nextWhenAsked(user_type_activity.class);
    }

    @Test
    public void forgotPasswordShowsTheBackendMessageAndCloses() {
        signup("fay@example.com", "Ann");
        Activity login = loginScreen();
        tap(login, R.id.forget_pass);
        Activity forgot = nextWhenAsked(forgot_password_activity.class);
        type(forgot, R.id.login_email, "nobody@example.com");
        tap(forgot, R.id.submit);
        waitForToast("No account is registered with this e-mail address");
        assertFalse(forgot.isFinishing());
        type(forgot, R.id.login_email, "fay@example.com");
        tap(forgot, R.id.submit);
        waitForToast("Password reset instructions have been sent to fay@example.com");
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void userTypeAgentNeedsLicenceAndIsKept() {
        Activity type = signUp("gus@example.com");
        tap(type, R.id.radio_agent);
        tap(type, R.id.btn_continue);
        assertEquals("Please Enter Your Licence Id !", alert());
        type(type, R.id.edit_licence_id, "LIC-7");
        tap(type, R.id.btn_continue);
        nextWhenAsked(home_activity.class);
        // Choosing Agent stores plan "2" in the session.
        assertEquals("2", session().userdata("seller_plan_id"));
        // The licence reaches the backend, not just the screen, as the account details read with
        // the app's session id show.
        assertTrue(api("seller/rest/rest_account/getAccountDetails", session().userdata("_sid"))
                .contains("\"licence_id\":\"LIC-7\""));
    }

    @Test
    public void visitorPlanBlocksTheUploadMenu() {
        Activity type = signUp("hal@example.com");
        tap(type, R.id.radio_owner);
        tap(type, R.id.radio_visitor);
        // Owner and Visitor are exclusive, so the later tap on Visitor unchecks Owner.
        assertFalse(((RadioButton) type.findViewById(R.id.radio_owner)).isChecked());
        tap(type, R.id.btn_continue);
        home_activity home = nextWhenAsked(home_activity.class);
        assertEquals("1", session().userdata("seller_plan_id"));
        assertTrue(api("seller/rest/rest_account/getAccountDetails", session().userdata("_sid"))
                .contains("\"seller_plan_id\":\"1\""));

        tap(home, R.id.fab_expand_menu_button);
        // With plan "1" the home screen's upload button shows an alert instead of opening the
        // menu.
        assertEquals("You need an Agent or Owner account to upload tour", alert());
    }

    @Test
    public void ownerPlanKeepsTheUploadMenu() {
        Activity type = signUp("ida@example.com");
        tap(type, R.id.radio_owner);
        tap(type, R.id.btn_continue);
        home_activity home = nextWhenAsked(home_activity.class);
        // Owner is plan "3", the same value as OWNER_PLAN.
        assertEquals("3", session().userdata("seller_plan_id"));
        tap(home, R.id.fab_expand_menu_button);
        assertTrue(((FloatingActionsMenu) home.findViewById(R.id.fab_main)).isExpanded());
        // instanceof is false for null, so this passes when no dialog was shown at all.
        assertFalse("no alert", ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
    }
}
