/*
 * Helpers an activity calls for a shared progress loader, toasts and alert dialogs, Volley REST
 * calls, form reading, spinner keys, view visibility and sizing, and share intents. REST calls
 * build their URL from config.API_BASE_URL and the session's "_sid", which
 * updateSessionIdIfApplicable stores from a response, so each request carries the last stored id.
 * Flash messages also pass through the session: setFlashMsgFromRes stores "_flash" and
 * showFlashMsg shows and removes it. Form fields are found by a marker inside each view's String
 * tag; getInput reads them and updateLabels fills them from lang. Toasts and alert dialogs go
 * through onMain, so they may be called from any thread.
 */
package co.tordator.lib.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import co.tordator.lib.config.config;
import co.tordator.lib.libraries.session.session;
import co.tordator.lib.libraries.volleySingleton;
import co.tordator.lib.log.log;
import co.tordator.lib.system.language.lang;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * UI, dialog and REST helpers.
 */
public class imui {

    /**
     * Shared instance, created on the first singleton() call.
     */
    private static imui imui_obj = null;

    /**
     * The codes the calling activity's onActivityResult must match: 2 for the gallery picker, 5
     * for the camera.
     */
    private static final int REQUEST_GALLERY = 2, REQUEST_CAMERA = 5;

    /**
     * The loader shown by showLoader; static so every imui instance sees the same one.
     */
    public static Dialog dialog_loader = null;

    public imui() {
    }

    public static imui singleton() {
        if (imui_obj == null) {
            imui_obj = new imui();
        }
        return imui_obj;
    }

