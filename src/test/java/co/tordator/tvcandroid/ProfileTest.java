package co.tordator.tvcandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import co.tordator.tvcandroid.activities.home_activity;
import co.tordator.tvcandroid.activities.profile_activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J21 profile with its tours and wishlist grids, J22 new cover and profile picture. */
public class ProfileTest extends LoggedInTestBase {

    static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A property of the account with a picture, as its owner uploads it from another device. */
    static String property(String sid, String name, byte[] png) throws Exception {
        String id = new JSONObject(api("seller/rest/rest_products/uploadPropertyItem", sid, "product_name", name,
                "product_short_description", "d", "product_discounted_price", "100"))
                .getJSONObject("response").getJSONObject("data").getString("product_id");
        HttpURLConnection http = (HttpURLConnection) new URL(backendServer.baseUrl()
                + "seller/rest/rest_products/uploadProductImage?_sid=" + sid).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        String part = "--b\r\nContent-Disposition: form-data; name=";
        try (OutputStream os = http.getOutputStream()) {
            os.write((part + "\"product_id\"\r\n\r\n" + id + "\r\n" + part + "\"folder\"\r\n\r\nimg\r\n"
                    + part + "\"f\"; filename=\"p.png\"\r\n\r\n").getBytes());
            os.write(png);
            os.write("\r\n--b--\r\n".getBytes());
        }
        assertTrue(new String(http.getInputStream().readAllBytes()).contains("success"));
        return id;
    }

    static String size(ImageView view) {
        Drawable d = view.getDrawable();
        return d == null ? "" : d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight();
    }

    static String cell(GridView grid) {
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
        String mine = sid(email);
        api("seller/rest/rest_account/setSellerPlan", mine, "seller_plan_id", "3");
        api("seller/rest/rest_account/editAccount", mine, "s_firstname", "Ann", "s_short_description", "Sunny homes");
        String villa = property(mine, "Villa", png(7, 5));
        signup("bob" + email, "Bob");
        String bob = sid("bob" + email);
        String loft = property(bob, "Loft", png(9, 4));
        api("rest/rest_products/saveUpdProductLike", mine, "product_id", loft);
        api("rest/rest_products/saveUpdProductLike", bob, "product_id", villa);

        Activity profile = openProfile();
        GridView grid = profile.findViewById(R.id.gridview);
        runUntil("the tours grid", () -> cell(grid).equals("7x5"));
        assertEquals("Ann", ((TextView) profile.findViewById(R.id.txt_uname)).getText().toString());
        assertEquals("1 User Engagement", ((TextView) profile.findViewById(R.id.txt_engage)).getText().toString());
        assertEquals("Owner", ((TextView) profile.findViewById(R.id.txt_type)).getText().toString());
        assertEquals("Sunny homes", ((TextView) profile.findViewById(R.id.txt_desc)).getText().toString());
        assertEquals(1, grid.getCount());

        tap(profile, R.id.btn_wishlist);
        runUntil("the wishlist grid", () -> cell(grid).equals("9x4"));
        assertEquals(1, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        home_activity single = (home_activity) next();
        assertTrue(single.is_not_home_object);
        runUntil("the property", () -> texts(single).contains("Loft"));
        assertFalse(texts(single).contains("Villa"));
        assertTrue(shadowOf(single).clickMenuItem(android.R.id.home));
        assertTrue(next() instanceof profile_activity);
    }

    @Test
    public void profileOfASessionTheBackendDroppedShowsItsMessage() throws Exception {
        api("seller/rest/rest_account/logout", co.tordator.lib.libraries.session.session.singleton(home).userdata("_sid"));
        openProfile();
        runUntil("the backend's message", () -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newCoverAndProfilePictureAreUploadedAndShown() throws Exception {
        Activity profile = openProfile();
        ImageView banner = profile.findViewById(R.id.img_profilepic);
        ImageView logo = profile.findViewById(R.id.profile_roundedimages);
        runUntil("the profile", () -> ((TextView) profile.findViewById(R.id.txt_engage)).length() > 0);
        String[][] picks = {{"txt_cover_img", "6x3"}, {"txt_profile_img", "5x5"}};
        for (String[] pick : picks) {
            tap(profile, R.id.btn_edit);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.findViewById(profile.getResources().getIdentifier(pick[0], "id", profile.getPackageName())).performClick());
            assertFalse(dialog.isShowing());
            Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
            File file = File.createTempFile("pick", ".png");
            String[] wh = pick[1].split("x");
            Files.write(file.toPath(), png(Integer.parseInt(wh[0]), Integer.parseInt(wh[1])));
            shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            ImageView shown = pick[0].equals("txt_cover_img") ? banner : logo;
            runUntil("the new picture", () -> size(shown).equals(pick[1]));
            assertTrue(alerts().contains("Image: Uploaded successfully"));
        }
    }
}
