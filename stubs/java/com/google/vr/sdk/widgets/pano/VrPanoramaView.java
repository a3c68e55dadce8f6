// Stand-in for the Google VR SDK's VrPanoramaView: a FrameLayout that shows the bitmap it is
// loaded with in a plain ImageView child (no 3D rendering) and reports the load to its listener.
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class VrPanoramaView extends FrameLayout {

    public static class Options {
        public static final int TYPE_MONO = 1;
        public int inputType = TYPE_MONO;
    }

    private final ImageView image;
    private VrPanoramaEventListener listener;

    public VrPanoramaView(Context context) {
        this(context, null);
    }

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEventListener(VrPanoramaEventListener listener) {
        this.listener = listener;
    }

    /** A null bitmap (e.g. an undecodable file) is reported as a load error. */
    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        image.setImageBitmap(bitmap);
        if (listener == null) {
            return;
        }
        if (bitmap == null) {
            listener.onLoadError("Image could not be decoded");
        } else {
            listener.onLoadSuccess();
        }
    }

    public void pauseRendering() {
    }

    public void resumeRendering() {
    }

    public void shutdown() {
        image.setImageDrawable(null);
    }
}
