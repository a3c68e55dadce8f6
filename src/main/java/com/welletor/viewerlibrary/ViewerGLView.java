package com.welletor.viewerlibrary;

import android.content.Context;

/**
 * The DMD viewer's GLES 2.0 surface. The renderer is set at once, because DMDViewer sets the
 * render mode right after construction.
 */
public class ViewerGLView extends GLSurfaceView2 {

    public boolean glinit = false;

    public ViewerGLView(Context context, GLSurfaceView2.Renderer renderer) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(renderer);
    }
}
