/*
 * Forwards the product detail screen's load to the model, with the activity and parameters
 * unchanged.
 */
package co.tordator.tvcandroid.controllers;

import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.models.mdl_prodetail;

/**
 * mdl_prodetail fetches and renders the screen itself.
 */
public class prodetail {

    public static void loadContent(super_activity activityObj, String hrefParams) {
        mdl_prodetail.loadContent(activityObj, hrefParams);
    }
}
