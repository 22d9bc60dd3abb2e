/*
 * Callback receiving the ImageView and the x and y of a tap.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
