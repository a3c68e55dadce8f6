/*
 * Resolves labels from string resources by name and switches the app language. One instance per
 * application context is cached, and do_cleanup drops it so that the next singleton call builds a
 * fresh one. updateLangSession saves the code under "_lang" in the session, then changes both the
 * default Locale and the Activity's resource configuration.
 */
package co.tordator.lib.system.language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import co.tordator.lib.libraries.session.session;

import java.util.Locale;

/**
 * Labels are string resources named exactly like their keys; a missing one gives the key itself.
 */
public class lang {

    private static lang lang_obj = null;

    private final Context context;

    private lang(Context context) {
        this.context = context;
    }

    public static lang singleton(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (lang_obj == null || lang_obj.context != app) {
            lang_obj = new lang(app);
        }
        return lang_obj;
    }

    public void do_cleanup() {
        lang_obj = null;
    }

    public String getLabel(String key) {
        if (key == null) {
            return "";
        }
        // getIdentifier returns 0 when no string resource has that name. In that case "btn_ok"
        // with no resource shows as "btn_ok".
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id != 0 ? context.getResources().getString(id) : key;
    }

    public String getStaticLabels(String key) {
        return getLabel(key);
    }

    /**
     * Keeps the chosen language in the session and applies it. Codes look like "en" or "pt-rBR".
     */
    public void updateLangSession(Activity activityObj, String langCode) {
        session.singleton(activityObj).set_userdata("_lang", langCode);
        Locale locale;
        if (langCode == null || langCode.length() == 0) {
            locale = Locale.getDefault();
        } else if (langCode.indexOf('-') != -1) {
            // "pt-rBR" splits into "pt" and "rBR". A three-letter region that starts with 'r'
            // loses the 'r', which gives Locale("pt","BR"), while "pt-BR" keeps "BR" as it is.
            String[] parts = langCode.split("-");
            String region = parts.length > 1 ? parts[1] : "";
            if (region.length() == 3 && region.charAt(0) == 'r') {
                region = region.substring(1);
            }
            locale = new Locale(parts[0], region);
        } else {
            locale = new Locale(langCode);
        }
        // Later Locale.getDefault() calls, such as the one in GPSTracker, get the new language.
        Locale.setDefault(locale);
        Resources res = activityObj.getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        // The configuration is changed in place and passed back, so later lookups through the
        // Activity's Resources use the new locale.
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }
}
