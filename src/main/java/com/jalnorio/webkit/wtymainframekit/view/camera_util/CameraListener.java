/*
 * Callbacks from an android.hardware.Camera helper: opening, NV21 preview frames, closing, errors,
 * and changes of camera id or display orientation.
 */
package com.jalnorio.webkit.wtymainframekit.view.camera_util;

import android.hardware.Camera;

public interface CameraListener {

    void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror);

    /**
     * Delivers a preview frame in NV21 format.
     */
    void onPreview(byte[] nv21, Camera camera);

    void onCameraClosed();

    void onCameraError(Exception e);

    void onCameraConfigurationChanged(int cameraID, int displayOrientation);
}
