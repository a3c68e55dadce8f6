/*
 * Lets the user pick visitor, agent or owner and submits that choice, with a licence id, to
 * setSellerPlan. The three radio buttons are kept exclusive by their own click listeners. At
 * submit time getPlanID reads whichever one is checked and maps it to a plan id. On success the
 * seller_plan_id returned by the server is stored in the session and the app moves to home.
 */
package co.tordator.tvcandroid.views;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import co.tordator.lib.libraries.session.session;
import co.tordator.lib.system.language.lang;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class vw_user_type {

    public static void  renderContent(final super_activity activityObj, JSONObject dt, String hrefParams) {

        final RadioButton visitor = (RadioButton) activityObj.findViewById(R.id.radio_visitor);
        final RadioButton agent = (RadioButton) activityObj.findViewById(R.id.radio_agent);
        final RadioButton owner = (RadioButton) activityObj.findViewById(R.id.radio_owner);
        final EditText licenceid= (EditText) activityObj.findViewById(R.id.edit_licence_id);
        Button submit_user_type = (Button) activityObj.findViewById(R.id.btn_continue);
        // Exclusivity is kept by hand: each listener unchecks the other two only when its own
        // button ends up checked after the click.
        if( visitor!= null)
        {
            visitor.setOnClickListener(new View.OnClickListener() {

                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public void onClick(View v) {

                    if(visitor.isChecked())
                    {
                        agent.setChecked(false);
                        owner.setChecked(false);
                    }

                }



            });


        }
        if( agent!= null)
        {
            agent.setOnClickListener(new View.OnClickListener() {

                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public void onClick(View v) {

                    if(agent.isChecked())
                    {
                        visitor.setChecked(false);
                        owner.setChecked(false);
                    }

                }



            });


        }
        if( owner!= null)
        {
            owner.setOnClickListener(new View.OnClickListener() {

                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public void onClick(View v) {

                    if(owner.isChecked())
                    {
                        visitor.setChecked(false);
                        agent.setChecked(false);
                    }

                }



            });


        }

        if( submit_user_type!= null)
        {
            submit_user_type.setOnClickListener(new View.OnClickListener() {

                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public void onClick(View v) {

                    // agents must provide a licence id
                    if (agent.isChecked() && imlb.isStrEmptyStrict(licenceid.getText().toString()))
                    {
                        imui.singleton().alertMessgeDialog(activityObj, activityObj.getResources().getString(R.string.Alert),
                                "Please Enter Your Licence Id !");
                    }
                    else {
                        // The licence text is read again here and sent for every account type.
                        accountType(activityObj, licenceid.getText().toString());


                    }

                }



            });


        }

    }
    /**
     * licenceid is sent as given. The plan id is not passed in; getPlanID reads it from the radio
     * buttons when the request is built.
     */
    private static void accountType(final Activity activityObj ,String licenceid) {
        imui.singleton().showLoader(activityObj);

        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hidden before parsing, so the loader disappears on success, error and JSON
                // failure alike.
                imui.singleton().hideLoader(activityObj);

                JSONObject resObj = imlb.jsonStrToObj(activityObj, response);
                try {
                    if (!imui.singleton().isInitialResObjOk(activityObj, resObj))
                        imui.singleton().errorMsg(activityObj, 1, lang.singleton(activityObj).getLabel("rest_res_err"));
                    else {
                        if (resObj.getString("type").equals("success")) {
                            JSONObject res = resObj.getJSONObject("response");
                            // Stores the seller_plan_id from the reply, not the one sent, so the
                            // session holds whatever the server returned.
                            session.singleton(activityObj).set_userdata("seller_plan_id", res.getString("seller_plan_id"));
                            // Navigation to home happens only on a success reply; error replies
                            // leave the user on this screen.
                            super_activity.singleton().selectListItem(activityObj, "home", "");

                        }

                        else if (resObj.getString("type").equals("error"))
                            imui.singleton().showToast(activityObj, resObj.getString("msg"));
                        else if (!imui.singleton().is401(activityObj, resObj))
                            imui.singleton().dialogMsg(activityObj, "Error!", lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"), "OK");
                    }
                } catch (JSONException e) {
                    imui.singleton().errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                imui.singleton().hideLoader(activityObj);
                imui.singleton().errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
            }
        };

        Map<String, String> params = imui.getInput(activityObj, null, "-lf-");
        // Computed when the request is built, so it reflects the buttons checked at submit time.
        params.put("seller_plan_id", getPlanID(activityObj));
        params.put("licence_id",licenceid);
        // 1 is the value of Volley's Request.Method.POST, so this is a POST.
        imui.singleton().restToCall(activityObj,"seller/rest/rest_account/setSellerPlan", params, listener, errorListener,
                "", "", 1);

    }

    // visitor = 1, agent = 2, otherwise owner = 3
    public static String getPlanID(Activity activityObj)
    {
        // The radio buttons are looked up again rather than passed in, so this works from any
        // caller holding the activity.
        RadioButton visitor = (RadioButton) activityObj.findViewById(R.id.radio_visitor);
        RadioButton agent = (RadioButton) activityObj.findViewById(R.id.radio_agent);

        // Starts at "3" and changes only if visitor or agent is checked. Visitor wins if both are
        // somehow checked, and "3" is returned when neither is.
        String plan_id = "3";

        if(visitor.isChecked()){


            plan_id = "1";


        }else if (agent.isChecked()){


            plan_id = "2";


        }
        return plan_id;
    }

}
