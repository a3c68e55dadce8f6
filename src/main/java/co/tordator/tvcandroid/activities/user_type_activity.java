/*
 * Shows the user-type screen. It takes the view href and params from the launching intent, falling
 * back to "user_type" with empty params, and reloads its content each time the screen starts.
 */
package co.tordator.tvcandroid.activities;

import android.os.Bundle;

import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.controllers.user_type;

public class user_type_activity extends super_activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setActivity(this);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            viewHref = extras.getString(config.singleton().KEY_VIEW_HREF);
            hrefParams  = extras.getString(config.singleton().KEY_HREF_PARAMS);
        }
        else {
            viewHref = "user_type";
            hrefParams = "";
        }

        super.setDefaultView(R.layout.user_type_wrapper);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        // Content loads on every start, not only on creation, so returning to the screen refreshes
        // it.
        user_type.loadContent(this,hrefParams);
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task behind other apps instead of finishing this activity.
        moveTaskToBack(true);
    }

}//end user_type_activity
