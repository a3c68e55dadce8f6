package co.tordator.tvcandroid.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.controllers.contact;
import co.tordator.tvcandroid.helpers.imui;
import co.tordator.tvcandroid.views.listviewCursorAdapter;

public class enquiry_activity extends super_activity {
	/**
	 * Most recently constructed instance. The constructor overwrites it.
	 */
	public static enquiry_activity enquiry_activity;
    public String jobListHrefParams;
    public listviewCursorAdapter listviewCursorAdapterObj;

    SwipeRefreshLayout swipeLayout;

	/**
	 * Returns the last constructed instance, creating a bare one only when none exists.
	 */
	public static enquiry_activity singleton() {
		if(enquiry_activity == null){
			new enquiry_activity();
		}

		return enquiry_activity;
	}

	public enquiry_activity(){
		this.enquiry_activity = this;
	}

    boolean isFirstTime = true;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
        super.setActivity(this);

		Bundle bundle = getIntent().getExtras();
		
		// With extras, href and hrefParams come from the launching intent; either may be null if
		// its key is missing. Without extras, the enquiry defaults apply.
		if(bundle != null) {
            viewHref = bundle.getString(config.singleton().KEY_VIEW_HREF);
            hrefParams = bundle.getString(config.singleton().KEY_HREF_PARAMS);
		} else {
			viewHref = "enquiry";
			hrefParams = "";
		}

		// Set view
        super.setDefaultView(R.layout.jobfeedlist);
		super.onCreate(savedInstanceState);

        imui.singleton().showLoader(this);

        // Pull-to-refresh is disabled. The listener only clears the spinner and never reloads.
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setRefreshing(false);
        swipeLayout.setEnabled(false);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeLayout.setRefreshing(false);
            }
        });
	}
	
	/**
	 * It get called when activity gets visible to user
	 */
	@Override
	public void onStart() {
        // Content loads on every start. On the first start of this instance, a second load is also
        // posted 2000 ms later; it fills this screen, and only while it is open.
        super.onStart();

        // load content of the screen
        contact.loadContent(this, hrefParams);

        if(isFirstTime) {
            isFirstTime = false;

            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) contact.loadContent(enquiry_activity.this, hrefParams);
                }
            }, 2000);
        }
	}

    @Override
    protected void onResume() {
        super.onResume();

        // set property again in singleton to current activity
        this.setActivity(this);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then the task is moved to the background.
        super.onBackPressed();

        // minimize app
        moveTaskToBack(true);
    }

}
