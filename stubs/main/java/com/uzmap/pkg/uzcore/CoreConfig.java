package com.uzmap.pkg.uzcore;

/**
 * Stand-in for the web-app engine's core settings: whether images are scaled to fit the width
 * (then cropped in height) instead of the centre crop. This stand-in keeps the engine's default:
 * off.
 */
public class CoreConfig {

    public static boolean useFitWidthScaling() {
        return false;
    }
}
