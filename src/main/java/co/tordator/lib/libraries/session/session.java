/*
 * Keeps user data in two private SharedPreferences files: plain strings in one, and string maps
 * written as JSON objects in the other. One instance is cached per application context.
 * setLoginSessions records the payload's key names so that unsetLoginSessions can remove them
 * later. Location values are kept under "_gps_*" for the device fix and under "_s_*" for a picked
 * search place, and the search getters choose one of the two sets.
 */
package co.tordator.lib.libraries.session;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import co.tordator.lib.libraries.db.sqLiteHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Userdata kept in SharedPreferences (strings in one file, maps as JSON in another), so it
 * survives do_cleanup and restarts. Internal keys start with "_".
 */
public class session {

    private static session session_obj = null;

    // keys removed on logout besides the ones the login payload brought
    private static final String[] LOGIN_KEYS = {"_lgn", "_lgn_keys", "_sid", "email", "firstname", "name", "u_type", "seller_plan_id"};

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * A map and a string with the same key name live in different files. Both unset methods clear
     * the key in both files.
     */
    private final SharedPreferences maps;

    private session(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("lib_session", Context.MODE_PRIVATE);
        maps = context.getSharedPreferences("lib_session_map", Context.MODE_PRIVATE);
    }

    public static synchronized session singleton(Context context) {
        // Binds to the application context when there is one, so the cached instance does not hold
        // on to a passed Activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (session_obj == null || session_obj.context != app) {
            session_obj = new session(app);
        }
        return session_obj;
    }

    /**
     * Drops only the cached object; the stored data stays.
     */
    public void do_cleanup() {
        session_obj = null;
    }

    public String userdata(String key) {
        return prefs.getString(key, "");
    }

    public void set_userdata(String key, String value) {
        // null is stored as "", so userdata never returns null.
        prefs.edit().putString(key, value == null ? "" : value).apply();
    }

    public void set_userdata(String key, Map<String, String> value) {
        // A null map is stored as "{}". For example, {a=1} is stored as {"a":"1"}.
        maps.edit().putString(key, new JSONObject(value == null ? new HashMap<String, String>() : value).toString()).apply();
    }

    public Map<String, String> userdata_map(String key) {
        String json = maps.getString(key, null);
        if (json == null) {
            // null means nothing was stored under the key, while an empty map means "{}" was
            // stored.
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, obj.optString(k));
            }
        } catch (JSONException e) {
            // Stored text that does not parse as a JSON object also gives null.
            return null;
        }
        return map;
    }

    public void unset_userdata(String key) {
        prefs.edit().remove(key).apply();
        maps.edit().remove(key).apply();
    }

    /**
     * '%' stands for any sequence of characters, e.g. "home_VP_%".
     */
    public void unset_userdataWildCard(String pattern) {
        // The -1 limit keeps empty end pieces, so "home_VP_%" gives "home_VP_" and "". These build
        // \Qhome_VP_\E.*\Q\E, which matches every key that starts with home_VP_.
        String[] parts = pattern.split("%", -1);
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // Each literal piece is quoted so characters such as '.' match themselves; only '%'
            // becomes ".*".
            regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
        }
        Pattern p = Pattern.compile(regex.toString());
        for (SharedPreferences sp : new SharedPreferences[]{prefs, maps}) {
            SharedPreferences.Editor editor = sp.edit();
            for (String key : sp.getAll().keySet()) {
                // matches() needs the whole key to fit, so a pattern with no '%' removes only that
                // exact key.
                if (p.matcher(key).matches()) {
                    editor.remove(key);
                }
            }
            editor.apply();
        }
    }

    public boolean isLoggedIn() {
        return userdata("_lgn").equals("1");
    }

    /**
     * Stores every field of the login payload as userdata, plus email/firstname/name taken from
     * customer_emailid/customer_firstname, and marks the session logged in.
     */
    public void setLoginSessions(Activity activityObj, JSONObject lgnS) {
        JSONArray keys = new JSONArray();
        Iterator<String> it = lgnS.keys();
        while (it.hasNext()) {
            String k = it.next();
            // Every top-level value is stored as a string through optString, and nested objects
            // keep their JSON text.
            set_userdata(k, lgnS.optString(k));
            keys.put(k);
        }
        if (lgnS.has("customer_emailid")) {
            set_userdata("email", lgnS.optString("customer_emailid"));
        }
        if (lgnS.has("customer_firstname")) {
            set_userdata("firstname", lgnS.optString("customer_firstname"));
            set_userdata("name", lgnS.optString("customer_firstname"));
        }
        // The key list, for example ["customer_emailid","token"], tells unsetLoginSessions exactly
        // which payload keys to remove.
        set_userdata("_lgn_keys", keys.toString());
        set_userdata("_lgn", "1");
    }

    public void unsetLoginSessions() {
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // With no "_lgn_keys", userdata gives "", which does not parse as an array, so only
            // the fixed keys are removed.
            JSONArray keys = new JSONArray(userdata("_lgn_keys"));
            for (int i = 0; i < keys.length(); i++) {
                editor.remove(keys.optString(i));
            }
        } catch (JSONException e) {
            // no payload keys stored
        }
        // The fixed keys include "_lgn", so isLoggedIn is false afterwards. All removals are
        // applied in one edit.
        for (String k : LOGIN_KEYS) {
            editor.remove(k);
        }
        editor.apply();
    }

    /**
     * The login source from the payload's "login_from", "site" by default.
     */
    public String LoginFromSelected() {
        String from = userdata("login_from");
        return from.equals("") ? "site" : from;
    }

    public String loadgpsCitySelected() {
        return userdata("_gps_city");
    }

    public void Setgpslocation(String countryCode) {
        set_userdata("_gps_country", countryCode);
    }

    public void SetLocation(String countryCode) {
        set_userdata("_loc_country", countryCode);
    }

    public String loadLocationSelected() {
        return userdata("_loc_country");
    }

    public void setGeoLocation(String lat, String lng, String locationText) {
        set_userdata("_gps_lat", lat);
        set_userdata("_gps_lng", lng);
        set_userdata("_gps_city", locationText);
    }

    public void setSearchGeoLocation(String lat, String lng, String label, String city) {
        set_userdata("_s_lat", lat);
        set_userdata("_s_lng", lng);
        set_userdata("_s_label", label);
        set_userdata("_s_city", city);
    }

    // The search getters fall back to the device position when no place was picked.
    public String getSearchLocationText() {
        return searchOrGps("_s_label", "_gps_city");
    }

    public String getSerachCity() {
        return searchOrGps("_s_city", "_gps_city");
    }

    public String getSearchLatitude() {
        return searchOrGps("_s_lat", "_gps_lat");
    }

    public String getSearchLongitude() {
        return searchOrGps("_s_lng", "_gps_lng");
    }

    private String searchOrGps(String searchKey, String gpsKey) {
        // Only "_s_lat" decides: while it is empty, all four getters return the "_gps_*" values,
        // and otherwise they return the "_s_*" ones.
        return userdata("_s_lat").equals("") ? userdata(gpsKey) : userdata(searchKey);
    }

    /**
     * Deletes the stored notifications and resets their counters.
     */
    public void flushnotification(Activity activityObj) {
        // Deletes the cur_ada rows whose mode is "notifications", then resets the counter kept
        // here.
        sqLiteHelper.singleton(activityObj).deleteTableDataListAll("notifications");
        set_userdata("notification_count", "0");
        unset_userdata("notifications_id");
    }
}
