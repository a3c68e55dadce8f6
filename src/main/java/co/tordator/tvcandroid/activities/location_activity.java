/*
 * Lets the user pick a map location and enter apartment and street numbers for a property that
 * upload_property_activity holds. The map card starts the Play Services place picker, and
 * onActivityResult geocodes the chosen point. It then writes longitude, latitude, city, postcode
 * and a short address into upload_property_activity's fields and sets the flag
 * is_added_location_lat to "1". updateLocationLabelAndVars shows that flag in the check icon and
 * label, and runs after a pick and on each resume. Save requires a street number and that flag,
 * then stores both numbers, marks is_added_location and closes the screen.
 */
package co.tordator.tvcandroid.activities;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.tordator.lib.helpers.imlb;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.helpers.imui;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlacePicker;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class location_activity extends super_activity {

    /**
     * This request code is passed to startActivityForResult and checked in onActivityResult; the
     * two must match for a pick to be handled.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    /**
     * Set once the first resume has put the saved numbers into the text fields.
     */
    boolean is_form_loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setActivity(this);

        // With no extras the view key falls back to "location" and hrefParams to empty.
        Bundle b = getIntent().getExtras();
        if(b != null) {
            this.viewHref   = b.getString(config.singleton().KEY_VIEW_HREF);
            this.hrefParams = b.getString(config.singleton().KEY_HREF_PARAMS);
        } else {
            this.viewHref = "location";
            this.hrefParams = "";
        }
        super.setDefaultView(R.layout.location_wrapper);
        super.onCreate(savedInstanceState);

        RelativeLayout loacation = (RelativeLayout)findViewById(R.id.relative_find_location);
        // These are final so the save click handler can read them.
        final EditText appt_no = (EditText)findViewById(R.id.edit_appt_no);
        final EditText street_no = (EditText)findViewById(R.id.edit_street_no);
        Button save = (Button)findViewById(R.id.btn_save);

        if(save != null)
        {
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isStrEmptyStrict decides whether the street number is missing; the apartment
                    // number is not checked and may be saved empty.
                    if(imlb.isStrEmptyStrict(street_no.getText().toString()))
                    {
                        imui.singleton().showToast(location_activity.this,"Street/Block No field should not be empty!");
                    }else
                    {
                        // The location flag lives in upload_property_activity, not in this screen,
                        // so a pick made on an earlier visit still satisfies this check.
                        String is_added_location_lat =
                                upload_property_activity.singleton().getLogicalField(activityObj, "is_added_location_lat");

                        // Only the exact value "1" counts; an empty or any other value asks for a
                        // location.
                        if (imlb.isStrEmptyStrict(is_added_location_lat) || !is_added_location_lat.equals("1")) {
                            imui.singleton().showToast(location_activity.this, "Please specify location");
                        } else {
                            // Writes the apartment number to p_fast_varchar_4 and the street
                            // number to p_fast_varchar_3, marks the location step done and returns
                            // to the previous screen.
                            upload_property_activity.singleton().setField(activityObj, "p_fast_varchar_4", appt_no.getText().toString());
                            upload_property_activity.singleton().setField(activityObj, "p_fast_varchar_3", street_no.getText().toString());
                            upload_property_activity.singleton().setLogicalField(activityObj, "is_added_location", "1");
                            finish();
                        }
                    }
                }
            });
        }
        if(loacation != null)
        {
            loacation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // If Play Services is missing or needs repair, the exception is caught and
                    // shown as an error message.
                    try {
                        // The picker opens as a separate activity; its result comes back through
                        // onActivityResult with PLACE_AUTOCOMPLETE_REQUEST_CODE.
                        PlacePicker.IntentBuilder intentBuilder =
                                new PlacePicker.IntentBuilder();
                        Intent intent = intentBuilder.build(activityObj);
                        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);




                    } catch (GooglePlayServicesRepairableException |
                            GooglePlayServicesNotAvailableException e) {
                        imui.singleton().errorMsg(activityObj, 1, "Google Play Services is missing or needs an update");
                    }
                }
            });

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code is ignored, and a result that is neither RESULT_OK nor
        // RESULT_ERROR, such as a cancelled pick, changes nothing.
        if ( requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                android.util.Log.i("Place: ", "on activity result" + place.getName());
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                // Here 1 represents the max number of results to return
                List<Address> addresses = null;
                try {
                    // getFromLocation is a blocking lookup and throws IOException when the
                    // geocoding service fails; the catch below shows that case as an error
                    // message.
                    addresses = geocoder.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        // resolveGoogleAddress turns the address into a map whose "address",
                        // "city" and "postcode" keys are read below; a null map is reported as not
                        // found.
                        Map<String, String> res = imlb.resolveGoogleAddress(addresses.get(0));
                        if (res != null) {
                            // Coordinates are stored as decimal strings, made by joining them to
                            // an empty string.
                            upload_property_activity.singleton().setField(activityObj, "product_longitude", "" + place.getLatLng().longitude);
                            upload_property_activity.singleton().setField(activityObj, "product_latitude", "" + place.getLatLng().latitude);
                            // The label text is shortened: an address longer than 15 characters
                            // keeps its first 14, so a 20-character address becomes 14 characters,
                            // while one of 15 or fewer is kept whole.
                            if (res.get("address").length() > 15) {
                                upload_property_activity.singleton().setLogicalField(activityObj, "temp_address", res.get("address").substring(0, 14));
                            } else {
                                upload_property_activity.singleton().setLogicalField(activityObj, "temp_address", res.get("address"));
                            }
                            // City and postcode go into city_id and pincode_id as the text the
                            // resolver returned.
                            upload_property_activity.singleton().setField(activityObj, "city_id", res.get("city"));
                            upload_property_activity.singleton().setField(activityObj, "pincode_id", res.get("postcode"));
                            // The flag is set last and then the label is refreshed, so save now
                            // accepts the form and the check icon shows as selected.
                            upload_property_activity.singleton().setLogicalField(activityObj, "is_added_location_lat", "1");
                            updateLocationLabelAndVars();
                        } else {
                            imui.singleton().errorMsg(activityObj, 1, "Adderess not found");
                        }
                    } else {
                        imui.singleton().errorMsg(activityObj, 1, "Adderess not found");
                    }
                } catch (IOException e) {
                    imui.singleton().errorMsg(activityObj, 1, "Stack: " + Arrays.toString(e.getStackTrace()) + " Msg: " + e.getMessage());
                }


            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // On a picker error only the status message is logged; no fields change.
                Status status = PlaceAutocomplete.getStatus(this, data);
                android.util.Log.i("elseif","kk"+status.getStatusMessage());

            }


        }
    }

    @Override
    public void onStart() {
        super.setDisplayHomeAsUpEnabled(true);
        super.onStart();
    }

    /**
     * Reads upload_property_activity's state and updates the check icon and label, changing no
     * data. Without the flag the label reads "Location". With it, the label is "temp_address,
     * city", or just the city when no short address is stored.
     */
    public void updateLocationLabelAndVars() {
        ImageView img_toggle_location = (ImageView) findViewById(R.id.location_check);
        TextView txt_location = (TextView) findViewById(R.id.txt_location);

        String is_added_location_lat = upload_property_activity.singleton().getLogicalField(activityObj, "is_added_location_lat");

        if (is_added_location_lat == null || is_added_location_lat.equals("") || !is_added_location_lat.equals("1")) {
            img_toggle_location.setSelected(false);
            txt_location.setText("Location");
        } else {
            img_toggle_location.setSelected(true);
            String temp_address = upload_property_activity.singleton().getLogicalField(activityObj, "temp_address");
            if (imlb.isStrEmptyStrict(temp_address)) {
                txt_location.setText(upload_property_activity.singleton().getField(activityObj, "city_id"));
            } else {
                txt_location.setText(temp_address + ", " + upload_property_activity.singleton().getField(activityObj, "city_id"));
            }
        }

    }

    /**
     * Called when the activity will start interacting with the user.
     * At this point your activity is at the top of the activity stack,
     * with user input going to it.
     */
    @Override
    protected void onResume() {
        // Refreshing on every resume keeps the label in step with upload_property_activity's flag,
        // even when that flag changed while this screen was hidden.
        super.onResume();
        updateLocationLabelAndVars();
        // The fields get the last saved values on the first resume only, so text typed before a
        // place pick is still there when the picker returns.
        final EditText appt_no = (EditText)findViewById(R.id.edit_appt_no);
        final EditText street_no = (EditText)findViewById(R.id.edit_street_no);
        if(!is_form_loaded) {
            appt_no.setText(upload_property_activity.singleton().getField(activityObj,"p_fast_varchar_4"));
            street_no.setText(upload_property_activity.singleton().getField(activityObj,"p_fast_varchar_3"));
        }
        // Set after the first load and never reset within this instance; a new instance starts as
        // false.
        is_form_loaded = true;
    }
}
