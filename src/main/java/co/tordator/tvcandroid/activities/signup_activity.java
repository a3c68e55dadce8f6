/*
 * Sign-up screen that reads its route and parameters from the launch extras, defaulting to the
 * route "signup", and lets the signup controller load the form content from those parameters on
 * each start.
 */
package co.tordator.tvcandroid.activities;

import android.os.Bundle;

import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.controllers.signup;

public class signup_activity extends super_activity {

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
            viewHref = "signup";
            hrefParams ="";
        }

        super.setDefaultView(R.layout.signup_wrapper);

        super.onCreate(savedInstanceState);

    }
    @Override
    public void onStart(){
        // Runs before super.onStart on every start, so the content is loaded again whenever the
        // screen becomes visible.
        signup.loadContent(this,hrefParams);
        super.onStart();
    }
}
