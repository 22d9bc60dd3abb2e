/*
 * Single-method callback that is passed a RectF on a matrix change.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}
