/*
 * Global static flags with their initial values, shared across the audio player package.
 */
package com.jalnorio.wtyvideoplayerkit.audioplayer;

public class Const {
    public static boolean isAli = false;
    public static boolean isDestory = false;
    public static boolean isForground = true;
    public static boolean isBackGroundPlay = true;
}
