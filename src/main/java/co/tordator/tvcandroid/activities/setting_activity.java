/*
 * Settings screen that takes its route and parameters from the launch extras, defaulting to the
 * route "setting", and hands those parameters to the settings controller each time it starts.
 */
package co.tordator.tvcandroid.activities;

import android.os.Bundle;

import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.controllers.settings;

public class setting_activity extends super_activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setActivity(this);

        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            viewHref =extras.getString(config.singleton().KEY_VIEW_HREF);
            hrefParams =extras.getString(config.singleton().KEY_HREF_PARAMS);
        }
        else {
            viewHref = "setting";
            hrefParams ="";
        }
        super.setDefaultView(R.layout.profile_setting_wrapper);

        super.onCreate(savedInstanceState);
    }
    @Override
    public void onStart(){
        super.setDisplayHomeAsUpEnabled(true);
        // Content is loaded again from hrefParams every time the screen becomes visible, and
        // before super.onStart runs.
        settings.loadContent(this,hrefParams);

        super.onStart();

    }
}
