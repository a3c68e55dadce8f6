/*
 * Hosts the profile screen and reloads its content through profile.loadContent two seconds after
 * each resume. The static uploadImg sends a chosen image file as the user's profile picture. Its
 * callback shows a dialog and reloads the profile on whatever activity super_activity.singleton()
 * returns. The static type field is sent with every upload, so it has to be set before uploadImg
 * is called.
 */
package co.tordator.tvcandroid.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import co.tordator.lib.helpers.he_upload;
import co.tordator.lib.log.log;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.controllers.profile;
import co.tordator.tvcandroid.helpers.imui;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Profile screen. The static reference is reassigned by every constructor call and cleared when
 * that screen is destroyed, and singleton() may create an instance that never ran onCreate.
 */
public class profile_activity extends super_activity {
    public boolean is_from_profile;
    public static profile_activity profile_activity;
    public profile_activity(){
        profile_activity = this;
    }
    public static profile_activity singleton() {
        if (profile_activity == null) {
            new profile_activity();
        }
        return profile_activity;
    }
    /**
     * Being static, this value is shared across instances; it is sent as the "type" parameter of
     * each upload and is null until set.
     */
    public static String type;
    /**
     * Handler() binds to the Looper of the thread that constructs the activity; onPause clears
     * every callback it holds.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setActivity(this);

        Bundle b = getIntent().getExtras();
        if(b != null) {
            this.viewHref   = b.getString(config.singleton().KEY_VIEW_HREF);
            this.hrefParams = b.getString(config.singleton().KEY_HREF_PARAMS);
        } else {
            this.viewHref = "profile";
            this.hrefParams = "";
        }
        super.setDefaultView(R.layout.profile);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    protected void onResume() {
        // Reloads the profile 2000 ms after every resume, not only on first open. The Runnable is
        // posted before super.onResume and removed again at pause.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                profile.loadContent(profile_activity.this, profile_activity.this.hrefParams);
            }
        }, 2000);
        super.onResume();
        super.setActivity(this);
    }
    @Override
    protected void onPause() {
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if it still points at this instance, so a newer
        // instance that registered meanwhile is kept.
        if (profile_activity == this) profile_activity = null;
    }
    /**
     * Uploads the file at tmpPath with is_string_profile_uploaded set to "0" and the static type.
     * onProgress only logs. onCompleted ignores its type and msg arguments, shows the success
     * dialog whatever it receives, and reloads the profile with empty params.
     */
    public static void uploadImg(String tmpPath)
    {
        File filepath = new File(tmpPath);
        Map<String,String> params = new HashMap<String,String>();
        params.put("is_string_profile_uploaded","0");
        params.put("type",type);

        Log.e("fillllleee",""+filepath);
        he_upload.uploadCallback status_callback = new he_upload.uploadCallback() {
            @Override
            public void onProgress(int progress) {
                log.singleton().debug("handleFileUpload uploadCallback::onProgress progress: " + progress);

            }

            @Override
            public void onCompleted(String type, String msg, String optionalJsonStrResponse) {
                imui.singleton().dialogMsg(super_activity.singleton(), "Image","Uploaded successfully","OK");
                profile.loadContent(super_activity.singleton(),"");
            }
        };
        // The method is static, so the upload runs against super_activity.singleton() rather than
        // an instance of this class; the file goes to the seller profile endpoint under the field
        // name "file_field".
        he_upload.uploadImage(super_activity.singleton(), "seller/rest/rest_account/uploadUserProfile", "", "file_field",filepath,"uploadImg_0", params, false, status_callback);
    }
}
