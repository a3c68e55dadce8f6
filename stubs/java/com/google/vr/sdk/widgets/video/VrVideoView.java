// Stand-in for the Google VR SDK's VrVideoView: a FrameLayout that plays the local video file it
// is loaded with in a plain android.widget.VideoView child (flat, no 360 rendering). loadVideo
// reports onLoadSuccess when the Uri's file exists, onLoadError otherwise; it does not autoplay.
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;

public class VrVideoView extends FrameLayout {

    public static class Options {
        public static final int TYPE_MONO = 1;
        public int inputType = TYPE_MONO;
    }

    private final VideoView video;
    private VrVideoEventListener listener;

    public VrVideoView(Context context) {
        this(context, null);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEventListener(VrVideoEventListener listener) {
        this.listener = listener;
    }

    public void loadVideo(Uri uri, Options options) {
        boolean exists = uri != null && uri.getPath() != null && new File(uri.getPath()).isFile();
        if (exists) {
            video.setVideoURI(Uri.fromFile(new File(uri.getPath())));
        }
        if (listener == null) {
            return;
        }
        if (exists) {
            listener.onLoadSuccess();
        } else {
            listener.onLoadError("Video file not found: " + uri);
        }
    }

    public void playVideo() {
        video.start();
    }

    public void pauseRendering() {
        video.pause();
    }

    public void resumeRendering() {
    }

    public void shutdown() {
        video.stopPlayback();
    }
}
