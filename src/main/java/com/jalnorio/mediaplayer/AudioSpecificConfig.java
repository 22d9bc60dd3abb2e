/*
 * Parses a compact bit-packed audio configuration from a byte array and exposes the channel
 * layout, the frame length and the sample rate in Hz. Fields are read in a fixed order through
 * BitReader: object type, sample-rate index, channel configuration, an optional extension block
 * when the type is 5, and a one-bit frame-length flag. Each field starts at a default value, which
 * stays in place for any field that parsing never assigns.
 */
package com.jalnorio.mediaplayer;

import android.util.Log;

class AudioSpecificConfig extends BitReader {

    int audioObjectType = 5;
    int sampleRateIndex = 4;
    int channelConfig = 2;
    int extensionObjectType = 0;
    int extensionSampleRateIndex = 0;
    int frameLengthFlag = 0;

    AudioSpecificConfig(byte[] data) {
        super(data);
        parseSafely();
    }

    /**
     * Reads a 5-bit type, where 31 is an escape to a 6-bit value offset by 32. For example, bits
     * 11111 then 000011 give 3 + 32 = 35.
     */
    void readObjectType() {
        audioObjectType = readBits(5);
        if (audioObjectType == 31) {
            audioObjectType = readBits(6) + 32;
        }
    }

    @Override
    void parse() {
        readObjectType();
        sampleRateIndex = readBits(4);
        // Index 15 means the rate follows as a literal 24-bit value, so sampleRateIndex can hold a
        // rate in Hz rather than an index.
        if (sampleRateIndex == 15) {
            sampleRateIndex = readBits(24);
        }
        channelConfig = readBits(4);
        if (audioObjectType == 5) {
            // This records 5 as the extension type, and the second readObjectType call then
            // replaces audioObjectType with the type that follows.
            extensionObjectType = audioObjectType;
            extensionSampleRateIndex = readBits(4);
            if (extensionSampleRateIndex == 15) {
                extensionSampleRateIndex = readBits(24);
            }
            readObjectType();
        }
        frameLengthFlag = readBits(1);
    }

    int getChannelConfig() {
        return channelConfig;
    }

    int getFrameLength() {
        // Flag 0 gives 1024 samples per frame and flag 1 gives 960.
        return frameLengthFlag == 0 ? 1024 : 960;
    }

    int getSampleRate() {
        // Indexes 0 to 12 map to fixed rates, and 13 and 14 log an error and fall back to 22050.
        // Any larger value, such as a literal 24-bit rate stored by parse, is returned as it is
        // after logging.
        switch (sampleRateIndex) {
            case 0:
                return 96000;
            case 1:
                return 88200;
            case 2:
                return 64000;
            case 3:
                return 48000;
            case 4:
                return 44100;
            case 5:
                return 32000;
            case 6:
                return 24000;
            case 7:
                return 22050;
            case 8:
                return 16000;
            case 9:
                return 12000;
            case 10:
                return 11025;
            case 11:
                return 8000;
            case 12:
                return 7350;
            case 13:
            case 14:
                Log.e("JalnorioMediaPlayer", "unknown audio sample rate!");
                return 22050;
            default:
                Log.e("JalnorioMediaPlayer", "unknown audio sample rate!");
                return sampleRateIndex;
        }
    }

}
