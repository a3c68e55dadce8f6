/*
 * Shows the detail view for the item named by hrefParams, filling it through
 * item_detail.loadContent once at creation and again after a delay. A static field holds the last
 * constructed instance so other code can reach it through singleton(). The swipe-to-refresh
 * container is disabled, and its refresh callback only clears the spinner.
 */
package co.tordator.tvcandroid.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.controllers.item_detail;

public class list_item_detail_activity extends super_activity {
    /**
     * Every constructor sets this field, so it points at the most recently created instance, not
     * necessarily the visible one.
     */
    public static list_item_detail_activity list_item_detail_activity;
    public list_item_detail_activity() {
        list_item_detail_activity = this;
    }

    /**
     * With no instance yet, this constructs one whose constructor sets the static field; that
     * instance has never been through onCreate.
     */
    public static list_item_detail_activity singleton() {
        if (list_item_detail_activity == null) {
            new list_item_detail_activity();
        }
        return list_item_detail_activity;
    }
    /**
     * This field is public and is not assigned anywhere in this class.
     */
    public String product_price_id;
    SwipeRefreshLayout swipeLayout;
    boolean isFirstTime = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setActivity(this);

        Bundle b = getIntent().getExtras();
        if(b != null) {
            this.viewHref   = b.getString(config.singleton().KEY_VIEW_HREF);
            this.hrefParams = b.getString(config.singleton().KEY_HREF_PARAMS);
        } else {
            this.viewHref = "item_detail";
            this.hrefParams = "";
        }
        super.setDefaultView(R.layout.jobfeedlist_wrapper);
        super.onCreate(savedInstanceState);
        swipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        // Pull-to-refresh is switched off; if a refresh still fires, the listener only stops the
        // spinner and does not reload.
        swipeLayout.setRefreshing(false);
        swipeLayout.setEnabled(false);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeLayout.setRefreshing(false);

            }
        });
        // Content loads now and again after 2000 ms. isFirstTime starts true on every new
        // instance, so each onCreate schedules the delayed reload. That reload fills this screen,
        // and only while it is open.
        item_detail.loadContent(this,this.hrefParams);
        if(isFirstTime) {
            isFirstTime = false;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) item_detail.loadContent(list_item_detail_activity.this,list_item_detail_activity.this.hrefParams);
                }
            }, 2000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        super.setDisplayHomeAsUpEnabled(true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Calls setActivity again on every resume, so after another screen was in front the base
        // class is handed this screen once more.
        super.setActivity(this);
    }

}
