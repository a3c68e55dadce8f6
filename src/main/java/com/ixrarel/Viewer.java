/*
 * Declares static native calls that pass a panorama buffer, touch and zoom input, view size,
 * drawing and release to native code.
 */
package com.ixrarel;

public class Viewer {
    static public native void loadPanorama(byte[] buffer, int w, int h, double fov);
    static public native void touchStart(double x1, double y1);
    static public native void touchMove(double x2, double y2);
    static public native void touchEnd();
    static public native void touchZoom(double x, double y);
    static public native void touchZoomsc(double sc);
    static public native void setDim(double w, double h);
    static public native void draw();
    static public native void release();


    static {
        // Runs when the class loads, so the library is bound before any native call.
        System.loadLibrary("viewer");
    }
}
