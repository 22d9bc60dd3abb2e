/*
 * Installs itself as the process-wide default uncaught exception handler and, on a crash, builds a
 * text report. The report holds the package name and versions, SDK level, stored user info, course
 * name, phone line number, every readable Build field and the full stack trace. The report is
 * written to a timestamped .txt file in the app's files directory. It is also sent through
 * MCSettingService when Const.COLLECTION_CRASH_COMPANY is set, and mailed from a background thread
 * via SendMailUtil. init must run first so that mContext is set and the previous handler is saved.
 * After handling, the process waits two seconds and kills itself.
 */
package com.zaldevo.imooc.ui.mymooc;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import android.telephony.TelephonyManager;
import android.util.Log;

import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCCrashInfo;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCSettingService;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.SendMailUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler INSTANCE;

	private static final String CRASH_REPORTER_EXTENSION = ".txt";

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	public static final String TAG = "CrashHandler";

	/**
	 * Set to true as soon as any uncaught exception arrives and never reset in this class.
	 */
	public static boolean EXIT = false;

	/**
	 * Filled by collectCrashDeviceInfo during handleException, so these stay null until a crash
	 * occurs and stay null if the package lookup fails.
	 */
	private String NAME;
	private String VERSION_NAME;
	private String VERSION_CODE;

	/**
	 * Appended to every report; it starts empty and setCouseName ignores null, so it is never
	 * null.
	 */
	private String courseName = "";

	private CrashHandler() {

	}

	public static CrashHandler getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CrashHandler();
		}
		return INSTANCE;
	}

	/**
	 * The context is later used for the files directory, package info and system services, so a
	 * crash before init would fail inside handleException.
	 */
	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void setCouseName(String couseName) {
		if (couseName != null) {
			this.courseName = couseName;
		}
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		EXIT = true;
		Log.e("tag", "异常信息" + ex.toString());
		Log.e("tag", "set exit true");
		// handleException returns true on every path, so the sleep branch always runs; the pause
		// lets the mail thread started there run before the process is killed.
		if (!handleException(ex) && mDefaultHandler != null) {
			Log.e("tag", "default crash");
		} else {
			Log.e("tag", "start crash sleep");
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.e("tag", "Error : " + e.toString());
			}
			Log.e("tag", "finish crash sleep");
		}
		Log.e("tag", "set exit, kill myself");
		// The process ends here, so mDefaultHandler is never called and the platform's own crash
		// handling does not run.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);

		ActivityManager tActivityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);

		tActivityManager.killBackgroundProcesses("cn.com.zaldevo.mooc");

	}

	/**
	 * Returns true for null input, on success and after any caught exception. An exception in an
	 * early step, such as a failed package lookup, skips every later step, including the file
	 * write and the mail.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return true;
		}
		final Throwable th = ex;
		try{
		final MCCrashInfo info = new MCCrashInfo();
		// 获取设备参数信息
		collectCrashDeviceInfo(mContext);
		// 获取错误堆栈信息
		String crashFileName = saveCrashInfoToFile(th);

		final StringBuffer sb = new StringBuffer();
		// Report header order: package name, SDK int, version name, version code, stored user
		// info, course name, one per line.
		sb.append(NAME + "\n" + Build.VERSION.SDK_INT + "\n" + VERSION_NAME
				+ "\n" + VERSION_CODE + "\n"
				+ MCSaveData.getUserInfo(Contants.UID, mContext).toString()
				+ "\n" + courseName + "\n");

		// getLine1Number can throw, for example without phone permission; catching it keeps the
		// rest of the report.
		try {
			TelephonyManager phoneMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			sb.append("phone: " + phoneMgr.getLine1Number() + "\n");
		} catch (Exception e) {
			Log.e("tag", "get phone number error " + e.toString());
		}

		String model = "";

		// Every declared Build field is read with get(null). A null value or an instance field
		// throws and is caught per field, so the loop continues. "model" is kept for the title and
		// "device" becomes the phone type.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				String name = field.getName().toLowerCase(Locale.US);
				if ("model".equals(name)) {
					model = field.get(null).toString();
				}
				if ("device".equals(name)) {
					info.setPhoneType(field.get(null).toString());
				}
				sb.append(name + ":\t" + field.get(null).toString());
				sb.append("\n");
			} catch (Exception e) {
				Log.e("tag", e.toString());
			}
		}

		// Remarks are captured before the stack trace is appended, so they hold device data only,
		// while the file and mail text end with the trace.
		info.setRemarks(sb.toString());

		sb.append(crashFileName);
		info.setCrashInfo(crashFileName);
		info.setPackageName(NAME);
		info.setVersion(VERSION_NAME);
		info.setExceptionType(th.toString());

		// With SDK 28, version "2.1" and model "X", the title ends "[28 | 2.1 | X] " followed by
		// the exception message.
		final String title = "【重要】 - MOOC崩溃记录["
				+ Build.VERSION.SDK_INT
				+ " | "
				+ VERSION_NAME
				+ " | "
				+ model
				+ "] "
				+ (th != null ? (ex.getMessage()) : "");

		File folder = mContext.getFilesDir();
		if (folder != null && folder.isDirectory()) {
			// The name is "crash" plus the current millis plus ".txt", which matches the filter in
			// getCrashReportFiles; write errors are ignored.
			File file = new File(folder, "crash" + System.currentTimeMillis()
					+ CRASH_REPORTER_EXTENSION);
			try {
				FileWriter writer = new FileWriter(file);
				writer.write(sb.toString());
				writer.flush();
				writer.close();
			} catch (Exception e) {
			}
		}

		if (Const.COLLECTION_CRASH_COMPANY) {
			MCSettingService settingService = new MCSettingService();
			// The callback body is empty, so the upload result is not used.
			settingService.sendCrashInfo(info,
					new MCAnalyzeBackBlock() {
						@Override
						public void OnAnalyzeBackBlock(int templateId,
								MCServiceResult result, List list) {
							
						}
					}, mContext);
		}

		// The mail is sent off the crashing thread; nothing joins it, so the sleep in
		// uncaughtException is its only window.
		new Thread() {
			public void run() {
				try {
					SendMailUtil.sendEmailInner(sb.toString(), title);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		}catch(Exception e){
			Log.e("tag", e.toString());
		}
		return true;
	}

	public void sendPreviousReportsToServer() {
		sendCrashReportsToServer(mContext);
	}

	private void sendCrashReportsToServer(Context ctx) {
		String[] crFiles = getCrashReportFiles(ctx);
		if (crFiles != null && crFiles.length > 0) {
			// The TreeSet orders names lexically and drops duplicates, so timestamps of equal
			// length are visited oldest first.
			TreeSet<String> sortedFiles = new TreeSet<String>();
			sortedFiles.addAll(Arrays.asList(crFiles));
			for (String fileName : sortedFiles) {
				File cr = new File(ctx.getFilesDir(), fileName);
				postReport(cr);
			}
		}
	}

	private void postReport(File file) {

	}

	/**
	 * 获取错误报告文件名
	 */
	private String[] getCrashReportFiles(Context ctx) {
		File filesDir = ctx.getFilesDir();
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(CRASH_REPORTER_EXTENSION);
			}
		};
		// list returns null if the directory cannot be read; the caller checks for null and empty.
		return filesDir.list(filter);
	}

	/**
	 * 将错误堆栈信息转为字符串
	 */
	private String saveCrashInfoToFile(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// printStackTrace already includes "Caused by" sections, so each cause appears there and
		// again from the loop below; the next line also prints to standard error.
		ex.printStackTrace(printWriter);
		ex.printStackTrace();
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String result = writer.toString();
		printWriter.close();
		return result;
	}

	/**
	 * A missing package throws NameNotFoundException, which propagates to the outer catch in
	 * handleException.
	 */
	private void collectCrashDeviceInfo(Context ctx) throws Exception {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
				PackageManager.GET_ACTIVITIES);
		if (pi != null) {
			NAME = (pi.packageName == null) ? "not set" : pi.packageName;
			VERSION_NAME = (pi.versionName == null) ? "not set"
					: pi.versionName;
			VERSION_CODE = "" + pi.versionCode;
		}
	}
}
