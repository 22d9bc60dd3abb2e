/*
 * Wraps Android's Log behind a global print switch and a shared static LEVEL threshold. Each
 * output method writes only when print is true and LEVEL is at least its own cutoff (v 2, d 3, i
 * 4, w 5, e 6), so a higher LEVEL lets more through. Messages pass through createNewLogMessage,
 * which returns them unchanged.
 */
package com.zaldevo.base.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志输出工具类
 *
 */
public class MCLog {
	private static List<String> list = new ArrayList<String>();
	static {
		list.add("MCHttpClient");
	}

	// 日志级别
	private static int LEVEL = 6;

	private static boolean print = true;

	public static void d(String prefix, String message) {
		if (print) {
			if (LEVEL >= 3) {
				Log.d(prefix, createNewLogMessage(message));
			}
		}
	}

	public static void e(String prefix, String message) {
		if (print) {
			if (LEVEL >= 6) {
				Log.e(prefix, createNewLogMessage(message));
			}
		}
	}

	private static String getFunctionName() {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();

		if (sts == null) {
			return null;
		}

		// Skips native frames and frames of Thread itself, then formats the first remaining frame
		// as thread name, thread id, file name and line.
		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}

			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}

			return "[" + Thread.currentThread().getName() + "("
					+ Thread.currentThread().getId() + "): " + st.getFileName()
					+ ":" + st.getLineNumber() + "]";
		}

		return null;
	}

	public static void i(String prefix, String message) {
		if (print) {
			if (LEVEL >= 4) {
				Log.i(prefix, createNewLogMessage(message));
			}
		}
	}

	private static String createNewLogMessage(String message) {
		return message;
	}

	/**
	 * With the default 6 every method prints; setting 4 keeps v, d and i but silences w and e.
	 */
	public static void setMCLogLevel(int level) {
		LEVEL = level;
	}

	public static void v(String prefix, String message) {
		if (print) {
			if (LEVEL >= 2) {
				Log.v(prefix, createNewLogMessage(message));
			}
		}
	}

	public static void w(String prefix, String message) {
		if (print) {
			if (LEVEL >= 5) {
				Log.w(prefix, createNewLogMessage(message));
			}
		}
	}

}
