/*
 * Loads the account's details into an edit form and saves edits back. loadContent shows the
 * loader, fetches getAccountDetails, fills the name, email and description fields, caches the
 * first name in session, and wires the submit button to savebtnClk. savebtnClk posts the edited
 * fields together with whatever imui.getInput collects. On success it updates the cached first
 * name and finishes the activity. Both requests handle replies the same way: a basic check, then
 * success, an error toast, or a default dialog unless is401 returns true.
 */
package co.tordator.tvcandroid.models;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.tordator.lib.libraries.session.session;
import co.tordator.lib.system.language.lang;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class mdl_prodetail {


    public static void loadContent(super_activity activityObj, String hrefParams) {

        final EditText edit_uname = (EditText) activityObj.findViewById(R.id.edit_uname);
        // The view with id edit_pwd holds the last name: it is filled from s_lastname and sent
        // back as s_lastname.
        final EditText edit_pwd = (EditText) activityObj.findViewById(R.id.edit_pwd);
        // The email is a TextView filled from session userdata, and savebtnClk never sends it.
        final TextView edit_email = (TextView) activityObj.findViewById(R.id.edit_email);
        final EditText desc = (EditText) activityObj.findViewById(R.id.edit_description);
        final Button saveBtn = (Button) activityObj.findViewById(R.id.submit);
        imui.singleton().showLoader(activityObj);

        imui.editDoneBtnClk(edit_pwd, saveBtn);


        Response.Listener<String> responseListener;
        Response.ErrorListener errorListener;

        //success listner
        responseListener = new Response.Listener<String>() {
            public void onResponse(String responseString) {


                // The loader is hidden before parsing, so a JSONException further down does not
                // leave it showing.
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
                            JSONObject userinfo = res.getJSONObject("userInfo");

                            // The first name is cached in session before the fields are filled,
                            // using the server's value.
                            session.singleton(activityObj).set_userdata("firstname", userinfo.getString("s_firstname"));

                            edit_uname.setText(userinfo.getString("s_firstname"));
                            edit_pwd.setText(userinfo.getString("s_lastname"));
                            // The email comes from session userdata "email", not from the reply.
                            edit_email.setText(session.singleton(activityObj).userdata("email"));
                            desc.setText(userinfo.getString("s_short_description"));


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


        // The click listener below is attached right after this request is sent, without waiting
        // for the reply, so the save button works even before the details arrive.
        imui.singleton().restToCall(activityObj, "seller/rest/rest_account/getAccountDetails", null, responseListener, errorListener, "", "", Request.Method.GET);


        // If the layout has no submit view, no save handler is attached and the form cannot be
        // saved from here.
        if (saveBtn != null)
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    savebtnClk(activityObj);
                }
            });


    }

    /**
     * Looks the form views up again by id on the given activity, since it does not share
     * loadContent's locals.
     */
    private static void savebtnClk(final Activity activityObj) {

        final EditText edit_uname = (EditText) activityObj.findViewById(R.id.edit_uname);
        final EditText edit_pwd = (EditText) activityObj.findViewById(R.id.edit_pwd);
        final EditText desc = (EditText) activityObj.findViewById(R.id.edit_description);

        imui.singleton().showLoader(activityObj);


        Response.Listener<String> responseListener;
        Response.ErrorListener errorListener;


        //success listner
        responseListener = new Response.Listener<String>() {
            public void onResponse(String responseString) {


                imui.singleton().hideLoader(activityObj);


                JSONObject resObj = imlb.jsonStrToObj(activityObj, responseString);

                try {

                    if (!imui.singleton().isInitialResObjOk(activityObj, resObj)) {
                        imui.singleton().errorMsg(activityObj, 1, lang.singleton(activityObj).getLabel("rest_res_err"));

                    } else {
                        if (resObj.getString("type").equals("success")) {

                            // The session first name is updated from the field text only after the
                            // server reports success. The activity is then finished, which closes
                            // the form.
                            session.singleton(activityObj).set_userdata("firstname", edit_uname.getText().toString());

                            imui.singleton().showToast(activityObj, resObj.getString("msg"));
                            activityObj.finish();
                        } else if (resObj.getString("type").equals("error"))
                            imui.singleton().showToast(activityObj, resObj.getString("msg"));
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


        imui imui_obj = imui.singleton();

        // Starts from the map returned by getInput and then puts the three form values into it. If
        // that map already held any of these keys, these values replace them.
        Map<String, String> params = imui_obj.getInput(activityObj, null, "-lf-");
        params.put("s_firstname", edit_uname.getText().toString());
        params.put("s_lastname", edit_pwd.getText().toString());
        params.put("s_short_description", desc.getText().toString());


        // Unlike the detail fetch, this save is a POST that sends the params map as the request
        // data.
        imui.singleton().restToCall(activityObj, "seller/rest/rest_account/editAccount", params, responseListener, errorListener, "", "", Request.Method.POST);

    }

}
