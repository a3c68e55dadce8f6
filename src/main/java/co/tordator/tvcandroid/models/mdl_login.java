/*
 * Sends the login screen's content load to the login controller, and runs the login action through
 * imui's __login helper with the screen's signin button.
 */
package co.tordator.tvcandroid.models;

import android.widget.Button;

import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.controllers.login;
import co.tordator.tvcandroid.helpers.imui;

public class mdl_login {

    public static void loadContent(super_activity activityObj, String hrefParams) {
        login.onContent(activityObj, null, hrefParams);
    }


    public static void doLoginAction(super_activity activityObj, String hrefParams) {

        final Button login = (Button) activityObj.findViewById(R.id.signin);


        imui.singleton().__login(activityObj, login, "profile", "home_login");


    }


}
