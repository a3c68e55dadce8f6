// Stand-in for the DMD panorama shooter engine (not served by any registry). It drives a
// CallbackInterfaceShooter through one shoot and writes a plain placeholder panorama: a solid
// 2:1 JPEG, no camera, no stitching.
//
// API (used by co.tordator.tvcandroid.dmd.ShooterActivity):
//   public DMDShooter(Activity activity, CallbackInterfaceShooter callback)
//   public String startShooting(String folderPath, int fovx)
//     Writes folderPath/dmd_pano_<fovx>_<millis>.jpg (fovx is the third "_" token) and returns its
//     path, or null when the folder or file cannot be written. Callbacks run on the caller's
//     thread before it returns, in this order: preparingToShoot, deviceVerticalityChanged(the
//     activity's display rotation), then canceledPreparingToShoot (folder not writable: end) or
//     takingPhoto, photoTaken, shotTakenPreviewReady(bitmap), shootingCompleted(ok), and when ok
//     stitchingCompleted({"success": true, "path": path, "fovx": fovx}), onFinishGeneratingEqui.
//     compassEvent is never called (no compass here).
package com.welletor.dmd_lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class DMDShooter {

    private final Activity activity;
    private final CallbackInterfaceShooter callback;

    public DMDShooter(Activity activity, CallbackInterfaceShooter callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public String startShooting(String folderPath, int fovx) {
        File folder = new File(folderPath);
        callback.preparingToShoot();
        callback.deviceVerticalityChanged(activity.getWindowManager().getDefaultDisplay().getRotation());
        if (!folder.isDirectory() && !folder.mkdirs()) {
            callback.canceledPreparingToShoot();
            return null;
        }
        callback.takingPhoto();
        Bitmap pano = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888);
        pano.eraseColor(Color.GRAY);
        callback.photoTaken();
        callback.shotTakenPreviewReady(pano);
        File file = new File(folder, "dmd_pano_" + fovx + "_" + System.currentTimeMillis() + ".jpg");
        boolean ok;
        try (FileOutputStream out = new FileOutputStream(file)) {
            ok = pano.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ok = false;
        }
        callback.shootingCompleted(ok);
        if (!ok) {
            return null;
        }
        HashMap<String, Object> status = new HashMap<String, Object>();
        status.put("success", true);
        status.put("path", file.getAbsolutePath());
        status.put("fovx", fovx);
        callback.stitchingCompleted(status);
        callback.onFinishGeneratingEqui();
        return file.getAbsolutePath();
    }
}
