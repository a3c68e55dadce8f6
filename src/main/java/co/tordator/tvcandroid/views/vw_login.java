/*
 * Wires up the login screen. The sign-in button checks that email and password are filled before
 * starting the login request, and the forgot-password and sign-up labels open their screens. Each
 * view is looked up from the activity once, and each click listener is attached only when its view
 * exists.
 */
package co.tordator.tvcandroid.views;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.controllers.login;
import co.tordator.tvcandroid.helpers.imui;

import org.json.JSONObject;

public class vw_login{

	/**
	 * This method renders the login view content.
	 * 
	 * @param:activityObj: An activity object that
	 *                     gives you contextual
	 *                     informations.
	 *
	 * @param:dt: Response from the REST service call
	 *
	 * @param:hrefParams: Any pre-defined view params
	 * */
	public static void renderContent(final super_activity activityObj, JSONObject dt, final String hrefParams) {
		
		
		
	//Login Process-- START
		Button signin = (Button) activityObj.findViewById(R.id.signin);
		final EditText login_email = (EditText) activityObj.findViewById(R.id.login_email);
		final EditText login_password = (EditText) activityObj.findViewById(R.id.login_password);
		TextView forget_pass = (TextView) activityObj.findViewById(R.id.forget_pass);
		TextView login_signup = (TextView) activityObj.findViewById(R.id.signupLbl);

		imui.editDoneBtnClk(login_password, signin);
		
		if(signin!=null){
			signin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String loginEmailText = login_email.getText().toString();
					String loginPasswordText = login_password.getText().toString();

					// Only one alert shows per tap: an empty email is reported first, and the
					// password is checked only when the email is filled.
					if(loginEmailText.equals("") || loginPasswordText.equals("")) {
						if (loginEmailText.equals("")) {
							imui.singleton().alertMessgeDialog(activityObj,
									activityObj.getResources().getString(R.string.Alert), activityObj
											.getResources().getString(
													R.string.PLEASE_ENTER_YOUR_EMAIL));
						} else if (loginPasswordText.equals("")) {
							imui.singleton().alertMessgeDialog(activityObj,
									activityObj.getResources().getString(R.string.Alert), activityObj.getResources()
											.getString(R.string.ENTER_YOUR_PASSWORD));

						}

					} else {
						// The keyboard is hidden using the currently focused view's window token
						// before the request starts.
						InputMethodManager imm = (InputMethodManager) activityObj.getSystemService(activityObj.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(activityObj.getCurrentFocus().getWindowToken(), 0);

						// Pending notifications are flushed from the session before a new login
						// starts.
						session.singleton(activityObj).flushnotification(activityObj);

						// hrefParams is passed unchanged to the login controller.
						login.doLoginAction(activityObj, hrefParams);

					}
				}
			});
		}
		//Forgot Password--START
		if(forget_pass!=null){
		forget_pass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both links open their screens with an empty parameter string.
				super_activity.singleton().selectListItem(activityObj, "forgot", "");
			}
		});}

		//Register--START
		if(login_signup!=null){
			login_signup.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					super_activity.singleton().selectListItem(activityObj, "signup", "");
				}
			});}
		
	}
}
