/*
 * Forwards the item detail screen's load to the model, passing the activity and href parameters
 * unchanged.
 */
package co.tordator.tvcandroid.controllers;

import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.models.mdl_item_detail;

/**
 * mdl_item_detail fetches and renders the screen itself.
 */
public class item_detail {

    public static void loadContent(super_activity activityObj, String hrefParams) {
        mdl_item_detail.loadContent(activityObj, hrefParams);
    }
}
