/*
 * A UI helper singleton that builds on the library's imui and drives the app's screens. For login,
 * signup, logout, password reset, language change, likes and property upload it sends Volley
 * requests through the inherited restToCall, and most response listeners pass the parsed JSON
 * through isInitialResObjOk before branching on its "type" field. Results go into session storage
 * and the Crashlytics user fields, and the app moves to the next screen through
 * super_activity.singleton().selectListItem. It also sets up action-bar items, the cart badge,
 * search-box listeners, filter query strings and email intents. State lives on the static
 * instance, which do_cleanup drops so that the next singleton() call starts fresh.
 */
package co.tordator.tvcandroid.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.tordator.lib.libraries.db.sqLiteHelper;
import co.tordator.lib.libraries.session.session;
import co.tordator.lib.libraries.volleySingleton;
import co.tordator.lib.log.log;
import co.tordator.lib.system.language.lang;
import co.tordator.lib.views.badge;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.VR.SimpleVrPanoramaActivity;
import co.tordator.tvcandroid.VR.SimpleVrVideoActivity;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.activities.download_pano;
import co.tordator.tvcandroid.activities.home_activity;
import co.tordator.tvcandroid.activities.upload_property_activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class imui extends co.tordator.lib.helpers.imui{

	/**
	 * The shared instance. singleton() creates it lazily and do_cleanup sets it back to null, so
	 * any flags stored on it last only until cleanup.
	 */
	public static imui imui =  null;
		/**
		 * Set by the key listener when DEL is pressed and cleared by the next onTextChanged, so
		 * the text change caused by a deletion does not start a search.
		 */
		public boolean is_search_del_key_pressed =  false;
	public boolean is_search_focused =  false;
	/**
	 * Set to true once a products_list search is under way. While it is true, a later qualifying
	 * keystroke first cancels requests tagged with the activity before marking the search as
	 * started again.
	 */
	public boolean is_search_in_process =  false;

	public  Menu _menu=null;
	public boolean is_filter_search_explicitly_changed =  true;
	public boolean is_filter_search_listener_set =  false;
	int flTitlesParamRowNoFinal = 0;
	String ftnFinal = "";
	public int image_zoom_initialIndex = 0;

	/**
	 * Creates the instance on the first call and returns that same object on every later call,
	 * until do_cleanup clears the field.
	 */
	public static imui singleton() {
		if (imui == null) { 
			imui = new imui();
		}
		return imui;
	}
	/**
	 * A null or empty lang selects the device default locale. A value with a hyphen is split, and
	 * the first character of the second part is dropped, so "en-rUS" becomes parts "en" and "rUS",
	 * which gives Locale("en", "US"). Any other value is used as a bare language code. Only the
	 * first two hyphen-separated parts are read.
	 */
	public static void changeLocale(Activity activityObj, String lang) {
		String lang_params[];
		Resources res = activityObj.getResources();
		Configuration conf = res.getConfiguration();
            if(lang==null || lang.length()==0) {
			conf.locale = Locale.getDefault();
            } else if(lang.indexOf('-')!=-1) {
			lang_params = lang.split("-");
			conf.locale = new Locale(lang_params[0],lang_params[1].substring(1));
		} else {
			conf.locale = new Locale(lang); 
		}
		// Writes the changed configuration back to the activity's resources, so later resource
		// lookups on them use the new locale; passing null keeps the current display metrics.
		res.updateConfiguration(conf, null);
	}
	/**
	 * Returns false only when resObj is null. Otherwise it always returns true, after refreshing
	 * the session id and copying the optional "_CW" cart amount, wish count and cart count into
	 * session userdata. If reading "_CW" throws, the error is reported but the method still
	 * returns true and still sets the flash message.
	 */
	public boolean isInitialResObjOk(Activity activityObj, JSONObject resObj) {
		if(resObj !=  null) {
			updateSessionIdIfApplicable(activityObj, resObj);
			if(resObj.has("_CW")){
				try {
					JSONObject cart_wish_obj= resObj.getJSONObject("_CW");
					// The cart_count value stored here is what setBadgeActionBar later reads to
					// draw the cart badge.
					session.singleton(activityObj).set_userdata("cart_amt", cart_wish_obj.getString("cart_amt"));
					session.singleton(activityObj).set_userdata("wish_count", cart_wish_obj.getString("wish"));
					session.singleton(activityObj).set_userdata("cart_count", cart_wish_obj.getString("cart"));
				}
				catch (JSONException e) { errorMsg(activityObj, 1,"Stack: "+e.getStackTrace()+" Msg: "+e.getMessage()); }
			}
			setFlashMsgFromRes(activityObj, resObj);
			return true;
		}
		else { return false; }
	}
	/**
	 * Returns true for every context and response, so in the listeners below a `!is401(...)`
	 * fallback does not show its dialog.
	 */
	@Override
	public boolean is401(Context activityObj, JSONObject response) {
            return true;
	}
	/**
	 * Splits messages into network errors and all others. msg must not be null, because contains
	 * is called on it. Whichever branch runs, the message is then logged with the given priority.
	 */
	@Override
	public void errorMsg(Context ctx, int priority, String msg) {
		// A message counts as a network error when it contains "im_" or mentions an
		// UnknownHostException; anything else is shown as is in an "Error" dialog.
		if(msg.contains("im_")||msg.contains("java.net.UnknownHostException")) {
			// The connectivity check comes first, so an offline device goes to the "int_pro"
			// screen instead of seeing a dialog.
			if(!co.tordator.lib.helpers.imlb.isNetworkAvailable(ctx)){
				super_activity. singleton().selectListItem((Activity) ctx, "int_pro", "", null);
			}
			else if(msg.contains("im_e_spr")) {
				// The permission check needs an Activity; for any other Context the generic
				// internet-error dialog is shown directly.
				if(ctx instanceof Activity){
					// The dialog appears only when initiateInternetPermissionCheck returns true.
					if(system_permissions.initiateInternetPermissionCheck((Activity) ctx)) {
                         dialogMsg(ctx,"Internet Error",ctx.getResources().getString(R.string.SOMETHING_WENT_WRONG),"OK");
					 }
				}
				else{
					dialogMsg(ctx,"Internet Error",ctx.getResources().getString(R.string.SOMETHING_WENT_WRONG),"OK");
				}
			}
			else {
				if(ctx instanceof Activity){
					if(system_permissions.initiateInternetPermissionCheck((Activity) ctx)) {
						dialogMsg(ctx,"Internet Error",ctx.getResources().getString(R.string.SOMETHING_WENT_WRONG),"OK");
					}
				}
				else{
					dialogMsg(ctx,"Internet Error",ctx.getResources().getString(R.string.SOMETHING_WENT_WRONG),"OK");
				}
			}
		}
		else { dialogMsg(ctx,"Error",msg,"OK"); }
		// Runs after every branch above, so each error is logged even when it was also shown to
		// the user.
		log.singleton().logError(ctx, priority, msg);
	}
	/**
	 * Sends a GET to rest/rest_home with params as the query string. On success the language is
	 * read from params between "lang=" and "&" (for "lang=fr&x=1" that is "fr"), saved to the
	 * language session, and the current view is reloaded. The loader is hidden on every path.
	 */
	public void setLangSession(final Activity  activityObj,final String params) {
		showLoader(activityObj);
		Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject resObj=imlb.jsonStrToObj(activityObj, response);
                try{
					// When the response could not be parsed, the loader is hidden before the early
					// return, because the hideLoader call at the end of the method would be
					// skipped.
					if(!isInitialResObjOk(activityObj,resObj)) {
						hideLoader(activityObj);
						errorMsg(activityObj,	1, lang.singleton(activityObj).getLabel("rest_res_err"));
						return;
					}
                    if(resObj.getString("type").equals("success")) {
						// The language is taken from the request params, not from the response, so
						// the response does not need to echo the chosen language.
						lang.singleton(activityObj).updateLangSession(activityObj, imlb.fetchSubStr(params, "lang=", "&"));
                        super_activity.singleton().selectListItem(activityObj, super_activity.singleton().viewHref, super_activity.singleton().hrefParams); //after updation of lang change, rf the page to update text values
                    }
                    else if(!is401(activityObj,resObj)) {
                        dialogMsg(activityObj,"Error!",resObj.getString("msg"),"Ok");
                    }
                }catch (JSONException e) { errorMsg(activityObj, 1, " setLangSession 1 Stack: "+e.getStackTrace()+" Msg: "+e.getMessage()); }
				hideLoader(activityObj);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
               hideLoader(activityObj);
                errorMsg(activityObj, 1, " setLangSession 2 Stack: "+e.getStackTrace()+" Msg: "+e.getMessage());
            }
        };
        // The body map is null; the params string carries the request data, and "setLangSession"
        // is the tag passed along with it.
        restToCall(activityObj,"rest/rest_home",null,listener,errorListener,"setLangSession",params,Request.Method.GET);
	}
	/**
	 * Switches on the activity's viewHref and turns on the one action item that fits the current
	 * view. viewHref must not be null. Except in the panovr_view case, this method only ever makes
	 * items visible, so any item it does not touch keeps the visibility it already had.
	 */
	public void hideShowActionMenus(super_activity activityObj, Menu menu) {
		MenuItem menuTemp;
			        if(activityObj.viewHref.equals("job_list")) {
      		   menuTemp = menu.findItem(R.id.action_flter);
            menuTemp.setVisible(true);
        }
                		else if(activityObj.viewHref.equals("home")) {
       		 menuTemp = menu.findItem(R.id.action_search);
			// On home, the search action appears only when home_activity reports that it is
			// showing the real home content.
			if(!home_activity.singleton().is_not_home_object)
			        menuTemp.setVisible(true);
        }
                        		else if(activityObj.viewHref.equals("upload_property")) {
            menuTemp = menu.findItem(R.id.action_save);
            menuTemp.setVisible(true);
        }
                        	else if(activityObj.viewHref.equals("item_detail")) {
            menuTemp = menu.findItem(R.id.action_intrested);
            menuTemp.setVisible(true);
        }
                        	else if(activityObj.viewHref.equals("profile")){
            menuTemp = menu.findItem(R.id.action_setting);
            menuTemp.setVisible(true);
        }
                			else if(activityObj.viewHref.equals("enquiry")){
            menuTemp = menu.findItem(R.id.action_refresh);
            menuTemp.setVisible(true);
        }
            else if(activityObj.viewHref.equals("search")){
            menuTemp = menu.findItem(R.id.action_apply);
            menuTemp.setVisible(true);
        }
        else if(activityObj.viewHref.equals("photos")||activityObj.viewHref.equals("panovr_view")||
            activityObj.viewHref.equals("videovr_view")||activityObj.viewHref.equals("download_pano")){
            // All four media views use the action_choose item. Its title is "CHOOSE" or "NEXT",
            // depending on the owning screen's is_next_button flag. For example, panovr_view with
            // is_hide_button false and is_next_button true shows "NEXT".
            menuTemp = menu.findItem(R.id.action_choose);
              if(activityObj.viewHref.equals("panovr_view")){
            if(!SimpleVrPanoramaActivity.singleton().is_hide_button){
            if(!SimpleVrPanoramaActivity.singleton().is_next_button) {
                menuTemp.setTitle("CHOOSE");
            }else{
                menuTemp.setTitle("NEXT");
            }
            menuTemp.setVisible(true);
            }else{  menuTemp.setVisible(false); }
            }
           else if(activityObj.viewHref.equals("videovr_view")) {
            if(!SimpleVrVideoActivity.singleton().is_hide_button) {
                if (!SimpleVrVideoActivity.singleton().is_next_button) {
                    menuTemp.setTitle("CHOOSE");
                } else {
                    menuTemp.setTitle("NEXT");
                }
                menuTemp.setVisible(true);
            }
        }
        else if(activityObj.viewHref.equals("download_pano")){
            if(!download_pano.singleton().is_hide_button){
                if(!download_pano.singleton().is_next_button) {
                    menuTemp.setTitle("CHOOSE");
                }else{
                    menuTemp.setTitle("NEXT");
                }
                menuTemp.setVisible(true);
            }
        } else if(activityObj.viewHref.equals("photos")) {
            menuTemp.setTitle("CHOOSE");
            menuTemp.setVisible(true);
        }
        }
	}
	/**
	 * Appends filter and sort pairs to newfn and returns the result. Only history entries
	 * containing "is_searched=1" count. setnull false toggles the current name/value pair in the
	 * limit filters; setnull true adds it through the sort pass instead. For example, a searched
	 * entry color=red with current color/red drops the pair, while current color/blue gives
	 * "color=red&color=blue&".
	 */
	public static String submitSearchNewString(Activity  activityObj,String currName,String currVal,String[] f_limit_history,String[] f_sort_history,boolean setnull,boolean globalSearch,String newfn) {
		int i;
		String tmpName;
		String tmpVal;
		String ftn;
		String ftnFrom;
		String ftnTo;
		boolean is_curr_searched=true;
		// A global search returns newfn unchanged and ignores both histories and the search box.
		if(globalSearch==false) {
			for(i=0;i<f_limit_history.length;i++) {
				if(f_limit_history[i].contains("is_searched=1")) {
					ftn=imlb.fetchSubStr(f_limit_history[i],"ftn=","&");
					// Range filters ("qty", "price_filter") are written as a pair of keys, for
					// example "qty_from=1&qty_to=5&", built from their from and to values.
					if(ftn.equals("qty")||ftn.equals("price_filter")){
						ftnFrom=imlb.fetchSubStr(f_limit_history[i],"from=","&");
						ftnTo=imlb.fetchSubStr(f_limit_history[i],"to=","&");
						newfn=newfn+ftn+"_from="+ftnFrom+"&"+ftn+"_to="+ftnTo+"&";
					}
					else {
						tmpName=imlb.fetchSubStr(f_limit_history[i],"name=","&");
						tmpVal=imlb.fetchSubStr(f_limit_history[i],"val=","&");
						// When the current selection is already active it is left out, which
						// clears it; is_curr_searched then stops it from being added again below.
						if(setnull==false && currName.equals(tmpName) && currVal.equals(tmpVal))
							is_curr_searched=false;
						else
							newfn=newfn+tmpName+"="+tmpVal+"&";
					}
				}
			}
			// A current pair not found among the active limit filters is added, which switches
			// that filter on.
			if(setnull==false && is_curr_searched) {
				newfn=newfn+currName+"="+currVal+"&";
			}
			// In toggle mode every active sort entry is carried over as it is.
			if(setnull==false) {
				for(i=0;i<f_sort_history.length;i++) {
					if(f_sort_history[i].contains("is_searched=1")) {
						newfn=newfn+imlb.fetchSubStr(f_sort_history[i],"name=","&")+"="+imlb.fetchSubStr(f_sort_history[i],"val=","&")+"&";
					}
				}
			}
			else {
				for(i=0;i<f_sort_history.length;i++) {
					if(f_sort_history[i].contains("is_searched=1")) {
						tmpName=imlb.fetchSubStr(f_sort_history[i],"name=","&");
						tmpVal =imlb.fetchSubStr(f_sort_history[i],"val=","&");
						if(currName.equals(tmpName) && currVal.equals(tmpVal))
							is_curr_searched=false;
					}
				}
				if(is_curr_searched) {
					newfn=newfn+currName+"="+currVal+"&";
				}
			}
			// Keywords typed in the shared search box are appended exactly as typed under
			// search_terms_keywords.
			if(super_activity.singleton().txtSearch != null && !imlb.isStrEmpty(super_activity.singleton().txtSearch.getText().toString()))
				newfn=newfn+"search_terms_keywords="+super_activity.singleton().txtSearch.getText().toString()+"&";
		}
		return newfn;
	}
	/**
	 * Does nothing unless super_activity has a search menu item. It finds the search field inside
	 * the item's action view, fills in the existing keywords when already on products_list, and
	 * attaches the global-search listeners.
	 */
	public void setSearchListeners(final Activity activityObj, Menu menu) {
		if(super_activity.singleton().search != null) {
			// Resetting is_gs_i to "0" allows the text watcher to open the products list once more
			// from this screen.
			session.singleton(activityObj).set_userdata("is_gs_i", "0");
			View v = super_activity.singleton().search.getActionView();
			super_activity.singleton().txtSearch = (EditText) v.findViewById(R.id.search_query);
			if((super_activity.singleton().viewHref.equals("products_list")) && super_activity.singleton().hrefParams.contains("search_terms_keywords=")) {
				super_activity.singleton().txtSearch.setText(imlb.fetchSubStr(super_activity.singleton().hrefParams, "search_terms_keywords=", "&"));
			}
			searchTextChangedListener(activityObj, super_activity.singleton().txtSearch, true, "search_terms_keywords", null);
		}
	}
	/**
	 * Sets up two listeners on txtSearch that share the is_search_del_key_pressed flag. A change
	 * that follows a DEL key is skipped. Any other change is trimmed, and only text of 3 or more
	 * characters goes on, with spaces replaced by "+" ("red car" becomes "red+car"). Only the
	 * global case acts further; the vg parameter is not read.
	 */
	public void searchTextChangedListener(final Activity activityObj, EditText txtSearch, final boolean is_global_search, final String search_id, final ViewGroup vg) {
		is_search_focused = false;
		txtSearch.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_DEL)
					is_search_del_key_pressed = true;
				// Returning false leaves the key event unconsumed, so the EditText still performs
				// the deletion.
				return false;
			}
		});
		txtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence newText, int start, int before, int count) {
				String query_text="";
				// Each DEL press skips exactly one text change, and the flag is cleared here so
				// the next typed character is handled normally.
				if(is_search_del_key_pressed) {
					is_search_del_key_pressed = false;
				}
				else {
					query_text=newText.toString().trim();

					int size = query_text.length();
					if(size >= 3) {
						query_text = query_text.replace(" ", "+");
						if(is_global_search) {
							if(super_activity.singleton().viewHref.equals("products_list")) {
								if(is_search_in_process) {
									// Cancels the queued requests tagged with this activity before
									// the new search is marked as started.
									volleySingleton.getInstance(activityObj).cancelByTag(activityObj);
								}
								is_search_in_process = true;
							}
							else {
								// Only the first qualifying keystroke navigates to products_list;
								// it sets is_gs_i to "1", and setSearchListeners resets it to "0"
								// the next time it runs.
								if(session.singleton(activityObj).userdata("is_gs_i").equals("0")) {
									session.singleton(activityObj).set_userdata("is_gs_i", "1");
									super_activity.singleton().selectListItem(activityObj, "products_list", search_id+"="+query_text);
								}
							}
						}	
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable editable) {
			}
		});
	}
	/**
	 * Attaches a click handler to the signin button only if the current layout contains one. The
	 * click shows a toast and then runs __login with an empty from_layout.
	 */
	public void login(final Activity activityObj, final String href, final String hrefParams, final String redirect_to) {
		final Button login = (Button) activityObj.findViewById(R.id.signin);
		if(login != null) {
			login.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
				   imui.showToast(activityObj,"set on click");
                   __login(activityObj,login, redirect_to, "");
                }	
			});
		}
	}
	/**
	 * Reads the email and password once, when the method is called, then POSTs them with the
	 * login-form inputs, the device token and the device type. On "success" it stores the lgnS
	 * session, tags Crashlytics with the user and goes to "home". On "error" it shows the server's
	 * message as a toast. The loader is hidden on every path.
	 */
	public void __login(final Activity activityObj,final Button login, final String redirect_to,final String from_layout) {
		showLoader(activityObj);
		RelativeLayout login_form = (RelativeLayout) activityObj.findViewById(R.id.login_form);
		EditText login_email = (EditText) activityObj.findViewById(R.id.login_email);
		final String email_text=login_email.getText().toString();
		EditText login_password = (EditText) activityObj.findViewById(R.id.login_password);
		final String pass_text=login_password.getText().toString();
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject resObj=imlb.jsonStrToObj(activityObj, response);
				try{
					if(!isInitialResObjOk(activityObj,resObj)) {
						hideLoader(activityObj);
						imui.singleton().errorMsg(activityObj, 1, lang.singleton(activityObj).getLabel("rest_res_err"));
						return;
					}
					else if(resObj.getString("type").equals("success")) {
						JSONObject res=resObj.getJSONObject("response");
						session.singleton(activityObj).setLoginSessions(activityObj, res.getJSONObject("lgnS"));
						logUser(res.getJSONObject("lgnS"));
                        super_activity.singleton().selectListItem(activityObj, "home", "");
					}
					else if(resObj.getString("type").equals("error")) {
						showToast(activityObj, resObj.getString("msg"));
					}
					else if( !is401(activityObj,resObj) ){
						imui.singleton().dialogMsg(activityObj,"Error!",lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"),"OK");
					}
				} catch (JSONException e) { errorMsg(activityObj, 1, "Stack: "+e.getStackTrace()+" Msg: "+e.getMessage()); }
			
				hideLoader(activityObj);
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError e) {
				login.setEnabled(true);
				hideLoader(activityObj);
				errorMsg(activityObj, 1,"Stack: "+e.getStackTrace()+" Msg: "+e.getMessage());
			}	
		};
		// getInput collects the inputs under login_form using the "-lf-" marker. The put calls
		// below overwrite any keys of the same name, so the explicit credential fields win.
		Map<String, String> params = getInput(activityObj, login_form, "-lf-");
		params.put("device_token", FirebaseInstanceId.getInstance().getToken());
		params.put("device_type","android");
		params.put("s_password", pass_text);
		params.put("s_email_address", email_text);
        restToCall(activityObj, "seller/rest/rest_login/login", params, listener, errorListener, "", "", Request.Method.POST);
    }
	/**
	 * POSTs to the logout endpoint with no body map. On "success" it clears the login sessions,
	 * signs out of Facebook, clears the Crashlytics user fields and sends the user to the "login"
	 * screen. This order means the app is already logged out locally when the login screen opens.
	 */
	public void logout(final Activity activityObj) {
		showLoader(activityObj);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject resObj = imlb.jsonStrToObj(activityObj, response);
				try {
					if (!isInitialResObjOk(activityObj, resObj)) {
						hideLoader(activityObj);
						imui.singleton().errorMsg(activityObj, 1, lang.singleton(activityObj)
								.getLabel("rest_res_err"));
						return;
					}
					else if (resObj.getString("type").equals("success")) {
						session.singleton(activityObj).unsetLoginSessions();
                        // The Facebook SDK is initialized before LoginManager is used, because
                        // LoginManager requires an initialized SDK.
                        FacebookSdk.sdkInitialize(activityObj);
                        LoginManager loginManager = LoginManager.getInstance();
						loginManager.logOut();
                        unsetCrshlyticSession();
						super_activity.singleton().selectListItem(activityObj, "login", "");
					}
					else if(resObj.getString("type").equals("error")) {
						showToast(activityObj, resObj.getString("msg"));
					}
					else if( !is401(activityObj,resObj) ){
						imui.singleton().dialogMsg(activityObj,"Error!",lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"),"OK");
					}
				}
				catch (JSONException e) { errorMsg(activityObj, 1, "Stack: "+e.getStackTrace()+" Msg: "+e.getMessage()); }

				hideLoader(activityObj);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				hideLoader(activityObj);
				errorMsg(activityObj, 1, "Stack: "+e.getStackTrace()+" Msg: "+e.getMessage());
            }
        };
        restToCall(activityObj, "seller/rest/rest_account/logout", null, listener, errorListener, "", "", Request.Method.POST);
	}
	protected void showEleByObj(String string) {
	}
	/**
	 * Needs R.id.login_email in the layout, since the email is read before the submit button is
	 * checked. When a submit button exists, the email is sent as "forgot_email=..." in the params
	 * string. On "success" the activity is finished, which closes the reset screen after the
	 * toast.
	 */
	public void forgot(final Activity activityObj, final String href, final String hrefParams ) {
		final Button submit = (Button) activityObj.findViewById(R.id.submit);
		EditText email = (EditText) activityObj.findViewById(R.id.login_email);
		final String email_text=email.getText().toString();
		if(submit != null) {
			showLoader(activityObj);
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The loader is hidden first, so every branch below, including the early
					// return, leaves it closed.
					hideLoader(activityObj);
					JSONObject resObj=imlb.jsonStrToObj(activityObj, response);
					try{
						if(!isInitialResObjOk(activityObj,resObj)) {
							errorMsg(activityObj, 1,
									lang.singleton(activityObj).getLabel("rest_res_err"));
							return;
						}
						else if(resObj.getString("type").equals("success")) {
							showToast(activityObj, resObj.getString("msg"));
							activityObj.finish();
						}
						else if(resObj.getString("type").equals("error")) {
							showToast(activityObj, resObj.getString("msg"));
						}
						else if( !is401(activityObj,resObj) ){
							imui.singleton().dialogMsg(activityObj,"Error!",lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"),"OK");
						}
					}
					catch (JSONException e) { errorMsg(activityObj, 1, "Stack: "+e.getStackTrace()+" Msg: "+e.getMessage()); }
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError e) {
					hideLoader(activityObj);
					errorMsg(activityObj, 1, "Stack: "+e.getStackTrace()+" Msg: "+e.getMessage());
				}
			};
            restToCall(activityObj, "seller/rest/rest_login/forgot", null, listener, errorListener, "", "forgot_email="+email_text, Request.Method.POST);
		}
	}
	/**
	 * Compresses the bitmap to JPEG at quality 100 and returns the bytes as Base64 text.
	 * Base64.DEFAULT inserts line breaks into long output. bmp must not be null.
	 */
	public String getStringImage(Bitmap bmp){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] imageBytes = baos.toByteArray();
		return Base64.encodeToString(imageBytes, Base64.DEFAULT);
	}

	/**
	 * Reads the email, first name and password fields, which must exist. If a signin button is
	 * present it is disabled while the request runs, which blocks a second submit, and both
	 * listeners enable it again. On "success" the session is stored and the user goes to the
	 * "user_type" screen. Signup sends sc_-prefixed credential keys and mode "apps".
	 */
	public void signup(final Activity activityObj, final String href, final String hrefParams ) {
		final Button signin = (Button) activityObj.findViewById(R.id.signin);
		EditText signup_email = (EditText) activityObj.findViewById(R.id.signup_email);
		EditText signup_firstname = (EditText) activityObj.findViewById(R.id.signup_firstname);
		EditText signup_password = (EditText) activityObj.findViewById(R.id.signup_password);


		final String email_text=signup_email.getText().toString();
		final String user_text=signup_firstname.getText().toString();
		final String pass_text=signup_password.getText().toString();


		if(signin != null) {
			signin.setEnabled(false);
			showLoader(activityObj);

			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					hideLoader(activityObj);
					signin.setEnabled(true);
					JSONObject resObj=imlb.jsonStrToObj(activityObj, response);
					try{
						if(!isInitialResObjOk(activityObj,resObj)) {
							errorMsg(activityObj, 1,
									lang.singleton(activityObj).getLabel("rest_res_err"));
							return;
						}
						else if(resObj.getString("type").equals("success")) {
							JSONObject res=resObj.getJSONObject("response");
							session.singleton(activityObj).setLoginSessions(activityObj, res.getJSONObject("lgnS"));
							logUser(res.getJSONObject("lgnS"));
                            super_activity.singleton().selectListItem(activityObj, "user_type", "");
						}
						else if(resObj.getString("type").equals("error")) {
							showToast(activityObj, resObj.getString("msg"));
						}
						else if( !is401(activityObj,resObj) ){
							imui.singleton().dialogMsg(activityObj,"Error!",lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"),"OK");
						}
					}
					catch (JSONException e) { errorMsg(activityObj, 1, "Stack: "+e.getStackTrace()+" Msg: "+e.getMessage()); }
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError e) {
					hideLoader(activityObj);
					signin.setEnabled(true);
					errorMsg(activityObj, 1, "Stack: "+e.getStackTrace()+" Msg: "+e.getMessage());
				}
			};
			Map<String, String> params = getInput(activityObj, null, "-lf-");
			params.put("device_token", FirebaseInstanceId.getInstance().getToken());
			params.put("device_type","android");
			params.put("sc_password", pass_text);
			params.put("sc_email_address", email_text);
			params.put("s_firstname", user_text);
			params.put("mode", "apps");
			restToCall(activityObj, "seller/rest/rest_login/signup", params, listener, errorListener, "", "", Request.Method.POST);

		}
	}


	/**
	 * Handles signup through a social account. A first name is required, as is at least one of the
	 * email or the social id; if either check fails only a toast is shown. On "success" the user
	 * goes to "user_type" unless the session flag is_app_session_redirect is "1", in which case
	 * only a log line is written. An invalid response only hides the loader. customer_lastname is
	 * not sent.
	 */
	public void signupOtherModes(final Activity activityObj, final String customer_emailid, final String social_id, final String customer_firstname,
								 String customer_lastname, final String mode) {
		if (imlb.isStrEmpty(customer_firstname)) {
			showToast(activityObj, "First Name should not be empty!");
		} else if ((imlb.isStrEmpty(customer_emailid)) && (imlb.isStrEmpty(social_id))) {
			showToast(activityObj, "Either Email or Social id field is required!");
		} else {
			showLoader(activityObj);
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					hideLoader(activityObj);
					JSONObject resObj = imlb.jsonStrToObj(activityObj, response);
					try {
						if (isInitialResObjOk(activityObj, resObj)) {
							if (resObj.getString("type").equals("success")) {
								JSONObject res = resObj.getJSONObject("response");
								session.singleton(activityObj).setLoginSessions(activityObj, res.getJSONObject("lgnS"));
								logUser(res.getJSONObject("lgnS"));
								if (session.singleton(activityObj).userdata("is_app_session_redirect").equals("1")) {
									Log.e("success", "response signup here 2");
								} else {
									Log.e("success", "response signup here 3");
                                    super_activity.singleton().selectListItem(activityObj, "user_type", "");
								}
							} else if (resObj.getString("type").equals("error")) {
								showToast(activityObj, resObj.getString("msg"));
							} else if (!is401(activityObj, resObj)) {
								imui.singleton().dialogMsg(activityObj, "Error!", lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"), "OK");
							}
						}
					} catch (JSONException e) {
						errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError e) {
					hideLoader(activityObj);
					errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
				}
			};
			Map<String, String> params = getInput(activityObj, null, "-lf-");
			params.put("sc_email_address", customer_emailid);
			params.put("sc_social_id", social_id);
			params.put("s_firstname", customer_firstname);
			params.put("device_token", FirebaseInstanceId.getInstance().getToken());
			params.put("device_type", "android");
			params.put("mode", mode);
			restToCall(activityObj, "seller/rest/rest_login/signup", params, listener, errorListener, "", "", Request.Method.POST);
		}
	}

	/**
	 * Runs the parent's cleanup and then drops the static instance, so every flag and field on it
	 * starts fresh with the next singleton() call.
	 */
	public void do_cleanup() {
		super.do_cleanup();
		imui = null;
	}
	protected void finalize() throws Throwable {
		super.finalize();
	}
	//Sending Email in Gmail
	public void apply_with_email_Sent(Activity activityObj, String fk, String title, String email, String hrefParams) {
		// Builds an HTML letter from string resources in one of three forms. A guest gets the
		// generic text. A user logged in from "site" with a resume file gets their name and GPS
		// city, and a signature with their name. Any other logged-in user gets the city without a
		// name. The letter is then sent to the hard-coded mail package when it is installed;
		// otherwise it goes through shareIntent.
		boolean appInstalledOrNot;
		String official_message="";
		String login_from = session.singleton(activityObj).LoginFromSelected();
		String username = session.singleton(activityObj).userdata("candidate_name");
		String resume_file = session.singleton(activityObj).userdata("resume_file");
		String gpsCity = session.singleton(activityObj).loadgpsCitySelected();
		if (!session.singleton(activityObj).isLoggedIn()) {
			official_message = "<html><head></head><body style='font-weight:bold;'><p>"
					+ activityObj.getResources().getString(R.string.DEAR_SIR_MADAM) + " "
					+ activityObj.getResources().getString(R.string.MY_SELF)
					+ " " + activityObj.getResources().getString(R.string.INTERESTED_TO_SEE_YOUR_JOB_POSTING)
					+ " " + activityObj.getResources().getString(R.string.I_READ_ABOUT_YOUR_COMPANY)
					+ " " + activityObj.getResources().getString(R.string.OPPORTUNITY_TO_DISCUSS_WITH_YOU)
					+ "<p>" + activityObj.getResources().getString(R.string.WAITING_FOR_YOUR_REPLY) + "</p><p>"
					+ activityObj.getResources().getString(R.string.SINCERELY) + "</p></body></html>";
		} else {
			// resume_file comes from session userdata and must not be null here, because equals is
			// called on it.
			if (login_from.equals("site") && resume_file.equals("") == false) {
				official_message = "<html><head></head><body style='font-weight:bold;'><p>"
						+ activityObj.getResources().getString(R.string.DEAR_SIR_MADAM) + " "
						+ activityObj.getResources().getString(R.string.MY_SELF)
						+ " " + username + " " + activityObj.getResources().getString(R.string.FROM)
						+ " " + gpsCity + "," + activityObj.getResources().getString(R.string.INTERESTED_TO_SEE_YOUR_JOB_POSTING)
						+ " " + activityObj.getResources().getString(R.string.I_READ_ABOUT_YOUR_COMPANY)
						+ " " + activityObj.getResources().getString(R.string.OPPORTUNITY_TO_DISCUSS_WITH_YOU)
						+ "<p>" + activityObj.getResources().getString(R.string.WAITING_FOR_YOUR_REPLY) + "</p><p>"
						+ activityObj.getResources().getString(R.string.SINCERELY)
						+ "</p>" + username + "</body></html>";
			} else {

				official_message = "<html><head></head><body style='font-weight:bold;'><p>"
						+ activityObj.getResources().getString(R.string.DEAR_SIR_MADAM) + " "
						+ activityObj.getResources().getString(R.string.MY_SELF)
						+ " " + activityObj.getResources().getString(R.string.FROM)
						+ " " + gpsCity + "," + activityObj.getResources().getString(R.string.INTERESTED_TO_SEE_YOUR_JOB_POSTING)
						+ " " + activityObj.getResources().getString(R.string.I_READ_ABOUT_YOUR_COMPANY)
						+ " " + activityObj.getResources().getString(R.string.OPPORTUNITY_TO_DISCUSS_WITH_YOU)
						+ "<p>" + activityObj.getResources().getString(R.string.WAITING_FOR_YOUR_REPLY) + "</p><p>"
						+ activityObj.getResources().getString(R.string.SINCERELY)
						+ "</p></body></html>";
			}
		}
		Intent sendIntent;
		// The install check comes before targeting the compose class by name, since an explicit
		// intent to a missing package cannot be resolved.
		appInstalledOrNot = appInstalledOrNot(activityObj, "com.google.android.gm");
		if (appInstalledOrNot) {
			sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("message/rfc822");
			sendIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
			String[] tmpEmail = new String[]{email};
			sendIntent.putExtra(Intent.EXTRA_EMAIL, tmpEmail);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			// fromHtml turns the markup into styled text, so the receiving app gets formatting
			// instead of raw tags.
			sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(official_message));
			System.out.println("App is already installed on your phone");

			// The catch still covers the case where the package is installed but the compose
			// activity named above cannot be started.
			try {
				activityObj.startActivity(sendIntent);

			} catch (android.content.ActivityNotFoundException ex) {
				Toast.makeText(activityObj, "There is no email client installed.", Toast.LENGTH_SHORT).show();
			}
		} else {

			// The fallback passes the raw HTML string, not the converted text, to the inherited
			// share helper.
			shareIntent(activityObj, "", title, official_message, email);
			System.out.println("App is not currently installed on your phone");
		}
	}


	/**
	 * Sends notes as the body to the hard-coded mail package when it is installed, or through
	 * shareIntent otherwise. Unlike apply_with_email_Sent, this path uses ACTION_VIEW and has no
	 * catch around startActivity.
	 */
	public void sendEmailFeedback(Activity activityObj, String notes, String title, String email, String hrefParams) {

		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		Boolean appInstalledOrNot;
		appInstalledOrNot = appInstalledOrNot(activityObj, "com.google.android.gm");
		if (appInstalledOrNot) {
			sendIntent.setType("message/rfc822");
			sendIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
			String[] tmpEmail = new String[]{email};
			sendIntent.putExtra(Intent.EXTRA_EMAIL, tmpEmail);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(notes));
			System.out.println("App is already installed on your phone");
			activityObj.startActivity(sendIntent);
		} else {
			shareIntent(activityObj, "", title, notes, email);
			System.out.println("App is not currently installed on your phone");
		}
	}


	/**
	 * Checks in order: title, description, price, chosen image, location flag, and additional-info
	 * flag. The first failure shows a toast or dialog and stops the method. Only when all pass is
	 * the item POSTed. On "success" the image upload for the returned product_id is started in the
	 * background and the app returns to "home".
	 */
	public void saveFormAction(final Activity activityObj) {
		EditText edit_title = (EditText) activityObj.findViewById(R.id.edit_title);
		EditText edit_desc = (EditText) activityObj.findViewById(R.id.edit_desc);
		EditText edit_price = (EditText) activityObj.findViewById(R.id.edit_price);
		String category;
		 Spinner spinner_upload = (Spinner) activityObj.findViewById(R.id.spinner_upload);
		RadioButton radio_sell= (RadioButton) activityObj.findViewById(R.id.radio_sell);
		RadioButton radio_rent = (RadioButton) activityObj.findViewById(R.id.radio_rent);
		if (imlb.isStrEmpty(edit_title.getText().toString())) {
			imui.showToast(activityObj, "Title should not be empty!");
		} else if (imlb.isStrEmpty(edit_desc.getText().toString())) {
			imui.showToast(activityObj, "Description should not be empty!");
		} else if (imlb.isStrEmpty(edit_price.getText().toString())) {
			imui.showToast(activityObj, "Price should not be empty!");
		}else if (imlb.isStrEmptyStrict(upload_property_activity.singleton().getCustomImageFilePath(activityObj))) {
			imui.showToast(activityObj, "Image is required!");
		} else {
			Map<String, String> params = getInput(activityObj, null, "-lf-");
			boolean is_commented = false;
			// With is_commented false, only the location check runs, and the zero coordinates in
			// the other branch are not added.
			if (!is_commented) {
				String is_added_location = "";
				is_added_location= upload_property_activity.singleton().getLogicalField(activityObj, "is_added_location");
				// The location counts as added only when the stored flag is exactly "1"; an empty
				// or missing value fails.
				if (imlb.isStrEmptyStrict(is_added_location) || !(is_added_location.equals("1")))
					{
						imui.dialogMsg(activityObj, "Alert", "Location is required!", "OK");
						return;
					}
			} else {
				String product_latitude = "0.0000";
				String product_longitude = "0.0000";
				params.put("product_latitude", product_latitude);
				params.put("product_longitude", product_longitude);
			}
			String is_added_additional_info = "";
		   is_added_additional_info=upload_property_activity.singleton().getLogicalField(activityObj, "is_added_additional_info");
			if(!imlb.isStrEmptyStrict(is_added_additional_info) && is_added_additional_info.equals("1")) {
				// Any state other than radio_sell checked, including neither radio being checked,
				// takes the second category value.
				if (radio_sell.isChecked()) {
					category = "506";
					params.put("main_category_id", category);
				} else {
					category = "507";
					params.put("main_category_id", category);
				}
				category = getSpinnerSelValue(spinner_upload);
				// The spinner's category is also written back into the activity's field store, so
				// the copy loop below sends the same value.
				upload_property_activity.singleton().setField(activityObj, "category_id", category);
				params.put("category_id", category);
				params.put("product_name", edit_title.getText().toString());
				params.put("product_short_description", edit_desc.getText().toString());
				params.put("product_status", "0");
				params.put("product_discounted_price", edit_price.getText().toString());
				Map<String, String> tmp = upload_property_activity.singleton().getFieldList(activityObj);
				if (tmp != null) {
					// Each stored field is copied by key, and its value is read again through
					// getField; these puts can overwrite keys set above, such as category_id.
					for (Map.Entry<String, String> entry : tmp.entrySet()) {
						String query = entry.getKey();
						params.put(query, upload_property_activity.singleton().getField(activityObj, query));

					}
				}
				showLoader(activityObj);
				Response.Listener<String> listener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoader(activityObj);
                        JSONObject resObj = imlb.jsonStrToObj(activityObj, response);
                        try {
                            if (!isInitialResObjOk(activityObj, resObj)) {
                                errorMsg(activityObj, 1, lang.singleton(activityObj).getLabel("rest_res_err"));
                                return;
                            } else if (resObj.getString("type").equals("success")) {
								String product_id = resObj.getJSONObject("response").getJSONObject("data").getString("product_id");
								imui.showToast(activityObj, "Item uploaded, files are being uploaded in background");
								// The item record is created first, because uploadImg needs the
								// product_id from this response to attach the images to it.
								upload_property_activity.uploadImg(product_id);
								super_activity.singleton().selectListItem(activityObj, "home", "1");
                            } else if (resObj.getString("type").equals("error")) {
                                showToast(activityObj, resObj.getString("msg"));
                            } else if (!is401(activityObj, resObj)) {
                                imui.singleton().dialogMsg(activityObj, "Error!", lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"), "OK");
                            }
                        } catch (JSONException e) {
                            errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
                        }
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        hideLoader(activityObj);
                        errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
                    }
                };
                restToCall(activityObj, "seller/rest/rest_products/uploadPropertyItem", params, listener, errorListener, "", "", Request.Method.POST, 180000, 0, 1f);
            } else {
                imui.dialogMsg(activityObj, "Alert", "Additional Information field is required!", "OK");
            }
        }
	}
	/**
	 * Treats a package as installed when PackageManager returns package info for it, and as not
	 * installed when the lookup throws NameNotFoundException.
	 */
	private static boolean appInstalledOrNot(Activity  activityObj, String uri)
	{
		PackageManager packageManager = activityObj.getPackageManager();
		boolean app_installed;
		try
		{
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed;
	}
	/**
	 * Returns the ANDROID_ID value from the secure settings.
	 */
	public String deviceId(Context activityObj) {
		return Settings.Secure.getString(activityObj.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Shows a dialog with the launcher icon and one OK button that only dismisses it.
	 */
	public static void alertMessgeDialog(Activity activity, String title, String message) {
		AlertDialog myQuittingDialogBox = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setIcon(R.mipmap.ic_launcher)
				.setPositiveButton(activity.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.create();
		myQuittingDialogBox.show();
	}

	public static boolean emailValidator(String mailAddress) {
		Pattern pattern = Pattern
				.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		Matcher matcher = pattern.matcher(mailAddress);
		return matcher.matches();
	}
	/**
	 * Shortcut for the overload below, with display set to true.
	 */
	public void setBadgeActionBar(Activity activityObj, final Menu menu, final String href) {
		setBadgeActionBar(activityObj, menu, true, href);
	}
	/**
	 * Does nothing unless href is "slide". For "slide", a null menu is replaced by home_activity's
	 * stored _menu. The cart item's icon must be a LayerDrawable containing an ic_cart layer. With
	 * display true the badge is updated on home_activity's UI thread; with display false it is
	 * updated on the calling thread, which must then be the UI thread.
	 */
	public void setBadgeActionBar(final Activity  activityObj, Menu menu, Boolean display, final String href) {
		if(menu == null && href.equals("slide")) {
			menu = home_activity.singleton()._menu;
		}
		if(menu != null) {
			if(href.equals("slide")) {
				MenuItem action_cart = menu.findItem(R.id.action_cart);
				/** DO NOT CHECK for empty string or null value, we need to show the initial value i.e 0 **/
				final int  cart_count = imlb.strToIntSecure(activityObj, session.singleton(activityObj).userdata("cart_count"));

				final LayerDrawable icon = (LayerDrawable) action_cart.getIcon();
				if(display) {
					home_activity.singleton().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setBadgeCount(home_activity.singleton(), icon, cart_count, href);
						}
					});
				} else {
					setBadgeCount(home_activity.singleton(), icon, cart_count, href);
				}
			}
		}
	}
	/**
	 * A file that does not exist produces the "fn_exs" error message, and nothing is uploaded. An
	 * existing file is passed to the inherited background multipart call together with its upload
	 * id and params. action_type is not read.
	 */
	public void uploadImage(final String controller, final String href, final String file_field_name, final int action_type,
					   final Activity activityObj, final File imageFile, final String uploadId, final Map<String, String> params) {
			if (imageFile.exists()) {
			jsonMultiPartCallInBackground(activityObj, controller, href, file_field_name, imageFile, uploadId, params);
		} else {
			errorMsg(activityObj, 1, lang.singleton(activityObj).getLabel("fn_exs"));
		}
			}
	/**
	 * Only "slide" has any effect. If the ic_cart layer already holds a badge it is reused,
	 * otherwise a new one is made; the count is set and the drawable is put back into the layer.
	 */
	public static void setBadgeCount(Context context, LayerDrawable icon, int count, String href) {
		if(href.equals("slide")) {
			Drawable reuse = icon.findDrawableByLayerId(R.id.ic_cart);
			badge badge;

			if (reuse != null && reuse instanceof badge) {
				badge = (badge) reuse;
			} else {
				badge = new badge(context);
			}
			badge.setCount(count);
			// mutate makes the layer drawable's state its own, so swapping the layer does not
			// change other drawables that share the same icon resource.
			icon.mutate();
			icon.setDrawableByLayerId(R.id.ic_cart, badge);
		} else if(href.equals("product_list")) {

		} else if(href.equals("product_detail")) {
		}
	}
	/**
	 * Reads the recent searches returned by getRecentSearches(1). A single row gives that keyword
	 * as is ("sofa"). Several rows are joined with a trailing comma after each ("sofa" and "bed"
	 * give "sofa,bed,"). No cursor or an empty cursor gives "". The cursor is closed whenever it
	 * is not null.
	 */
	public String getKeyword(Activity activityObj) {
		String[] keywords={""};
		Cursor keywordsCursor;
		 String str="";
		 String tmpStr="";
		keywordsCursor = sqLiteHelper.singleton(activityObj).getRecentSearches(1);
		if (keywordsCursor != null && keywordsCursor.getCount() > 0) {
			int size = keywordsCursor.getCount();
			// The array is sized to the row count, so cnt stays in range while the do-while walks
			// each row once.
			keywords = new String[size];
			keywordsCursor.moveToFirst();
			int cnt = 0;
			do {
				keywords[cnt] = keywordsCursor.getString(keywordsCursor.getColumnIndex("keyword"));
				//to display keywords identifying whether many keywords are there or one keyword
				if((keywordsCursor.getCount()>1) && !((keywords[cnt]).equals(" "))) {
					tmpStr = keywords[cnt];
					str+=tmpStr + ",";
				}
				else{
					str = keywords[cnt];
				}
				++cnt;
			} while (keywordsCursor.moveToNext());
		}
		if (keywordsCursor != null) {
			keywordsCursor.close();
		}
		return str;
	}

	/**
	 * Looks up the country over the network. On "status" success the lower-cased country code is
	 * stored as the GPS location. It also becomes the app location, but only when none has been
	 * chosen yet. gpsSelectedFromApi is then recorded as "1" in the SQLite config. Network
	 * failures are only written to the debug log.
	 */
	public void setGpsLocationFromAPI(final Activity activityObj) {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject resObj = imlb.jsonStrToObj(activityObj, response);
				try {
					// This listener reads a "status" field, not the "type" field the other
					// listeners use, and it does not call isInitialResObjOk.
					if (resObj.getString("status").equals("success")) {
						session.singleton(activityObj).Setgpslocation((resObj.getString("countryCode").toLowerCase()));
						if (session.singleton(activityObj).loadLocationSelected().equals("")) {
							session.singleton(activityObj).SetLocation((resObj.getString("countryCode").toLowerCase()));
						}
						sqLiteHelper.singleton(activityObj).updInsConfigKey("gpsSelectedFromApi", "1");
					} else if (!co.tordator.lib.helpers.imui.singleton().is401(activityObj, resObj)) {
						co.tordator.lib.helpers.imui.singleton().dialogMsg(activityObj, "Error!", lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"), activityObj.getResources().getString(R.string.OK));
					}
				} catch (JSONException e) {
					co.tordator.lib.helpers.imui.singleton().errorMsg(activityObj, 1, " setGpsLocation Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				log.singleton().debug("onErrorResponse");
			}
		};
		imlb.getCurrentCountryCode2CharBasedonNetwork(activityObj, listener, errorListener);
	}

	/**
	 * Uses the country code from the device first, lower-cased ("US" becomes "us"). Only when that
	 * is null does it fall back to the network lookup, which stores its result later from its
	 * listener.
	 */
	public void setAppLocation(final Activity activityObj) {
		String locale = co.tordator.lib.helpers.imlb.getCurrentCountryCode2Char(activityObj);
		if (locale != null) {
			session.singleton(activityObj).SetLocation(locale.toLowerCase());
		} else {
			setGpsLocationFromAPI(activityObj);
		}
	}

	/**
	 * Both buttons are disabled when the job is already applied ("1") or when the view is the
	 * applied-jobs tab; otherwise both are enabled.
	 */
	public static void applyButtonDisable(String applied, String mode_prefix, Button apply_with_profile, Button apply_with_email) {
		if (applied.equals("1") || (mode_prefix.equals("tab_applied_list"))) {
			apply_with_profile.setEnabled(false);
			apply_with_email.setEnabled(false);
			apply_with_profile.getBackground().setAlpha(128);  // 50% transparent
			// The view's own alpha is set to 1, so only the background is dimmed and the button
			// text stays fully opaque.
			apply_with_profile.setAlpha(1f);
			apply_with_email.getBackground().setAlpha(128);  // 50% transparent
			apply_with_email.setAlpha(1f);
		} else {
			apply_with_profile.setEnabled(true);
			apply_with_email.setEnabled(true);
		}
	}

	/**
	 * A null button is ignored. Otherwise the email and title captured now are used on each click
	 * to compose the application mail.
	 */
	public static void applyWithEmail(final Activity activityObj, final Button apply_with_email, final String emailFinal, final String titleFinal) {
		if (apply_with_email != null) {
			apply_with_email.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imui.singleton().apply_with_email_Sent(activityObj, "", titleFinal, emailFinal, "");
				}
			});
		}
	}

	/**
	 * Only builds the dialog; the caller has to show it. The neutral "Login" button opens the
	 * "profile" view, and the positive "Cancel" button just dismisses the dialog.
	 */
	private static AlertDialog AskOption(final Activity activityObj) {
		AlertDialog myQuittingDialogBox = new AlertDialog.Builder(activityObj)
				.setTitle(activityObj.getResources().getString(R.string.Alert))
				.setMessage(activityObj.getResources().getString(R.string.NEED_LOGIN_TO_APPLY_FOR_JOB))
				.setIcon(R.drawable.ic_launcher)
				.setNeutralButton(activityObj.getResources().getString(R.string.LOGIN), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
                        super_activity.singleton().selectListItem(activityObj, "profile", "");
					}
				})
				.setPositiveButton(activityObj.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

					}
				})
				.create();
		return myQuittingDialogBox;
	}

	/**
	 * When the keyboard's Done action fires, the given button is clicked. Returning false leaves
	 * the action unconsumed, so the system's default Done handling still runs.
	 */
	public  static void editDoneBtnClk(EditText editText, final View button) {
		editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					performClick(button);
				}
				return false;
			}
		});
	}
	/**
	 * On API 15 and later, callOnClick runs the attached listener directly, without the click
	 * sound or accessibility event that performClick produces; older versions use performClick.
	 */
	public static void performClick(View view){
		if(imui.singleton().versionSDK_INT()>= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			view.callOnClick();
		}else{
			view.performClick();
		}
	}

	/**
	 * POSTs the product id to the like endpoint. The loader is shown, and the views are updated,
	 * only when is_update_views_after_response is true. In that case like_imageView must not be
	 * null, while likeLbl may be null. The icon is selected only when is_product_liked_icon is
	 * "1". An invalid response returns without any message.
	 */
	public void saveUpdProductLike(final  Activity  activityObj, String pro_id, final TextView likeLbl, final ImageView like_imageView, final boolean is_update_views_after_response) {
		if(is_update_views_after_response) {
			showLoader(activityObj);
		}

		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideLoader(activityObj);
				JSONObject resObj = imlb.jsonStrToObj(activityObj, response);
				try {
					if (!isInitialResObjOk(activityObj, resObj)) {
						return;
					} else if (resObj.getString("type").equals("success")) {
						JSONObject res = resObj.getJSONObject("response");
						if(is_update_views_after_response) {
							JSONObject data = res.getJSONObject("data");
							if (likeLbl != null) {
								likeLbl.setText(data.getString("product_like_count"));
							}
								if (data.getString("is_product_liked_icon").equals("1")) {
									like_imageView.setSelected(true);
								} else {
									like_imageView.setSelected(false);
								}

						}
					} else if (resObj.getString("type").equals("error")) {
						showToast(activityObj, resObj.getString("msg"));
					} else if (!is401(activityObj, resObj)) {
						imui.singleton().dialogMsg(activityObj, "Error!", lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"), "OK");
					}
				} catch (JSONException e) {
					errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				hideLoader(activityObj);
				errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
			}
		};
		Map<String, String> params = getInput(activityObj, null, "-lf-");
		params.put("product_id",pro_id);
		restToCall(activityObj, "rest/rest_products/saveUpdProductLike", params, listener, errorListener, "", "", Request.Method.POST);
	}
	/**
	 * Sets the grid's height so that all rows fit without scrolling. A grid with no adapter is
	 * left as it is. numberOfColumms must be positive when there are items, because it is used as
	 * a divisor.
	 */
	public static void setDynamicHeightGridview(Activity activityObj, GridView gridView, int numberOfColumms) {
		ListAdapter gridViewAdapter = gridView.getAdapter();
		if (gridViewAdapter == null) {
			return;
		}
		int totalHeight=0;
		int items = gridViewAdapter.getCount();
		int rows = 0;

		// Only the first item is measured, and every row is assumed to have that height.
		View listItem = gridViewAdapter.getView(0, null, gridView);
		if(listItem != null) {
			try {
				// measure(0, 0) passes UNSPECIFIED specs in both directions, so the item reports
				// its natural height; if that fails, a height of 125 dp converted to pixels is
				// used instead.
				listItem.measure(0, 0);
				totalHeight = listItem.getMeasuredHeight();
			}
			catch(Exception e) {
				totalHeight = imui.dpToPixel(activityObj, 125);
				log.singleton().debug("setDynamicHeightGridview ERROR CATCHED | "+e.getMessage()+" | "+e.getLocalizedMessage());
			}
		}

		// Rows are the item count divided by the column count, rounded up. For 7 items in 3
		// columns, the integer division gives 2 with remainder 1, so 3 rows; 6 items give exactly
		// 2. With no more items than columns, one row's height is used.
		if(items > numberOfColumms) {
			float x = items / numberOfColumms;
			if (items % numberOfColumms == 0) {
				rows = (int) (Math.ceil(x));
			} else {
				rows = (int) (x + 1);
			}
			totalHeight *= rows;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// The height is set in raw pixels, with no spacing or padding added between rows.
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}


	/**
	 * Tags crash reports with the customer id, email and first name from the lgnS object. If a key
	 * is missing, the exception is printed and any setters already called stay in effect.
	 */
	public void logUser(JSONObject responseObj) {
		try {
			Crashlytics.setUserIdentifier(responseObj.getString("customer_id"));
			Crashlytics.setUserEmail(responseObj.getString("customer_emailid"));
			Crashlytics.setUserName(responseObj.getString("customer_firstname"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the three Crashlytics user fields by setting them to empty strings; logout calls this
	 * after the sessions are cleared.
	 */
	public static void unsetCrshlyticSession() {
		Crashlytics.setUserIdentifier("");
		Crashlytics.setUserEmail("");
		Crashlytics.setUserName("");
	}
}
