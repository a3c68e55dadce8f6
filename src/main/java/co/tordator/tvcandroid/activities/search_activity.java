/*
 * Lets the user set property search filters that live in the session as pipe-delimited key strings
 * such as "|506|507|". The two checkboxes write the main category directly. The radius, beds,
 * listing type and status rows each open check_box_activity with parallel label and key arrays
 * plus the name of the session field to edit, and onResume turns those fields back into row labels
 * through updateLabel. The city row opens the Play services place picker, and onActivityResult
 * reverse-geocodes the chosen place and stores its coordinates and a short address in the session.
 * Each label array and its key array must keep the same length and order, because index a in one
 * pairs with index a in the other.
 */
package co.tordator.tvcandroid.activities;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.tordator.lib.helpers.imlb;
import co.tordator.lib.libraries.session.session;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class search_activity extends super_activity {

    /**
     * Display labels for each filter; the label at index a pairs with the key at index a of the
     * matching key array on the next line.
     */
    String[] bedArr,listingArr,statusArr,MainCatArr,radiousArr;
    /**
     * Keys kept in the session for each filter; the radius key "-1" pairs with the "Any Distance"
     * label.
     */
    String[] bedKeyArr,listingKeyArr,statusKeyArr,mainCatKeyArr,radiousKeyArr;
    /**
     * Checked state of the two main category boxes, keyed by index into mainCatKeyArr (0 Buy, 1
     * For Rent), with "1" for checked and "0" for clear; both click handlers rebuild the session
     * string from this map, so both indexes must be present.
     */
    HashMap<Integer,String> selected_keys;

    /**
     * Request code that onActivityResult matches to recognise the place picker's reply.
     */
    int REQUEST_PLACE_PICKER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setActivity(this);

        // Extras, when present, give the route and its parameters; a plain launch falls back to
        // the "search" route with no parameters.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            viewHref = extras.getString(config.singleton().KEY_VIEW_HREF);
            hrefParams = extras.getString(config.singleton().KEY_HREF_PARAMS);
        } else {
            viewHref = "search";
            hrefParams = "";
        }
        super.setDefaultView(R.layout.search_wrapper);

        super.onCreate(savedInstanceState);

        final CheckBox check_buy = (CheckBox) findViewById(R.id.check_buy);
        final CheckBox check_rent = (CheckBox) findViewById(R.id.check_rent);

        RelativeLayout relative_radius = (RelativeLayout) findViewById(R.id.relative_radius);
        RelativeLayout relative_city = (RelativeLayout) findViewById(R.id.relative_city);
        RelativeLayout relative_listing = (RelativeLayout) findViewById(R.id.relative_listing);
        RelativeLayout relative_beds = (RelativeLayout) findViewById(R.id.relative_beds);
        RelativeLayout relative_status = (RelativeLayout) findViewById(R.id.relative_status);


        bedArr = new String[]{"0+","1+","2+","3+","4+","5+","6+","7+"};
        listingArr = new String[]{"By Agent","By Owner","New Construction","Foreclosures","Coming Soon","Foreclosed","Pre-Foreclosures","Make Me Move","Recently Sold","Open House Only","Include Pending Listing"};
        statusArr = new String[]{"Verified","Non Verified"};
        MainCatArr = new String[]{"Buy","For Rent"};
        radiousArr = new String[]{"5 Miles","10 Miles","25 Miles","50 Miles","100 Miles","Any Distance"};

        bedKeyArr = new String[]{"192","193","194","195","196","197","198","199"};
        listingKeyArr = new String[]{"508","509","510","511","512","513","514","515","516","517","518"};
        statusKeyArr = new String[]{"2","1"};
        mainCatKeyArr = new String[]{"506","507"};
        radiousKeyArr = new String[]{"5","10","25","50","100","-1"};

        // Saved main categories, for example "|506|"; each key is matched with pipes on both sides
        // so that one key can't match inside a longer one.
        String temp = session.singleton(activityObj).userdata("sf_main_category_id");
        selected_keys =new HashMap<Integer, String>();

        // Seeds both the checkboxes and selected_keys from the saved string: with "|506|" Buy is
        // checked, the map becomes {0:"1", 1:"0"} and For Rent stays clear.
        final int size = mainCatKeyArr.length;
        for(int a=0;a<size;a++){
            if(temp.contains("|"+mainCatKeyArr[a]+"|")){
                if(a == 0){
                    check_buy.setChecked(true);
                }
                else if(a==1){
                    check_rent.setChecked(true);
                }
                selected_keys.put(a, "1");
            }else{
                selected_keys.put(a, "0");
            }
        }
        if(check_buy !=null)
        {
            check_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Records this box's new state at index 0, then rebuilds the whole category
                    // string from both entries.
                    if(check_buy.isChecked()){
                        selected_keys.put(0, "1");
                    }else{
                        selected_keys.put(0, "0");
                    }


                    // Starting from a lone pipe and appending each key plus a pipe gives
                    // "|506|507|" with both boxes checked, "|507|" with only rent and "|" with
                    // neither; the loop reads indexes 0 to size-1, which works because onCreate
                    // stored both.
                    String temp = "|";
                    final int size = selected_keys.size();
                    for(int a=0; a<size; a++){
                        if(selected_keys.get(a).equals("1")) {
                            temp = temp + mainCatKeyArr[a] + "|";
                        }
                    }
                    session.singleton(activityObj).set_userdata("sf_main_category_id",temp);

                }
            });
        }
        if(check_rent !=null)
        {
            check_rent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rebuild as the Buy handler but for index 1, so either box leaves the
                    // session holding the state of both boxes.
                    if(check_rent.isChecked()){
                        selected_keys.put(1, "1");
                    }else{
                        selected_keys.put(1, "0");
                    }
                    String temp = "|";
                    final int size = selected_keys.size();
                    for(int a=0;a<size; a++){
                        if(selected_keys.get(a).equals("1")) {
                            temp = temp + mainCatKeyArr[a] + "|";
                        }
                    }
                    session.singleton(activityObj).set_userdata("sf_main_category_id",temp);

                }
            });
        }





        if(relative_radius !=null)
        {
            relative_radius.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Radius is the only picker opened with is_radio_buttons "1"; field_name names
                    // the session field that updateLabel reads back in onResume.
                    Intent intent = new Intent(search_activity.this, check_box_activity.class);
                    intent.putExtra("keyArr", radiousKeyArr);
                    intent.putExtra("valArr", radiousArr);
                    intent.putExtra("is_search_form", "1");
                    intent.putExtra("is_item_form", "0");
                    intent.putExtra("is_radio_buttons","1");
                    intent.putExtra("field_name","sf_search_radius");
                    intent.putExtra("page_title","Search Radius");
                    intent.putExtra("is_done_logical_field_name","");
                    startActivity(intent);
                }
            });
        }


        if(relative_city !=null)
        {
            relative_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Building the picker intent needs Google Play services; the two catch
                        // blocks turn its outdated and unavailable cases into an error message
                        // instead of a crash.
                        final   PlacePicker.IntentBuilder    intentBuilder    =    new   PlacePicker.IntentBuilder();

                        final   Intent intent = intentBuilder.build(activityObj);
                        // The reply comes back in onActivityResult under REQUEST_PLACE_PICKER.
                        startActivityForResult(intent, REQUEST_PLACE_PICKER);

                    } catch (GooglePlayServicesRepairableException e) {
                        imui.singleton().errorMsg(activityObj, 1, "Google Play services needs an update to pick a place");
                    } catch (GooglePlayServicesNotAvailableException e) {
                        imui.singleton().errorMsg(activityObj, 1, "Google Play services is not available to pick a place");
                    }
                }
            });
        }

        if(relative_beds !=null)
        {
            relative_beds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Beds picker: keys 192 to 199 pair with the labels 0+ to 7+, and field_name
                    // sf_beds is the field updateLabel reads for this row.
                    Intent intent = new Intent(search_activity.this, check_box_activity.class);
                    intent.putExtra("keyArr", bedKeyArr);
                    intent.putExtra("valArr", bedArr);
                    intent.putExtra("is_search_form", "1");
                    intent.putExtra("is_item_form", "0");
                    intent.putExtra("field_name","sf_beds");
                    intent.putExtra("page_title","Beds");
                    intent.putExtra("is_radio_buttons","0");
                    intent.putExtra("is_done_logical_field_name","");
                    startActivity(intent);
                }
            });
        }



        if(relative_listing !=null)
        {
            relative_listing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Listing type picker for the field sf_category_id, with the eleven keys 508
                    // to 518 paired in order with listingArr.
                    Intent intent = new Intent(search_activity.this, check_box_activity.class);
                    intent.putExtra("keyArr", listingKeyArr);
                    intent.putExtra("valArr", listingArr);
                    intent.putExtra("is_search_form", "1");
                    intent.putExtra("is_item_form", "0");
                    intent.putExtra("is_radio_buttons","0");
                    intent.putExtra("page_title","Listing Type");
                    intent.putExtra("field_name","sf_category_id");
                    intent.putExtra("is_done_logical_field_name","");
                    startActivity(intent);

                }
            });
        }

        if(relative_status !=null)
        {
            relative_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status picker for sf_status; key "2" pairs with Verified and key "1" with
                    // Non Verified.
                    Intent intent = new Intent(search_activity.this, check_box_activity.class);
                    intent.putExtra("keyArr", statusKeyArr);
                    intent.putExtra("valArr", statusArr);
                    intent.putExtra("is_search_form", "1");
                    intent.putExtra("is_item_form", "0");
                    intent.putExtra("is_radio_buttons","0");
                    intent.putExtra("field_name","sf_status");
                    intent.putExtra("page_title","Verification Status");
                    intent.putExtra("is_done_logical_field_name","");
                    startActivity(intent);

                }
            });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the place picker's reply is handled here; replies with any other request code are
        // ignored.
        if (requestCode == REQUEST_PLACE_PICKER) {
            // This result is from the PlacePicker dialog.

            if (resultCode == Activity.RESULT_OK && resultCode == Activity.RESULT_OK) {
                // The user has selected a place.
                final Place place = PlaceAutocomplete.getPlace(search_activity.this, data);


                Log.i("Place: ", "on activity result" + place.getName());


                // Reverse-geocodes the picked coordinates in the device locale and asks for at
                // most one address.
                Geocoder gcd = new Geocoder(search_activity.this, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    addresses = gcd.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 1);

                    if (addresses != null && !addresses.isEmpty()) {
                        Map<String, String> res;
                        // resolveGoogleAddress yields a map whose "address" and "city" entries
                        // build the short label below.
                        res = imlb.resolveGoogleAddress(addresses.get(0));
                        if (res != null) {
                            String addressTmp;
                            // Addresses longer than 15 characters are cut to their first 14, so a
                            // 20-character street becomes 14 characters while a 15-character one
                            // stays whole; ", " and the city are then appended.
                            if (res.get("address").length() > 15) {
                                addressTmp = res.get("address").substring(0, 14);
                            } else {
                                addressTmp = res.get("address");
                            }
                            addressTmp += ", " + res.get("city");
                            // Coordinates are stored as decimal strings through string
                            // concatenation, together with the short label and the city.
                            session.singleton(activityObj).setSearchGeoLocation("" + place.getLatLng().latitude, "" + place.getLatLng().longitude, addressTmp, res.get("city"));

                            // Shows the new label at once instead of waiting for onResume to read
                            // it from the session.
                            updateLocationLabelAndVars(addressTmp);
                        } else {
                            imui.singleton().errorMsg(activityObj, 1, "Adderess not found");
                        }
                    } else {
                        imui.singleton().errorMsg(activityObj, 1, "Adderess not found");
                    }
                } catch (IOException e) {
                    // Geocoder throws IOException when the network or another I/O step fails; the
                    // exception's message is shown to the user.
                    imui.singleton().errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
                }
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // A picker error is only logged; nothing is stored and no label changes.
                Status status = PlaceAutocomplete.getStatus(search_activity.this, data);
                Log.i("elseif", "kk" + status.getStatusMessage());

            }
        }
    }

    @Override
    public void onStart(){
        super.setDisplayHomeAsUpEnabled(true);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back, for example when a check_box_activity returns, so
        // every row label matches the current session values.
        updateLocationLabelAndVars("");
        updateLabel("sf_beds",bedKeyArr,bedArr);
        updateLabel("sf_category_id",listingKeyArr,listingArr);
        updateLabel("sf_status",statusKeyArr,statusArr);
        updateLabel("sf_search_radius",radiousKeyArr,radiousArr);

    }
    /**
     * Shows the given text on the city row, or the search location text stored in the session when
     * the given text is empty.
     */
    private void updateLocationLabelAndVars(String text){
        TextView txt_city = (TextView) findViewById(R.id.txt_city);
        if(imlb.isStrEmpty(text))
        {
            txt_city.setText(session.singleton(this).getSearchLocationText());
        }
        else {
            txt_city.setText(text);
        }
    }

    /**
     * Builds a comma-separated label from every key in keyArrLcl found pipe-wrapped in the session
     * field, then writes it to the row chosen by field; these field names must match the
     * field_name extras sent to check_box_activity.
     */
    private void updateLabel(String field,String[] keyArrLcl,String[] valArrLcl){
        TextView txt_listing  = (TextView) findViewById(R.id.txt_listing);
        TextView txt_beds  = (TextView) findViewById(R.id.txt_beds);
        TextView txt_status  = (TextView) findViewById(R.id.txt_status);
        TextView txt_radius  = (TextView) findViewById(R.id.txt_radius);
        String label = "";
        String temp = session.singleton(this).userdata(field);

        final  int size = keyArrLcl.length;
        for(int a=0;a<size;a++){
            // Matching with the pipes keeps radius key "5" from matching inside "|50|".
            if(temp.contains("|"+keyArrLcl[a]+"|")){
                label += valArrLcl[a]+", ";
            }
        }
        // Drops the trailing ", ": with "|193|195|" in sf_beds the label goes from "1+, 3+, " to
        // "1+, 3+".
        if(!imlb.isStrEmptyStrict(label)) {
            label = label.substring(0,label.length()-2);
        }

        // The beds row always shows the "beds " prefix, even when nothing is selected, while the
        // other rows fall back to a fixed title when their label is empty.
        if(field.equals("sf_beds")){
            txt_beds.setText("beds "+label);
        }else if(field.equals("sf_category_id")){
            if(imlb.isStrEmptyStrict(label)) {
                txt_listing.setText("Listing Type");
            }else{
                txt_listing.setText(label);
            }

        }else if(field.equals("sf_status")){
            if(imlb.isStrEmptyStrict(label)) {
                txt_status.setText("Status");
            }else{
                txt_status.setText(label);
            }
        }else if(field.equals("sf_search_radius")){
            if(imlb.isStrEmptyStrict(label)) {
                txt_radius.setText("Search Radius");
            }else{
                txt_radius.setText(label);
            }
        }
    }









}
