package com.evdavex.core.util;

import com.evdavex.util.IoUtils;

import java.io.Closeable;

/**
 * 文件工具
 */
public final class FileUtils {
    /** 应用内置资源 (assets) 的路径前缀 */
    private static final String ASSET_URL = "file:///android_asset/";
    private static final String ASSET_PATH = "/android_asset/";

    private FileUtils() {
    }

    public static void closeQuietly(Closeable target) {
        IoUtils.closeQuietly(target);
    }

    /**
     * 是否为 assets 中的文件，如 file:///android_asset/widget/a.mp3
     */
    public static boolean isAssetPath(String path) {
        return path != null && (path.startsWith(ASSET_URL) || path.startsWith(ASSET_PATH));
    }

    /**
     * 转换为 AssetManager 可打开的相对路径，如 widget/a.mp3
     */
    public static String toAssetPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith(ASSET_URL)) {
            return path.substring(ASSET_URL.length());
        }
        if (path.startsWith(ASSET_PATH)) {
            return path.substring(ASSET_PATH.length());
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }
}
