/*
 * Builds the seller profile screen. renderContent starts an account-details request that fills the
 * name, plan name, engagement count, description, logo and banner. It also wires a tours/wishlist
 * toggle, an edit-picture dialog and a delayed first load of the product grid. The toggle state
 * lives only in the selected flags of the two buttons. myTourWishCall reads those flags when it is
 * called and again when its reply arrives, so the grid follows the tab that is selected at that
 * moment. Each request shows the shared imui loader, and both its success and error listeners hide
 * it.
 */
package co.tordator.tvcandroid.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import co.tordator.lib.libraries.session.session;
import co.tordator.lib.log.log;
import co.tordator.lib.system.language.lang;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.activities.profile_activity;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields: all state lives in the activity's views and in the singletons it calls.
 */
public class vw_profile {


    /**
     * dt and hrefParams are not read. Two requests run side by side: the profile request starts at
     * once, and the listing request starts two seconds later.
     */
    public static void  renderContent(final super_activity activityObj, JSONObject dt, String hrefParams) {

        // Started before any listener is wired. Its reply finds the header views on the activity,
        // so the profile layout must already be set when this runs.
        getUserProfile(activityObj);


        TextView edit = (TextView) activityObj.findViewById(R.id.btn_edit);
        final Button tour = (Button) activityObj.findViewById(R.id.btn_tours);
        final Button wishlist = (Button) activityObj.findViewById(R.id.btn_wishlist);

        // Makes tours the selected tab unless wishlist is already selected, so at least one tab is
        // selected before the delayed load reads tour.isSelected().
        if (wishlist.isSelected()) {
            tour.setSelected(false);
        } else {
            tour.setSelected(true);
        }

        // load the tours list after a short delay
        Handler handler = new Handler();
        // This delayed load asks for the tab selected when it runs, so a wishlist click within the
        // first two seconds is followed by a wishlist request, not a tours one.
        handler.postDelayed(new Runnable() {
            public void run() {
                myTourWishCall(activityObj, tour.isSelected());
            }
        }, 2000);

        if (tour != null) {
            tour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are set before the request starts, because the reply listener in
                    // myTourWishCall checks them to decide whether its result still belongs on the
                    // grid.
                    tour.setSelected(true);
                    wishlist.setSelected(false);

                    // The colours are swapped by hand: the selected tab gets white text and the
                    // other tab gets the accent colour.
                    wishlist.setTextColor(Color.parseColor("#286AF5"));
                    tour.setTextColor(Color.parseColor("#ffffff"));
                    // true asks for the seller's own products.
                    myTourWishCall(activityObj, true);
                }
            });
        }

        if (wishlist != null) {
            wishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the tours handler; false asks for liked items only.
                    wishlist.setSelected(true);
                    tour.setSelected(false);

                    tour.setTextColor(Color.parseColor("#286AF5"));
                    wishlist.setTextColor(Color.parseColor("#ffffff"));
                    myTourWishCall(activityObj, false);
                }
            });
        }

        if (edit != null) {
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a new dialog. Picking cover, picking profile or pressing
                    // close each dismiss it.
                    final Dialog dialog = new Dialog(activityObj);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.edit_profile_pic_dialog);
                    dialog.show();


                    TextView cover = (TextView) dialog.findViewById(R.id.txt_cover_img);
                    TextView profile = (TextView) dialog.findViewById(R.id.txt_profile_img);
                    // Set as soon as the dialog opens, before either choice is made, so it stays
                    // true even if the dialog is only closed.
                    profile_activity.singleton().is_from_profile = true;
                    cover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The type "1" goes with the cover text and "0" with the profile text.
                            // It is stored before selectImage runs, so the value is already in
                            // place when image selection starts.
                            profile_activity.singleton().type = "1";
                            super_activity.singleton().selectImage();
                            dialog.dismiss();
                        }
                    });

                    profile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            profile_activity.singleton().type ="0";
                            super_activity.singleton().selectImage();
                            dialog.dismiss();
                        }
                    });

                    ImageView close = (ImageView) dialog.findViewById(R.id.close_popup);

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                }
            });
        }
    }


    /**
     * Sends a parameterless GET to getAccountDetails. The reply is written straight into the
     * header views of the activity passed in.
     */
    private static void getUserProfile(final Activity activityObj) {

        imui.singleton().showLoader(activityObj);

        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The loader is hidden before any parsing, so it goes away on every outcome,
                // including a JSONException.
                imui.singleton().hideLoader(activityObj);

                JSONObject resObj = imlb.jsonStrToObj(activityObj, response);
                try {
                    // Outcomes are checked in order. A failed initial check gives the generic
                    // label error, "success" fills the views, and "error" toasts the server's msg.
                    // Any other type shows the default dialog unless is401 handles it.
                    if (!imui.singleton().isInitialResObjOk(activityObj, resObj))
                        imui.singleton().errorMsg(activityObj, 1, lang.singleton(activityObj).getLabel("rest_res_err"));
                    else {
                        // Each getString throws JSONException when its key is missing, which jumps
                        // to the catch. Fields set before the missing key keep their new values,
                        // and the later ones keep their old ones.
                        if (resObj.getString("type").equals("success")) {
                            JSONObject res = resObj.getJSONObject("response");
                            JSONObject userinfo = res.getJSONObject("userInfo");
                            Log.e("profileresponse:", "" + userinfo);
                            TextView name = (TextView) activityObj.findViewById(R.id.txt_uname);
                            TextView desc = (TextView) activityObj.findViewById(R.id.txt_desc);
                            TextView acctype = (TextView) activityObj.findViewById(R.id.txt_type);
                            TextView engagement = (TextView) activityObj.findViewById(R.id.txt_engage);
                            ImageView banner = (ImageView) activityObj.findViewById(R.id.img_profilepic);
                            CircleImageView profile=(CircleImageView)activityObj.findViewById(R.id.profile_roundedimages);

                            // The displayed name comes from the stored session "firstname", not
                            // from the reply.
                            name.setText(session.singleton(activityObj).userdata("firstname"));
                            // For example, a users_engaged_count of 12 shows as "12 User
                            // Engagement".
                            engagement.setText(userinfo.getString("users_engaged_count")+" User Engagement");
                            acctype.setText(userinfo.getString("sp_name"));
                            desc.setText((userinfo.getString("s_short_description")));

                            // A non-empty s_image_logo is loaded as a URL into the round image;
                            // otherwise a bundled drawable is shown.
                            if (!imlb.isStrEmptyStrict( userinfo.getString("s_image_logo")))
                            {
                                Picasso.with(activityObj)
                                        .load(userinfo.getString("s_image_logo"))
                                        .into(profile);


                            } else {
                                Picasso.with(activityObj)
                                        .load(R.drawable.transparent_logo_new)
                                        .into(profile);
                            }

                            // Same rule for the banner. Only the no-banner branch also recolours
                            // the name text.
                            if (!imlb.isStrEmptyStrict( userinfo.getString("s_banner")))
                            {
                                Picasso.with(activityObj)
                                        .load(userinfo.getString("s_banner"))
                                        .into(banner);

                            } else {
                                name.setTextColor(Color.parseColor("#d40926"));
                                Picasso.with(activityObj)
                                        .load(R.drawable.profile_img_placeholder)
                                        .into(banner);
                            }

                        } else if (resObj.getString("type").equals("error"))
                            imui.singleton().showToast(activityObj, resObj.getString("msg"));
                        else if (!imui.singleton().is401(activityObj, resObj))
                            imui.singleton().dialogMsg(activityObj, "Error!", lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"), "OK");
                    }
                } catch (JSONException e) {
                    imui.singleton().errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
                }
            }
        };


        // Network or HTTP failures also hide the loader and go to errorMsg with the same level as
        // JSON errors.
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                imui.singleton().hideLoader(activityObj);
                imui.singleton().errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
            }
        };

        // Passes null parameters and two empty strings; the request is a GET.
        imui.singleton().restToCall(activityObj, "seller/rest/rest_account/getAccountDetails", null, listener, errorListener,
                "", "", Request.Method.GET);

    }

    /**
     * isFromProperty true means the tours tab and false means the wishlist tab. The flag picks the
     * filter sent to productListing, and the reply checks it against the tab selected at that
     * point.
     */
    private static void myTourWishCall(final Activity activityObj, final boolean isFromProperty) {

        // Looked up once per call and captured by the listener, which fills it when the reply
        // arrives.
        final GridView grid = (GridView) activityObj.findViewById(R.id.gridview);
        imui.singleton().showLoader(activityObj);
        final Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                imui.singleton().hideLoader(activityObj);

                JSONObject resObj = imlb.jsonStrToObj(activityObj, response);
                try {
                    if (!imui.singleton().isInitialResObjOk(activityObj, resObj))
                        imui.singleton().errorMsg(activityObj, 1, lang.singleton(activityObj).getLabel("rest_res_err"));
                    else {
                        if (resObj.getString("type").equals("success")) {
                            // A reply for the tab no longer selected leaves the grid to that tab's own reply.
                            if (!activityObj.findViewById(isFromProperty ? R.id.btn_tours : R.id.btn_wishlist).isSelected())
                                return;
                            Log.e("myTourWishCall:", "" + resObj);
                            // The reply carries three parallel arrays under response.pr. Position
                            // p in the grid is image[p], and a tap there uses href[p] and
                            // label[p].
                            JSONObject res = resObj.getJSONObject("response");
                            JSONObject pr = res.getJSONObject("pr");
                            final String[] image = imlb.jsonToStrArr(activityObj, pr.getJSONArray("image"));
                            final String[] href = imlb.jsonToStrArr(activityObj, pr.getJSONArray("href"));
                            final String[] label = imlb.jsonToStrArr(activityObj, pr.getJSONArray("label"));

                            // The adapter receives only the image URLs, so the grid shows one cell
                            // per entry in image.
                            gridViewAdapter gridViewAdapter = new gridViewAdapter(activityObj, image);
                            grid.setAdapter(gridViewAdapter);
                            // imui resizes the grid for the new adapter, which is why this runs
                            // after setAdapter.
                            imui.setDynamicHeightGridview(activityObj, grid, 3);

                            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {

                                    // For example, href "42" and label "Villa" give
                                    // "product_id=42&page_title=Villa&is_not_main_home_object=1",
                                    // which selectListItem opens as a "home" item.
                                    String param = "product_id=" + href[position] + "&page_title=" + label[position] + "&is_not_main_home_object=1";
                                    super_activity.singleton().selectListItem(activityObj, "home", param);

                                }
                            });


                        } else if (resObj.getString("type").equals("error"))
                            imui.singleton().showToast(activityObj, resObj.getString("msg"));
                        else if (!imui.singleton().is401(activityObj, resObj))
                            imui.singleton().dialogMsg(activityObj, "Error!", lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"), "OK");
                    }
                } catch (JSONException e) {
                    imui.singleton().errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
                }
            }
        };

        final Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                imui.singleton().hideLoader(activityObj);
                imui.singleton().errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
            }
        };

        // The loader is already showing from the start of this method. getInput returns the base
        // map that one filter key is then added to.
        Map<String, String> params = imui.singleton().getInput(activityObj, null, "-lf-");


        // own tours when coming from the tours tab, liked items otherwise
        if (isFromProperty) {
            // Sends the logged-in seller's customer_id from the session, so only that seller's
            // products come back.
            params.put("mp_seller_piped", session.singleton(activityObj).userdata("customer_id"));
        } else {
            params.put("likes_only", "1");
        }
        log.singleton().debug("propertydetailsparams" + params);
        // A tab switch while a request is pending starts a second request. Only the response for
        // the tab still selected sets the grid.
        imui.singleton().restToCall(activityObj, "rest/rest_products/productListing", params, listener, errorListener,
                "", "", Request.Method.POST);

    }
}
