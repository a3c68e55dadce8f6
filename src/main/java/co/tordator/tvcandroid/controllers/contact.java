/*
 * Loads the enquiry list. loadContent shows the loader and posts to the enquiry list endpoint with
 * no parameters. On success the model builds the enquiry adapter from response.pr and the enquiry
 * screen's list is given that adapter; the other response types end in a toast, an error message
 * or a dialog.
 */
package co.tordator.tvcandroid.controllers;

import android.widget.ListView;

import co.tordator.lib.system.language.lang;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.activities.enquiry_activity;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;
import co.tordator.tvcandroid.models.mdl_home;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enquiry list. Fetches the enquiries, has mdl_home.populate_products_list build the "enquiry"
 * adapter from response.pr, and attaches it to the enquiry screen's list.
 */
public class contact {

    public static void loadContent(final super_activity activityObj, final String hrefParams) {
        imui.singleton().showLoader(activityObj);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String responseString) {
                imui.singleton().hideLoader(activityObj);
                JSONObject resObj = imlb.jsonStrToObj(activityObj, responseString);
                try {
                    // Only a response that passes the initial check reaches the type branches:
                    // "success" fills the list, "error" toasts msg, and any other type shows the
                    // default error dialog unless is401 returns true.
                    if (!imui.singleton().isInitialResObjOk(activityObj, resObj)) {
                        imui.singleton().errorMsg(activityObj, 1, lang.singleton(activityObj).getLabel("rest_res_err"));
                    } else if (resObj.getString("type").equals("success")) {
                        // populate_products_list runs before the adapter is read from
                        // enquiry_activity, and the list is found through that screen's singleton,
                        // not through activityObj.
                        mdl_home.populate_products_list(activityObj, resObj.getJSONObject("response").getJSONObject("pr"), "enquiry", hrefParams);
                        ListView list = (ListView) enquiry_activity.singleton().findViewById(R.id.jobFeedlist);
                        list.setAdapter(enquiry_activity.singleton().listviewCursorAdapterObj);
                    } else if (resObj.getString("type").equals("error")) {
                        imui.singleton().showToast(activityObj, resObj.getString("msg"));
                    } else if (!imui.singleton().is401(activityObj, resObj)) {
                        imui.singleton().dialogMsg(activityObj, "Error!", lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"), "OK");
                    }
                } catch (JSONException e) {
                    imui.singleton().errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Failed requests hide the loader before the error is reported.
                imui.singleton().hideLoader(activityObj);
                imui.singleton().errorMsg(activityObj, 1, "Stack: " + error.getStackTrace() + " Msg: " + error.getMessage());
            }
        };

        imui.singleton().restToCall(activityObj, "seller/rest/rest_account/getEnquiryList", null, responseListener, errorListener, "", "", Request.Method.POST);
    }
}
