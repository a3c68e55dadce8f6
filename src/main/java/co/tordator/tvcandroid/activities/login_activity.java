/*
 * Sets up the login screen: the href and parameters come from the intent extras, or default to the
 * login view with empty parameters, and then the base activity is created with the login wrapper
 * layout.
 */
package co.tordator.tvcandroid.activities;

import android.os.Bundle;

import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.controllers.login;

public class login_activity extends super_activity {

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
            viewHref = "login";
            hrefParams ="";
        }

        super.setDefaultView(R.layout.login_wrapper);

        super.onCreate(savedInstanceState);

    }
    @Override
    public void onStart(){
        // The login controller loads its content before the base onStart runs.
        login.loadContent(this,hrefParams);
        super.onStart();
    }
}