    public void do_cleanup() {
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to the main looper, so the
     * Runnable always runs on the UI thread but not always before this method returns.
     */
    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * Form-encodes text as UTF-8, turning null into "" and a space into "+"; UTF-8 is always
     * available, so the catch only satisfies the checked exception.
     */
    static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    //------------------------------ loader, toasts, dialogs

    /**
     * A modal progress dialog; a loader already showing for this activity is kept.
     */
    public void showLoader(Activity activityObj) {
        // Returns early only when the current loader is still showing and belongs to this same
        // activity; a loader owned by another activity is dismissed and replaced.
        if (dialog_loader != null && dialog_loader.isShowing() && dialog_loader.getOwnerActivity() == activityObj) {
            return;
        }
        hideLoader(activityObj);
        // No dialog is shown for an activity that is finishing, and dialog_loader then stays null.
        if (activityObj.isFinishing()) {
            return;
        }
        ProgressDialog pd = new ProgressDialog(activityObj);
        pd.setMessage("Loading...");
        // Not cancelable, so the loader stays until hideLoader is called; a caller that forgets
        // hideLoader leaves it blocking the screen.
        pd.setCancelable(false);
        pd.setOwnerActivity(activityObj);
        pd.show();
        dialog_loader = pd;
    }

    /**
     * Dismisses whichever loader is stored, whatever activity owns it.
     */
    public void hideLoader(Activity activityObj) {
        if (dialog_loader != null) {
            try {
                // dismiss can throw when the owner window is already gone; that is only logged as
                // debug text.
                dialog_loader.dismiss();
            } catch (Exception e) {
                log.singleton().debug("hideLoader " + e.getMessage());
            }
            // Cleared even when dismiss threw, so the next showLoader always creates a fresh
            // dialog.
            dialog_loader = null;
        }
    }

    public static void showToast(final Context context, final String msg) {
        // Length 1 gives a short toast.
        showToast(context, msg, 1);
    }

    /**
     * A length of 2 or more shows a long toast.
     */
    public static void showToast(final Context context, final String msg, final int length) {
        onMain(new Runnable() {
            public void run() {
                // Example: length 1 or 0 gives LENGTH_SHORT, 2 or 3 gives LENGTH_LONG.
                Toast.makeText(context, msg, length >= 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An alert with one button that closes it; shown on the main thread.
     */
    public static void dialogMsg(final Context context, final String title, final String msg, final String buttonLabel) {
        onMain(new Runnable() {
            public void run() {
                // Checked on the main thread right before showing, since the activity may have
                // begun finishing after the post; a non-Activity context skips this check.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * The user sees the message in an "Error" dialog and the same text is logged with the given
     * priority.
     */
    public void errorMsg(Context context, int priority, String msg) {
        dialogMsg(context, "Error", msg, "OK");
        log.singleton().logError(context, priority, msg);
    }

    /**
     * The wire envelope carries no "unauthorized" marker, so nothing is handled here.
     */
    public boolean is401(Context context, JSONObject res) {
        return false;
    }

    //------------------------------ REST

    /**
     * Keeps the session id the server hands out in "_sid"; restToCall sends it back.
     */
    public void updateSessionIdIfApplicable(Activity activityObj, JSONObject res) {
        // optString with default "" means a missing or empty "_sid" leaves the stored id
        // unchanged; only a non-empty one replaces it.
        String sid = res.optString("_sid", "");
        if (sid.length() > 0) {
            session.singleton(activityObj).set_userdata("_sid", sid);
        }
    }

    /**
     * A non-empty "_flash" is stored until showFlashMsg shows it; a later response with a new one
     * overwrites an unshown one.
     */
    public void setFlashMsgFromRes(Activity activityObj, JSONObject res) {
        String flash = res.optString("_flash", "");
        if (flash.length() > 0) {
            session.singleton(activityObj).set_userdata("_flash", flash);
        }
    }

    /**
     * Shows a pending flash message once.
     */
    public void showFlashMsg(Activity activityObj) {
        String flash = session.singleton(activityObj).userdata("_flash");
        if (flash.length() > 0) {
            // Removed from the session before the toast, so the same message is shown only once.
            session.singleton(activityObj).unset_userdata("_flash");
            showToast(activityObj, flash);
        }
    }

    public void restToCall(Activity activityObj, String controller, Map<String, String> params,
            Response.Listener<String> listener, Response.ErrorListener errorListener, String href, String hrefParams, int method) {
        // Defaults: 30-second timeout, no retries, backoff multiplier 1.
        restToCall(activityObj, controller, params, listener, errorListener, href, hrefParams, method, 30000, 0, 1f);
    }

    /**
     * URL = config.API_BASE_URL + controller (+ "/" + href) + "?_sid=.." (+ the params for GET)
     * (+ "&" + hrefParams as is). For POST the params are the urlencoded body. The request is
     * tagged with the activity.
     */
    public void restToCall(Activity activityObj, String controller, Map<String, String> params,
            Response.Listener<String> listener, Response.ErrorListener errorListener, String href, String hrefParams, int method,
            int timeoutMs, int maxRetries, float backoffMultiplier) {
        // A copy of the caller's params with null keys dropped and null values replaced by "", so
        // every sent parameter has a non-null name and value.
        final Map<String, String> body = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null) {
                    body.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
        }
        StringBuilder url = new StringBuilder(config.API_BASE_URL).append(controller);
        if (!imlb.isStrEmpty(href)) {
            url.append('/').append(href);
        }
        // _sid is always the first query parameter, even when the session has none, in which case
        // the URL ends with "_sid=".
        url.append("?_sid=").append(enc(session.singleton(activityObj).userdata("_sid")));
        if (method == Request.Method.GET) {
            for (Map.Entry<String, String> e : body.entrySet()) {
                // Example: controller "order", href "list", sid "ab", GET params {page=2} and
                // hrefParams "x=1" give API_BASE_URL + "order/list?_sid=ab&page=2&x=1".
                url.append('&').append(enc(e.getKey())).append('=').append(enc(e.getValue()));
            }
        }
        if (!imlb.isStrEmpty(hrefParams)) {
            // hrefParams is appended without encoding, so the caller must pass it already encoded,
            // like "k=v&k2=v2".
            url.append('&').append(hrefParams);
        }
        StringRequest req = new StringRequest(method, url.toString(), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as the form body only for methods that carry a body such
                // as POST; for GET the values are already in the URL.
                return body;
            }
        };
        // Caching is off so a repeated call always reaches the server.
        req.setShouldCache(false);
        // maxRetries 0 means a timed-out request fails at once and reaches errorListener instead
        // of being sent again.
        req.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier));
        volleySingleton.getInstance(activityObj).addToRequestQueue(req, activityObj);
    }

    /**
     * Background multipart upload with no callback (same transport as he_upload).
     */
    public void jsonMultiPartCallInBackground(Activity activityObj, String controller, String href, String fileFieldName,
            File file, String uploadId, Map<String, String> params) {
        // The flag is false and there is no callback, so neither progress nor the server's reply
        // is reported to the caller.
        he_upload.uploadImage(activityObj, controller, href, fileFieldName, file, uploadId, params, false, null);
    }

    //------------------------------ forms

    /**
     * Values of the views under container (the activity content when null) whose String tag
     * contains the marker; the key is the tag without the marker, e.g. tag "-lf-s_email".
     * Text views give their text, check boxes/radio buttons/switches "1" or "0", spinners the
     * selected key.
     */
    public static Map<String, String> getInput(Activity activityObj, ViewGroup container, String marker) {
        Map<String, String> values = new HashMap<String, String>();
        // Without a container the search starts at the activity's content view, so the whole
        // screen is scanned.
        collectInput(container != null ? container : activityObj.findViewById(android.R.id.content), marker, values);
        return values;
    }

    private static void collectInput(View v, String marker, Map<String, String> values) {
        if (v == null) {
            return;
        }
        // The key is the tag with every occurrence of the marker removed; e.g. tag "-lf-s_email"
        // with marker "-lf-" gives "s_email". A later view with the same key overwrites an earlier
        // one.
        if (v.getTag() instanceof String && ((String) v.getTag()).contains(marker)) {
            String key = ((String) v.getTag()).replace(marker, "");
            // Spinner and CompoundButton are tested before TextView because a CompoundButton is
            // also a TextView; in the other order a check box would give its label text instead of
            // "1" or "0".
            if (v instanceof Spinner) {
                values.put(key, getSpinnerSelValue((Spinner) v));
            } else if (v instanceof CompoundButton) {
                values.put(key, ((CompoundButton) v).isChecked() ? "1" : "0");
            } else if (v instanceof TextView) {
                values.put(key, ((TextView) v).getText().toString());
            }
        }
        // AdapterViews such as Spinner or ListView are not searched inside, so their item views
        // are never read as form fields.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectInput(g.getChildAt(i), marker, values);
            }
        }
    }

    /**
     * Text views under root whose String tag contains the marker get the label named by the tag
     * without the marker, when such a label exists.
     */
    public void updateLabels(Activity activityObj, ViewGroup root, String marker) {
        if (root == null) {
            return;
        }
        // Unlike getInput this also walks into AdapterViews, and a tagged ViewGroup itself is
        // never relabelled, only TextViews.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof ViewGroup) {
                updateLabels(activityObj, (ViewGroup) v, marker);
            } else if (v instanceof TextView && v.getTag() instanceof String && ((String) v.getTag()).contains(marker)) {
                String key = ((String) v.getTag()).replace(marker, "");
                String label = lang.singleton(activityObj).getLabel(key);
                // A label equal to its key is taken to mean lang had no label, and the view keeps
                // its current text.
                if (!label.equals(key)) {
                    ((TextView) v).setText(label);
                }
            }
        }
    }

    /**
     * An adapter that keeps the keys beside the labels it shows.
     */
    static class key_adapter extends ArrayAdapter<String> {
        /**
         * Parallel to the labels: keys[i] is the value of the label shown at position i.
         */
        final String[] keys;

        key_adapter(Context context, String[] keys, String[] labels) {
            // simple_spinner_item for the closed spinner and simple_spinner_dropdown_item for the
            // open list give the platform's default look.
            super(context, android.R.layout.simple_spinner_item, labels);
            this.keys = keys;
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
    }

    public void loadSpinner(Activity activityObj, Spinner spinner, String[] keys, String[] labels) {
        // keys and labels must be in the same order; getSpinnerSelValue and spinnerSetValue rely
        // on matching positions.
        spinner.setAdapter(new key_adapter(activityObj, keys, labels));
    }

    /**
     * The key of the selected label, "" when none.
     */
    public static String getSpinnerSelValue(Spinner spinner) {
        // The position is -1 when nothing is selected, which gives "".
        int pos = spinner.getSelectedItemPosition();
        SpinnerAdapter adapter = spinner.getAdapter();
        if (pos < 0 || adapter == null) {
            return "";
        }
        // A key_adapter maps the position to its key; any other adapter gives the text of the
        // selected item.
        if (adapter instanceof key_adapter) {
            String[] keys = ((key_adapter) adapter).keys;
            // A keys array shorter than the labels gives "" for labels past its end.
            return pos < keys.length ? keys[pos] : "";
        }
        return String.valueOf(adapter.getItem(pos));
    }

    /**
     * Selects the label of key; an unknown key leaves the selection as it is.
     */
    public void spinnerSetValue(Spinner spinner, String key) {
        // Only key_adapter spinners are handled; other adapters keep their selection.
        if (spinner.getAdapter() instanceof key_adapter) {
            String[] keys = ((key_adapter) spinner.getAdapter()).keys;
            for (int i = 0; i < keys.length; i++) {
                // The first matching key is selected; a null key matches nothing.
                if (keys[i] != null && keys[i].equals(key)) {
                    spinner.setSelection(i);
                    return;
                }
            }
        }
    }

    //------------------------------ device and views

    public int versionSDK_INT() {
        return Build.VERSION.SDK_INT;
    }

    public boolean isLolipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int dpToPixel(Context context, int dp) {
        // Example: density 2.0 turns 16 dp into 32 px; density 1.5 turns 15 dp into 22.5, rounded
        // to 23.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The result arrives with request code 2 (REQUEST_GALLERY).
     */
    public void startGalleryPicker(Activity activityObj) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activityObj.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * The result arrives with request code 5 (REQUEST_CAMERA).
     */
    public void startCamera(Activity activityObj) {
        activityObj.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void showElementsInView(View container, int[] ids) {
        setVisibility(container, ids, View.VISIBLE);
    }

    public void hideElementsInView(View container, int[] ids) {
        setVisibility(container, ids, View.GONE);
    }

    /**
     * Ids that are not found under container are skipped silently.
     */
    private static void setVisibility(View container, int[] ids, int visibility) {
        for (int id : ids) {
            View v = container.findViewById(id);
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    /**
     * Only direct children are changed; nested views keep their own visibility.
     */
    public void showAllChilds(Activity activityObj, ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    public void hideAllChilds(Activity activityObj, ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setVisibility(View.GONE);
        }
    }

    public void showEleByObj(Activity activityObj, View v) {
        // A null view is ignored, as in hideEleByObj.
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public void hideEleByObj(Activity activityObj, View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Height = the items' heights + the dividers (+ extraPx when addExtra).
     */
    public void setListViewHeightBasedOnChildren(ListView listView, boolean addExtra, int extraPx) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Once the list has a width, items may use at most that width; before layout it is 0, so
        // items are measured at their natural width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item is created fresh with no recycled view, so this costs one view per item
            // and suits short lists.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        // Dividers sit only between items: 3 items of 100 px with a 2 px divider give 304 px, plus
        // extraPx when addExtra.
        height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        // The list must already have layout params, set by being inflated into a parent.
        lp.height = height + (addExtra ? extraPx : 0);
        listView.setLayoutParams(lp);
    }

    //------------------------------ sharing

    /**
     * A chooser for ACTION_SEND mail with the HTML body as text.
     */
    public void shareIntent(Activity activityObj, String type, String title, String htmlBody, String email) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The rfc822 type limits the chooser to apps that handle mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The HTML is passed as styled text, so receiving apps that support spans keep the
        // formatting.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlBody));
        try {
            activityObj.startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            showToast(activityObj, "There is no email client installed.");
        }
    }

    /**
     * true only when the package manager knows the package name.
     */
    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shares the shown bitmap to Instagram, or through a chooser when it is not installed.
     */
    public static void shareOninsta(Activity activityObj, ImageView view) {
        Drawable d = view.getDrawable();
        // A placeholder or any drawable that is not a BitmapDrawable means the picture is not
        // ready yet, so only a toast is shown.
        if (!(d instanceof BitmapDrawable)) {
            showToast(activityObj, "Image not loaded yet");
            return;
        }
        // Saves a copy of the bitmap into the device's image store to get a content URI to share;
        // null means saving failed and nothing is shared.
        String uri = MediaStore.Images.Media.insertImage(activityObj.getContentResolver(), ((BitmapDrawable) d).getBitmap(), "share", null);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        // Setting the package opens Instagram directly instead of asking the user to choose an
        // app.
        if (isInstalled(activityObj, "com.instagram.android")) {
            intent.setPackage("com.instagram.android");
            activityObj.startActivity(intent);
        } else {
            activityObj.startActivity(Intent.createChooser(intent, "Share"));
        }
    }

    /**
     * Shares the text and image link to Twitter, or through a chooser when it is not installed.
     * The keys are not needed for a share intent.
     */
    public static void onClickTwitt(Context context, String consumerKey, String secretKey, String imageUrl, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text + (imlb.isStrEmpty(imageUrl) ? "" : " " + imageUrl));
        if (isInstalled(context, "com.twitter.android")) {
            intent.setPackage("com.twitter.android");
        } else {
            // Without Twitter the intent is wrapped in a chooser so the user can pick another app.
            intent = Intent.createChooser(intent, "Share");
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
