/*
 * Pairs a float time value with a text content string.
 */
package com.jalnorio.wtylivekit.liveplayer.bean;

public class TCPlayKeyFrameDescInfo {

    public float time;
    public String content;

}
