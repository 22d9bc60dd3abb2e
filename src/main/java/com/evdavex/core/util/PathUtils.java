package com.evdavex.core.util;

import android.net.Uri;

/**
 * 路径工具
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * 将 file:// 地址转换为本地文件路径（解码 %XX），assets 地址及普通路径保持不变
     */
    public static String toLocalPath(String path) {
        if (StringUtils2.isEmpty(path) || FileUtils.isAssetPath(path)) {
            return path;
        }
        Uri uri = Uri.parse(path);
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return uri.getPath();
        }
        return path;
    }
}
