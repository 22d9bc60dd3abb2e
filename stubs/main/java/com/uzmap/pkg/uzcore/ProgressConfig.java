package com.uzmap.pkg.uzcore;

/**
 * Stand-in for the web-app engine's page progress settings: the engine's own bar (colour, height
 * in dp) or a custom one (the page shows its own; the frame is then set active).
 */
public class ProgressConfig {
    public int color;
    public int height;
    private final boolean custom;

    public ProgressConfig(boolean custom, int color, int height) {
        this.custom = custom;
        this.color = color;
        this.height = height;
    }

    public boolean isCustom() {
        return custom;
    }
}
