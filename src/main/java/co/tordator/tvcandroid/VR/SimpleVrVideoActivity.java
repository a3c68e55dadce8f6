/*
 * Shows a 360 video in a VR video widget. onCreate reads the href and parameters from the intent,
 * lets the base activity build the layout, pulls two button flags and the video url out of the
 * parameters, and calls load360. load360 plays a file, starts a download that runs it again, or
 * opens the picker. The widget's listener starts playback once a load succeeds, and the lifecycle
 * methods pause, resume and shut down the widget along with the activity.
 */
package co.tordator.tvcandroid.VR;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import co.tordator.lib.helpers.he_download;
import co.tordator.lib.helpers.im_file;
import co.tordator.lib.helpers.imlb;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.activities.upload_property_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.helpers.imui;

import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.File;

/**
 * Plays a 360 video: the one in "video_360_file_url=" (downloaded once), or else the upload
 * form's chosen video. The video counterpart of SimpleVrPanoramaActivity.
 */
public class SimpleVrVideoActivity extends super_activity {

    /**
     * Holds the most recently constructed instance, since the constructor sets it, so other code
     * can reach the running screen.
     */
    public static SimpleVrVideoActivity instance = null;

    private VrVideoView videoWidgetView;
    private String file_url;
    public boolean is_hide_button;
    public boolean is_next_button;

    public SimpleVrVideoActivity() {
        SimpleVrVideoActivity.instance = this;
    }

    public static SimpleVrVideoActivity singleton() {
        if (SimpleVrVideoActivity.instance == null) {
            new SimpleVrVideoActivity();
        }
        return SimpleVrVideoActivity.instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivity(this);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            viewHref = args.getString(config.singleton().KEY_VIEW_HREF);
            hrefParams = args.getString(config.singleton().KEY_HREF_PARAMS);
        } else {
            // Without extras the screen falls back to the videovr_view href with empty parameters,
            // so no url is found and load360 takes the local-file branch.
            viewHref = "videovr_view";
            hrefParams = "";
        }
        setDefaultView(R.layout.vr_videoview);
        super.onCreate(savedInstanceState);

        // A flag is on only when its value is exactly "1"; a missing key or any other value leaves
        // it false.
        is_next_button = imlb.fetchSubStr(hrefParams, "is_next_button=", "&").equals("1");
        is_hide_button = imlb.fetchSubStr(hrefParams, "is_hide_button=", "&").equals("1");
        // The url is the last pair and is not encoded, so it runs to the end.
        file_url = imlb.fetchSubStr(hrefParams, "video_360_file_url=", "");
        imui.singleton().hideLoader(activityObj);

        videoWidgetView = (VrVideoView) findViewById(R.id.video_view);
        // The listener is attached before load360 runs, so a load that finishes straight away
        // still reaches playVideo.
        videoWidgetView.setEventListener(new ActivityEventListener());

        load360();
    }

    /**
     * A remote video not cached yet is downloaded and load360 runs again; a cached one is played
     * from its save path. Without a url the form's video is played, or the video picker opens.
     */
    public void load360() {
        final ProgressBar _loader = (ProgressBar) findViewById(R.id.progressbar);
        if (!imlb.isStrEmptyStrict(file_url)) {
            String filepath = im_file.singleton().fileSavePath(activityObj, file_url, true);
            // Example: a url not yet on disk shows the spinner and downloads to filepath; the
            // callback runs load360 again, the existence check now passes, the spinner is hidden
            // and the file plays.
            if (!im_file.singleton().isFileExistsFromUrl(activityObj, file_url, true)) {
                _loader.setVisibility(View.VISIBLE);
                he_download.singleton().downloadFile(activityObj, file_url, filepath, _loader, new Runnable() {
                    @Override
                    public void run() {
                        load360();
                    }
                });
            } else {
                _loader.setVisibility(View.GONE);
                playFile(filepath);
            }
        } else {
            _loader.setVisibility(View.GONE);
            String tmpPath = upload_property_activity.getCustom360VideoFilePath(activityObj);
            // The form's file is played only if its path is non-empty and the file still exists;
            // otherwise the user is sent to pick a video.
            if (!imlb.isStrEmpty(tmpPath) && im_file.singleton().isFileExists(tmpPath)) {
                playFile(tmpPath);
            } else {
                selectVideo();
            }
        }
    }

    private void playFile(String path) {
        VrVideoView.Options options = new VrVideoView.Options();
        // The video is loaded as one monoscopic image, not as a stereo pair.
        options.inputType = VrVideoView.Options.TYPE_MONO;
        try {
            videoWidgetView.loadVideo(Uri.fromFile(new File(path)), options);
        } catch (Exception e) {
            imui.singleton().showToast(activityObj, "Error loading video: " + e.getMessage());
        }
    }

    private class ActivityEventListener extends VrVideoEventListener {
        @Override
        public void onLoadSuccess() {
            videoWidgetView.playVideo();
        }

        @Override
        public void onLoadError(String errorMessage) {
            imui.singleton().showToast(SimpleVrVideoActivity.this, "Error loading video: " + errorMessage);
        }
    }

    @Override
    protected void onPause() {
        // Rendering is paused before the base onPause and resumed after the base onResume.
        videoWidgetView.pauseRendering();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoWidgetView.resumeRendering();
    }

    @Override
    protected void onDestroy() {
        videoWidgetView.shutdown();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        setDisplayHomeAsUpEnabled(true);
    }
}
