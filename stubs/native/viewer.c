/* Stand-in for the native panorama renderer "viewer" that com.ixrarel.Viewer loads. It keeps what
 * it is handed (a copy of the RGBA pixels, image size, field of view, view size, touch positions)
 * and turns drags and zooms into plain view angles and a zoom factor; it draws nothing. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static struct {
    unsigned char *pixels;
    jsize length;
    int img_w, img_h;
    double fov, view_w, view_h;
    double last_x, last_y, yaw, pitch, zoom, pinch_base;
    int touching;
    long frames;
} v = { .zoom = 1, .pinch_base = 1 };

JNIEXPORT void JNICALL Java_com_ixrarel_Viewer_loadPanorama(JNIEnv *env, jclass cls, jbyteArray buffer,
        jint w, jint h, jdouble fov)
{
    jsize n = buffer ? (*env)->GetArrayLength(env, buffer) : 0;
    free(v.pixels);
    v.pixels = n > 0 ? malloc(n) : NULL;
    v.length = v.pixels ? n : 0;
    if (v.pixels)
        (*env)->GetByteArrayRegion(env, buffer, 0, n, (jbyte *) v.pixels);
    v.img_w = w;
    v.img_h = h;
    v.fov = fov;
    v.yaw = v.pitch = 0;
    v.zoom = 1;
}

JNIEXPORT void JNICALL Java_com_ixrarel_Viewer_touchStart(JNIEnv *env, jclass cls, jdouble x1, jdouble y1)
{
    v.last_x = x1;
    v.last_y = y1;
    v.pinch_base = v.zoom;
    v.touching = 1;
}

/* A drag across the whole view turns the view by one field of view (a full turn when none is set). */
JNIEXPORT void JNICALL Java_com_ixrarel_Viewer_touchMove(JNIEnv *env, jclass cls, jdouble x2, jdouble y2)
{
    double span = (v.fov > 0 ? v.fov : 360) / v.zoom;
    if (v.touching && v.view_w > 0) {
        v.yaw -= (x2 - v.last_x) / v.view_w * span;
        v.pitch += (y2 - v.last_y) / v.view_w * span;
        if (v.pitch > 90) v.pitch = 90;
        if (v.pitch < -90) v.pitch = -90;
    }
    v.last_x = x2;
    v.last_y = y2;
}

JNIEXPORT void JNICALL Java_com_ixrarel_Viewer_touchEnd(JNIEnv *env, jclass cls)
{
    v.touching = 0;
}

/* Double tap: zoom in twice, back to 1 from 4 or more. */
JNIEXPORT void JNICALL Java_com_ixrarel_Viewer_touchZoom(JNIEnv *env, jclass cls, jdouble x, jdouble y)
{
    v.last_x = x;
    v.last_y = y;
    v.zoom = v.zoom >= 4 ? 1 : v.zoom * 2;
}

/* Pinch: sc is the total scale since the pinch began. */
JNIEXPORT void JNICALL Java_com_ixrarel_Viewer_touchZoomsc(JNIEnv *env, jclass cls, jdouble sc)
{
    v.zoom = v.pinch_base * sc;
    if (v.zoom < 1) v.zoom = 1;
    if (v.zoom > 4) v.zoom = 4;
}

JNIEXPORT void JNICALL Java_com_ixrarel_Viewer_setDim(JNIEnv *env, jclass cls, jdouble w, jdouble h)
{
    v.view_w = w;
    v.view_h = h;
}

JNIEXPORT void JNICALL Java_com_ixrarel_Viewer_draw(JNIEnv *env, jclass cls)
{
    if (v.pixels)
        v.frames++;
}

JNIEXPORT void JNICALL Java_com_ixrarel_Viewer_release(JNIEnv *env, jclass cls)
{
    free(v.pixels);
    memset(&v, 0, sizeof v);
    v.zoom = v.pinch_base = 1;
}
