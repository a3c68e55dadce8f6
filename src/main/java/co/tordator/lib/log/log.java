package co.tordator.lib.log;

import android.content.Context;
import android.util.Log;

public class log {

    private static log log_obj = null;

    public static log singleton() {
        if (log_obj == null) {
            log_obj = new log();
        }
        return log_obj;
    }

    public void debug(String msg) {
        Log.d("im_debug", String.valueOf(msg));
    }

    /**
     * Needs no UI, so it can be called from any thread.
     */
    public void logError(Context context, int priority, String msg) {
        Log.e("im_error", priority + " " + msg);
    }
}
