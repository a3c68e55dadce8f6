/*
 * Fetches one product's detail with a GET request that carries hrefParams. On success it records
 * the product_price_id on the list_item_detail_activity singleton, attaches a new itemDetail
 * listviewAdapter to the jobFeedlist view and hands that adapter the whole response object. An
 * error reply shows a toast, any other type shows a default dialog unless is401 returns true, and
 * request failures show an error message.
 */
package co.tordator.tvcandroid.models;

import android.widget.ListView;

import co.tordator.lib.system.language.lang;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.activities.list_item_detail_activity;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;
import co.tordator.tvcandroid.views.listviewAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class mdl_item_detail {


    public static void loadContent(super_activity activityObj, String hrefParams) {

        ListView list = (ListView) activityObj.findViewById(R.id.jobFeedlist);
        imui.singleton().showLoader(activityObj);

        // A one-element array lets the anonymous listener assign the adapter, because locals
        // captured by an inner class must be effectively final.
        final listviewAdapter[] listviewAdapterObj = {null};

        Response.Listener<String> responseListener;
        Response.ErrorListener errorListener;

        //success listner
        responseListener = new Response.Listener<String>() {
            public void onResponse(String responseString) {


                // The loader is hidden before parsing, so it stays hidden even if a later step
                // throws.
                imui.singleton().hideLoader(activityObj);


                JSONObject resObj = imlb.jsonStrToObj(activityObj, responseString);

                try {

                    if (!imui.singleton().isInitialResObjOk(activityObj, resObj)) {
                        imui.singleton().errorMsg(activityObj, 1, lang.singleton(activityObj).getLabel("rest_res_err"));

                    }

                    //rest api call is ok
                    else {


                        if (resObj.getString("type").equals("success")) {

                            JSONObject res = resObj.getJSONObject("response");

                            list_item_detail_activity.singleton().product_price_id = res.getString("product_price_id");
                            // The adapter is built with every array argument null, so no list data
                            // reaches it through the constructor.
                            listviewAdapterObj[0] = new listviewAdapter("itemDetail", activityObj, null, null, null, null, null, null, list, false);
                            list.setAdapter(listviewAdapterObj[0]);

                            // detailResponse is assigned after setAdapter. Apart from the list and
                            // activity, this response object is the only product data passed to
                            // the adapter here.
                            listviewAdapterObj[0].detailResponse = res;

                        }

                        //if error, show error
                        else if (resObj.getString("type").equals("error"))
                            imui.singleton().showToast(activityObj, resObj.getString("msg"));

                            //else case
                        else {

                            if (!imui.singleton().is401(activityObj, resObj))
                                imui.singleton().dialogMsg(activityObj, "Error!", lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"), "OK");

                        }

                    }


                } catch (JSONException e) {
                    imui.singleton().errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
                }

            }
        };


        //error listner
        errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {

                imui.singleton().hideLoader(activityObj);
                imui.singleton().errorMsg(activityObj, 1, "Stack: " + error.getStackTrace() + " Msg: " + error.getMessage());

            }
        };


        // No params map is sent. hrefParams goes in as the last string argument of this GET.
        imui.singleton().restToCall(activityObj, "rest/rest_products/productDetail", null, responseListener, errorListener, "", hrefParams, Request.Method.GET);

    }

}
