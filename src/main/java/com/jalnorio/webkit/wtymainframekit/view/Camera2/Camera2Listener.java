/*
 * Callback contract for a Camera2 helper: opening with preview size, orientation and mirroring,
 * per-frame Y, U and V planes with a stride, closing, and errors.
 */
package com.jalnorio.webkit.wtymainframekit.view.Camera2;

import android.hardware.camera2.CameraDevice;
import android.util.Size;

public interface Camera2Listener {

    void onCameraOpened(CameraDevice camera, String cameraId, final Size previewSize, final int displayOrientation, boolean isMirror);

    /**
     * Delivers a preview frame as separate Y, U and V planes.
     */
    void onPreview(byte[] y, byte[] u, byte[] v, Size previewSize, int stride);

    void onCameraClosed();

    void onCameraError(Exception e);


}
