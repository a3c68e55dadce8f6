// Stand-in for Google Play services' StreetViewPanoramaLocation: the place a street view panorama
// shows.
package com.google.android.gms.maps.model;

public class StreetViewPanoramaLocation {
    public final LatLng position;

    public StreetViewPanoramaLocation(LatLng position) {
        this.position = position;
    }
}
