/*
 * Downloads a panorama file while showing a progress bar, then opens it in viewer_activity.
 * onCreate reads file_url, fovxLcl and the hide-button flag from the intent, tints the progress
 * bar and calls downloadPano, which hands a completion callback to he_download. That callback
 * moves to the UI thread, saves the angle for the downloaded path and starts the viewer. The
 * viewer gets the file name, the URL, a field of view derived from the name and the two button
 * flags. On resume, a session flag set to "1" makes this screen reset the flag and finish.
 */
package co.tordator.tvcandroid.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.widget.ProgressBar;

import co.tordator.lib.helpers.he_download;
import co.tordator.lib.helpers.im_file;
import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.dmd_viewer.viewer_activity;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;

/**
 * For viewer call
 */
public class download_pano extends super_activity {
    /**
     * Latest constructed instance, stored by the constructor; singleton() constructs one only
     * while this is still null.
     */
    public static download_pano download_pano;
    public boolean is_hide_button;
    public boolean is_next_button;
    public int fovxLcl;
    public String file_url;

    public static download_pano singleton() {
        if(download_pano == null){
            new download_pano();
        }

        return download_pano;
    }

    public download_pano(){
        download_pano = this;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.setActivity(this);

        viewHref = "download_pano";
        hrefParams = "";

        // Set view
        super.setDefaultView(R.layout.download_wrapper);

        super.onCreate(savedInstanceState);

        // Assign bundle vals to local vals
        Intent i = getIntent();

        this.file_url = i.getStringExtra("file_url");
        this.fovxLcl = i.getIntExtra("fovxLcl", 0);

        // is_hide_button becomes true only for the exact string "1"; any other value gives false.
        if(i.getStringExtra("is_hide_button").equals("1")) {
            is_hide_button = true;
        } else {
            is_hide_button = false;
        }

        // Update Progress Bar theme color
        ProgressBar _loader = (ProgressBar) findViewById(R.id.progressbar);

        // Progress tint lists exist from Lollipop on, so older versions instead get a SRC_IN color
        // filter on the progress drawable; both paths use actionBarColor.
        if(imui.singleton().versionSDK_INT() >= Build.VERSION_CODES.LOLLIPOP) {
            _loader.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.actionBarColor)));
        } else {
            _loader.getProgressDrawable().setColorFilter(
                    getResources().getColor(R.color.actionBarColor), PorterDuff.Mode.SRC_IN);
        }

        // Start downloading
        downloadPano();
    }

    void downloadPano() {
        ProgressBar _loader = (ProgressBar) findViewById(R.id.progressbar);
        if(!imlb.isStrEmptyStrict(this.file_url)) {
            // The download and the hand-off to the viewer happen only for a non-empty URL whose
            // file is not yet saved locally.
            if(!im_file.singleton().isFileExistsFromUrl(activityObj, this.file_url, true)) {
                final String filepath = im_file.singleton().fileSavePath(this, this.file_url, true);

                // he_download runs this callback when the download finishes, and the callback
                // posts its work through runOnUiThread so the viewer is started from the UI
                // thread.
                final Runnable run = new Runnable() {
                    public void run() {
                        // Invoked when the download completes.
                        activityObj.runOnUiThread(new Runnable() {
                            public void run() {
                                // Save Angle before sending to viewer
                                imlb.saveAngle(activityObj, filepath);

                                Intent intent = new Intent(activityObj, viewer_activity.class);

                                String name = im_file.singleton().fileName(file_url);

                                intent.putExtra("PanoramaName", name);
                                intent.putExtra("file_url", file_url);

                                // The field of view sent to the viewer comes from the file name
                                // via upload_property_activity, not from the fovxLcl extra read in
                                // onCreate.
                                int fovx = upload_property_activity.getDMDPanoFovxFromName(name);

                                intent.putExtra("fovxLcl", fovx);
                                intent.putExtra("is_hide_button", is_hide_button);
                                intent.putExtra("is_next_button", is_next_button);

                                activityObj.startActivity(intent);
                            }
                        });
                    }
                };

                he_download.singleton().downloadFile(
                        this      // Activity obj
                        , this.file_url         // File Url
                        , filepath      // Path to downlad to
                        , _loader       // Progress bar obj
                        , run           // Callback on complition
                );
            }
        }
    }

    @Override
    public void onStart() {
        super.setDisplayHomeAsUpEnabled(true);

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Another screen can set is_demander_pano_closed to "1" so that this one closes when it
        // next resumes; the flag is reset to "0" first so it acts only once.
        if(session.singleton(this).userdata("is_demander_pano_closed").equals("1")) {
            session.singleton(this).set_userdata("is_demander_pano_closed", "0");

            // Finish from current activity
            activityObj.finish();
        }
    }
}
