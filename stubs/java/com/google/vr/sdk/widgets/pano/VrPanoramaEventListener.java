// Stand-in for the Google VR SDK's VrPanoramaEventListener: the load callbacks a VrPanoramaView
// reports to; both do nothing unless overridden.
package com.google.vr.sdk.widgets.pano;

public class VrPanoramaEventListener {

    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }
}
