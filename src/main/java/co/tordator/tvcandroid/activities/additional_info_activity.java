/*
 * Collects extra details about the property being uploaded and keeps them in
 * upload_property_activity's shared field store. Four spinners (beds, bath, lot, HOA) are filled
 * from parallel key and label arrays. Five rows (home type, color, style, ceiling, kitchen) each
 * open check_box_activity, passing their own arrays, a store field name and a done-flag name. On
 * its first run, onResume fills the form from the stored fields; on every run it sets each row's
 * check or uncheck mark from the done-flags. The save button checks the two text fields, writes
 * spinner keys and typed text to the store, sets is_added_additional_info to "1" and closes the
 * screen.
 */
package co.tordator.tvcandroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;

import java.util.Arrays;

/**
 *
 * Following activity class collects additional information of the property being uploaded.
 *
 */

public class additional_info_activity extends super_activity {
    /**
     * Option keys, one array per choice, each read by position together with the label array of
     * the same name on the next line. loadSpinner receives both arrays, and onResume looks stored
     * values up in these key arrays, so a choice is stored as its key, not its label.
     */
    String[]bedKeyArr,bathKeyArr,homeKeyArr,lotKeyArr,maxKeyArr,colorKeyArr,styleKeyArr,ceilingKeyArr,kitchenKeyArr;
    /**
     * Labels shown to the user, in the same order and count as the key arrays above (8 bed, 6
     * home, 8 bath, 10 lot, 6 HOA, 10 color, 10 style, 7 ceiling, 4 kitchen). Adding a label
     * without a key at the same index shifts every later pairing.
     */
    String[]bedArr,bathArr,homeArr,lotArr,maxArr,colorArr,styleArr,ceilingArr,kitchenArr;
    /**
     * Set once the first resume has put the stored values into the spinners and text fields.
     */
    boolean is_form_loaded;
    /**
     * called firstly when activity is created.
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set activity to super_activity and then call onCreate of super_activity.
        super.setActivity(this);

        /* here is the opportunity to use data coming with intents to the activity.
         * here only fetching intents in viewHref and hrefParams, defaulting to 'additional_info' and ''.
         * */
        Bundle vars = this.getIntent().getExtras();
        // When extras exist but carry neither key, Bundle.getString gives null rather than the
        // defaults in the else branch.
        if(vars != null)
        {
            viewHref = vars.getString(config.singleton().KEY_VIEW_HREF);
            hrefParams = vars.getString(config.singleton().KEY_HREF_PARAMS);
        }else{viewHref = "additional_info";hrefParams = "";}
        /* setting of wrapping layout to the activity. */
        super.setDefaultView(R.layout.additional_info_wrapper);

        // call super's onCreate with savedInstanceState.
        super.onCreate(savedInstanceState);




        // Filled after super.onCreate; the click listeners below and onResume, which runs after
        // onCreate, both read these arrays.
        bedKeyArr = new String[]{"192","193","194","195","196","197","198","199"};
        homeKeyArr = new String[]{"200","201","202","203","204","205"};
        // Keys need not be in numeric order, because only their position matters: "268" at index 2
        // pairs with "1.5+ Bath".
        bathKeyArr = new String[]{"206","207","268","208","209","210","211","212"};
        lotKeyArr = new String[]{"213","214","215","216","217","218","219","220","221","222"};
        maxKeyArr = new String[]{"226","227","228","229","230","231"};
        colorKeyArr = new String[]{"232","233","234","235","236","237","238","239","240","241"};
        styleKeyArr = new String[]{"244","245","246","247","248","249","250","251","252","253"};
        ceilingKeyArr = new String[]{"257","258","259","260","261","262","263"};
        kitchenKeyArr = new String[]{"264","265","266","267"};


