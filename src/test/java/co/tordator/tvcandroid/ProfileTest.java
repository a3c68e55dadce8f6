/*
 * Tests the profile screen that is opened from home's drawer, after LoggedInTestBase has signed up
 * and logged in. Data is seeded through api calls on the account's other-device session, then the
 * screen is polled until its grids show pictures. cell and size turn the first grid cell's
 * drawable into "WxH", so each property is recognised by its picture's dimensions. The tests cover
 * the tours and wishlist grids, opening a wishlisted property, a session the backend has logged
 * out, and replacing the cover and profile pictures through the activity-result flow.
 */
package co.tordator.tvcandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import co.tordator.tvcandroid.activities.home_activity;
import co.tordator.tvcandroid.activities.profile_activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J21 profile with its tours and wishlist grids, J22 new cover and profile picture. */
public class ProfileTest extends LoggedInTestBase {

    /** A property of the account with a picture, as its owner uploads it from another device. */
    static String propertyWithPicture(String sid, String name, byte[] png) {
        // Creates the property first so its id can receive the picture under the "img" field.
        String id = property(sid, name);
        uploadPropertyFile(sid, id, "img", "p.png", png);
        return id;
    }

    static String size(ImageView view) {
        Drawable d = view.getDrawable();
        // No drawable gives "", so a runUntil comparison stays false until the picture is loaded.
        return d == null ? "" : d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight();
    }

    static String cell(GridView grid) {
        // An empty grid also gives ""; the first child must be an ImageView or the cast fails.
        return grid.getChildCount() == 0 ? "" : size((ImageView) grid.getChildAt(0));
    }

    Activity openProfile() {
        drawer(home, R.id.dm_profile);
        Activity profile = next();
        assertTrue(profile instanceof profile_activity);
        return profile;
    }

    @Test
    public void profileShowsTheAccountHerToursAndWishlistAndOpensAProperty() throws Exception {
        String mine = otherDeviceSid;
        api("seller/rest/rest_account/setSellerPlan", mine, "seller_plan_id", "3");
        api("seller/rest/rest_account/editAccount", mine, "s_firstname", "Ann", "s_short_description", "Sunny homes");
        // Villa's 7x5 and Loft's 9x4 differ, so the grid's first cell shows which property it
        // holds.
        String villa = propertyWithPicture(mine, "Villa", png(7, 5));
        String bob = signup("bob" + email, "Bob");
        String loft = propertyWithPicture(bob, "Loft", png(9, 4));
        // Ann likes Bob's Loft, which should fill her wishlist, and Bob likes Villa, the only like
        // on her property, matching the "1 User Engagement" expected below.
        api("rest/rest_products/saveUpdProductLike", mine, "product_id", loft);
        api("rest/rest_products/saveUpdProductLike", bob, "product_id", villa);

        Activity profile = openProfile();
        GridView grid = profile.findViewById(R.id.gridview);
        // 7x5 is Villa, so the tours grid has loaded Ann's own property.
        runUntil("the tours grid", () -> cell(grid).equals("7x5"));
        assertEquals("Ann", ((TextView) profile.findViewById(R.id.txt_uname)).getText().toString());
        assertEquals("1 User Engagement", ((TextView) profile.findViewById(R.id.txt_engage)).getText().toString());
        assertEquals("Owner", ((TextView) profile.findViewById(R.id.txt_type)).getText().toString());
        assertEquals("Sunny homes", ((TextView) profile.findViewById(R.id.txt_desc)).getText().toString());
        assertEquals(1, grid.getCount());

        tap(profile, R.id.btn_wishlist);
        // The same GridView is reused, and its first cell turning 9x4 means the wishlist with Loft
        // replaced the tours.
        runUntil("the wishlist grid", () -> cell(grid).equals("9x4"));
        assertEquals(1, grid.getCount());
        // Tapping a wishlist cell opens home_activity flagged is_not_home_object, showing the one
        // property.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        home_activity single = (home_activity) next();
        assertTrue(single.is_not_home_object);
        runUntil("the property", () -> texts(single).contains("Loft"));
        assertFalse(texts(single).contains("Villa"));
        // The home (up) item must lead back to the profile screen.
        assertTrue(shadowOf(single).clickMenuItem(android.R.id.home));
        assertTrue(next() instanceof profile_activity);
    }

    @Test
    public void profileOfASessionTheBackendDroppedShowsItsMessage() throws Exception {
        // Logs out, on the backend, the session this device holds, so the app still sends a
        // session id the server no longer accepts.
        api("seller/rest/rest_account/logout", co.tordator.lib.libraries.session.session.singleton(home).userdata("_sid"));
        openProfile();
        waitForToast("Please log in first");
    }

    @Test
    public void newCoverAndProfilePictureAreUploadedAndShown() throws Exception {
        Activity profile = openProfile();
        ImageView banner = profile.findViewById(R.id.img_profilepic);
        ImageView logo = profile.findViewById(R.id.profile_roundedimages);
        runUntil("the profile", () -> ((TextView) profile.findViewById(R.id.txt_engage)).length() > 0);
        // Each pair is the id name of an option in the edit dialog and the picture size sent back
        // for it.
        String[][] picks = {{"txt_cover_img", "6x3"}, {"txt_profile_img", "5x5"}};
        for (String[] pick : picks) {
            tap(profile, R.id.btn_edit);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The option id is looked up by name at run time, and clicking it must close the
            // dialog.
            assertTrue(dialog.findViewById(profile.getResources().getIdentifier(pick[0], "id", profile.getPackageName())).performClick());
            assertFalse(dialog.isShowing());
            // The option starts a picker for a result, and the test answers it with a PNG written
            // to the cache.
            Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
            String[] wh = pick[1].split("x");
            File file = cacheFile(pick[0] + ".png", png(Integer.parseInt(wh[0]), Integer.parseInt(wh[1])));
            shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            // The cover image is expected in the banner and the profile picture in the round logo.
            ImageView shown = pick[0].equals("txt_cover_img") ? banner : logo;
            runUntil("the new picture", () -> size(shown).equals(pick[1]));
            assertTrue(alerts().contains("Image: Uploaded successfully"));
        }
    }
}
