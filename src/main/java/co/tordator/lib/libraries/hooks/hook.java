/*
 * Holds one lazily created shared instance, and its do_cleanup body is empty.
 */
package co.tordator.lib.libraries.hooks;

public class hook {

    private static hook hook_obj = null;

    public static hook singleton() {
        if (hook_obj == null) {
            hook_obj = new hook();
        }
        return hook_obj;
    }

    public void do_cleanup() {
    }
}
