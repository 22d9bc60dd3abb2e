package com.tencent.imsdk.net;

/**
 * Stand-in for the IM SDK's network channel (the SDK's network core is not served; it sends
 * packets to the IM service): sends nothing and answers nothing.
 */
public class NetworkHelper {
    /** The listener of a message's answer (no answer comes here). */
    public interface Callback {
    }

    public static void sendSSOMsg(String identifier, String cmd, byte[] body, Callback callback) {
    }
}
