/*
 * Settings screen using the setting layout; the settings controller loads its content from the
 * launch parameters each time the screen starts, and a public static field keeps the latest
 * instance so that other code can reach it.
 */
package co.tordator.tvcandroid.activities;

import android.os.Bundle;

import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.controllers.settings;

public class settings_activity extends super_activity {
    /**
     * Set by the constructor, so it holds the most recently constructed instance.
     */
    public static settings_activity settings_activity;

    public settings_activity(){
        settings_activity = this;
    }
    /**
     * Returns that instance, first constructing one if none exists yet.
     */
    public static settings_activity singleton(){
        if(settings_activity==null){
            new settings_activity();
        }
        return settings_activity;
    }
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
            viewHref = "settings";
            hrefParams ="";
        }

        super.setDefaultView(R.layout.setting);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart(){
        settings.loadContent(this,hrefParams);
        super.onStart();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
