/*
 * Callback receiving a scale factor and the focus point's x and y.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.photoview;

public interface OnScaleChangedListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
