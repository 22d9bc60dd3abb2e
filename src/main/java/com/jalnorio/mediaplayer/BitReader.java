/*
 * Reads MSB-first bit fields from a byte array; parseSafely runs the subclass's parse and logs any
 * exception instead of letting it propagate.
 */
package com.jalnorio.mediaplayer;

import android.util.Log;

abstract class BitReader {

	byte[] data;
	int bitPos;

	BitReader(byte[] data) {
		this.data = data;
		this.bitPos = 0;
	}

	int readBit() {
		int pos = bitPos++;
		// Bit positions count from the top of each byte: pos 10 reads byte 1 with mask 0x20.
		return ((data[pos >> 3] & (1 << (7 - (pos & 7)))) == 0) ? 0 : 1;
	}

	int readBits(int bits) {
		int result = 0;
		for (int i = 0; i < bits; i++) {
			result = result * 2 + readBit();
		}
		return result;
	}

	void parseSafely() {
		try {
			parse();
		} catch (Exception e) {
			Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
		}
	}

	abstract void parse();

}
