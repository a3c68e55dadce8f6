/*
 * Reads the device's last known position once, when the object is built, and never asks for
 * updates afterwards. The GPS provider is tried first and the network provider only when GPS has
 * no fix. The coordinate getters report that stored fix, and getLocationText turns it into a place
 * name through the platform Geocoder. showSettingsAlert is separate from the position and only
 * offers the system location settings.
 */
package co.tordator.lib.libraries.gpsTrack;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import co.tordator.lib.log.log;

import java.util.List;
import java.util.Locale;

/**
 * Takes the last known position (GPS first, then network) when created; 0/0 when there is none.
 */
public class GPSTracker {

    private final Context context;
    /**
     * Stays null when neither provider has a fix or the location permission is missing, and every
     * getter checks it.
     */
    private Location location = null;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getLastKnownLocation throws SecurityException without a location permission. Catching it
        // leaves location null, so the object still reports 0/0 and "" instead of failing.
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            log.singleton().debug("GPSTracker no location permission " + e.getMessage());
        }
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * The locality of the position (or its first address line), "" when unknown.
     */
    public String getLocationText() {
        if (location == null) {
            return "";
        }
        try {
            // Asks for at most one address for the stored coordinates. Any exception here, such as
            // a failed lookup, is logged and the method falls through to "".
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(getLatitude(), getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                if (address.getLocality() != null) {
                    return address.getLocality();
                }
                if (address.getMaxAddressLineIndex() >= 0) {
                    return address.getAddressLine(0);
                }
            }
        } catch (Exception e) {
            log.singleton().debug("GPSTracker geocoder " + e.getMessage());
        }
        return "";
    }

    /**
     * Offers to open the location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Started from the context that was given to the constructor.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
