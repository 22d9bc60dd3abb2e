/*
 * Estimates throughput in bytes per second from a running byte total and timestamped samples, at
 * most one per second, kept for the last three seconds.
 */
package com.jalnorio.mediaplayer;

import java.util.LinkedList;

public class SpeedMeter {

    long totalBytes;
    long nowMillis;

    LinkedList<Sample> samples = new LinkedList<>();

    void trimExpired() {
        nowMillis = System.currentTimeMillis();
        while (samples.size() != 0 && samples.getFirst().timeMillis + 3000 < nowMillis) {
            samples.removeFirst();
        }
    }

    public synchronized void addBytes(int length) {
        totalBytes += length;
        nowMillis = System.currentTimeMillis();
        trimExpired();
        // A sample is added only when the newest is over 1000 ms old.
        if (samples.size() == 0 || samples.getLast().timeMillis + 1000 < nowMillis) {
            samples.offer(new Sample(totalBytes, nowMillis));
        }
    }

    public synchronized long getSpeed() {
        trimExpired();
        // Returns 0 with no samples, or when the oldest was taken this millisecond, avoiding
        // division by zero.
        if (samples.size() == 0 || samples.getFirst().timeMillis == nowMillis) {
            return 0;
        } else {
            // Oldest sample 2000 bytes, total now 7000, 2500 ms later: 5000 * 1000 / 2500 = 2000.
            return (totalBytes - samples.getFirst().bytes) * 1000 / (nowMillis - samples.getFirst().timeMillis);
        }
    }

    class Sample {
        long bytes;
        long timeMillis;
        Sample(long bytes, long timeMillis) {
            this.bytes = bytes;
            this.timeMillis = timeMillis;
        }
    }
}
