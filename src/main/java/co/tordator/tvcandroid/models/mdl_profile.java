/*
 * Hands the profile screen's content loading to the profile controller's onContent, passing null
 * as its second argument.
 */
package co.tordator.tvcandroid.models;

import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.controllers.profile;

public class mdl_profile {

    public static void loadContent(super_activity activityObj, String hrefParams) {

        profile.onContent(activityObj, null, hrefParams);
    }

}
