// Stand-in for Google Play services' place picker screen: finishes at once, with RESULT_OK and the
// place given in its own extras (Place.EXTRA_NAME, EXTRA_LATITUDE, EXTRA_LONGITUDE), with
// PlaceAutocomplete.RESULT_ERROR when it is given only PlaceAutocomplete.EXTRA_STATUS, or with
// RESULT_CANCELED when it is given neither.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.location.places.Place;

public class PlacePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent given = getIntent();
        if (given.hasExtra(Place.EXTRA_LATITUDE) && given.hasExtra(Place.EXTRA_LONGITUDE)) {
            setResult(RESULT_OK, new Intent().putExtras(given));
        } else if (given.hasExtra(PlaceAutocomplete.EXTRA_STATUS)) {
            setResult(PlaceAutocomplete.RESULT_ERROR, new Intent().putExtras(given));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
