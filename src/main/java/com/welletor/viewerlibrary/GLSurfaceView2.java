package com.welletor.viewerlibrary;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * GL surface whose renderer also receives the viewer's touch steps.
 */
public class GLSurfaceView2 extends GLSurfaceView {

    public interface Renderer extends GLSurfaceView.Renderer {
        void setTouchActionItem(TouchActionItem touchActionItem);
    }

    public GLSurfaceView2(Context context) {
        super(context);
    }
}
