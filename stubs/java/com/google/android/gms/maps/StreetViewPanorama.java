// Stand-in for Google Play services' StreetViewPanorama: keeps the position it is given (no
// imagery) and reports it to the change listener as the panorama's location, or null (no
// panorama) when the position is null.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public class StreetViewPanorama {

    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }

    private LatLng position;
    private OnStreetViewPanoramaChangeListener listener;

    public void setPosition(LatLng position) {
        this.position = position;
        report();
    }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        this.listener = listener;
        report();
    }

    private void report() {
        if (listener != null) {
            listener.onStreetViewPanoramaChange(position == null ? null : new StreetViewPanoramaLocation(position));
        }
    }
}
