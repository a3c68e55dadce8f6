/*
 * Constant names of the app's cloud-messaging permission and a maps receive permission.
 */
package co.tordator.tvcandroid;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="co.tordator.tvcandroid.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="info.androidhive.googlemapsv2.permission.MAPS_RECEIVE";
    }
}
