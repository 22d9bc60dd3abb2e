package com.jalnorio.wtylivekit.liveplayer;

/**
 * 播放器的全局设置
 */
public class SuperPlayerGlobalConfig {
    public boolean enableFloatWindow = true;
    public TXRect floatViewRect = new TXRect();
    public int maxCacheItem;
    public boolean enableHWAcceleration = true;
    public int renderMode = 1;

    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }

    /** 悬浮窗的位置和大小 */
    public static final class TXRect {
        public int x;
        public int y;
        public int width;
        public int height;
    }
}
