package co.tordator.lib.config;

/**
 * Library settings. The two URLs are plain static fields so a test can point them at another port.
 */
public class config {

    private static config config_obj = null;

    public static final String ACTION_CLEAR_BACK_STACK = "co.tordator.lib.ACTION_CLEAR_BACK_STACK";
    public static final String ACTION_CLEAR_BACK_STACK_EXCEPT_ROOT = "co.tordator.lib.ACTION_CLEAR_BACK_STACK_EXCEPT_ROOT";

    // request URL = API_BASE_URL + path (+ "/" + action)
    public static String API_BASE_URL = "http://127.0.0.1:8080/";
    public static String COUNTRY_LOOKUP_URL = "http://127.0.0.1:8080/geo/json";

    public static config singleton() {
        if (config_obj == null) {
            config_obj = new config();
        }
        return config_obj;
    }

    /**
     * Settings are static and kept; nothing is cached here.
     */
    public void do_cleanup() {
    }
}
