/*
 * Shows a single panorama image in a VrPanoramaView screen built on super_activity. onCreate reads
 * the href and key=value params from the launching intent, and then loadPano finds the image. A
 * remote file_url is first downloaded into a local cache, with loadPano re-run as the download
 * callback. An empty file_url falls back to the custom pano path held by upload_property_activity,
 * or opens the upload flow. ImageLoaderTask decodes the chosen file off the UI thread and hands
 * the bitmap to the widget, while the lifecycle methods pause, resume and shut down rendering and
 * cancel the task.
 */
package co.tordator.tvcandroid.VR;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import co.tordator.lib.helpers.he_download;
import co.tordator.lib.helpers.im_file;
import co.tordator.lib.helpers.imlb;
import co.tordator.lib.log.log;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.activities.upload_property_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.helpers.imui;

import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A widget that enables viewing of some panoramic scenes.
 */
public class SimpleVrPanoramaActivity extends super_activity{

    public static SimpleVrPanoramaActivity instance = null;

    private static final String TAG = SimpleVrPanoramaActivity.class.getSimpleName();

    /**
     * The local file handed to ImageLoaderTask; null makes the task skip decoding, which leaves
     * the widget without an image.
     */
    private Uri fileUri;

    /**
     * Kept so that onDestroy and handleIntent can cancel a decode that is still running.
     */
    private ImageLoaderTask backgroundImageLoaderTask;
    private VrPanoramaView panoWidgetView;
    /**
     * A shared options object: every load path here sets inputType to mono, and only handleIntent
     * can take another value from the intent.
     */
    private VrPanoramaView.Options panoOptions = new VrPanoramaView.Options();

    /**
     * Set by ActivityEventListener once the widget reports success or failure, and false until
     * then.
     */
    public boolean loadImageSuccessful;
    /**
     * The remote image address taken from hrefParams; an empty value selects the locally picked
     * custom pano instead.
     */
    private String file_url;
    public Boolean is_hide_button;
    public boolean is_next_button;
    /**
     * Kept as the raw string from hrefParams and not turned into a boolean here.
     */
    public String is_force_open_image_picker;

    /**
     * Each construction overwrites the static instance, and onResume points it back at the screen
     * that returns to the foreground, so singleton() returns the visible pano screen. onDestroy
     * clears it when it still points at this screen. It only builds a bare, unstarted one when
     * none exists.
     */
    public SimpleVrPanoramaActivity() {
        SimpleVrPanoramaActivity.instance = this;
    }

