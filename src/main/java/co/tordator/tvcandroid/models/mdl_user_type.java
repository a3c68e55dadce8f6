/*
 * Hands the user_type screen's content loading to the user_type controller's onContent, passing
 * null as its second argument.
 */
package co.tordator.tvcandroid.models;

import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.controllers.user_type;

public class mdl_user_type {

    public static void loadContent(super_activity activityObj, String hrefParams) {

        user_type.onContent(activityObj, null, hrefParams);
    }
}
