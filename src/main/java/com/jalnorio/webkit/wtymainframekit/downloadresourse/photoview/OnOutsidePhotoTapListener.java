/*
 * Single-method callback receiving the ImageView for a tap outside the photo.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView imageView);
}
