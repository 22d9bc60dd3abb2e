package com.tencent.imsdk.core;

import java.util.Random;

/**
 * Stand-in for the IM SDK's helpers (the SDK's core is not served): random numbers, the time (the
 * device's, as no server is reached) and hex strings.
 */
public class IMFunc {
    private static final Random RANDOM = new Random();

    /** An unsigned random 32-bit number. */
    public static long random32() {
        return RANDOM.nextInt() & 0xFFFFFFFFL;
    }

    /** The time in seconds. */
    public static long getServerTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static String byte2hexInternal(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
