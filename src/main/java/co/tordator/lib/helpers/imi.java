/*
 * Empty helper with a no-op constructor and cleanup.
 */
package co.tordator.lib.helpers;

public class imi {

    public imi() {
    }

    public void do_cleanup() {
    }
}
