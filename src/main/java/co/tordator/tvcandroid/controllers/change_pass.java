/*
 * Builds the change password form. loadContent only binds the submit button; each click reads the
 * three password fields, shows the loader and posts them to the account endpoint, and the
 * listeners hide the loader and branch on the response's type field.
 */
package co.tordator.tvcandroid.controllers;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import co.tordator.lib.system.language.lang;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Change password screen. The submit button posts the old and new password; success shows the
 * server msg and closes the screen.
 */
public class change_pass {

    /**
     * Only wires the button; nothing is sent until it is clicked, and no state is kept between
     * clicks.
     */
    public static void loadContent(final super_activity activityObj, String hrefParams) {
        EditText edit_confirm_password = (EditText) activityObj.findViewById(R.id.edit_confirm_password);
        Button submit = (Button) activityObj.findViewById(R.id.submit);
        imui.editDoneBtnClk(edit_confirm_password, submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePassword(activityObj);
            }
        });
    }

    /**
     * Each click looks up all three fields again and sends their text as it stands at that moment.
     */
    private static void savePassword(final super_activity activityObj) {
        EditText edit_old_password = (EditText) activityObj.findViewById(R.id.edit_old_password);
        EditText edit_new_password = (EditText) activityObj.findViewById(R.id.edit_new_password);
        EditText edit_confirm_password = (EditText) activityObj.findViewById(R.id.edit_confirm_password);

        // The loader is shown before the request and hidden first in both listeners, whichever one
        // Volley calls.
        imui.singleton().showLoader(activityObj);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String responseString) {
                imui.singleton().hideLoader(activityObj);
                JSONObject resObj = imlb.jsonStrToObj(activityObj, responseString);
                try {
                    // Branches are tried in order: a response failing the initial check gets the
                    // generic rest error, "success" toasts the server msg and closes the screen,
                    // "error" only toasts it, and any other type shows the default API error
                    // dialog unless is401 returns true.
                    if (!imui.singleton().isInitialResObjOk(activityObj, resObj)) {
                        imui.singleton().errorMsg(activityObj, 1, lang.singleton(activityObj).getLabel("rest_res_err"));
                    } else if (resObj.getString("type").equals("success")) {
                        imui.singleton().showToast(activityObj, resObj.getString("msg"));
                        activityObj.finish();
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
                imui.singleton().hideLoader(activityObj);
                // Network and HTTP failures also hide the loader before reporting.
                imui.singleton().errorMsg(activityObj, 1, "Stack: " + error.getStackTrace() + " Msg: " + error.getMessage());
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("old_password", edit_old_password.getText().toString());
        params.put("new_password", edit_new_password.getText().toString());
        params.put("confirm_password", edit_confirm_password.getText().toString());

        imui.singleton().restToCall(activityObj, "seller/rest/rest_account/changePassword", params, responseListener, errorListener, "", "", Request.Method.POST);
    }
}
