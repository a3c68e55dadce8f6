/*
 * Splash screen that checks runtime permissions and prepares the local database and the install
 * step. After two seconds it opens the home screen when the session is logged in, or the login
 * screen otherwise, and then closes itself.
 */
package co.tordator.tvcandroid.activities;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import co.tordator.lib.libraries.db.sqLiteHelper;
import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.helpers.system_permissions;

public class splash_activity extends super_activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content view is set, so this
        // call comes before setDefaultView and super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setActivity(this);

        viewHref = "splash";

        super.setDefaultView(R.layout.splash);
        super.onCreate(savedInstanceState);

        // Everything after this runs only when the permission helper returns true; otherwise
        // onCreate does nothing more.
        if(system_permissions.initiateMultiplePermissionCheck(activityObj,new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        })){
            sqLiteHelper.singleton(activityObj);
            // A false result from the install check returns at once, so no navigation timer is
            // scheduled.
            if(checkAndDoInstall()!=true){
                return;
            }
            new Handler().postDelayed(new Runnable() {
                /*
                 * Showing splash screen with a timer.
                 */

                @Override
                public void run() {

                    // After 2000 ms this routes by login state, then finish() removes the splash
                    // so Back can't return to it.
                    if(session.singleton(splash_activity.this).isLoggedIn()){
                        selectListItem(activityObj,"home","");
                    }else {
                        selectListItem(activityObj,"login","");
                    }
                    // close this activity
                    finish();
                }
            }, 2000L);
        }
    }
    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing the splash.
        moveTaskToBack(true);
    }

}