        bedArr = new String[]{"0+ Beds","1+ Beds","2+ Beds","3+ Beds","4+ Beds","5+ Beds","6+ Beds","7+ Beds"};
        homeArr = new String[]{"Houses","Apartment","Condos/co-ops","Townhomes","Menufatured","Lots/Land"};
        bathArr = new String[]{"0+ Bath","1+ Bath","1.5+ Bath","2+ Bath","3+ Bath","4+ Bath","5+ Bath","6+ Bath"};
        lotArr = new String[]{"Any Lot Size","2,000+ sqft Lot Size","3,000+ sqft Lot Size","4,000+ sqft Lot Size","5,000+ sqft Lot Size","7,500+ sqft Lot Size",".25+ acre / 10 Lot Size,890+ sqft Lot Size",".5 acre / 21,780+ sqft Lot Size","1+ acre Lot Size","2+ acre Lot Size"};
        maxArr = new String[]{"Any Max HOA","$100/month Max HOA","$200/month Max HOA","$300/month Max HOA","$400/month Max HOA","$500/month Max HOA"};
        colorArr = new String[]{"Gray","Tan","Brown","Black","Orange","Red","White","Green","Blue","Purple"};
        styleArr = new String[]{"Traditional","Contemporary","Craftsman","Country","Rustic","Modern","Cottage","Eclectic","Mediterranean","Tropical"};
        ceilingArr = new String[]{"High ceiling","Exposed beam","Ceiling fan","Box ceiling","Cathedral ceiling","Standard height","Ceiling Feature"};
        kitchenArr = new String[]{"Kitchen island","Breakfast nook","Kitchen peninsula","Dual sinks"};


        // Rows that open a multi-choice screen. Each is null-checked before a listener is
        // attached, so a layout without one of them simply leaves that choice out.
        final RelativeLayout relative_home_type = (RelativeLayout)findViewById(R.id.relative_home_type);
        final RelativeLayout relative_color = (RelativeLayout)findViewById(R.id.relative_color);
        final RelativeLayout relative_style = (RelativeLayout)findViewById(R.id.relative_style);
        final RelativeLayout relative_ceiling = (RelativeLayout)findViewById(R.id.relative_ceiling);
        final RelativeLayout relative_kitchen = (RelativeLayout)findViewById(R.id.relative_kitchen);

        // Single-choice fields edited in place; their selected key is read only when save is
        // pressed.
        final Spinner spinner_beds = (Spinner)findViewById(R.id.spinner_beds);
        final Spinner spinner_bath = (Spinner)findViewById(R.id.spinner_bath);
        final Spinner spinner_lot = (Spinner)findViewById(R.id.spinner_lot);
        final Spinner spinner_hoa = (Spinner)findViewById(R.id.spinner_hoa);


        final EditText edit_feet = (EditText)findViewById(R.id.edit_feet);
        final EditText edit_built_year = (EditText)findViewById(R.id.edit_built_year);



        // loading spinner of bed room
        imui.singleton().loadSpinner(activityObj,spinner_beds,bedKeyArr,bedArr);

        // loading spinner of bathroom
        imui.singleton().loadSpinner(activityObj,spinner_bath,bathKeyArr,bathArr);

        // loading spinner of lot
        imui.singleton().loadSpinner(activityObj,spinner_lot,lotKeyArr,lotArr);

        // loading spinner of max-hoa
        imui.singleton().loadSpinner(activityObj,spinner_hoa,maxKeyArr,maxArr);



