/*
 * Routes the sign-up screen: loading goes to mdl_signup, and the data it produces goes with the
 * same parameters to vw_signup for rendering.
 */
package co.tordator.tvcandroid.controllers;

import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.models.mdl_signup;
import co.tordator.tvcandroid.views.vw_signup;

import org.json.JSONObject;

/**
 * Sign-up screen: mdl_signup hands back to onContent, which wires vw_signup.
 */
public class signup {

    public static void loadContent(super_activity activityObj, String hrefParams) {
        mdl_signup.loadContent(activityObj, hrefParams);
    }

    /**
     * The data object and parameters reach the view unchanged.
     */
    public static void onContent(super_activity activityObj, JSONObject dt, String hrefParams) {
        vw_signup.renderContent(activityObj, dt, hrefParams);
    }
}
