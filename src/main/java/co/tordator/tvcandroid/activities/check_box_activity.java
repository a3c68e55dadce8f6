package co.tordator.tvcandroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.helpers.imui;
import co.tordator.tvcandroid.views.listviewAdapter;

import java.util.HashMap;

/**
 *
 * Following activity class does display a check-box or radio list of options.
 *
 */

public class check_box_activity extends super_activity {
    /**
     * Points at the newest instance; the constructor overwrites it.
     */
    public static check_box_activity check_box_activity;
    /**
     * singleton check_box_activity object.
     *
     */
    public check_box_activity() {
        check_box_activity = this;
    }// end of active-check_box_activity object




    /**
     * call from outside to get singleton object of current class.
     *
     * @return singleton object of current-class.
     *
     */
    public static check_box_activity singleton() {
        // Without a live instance this returns one built outside the lifecycle, with every field
        // unset.
        return (check_box_activity == null)? new check_box_activity(): check_box_activity;
    }// end of singleton creator and called methods



    // define controls
    public boolean is_search_form,is_radio_buttons,is_item_form;

    public String field_name,is_done_logical_field_name,page_title;

    SwipeRefreshLayout swipeLayout;
    String[]keyArr,valArr;
    listviewAdapter listviewAdapterObj;


    /**
     * called firstly when activity is created.
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set activity to super_activity and then call onCreate of super_activity.
        super.setActivity(this);

            // Fixed for this screen; unlike the other activities, no href values are taken from
            // the intent.
            viewHref = "check_box";
            hrefParams = "";

        /* setting of wrapping layout to the activity. */
        super.setDefaultView(R.layout.jobfeedlist_wrapper);



        // The extras are read before super.onCreate so that page_title can be set as the title
        // first.
        Intent intent= getIntent();
        field_name = intent.getStringExtra("field_name");
        keyArr = intent.getStringArrayExtra("keyArr");
        valArr = intent.getStringArrayExtra("valArr");
        is_done_logical_field_name = intent.getStringExtra("is_done_logical_field_name");
        page_title = intent.getStringExtra("page_title");


        // Callers must pass "is_search_form", "is_radio_buttons" and "is_item_form" as strings,
        // because each is compared without a null check.
        if((intent.getStringExtra("is_search_form")).equals("1")){is_search_form =true;}else{is_search_form =false;}

        super.setTitle(page_title);

        // call super's onCreate with savedInstanceState.
        super.onCreate(savedInstanceState);


        if((intent.getStringExtra("is_radio_buttons")).equals("1")){is_radio_buttons =true;}else{is_radio_buttons =false;}


        if((intent.getStringExtra("is_item_form")).equals("1")){is_item_form =true;}else{is_item_form =false;}

        // Starts empty, so no option is selected when neither flag is set; if both are set, the
        // upload value wins because it is read second.
        String tmp ="";


        // get value from session
        if(is_search_form)
        tmp = session.singleton(this).userdata(field_name);

        // get value from the item being uploaded
        if(is_item_form)
        tmp = upload_property_activity.singleton().getField(activityObj,field_name);

        // fetch, "swipe_container" for swipe-refresh-layout
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        // set not refreshing
        swipeLayout.setRefreshing(false);

        // set disable swipe-layout
        swipeLayout.setEnabled(false);

        // set setOnRefreshListener
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swiping is disabled above; this only stops the indicator if a refresh ever
                // starts.
                swipeLayout.setRefreshing(false);
            }
        });

        imui.singleton().hideLoader(activityObj);

        final ListView checklist = (ListView)findViewById(R.id.jobFeedlist);

        // create check-box list adapter
        listviewAdapterObj = new listviewAdapter("checkbox",activityObj,keyArr,valArr,null,null,null,null,checklist,false);


        if((is_radio_buttons)){
            listviewAdapterObj.is_radio =true;
        }else{
            listviewAdapterObj.is_radio =false;
        }


        // mark previously selected keys ("|key|" in stored value)
        listviewAdapterObj.selected_keys = new HashMap<Integer,String>();

        // keyArr must be passed. Every key is matched wrapped in pipes, e.g. "|232|235|" against
        // the color keys selects indexes 0 and 3, and the pipes keep "23" from matching inside
        // "232".
        int size = keyArr.length;
        for ( int i = 0; i< size; i++){
            if (tmp.contains("|" + keyArr[i] + "|")) {
                listviewAdapterObj.selected_keys.put(i, "1");
            }else{
                listviewAdapterObj.selected_keys.put(i, "0");
            }
        }


        checklist.setAdapter(listviewAdapterObj);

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
    }// end of onStart method

}