        if(relative_home_type !=null){
            relative_home_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // open check-box selection for home type
                    Intent intentH = new Intent(additional_info_activity.this, check_box_activity.class);

                    // keyArr and valArr travel as parallel String arrays. check_box_activity
                    // builds its list from them and pre-checks any key whose "|key|" form appears
                    // in the stored field.
                    intentH.putExtra("keyArr",homeKeyArr);

                    intentH.putExtra("valArr",homeArr);

                    // With "1", check_box_activity reads its starting selection from
                    // upload_property_activity under field_name rather than from the session.
                    intentH.putExtra("is_item_form","1");

                    // check_box_activity calls equals on is_search_form, is_radio_buttons and
                    // is_item_form, so every launch must put all three extras.
                    intentH.putExtra("is_search_form","0");

                    intentH.putExtra("page_title","Home Type");

                    // "0" keeps the list in check-box mode, so several keys can be chosen at once.
                    intentH.putExtra("is_radio_buttons","0");

                    // onResume reads the same name to choose the check or uncheck image for
                    // img_toggle_home.
                    intentH.putExtra("is_done_logical_field_name","is_done_homeType");

                    // Store field that holds this row's selection; check_box_activity reads it to
                    // find earlier choices.
                    intentH.putExtra("field_name","pss76_diamond_shape_id");

                    // Started without a result callback, so the outcome reaches this screen only
                    // through the shared store, which onResume reads again on return.
                    additional_info_activity.this.startActivity(intentH);

                }

            });
        }


        // Same extras as the home-type row, with the color arrays, done-flag is_done_color and the
        // color field.
        if(relative_color !=null){
            relative_color.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // open check-box selection for color
                    Intent intentC = new Intent(additional_info_activity.this, check_box_activity.class);

                    intentC.putExtra("keyArr",colorKeyArr);

                    intentC.putExtra("valArr",colorArr);

                    intentC.putExtra("is_item_form","1");

                    intentC.putExtra("is_search_form","0");

                    intentC.putExtra("is_radio_buttons","0");

                    intentC.putExtra("page_title","Color");

                    intentC.putExtra("is_done_logical_field_name","is_done_color");

                    intentC.putExtra("field_name","pss121_diamond_shape_id");

                    additional_info_activity.this.startActivity(intentC);

                }

            });
        }


        // Same pattern for style; onResume reads is_done_style for img_toggle_style.
        if(relative_style !=null){
            relative_style.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // open check-box selection for style
                    Intent intentS = new Intent(additional_info_activity.this, check_box_activity.class);

                    intentS.putExtra("keyArr",styleKeyArr);

                    intentS.putExtra("valArr",styleArr);

                    intentS.putExtra("is_item_form","1");

                    intentS.putExtra("is_search_form","0");

                    intentS.putExtra("page_title","Style");

                    intentS.putExtra("is_radio_buttons","0");

                    intentS.putExtra("is_done_logical_field_name","is_done_style");

                    intentS.putExtra("field_name","pss130_diamond_shape_id");

                    additional_info_activity.this.startActivity(intentS);

                }

            });
        }

        // Same pattern for ceiling, with seven options and done-flag is_done_ceiling.
        if(relative_ceiling !=null){
            relative_ceiling.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // open check-box selection for ceiling
                    Intent intentCe = new Intent(additional_info_activity.this, check_box_activity.class);

                    intentCe.putExtra("keyArr",ceilingKeyArr);

                    intentCe.putExtra("valArr",ceilingArr);

                    intentCe.putExtra("is_item_form","1");

                    intentCe.putExtra("is_search_form","0");

                    intentCe.putExtra("page_title","Ceiling");

                    intentCe.putExtra("is_radio_buttons","0");

                    intentCe.putExtra("is_done_logical_field_name","is_done_ceiling");

                    intentCe.putExtra("field_name","pss153_diamond_shape_id");

                    additional_info_activity.this.startActivity(intentCe);

                }

            });
        }

        // Same pattern for kitchen, with four options and done-flag is_done_kitchen.
        if(relative_kitchen !=null){
            relative_kitchen.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // open check-box selection for kitchen
                    Intent intentK = new Intent(additional_info_activity.this, check_box_activity.class);

                    intentK.putExtra("keyArr",kitchenKeyArr);

                    intentK.putExtra("valArr",kitchenArr);

                    intentK.putExtra("is_item_form","1");

                    intentK.putExtra("is_search_form","0");

                    intentK.putExtra("is_radio_buttons","0");

                    intentK.putExtra("page_title","Kitchen");

                    intentK.putExtra("is_done_logical_field_name","is_done_kitchen");

                    intentK.putExtra("field_name","pss159_diamond_shape_id");

                    additional_info_activity.this.startActivity(intentK);

                }

            });
        }



        Button btn_save_additional = (Button) findViewById(R.id.btn_save_additional);

        // Listener is attached only when the layout has the button; without it, nothing on this
        // screen writes the six fields.
        if(btn_save_additional != null) {
            btn_save_additional.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Square feet is checked before year built, so with both empty only the feet
                    // toast shows. Nothing is stored until both checks pass.
                    if (imlb.isStrEmptyStrict(edit_feet.getText().toString())) {
                        imui.singleton().showToast(additional_info_activity.this, "Square Feet shouldn't empty!");
                    } else if (imlb.isStrEmptyStrict(edit_built_year.getText().toString())) {
                        imui.singleton().showToast(additional_info_activity.this, "Year Built shouldn't empty!");
                    } else {


                        // The four spinner keys are written first, then the typed text. All six
                        // writes happen before the done flag below.
                        upload_property_activity.singleton().setField(activityObj,"p_fast_int_id_1",imui.getSpinnerSelValue(spinner_beds));// bed

                        upload_property_activity.singleton().setField(activityObj,"pss77_diamond_shape_id",imui.getSpinnerSelValue(spinner_bath));// bathroom

                        upload_property_activity.singleton().setField(activityObj,"pss79_diamond_shape_id",imui.getSpinnerSelValue(spinner_lot));// lot

                        upload_property_activity.singleton().setField(activityObj,"pss81_diamond_shape_id",imui.getSpinnerSelValue(spinner_hoa));// hoa

                        // Text is stored exactly as typed, so any non-empty string passes.
                        upload_property_activity.singleton().setField(activityObj, "product_side_stone78_size", edit_feet.getText().toString());// feet

                        upload_property_activity.singleton().setField(activityObj, "product_side_stone80_size", edit_built_year.getText().toString());// built year in


                        // Marks the section complete only after every field is written; a failed
                        // check above never reaches this line.
                        upload_property_activity.singleton().setLogicalField(activityObj, "is_added_additional_info", "1");


                        // Closes only on a successful save. After a failed check the screen stays
                        // open with the user's input intact.
                        additional_info_activity.this.finish();

                    }

                }
            });
        }

    }// end of onCreate method


    /**
     * restores saved values into the form on the first resume, and the check marks on each one.
     */
    @Override
    protected void onResume() {
        // onResume runs after onCreate, so loadSpinner has already filled the spinners by the time
        // the restore below sets them.
        super.onResume();


        // Looked up again because onCreate kept its views in local variables.
        final Spinner spinner_beds = (Spinner)findViewById(R.id.spinner_beds);
        final Spinner spinner_bath = (Spinner)findViewById(R.id.spinner_bath);
        final Spinner spinner_lot = (Spinner)findViewById(R.id.spinner_lot);
        final Spinner spinner_hoa = (Spinner)findViewById(R.id.spinner_hoa);


        final EditText edit_feet = (EditText)findViewById(R.id.edit_feet);
        final EditText edit_built_year = (EditText)findViewById(R.id.edit_built_year);


        // One mark per multi-choice row, refreshed on every resume because check_box_activity may
        // have changed a done-flag in the meantime.
        final ImageView img_toggle_home = (ImageView) findViewById(R.id.img_toggle_home);
        final ImageView img_toggle_color = (ImageView) findViewById(R.id.img_toggle_color);
        final ImageView img_toggle_style = (ImageView) findViewById(R.id.img_toggle_style);
        final ImageView img_toggle_ceiling = (ImageView) findViewById(R.id.img_toggle_ceiling);
        final ImageView img_toggle_kitchen = (ImageView) findViewById(R.id.img_toggle_kitchen);


        // loading bed
        String tmpStr = upload_property_activity.singleton().getField(activityObj, "p_fast_int_id_1");
        // Only the first resume loads stored values, so a return from check_box_activity keeps
        // what the user changed since. An empty stored value, or one not among the keys, leaves
        // the spinner at its initial entry.
        if(!is_form_loaded && !imlb.isStrEmptyStrict(tmpStr)) {
            // Example: a stored "195" gives index 3, so the spinner is set to key "195", the key
            // paired with "3+ Beds".
            int index = Arrays.asList(bedKeyArr).indexOf(tmpStr);
            // indexOf gives -1 for a value not among the keys, so this check skips it and leaves
            // the spinner where it was.
            if (index >= 0 && index < bedKeyArr.length) {
                imui.singleton().spinnerSetValue(spinner_beds, bedKeyArr[index]);
            }
        }
        // loading bath
        tmpStr = upload_property_activity.singleton().getField(activityObj, "pss77_diamond_shape_id");
        // Same restore for bath, done once and only for a non-empty stored value found in
        // bathKeyArr.
        if(!is_form_loaded && !imlb.isStrEmptyStrict(tmpStr)) {
            int index = Arrays.asList(bathKeyArr).indexOf(tmpStr);
            if (index >= 0 && index < bathKeyArr.length) {
                imui.singleton().spinnerSetValue(spinner_bath, bathKeyArr[index]);
            }
        }


        // loading lot
        tmpStr = upload_property_activity.singleton().getField(activityObj, "pss79_diamond_shape_id");
        // Same restore for lot size, against lotKeyArr.
        if(!is_form_loaded && !imlb.isStrEmptyStrict(tmpStr)) {
            int index = Arrays.asList(lotKeyArr).indexOf(tmpStr);
            if (index >= 0 && index < lotKeyArr.length) {
                imui.singleton().spinnerSetValue(spinner_lot, lotKeyArr[index]);
            }
        }

        // loading max-hoa
        tmpStr = upload_property_activity.singleton().getField(activityObj, "pss81_diamond_shape_id");
        // Same restore for the HOA limit, against maxKeyArr.
        if(!is_form_loaded && !imlb.isStrEmptyStrict(tmpStr)) {
            int index = Arrays.asList(maxKeyArr).indexOf(tmpStr);
            if (index >= 0 && index < maxKeyArr.length) {
                imui.singleton().spinnerSetValue(spinner_hoa, maxKeyArr[index]);
            }
        }


        // The last saved values, on the first resume only; later ones keep what was typed.
        if(!is_form_loaded) {
            // Both text fields take the stored strings as they are, including empty ones, on the
            // first resume only.
            edit_feet.setText(upload_property_activity.singleton().getField(activityObj, "product_side_stone78_size"));
            edit_built_year.setText(upload_property_activity.singleton().getField(activityObj, "product_side_stone80_size"));
        }
        // Set after the restore whether or not any stored value was found, so later resumes never
        // overwrite the user's edits.
        is_form_loaded = true;


        // show check state of each check-box selection
        String is_done = upload_property_activity.singleton().getLogicalField(activityObj, "is_done_homeType");
        // Only the exact string "1" shows the check; empty, missing or any other value shows
        // uncheck. The emptiness test runs before equals.
        if((!imlb.isStrEmptyStrict(is_done) && is_done.equals("1"))) {
            img_toggle_home.setImageResource(R.drawable.check);
        }else{img_toggle_home.setImageResource(R.drawable.uncheck);}


        // Same rule for the color row's flag.
        is_done = upload_property_activity.singleton().getLogicalField(activityObj, "is_done_color");
        if((!imlb.isStrEmptyStrict(is_done) && is_done.equals("1"))) {
            img_toggle_color.setImageResource(R.drawable.check);
        }else{img_toggle_color.setImageResource(R.drawable.uncheck);}


        // Same rule for the style row's flag.
        is_done = upload_property_activity.singleton().getLogicalField(activityObj, "is_done_style");
        if((!imlb.isStrEmptyStrict(is_done) && is_done.equals("1"))) {
            img_toggle_style.setImageResource(R.drawable.check);
        }else{img_toggle_style.setImageResource(R.drawable.uncheck);}


        // Same rule for the ceiling row's flag.
        is_done = upload_property_activity.singleton().getLogicalField(activityObj, "is_done_ceiling");
        if((!imlb.isStrEmptyStrict(is_done) && is_done.equals("1"))) {
            img_toggle_ceiling.setImageResource(R.drawable.check);
        }else{img_toggle_ceiling.setImageResource(R.drawable.uncheck);}


        // Same rule for the kitchen row's flag, the last of the five.
        is_done = upload_property_activity.singleton().getLogicalField(activityObj, "is_done_kitchen");
        if((!imlb.isStrEmptyStrict(is_done) && is_done.equals("1"))) {
            img_toggle_kitchen.setImageResource(R.drawable.check);
        }else{img_toggle_kitchen.setImageResource(R.drawable.uncheck);}

    }// end of onResume method


    /**
     * called when the activity becomes visible.
     *
     */
    @Override
    public void onStart() {

        /*
        * "true" to display the up-indicator in the action bar; "false" if not.
        * */
        super.setDisplayHomeAsUpEnabled(true);

        // here to set home with Up navigation availability. So need to process onStart of super method.
        // otherwise setting will not be applied.
        super.onStart();
    }// end of onStart method

}// end of additional-info activity class
