package com.uzmap.pkg.uzcore.external;

/**
 * Stand-in for the web-app engine's plain callback.
 */
public interface Callback {
    void call();
}
