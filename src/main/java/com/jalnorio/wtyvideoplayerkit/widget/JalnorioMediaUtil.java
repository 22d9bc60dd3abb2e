/*
 * Formats a millisecond time as mm:ss, or h:mm:ss from one hour up, reusing one static
 * StringBuilder and Formatter and clearing the builder on each call.
 */
package com.jalnorio.wtyvideoplayerkit.widget;

import java.util.Formatter;
import java.util.Locale;

public class JalnorioMediaUtil {

    public static StringBuilder mFormatBuilder = new StringBuilder();
    public static Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    public static String stringForTime(long timeMs) {
        // The cast applies before the division. Example: 3725000 ms is 3725 s, which gives
        // "1:02:05"; 65000 ms gives "01:05".
        int totalSeconds = (int)timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Clearing the shared builder keeps earlier results out of this call's string.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

}
