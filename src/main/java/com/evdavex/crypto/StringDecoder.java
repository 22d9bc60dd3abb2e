/*
 * Converts text with CodecUtil.stringToBytes using key 2, then decodes the bytes with the platform
 * default charset.
 */
package com.evdavex.crypto;

import com.evdavex.util.CodecUtil;

public class StringDecoder {
	public static String decode(String data) {
		return new String(CodecUtil.stringToBytes(data, 2));
	}
}
