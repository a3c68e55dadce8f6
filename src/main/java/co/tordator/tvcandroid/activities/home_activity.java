/*
 * Runs the main listing screen: onCreate reads flags from the href parameters and wires the
 * floating upload menu and pull-to-refresh, while onStart and onResume drive location and loading.
 * Each start checks the stored gpsSelected flag, may capture a location through getGpsLocation,
 * and registers a location listener that onStop removes. Loading goes through homeCall, which is
 * gated by is_rest_call_required so repeated resumes do not reload; the first resume also
 * schedules one forced reload 2000 ms later. A static field set in the constructor lets other code
 * reach the latest instance.
 */
package co.tordator.tvcandroid.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import co.tordator.lib.helpers.im_file;
import co.tordator.lib.libraries.db.sqLiteHelper;
import co.tordator.lib.libraries.gpsTrack.GPSTracker;
import co.tordator.lib.libraries.session.session;
import co.tordator.lib.log.log;
import co.tordator.tvcandroid.MyLocationListener;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.controllers.home;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;
import co.tordator.tvcandroid.helpers.system_permissions;
import co.tordator.tvcandroid.views.homestickyadaptor;

import com.crashlytics.android.Crashlytics;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import io.fabric.sdk.android.Fabric;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class home_activity extends super_activity implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener {
    /**
     * Holds the most recently constructed instance; singleton() constructs one only when it is
     * still null.
     */
    public static home_activity home_activity_instance;
    public String jobListHrefParams;
    public boolean is_from_my_property;
    public boolean is_from_my_wishlist;
    public homestickyadaptor mAdapter;
    public String Product_id;
    public boolean is_backArrow = false;
    /**
     * Gate for homeCall: true means the next homeCall loads content, and homeCall clears it.
     * onCreate sets it, and so does the delayed reload posted in onResume.
     */
    public boolean is_rest_call_required;
    public boolean isFirstTimeResume = true;

    /**
     * True when hrefParams carries is_not_main_home_object=1. Such an instance hides the upload
     * menu, shows an up arrow instead of enabling the drawer, and does nothing on back.
     */
    public boolean is_not_home_object = false;
    FloatingActionsMenu fab_main;
    SwipeRefreshLayout swipeLayout;
    MyLocationListener gps_location;

    private StickyListHeadersListView stickyList;

    public home_activity() {
        this.home_activity_instance = this;
    }

    public static home_activity singleton() {
        if (home_activity_instance == null) {
            new home_activity();
        }

        return home_activity_instance;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.setActivity(this);
        // Crash reporting is started with Crashlytics through Fabric before anything else in
        // onCreate.
        Fabric.with(this, new Crashlytics());
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            viewHref = bundle.getString(config.singleton().KEY_VIEW_HREF);
            hrefParams = bundle.getString(config.singleton().KEY_HREF_PARAMS);
        } else {
            viewHref = "home";
            hrefParams = "";
        }

        is_rest_call_required = true;

        // Product_id is taken from hrefParams by imlb.fetchSubStr with the product_id= key and the
        // & delimiter; isMainHome treats an empty result as the main home.
        Product_id = imlb.fetchSubStr(hrefParams, "product_id=", "&");

        String tempStr = imlb.fetchSubStr(hrefParams, "is_not_main_home_object=", "&");

        // to set back arrow key
        if (tempStr.equals("1")) {
            is_not_home_object = true;
        } else {
            is_not_home_object = false;
        }

        // Only an hrefParams that is exactly "1" marks this screen as opened from the user's
        // property; a query string such as "product_id=5" leaves the flag false.
        if (hrefParams.equals("1")) {
            is_from_my_property = true;
        } else {
            is_from_my_property = false;
        }

        // Set view
        super.setDefaultView(R.layout.home);

        super.onCreate(savedInstanceState);

        isFirstTimeResume = true;

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pull-to-refresh stops the spinner at once and calls home.loadContent directly, so unlike
        // homeCall it reloads whatever the state of is_rest_call_required.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeLayout.setRefreshing(false);
                home.loadContent(home_activity.this, jobListHrefParams);
            }
        });

        fab_main = (FloatingActionsMenu) findViewById(R.id.fab_main);

        if (is_not_home_object) {
            fab_main.setVisibility(View.GONE);
        } else {
            fab_main.setVisibility(View.VISIBLE);
        }

        fab_main.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            public void onMenuExpanded() {
                // Upload is blocked for seller plan "1": the menu is collapsed as soon as it
                // opens, made unclickable, and an alert states the account type needed.
                if (!isUploadAllowed()) {
                    fab_main.collapseImmediately();
                    fab_main.setClickable(false);
                    imui.singleton().alertMessgeDialog(home_activity.this, "Oops!", "You need an Agent or Owner account to upload tour");
                }

            }

            @Override
            public void onMenuCollapsed() {
            }
        });

        final FloatingActionButton fabCamera = (FloatingActionButton) findViewById(R.id.fab_camera);
        final FloatingActionButton fabUploadPhoto = (FloatingActionButton) findViewById(R.id.fab_uploadphoto);

        if (fabCamera != null) {
            fabCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Check if a recorded pano file already exists,
                    // if not start sdk for recording
                    String tmpStr = upload_property_activity.singleton().getCustomPanoFilePath(activityObj);

                    // With no saved recording path, or a path whose file no longer exists, the
                    // recording SDK is started; otherwise the existing recording goes straight to
                    // the upload_property screen.
                    if (imlb.isStrEmptyStrict(tmpStr) || !im_file.singleton().isFileExists(tmpStr)) {
                        upload_property_activity.singleton().startDMDSDKSafe(home_activity_instance);
                    } else {
                        super_activity.singleton().selectListItem(home_activity.this, "upload_property", "");
                    }


                }
            });
        }

        if (fabUploadPhoto != null) {
            fabUploadPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each tap builds a fresh untitled dialog offering three upload kinds, and
                    // every choice, as well as the close icon, dismisses it. The panorama and
                    // video choices hand over to super_activity's image and video pickers; the
                    // external choice only shows a toast and collapses the menu.
                    final Dialog dialog = new Dialog(home_activity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.home_upload_dialog_box);

                    TextView panoTour = (TextView) dialog.findViewById(R.id.txt_pano_tour);
                    TextView video = (TextView) dialog.findViewById(R.id.txt_vid);
                    TextView externalTour = (TextView) dialog.findViewById(R.id.txt_external);

                    dialog.show();


                    panoTour.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            super_activity.singleton().selectImage();
                            dialog.dismiss();
                        }
                    });

                    video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            super_activity.singleton().selectVideo();
                            dialog.dismiss();
                        }
                    });

                    externalTour.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imui.singleton().showToast(home_activity.this, "Comming soon");
                            dialog.dismiss();
                            fab_main.collapse();
                        }
                    });

                    ImageView close = (ImageView) dialog.findViewById(R.id.close_popup);

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                }
            });
        }

        FloatingActionButton fabButton = new FloatingActionButton(this);
        fabButton.setTitle("Added once");

        fabButton = new FloatingActionButton(this);
        fabButton.setTitle("Added twice");

        // Content loads use jobListHrefParams, a copy of the incoming parameters taken after
        // onCreate has read its flags from them.
        jobListHrefParams = hrefParams;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
            boolean currentlySticky) {
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Collapsing here means the upload menu is closed whenever the screen is shown again.
        fab_main.collapse();
        // The location listener of onStart stops with the screen; the next start registers it again.
        ((LocationManager) this.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gps_location);
    }

    /**
     * It get called when activity gets visible to user
     */
    @Override
    public void onStart() {
        if (is_not_home_object) {
            super.setDisplayHomeAsUpEnabled(true);
        } else {
            super_activity.singleton().is_drawerMenu_enabled = true;
        }


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // To avoid animation in between activity
        overridePendingTransition(0, 0);

        super.onStart();

        // gpsSelected is a key in the SQLite config table. Empty or "0" means no location has been
        // captured yet, so the permission check runs and, if it passes, getGpsLocation records
        // one; once the key holds "1", this block is skipped on later starts.
        String gpsSelected =  sqLiteHelper.singleton(this).getConfigKey("gpsSelected");

        if((gpsSelected.equals("") || gpsSelected.equals("0"))){
            // show dialog about enable gps
            if(system_permissions.initiateGPSPermissionCheck(this)) {
                // allow reading gps latitude & longinatude data
                // call method to get location
                getGpsLocation(this);
            }
        }

        // Updates are requested at most every 1000 ms and only after a move of at least 15 metres,
        // from both the GPS and the network provider, all going to the same listener.
        int min_location_updates_in_ms = 1000;

        // Get only above distance change
        float min_requied_change_distance_for_update = 15;

        // Define a listener that responds to location updates
        gps_location = new MyLocationListener(this);

        // Acquire a reference to the system Location Manager
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();

        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setSpeedRequired(false);

        // requestLocationUpdates throws SecurityException when location permission is missing; the
        // exception is reported through imui errorMsg and the screen carries on without updates.
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, min_location_updates_in_ms, min_requied_change_distance_for_update, gps_location);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, min_location_updates_in_ms, min_requied_change_distance_for_update, gps_location);

        } catch (SecurityException se) {
            imui.singleton().errorMsg(this, 1, " GPSTracker Stack: " + se.getStackTrace() + " Msg: " + se.getMessage());
        }

    }


    /**
     * With the GPS provider enabled, stores the tracker's latitude, longitude and location text in
     * the session, sets gpsSelected to "1" so onStart stops asking, and reloads the activity. With
     * GPS off, the settings alert appears only while the session flag is_loc_set_dia_dis_once is
     * not "1". Setting that flag before showing the alert means a dismissed alert is not offered
     * again in that session.
     */
    public static void getGpsLocation(Activity activityObj) {

        GPSTracker gps = new GPSTracker(activityObj);

        // check if GPS is on, if not then gps cannot return valid reading

        LocationManager manager = (LocationManager) activityObj.getSystemService( Context.LOCATION_SERVICE );
        boolean gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (gps_enabled) { // Case is ON
            // used in other methods
            session.singleton(activityObj).setGeoLocation(gps.getLatitude() + "", gps.getLongitude() + "", gps.getLocationText());

            sqLiteHelper.singleton(activityObj).updInsConfigKey("gpsSelected", "1");

            // reload current activity
            imlb.reloadActivity(activityObj);


        } else {
            if(!session.singleton(activityObj).userdata("is_loc_set_dia_dis_once").equals("1")) {

                session.singleton(activityObj).set_userdata("is_loc_set_dia_dis_once", "1");
                // To prevent showing enable gps multiple times when its dismissed/cancel

                gps.showSettingsAlert();
            }
        }
    }


    @Override
    public void onResume() {
        log.singleton().debug("onResume called 1");

        super.onResume();

        // set property again in singleton to current activity
        this.setActivity(this);

        // A pending VR video selection takes priority. The flag is reset before upload_property
        // opens so the next resume does not redirect again, and no home load happens on this
        // resume.
        if (session.singleton(activityObj).userdata("is_vr_video_selected").equals("1")) {
            session.singleton(activityObj).set_userdata("is_vr_video_selected", "0");
            selectListItem(activityObj, "upload_property", "");
        } else {

            homeCall();

            // Trace: onCreate sets the gate true, and the first resume's homeCall loads and clears
            // it. 2000 ms later the posted runnable sets it true and loads once more, and later
            // resumes find the gate false and load nothing.
            if (isFirstTimeResume) {
                isFirstTimeResume = false;

                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        is_rest_call_required = true;
                        home_activity.this.homeCall();
                    }
                }, 2000);
            }

        }
    }

    /**
     * Loads content at most once each time is_rest_call_required is set; the flag is cleared
     * before the load starts.
     */
    void homeCall() {

        if (is_rest_call_required) {

            is_rest_call_required = false;
            home.loadContent(this, jobListHrefParams);
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes this screen. The main home
        // sends its task to the background, and other instances stay where they are.
        if(!is_not_home_object) {
            // minimize app
            moveTaskToBack(true);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // A press that starts outside the expanded menu's on-screen rectangle collapses it. The
        // event is still passed on unchanged, so the touch also reaches the view beneath.
        if (event.getAction() == MotionEvent.ACTION_DOWN && fab_main.isExpanded()) {
            Rect outRect = new Rect();
            fab_main.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY()))
                fab_main.collapse();
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Collapses the upload menu, then asks the user to log in; Yes opens the profile screen and No
     * only closes the dialog.
     */
    private void loginAlert(final Activity activityObj) {
        fab_main.collapse();

        new AlertDialog.Builder(activityObj)
                .setTitle("Oops!")
                .setMessage("You need to login first")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        super_activity.singleton().selectListItem(activityObj, "profile", "");
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

    private boolean isUploadAllowed() {
        // Only seller_plan_id "1" disallows upload; any other stored value, including an empty
        // one, allows it.
        if (session.singleton(this).userdata("seller_plan_id").equals("1")) {
            return false;
        }

        return true;
    }

    public void fabMainClick(View v) {
        FloatingActionsMenu menu = (FloatingActionsMenu) v.findViewById(R.id.fab_main);
    }

    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }

    public boolean isMainHome() {
        // True only when the screen was opened neither from the user's property nor from the
        // wishlist, and no product_id was given.
        if (!is_from_my_property && !is_from_my_wishlist && imlb.isStrEmptyStrict(Product_id)) {
            return true;
        }

        return false;
    }
}
