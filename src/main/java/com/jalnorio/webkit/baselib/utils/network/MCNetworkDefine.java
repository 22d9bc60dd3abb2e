package com.jalnorio.webkit.baselib.utils.network;

/**
 * 网络状态定义
 */
public class MCNetworkDefine {
    public enum MCNetworkStatus {
        MC_NETWORK_STATUS_NONE,  // 无网络
        MC_NETWORK_STATUS_WIFI,  // WIFI
        MC_NETWORK_STATUS_WWAN   // 移动网络
    }
}
