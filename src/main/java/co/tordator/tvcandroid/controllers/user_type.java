/*
 * Routes the user type screen: loading goes to mdl_user_type, and the data it produces goes with
 * the same parameters to vw_user_type for rendering.
 */
package co.tordator.tvcandroid.controllers;

import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.models.mdl_user_type;
import co.tordator.tvcandroid.views.vw_user_type;

import org.json.JSONObject;

/**
 * User type screen: mdl_user_type hands back to onContent, which wires vw_user_type.
 */
public class user_type {

    public static void loadContent(super_activity activityObj, String hrefParams) {
        mdl_user_type.loadContent(activityObj, hrefParams);
    }

    /**
     * The data object and parameters reach the view unchanged, with no check here.
     */
    public static void onContent(super_activity activityObj, JSONObject dt, String hrefParams) {
        vw_user_type.renderContent(activityObj, dt, hrefParams);
    }
}
