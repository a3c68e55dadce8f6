/*
 * Builds the home and enquiry product lists from server JSON. loadContent chooses request
 * parameters from home_activity's mode flags and the session search filters, then posts them to
 * the product listing endpoint. On a success reply it turns the parallel arrays under response.pr
 * into a sticky-header adapter, stores it on home_activity and attaches it to the home list view.
 * populate_products_list builds the enquiry adapter from an object already in hand and records the
 * page count in session userdata under "MaxPages". Failures go through imui's error, toast and
 * dialog helpers, and both paths hide the loader when they finish.
 */
package co.tordator.tvcandroid.models;

import android.app.Activity;
import android.widget.ListView;

import co.tordator.lib.libraries.session.session;
import co.tordator.lib.log.log;
import co.tordator.lib.system.language.lang;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.activities.enquiry_activity;
import co.tordator.tvcandroid.activities.home_activity;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;
import co.tordator.tvcandroid.views.homestickyadaptor;
import co.tordator.tvcandroid.views.listviewCursorAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class mdl_home {

    //for enquiry list
    public static void populate_products_list(Activity activityObj, JSONObject prFullResObject, String href, String hrefParams) {

        ListView view = (ListView) activityObj.findViewById(R.id.jobFeedlist);

        // prFullResObject must hold JSON arrays under label, image, desc, href and param. A
        // missing key throws JSONException, which skips building the adapter and reports the
        // error, but the loader is still hidden afterwards.
        try {
            // initCommon takes these arrays by position, so keep this order.
            String[] labelArr = imlb.jsonToStrArr(activityObj, prFullResObject.getJSONArray("label"));
            String[] imageArr = imlb.jsonToStrArr(activityObj, prFullResObject.getJSONArray("image"));
            String[] descArr = imlb.jsonToStrArr(activityObj, prFullResObject.getJSONArray("desc"));
            String[] hrefArr = imlb.jsonToStrArr(activityObj, prFullResObject.getJSONArray("href"));
            String[] paramArr = imlb.jsonToStrArr(activityObj, prFullResObject.getJSONArray("param"));

            // These defaults describe a single page with no more-link: is_records stays "0" and
            // the more-strings stay empty unless the reply reports more than one page.
            String is_records = "0";
            String moreC = "";
            String moreH = "";
            String moreP = "";

            int MaxPages = 0;

            // Paging is turned on only when maxPage exists and is above 1. For example, maxPage 3
            // sets MaxPages to 3, is_records to "1", moreC to the order_history function and moreP
            // to hrefParams. maxPage 1 or an absent key leaves MaxPages at 0.
            if (prFullResObject.has("maxPage")) {
                if (prFullResObject.getInt("maxPage") > 1) {
                    MaxPages = prFullResObject.getInt("maxPage");
                    is_records = "1";
                    moreC = "func=order_history";
                    moreP = hrefParams;
                }
            }


            // Written on every successful parse, so a one-page result stores "0" and replaces any
            // earlier count.
            session.singleton(activityObj).set_userdata("MaxPages", String.valueOf(MaxPages));


            // The new adapter is kept on the enquiry_activity singleton instead of being set on a
            // list here, and the list's view id is passed in with it.
            enquiry_activity.singleton().listviewCursorAdapterObj = listviewCursorAdapter.initCommon("enquiry", activityObj, labelArr, imageArr, descArr, hrefArr, paramArr, is_records, "order_history", moreC, moreH, moreP, R.id.jobFeedlist, MaxPages, false);


        } catch (JSONException e) {
            // A JSON failure leaves any earlier enquiry adapter in place.
            imui.singleton().errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
        }

        // Runs after both the success path and the caught exception, so the loader is not left
        // showing after a parse failure.
        imui.singleton().hideLoader(activityObj);

    }


    /**
     * Shows the loader and sends a POST. The listeners below run later, on the reply, so this
     * method returns before any list is built.
     */
    public static void loadContent(super_activity activityObj, String hrefParams) {
        log.singleton().debug("onResume called 4.2");
        imui.singleton().showLoader(activityObj);

        Response.Listener<String> responseListener;
        Response.ErrorListener errorListener;

        //success listner
        responseListener = new Response.Listener<String>() {
            // Hides the loader, then parses the body. Type "success" builds the list, "error"
            // shows the server's msg in a dialog, and any other type shows a default error dialog
            // unless is401 returns true.
            public void onResponse(String responseString) {


                log.singleton().debug("onResume called 4.4");

                imui.singleton().hideLoader(activityObj);


                JSONObject resObj = imlb.jsonStrToObj(activityObj, responseString);

                try {

                    log.singleton().debug("onResume called 4.5");

                    // Returns before "type" is read when the parsed reply fails the basic check,
                    // so the later getString calls only run on objects that passed it.
                    if (!imui.singleton().isInitialResObjOk(activityObj, resObj)) {
                        imui.singleton().errorMsg(activityObj, 1, lang.singleton(activityObj).getLabel("rest_res_err"));
                        return;
                    }

                    log.singleton().debug("onResume called 4.6");

                    if (resObj.getString("type").equals("success")) {
                        log.singleton().debug("onResume called 4.7");
                        // This is the jobFeedlist_home view, not the jobFeedlist view that
                        // populate_products_list works with.
                        StickyListHeadersListView list = (StickyListHeadersListView) activityObj.findViewById(R.id.jobFeedlist_home);

                        JSONObject res = resObj.getJSONObject("response");
                        JSONObject pr = res.getJSONObject("pr");

                        String[] label = imlb.jsonToStrArr(activityObj, pr.getJSONArray("label"));
                        String[] image = imlb.jsonToStrArr(activityObj, pr.getJSONArray("image"));
                        String[] href = imlb.jsonToStrArr(activityObj, pr.getJSONArray("href"));
                        String[] param = imlb.jsonToStrArr(activityObj, pr.getJSONArray("param"));
                        String[] desc = imlb.jsonToStrArr(activityObj, pr.getJSONArray("desc"));
                        // Unlike the enquiry path, the paging values come straight from the
                        // server: is_records, moreC, moreH and moreP are read from pr, and maxPage
                        // is converted with strToIntSecure. In this call desc comes before image,
                        // unlike the argument order used for listviewCursorAdapter above.
                        home_activity.singleton().mAdapter = homestickyadaptor.initCommon("home_sticky", activityObj, label, desc, image, href, param, pr.getString("is_records"), "", pr.getString("moreC"), pr.getString("moreH"), pr.getString("moreP"), R.id.jobFeedlist_home, imlb.strToIntSecure(activityObj, pr.getString("maxPage")), false);

                        // The adapter is both stored on home_activity and attached to the list.
                        list.setAdapter(home_activity.singleton().mAdapter);
                    }

                    //if error, show error

                    else if (resObj.getString("type").equals("error")) {
                        log.singleton().debug("onResume called 4.8");
                        imui.singleton().dialogMsg(activityObj, "error!", resObj.getString("msg"), "ok");
                        log.singleton().debug(resObj.getString("msg"));
                    }

                    //else case
                    else {

                        // When is401 returns true, no dialog is shown here.
                        if (!imui.singleton().is401(activityObj, resObj)) {
                            log.singleton().debug("onResume called 4.9");
                            imui.singleton().dialogMsg(activityObj, "Error!", lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"), "OK");

                        }
                    }

                } catch (JSONException e) {
                    log.singleton().debug("onResume called 4.10");
                    imui.singleton().errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
                }

                // The loader was already hidden at the start of onResponse. This call runs again
                // for every branch except the early return after the failed basic check.
                imui.singleton().hideLoader(activityObj);
            }
        };


        //error listner
        errorListener = new Response.ErrorListener() {
            // Runs on network or HTTP failure. It hides the loader and shows the Volley error's
            // message.
            public void onErrorResponse(VolleyError error) {

                log.singleton().debug("onResume called 4.11");
                imui.singleton().hideLoader(activityObj);
                imui.singleton().errorMsg(activityObj, 1, "Stack: " + error.getStackTrace() + " Msg: " + error.getMessage());

            }
        };


        // Only one filter set is sent, chosen in this priority order: main home sends the session
        // search location and the sf_ userdata filters; otherwise my-property sends customer_id as
        // mp_seller_piped; otherwise wishlist sends likes_only=1; otherwise it sends Product_id.
        // If isMainHome and is_from_my_property are both true, only the search filters go.
        Map<String, String> params = new HashMap<>();
        if (home_activity.singleton().isMainHome()) {

            params.put("city", session.singleton(activityObj).getSerachCity());
            params.put("latitude", session.singleton(activityObj).getSearchLatitude());
            params.put("longitude", session.singleton(activityObj).getSearchLongitude());
            params.put("sub_category", session.singleton(activityObj).userdata("sf_category_id"));
            params.put("bed_attribute", session.singleton(activityObj).userdata("sf_beds"));
            params.put("main_category", session.singleton(activityObj).userdata("sf_main_category_id"));
            params.put("is_approved", session.singleton(activityObj).userdata("sf_status"));
        } else if (home_activity.singleton().is_from_my_property)
            params.put("mp_seller_piped", session.singleton(activityObj).userdata("customer_id"));
        else if (home_activity.singleton().is_from_my_wishlist)
            params.put("likes_only", "1");
        else
            params.put("product_id", home_activity.singleton().Product_id);


        log.singleton().debug("onResume called 4.3");

        imui.singleton().restToCall(activityObj, "rest/rest_products/productListing", params, responseListener, errorListener, "", "", Request.Method.POST);

    }


}
