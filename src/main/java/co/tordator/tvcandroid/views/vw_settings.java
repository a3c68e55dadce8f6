/*
 * Wires the settings rows. Account details and change password open other screens through
 * selectListItem, account type fetches the account details and shows the plan name in a dialog,
 * and sign out calls imui's logout. Each view is looked up once and wired only if the layout
 * contains it. Nothing is kept between clicks, so every account-type click sends a new request.
 */
package co.tordator.tvcandroid.views;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.tordator.lib.system.language.lang;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class vw_settings {

    /**
     * dt and hrefParams are not read here.
     */
    public static void  renderContent(final super_activity activityObj, JSONObject dt, String hrefParams) {

        RelativeLayout relative_acc_det = (RelativeLayout) activityObj.findViewById(R.id.relative_acc_det);
        RelativeLayout relative_change_pwd = (RelativeLayout) activityObj.findViewById(R.id.relative_change_pwd);
        RelativeLayout relative_acc_typ = (RelativeLayout) activityObj.findViewById(R.id.relative_acc_typ);
        TextView btn_sign_out = (TextView) activityObj.findViewById(R.id.btn_sign_out);

        if( relative_acc_det!= null)
        {
            relative_acc_det.setOnClickListener(new View.OnClickListener() {

                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public void onClick(View v) {

                    // Opens the "pro_detail" item with an empty parameter string.
                    super_activity.singleton().selectListItem(activityObj, "pro_detail", "");

                }



            });


        }

        if( relative_change_pwd!= null)
        {
            relative_change_pwd.setOnClickListener(new View.OnClickListener() {

                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public void onClick(View v) {

                    // Opens the "change_pwd" item with an empty parameter string.
                    super_activity.singleton().selectListItem(activityObj, "change_pwd", "");

                }



            });


        }
        if( relative_acc_typ!= null)
        {
            relative_acc_typ.setOnClickListener(new View.OnClickListener() {

                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public void onClick(View v) {

                    // Each click sends a fresh request; no earlier result is cached.
                    accountType(activityObj);

                }



            });


        }

        if( btn_sign_out!= null)
        {
            btn_sign_out.setOnClickListener(new View.OnClickListener() {

                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public void onClick(View v) {
                    // Sign-out is delegated entirely to imui.
                    imui.singleton().logout(activityObj);

                }



            });


        }
    }
    /**
     * Calls the same getAccountDetails GET that the profile screen uses, but reads only
     * userInfo.sp_name from the reply.
     */
    private static void accountType(final Activity activityObj) {
        imui.singleton().showLoader(activityObj);

        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hidden first, so the loader disappears on every outcome, JSON failures included.
                imui.singleton().hideLoader(activityObj);

                JSONObject resObj = imlb.jsonStrToObj(activityObj, response);
                try {
                    if (!imui.singleton().isInitialResObjOk(activityObj, resObj))
                        imui.singleton().errorMsg(activityObj, 1, lang.singleton(activityObj).getLabel("rest_res_err"));
                    else {
                        // On success, a missing response, userInfo or sp_name key throws and ends
                        // in the catch, so no dialog is shown.
                        if (resObj.getString("type").equals("success")) {
                            JSONObject res = resObj.getJSONObject("response");
                            JSONObject userinfo = res.getJSONObject("userInfo");
                            imui.singleton().dialogMsg(activityObj,"Account Type", userinfo.getString("sp_name"), "OK");

                        }

                        else if (resObj.getString("type").equals("error"))
                            imui.singleton().showToast(activityObj, resObj.getString("msg"));
                        else if (!imui.singleton().is401(activityObj, resObj))
                            imui.singleton().dialogMsg(activityObj, "Error!", lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"), "OK");
                    }
                } catch (JSONException e) {
                    // Arrays.toString writes every stack frame into the message text.
                    imui.singleton().errorMsg(activityObj, 1, "Stack: " + Arrays.toString(e.getStackTrace()) + " Msg: " + e.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                imui.singleton().hideLoader(activityObj);
                // A network or HTTP failure hides the loader and reports the error the same way as
                // a parse failure.
                imui.singleton().errorMsg(activityObj, 1, "Stack: " + Arrays.toString(e.getStackTrace()) + " Msg: " + e.getMessage());
            }
        };

        imui.singleton().restToCall(activityObj,"seller/rest/rest_account/getAccountDetails", null, listener, errorListener,
                "", "", Request.Method.GET);

    }


}
