// Stand-in for Google Play services' PlaceAutocomplete: reads the Place or the error Status out of
// a place picker's result Intent.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;
    public static final String EXTRA_STATUS = "place_status_message";

    public static Place getPlace(Context context, Intent data) {
        return new Place(data.getCharSequenceExtra(Place.EXTRA_NAME), new LatLng(
                data.getDoubleExtra(Place.EXTRA_LATITUDE, 0), data.getDoubleExtra(Place.EXTRA_LONGITUDE, 0)));
    }

    public static Status getStatus(Context context, Intent data) {
        return new Status(data == null ? null : data.getStringExtra(EXTRA_STATUS));
    }
}
