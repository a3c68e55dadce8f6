/*
 * Routes the profile screen: loading goes to mdl_profile, and the data it produces goes with the
 * same parameters to vw_profile for rendering.
 */
package co.tordator.tvcandroid.controllers;

import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.models.mdl_profile;
import co.tordator.tvcandroid.views.vw_profile;

import org.json.JSONObject;

/**
 * Profile screen: mdl_profile hands back to onContent, which renders vw_profile.
 */
public class profile {

    public static void loadContent(super_activity activityObj, String hrefParams) {
        mdl_profile.loadContent(activityObj, hrefParams);
    }

    /**
     * The data object is passed to the view as given, with no check here.
     */
    public static void onContent(super_activity activityObj, JSONObject dt, String hrefParams) {
        vw_profile.renderContent(activityObj, dt, hrefParams);
    }
}
