package co.tordator.tvcandroid.activities;

import android.os.Bundle;
import android.widget.ListView;

import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.controllers.chat;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.views.listviewCursorAdapter;

/**
 *
 * Following activity class does display chat messages of an order.
 *
 */

public class chat_activity extends super_activity {
    /**
     * Holds the most recently constructed instance; the constructor overwrites it and onDestroy
     * clears it while it still holds the closing screen.
     */
    public static chat_activity chat_activity;


    /**
     * singleton chat_activity object.
     *
     */
    public chat_activity() {
        // Android builds each activity through this constructor, so every new chat screen replaces
        // the shared reference.
        chat_activity = this;
    }// end of active-chat_activity object




    /**
     * call from outside to get singleton object of current class.
     *
     * @return singleton object of current-class.
     *
     */
    public static chat_activity singleton() {
        // Before any chat screen exists this builds an instance outside the Android lifecycle; its
        // onCreate never runs, so fields such as order_id stay unset.
        return (chat_activity == null)? new chat_activity(): chat_activity;
    }// end of singleton creator and called methods




    // define controls
    public ListView list_chat;
    public listviewCursorAdapter listviewCursorAdapterObj;
    /**
     * Filled from hrefParams in onCreate, after super.onCreate.
     */
    public String order_id,customer_id_reciever,reciever_u_type,reciever_name;


    /**
     * called firstly when activity is created.
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set activity to super_activity and then call onCreate of super_activity.
        super.setActivity(this);

        /* here is the opportunity to use data coming with intents to the activity.
         * here only fetching intents in viewHref and hrefParams, defaulting to 'chat' and ''.
         * */
        Bundle vars = this.getIntent().getExtras();
        if(vars != null)
        {
            viewHref = vars.getString(config.singleton().KEY_VIEW_HREF);
            hrefParams = vars.getString(config.singleton().KEY_HREF_PARAMS);
        }else{viewHref = "chat";hrefParams = "";}
        /* setting of wrapping layout to the activity. */
        super.setDefaultView(R.layout.chat_wrapper);

        // call super's onCreate with savedInstanceState.
        super.onCreate(savedInstanceState);

        // from href-Params fetch order_id, customer_id_reciever, reciever_u_type and reciever_name
        order_id = imlb.fetchSubStr(hrefParams, "order_id=", "&");
        // These three values end at the next "&", while reciever_name is taken with an empty end
        // marker.
        customer_id_reciever = imlb.fetchSubStr(hrefParams, "customer_id_reciever=","&");
        reciever_u_type = imlb.fetchSubStr(hrefParams, "reciever_u_type=","&");
        reciever_name = imlb.fetchSubStr(hrefParams, "reciever_name=","");

        // fire chat-controller's "loadcontent" method which will perform the main job of this activity.
        chat.loadContent(this, hrefParams);
    }// end of onCreate method

    /**
     * called when the activity becomes visible.
     *
     */
    @Override
    public void onStart() {
        /*
        * "true" to display the up-indicator in the action bar; "false" if not.
        * */
        super.setDisplayHomeAsUpEnabled(true);

        // here to set home with Up navigation availability. So need to process onStart of super method.
        // otherwise setting will not be applied.
        super.onStart();

        // set 1 because activity is visible.
        session.singleton(this).set_userdata("is_chat_visible", "1");
    }// end of onStart method


    /**
     * marks chat as visible when the activity resumes.
     */
    @Override
    protected void onResume() {
        // onStart and onResume both set the flag to "1" and onPause sets "0", so the session flag
        // follows whether this screen is in the foreground.
        super.onResume();

        // set 1 because activity resumed.
        session.singleton(this).set_userdata("is_chat_visible", "1");
    }// end of onResume method

    /**
     * marks chat as not visible when the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // set 0 because activity is paused.
        session.singleton(this).set_userdata("is_chat_visible", "0");
    }// end of on pause method

    /**
     * drops the shared reference to this screen once it is closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chat_activity == this) chat_activity = null;
    }// end of onDestroy method
}
