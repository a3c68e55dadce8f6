/*
 * Stateless static helpers used across the library: substring extraction and empty checks, JSON
 * parsing that logs and returns null on bad input, copy-based array append and removal, network
 * and SIM country queries, a Volley GET to the country lookup URL, an Address-to-map conversion
 * and number parsing that gives 0 instead of throwing. The array helpers never change their input;
 * they return a new array, or the same one when nothing changes. The two removeElementsByKey
 * overloads are instance methods, reached through singleton(); everything else is static.
 */
package co.tordator.lib.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import co.tordator.lib.config.config;
import co.tordator.lib.libraries.volleySingleton;
import co.tordator.lib.log.log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static string, JSON, array and device helpers.
 */
public class imlb {

    /**
     * Shared instance, created on the first singleton() call.
     */
    private static imlb imlb_obj = null;

    public imlb() {
    }

    public static imlb singleton() {
        if (imlb_obj == null) {
            imlb_obj = new imlb();
        }
        return imlb_obj;
    }

    public void do_cleanup() {
    }

    /**
     * The text after the first occurrence of start up to the next occurrence of end (the rest of
     * the string when end is "" or absent). "" when hay is empty or start does not occur.
     * e.g. ("a=1&lang=en&x=2", "lang=", "&") gives "en".
     */
    public static String fetchSubStr(String hay, String start, String end) {
        // A null end is allowed and means "to the end of hay".
        if (hay == null || start == null) {
            return "";
        }
        int from = hay.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        // end is searched only after the start marker, so an end that also appears before start is
        // ignored; e.g. ("a&b=1&c", "b=", "&") gives "1".
        int to = (end == null || end.length() == 0) ? -1 : hay.indexOf(end, from);
        return to < 0 ? hay.substring(from) : hay.substring(from, to);
    }

    public static boolean isStrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Also counts whitespace-only text and the literal "null" as empty.
     */
    public static boolean isStrEmptyStrict(String s) {
        // Example: "  ", "null" and " null " are all empty here, while isStrEmpty treats them as
        // non-empty.
        return s == null || s.trim().length() == 0 || s.trim().equals("null");
    }

    /**
     * null (and a logged "im_" error) when the text is not a JSON object.
     */
    public static JSONObject jsonStrToObj(Context context, String json) {
        // Any parsing exception, including on a JSON array or plain text, is caught, logged with
        // priority 1, and turned into null, so callers must check for null.
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            log.singleton().logError(context, 1, "im_json_err " + e.getMessage());
            return null;
        }
    }

    /**
     * Parses on the calling thread exactly like jsonStrToObj.
     */
    public static JSONObject jsonStrToObjInBackground(Context context, String json) {
        return jsonStrToObj(context, json);
    }

    /**
     * A null array gives an empty array, so callers can loop without a null check.
     */
    public static String[] jsonToStrArr(Context context, JSONArray arr) {
        if (arr == null) {
            return new String[0];
        }
        String[] out = new String[arr.length()];
        for (int i = 0; i < out.length; i++) {
            // Each element is converted with optString, so numbers and booleans come back as their
            // text.
            out[i] = arr.optString(i);
        }
        return out;
    }

    public static void loadImage(Context context, String url, NetworkImageView view) {
        if (view != null) {
            view.setImageUrl(url, volleySingleton.getInstance(context).getImageLoader());
        }
    }

    /**
     * Returns a new array one longer with el last; the input is not changed and must not be null.
     */
    public static String[] addElementInArr(String[] arr, String el) {
        String[] out = new String[arr.length + 1];
        System.arraycopy(arr, 0, out, 0, arr.length);
        out[arr.length] = el;
        return out;
    }

    public static int[] addElementInIntArr(int[] arr, int el) {
        int[] out = new int[arr.length + 1];
        System.arraycopy(arr, 0, out, 0, arr.length);
        out[arr.length] = el;
        return out;
    }

    /**
     * An index outside the array returns the same array object, not a copy; otherwise a new,
     * shorter array.
     */
    public String[] removeElementsByKey(String[] arr, int index) {
        if (index < 0 || index >= arr.length) {
            return arr;
        }
        String[] out = new String[arr.length - 1];
        System.arraycopy(arr, 0, out, 0, index);
        // Example: {a, b, c} with index 1 copies a, then copies c into position 1, giving {a, c}.
        System.arraycopy(arr, index + 1, out, index, arr.length - index - 1);
        return out;
    }

    public int[] removeElementsByKey(int[] arr, int index) {
        if (index < 0 || index >= arr.length) {
            return arr;
        }
        int[] out = new int[arr.length - 1];
        System.arraycopy(arr, 0, out, 0, index);
        System.arraycopy(arr, index + 1, out, index, arr.length - index - 1);
        return out;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The SIM (or else network) country code, null when the device does not know it.
     */
    public static String getCurrentCountryCode2Char(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        String code = tm.getSimCountryIso();
        // The SIM country is preferred; the network country is used only when the SIM one is empty
        // or "null".
        if (isStrEmptyStrict(code)) {
            code = tm.getNetworkCountryIso();
        }
        return isStrEmptyStrict(code) ? null : code;
    }

    /**
     * GET config.COUNTRY_LOOKUP_URL; the raw body goes to the listener.
     */
    public static void getCurrentCountryCode2CharBasedonNetwork(Activity activityObj, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        // Volley calls listener or errorListener on the main thread with the raw body; parsing the
        // country is left to the caller.
        StringRequest req = new StringRequest(Request.Method.GET, config.COUNTRY_LOOKUP_URL, listener, errorListener);
        // Caching is off so each call asks the server again.
        req.setShouldCache(false);
        volleySingleton.getInstance(activityObj).addToRequestQueue(req, activityObj);
    }

    public static void openBrowser(Activity activityObj, String url) {
        // Throws ActivityNotFoundException when no app can open the URL.
        activityObj.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Keys "address" (never null), "city" and "postcode"; null when the address has neither a
     * street line nor a locality.
     */
    public static Map<String, String> resolveGoogleAddress(Address address) {
        if (address == null) {
            return null;
        }
        // getMaxAddressLineIndex is -1 when the address has no lines, so the street name is then
        // tried instead.
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        if (line == null) {
            line = address.getThoroughfare();
        }
        if (line == null && address.getLocality() == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        // city and postcode may be null in the map; only address is replaced by "" when missing.
        map.put("address", line == null ? "" : line);
        map.put("city", address.getLocality());
        map.put("postcode", address.getPostalCode());
        return map;
    }

    public static float strToFloatSecure(Context context, String s) {
        try {
            // Null, blank or malformed text ends in the catch and gives 0, so 0 cannot be told
            // apart from a real zero.
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Delegates to strToIntSecure, so it also gives 0 instead of throwing.
     */
    public static int strToInt(Context context, String s) {
        return strToIntSecure(s);
    }

    public static int strToIntSecure(Context context, String s) {
        return strToIntSecure(s);
    }

    /**
     * 0 for null, empty or invalid text.
     */
    public static int strToIntSecure(String s) {
        try {
            // Examples: " 42 " gives 42, "4.2" gives 0, and "99999999999" overflows int and gives
            // 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
