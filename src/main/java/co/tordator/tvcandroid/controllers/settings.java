/*
 * Routes the settings screen: loading goes to mdl_settings, and the data it produces goes with the
 * same parameters to vw_settings for rendering.
 */
package co.tordator.tvcandroid.controllers;

import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.models.mdl_settings;
import co.tordator.tvcandroid.views.vw_settings;

import org.json.JSONObject;

/**
 * Settings screens: mdl_settings hands back to onContent, which wires vw_settings.
 */
public class settings {

    public static void loadContent(super_activity activityObj, String hrefParams) {
        mdl_settings.loadContent(activityObj, hrefParams);
    }

    /**
     * The data object and parameters reach the view unchanged.
     */
    public static void onContent(super_activity activityObj, JSONObject dt, String hrefParams) {
        vw_settings.renderContent(activityObj, dt, hrefParams);
    }
}
