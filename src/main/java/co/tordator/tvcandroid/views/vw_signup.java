/*
 * Checks the sign-up form on the sign-in button and, when every field is filled, hands off to
 * imui.signup with the incoming hrefParams. Fields are checked in a fixed order: email, then
 * password, then first name. Only the first empty field gets an alert, and the close button
 * finishes the activity.
 */
package co.tordator.tvcandroid.views;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.helpers.imui;

import org.json.JSONObject;

public class vw_signup {


    public static void  renderContent(final super_activity activityObj, JSONObject dt, final String hrefParams) {

        final Button signin = (Button) activityObj.findViewById(R.id.signin);
        final EditText signup_firstname = (EditText) activityObj.findViewById(R.id.signup_firstname);
        final EditText signup_email = (EditText) activityObj.findViewById(R.id.signup_email);
        final EditText signup_password = (EditText) activityObj.findViewById(R.id.signup_password);
        Button closeBtn = (Button) activityObj.findViewById(R.id.closeBtn);
        // Links the password field with the sign-in button through imui before the click listener
        // is attached.
        imui.editDoneBtnClk(signup_password, signin);

        if (signin != null) {
            signin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an exactly empty string counts as missing, so a field holding only
                    // spaces passes this check.
                    if (signup_email.getText().toString().equals("")) {

                        imui.singleton().alertMessgeDialog(activityObj, activityObj.getResources().getString(R.string.Alert),
                                activityObj.getResources().getString(R.string.PLEASE_ENTER_YOUR_EMAIL));

                    }
                    else if (signup_password.getText().toString().equals(""))
                    {
                        imui.singleton().alertMessgeDialog(activityObj, activityObj.getResources().getString(R.string.Alert),
                                "Please Enter Your Password!");
                    }

                    else if (signup_firstname.getText().toString().equals(""))
                    {
                        imui.singleton().alertMessgeDialog(activityObj, activityObj.getResources().getString(R.string.Alert),
                                "Please Enter Your Fisrname!");
                    }
                    else {
                        // No field values are passed here. hrefParams goes through from
                        // renderContent unchanged.
                        imui.singleton().signup(activityObj, null, hrefParams);
                    }

                }
            });
        }

        if( closeBtn!= null)
        {
            closeBtn.setOnClickListener(new View.OnClickListener() {

                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public void onClick(View v) {


                    // Closes the whole activity instead of going to another list item.
                    activityObj.finish();

                }



            });


        }
    }
}
