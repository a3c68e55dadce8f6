/*
 * Drives the home screen under Robolectric with a shadowed LocationManager to check how it takes
 * and follows the device position. The first test seeds two properties around a fake GPS fix and
 * starts home. It then checks the session's "_gps_lat"/"_gps_lng" fields, the "gpsSelected" config
 * key, that the controller now holds a new activity instance, and which property is listed, and
 * finally sends a second fix. The second test disables the provider and counts settings alerts
 * across two starts. The static helpers share the application's location shadow and build
 * timestamped fixes.
 */
package co.tordator.tvcandroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import co.tordator.lib.libraries.db.sqLiteHelper;
import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.activities.home_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31: home takes the device position on its first start and keeps it current. */
public class LocationTest extends AppTestBase {

    @Test
    public void homeStoresTheGpsPositionReloadsWithItAndKeepsItCurrent() {
        // The returned session id is the owner that both seeded properties are created under.
        String owner = signup("gps@x.com", "Ann");
        // Near house sits about 0.01 degrees from the fix used below, while Far house is on
        // another continent, so only the first is expected in the reloaded list.
        property(owner, "Near house", "product_latitude", "12.51", "product_longitude", "77.26");
        property(owner, "Far house", "product_latitude", "40.7", "product_longitude", "-74.0");
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The last known fix must exist before setup so home can read it on its first start.
        gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, at(12.5, 77.25));

        ActivityController<home_activity> home = Robolectric.buildActivity(home_activity.class, new Intent());
        // Keeps the first instance so the test can later prove that home.get() returns a
        // different, recreated activity.
        home_activity first = home.get();
        home.setup();
        // Gives home time to read the fix, store it and reload before anything is checked.
        run(3000);
        assertEquals("12.5", session.singleton(app()).userdata("_gps_lat"));
        assertEquals("77.25", session.singleton(app()).userdata("_gps_lng"));
        assertEquals("1", sqLiteHelper.singleton(app()).getConfigKey("gpsSelected"));
        assertNotSame("reloaded", first, home.get());
        String shown = texts(home.get());
        assertTrue(shown, shown.contains("Near house"));
        assertFalse(shown.contains("Far house"));

        // A new fix reaches home only through a listener it registered, so the session changes
        // only if home keeps listening.
        gps().simulateLocation(at(13.0, 77.5));
        run(200);
        // The session keeps the position as text, so 13.0 reads back as "13.0".
        assertEquals("13.0", session.singleton(app()).userdata("_gps_lat"));
        assertEquals("77.5", session.singleton(app()).userdata("_gps_lng"));
    }

    @Test
    public void withGpsOffTheSettingsAlertShowsOnce() {
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(home_activity.class, new Intent()).setup();
        assertEquals(1, gpsAlerts());
        // With no provider there is no fix, so the latitude stays empty.
        assertEquals("", session.singleton(app()).userdata("_gps_lat"));
        Robolectric.buildActivity(home_activity.class, new Intent()).setup();
        // Shown dialogs accumulate across both starts, so a count of 1 means the second start
        // added no alert.
        assertEquals("shown once", 1, gpsAlerts());
    }

    static long gpsAlerts() {
        // Counts only AlertDialogs whose message matches this exact text; any other dialog is
        // ignored.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && "GPS is not enabled. Do you want to go to settings menu?".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count();
    }

    static ShadowLocationManager gps() {
        return shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
    }

    static Location at(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Stamps the fix with the current time rather than leaving it at zero.
        l.setTime(System.currentTimeMillis());
        return l;
    }
}
