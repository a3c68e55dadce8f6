/*
 * Shows a profile detail view in the account layout, with content supplied by
 * prodetail.loadContent for the given hrefParams.
 */
package co.tordator.tvcandroid.activities;

import android.os.Bundle;

import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.controllers.prodetail;

public class profile_detail_activity extends super_activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setActivity(this);

        Bundle b = getIntent().getExtras();
        if(b != null) {
            this.viewHref   = b.getString(config.singleton().KEY_VIEW_HREF);
            this.hrefParams = b.getString(config.singleton().KEY_HREF_PARAMS);
        } else {
            this.viewHref = "pro_detail";
            this.hrefParams = "";
        }
        super.setDefaultView(R.layout.account_wrapper);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        // Loading in onStart rather than onCreate means the content is fetched again each time the
        // screen becomes visible, for example on return from another screen.
        prodetail.loadContent(this,hrefParams);
        super.setDisplayHomeAsUpEnabled(true);
        super.onStart();
    }
}
