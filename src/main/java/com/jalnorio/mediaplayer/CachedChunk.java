/*
 * One cached byte block, tagged by a key and its starting byte position.
 */
package com.jalnorio.mediaplayer;

class CachedChunk {
    byte[] data;
    String key;
    long start;

    CachedChunk(byte[] data, String key, long start) {
        this.start = start;
        this.key = key;
        this.data = data;
    }
}
