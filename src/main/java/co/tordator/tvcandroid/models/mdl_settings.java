/*
 * Hands the settings screen's content loading to the settings controller's onContent, passing null
 * as its second argument.
 */
package co.tordator.tvcandroid.models;

import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.controllers.settings;

public class mdl_settings {


    public static void loadContent(super_activity activityObj, String hrefParams) {

        settings.onContent(activityObj, null, hrefParams);
    }
}
