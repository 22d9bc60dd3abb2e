/*
 * Shared defaults as interface constants: text size 16, opaque black text colour, a Y delta from 0
 * to 45, alpha from 1 to 0, and a duration of 800.
 */
package com.jalnorio.webkit.baselib.widget.goodView;

public interface IGoodView {
    public final static String TEXT = "";
    public final static int TEXT_SIZE = 16;
    public final static int TEXT_COLOR = 0xFF000000;
    public final static int TO_Y_DELTA = 45;
    public final static int DISTANCE = 45;
    public final static int FROM_Y_DELTA = 0;
    public final static float TO_ALPHA = 0.0f;
    public final static float FROM_ALPHA = 1.0f;
    public final static int DURATION = 800;
}
