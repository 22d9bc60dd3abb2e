package com.uzmap.pkg.uzcore.uzmodule.param;

import java.util.List;

/**
 * Stand-in for the web-app engine's parameters of a frame group: its frames, how many pages
 * beside the shown one are loaded ahead (0: each page loads when it is first shown) and the
 * index of the page shown first.
 */
public class FrameGroupParam {
    public List<FrameParam> frames;
    public int preload;
    public int index;

    public FrameGroupParam(List<FrameParam> frames, int preload, int index) {
        this.frames = frames;
        this.preload = preload;
        this.index = index;
    }
}
