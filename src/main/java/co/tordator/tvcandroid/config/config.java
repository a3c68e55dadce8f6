package co.tordator.tvcandroid.config;

/**
 * App config. The href keys equal the bundle keys super_activity.selectListItem writes
 * ("href" / "hrefParams").
 */
public class config {

    public static config instance = null;

    public static final String KEY_VIEW_HREF = "href";
    public static final String KEY_HREF_PARAMS = "hrefParams";

    public static config singleton() {
        if (instance == null) {
            instance = new config();
        }
        return instance;
    }
}
