/*
 * Shows the password-recovery screen. onCreate takes viewHref and hrefParams from the intent
 * extras, or falls back to "forgot" with empty parameters, and sets the forgot_wrapper layout.
 * onStart enables the up arrow and passes hrefParams to forgot_password.loadContent before calling
 * the base onStart.
 */
package co.tordator.tvcandroid.activities;

import android.os.Bundle;

import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.controllers.forgot_password;

public class forgot_password_activity extends super_activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
        super.setActivity(this);
		
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null) {
            viewHref = bundle.getString(config.singleton().KEY_VIEW_HREF);
            hrefParams = bundle.getString(config.singleton().KEY_HREF_PARAMS);
		} else {
			viewHref = "forgot";
			hrefParams = "";
		}

		// Set view
        super.setDefaultView(R.layout.forgot_wrapper);
		super.onCreate(savedInstanceState);
	}

    @Override
    public void onStart() {
        super.setDisplayHomeAsUpEnabled(true);

        forgot_password.loadContent(this, hrefParams);

        super.onStart();
    }
	
}
