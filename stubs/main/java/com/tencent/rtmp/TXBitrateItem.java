package com.tencent.rtmp;

/** Stand-in for the LiteAV SDK's bitrate entry (the SDK is not served); sorted by bitrate. */
public class TXBitrateItem implements Comparable<TXBitrateItem> {
    public int index;
    public int width;
    public int height;
    public int bitrate;

    @Override
    public int compareTo(TXBitrateItem o) {
        return bitrate - o.bitrate;
    }
}
