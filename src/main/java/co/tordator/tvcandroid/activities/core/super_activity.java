/*
 * Base activity for the app's screens, keyed by the string viewHref that a subclass sets, along
 * with its layout id, before this onCreate runs. onCreate builds the toolbar and, for screens that
 * keep it, the navigation drawer. Menu, drawer and back-press events are routed through initList,
 * clearBackActivity and selectListItem, which map an href string to an activity class and start it
 * with an href/hrefParams bundle. Local broadcasts on config.ACTION_CLEAR_BACK_STACK make the
 * other open screens finish. Static fields (activityObj, mdl_ui, isVisible) point at the current
 * screen and are shared with the helper singletons, and picker results come back through
 * onActivityResult.
 */
package co.tordator.tvcandroid.activities.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.tordator.lib.config.config;
import co.tordator.lib.libraries.db.sqLiteHelper;
import co.tordator.lib.libraries.hooks.hook;
import co.tordator.lib.libraries.session.session;
import co.tordator.lib.libraries.volleySingleton;
import co.tordator.lib.log.log;
import co.tordator.lib.system.language.lang;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.VR.SimpleVrPanoramaActivity;
import co.tordator.tvcandroid.VR.SimpleVrVideoActivity;
import co.tordator.tvcandroid.activities.additional_info_activity;
import co.tordator.tvcandroid.activities.change_password_activity;
import co.tordator.tvcandroid.activities.chat_activity;
import co.tordator.tvcandroid.activities.check_box_activity;
import co.tordator.tvcandroid.activities.download_pano;
import co.tordator.tvcandroid.activities.enquiry_activity;
import co.tordator.tvcandroid.activities.forgot_password_activity;
import co.tordator.tvcandroid.activities.home_activity;
import co.tordator.tvcandroid.activities.intrested_activity;
import co.tordator.tvcandroid.activities.list_item_detail_activity;
import co.tordator.tvcandroid.activities.location_activity;
import co.tordator.tvcandroid.activities.login_activity;
import co.tordator.tvcandroid.activities.photos_activity;
import co.tordator.tvcandroid.activities.profile_activity;
import co.tordator.tvcandroid.activities.profile_detail_activity;
import co.tordator.tvcandroid.activities.search_activity;
import co.tordator.tvcandroid.activities.setting_activity;
import co.tordator.tvcandroid.activities.settings_activity;
import co.tordator.tvcandroid.activities.signup_activity;
import co.tordator.tvcandroid.activities.street_view_panorama_activity;
import co.tordator.tvcandroid.activities.upload_property_activity;
import co.tordator.tvcandroid.activities.user_type_activity;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;
import co.tordator.tvcandroid.helpers.system_permissions;
import co.tordator.tvcandroid.views.detailFragment;
import co.tordator.tvcandroid.views.listviewAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Implements the drawer's item listener itself, so drawer clicks arrive in
 * onNavigationItemSelected and share initList with the toolbar menu.
 */
