/*
 * Reads an audio tag's payload: byte 11 holds the format in its high nibble, byte 12 the packet
 * type, and sound data follows.
 */
package com.jalnorio.flv;

import java.nio.ByteBuffer;

public class FlvAudioTag extends FlvTag {
    public int getSoundFormat() {
        return (data[11] >> 4) & 0xf;
    }

    public boolean isAacSequenceHeader() {
        return data[12] == 0;
    }

    public int writeAudioData(ByteBuffer output) {
        // Skips the two leading payload bytes; output needs that much room or ByteBuffer.put
        // throws.
        output.put(data, 13, getDataSize() - 2);
        return getDataSize() - 2;
    }

    @Override
    public boolean isCorrupted() {
        if (getDataSize() < 2) return true;
        return super.isCorrupted();
    }

    @Override
    public boolean isSequenceHeader() {
        return isAacSequenceHeader();
    }
}
