/*
 * Implements the RC4 stream cipher on one lazily created shared instance. transform re-keys that
 * instance, which rebuilds the 256-byte permutation and resets both indices. It then XORs the
 * input with the keystream into a new array of the same length. Each call starts from a fresh key
 * schedule, so running transform twice with the same key restores the input.
 */
package com.evdavex.crypto;

import java.security.InvalidParameterException;

class Rc4Cipher {
	private static Rc4Cipher instance		= null;
	private	int				j				= 0;
	private	int				i				= 0;
	private	byte[]			sbox			= null;
	private byte[]			key				= null;

	private Rc4Cipher() {
	}

	private int crypt(byte[] input, int iOffset, int iLen, byte[] output, int oOffset) {

		if (iOffset + iLen > input.length)
			throw new InvalidParameterException("input buffer too short");

		if (oOffset + iLen > output.length)
			throw new InvalidParameterException("output buffer too short");

		int addr = 0;

		for (int k = 0; k < iLen; ++k) {
			i = (i + 1) & 0xFF;
			// Masking with 0xFF makes the signed byte behave as its unsigned value. With j = 10
			// and sbox[i] = (byte) 200, which reads as -56, the result is 210, the same as 10 +
			// 200 mod 256.
			j = (j + sbox[i]) & 0xFF;

			// Swap
			byte tmp = sbox[i];
			sbox[i] = sbox[j];
			sbox[j] = tmp;

			// Xor data with pseudo-random stream
			addr  = (sbox[i] + sbox[j]) & 0xFF;
			byte in = input[k + iOffset];
			output[k + oOffset] = (byte)(in ^ (sbox[addr]));
		}
		return iLen;
	}

	private static void ensureInstance(){
		if ( instance == null ) {
			instance = new Rc4Cipher();
		}
	}

	private void setKey(byte[] targetKey) {
		this.key = targetKey;
		initState(targetKey);
	}
	
	
	public static byte[] transform(byte[] input, byte[] key) {
		ensureInstance();
		// The output array matches the input length and both offsets are 0, so crypt's buffer
		// checks pass for every call made from here.
		byte[] out = new byte[input.length];
		instance.setKey(key);
		instance.crypt(input, 0, input.length, out, 0);
		return out;
	}
	
	private void initState(byte[] newKey) {

		this.key = newKey;
		i = 0;
		j = 0;
		if ( sbox == null )
			sbox = new byte[256];

		//
		// Start from the identity permutation.
		//
		for (int k = 0; k < 256; ++k)
			sbox[k] = (byte) k;
		
		int keyPos = 0;
		int k = 0;
		// Key bytes are reused cyclically. The key needs at least one byte, because newKey[0] is
		// read before the modulo is applied.
		for (int b = 0; b < 256; ++b) {
			// Mix in a byte from the key.
			k = (newKey[keyPos] & 0xFF) + (sbox[b] & 0xFF) + k;
			k &= 0xFF;

			// Switch the contents of the sbox around.
			byte bVal = sbox[b];
			sbox[b] = sbox[k];
			sbox[k] = bVal;
			
			++keyPos;
			keyPos %= newKey.length;

		}
	}

}
