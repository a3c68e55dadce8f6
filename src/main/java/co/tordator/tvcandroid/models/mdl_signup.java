/*
 * Hands the signup screen's content loading to the signup controller's onContent, passing null as
 * its second argument.
 */
package co.tordator.tvcandroid.models;

import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.controllers.signup;

public class mdl_signup {

    public static void loadContent(super_activity activityObj, String hrefParams) {
        signup.onContent(activityObj, null, hrefParams);
    }

}
