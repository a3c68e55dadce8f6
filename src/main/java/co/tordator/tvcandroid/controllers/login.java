/*
 * Routes the login screen between model and view: loading and the login action go to mdl_login,
 * and the loaded data is handed to vw_login for rendering.
 */
package co.tordator.tvcandroid.controllers;

import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.models.mdl_login;
import co.tordator.tvcandroid.views.vw_login;

import org.json.JSONObject;

/**
 * Login screen: mdl_login hands back to onContent, which wires vw_login; its sign-in calls doLoginAction.
 */
public class login {

    public static void loadContent(super_activity activityObj, String hrefParams) {
        mdl_login.loadContent(activityObj, hrefParams);
    }

    public static void onContent(super_activity activityObj, JSONObject dt, String hrefParams) {
        vw_login.renderContent(activityObj, dt, hrefParams);
    }

    /**
     * Passes the screen's parameters through to the model unchanged.
     */
    public static void doLoginAction(super_activity activityObj, String hrefParams) {
        mdl_login.doLoginAction(activityObj, hrefParams);
    }
}
