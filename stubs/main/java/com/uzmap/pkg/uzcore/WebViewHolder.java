package com.uzmap.pkg.uzcore;

/**
 * Stand-in for the web-app engine's holder of a page's web view: whether the view was released.
 */
public interface WebViewHolder {
    boolean isReleased();
}
