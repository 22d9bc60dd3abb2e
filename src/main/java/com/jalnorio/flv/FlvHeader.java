/*
 * Wraps the FLV file header: bytes 5 to 8 give its big-endian length and byte 4 carries the audio
 * and video flags.
 */
package com.jalnorio.flv;

public class FlvHeader {
  byte[] headerBytes;
  public byte[] bytes;

  public boolean isInvalid() {
    // This bound also caps the buffer FlvReader allocates from the length.
    if (getDataSize() < 9 || getDataSize() > 1024) {
      return true;
    }
    if (headerBytes[0] != 'F' || headerBytes[1] != 'L' || headerBytes[2] != 'V') {
      return true;
    }
    return false;
  }

  public int getDataSize() {
    int size = ((headerBytes[5] & 0xFF) << 24) + ((headerBytes[6] & 0xFF) << 16) + ((headerBytes[7] & 0xFF) << 8) + (headerBytes[8] & 0xFF);
    return size;
  }

  public boolean hasAudio() {
    return (headerBytes[4] & 0x04) != 0;
  }

  public boolean hasVideo() {
    return (headerBytes[4] & 0x01) != 0;
  }
}
