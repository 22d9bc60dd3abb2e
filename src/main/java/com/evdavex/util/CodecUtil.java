/*
 * Public facade whose four methods each pass their data and integer key unchanged to the matching
 * Codec method and return its result.
 */
package com.evdavex.util;

/**
 * 编码工具
 * 
 */
public final class CodecUtil {
	
	/**
	 * 将字符串转换成byte数组
	 * 
	 */
	public static byte[] stringToBytes(String data, int key) {
		return Codec.stringToBytes(data, key);
	}
	
	/**
	 * 字节数组转换
	 * 
	 */
	public static byte[] bytesTransform(byte[] data, int key) {
		return Codec.bytesTransform(data, key);
	}
	
	/**
	 * 将byte数组转换成字符串
	 * 
	 */
	public static String bytesToString(byte[] data, int key) {
		return Codec.bytesToString(data, key);
	}

	/**
	 * 字节数组转换
	 * 
	 */
	public static byte[] bytesEncode(byte[] data, int key) {
		return Codec.bytesEncode(data, key);
	}

}
