/*
 * Base tag: an 11-byte header with type, 24-bit payload size and timestamp, and data holding
 * header, payload and 4-byte trailer.
 */
package com.jalnorio.flv;

public class FlvTag {
    byte[] header;
    public byte[] data;
    public long offset;
    public long timestampBase;

    public int getType() {
        return header[0];
    }

    public int getDataSize() {
        int size = ((header[1] & 0xFF) << 16) | ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
        return size;
    }

    public long getTimestamp() {
        // Byte 7 supplies the top 8 bits above bytes 4 to 6, then timestampBase is added.
        return (((header[4] & 0xFFL) << 16) | ((header[5] & 0xFFL) << 8) | (header[6] & 0xFFL) | ((header[7] & 0xFFL) << 24)) + timestampBase;
    }

    public boolean isCorrupted() {
        // A 100-byte payload gives 115 bytes, so the trailer must read 111.
        long size = ((data[data.length - 4] & 0xFF) << 24) + ((data[data.length - 3] & 0xFF) << 16) + ((data[data.length - 2] & 0xFF) << 8) + (data[data.length - 1] & 0xFF) + 4L;
        return size != data.length;
    }

    public boolean isSequenceHeader() {
        return false;
    }
}
