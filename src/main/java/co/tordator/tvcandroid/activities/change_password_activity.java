package co.tordator.tvcandroid.activities;

import android.os.Bundle;

import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.controllers.change_pass;

/**
 *
 * Following activity class does change password of user.
 *
 */

public class change_password_activity extends super_activity {
    /**
     * called firstly when activity is created.
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set activity to super_activity and then call onCreate of super_activity.
        super.setActivity(this);

        /* here is the opportunity to use data coming with intents to the activity.
         * here only fetching intents in viewHref and hrefParams, defaulting to 'change_pwd' and ''.
         * */
        Bundle vars = this.getIntent().getExtras();
        // viewHref and hrefParams are set before setDefaultView and super.onCreate run.
        if(vars != null)
        {
            // getString returns null for an absent key, so hrefParams can reach
            // change_pass.loadContent in onStart as null.
            viewHref = vars.getString(config.singleton().KEY_VIEW_HREF);
            hrefParams = vars.getString(config.singleton().KEY_HREF_PARAMS);
        }else{viewHref = "change_pwd";hrefParams = "";}
        /* setting of wrapping layout to the activity. */
        super.setDefaultView(R.layout.change_password_wrapper);

        // call super's onCreate with savedInstanceState.
        super.onCreate(savedInstanceState);
    }// end of onCreate method

    /**
     * called when the activity becomes visible.
     *
     */
    @Override
    public void onStart() {
        // fire "loadcontent" method which will perform the main job of this activity.
        change_pass.loadContent(this, hrefParams);

        /*
        * "true" to display the up-indicator in the action bar; "false" if not.
        * here to show icon of up in header so that by using this, user can go one page backside.
        * */
        super.setDisplayHomeAsUpEnabled(true);

        // here to set home with Up navigation availability. So need to process onStart of super method.
        // otherwise setting will not be applied.
        super.onStart();
    }// end of onStart method
}
