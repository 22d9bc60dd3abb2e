/*
 * Interprets a video payload: byte 11 holds frame type and codec id, byte 12 the AVC packet type,
 * bytes 13 to 15 a composition offset, and AVC data starts at 16. writeNalUnitsSized turns
 * length-prefixed units (type 1) or the SPS and PPS lists of a configuration record (type 0) into
 * start-code-prefixed units in a ByteBuffer. Mismatched codec or packet type is only logged;
 * getters still return raw bytes.
 */
package com.jalnorio.flv;

import android.util.Log;

import java.nio.ByteBuffer;

public class FlvVideoTag extends FlvTag {
    public static byte[] START_CODE = new byte[]{0x00, 0x00, 0x00, 0x01};

    public int getFrameType() {
        // 0x17 gives frame type 1 and codec 7; the mask drops bits from sign extension.
        return (data[11] >> 4) & 0xf;
    }

    public int getCodecId() {
        return (data[11]) & 0xf;
    }

    public int getAvcPacketType2() {
        if (getCodecId() != 7) {
            Log.d("FLVParse", "getAvcPacketType() not permitted unless codecID is CODEC_ID_AVC");
        }

        return data[12];
    }

    public int getCompositionTimeOffset() {
        if (getCodecId() != 7 || getAvcPacketType2() != 1) {
            Log.d("FLVParse",
                    "getAvcCompositionTimeOffset() not permitted unless codecID is CODEC_ID_AVC and avcPacketType is AVC NALU");
        }
        // Sign-extended from bit 23, so bytes FF FF FE give -2.
        int offset = ((data[13] & 0xFF) << 16) | ((data[14] & 0xFF) << 8) | (data[15] & 0xFF);
        if ((offset & 0x00800000) != 0) {
            offset = offset | 0xFF000000;
        }
        return offset;
    }

    public int getNaluLengthSize() {
        if (getCodecId() != 7 || getAvcPacketType2() != 0) {
            Log.d("FLVParse",
                    "getNALULengthSize() not permitted unless codecID is CODEC_ID_AVC and avcPacketType is AVC HEADER");
        }
        // Low two bits of record byte 20 plus one: 0xFF gives 4.
        int nalu_length = (data[20] & 3) + 1;
        return nalu_length;
    }

    public byte[] getSps() {
        if (data.length < 16 + 1) return null;
        // Returns the first SPS only: length at bytes 22 and 23, bytes from 24, so length 0x001A
        // copies data[24..49].
        int SPSType = data[16 + 5] & 0x1f;
        int SPSLength = ((data[16 + 6] & 0xFF) << 8) | (data[16 + 7] & 0xFF);
        if (16 + 8 + SPSLength > data.length) return null;
        byte[] SPS = new byte[SPSLength];
        System.arraycopy(data, 16 + 8, SPS, 0, SPSLength);
        return SPS;
    }

    public int writeNalUnits(ByteBuffer output) {
        // Always 4-byte length fields, whatever getNaluLengthSize reports.
        return writeNalUnitsSized(output, 4);
    }

    public int writeNalUnitsSized(ByteBuffer output, int nalUnitLengthFieldLength) {
        if (getCodecId() == 7 && getAvcPacketType2() == 1) {
            int pos = 16;
            int naluCount = 0;
            // Each unit is a big-endian length and its bytes, so 00 00 00 05 plus five bytes
            // writes 9; the loop stops at the first unit that overruns data or output.
            while (pos + nalUnitLengthFieldLength < data.length) {
                int nalSize = 0;
                for (int i = 0; i < nalUnitLengthFieldLength; i++) {
                    nalSize += (data[pos + i] & 0xFF) << ((nalUnitLengthFieldLength - i - 1) * 8);
                }
                pos += nalUnitLengthFieldLength;
                if (pos + nalSize <= data.length && output.remaining() >= START_CODE.length + nalSize) {
                    output.put(START_CODE);
                    output.put(data, pos, nalSize);
                    pos += nalSize;
                    // This counts bytes written, start codes included.
                    naluCount += nalSize + START_CODE.length;
                } else {
                    break;
                }
            }
            // A fully read payload ends right before the 4-byte trailer; any other stop is only
            // logged.
            if (pos != this.data.length - 4) {
                Log.d("FLVParse", "parse error");
            }
            return naluCount;
        } else if (getCodecId() == 7 && getAvcPacketType2() == 0) {
            int pos = 16 + 5;
            int naluCount = 0;
            if (pos + 1 <= data.length) {
                // Units whose length overruns data are skipped but still counted down;
                // output.remaining is not checked here, so a full buffer makes put throw.
                int count = data[pos] & 0x1f;
                pos += 1;
                while (count != 0) {
                    if (pos + 2 <= data.length) {
                        int length = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
                        pos += 2;
                        if (pos + length <= data.length) {
                            output.put(START_CODE);
                            output.put(data, pos, length);
                            pos += length;
                            naluCount += length + START_CODE.length;
                        }
                    }
                    count--;
                }
                // The PPS count uses the whole byte.
                count = data[pos];
                pos++;
                while (count != 0) {
                    if (pos + 2 <= data.length) {
                        int length = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
                        pos += 2;
                        if (pos + length <= data.length) {
                            output.put(START_CODE);
                            output.put(data, pos, length);
                            pos += length;
                            naluCount += length + START_CODE.length;
                        }
                    }
                    count--;
                }
            }
            if (pos != this.data.length - 4) {
                Log.d("FLVParse", "parse error");
            }
            return naluCount;
        } else {
            Log.d("FLVParse", "UNSUPPORT!");
        }

        return 0;
    }

    @Override
    public boolean isCorrupted() {
        if (getCodecId() == 7) {
            // Short AVC packets skip the trailer check: NALU packets under 5 bytes, headers under
            // 10.
            if (getAvcPacketType2() == 1 && getDataSize() < 5) return false;
            if (getAvcPacketType2() == 0 && getDataSize() < 10) return false;
        }
        return super.isCorrupted();
    }

    public boolean isKeyFrame() {
        // Looks at byte 20 only, not getFrameType.
        if (data.length < 21) return false;
        return data[20] == 1;
    }

    @Override
    public boolean isSequenceHeader() {
        return getCodecId() == 7 && getAvcPacketType2() == 0;
    }
}
