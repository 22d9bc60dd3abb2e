package com.jalnorio.wtyvideoplayerkit.utils;

import android.net.TrafficStats;

/**
 * 网速：两次取本应用收到的总字节数，按间隔算出每秒多少 KB
 */
public class NetSpeed {
    private long lastTotalRxBytes;
    private long lastTimeStamp;

    public String getNetSpeed(int uid) {
        long nowTotalRxBytes = TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0 : TrafficStats.getUidRxBytes(uid);
        long nowTimeStamp = System.currentTimeMillis();
        long speed = lastTimeStamp == 0 || nowTimeStamp == lastTimeStamp ? 0
                : (nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp) / 1024;
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        return Math.max(speed, 0) + " KB/s";
    }
}