public class super_activity  extends AppCompatActivity
        implements KeyEvent.Callback, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to false in onCreate for the hrefs listed there. When it is false, no
     * ActionBarDrawerToggle is built and mDrawerToggle and mDrawerLayout stay null.
     */
    public boolean is_drawerMenu_enabled = true;
    /**
     * Request code that onActivityResult turns into a move to upload_property, using the panorama
     * activity as the starting context.
     */
    private static final int GOOGLE_VR_NEXT_CLICK = 101;
    /**
     * Request code for selectVideo. onActivityResult tests SELECT_FILE (2) before this value.
     */
    private static final int SELECT_VIDEO = 1;
    /**
     * Static, so it reflects whichever screen last ran onResume (true) or onPause (false).
     */
    public static boolean isVisible = false;

    /**
     * Static reference to the current screen, set only through setActivity. It is the context for
     * the helpers, the broadcast manager and the session, and the tag whose network requests
     * onStop cancels.
     */
    public static Activity activityObj = null;
    /**
     * Static handle returned by singleton(). Both the constructor and onResume overwrite it, so it
     * follows the most recently created or resumed screen.
     */
    public static super_activity mdl_ui = null;

    /**
     * Each new instance, including every subclass screen the framework creates, makes itself
     * mdl_ui before any lifecycle method runs.
     */
    public super_activity() {
        mdl_ui = this;
    }

    /**
     * Returns the last recorded screen. Only when none exists does it construct a bare instance,
     * which has never run onCreate and has no window.
     */
    public static super_activity singleton() {
        if (mdl_ui == null) {
            mdl_ui = new super_activity();
        }
        return mdl_ui;
    }

    /**
     * Layout resource id given to setContentView in onCreate. It stays 0 unless setDefaultView ran
     * first.
     */
    int defaultView = 0;
    /**
     * Set to false for splash, login, signup and forgot. The three menu callbacks then return
     * false, so those screens show no action menu.
     */
    boolean is_render_actions_bar = true;

    /**
     * Route key that every branch in this class compares against. Comparisons use equals on this
     * field, so it must not be null.
     */
    public String viewHref = "";
    /**
     * Free-form parameter string for the screen. It is written to saved state in
     * onSaveInstanceState and read back in onCreate.
     */
    public String hrefParams = "";
    public Menu _menu = null;
    public EditText txtSearch = null;
    public MenuItem search = null;
    /**
     * onPostResume acts on these four fields only when this flag is true and oar_resultCode equals
     * RESULT_OK. It then clears the flag.
     */
    boolean oar_isReturningWithResult = false;
    int oar_requestCode = 0;
    int oar_resultCode = 0;
    Intent oar_imageReturnedIntent = null;
    /**
     * Registered in onCreate and unregistered in onDestroy, so each screen listens for back-stack
     * clearing only while it exists.
     */
    private imBroadcastReceiver imBroadcastReceiver;
    /**
     * SELECT_FILE (2) is the request code of selectImage. onActivityResult matches it first.
     */
    private final int REQUEST_CAMERA = 1, SELECT_FILE = 2;
    /**
     * If no session is logged in, this records login_wrapper as the layout for a later onCreate
     * and routes to login. selectListItem starts login_activity on top without finishing this
     * screen.
     */
    public void loginCheckAndRedirect() {

        session sessionObj = session.singleton(this);
        if (!sessionObj.isLoggedIn()) {
            setDefaultView(R.layout.login_wrapper);
            selectListItem(this, "login", "");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first. The subclass fields viewHref, defaultView and activityObj
        // must already be set, because everything below reads them.
        super.onCreate(savedInstanceState);
        // On recreation, hrefParams from onSaveInstanceState replaces any value the subclass set.
        if (savedInstanceState != null) {
            hrefParams = savedInstanceState.getString("hrefParams");
            log.singleton().debug(" onCreate " + " " + hrefParams);
        }
        // check_box screens keep whatever title they set themselves. For every other screen, the
        // setTitle override ignores its argument and applies pageTitle.
        if (!viewHref.equals("check_box"))
            setTitle(pageTitle());
        // Must come before the findViewById calls below. Those return null for views the layout
        // does not contain.
        super.setContentView(defaultView);

        /* Load hidden action code starts here */
        if (viewHref.equals("splash") || viewHref.equals("login") || viewHref.equals("signup") ||
                viewHref.equals("forgot")) {
            // These screens get no action menu. The drawer is switched off separately by the next
            // check, which also covers these hrefs.
            is_render_actions_bar = false;
        }
        if (
                viewHref.equals("login") || viewHref.equals("splash") || viewHref.equals("cart") ||
                        viewHref.equals("forgot") || viewHref.equals("pro_detail") || viewHref.equals("change_pwd") ||
                        viewHref.equals("signup") || viewHref.equals("chat") || viewHref.equals("upload_property") || viewHref.equals("search")
                        || viewHref.equals("item_detail") || viewHref.equals("intrested") || viewHref.equals("additional_info") ||
                        viewHref.equals("location") || viewHref.equals("photos") || viewHref.equals("check_box") ||
                        viewHref.equals("panovr_view") || viewHref.equals("videovr_view") || viewHref.equals("download_pano")
                        || viewHref.equals("street_vw") || viewHref.equals("user_type") || viewHref.equals("setting")
                ) {
            // The drawer is disabled for every listed detail or flow screen. Later code must then
            // cope with mDrawerToggle and mDrawerLayout being null.
            is_drawerMenu_enabled = false;
        }
        /* Load hidden action code ends here */

        if(viewHref.equals("home") && home_activity.singleton().is_not_home_object == true)
            is_drawerMenu_enabled = false;

        // Registered with the ACTION_CLEAR_BACK_STACK action only. selectListItem sends both clear
        // variants under that action and puts the variant in the "imBP" extra.
        imBroadcastReceiver = new imBroadcastReceiver();
        LocalBroadcastManager.getInstance(activityObj).
            registerReceiver(imBroadcastReceiver, new IntentFilter(config.ACTION_CLEAR_BACK_STACK));

        // Load  navigation drawer code starts here
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before the drawer toggle is bound to it and
        // before the options menu is inflated.
        setSupportActionBar(toolbar);

        if (is_drawerMenu_enabled) {
            // Requires the layout to contain drawer_layout and nav_view whenever the drawer is
            // enabled.
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerToggle = new ActionBarDrawerToggle( this, mDrawerLayout, // host DrawerLayout object
                    toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // The toggle listens to drawer slides so its icon animates. syncState then matches the
            // icon to the drawer's current open or closed state.
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            mDrawerToggle.syncState();
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // The logout entry is shown only while the session reports a logged-in user. It is
            // evaluated once here, at creation.
            MenuItem target = navigationView.getMenu().findItem(R.id.dm_logout);
            session sessionObj = session.singleton(activityObj);
            if (sessionObj.isLoggedIn()) {
                target.setVisible(true);
            }
            else {
                target.setVisible(false);
            }

            // view of the layout
            View headerView = navigationView.getHeaderView(0);
            // The header image, if the header has one, gets a 20 dp top margin. Its layout params
            // are replaced with WRAP_CONTENT in both directions.
            ImageView imgHeader = (ImageView) headerView.findViewById(R.id.imageView22);
            if (imgHeader != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, imui.singleton().dpToPixel(activityObj, 20), 0, 0);
                imgHeader.setLayoutParams(layoutParams);
            }
        }
        // True for every screen except a splash screen with the drawer enabled. Any layout that
        // contains nav_view gets the listener, even when no drawer toggle was built.
        if(is_drawerMenu_enabled == false || viewHref.equals("splash") == false) {
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            if (navigationView != null) {
                navigationView.setNavigationItemSelectedListener(this);
            }
        }
        // Load  navigation drawer code ends here
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
    /**
     * Null when the drawer is disabled. onOptionsItemSelected and onConfigurationChanged check for
     * null before using it.
     */
    public ActionBarDrawerToggle mDrawerToggle = null;
    public DrawerLayout mDrawerLayout = null;
    /* Enable action bar back arrow, eg
    viewObj.setDisplayHomeAsUpEnabled(true); in onCreate, and back press event android.R.id.home also have to add passing $item
     */
    public void setDisplayHomeAsUpEnabled(boolean default_this) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(default_this);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_keyboard_backspace_white_24dp);
        }
    }
    @Override
    public void onStart() {
        // Shows any pending flash message on the current screen before the activity becomes
        // visible.
        imui.singleton().showFlashMsg(activityObj);
        super.onStart();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the action bar is rendered, the shared menu is inflated and stored in _menu. imui
        // then decides item visibility and search handling. Returning false shows no menu.
        if (is_render_actions_bar) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.startupjob_app_drawer, menu);
            this._menu = menu;
            // singleton() gives mdl_ui. That is normally this screen, because the constructor and
            // onResume set it.
            imui.singleton().hideShowActionMenus(singleton(), menu);
            imui.singleton().setSearchListeners(activityObj, menu);
            // Only the slide screen gets an action-bar badge, and it is set with a null view
            // argument.
            if (viewHref.equals("slide")) {
                imui.singleton().setBadgeActionBar(activityObj, null, "slide");
            }
            super.onCreateOptionsMenu(menu);

            return true;
        }
        return false;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the menu suppressed for screens without an action bar, matching
        // onCreateOptionsMenu.
        if (is_render_actions_bar) {
            return super.onPrepareOptionsMenu(menu);
        }
        return false;
    }
    @Override
    protected void onResume() {
        // Makes a screen returning to the front the shared singleton again, undoing any
        // reassignment made while another screen was on top.
        mdl_ui = this;
        // code added for navigation drawer starts here
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Closes a drawer that was left open when the user navigated away, so the screen comes
        // back with it shut.
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
        }
        // code added for navigation drawer ends here
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setVisibleState(true);
        // Removes the transition animation, matching the FLAG_ACTIVITY_NO_ANIMATION used when
        // screens are started.
        mdl_ui.overridePendingTransition(0,0);
        super.onResume();
    }
    @Override
    protected void onPause() {

        // The fc screen drops the stored imfc_ajid session value every time it leaves the
        // foreground.
        if (viewHref.equals("fc")) {
            // reset the store key
            session.singleton(activityObj).unset_userdata("imfc_ajid");
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Clears the static visibility flag. If another screen resumes next, its onResume sets it
        // back to true.
        setVisibleState(false);
        super.onPause();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance, which consumes the hamburger tap. Any other
        // item id goes to initList, the same dispatch the drawer uses.
        if (is_render_actions_bar) {
            // code added for navigation drawer onOptionsItemSelected starts here
            if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            } else {
                return initList(item.getItemId(), item);
            }
            // code added for navigation drawer onOptionsItemSelected ends here
        }
        return false;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The toggle must see configuration changes, such as rotation, to keep its icon in step
        // with the action bar.
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Maps viewHref to a title by comparing strings in sequence. settings shows the session's
     * "name" value. Any unmatched href, for example chat, keeps the activity's current title from
     * getTitle(), so this cannot recurse into the setTitle override.
     */
    public String pageTitle() {
        return
                viewHref.equals("home") ? "Home" :
                        viewHref.equals("login") ? getResources().getString(R.string.LOGIN) : viewHref.equals("forgot") ? getResources().getString(R.string.GENERATE_PASSWORD)
                                : viewHref.equals("settings") ? session.singleton(activityObj).userdata("name") : viewHref.equals("profile") ? "Profile"
                                : viewHref.equals("enquiry") ? "Enquiry" : viewHref.equals("order_history") ? "Orders"
                                : viewHref.equals("order_detail") ? "Order detail" : viewHref.equals("pro_detail") ? "Account Detail" :
                                viewHref.equals("change_pwd") ? "Change Password" : viewHref.equals("upload_property") ? "Upload"
                                        : viewHref.equals("search") ? "Search" : viewHref.equals("item_detail") ? "Item Detail" :
                                        viewHref.equals("intrested") ? "Interested ?" : viewHref.equals("additional_info") ? "Additional Info" :
                                                viewHref.equals("location") ? "Location" : viewHref.equals("photos") ? "Photos" :
                                                        viewHref.equals("panovr_view") ? "Panorama" :
                                                                viewHref.equals("videovr_view") ? "Videos" :
                                                                        viewHref.equals("download_pano") ? "Download" :
                                                                                viewHref.equals("street_vw") ? "Street View" :
                                                                                        viewHref.equals("user_type") ? "User Type" : viewHref.equals("setting") ? "Setting"
                                                                                                : (String) getTitle();
    }

    /**
     * Opens a chooser over the external image picker. The chosen image comes back in
     * onActivityResult under SELECT_FILE.
     */
    public void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(
                Intent.createChooser(intent, "Select File"),
                SELECT_FILE);
    }

    /**
     * Same picker flow for external videos. The result comes back under SELECT_VIDEO and is used
     * as a 360 video path.
     */
    public void selectVideo()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(
                Intent.createChooser(intent, "Select File"),
                SELECT_VIDEO);
    }
    /**
     * Resolves a content URI to a filesystem path by reading the MediaStore DATA column of the
     * first row. A cursor with no rows makes getString throw, and the empty catch leaves the
     * result as "". With no cursor, the URI's own path is used, or "" when that is null.
     */
    public String getPath(Uri uri, Activity activity) {

        log.singleton().debug("media cursor uri " + uri.getPath()
                + " | " + uri.getHost());
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = activity.getContentResolver().query(uri, projection,  null, null, MediaStore.Images.Media.DATA );
        String result = "";
        if(cursor != null) {
            log.singleton().debug(" media cursor not null ");
            try {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(column_index);
            } catch(Exception ex) {}
            // Closed after the try block. The catch swallows every exception, so this line is
            // always reached for a non-null cursor.
            cursor.close();
        } else {
            if (uri.getPath() != null) {
                log.singleton().debug(" media cursor null....... used get path instead ");
                result = uri.getPath();
            } else {
                log.singleton().debug(" media cursor null....... get path is null....... ");
            }
        }
        return result;
    }
    @Override
    public void setTitle(CharSequence title) {

            // The title passed in is used only for check_box screens. Elsewhere any argument, such
            // as "Login" from login(), is replaced by pageTitle().
            if (viewHref.equals("check_box")) {
                super.setTitle(title + "");
            }
            else
            {super.setTitle(pageTitle());}

        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        // Delegating first lets fragments receive their own results before this activity
        // dispatches on request code.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
            log.singleton().debug("requiest:"+requestCode+"image:"+imageReturnedIntent+"");
            // A cancelled picker returns no intent, and nothing is done in that case.
            if (imageReturnedIntent == null) {

            } else {
                // An image pick is dispatched by screen. On profile it uploads when the pick came
                // from profile. On photos it stores the path, marks is_photos_done as "1" and
                // reloads. On home it stores it as panorama "0" and opens the viewer. Anywhere
                // else it stores it and reloads the VR panorama.
                if (requestCode == SELECT_FILE) {
                    Uri selectedImageUri = imageReturnedIntent.getData();

                    String tempPath = getPath(selectedImageUri, activityObj);
                    if (viewHref.equals("profile")) {
                        if (profile_activity.singleton().is_from_profile == true) {
                            profile_activity.uploadImg(tempPath);
                        }
                    }

                    else if (viewHref.equals("photos")) {

                        upload_property_activity.singleton().setCustomImageFilePath(activityObj, tempPath);
                        upload_property_activity.singleton().setLogicalField(activityObj, "is_photos_done", "1");
                        imlb.reloadActivity(activityObj);

                    }
                    else if (viewHref.equals("home")) {
                        boolean is_pano_file = true;
                        if (is_pano_file) {
                            upload_property_activity.singleton().setCustomPanoFilePath(activityObj, tempPath, "0");
                            upload_property_activity.singleton
                                    ().openPanoViewer(home_activity.singleton(),
                                            "", true, true, false, null);
                        }

                    }
                    else {

                        upload_property_activity.singleton().setCustomPanoFilePath(activityObj, tempPath, "0");
                        SimpleVrPanoramaActivity.singleton().loadPano();
                    }
                }

                    else if(requestCode == this.SELECT_VIDEO)
                    {
                        Uri selectedVideoUri = imageReturnedIntent.getData();
                        String selectedVideoPath = getPath(selectedVideoUri, activityObj);

                        upload_property_activity.singleton().setCustom360VideoFilePath(activityObj, selectedVideoPath);
                        if (viewHref.equals("home")) {
                            log.singleton().debug("vr home select video " + "GOOGLE_VR_NEXT_CLICK");
                            Bundle bundle = new Bundle();
                            bundle.putString("href", "videovr_view");
                            bundle.putString("hrefParams", "is_next_button=1&");
                            Intent myIntent = new Intent(activityObj, SimpleVrVideoActivity.class);
                            myIntent.putExtras(bundle);
                            activityObj.startActivity(myIntent);

                        } else {
                            if (!imlb.isStrEmpty(selectedVideoPath)) {
                                upload_property_activity.singleton().setCustom360VideoFilePath(activityObj, selectedVideoPath);
                                SimpleVrVideoActivity.singleton().load360();
                            } else {
                                imui.singleton().showToast(activityObj, "360 video not found");
                            }
                        }
                    }

                    else if (requestCode == this.GOOGLE_VR_NEXT_CLICK) {
                        selectListItem(SimpleVrPanoramaActivity.singleton(), "upload_property", "");
                    }

            }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Permission answers are handed to system_permissions with the shared activityObj as
        // context rather than this.
        system_permissions.onRequestPermissionsResult(activityObj, requestCode, permissions, grantResults);

    }


    /**
     * Runs after resume, when fragments are ready. It handles a stored picker result. Request code
     * 1 (gallery) and 5 (camera) pass a non-empty path to selectListItem under "imageCrop", while
     * an empty path relaunches the gallery picker or camera.
     */
    @Override protected void onPostResume() {
        super.onPostResume();
        if (oar_isReturningWithResult && oar_resultCode == RESULT_OK) {
            // Here, no request code
            Uri selectedImage = oar_imageReturnedIntent.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            // No sort order is given, and only the first row's DATA column is used.
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if(cursor != null) {
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);

                cursor.close();

                if (oar_requestCode == 1) {
                    // Take gallery
                    if (imlb.isStrEmptyStrict(filePath) == false) {
                        if (viewHref.equals("fc")) {

                            File fileobj;
                            fileobj = new File(filePath);
                        } else {
                            selectListItem(activityObj, "imageCrop", filePath);
                        }
                    }
                    else {
                        // reload taking gallery
                        imui.singleton().startGalleryPicker(activityObj);
                    }
                } else if (oar_requestCode == 5) {
                    if (imlb.isStrEmptyStrict(filePath) == false) {
                        selectListItem(activityObj, "imageCrop", filePath);
                    } else {
                        // reload taking photo
                        imui.singleton().startCamera(activityObj);
                    }
                }
            }
        }
        // Cleared on every resume, so a stored result is handled at most once.
        oar_isReturningWithResult = false;
    }

    @Override
    public void onBackPressed() {
        // Back navigation runs without transition animation.
        overridePendingTransition(0, 0);
        // code added for navigation drawer starts here
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // With a drawer on screen, splash ignores back entirely. Otherwise an open drawer is just
        // closed.
        if (drawer != null) {
            if (!viewHref.equals("splash")) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    overridePendingTransition(0, 0);
                    drawer.closeDrawer(GravityCompat.START);
                    overridePendingTransition(0, 0);
                } else {

                    // Home with is_backArrow true reroutes to home through selectListItem. Every
                    // other case goes to clearBackActivity(true).
                    if(!viewHref.equals("home")) {
                        clearBackActivity(true);
                    }
                    else
                    {
                        if(home_activity.singleton().is_backArrow == false)
                        {
                            clearBackActivity(true);
                        }
                        else
                        {
                            selectListItem(activityObj, "home", "");
                        }
                    }

                }
            }

        }
        else
            {
                // Layouts without a drawer follow the same home and non-home rules, but with no
                // splash exception.
                if(!viewHref.equals("home")) {
                    clearBackActivity(true);
                }
                else
                {
                    if(home_activity.singleton().is_backArrow == false)
                    {
                        clearBackActivity(true);
                    }
                    else
                    {
                        selectListItem(activityObj, "home", "");
                    }
                }

            }



    }

    /**
     * Sets the static context every helper call here uses. It must run before onCreate, which uses
     * activityObj for the broadcast manager and the session.
     */
    public void setActivity(super_activity obj) {
        activityObj = obj;
    }
    /**
     * Only takes effect if called before onCreate, which is where the layout is set.
     */
    public void setDefaultView(int id) {
        defaultView = id;
    }
    /**
     * Returns false only on a first run without network, after routing to int_pro. A first run
     * with network resets the notification count and GPS flags, registers the device and sets the
     * location, then marks is_installed "1". Later runs return true at once.
     */
    public boolean checkAndDoInstall() {
        if (!sqLiteHelper.singleton(activityObj).getConfigKey("is_installed").equals("1")) {
            if (!imlb.isNetworkAvailable(activityObj)) {
                selectListItem(activityObj, "int_pro", "", null);
                return false;
            } else {
                session.singleton(activityObj).set_userdata("notification_count", "0");

                sqLiteHelper.singleton(activityObj).updInsConfigKey("gpsSelected", "0");
                sqLiteHelper.singleton(activityObj).updInsConfigKey("gpsSelectedFromApi", "0");
                imlb.registerDeviceToCMServer(activityObj);
                imui.singleton().setAppLocation(activityObj);
                // Written last, so if an earlier step throws, the key stays unset and the setup
                // steps run again on the next call.
                sqLiteHelper.singleton(activityObj).updInsConfigKey("is_installed", "1");
            }
        }
        return true;
    }
    /**
     * First run without network opens int_pro. First run with network marks the app installed and
     * opens login, as later runs do.
     */
    public void login() {
        if (!sqLiteHelper.singleton(activityObj).getConfigKey("is_installed").equals("1")) {
           if (!imlb.isNetworkAvailable(activityObj)) {
                selectListItem(activityObj, "int_pro", "", null);
            } else {
                sqLiteHelper.singleton(activityObj).updInsConfigKey("is_installed", "1");
                selectListItem(activityObj, "login", "");
            }
        } else {
            // Routes to login through initList's -1 case. The title argument is replaced by
            // pageTitle in the setTitle override unless viewHref is check_box.
            initList(-1, null);
            setTitle("Login");
        }
    }
    /**
     * Central dispatch for toolbar items, drawer items and the -1 code from login(). It returns
     * true for every handled id and super's answer for the rest.
     */
    public boolean initList(int recource_id, MenuItem item) {

        boolean flag = true;
        switch (recource_id) {
            case -1:
                selectListItem(activityObj, "login", "");
                break;
            
            // Passing false means hrefs without their own rule in clearBackActivity do nothing
            // here, instead of falling through to super.onBackPressed.
            case android.R.id.home :
                clearBackActivity(false); // but should follow the back button
                overridePendingTransition(0, 0);
                break;

              case R.id.action_cart:
                selectListItem(activityObj, "cart", "");
                break;

            case R.id.dm_home:
                selectListItem(activityObj, "home", "");
                break;
            case R.id.dm_enq:
                selectListItem(activityObj, "enquiry", "");
                break;
            case R.id.dm_profile:
                selectListItem(activityObj, "profile", "");
                break;

            // Logout is delegated entirely to imui with the shared context.
            case R.id.dm_logout: // logout
               imui.singleton().logout(activityObj);
                break;



            // Marks the home screen to reload and call its REST endpoint again on its next resume,
            // then closes the search screen so home comes back.
            case R.id.action_apply:
                home_activity.singleton().isFirstTimeResume = true;
                home_activity.singleton().is_rest_call_required = true;

                search_activity.singleton().finish();
                break;
            //
            case R.id.action_search:
                selectListItem(activityObj, "search", "");
                break;
            //

            case R.id.action_save:
                // Saves through the upload_property screen instance, whichever screen shows the
                // save item.
                imui.singleton().saveFormAction(upload_property_activity.singleton());
                break;

            // Opens the interested form with the current item's product_price_id as params. When
            // no one is logged in, it shows a toast instead.
            case R.id.action_intrested:
                if (session.singleton(activityObj).isLoggedIn()) {
                    selectListItem(activityObj, "intrested", list_item_detail_activity.singleton().product_price_id);
                }
                else
                    imui.singleton().showToast(activityObj, "You need to login first");
                break;
            // The choose action depends on the screen. photos picks an image. The VR panorama
            // either asks for a source or moves on to upload. The VR video either picks a video or
            // records the choice and closes. download_pano moves to upload only in next-button
            // mode.
            case R.id.action_choose:

                log.singleton().debug("vr is_next 10 ");
                  if (viewHref.equals("photos")) {
                        // select the image to save
                        selectImage();
                    }
                else if (viewHref.equals("panovr_view")){

                      if(SimpleVrPanoramaActivity.singleton().is_next_button == false) {
                          uploadClk(SimpleVrPanoramaActivity.singleton());
                      }
                      else
                      {
                          selectListItem(SimpleVrPanoramaActivity.singleton(), "upload_property", "");
                      }


                }
                  else if (viewHref.equals("videovr_view")){

                      log.singleton().debug("vr is_next 11 ");
                      if (SimpleVrVideoActivity.singleton().is_next_button == false) {
                          selectVideo();
                      }
                      else
                      {
                          log.singleton().debug("vr is_next 13 ");
                          // The selection is recorded in the session before finishing, so the
                          // screen that resumes next can read is_vr_video_selected.
                          session.singleton(activityObj).set_userdata("is_vr_video_selected", "1");
                          finish();
                      }


                  }
                  else if (viewHref.equals("download_pano")){

                      if (download_pano.singleton().is_next_button == true) {
                          selectListItem(SimpleVrPanoramaActivity.singleton(), "upload_property", "");
                      }

                  }
                break;
            case R.id.action_setting:
                selectListItem(activityObj, "setting", "");
                break;
            case R.id.action_refresh:
                selectListItem(activityObj, "enquiry", "");
                break;
            // Unknown ids, such as android.R.id.home when the toggle did not consume it, go to the
            // framework's default handling.
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }
    /**
     * Shows a two-choice panorama source dialog. Choosing index 1, "External Panorama File", opens
     * the image picker, whose result arrives under SELECT_FILE.
     */
    protected void uploadClk(Activity activity) { // select file -- is from capture pic or external pano file selection
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Panorama");

        builder.setItems(new CharSequence[]
                        {"Capture Panorama", "External Panorama File"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int index) {
                        switch (index) {
                            case 1:
                                selectImage();
                                break;
                        }

                    }
                }
        );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Each screen's receiver acts on the "imBP" extra. The plain clear value finishes the screen,
     * and the except-root value finishes it unless its viewHref is a root (home).
     */
    private final class imBroadcastReceiver  extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String imBP = intent.getStringExtra("imBP");
            if (imBP.equals(config.singleton().ACTION_CLEAR_BACK_STACK)) {
                super_activity.this.finish();
            } else if (imBP.equals(config.singleton().ACTION_CLEAR_BACK_STACK_EXCEPT_ROOT)) { // click on home
                if (super_activity.this.isRootActivity(viewHref)) {

                } else {
                    super_activity.this.finish();
                }
            }
        }
    }

    /**
     * Back handling by screen. Every listed flow screen just finishes. Home in its non-home mode
     * routes to profile and otherwise does nothing. Remaining hrefs, such as enquiry or profile,
     * call the framework's back only when is_fromBackPressed is true.
     */
    public void clearBackActivity(boolean is_fromBackPressed) {
        if (viewHref.equals("chat")) {
            finish();
        } else
        if (viewHref.equals("login")) {
            this.finish();
        } else
        if (viewHref.equals("forgot")) {
            this.finish();
        } else
        if (viewHref.equals("pro_detail")) {
            this.finish();
        } else
        if (viewHref.equals("change_pwd")) {
            this.finish();
        } else
        if (viewHref.equals("upload_property")) {
            this.finish();
        } else
        if (viewHref.equals("search")) {
            this.finish();
        } else
        if (viewHref.equals("item_detail")) {
            this.finish();
        } else
        if (viewHref.equals("intrested")) {
            this.finish();
        } else
        if (viewHref.equals("additional_info")) {
            this.finish();
        } else
        if (viewHref.equals("location")) {
            this.finish();
        } else
        if (viewHref.equals("photos")) {
            this.finish();
        } else
        if (viewHref.equals("check_box")) {
            this.finish();
        } else
        if (viewHref.equals("panovr_view")) {
            this.finish();
        } else
        if (viewHref.equals("videovr_view")) {
            this.finish();
        } else
        if (viewHref.equals("download_pano")) {
            this.finish();
        } else
        if (viewHref.equals("street_vw")) {
            this.finish();
        } else
        if (viewHref.equals("user_type")) {
            this.finish();
        } else
        if (viewHref.equals("setting")) {
            this.finish();
        }

        else  if(viewHref.equals("home"))
        {
            if(home_activity.singleton().is_not_home_object == true) {
                selectListItem(activityObj, "profile", "");
            }
        }
        else {
            if (is_fromBackPressed) {

                super.onBackPressed();
            }
        }
        }
    /* select any page, with same action bar should define with else, otherwise display empty header */
    public void selectListItem(Activity obj, String href, String params) {
        // A null activity falls back to this screen as the starting context.
        Activity ctx = obj;
        if (ctx == null) {
            ctx = this;
        }

        // The target activity receives the route key and params as the extras "href" and
        // "hrefParams".
        Bundle bundle = new Bundle();
        bundle.putString("href", href);
        bundle.putString("hrefParams", params);
        if (isRootActivity(href)) {
            // The broadcast reaches every registered screen, including ones below in the stack, so
            // only the new root remains.
            Intent broadcastedIntent = new Intent(config.singleton().ACTION_CLEAR_BACK_STACK);
            broadcastedIntent.putExtra("imBP", config.singleton().ACTION_CLEAR_BACK_STACK);
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(broadcastedIntent);

            Intent myIntent=null;
                    if (href.equals("home")) {
                        myIntent = new Intent(ctx, home_activity.class);
                    }
            myIntent.putExtras(bundle);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            // No animation is used, through both the intent flag and the overridePendingTransition
            // calls before and after the switch.
            ctx.overridePendingTransition(0, 0);
            ctx.startActivity(myIntent);
            ctx.finish();
            ctx.overridePendingTransition(0, 0);
        } else {
            // not root activities
            if (href.equals("enquiry") || href.equals("settings")|| href.equals("profile")) {
                Intent broadcastedIntent = new Intent(config.ACTION_CLEAR_BACK_STACK);
                broadcastedIntent.putExtra("imBP", config.ACTION_CLEAR_BACK_STACK_EXCEPT_ROOT);
                //send broadcast
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(broadcastedIntent);
                Intent myIntent=null;
                if (href.equals("enquiry")) {
                    myIntent = new Intent(ctx, enquiry_activity.class);
                }
                else if (href.equals("settings")) {
                    myIntent = new Intent(ctx, settings_activity.class);
                }
                else if (href.equals("profile")) {
                    myIntent = new Intent(ctx, profile_activity.class);
                }
                myIntent.putExtras(bundle);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ctx.overridePendingTransition(0, 0);
                ctx.startActivity(myIntent);
                ctx.overridePendingTransition(0, 0);
                // Checks this screen's viewHref, not ctx's. When called from home, home stays
                // underneath so back returns to it.
                if (!viewHref.equals("home")) {
                    ctx.overridePendingTransition(0, 0);
                    ctx.finish();
                    ctx.overridePendingTransition(0, 0);
                }

            }
            else {
                if(
                        (href.equals("contact_us"))
                                ||
                                (href.equals("login"))
                                || (href.equals("signup"))
                                || (href.equals("forgot"))
                                || (href.equals("chat"))
                                || (href.equals("order_history"))
                                || (href.equals("pro_detail")) ||
                                (href.equals("change_pwd")) ||
                                (href.equals("upload_property")) ||
                                (href.equals("search")) ||
                                (href.equals("item_detail")) ||
                                (href.equals("intrested")) ||
                                (href.equals("location")) ||
                                (href.equals("additional_info")) ||
                                (href.equals("photos")) ||
                                (href.equals("check_box")) || (href.equals("panovr_view"))
                                || (href.equals("videovr_view")) || (href.equals("download_pano")) ||
                                (href.equals("street_vw")) || (href.equals("user_type")) || (href.equals("setting"))
                        ) {

                    Intent myIntent=null;
                   if (href.equals("job_detail")) {
                    }
                    else if (href.equals("login")) {
                       myIntent = new Intent(ctx, login_activity.class);
                    }
                   else if (href.equals("forgot")) {
                       myIntent = new Intent(ctx, forgot_password_activity.class);
                   }
                   else if (href.equals("signup")) {
                       myIntent = new Intent(ctx, signup_activity.class);
                   }
                   else if (href.equals("chat")) {
                       myIntent = new Intent(ctx, chat_activity.class);
                   }
                   else if (href.equals("pro_detail")) {
                       myIntent = new Intent(ctx, profile_detail_activity.class);
                   }
                   else if (href.equals("change_pwd")) {
                       myIntent = new Intent(ctx, change_password_activity.class);
                       }
                   else if (href.equals("upload_property")) {
                           myIntent = new Intent(ctx, upload_property_activity.class);
                   }
                   else if (href.equals("search")) {
                       myIntent = new Intent(ctx, search_activity.class);
                   }
                   else if (href.equals("item_detail")) {
                       myIntent = new Intent(ctx, list_item_detail_activity.class);
                   }
                    else if (href.equals("intrested")) {
                       myIntent = new Intent(ctx, intrested_activity.class);
                   }
                       else if (href.equals("additional_info")) {
                           myIntent = new Intent(ctx, additional_info_activity.class);
                       }
                       else if (href.equals("location")) {
                           myIntent = new Intent(ctx, location_activity.class);
                       }
                       else if (href.equals("photos")) {
                           myIntent = new Intent(ctx, photos_activity.class);
                       }
                       else if (href.equals("check_box")) {
                           myIntent = new Intent(ctx, check_box_activity.class);
                       }
                        else if (href.equals("panovr_view")) {
                       myIntent = new Intent(ctx, SimpleVrPanoramaActivity.class);
                   }

                        else if (href.equals("videovr_view")) {
                            myIntent = new Intent(ctx, SimpleVrVideoActivity.class);
                        } else if (href.equals("download_pano")) {
                            myIntent = new Intent(ctx, download_pano.class);
                        } else if (href.equals("street_vw")) {
                            myIntent = new Intent(ctx, street_view_panorama_activity.class);
                        } else if (href.equals("user_type")) {
                            myIntent = new Intent(ctx, user_type_activity.class);
                        } else if (href.equals("setting")) {
                            myIntent = new Intent(ctx, setting_activity.class);
                        }

               myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                   ctx.overridePendingTransition(0, 0);
                   myIntent.putExtras(bundle);
                    ctx.startActivity(myIntent);
                    ctx.overridePendingTransition(0, 0);

                } else {
                    // OPEN_B opens params as a browser address. setLangSession applies params as
                    // the language and closes the drawer, which needs mDrawerLayout to have been
                    // built.
                    if (href.equals("OPEN_B")) {
                                imlb.openBrowser(activityObj, params);
                            }
                    else if (href.equals("setLangSession")) {
                        imui.singleton().setLangSession(activityObj, params);
                        mDrawerLayout.closeDrawers();
                    }

                }
            }
        }
    }
    /**
     * Only pay_gateway, int_pro and fpass are handled, and each opens detailFragment. Any other
     * href is ignored.
     */
    public void selectListItem(Activity obj, String href, String params, Map<String, String> uparams)
    {
        Activity ctx = obj;
        if (ctx == null) {
            ctx = this;
        }

        if(href.equals("pay_gateway")  || href.equals("int_pro") || href.equals("fpass")) {

            Bundle bundle = new Bundle();
            bundle.putString("href", href);
            bundle.putString("hrefParams", params);
            if (uparams != null) {

                // Copied into a HashMap because Bundle.putSerializable needs a Serializable type,
                // which a general Map is not.
                bundle.putSerializable("params", new HashMap<String, String>(uparams));

            }
            Intent myIntent = new Intent(ctx, detailFragment.class);
            myIntent.putExtras(bundle);
            // NO_HISTORY drops this screen from the stack once the user leaves it, so back never
            // returns to it.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                ctx.startActivity(myIntent);


        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Persists hrefParams so onCreate can restore it after the process or activity is
        // recreated.
        savedInstanceState.putString("hrefParams", hrefParams);

        super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the shared loader when this screen owns it, so a dialog does not outlive this
        // screen's window; a loader of the screen opened over this one stays.
        if(imui.singleton().dialog_loader != null && imui.singleton().dialog_loader.getOwnerActivity() == this) {
            imui.singleton().dialog_loader.dismiss();
            imui.singleton().dialog_loader = null;
        }
        // Cancels pending network requests tagged with activityObj, only while that is still this
        // screen: once a newer screen has set activityObj, its requests are left to it.
        if (activityObj == this)
            volleySingleton.getInstance(activityObj).cancelByTag(activityObj); // stop the network call
        // Any timer a subclass started is cancelled, purged and dropped when the screen stops, so
        // its tasks stop running in the background.
        if(timerObj != null) {
            timerObj.cancel();
            timerObj.purge();
            timerObj = null;
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver must be unregistered here or the manager keeps a reference to a destroyed
        // screen. getInstance returns the same app-wide manager for any context.
        LocalBroadcastManager.getInstance(activityObj).unregisterReceiver(imBroadcastReceiver);
        do_cleanup();
    }
    /**
     * Called from every screen's onDestroy. It clears the shared helper singletons, so one
     * screen's destruction resets the state other screens read through them.
     */
    public void do_cleanup() {
        imui.singleton().do_cleanup();
        imlb.singleton().do_cleanup();
        config.singleton().do_cleanup();
        hook.singleton().do_cleanup();
        lang.singleton(activityObj).do_cleanup();
        session.singleton(activityObj).do_cleanup();
    }
    /* application root opening activities :: rootKeyword :: */
    public boolean isRootActivity(String hrefLocal) {
        return
                hrefLocal.equals("home");
    }
    /**
     * Public so subclasses can start a timer. onStop cancels it and sets it back to null.
     */
    public Timer timerObj = null;
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Drawer choices share initList with the toolbar. Returning true marks the item as
        // selected whatever initList returned.
        initList(id, item);
        return true;
    }
    public listviewAdapter listviewAdapterObj = null;
    /**
     * Static, so it writes the shared flag for whichever screen calls it, with true from onResume
     * and false from onPause.
     */
    public static void setVisibleState(Boolean set) {
        isVisible = set;
    }

}
