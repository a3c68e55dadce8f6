package com.welletor.dmd_lib;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Receives shooting progress from dmd_lib. The keys in the event and status maps are defined by
 * the library.
 */
public interface CallbackInterfaceShooter {

    /**
     * Called when shooter is about to start shooting.
     */
    void preparingToShoot();

    /**
     * Called on compass events.
     * @param event compass event data
     */
    void compassEvent(HashMap<String,Object> event);

    /**
     * Called when the device's verticality changes.
     * @param verticality current verticality position
     */
    void deviceVerticalityChanged(int verticality);

    /**
     * Called when preparing to shoot has been canceled.
     */
    void canceledPreparingToShoot();

    /**
     * Called when shooter is about to take a shot.
     */
    void takingPhoto();

    /**
     * Called when shooter has taken a photo.
     */
    void photoTaken();

    /**
     * Called when a preview of the taken shot is ready.
     * @param previewImage preview of the shot
     */
    void shotTakenPreviewReady(Bitmap previewImage);

    /**
     * Called when shooting has completed.
     * @param success whether shooting completed successfully
     */
    void shootingCompleted(boolean success);

    /**
     * Called when stitching has completed.
     */
    void stitchingCompleted(HashMap<String,Object> status);

    /**
     * Called after generating the equi has finished.
     */
    void onFinishGeneratingEqui();
}
