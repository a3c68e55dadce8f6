package co.tordator.lib.helpers;

/**
 * Base of the app's notification helper, which builds and posts the notifications itself.
 */
public class im_notification {

    public im_notification() {
    }

    public void do_cleanup() {
    }
}
