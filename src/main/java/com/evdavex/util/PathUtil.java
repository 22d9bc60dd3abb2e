package com.evdavex.util;

import com.evdavex.core.util.FileUtils;

/**
 * 路径工具：应用数据资源（打包在 assets 中）的路径
 */
public final class PathUtil {

    private PathUtil() {
    }

    /**
     * 是否为数据资源路径，如 file:///android_asset/widget/a.png 或 /android_asset/widget/a.png
     */
    public static boolean isDataUri(String path) {
        return FileUtils.isAssetPath(path);
    }

    /**
     * 转换为 assets 中的相对路径，如 widget/a.png
     */
    public static String normalizePath(String path) {
        return FileUtils.toAssetPath(path);
    }
}
