package co.tordator.tvcandroid.dmd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.activities.upload_property_activity;
import co.tordator.tvcandroid.helpers.imui;

import com.welletor.dmd_lib.CallbackInterfaceShooter;
import com.welletor.dmd_lib.DMDShooter;

import java.util.HashMap;

/**
 * Captures a DMD panorama with the shooter engine. The stitched panorama becomes the upload
 * form's pano (marked DMD, with its fovx) and the upload form opens.
 */
public class ShooterActivity extends Activity implements CallbackInterfaceShooter {

    /**
     * Horizontal field of view the panorama is shot with; it travels in the file name as the
     * third "_" token.
     */
    private static final int DMD_FOVX = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DMDShooter(this, this).startShooting(getFilesDir().getAbsolutePath() + "/dmd", DMD_FOVX);
    }

    @Override
    public void preparingToShoot() {
    }

    @Override
    public void compassEvent(HashMap<String, Object> event) {
    }

    @Override
    public void deviceVerticalityChanged(int verticality) {
    }

    @Override
    public void canceledPreparingToShoot() {
        imui.singleton().showToast(this, "Shooting canceled");
        finish();
    }

    @Override
    public void takingPhoto() {
    }

    @Override
    public void photoTaken() {
    }

    @Override
    public void shotTakenPreviewReady(Bitmap previewImage) {
    }

    @Override
    public void shootingCompleted(boolean success) {
        if (!success) {
            imui.singleton().showToast(this, "Shooting failed");
            finish();
        }
    }

    @Override
    public void stitchingCompleted(HashMap<String, Object> status) {
        upload_property_activity.singleton().setCustomPanoFilePath(this, (String) status.get("path"), "1");
        upload_property_activity.singleton().setLogicalField(this, "dmd_pano_fovx", String.valueOf(status.get("fovx")));
        super_activity.singleton().selectListItem(this, "upload_property", "");
        finish();
    }

    @Override
    public void onFinishGeneratingEqui() {
    }
}
