package co.tordator.tvcandroid.controllers;

import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.models.mdl_home;

/**
 * Home listing: mdl_home fetches the listing and sets the adapter itself.
 */
public class home {

    public static void loadContent(super_activity activityObj, String hrefParams) {
        mdl_home.loadContent(activityObj, hrefParams);
    }
}
