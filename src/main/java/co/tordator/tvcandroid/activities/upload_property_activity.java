/*
 * Collects a property listing's upload form across several screens, keeps it in the session, and
 * sends the chosen media once a product id exists. Form values are stored under "_if_" keys and
 * flags under "_ifl_" keys. Each name is also recorded in a field-list map so that flushform can
 * find and remove it later. The image, panorama and 360 video paths sit under their own session
 * keys. uploadImg, uploadPano and upload360 run in that order, each continuing from the previous
 * upload's completion callback, and the chain ends in flushform. openPanoViewer chooses between
 * the DMD viewer, which is gated on the CAMERA permission, and the generic panovr_view item.
 * deleteItem posts a delete request and reloads the home list when it succeeds.
 */
package co.tordator.tvcandroid.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import co.tordator.lib.helpers.he_upload;
import co.tordator.lib.helpers.im_file;
import co.tordator.lib.libraries.session.session;
import co.tordator.lib.log.log;
import co.tordator.lib.system.language.lang;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.VR.SimpleVrVideoActivity;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.controllers.home;
import co.tordator.tvcandroid.dmd.ShooterActivity;
import co.tordator.tvcandroid.dmd_viewer.viewer_activity;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;
import co.tordator.tvcandroid.helpers.system_permissions;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class upload_property_activity extends super_activity {

    /**
     * Spinner labels, paired by position with byKeyArr.
     */
    String[] byArr;
    /**
     * Keys stored as category_id. The entry at each index belongs to the label at the same index
     * in byArr, so both arrays must keep the same length and order.
     */
    String[] byKeyArr;
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    /**
     * Assigned by the constructor, so it refers to the most recently constructed instance. The
     * static helpers and the panorama row's click handler read it.
     */
    public  static upload_property_activity instance ;

    public upload_property_activity(){

        instance = this;

    }

    /**
     * Returns the shared instance. When none exists yet, constructing one assigns instance as a
     * side effect, so the return value is not null.
     */
    public static upload_property_activity singleton(){

        if(instance == null)
            new upload_property_activity();


        return instance;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setActivity(this);
        // viewHref and hrefParams come from the launching intent. Without extras, the screen falls
        // back to the "upload_property" view with empty params.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            viewHref = extras.getString(config.singleton().KEY_VIEW_HREF);
            hrefParams  = extras.getString(config.singleton().KEY_HREF_PARAMS);
        }
        else {
            viewHref = "upload_property";
            hrefParams = "";
        }

        // The wrapper layout is handed over before super.onCreate runs. The view lookups below
        // happen only after both calls.
        super.setDefaultView(R.layout.upload_property_wrapper);
        super.onCreate(savedInstanceState);

        log.singleton().debug("vr is_next 21.3 ");
        imui.singleton().hideLoader(activityObj);

        byArr = new String[]{
                "By Agent","By Owner","New Construction","Foreclosures","Coming Soon","Foreclosed",
                "Pre-Foreclosures","Make Me Move","Recently Sold","Open House Only","Include Pending Listing"
        };


        byKeyArr = new String[]{
                "508","509","510","511","512","513","514","515","516","517","518"
        };


        Spinner spinner_upload =(Spinner) findViewById(R.id.spinner_upload);
        // Keys and labels are passed in matching order, so a selected label maps back to its key.
        imui.singleton().loadSpinner(activityObj,spinner_upload,byKeyArr,byArr);
        // Seeds category_id with "508", the first key (paired with "By Agent"), only when the
        // session holds no value. A category chosen earlier therefore survives the screen being
        // recreated.
        if(imlb.isStrEmptyStrict(getField(activityObj, "category_id"))) {
            setField(activityObj,"category_id","508");
        }



        // Any of these rows may be missing from the layout. Each listener is attached only after a
        // null check.
        RelativeLayout relative_info = (RelativeLayout) findViewById(R.id.relative_info);
        RelativeLayout relative_location = (RelativeLayout) findViewById(R.id.relative_location);
        RelativeLayout relative_photo = (RelativeLayout) findViewById(R.id.relative_photo);
        RelativeLayout relative_pano = (RelativeLayout) findViewById(R.id.relative_pano);
        RelativeLayout relative_video = (RelativeLayout) findViewById(R.id.relative_video);

        if(relative_info != null) {
            relative_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the "additional_info" list item with no params. When the user returns,
                    // onResume reads the is_added_additional_info flag to update its indicator.
                    super_activity.singleton().selectListItem(super_activity.activityObj,"additional_info","");
                }
            });
        }

        if(relative_pano != null) {
            relative_pano.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Called as if from the item form, with legacy-only off, no next button and no
                    // forced image picker. With an empty URL, openPanoViewer decides between DMD
                    // and panovr_view from the stored is_dmd_pano flag alone.
                    upload_property_activity.openPanoViewer(upload_property_activity.instance,"",true,false,false, null);
                }
            });
        }

        if(relative_video != null) {
            relative_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The 360 video row starts SimpleVrVideoActivity directly rather than going
                    // through selectListItem.
                    Intent intent = new Intent(upload_property_activity.this, SimpleVrVideoActivity.class);
                    startActivity(intent);
                }
            });
        }

        if(relative_location != null) {
            relative_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the "location" list item. onResume reflects the is_added_location flag
                    // when the user comes back.
                    super_activity.singleton().selectListItem(super_activity.activityObj,"location","");
                }
            });
        }
        // The photo row opens the "photos" list item. The chosen path is read back through
        // getCustomImageFilePath.
        if(relative_photo != null) {
            relative_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /*Image picker*/
                    super_activity.singleton().selectListItem(super_activity.activityObj,"photos","");
                }
            });
        }

    }//end

    @Override
    public void onStart() {
        // Enabled before super.onStart so the up arrow is in place when the screen starts.
        super.setDisplayHomeAsUpEnabled(true);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return from a sub-screen re-registers this activity and
        // refreshes the spinner and indicators from session state.
        super.setActivity(this);
        Spinner  spinner_upload = (Spinner) findViewById(R.id.spinner_upload);

        ImageView panorama_check = (ImageView) findViewById(R.id.panorama_check);
        ImageView img_toggle_vid = (ImageView) findViewById(R.id.img_toggle_vid);
        ImageView img_toggle_photo = (ImageView) findViewById(R.id.img_toggle_photo);
        ImageView img_toggle_location = (ImageView) findViewById(R.id.img_toggle_location);
        ImageView img_toggle_info = (ImageView) findViewById(R.id.img_toggle_info);

        // The stored key, or an empty value when none has been saved yet.
        String tmpStr = getField(activityObj, "category_id");

        if(!imlb.isStrEmptyStrict(tmpStr)) {
            // The stored key is looked up in the R.array.by_options_key resource, not in byKeyArr.
            // indexOf returns -1 when the key is absent, and in that case the spinner keeps its
            // current selection.
            String[] list= this.getResources().getStringArray(R.array.by_options_key);
            int index = Arrays.asList(list).indexOf(tmpStr);
            if(index >= 0 && index < list.length)
                imui.singleton().spinnerSetValue(spinner_upload,list[index]);
        }

        // Each media indicator is selected when the matching session path is non-empty and cleared
        // otherwise. For example, after flushform all three indicators show cleared.
        if(!imlb.isStrEmptyStrict(getCustomPanoFilePath(activityObj))){
            panorama_check.setSelected(true);
        }
        else {
            panorama_check.setSelected(false);
        }

        if(!imlb.isStrEmptyStrict(getCustom360VideoFilePath(activityObj))){
            img_toggle_vid.setSelected(true);
        }
        else {
            img_toggle_vid.setSelected(false);
        }

        if(!imlb.isStrEmptyStrict(getCustomImageFilePath(activityObj))){
            img_toggle_photo.setSelected(true);
        }
        else {
            img_toggle_photo.setSelected(false);
        }
        // A flag counts only when it is exactly "1". An empty value or any other string clears the
        // indicator.
        String is_added_additional_info = getLogicalField(activityObj, "is_added_additional_info");
        if(!imlb.isStrEmptyStrict(is_added_additional_info)  && is_added_additional_info.equals("1")) {
            img_toggle_info.setSelected(true);
        }
        else {
            img_toggle_info.setSelected(false);
        }

        String is_added_location = getLogicalField(activityObj, "is_added_location");
        if(!imlb.isStrEmptyStrict(is_added_location)  && is_added_location.equals("1")) {
            img_toggle_location.setSelected(true);
        }
        else {
            img_toggle_location.setSelected(false);
        }


    }//end

    @Override
    protected void onPause() {
        // Saves the spinner's current key before super.onPause. onResume and onCreate then see the
        // user's last choice instead of the "508" default.
        setField(this,"category_id",imui.getSpinnerSelValue((Spinner) findViewById(R.id.spinner_upload)));
        super.onPause();
    }

    /**
     * Reads a form value stored under the "_if_" prefix. For example, "category_id" is read from
     * "_if_category_id".
     */
    public String getField(Activity activityObj, String field_name){
        return session.singleton(activityObj).userdata("_if_"+field_name);
    }


    /**
     * Records the name in the field list before storing the value. A value set any other way would
     * not be known to flushform and would survive it.
     */
    public void setField(Activity activityObj, String field_name,String field_value){
        setFieldList(activityObj,field_name);
        session.singleton(activityObj).set_userdata("_if_"+field_name,field_value);
    }
    /**
     * Loads the stored name map, or starts an empty one when none exists. It adds the name with
     * the marker "1" only when absent, so repeated sets keep a single entry. The whole map is then
     * written back.
     */
    public void setFieldList(Activity activityObj, String field_name){

        Map<String, String> field_list_map =  getFieldList(activityObj);
        if(field_list_map == null ){
            field_list_map = new HashMap<String,String>();
        }

        if(field_list_map.get(field_name) == null ){
            field_list_map.put(field_name,"1");
        }

        session.singleton(activityObj).set_userdata("_if_field_list",field_list_map);
    }

    /**
     * Names of every form field set through setField. Only the keys matter; each value is the
     * marker "1".
     */
    public static Map<String, String> getFieldList(Activity activityObj){
        return session.singleton(activityObj).userdata_map("_if_field_list");
    }

    /**
     * Flags live under the separate "_ifl_" prefix, so a flag and a form field with the same name
     * do not overwrite each other.
     */
    public static String getLogicalField(Activity activityObj, String field_name){
        return session.singleton(activityObj).userdata("_ifl_"+field_name);
    }


    /**
     * Same two-step pattern as setField: register the name in the flag list, then store the value.
     */
    public void setLogicalField(Activity activityObj, String field_name,String field_value){
        setLogicalFieldList(activityObj,field_name);
        session.singleton(activityObj).set_userdata("_ifl_"+field_name,field_value);
    }
    /**
     * Mirrors setFieldList for flags, keeping its list under "_ifl_field_list".
     */
    public void setLogicalFieldList(Activity activityObj, String field_name){

        Map<String, String> field_list_map =  getLogicalFieldList(activityObj);
        if(field_list_map == null ){
            field_list_map = new HashMap<String,String>();
        }

        if(field_list_map.get(field_name) == null ){
            field_list_map.put(field_name,"1");
        }

        session.singleton(activityObj).set_userdata("_ifl_field_list",field_list_map);
    }

    public static Map<String, String> getLogicalFieldList(Activity activityObj){
        return session.singleton(activityObj).userdata_map("_ifl_field_list");
    }


    /**
     * Splits the file name on underscores and parses the third segment. For example,
     * "dmd_pano_90_a.jpg" gives ["dmd","pano","90","a.jpg"], and "90" goes to strToIntSecure. A
     * name with fewer than three segments yields 0.
     */
    public static int getDMDPanoFovxFromName(String file_name){
        String tempArr[] = file_name.split("_");
        return tempArr.length >= 3 ? imlb.strToIntSecure(tempArr[2]) : 0;
    }


    /**
     * The dialog title is the file name on success. Otherwise "upload error" is appended to it. If
     * "type" or "msg" is missing, the JSONException is printed and no dialog appears.
     */
    public static void showResponesMessage(Activity activityObj, String file_name,JSONObject resObj){

        try{
            if(resObj.getString("type").equals("success")){
                imui.singleton().dialogMsg(activityObj, file_name, resObj.getString("msg"), "OK");
            }
            else {
                imui.singleton().dialogMsg(activityObj, file_name+"upload error", resObj.getString("msg"), "OK");
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Each path setter returns its argument unchanged, so a caller can store and use the path in
     * one expression.
     */
    public String setCustom360VideoFilePath(Activity activityObj,String path){
        session.singleton(activityObj).set_userdata("_item_custom_360_video_file_path",path);
        return path;
    }
    public static String getCustom360VideoFilePath(Activity activityObj){
        return session.singleton(activityObj).userdata("_item_custom_360_video_file_path");
    }


    public String setCustomImageFilePath(Activity activityObj,String path){
        session.singleton(activityObj).set_userdata("_item_custom_img_file_path",path);
        return path;
    }
    public static String getCustomImageFilePath(Activity activityObj){
        return session.singleton(activityObj).userdata("_item_custom_img_file_path");
    }

    /**
     * Besides the path, it records whether the panorama is a DMD one. uploadPano uses that flag to
     * pick the upload folder, and openPanoViewer uses it to pick the viewer.
     */
    public String  setCustomPanoFilePath(Activity activityObj,String path,String is_dmd_pano){
        setLogicalField(activityObj,"is_dmd_pano",is_dmd_pano);
        session.singleton(activityObj).set_userdata("_item_custom_pano_file_path",path);
        return path;
    }
    public static String getCustomPanoFilePath(Activity activityObj){
        return session.singleton(activityObj).userdata("_item_custom_pano_file_path");
    }


    /**
     * The dialog is posted to the UI thread, so the upload callbacks may call this from whatever
     * thread they run on. Any type other than "success" gives a title with " upload error"
     * appended.
     */
    public static void showResponesMessage(Activity activityObj, String file_type, String type, String msg){

       activityObj.runOnUiThread(new Runnable() {
           @Override
           public void run() {
               if(type.equals("success")){
                   imui.singleton().dialogMsg(activityObj, file_type, msg, "OK");
               }
               else {
                   imui.singleton().dialogMsg(activityObj, file_type+" upload error",msg , "OK");
               }
           }
       });
    }

    /**
     * Removes the three media paths. It then unsets every "_if_" and "_ifl_" key named in the two
     * lists and stores an empty list for each. On the next onResume all indicators show cleared,
     * and onCreate reseeds category_id with "508".
     */
    public static void flushform(){
        session.singleton(super_activity.singleton()).unset_userdata("_item_custom_pano_file_path");
        session.singleton(super_activity.singleton()).unset_userdata("_item_custom_img_file_path");
        session.singleton(super_activity.singleton()).unset_userdata("_item_custom_360_video_file_path");

        Map<String, String> tmp  = getFieldList(activityObj);


        if(tmp != null){
            // Only the keys are used; each names a session entry to remove.
            Iterator it = tmp.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry  pair = (Map.Entry) it.next();
                String query = (String) pair.getKey();
                session.singleton(super_activity.singleton()).unset_userdata("_if_"+query);
            }
        }

        // The lists are replaced with empty maps after their entries are removed, so the next
        // setField starts a fresh list.
        Map<String,String> emptyFieldList = new HashMap();
        session.singleton(super_activity.singleton()).set_userdata("_if_field_list",emptyFieldList);

        Map<String, String> tmpLogicalMap  = getLogicalFieldList(activityObj);

        if(tmpLogicalMap != null){
            Iterator it = tmpLogicalMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry  pair = (Map.Entry) it.next();
                String query = (String) pair.getKey();
                session.singleton(super_activity.singleton()).unset_userdata("_ifl_"+query);
            }
        }


        // Same reset for the flag list once its "_ifl_" entries are removed.
        Map<String,String> emptyLogicalFieldList = new HashMap();

        session.singleton(super_activity.singleton()).set_userdata("_ifl_field_list",emptyLogicalFieldList);
    }

    // Uploads run one after another: image, panorama, 360 video, then the form is flushed.
    public static void uploadImg(String product_id) {

        // With no image path stored, the image step is skipped and the chain goes straight to the
        // panorama.
        if(!imlb.isStrEmptyStrict(getCustomImageFilePath(super_activity.singleton()))) {

            String  tmpPath = getCustomImageFilePath(super_activity.singleton());
            File filepath = new File(tmpPath);
            Map<String,String> params = new HashMap();
            // All three steps post to the same endpoint. The "folder" param tells the image,
            // panorama and 360 video uploads apart.
            params.put("product_id",product_id);
            params.put("folder","img");
            he_upload.uploadCallback status_callback = new he_upload.uploadCallback() {
                @Override
                public void onProgress(int progress) {
                    log.singleton().debug("handleFileUpload uploadCallback::onProgress progress: "+progress);
                }
                @Override
                public void onCompleted(String type, String msg,String optionalJsonStrResponse) {
                    showResponesMessage(super_activity.singleton(),"Image",type,msg);
                    uploadPano(product_id);
                }
            };

            he_upload.uploadImage(super_activity.singleton(),"seller/rest/rest_products/uploadProductImage","","file_field",filepath,"uploadImg_0",params,false,status_callback);
        }
        else {
            uploadPano(product_id);
        }

    }



    public static void uploadPano(String product_id) {
        log.singleton().debug("uploadPano 1");

        // With no panorama path stored, control passes straight to upload360.
        if(!imlb.isStrEmptyStrict(getCustomPanoFilePath(super_activity.singleton()))) {
            getCustomImageFilePath(activityObj);
            String  tmpPath = getCustomPanoFilePath(super_activity.singleton());
            File filepath = new File(tmpPath);
            Map<String,String> params = new HashMap();
            params.put("product_id",product_id);
            // A DMD panorama goes to a folder named from the stored field of view. For example, a
            // dmd_pano_fovx of "90" gives "dmd_pano_90". Any other panorama goes to "pano".
            if(getLogicalField(super_activity.singleton(), "is_dmd_pano").equals("1")){
                params.put("folder","dmd_pano_"+getLogicalField(super_activity.singleton(), "dmd_pano_fovx"));
            }
            else {
                params.put("folder","pano");
            }

            he_upload.uploadCallback status_callback = new he_upload.uploadCallback() {
                @Override
                public void onProgress(int progress) {
                    log.singleton().debug("handleFileUpload uploadCallback::onProgress progress: "+progress);
                }
                @Override
                public void onCompleted(String type, String msg,String optionalJsonStrResponse) {
                    showResponesMessage(super_activity.singleton(),"Panorama",type,msg);
                    upload360(product_id);

                }
            };

            he_upload.uploadImage(super_activity.singleton(),"seller/rest/rest_products/uploadProductImage","","file_field",filepath,"uploadPano_0",params,false,status_callback);
        }
        else {
            log.singleton().debug("uploadPano 21");
            upload360(product_id);
        }

    }

    public static void upload360(String product_id) {
        log.singleton().debug("upload360 1");
        // Last step of the chain. Both branches end in flushform, so the form is cleared whether
        // or not a 360 video was chosen.
        if(!imlb.isStrEmptyStrict(getCustom360VideoFilePath(super_activity.singleton()))) {
            String  tmpPath = getCustom360VideoFilePath(super_activity.singleton());
            File filepath = new File(tmpPath);
            Map<String,String> params = new HashMap();
            params.put("product_id",product_id);
            params.put("folder","video_360");
            he_upload.uploadCallback status_callback = new he_upload.uploadCallback() {
                @Override
                public void onProgress(int progress) {
                    log.singleton().debug("handleFileUpload uploadCallback::onProgress progress: "+progress);
                }
                @Override
                public void onCompleted(String type, String msg,String optionalJsonStrResponse) {
                    showResponesMessage(super_activity.singleton(),"360 Video",type,msg);
                    flushform();
                }
            };

            he_upload.uploadImage(super_activity.singleton(),"seller/rest/rest_products/uploadProductImage","","file_field",filepath,"upload360_0",params,false,status_callback);
        }
        else {
            log.singleton().debug("upload360 21");
            flushform();
        }

    }

    // is_next_button is passed on to the panovr_view item as "is_next_button" (1 or 0)
    public static void openPanoViewer(final Activity activityObj, String pano_url, final boolean is_from_item_form, final boolean is_next_button,boolean is_legacy_only, String is_force_open_image_picker){
        // From the item form, the stored is_dmd_pano flag picks the DMD viewer unless
        // is_legacy_only is set. Otherwise panovr_view opens with params such as
        // "is_next_button=1&is_force_open_image_picker=1" for true and "1".
        if(is_from_item_form){
            if(!is_legacy_only && getLogicalField(activityObj,"is_dmd_pano").equals("1")){
                startDMDViewerSafe(activityObj,pano_url,is_from_item_form,is_next_button);
            }
            else {
                String is_next = "0";
                if(is_next_button) is_next = "1";
                super_activity.singleton().selectListItem(activityObj, "panovr_view","is_next_button="+is_next.toString()+"&is_force_open_image_picker="+is_force_open_image_picker);
            }
        }
        else {
            // Outside the form, the URL itself decides. A URL containing "dmd_" opens the DMD
            // viewer. Any other URL opens panovr_view with is_hide_button=1 and the file_url.
            log.singleton().debug("exception here 1");
            if(pano_url.contains("dmd_")){
                log.singleton().debug("exception here 2");
                startDMDViewerSafe(activityObj,pano_url,is_from_item_form,is_next_button);
            }
            else {
                log.singleton().debug("exception here 3");
                super_activity.singleton().selectListItem(activityObj, "panovr_view", "is_hide_button=1&file_url="+pano_url);
            }
        }
    }

    public static void startDMDViewerSafe(Activity activityObj, String pano_url, final boolean is_from_item_form, final boolean is_next_button){

        log.singleton().debug("exceptionhere 4");
        // The viewer starts only when the permission check returns true. Otherwise this method
        // does nothing further.
        if(system_permissions.initiateMultiplePermissionCheck(activityObj,new String[]{Manifest.permission.CAMERA})){
            log.singleton().debug("exception here 5");
            startDMDViewer(activityObj,pano_url,is_from_item_form,is_next_button);
        }
    }

    public static void startDMDViewer(Activity activityObj, String pano_url, final boolean is_from_item_form, final boolean is_next_button){
        log.singleton().debug("exceptionhere 6");
        // From the form, the URL is passed directly to saveAngle. The viewer gets the file name,
        // the URL, a field of view parsed from the name, and is_next_button as a boolean extra.
        if(is_from_item_form){
            imlb.saveAngle(activityObj,pano_url);
            Intent intentViewer = new Intent(activityObj, viewer_activity.class);
            String panoFileName = im_file.singleton().fileName(pano_url);
            intentViewer.putExtra("PanoramaName", panoFileName);
            intentViewer.putExtra("file_url", pano_url);
            intentViewer.putExtra("fovxLcl",getDMDPanoFovxFromName(panoFileName));
            intentViewer.putExtra("is_next_button",is_next_button);
            activityObj.startActivity(intentViewer);
        }
        else {
            log.singleton().debug("exceptionhere 7");
            // Outside the form, a locally saved copy opens straight in the viewer with the button
            // hidden. Without one, download_pano is started with the URL and is_hide_button set to
            // the string "1".
            if(im_file.singleton().isFileExistsFromUrl(activityObj,pano_url,true)){
                log.singleton().debug("exceptionhere 8");
                imlb.saveAngle(activityObj,im_file.singleton().fileSavePath(activityObj,pano_url,true));
                Intent intentViewer = new Intent(activityObj, viewer_activity.class);
                String panoFileName = im_file.singleton().fileName(pano_url);
                intentViewer.putExtra("PanoramaName", panoFileName);
                intentViewer.putExtra("file_url", pano_url);
                intentViewer.putExtra("fovxLcl",getDMDPanoFovxFromName(panoFileName));
                intentViewer.putExtra("is_hide_button",true);
                activityObj.startActivity(intentViewer);
            }
            else {
                log.singleton().debug("exceptionhere 9");
                Intent intent = new Intent(activityObj,download_pano.class);
                intent.putExtra("file_url",pano_url);
                intent.putExtra("is_hide_button","1");
                activityObj.startActivity(intent);
            }
        }

    }

    /**
     * ShooterActivity opens only when the CAMERA permission passes the check.
     */
    public static void startDMDSDKSafe(Activity activityObj){
        if(system_permissions.initiateMultiplePermissionCheck(activityObj,new String[]{Manifest.permission.CAMERA})){

            Intent intent = new Intent(activityObj, ShooterActivity.class);
            activityObj.startActivity(intent);

        }
    }

    public static void deleteItem(final Activity activityObj, String product_id) {

        // An empty id shows a toast and returns before the loader or any request starts.
        if(imlb.isStrEmpty(product_id)) {
            imui.singleton().showToast(activityObj,"Id field is required");
            return;
        }
        imui.singleton().showLoader(activityObj);
        // Handles a response in this order: a failed initial check shows rest_res_err; "success"
        // shows the message, sets the home flags and reloads home content; "error" shows a dialog
        // and logs it; any other type shows the generic API_DEF_ERR dialog unless is401 handles
        // it.
        Response.Listener<String> resListenerCall = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                imui.singleton().hideLoader(activityObj);
                JSONObject resObj = imlb.jsonStrToObj(activityObj, response);
                try {
                    if (!imui.singleton().isInitialResObjOk(activityObj, resObj)) {
                        imui.singleton().errorMsg(activityObj, 1, lang.singleton(activityObj).getLabel("rest_res_err"));
                        return;
                    }
                    if (resObj.getString("type").equals("success")) {
                        imui.singleton().showToast(activityObj, resObj.getString("msg"));
                        home_activity.singleton().is_from_my_property = true;
                        home_activity.singleton().is_rest_call_required = true;
                        home.loadContent(home_activity.singleton(),"");
                    } else if (resObj.getString("type").equals("error")) {
                        imui.singleton().dialogMsg(activityObj, "error!", resObj.getString("msg"), "ok");
                        log.singleton().debug(resObj.getString("msg"));
                    } else if (!imui.singleton().is401(activityObj, resObj)) {
                        imui.singleton().dialogMsg(activityObj, "Error!", lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"), "OK");
                    }
                } catch (JSONException e) {
                    imui.singleton().errorMsg(activityObj, 1, "Stack: " + Arrays.toString(e.getStackTrace()) + " Msg: " + e.getMessage());
                }
                imui.singleton().hideLoader(activityObj);
            }
        };

        // Network or HTTP failures hide the loader and show the error's stack and message.
        Response.ErrorListener errorListenerCall = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imui.singleton().hideLoader(activityObj);
                imui.singleton().errorMsg(activityObj, 1, "Stack: " + Arrays.toString(error.getStackTrace()) + " Msg: " + error.getMessage());
            }
        };

        // Input is gathered through getInput with "-lf-". product_id is put afterwards, so the
        // argument wins over any collected value of the same name.
        Map<String, String> input = imui.singleton().getInput( activityObj, null, "-lf-");
        input.put("product_id", product_id);
        imui.singleton().restToCall( activityObj, "seller/rest/rest_products/deleteProductData", input, resListenerCall, errorListenerCall, "", "", Request.Method.POST);
    }

}//end upload_property_activity
