/*
 * Flags clicks that arrive within 800 ms of the last accepted click; the shared static timestamp
 * moves only when a click is accepted.
 */
package com.zaldevo.imooc.logic.utils;

public class MultipleClicksUtil {
	
	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
