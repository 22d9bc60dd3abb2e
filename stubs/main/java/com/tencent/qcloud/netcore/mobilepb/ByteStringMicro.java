package com.tencent.qcloud.netcore.mobilepb;

import java.nio.charset.Charset;

/**
 * Stand-in for the IM SDK's protobuf-micro byte string (the SDK's network core is not served): an
 * immutable copy of some bytes.
 */
public final class ByteStringMicro {
    private final byte[] bytes;

    private ByteStringMicro(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteStringMicro copyFrom(byte[] bytes) {
        return new ByteStringMicro(bytes.clone());
    }

    public static ByteStringMicro copyFromUtf8(String text) {
        return new ByteStringMicro(text.getBytes(Charset.forName("UTF-8")));
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }
}
