package com.welletor.dmd_lib;

/**
 * Receives panorama viewer events from dmd_lib.
 */
public interface CallbackInterfaceViewer {

    /**
     * Called when loading the panorama has finished.
     */
    void onFinishLoadingPanorama();

    /**
     * Single tap on screen is confirmed.
     */
    void onSingleTapConfirmed();

    /**
     * Called after generating the equi has finished.
     */
    void onFinishGeneratingEqui();
}
