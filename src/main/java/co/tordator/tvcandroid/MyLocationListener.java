/*
 * Turns each platform location fix into a stored geo location: the listener keeps the activity it
 * was built with, uses it to reach the session and to resolve a locality for the fix, and ignores
 * provider status changes.
 */
package co.tordator.tvcandroid;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.helpers.imlb;

/**
 * Stores every location update as the device geo location, the way home_activity.getGpsLocation
 * does.
 */
public class MyLocationListener implements LocationListener {

    Activity activityObj;

    public MyLocationListener(Activity activityObj) {
        this.activityObj = activityObj;
    }

    @Override
    public void onLocationChanged(Location loc) {
        // Latitude and longitude become strings by concatenation with an empty string, so 52.1 is
        // stored as "52.1".
        session.singleton(activityObj).setGeoLocation(loc.getLatitude() + "", loc.getLongitude() + "", imlb.getLocalityFromLocation(activityObj, loc));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
