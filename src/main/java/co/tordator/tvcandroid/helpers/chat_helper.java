/*
 * Sends a chat message notification to the REST endpoint rest/rest_account/textChatNotification
 * and reports the outcome through imui dialogs and the loader. sendMessage builds the POST
 * parameters, taking the sender id from the session's customer_id, and passes them to
 * imui.restToCall together with a success listener and an error listener. The subclass keeps its
 * own lazily created static instance, which do_cleanup clears.
 */
package co.tordator.tvcandroid.helpers;

import android.app.Activity;

import co.tordator.lib.libraries.session.session;
import co.tordator.lib.log.log;
import co.tordator.lib.system.language.lang;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class chat_helper extends co.tordator.lib.helpers.chat_helper {
	/**
	 * Set by singleton() on its first call and reset to null by do_cleanup.
	 */
	public static chat_helper chat_helper = null;

	public static chat_helper singleton() {
		// Instantiating the class singleton
		if (chat_helper == null) {
			chat_helper = new chat_helper();
		}
		return chat_helper;
	}

	public static void sendMessage(final Activity activityObj, String msg, String order_id, String customer_id_reciever,
			String reciever_u_type) {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String res) {
				// If the initial check fails, the loader is hidden, rest_res_err is shown and the
				// method returns early. Otherwise "success" does nothing, "error" only logs msg,
				// and any other type shows the API_DEF_ERR dialog unless is401 handles it. Every
				// path past the check, a JSONException included, ends at the hideLoader call
				// below.
				JSONObject resObj = imlb.jsonStrToObj(activityObj, res);
				try {
					if (imui.singleton().isInitialResObjOk(activityObj, resObj)) {
						if (resObj.getString("type").equals("success")) {

						} else if (resObj.getString("type").equals("error")) {
							log.singleton().debug(resObj.getString("msg"));
						} else {
							if (!imui.singleton().is401(activityObj, resObj)) {
								imui.singleton().dialogMsg(activityObj, "Error!",
										lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"), "OK");
							}
						}
					} else {
						imui.singleton().hideLoader(activityObj);
						imui.singleton().errorMsg(activityObj, 1, lang.singleton(activityObj).getLabel("rest_res_err"));
						return;
					}
				} catch (JSONException e) {
					imui.singleton().errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
				}
				imui.singleton().hideLoader(activityObj);
			}
		};
		// A network or HTTP failure hides the loader and shows the Volley error message.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				imui.singleton().hideLoader(activityObj);
				imui.singleton().errorMsg(activityObj, 1, "Stack: " + error.getStackTrace() + " Msg: " + error.getMessage());
			}
		};

		// creating a map of parameters and its values
		Map<String, String> params = new HashMap<String, String>();
		params.put("customer_id_sender", session.singleton(activityObj).userdata("customer_id"));
		params.put("order_id", order_id);
		params.put("customer_id_reciever", customer_id_reciever);
		params.put("reciever_u_type", reciever_u_type);
		params.put("msg", msg);
		imui.singleton().restToCall(activityObj, "rest/rest_account/textChatNotification",
				params, listener, errorListener, "", "", Request.Method.POST);
	}

	/**
	 * After this, the next singleton() call builds a fresh instance.
	 */
	public void do_cleanup() {
		super.do_cleanup();
		this.chat_helper = null;
	}
}