    public static SimpleVrPanoramaActivity singleton() {
        if (SimpleVrPanoramaActivity.instance == null) {
            new SimpleVrPanoramaActivity();
        }
        return SimpleVrPanoramaActivity.instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivity(this);
        Bundle args = getIntent().getExtras();

        //get viewHref and hrefParams

        if (args != null) {
            viewHref = args.getString(config.singleton().KEY_VIEW_HREF);
            hrefParams = args.getString(config.singleton().KEY_HREF_PARAMS);
        }else {
            // With no extras, the screen uses the panovr_view href and empty params.
            viewHref = "panovr_view";
            hrefParams = "";

        }
        setDefaultView(R.layout.vr_panoview);
        super.onCreate(savedInstanceState);
        Log.e("hereeeeee:",hrefParams);
        // Each flag is looked up in hrefParams by its key; the booleans below turn on only for the
        // exact value "1", so "0" or "true" leaves them false.
        String is_next= imlb.fetchSubStr(hrefParams, "is_next_button=","&");
        is_force_open_image_picker= imlb.fetchSubStr(hrefParams, "is_force_open_image_picker=","&");
        String is_hide= imlb.fetchSubStr(hrefParams, "is_hide_button=","&");
        file_url= imlb.fetchSubStr(hrefParams, "file_url=","&");
        if(is_next.equals("1")) is_next_button=true;
        else is_next_button=false;

        if(is_hide.equals("1")) is_hide_button=true;
        else is_hide_button=false;
        // The shared loader is hidden here; loadPano shows its own progress bar for downloads.
        imui.singleton().hideLoader(activityObj);

        panoWidgetView = (VrPanoramaView) findViewById(R.id.pano_view);
        // Success and failure of image loads are reported to ActivityEventListener.
        panoWidgetView.setEventListener(new ActivityEventListener());

        loadPano();
    }
    /**
     * Called from onCreate and again by the download callback, so each call checks the local cache
     * afresh before choosing a branch.
     */
    public void loadPano(){
        final ProgressBar _loader=(ProgressBar)findViewById(R.id.progressbar);
        if(!imlb.isStrEmptyStrict(file_url)) {
            // A file_url that is not yet cached locally is downloaded to the path fileSavePath
            // gives for it, with the progress bar tracking the download.
            if(!im_file.singleton().isFileExistsFromUrl(activityObj,file_url, true)) {
                _loader.setVisibility(View.VISIBLE);
                //load tint as per sdk
                if (imui.singleton().versionSDK_INT() >= Build.VERSION_CODES.LOLLIPOP) {
                    _loader.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.actionBarColor)));
                } else {
                    _loader.getProgressDrawable().setColorFilter(getResources().getColor(R.color.actionBarColor), PorterDuff.Mode.SRC_IN);
                }
                String filepath = im_file.singleton().fileSavePath(activityObj,file_url, true);
                // When the download helper runs this callback, loadPano runs again; if the file
                // now exists locally, it takes the decode branch below.
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        loadPano();
                    }
                };

                he_download.singleton().downloadFile(activityObj, file_url, filepath, _loader,run);

            }else{
                _loader.setVisibility(View.GONE);
                String path = im_file.singleton().fileSavePath(activityObj,file_url, true);
                // An empty save path leaves fileUri null, so the task below decodes nothing.
                if (imlb.isStrEmpty(path)) {
                    fileUri = null;
                    panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
                } else {
                    // Uri.parse keeps a plain file path as the uri's path, which doInBackground
                    // reads back with getPath: for example, /sdcard/pano.jpg comes back unchanged.
                    fileUri = Uri.parse(path);
                    panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
                }

                backgroundImageLoaderTask = new ImageLoaderTask();
                backgroundImageLoaderTask.execute(Pair.create(fileUri, panoOptions));
            }
        }else{
            _loader.setVisibility(View.GONE);
             // Without a file_url, the image is the custom pano path from
             // upload_property_activity, used only if that file exists.
             String tmpPath = upload_property_activity.singleton().getCustomPanoFilePath(activityObj);
             log.singleton().debug(" pano path 2 "+tmpPath);
             if(!imlb.isStrEmpty(tmpPath)&& im_file.singleton().isFileExists(tmpPath)) {
                 fileUri = Uri.parse(tmpPath );
                 panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
             }else{
                 fileUri = null;
                 panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
                 // When there is no such file, the upload flow starts and the task below still
                 // runs with a null uri, so nothing is decoded.
                 super.uploadClk(activityObj);
             }

            backgroundImageLoaderTask = new ImageLoaderTask();
            backgroundImageLoaderTask.execute(Pair.create(fileUri, panoOptions));
        }
    }
    /**
     * This override is empty, so an intent delivered to a running instance is dropped and the
     * current pano stays.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    }

    /**
     * Records the load outcome in loadImageSuccessful; on an error, the widget's message is also
     * shown as a long Toast and logged.
     */
    private class ActivityEventListener extends VrPanoramaEventListener {
        @Override
        public void onLoadSuccess() {
            loadImageSuccessful = true;

        }

        @Override
        public void onLoadError(String errorMessage) {
            loadImageSuccessful = false;
            Toast.makeText(
                    SimpleVrPanoramaActivity.this, "Error loading pano: " + errorMessage, Toast.LENGTH_LONG)
                    .show();
            Log.e(TAG, "Error loading pano: " + errorMessage);

        }
    }
    /**
     * Process incoming Intents
     * @param intent
     */
    @Deprecated
    public void handleIntent(Intent intent) {

        // An ACTION_VIEW intent supplies the file uri and may set inputType through the inputType
        // extra, which defaults to mono; any other action clears the uri.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // Loads an image sent from Photos or another image viewer intent.
            Log.i(TAG, "ACTION_VIEW Intent recieved");

            fileUri = intent.getData();
            if (fileUri == null) {
                Log.w(TAG, "No data uri specified. Use \"-d /path/filename\".");
            } else {
                Log.i(TAG, "Using file " + fileUri.toString());
            }
            panoOptions.inputType = intent.getIntExtra("inputType", VrPanoramaView.Options.TYPE_MONO);
            Log.i(TAG,"Options.inputType = "+panoOptions.inputType);
        } else {
            Log.i(TAG, "Intent is not ACTION_VIEW. Using default pano image.");
            fileUri = null;
            panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
        }

        // Cancel any pending tasks.
        if (backgroundImageLoaderTask != null) {
            backgroundImageLoaderTask.cancel(true);
        }
        // A fresh task is created because an AsyncTask can be executed only once.
        backgroundImageLoaderTask = new ImageLoaderTask();
        backgroundImageLoaderTask.execute(Pair.create(fileUri, panoOptions));
    }

    @Override
    protected void onPause() {
        // Rendering is paused before the base onPause runs and resumed only after the base
        // onResume has run.
        panoWidgetView.pauseRendering();
        super.onPause();
    }

    @Override
    protected void onResume() {
        SimpleVrPanoramaActivity.instance = this;
        super.onResume();
        panoWidgetView.resumeRendering();
    }

    @Override
    protected void onDestroy() {
        // The widget is shut down and any decode is cancelled before the static instance is
        // released.
        panoWidgetView.shutdown();
        if (backgroundImageLoaderTask != null) {
            backgroundImageLoaderTask.cancel(true);
        }
        if (SimpleVrPanoramaActivity.instance == this) SimpleVrPanoramaActivity.instance = null;
        super.onDestroy();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Shows the up arrow in the action bar each time the screen starts.
        setDisplayHomeAsUpEnabled(true);
    }
    /**
     * Helper class to manage threading.
     */
    class ImageLoaderTask extends AsyncTask < Pair < Uri, VrPanoramaView.Options >, Void, Boolean > {
        /**
         * Reads the bitmap from disk on this background thread and posts handing it to the pano
         * widget to the UI thread.
         */
        @Override
        protected Boolean doInBackground(final Pair<Uri, VrPanoramaView.Options>... fileInformation) {
            // File opening and bitmap decoding run here, off the UI thread. Only
            // loadImageFromBitmap runs on the UI thread, and true is returned before it happens.
            VrPanoramaView.Options panoOptions = null;  // It's safe to use null VrPanoramaView.Options.
            InputStream istr = null;
            // Nothing is opened when there is no pair, a null pair or a null uri; istr then stays
            // null and no bitmap is posted.
            if (fileInformation != null && fileInformation.length >= 1
                    && fileInformation[0] != null && fileInformation[0].first != null) {
                try {
                    // A missing file raises FileNotFoundException, which is an IOException and is
                    // only logged.
                    istr = new FileInputStream(new File(fileInformation[0].first.getPath()));
                    panoOptions = fileInformation[0].second;  // Load options from the given pair.
                } catch (IOException e) {
                    Log.e(TAG, "Could not load file: " + e);
                }
            }
            if (istr != null) {
                // decodeStream reads the stream before it returns, so the stream can be closed
                // below even though the widget receives the bitmap later; undecodable data yields
                // null.
                final Bitmap bitmap = BitmapFactory.decodeStream(istr);
                // Copied into a final local so that the UI-thread runnable can capture it.
                final VrPanoramaView.Options options = panoOptions;
                // super_activity.activityObj is the static activity reference used to reach the UI
                // thread.
                super_activity.activityObj.runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        panoWidgetView.loadImageFromBitmap(bitmap, options);
                    }
                });

                try {
                    //to close the file
                    istr.close();
                } catch (IOException e) {
                    Log.e(TAG, "Could not close input stream: " + e);
                }
            }

            // True is returned on every path, including when nothing was loaded, so the result
            // carries no success information; the event listener's flag does.
            return true;
        }

    }
}
