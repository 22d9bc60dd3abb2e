/*
 * Holds a lookup outcome: chunk bytes, the offset into them, and an end position.
 */
package com.jalnorio.mediaplayer;

class CacheResult {
    byte[] data;
    int offset;
    long end;

    CacheResult(byte[] data, int offset, long end) {
        this.data = data;
        this.offset = offset;
        this.end = end;
    }
}
