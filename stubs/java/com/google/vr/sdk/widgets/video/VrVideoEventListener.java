// Stand-in for the Google VR SDK's VrVideoEventListener: the load callbacks a VrVideoView reports
// to; both do nothing unless overridden.
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {

    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }
}
