/*
 * Callback receiving the horizontal and vertical drag deltas dx and dy.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.photoview;

public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
