/*
 * Small static helpers for Android UI code: dp-to-pixel conversion, number parsing that falls back
 * to 0, a one-second click debounce that keeps its state in the static lastClickTime, and building
 * a one-button alert dialog; several methods just return fixed values.
 */
package com.zaldevo.imooc.logic.utils;

import android.content.Context;
import android.view.View;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.imooc.logic.model.MCUserModel;
import com.zaldevo.imooc.ui.view.ExitDailogView;

import java.util.List;

public class Utils {
	/* To avoid clicking too fast */
	private static long lastClickTime;

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for positive input: 10dp at
		// density 1.5 gives 15.5, cast to 15, while 3dp gives 5.0, so 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int stringToInt(String str) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// Null, empty or non-numeric text all map to 0, so a real 0 cannot be told apart from
			// a parse failure.
			return 0;
		}
	}

	public static long stringToLong(String str) {
		try {
			return Long.valueOf(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// With lastClickTime 1000 and now 1500, timeD is 500, so this returns true without
		// updating lastClickTime, and a burst is timed from the last accepted click; the first
		// call, with lastClickTime 0, returns false.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static float readPictureDegree(String path){
	    return 0;
	}
	public static void showOrHideImage(Context context, final View hideView,final MCUserModel userModel) {
	}

	public static boolean checkUserExist(Context context, String uid) {
		return true;
	}
    public static List getAllUserUid(Context context) {
        return null;
    }
    public static Object getExpressionString(Context context, String file,String name,int i) {
        return null;
    }
    
    public static boolean isSameToday(String oldTime) {
        return false;
    }

	public static void showAlertDialog(Context context) {
		ExitDailogView dailogView = new ExitDailogView(context,
				R.layout.normal_exit_dialog);
		dailogView.setIExitListener(new ExitDailogView.IExitListener() {

			@Override
			public void runback() {
			}

			@Override
			public void exit() {
			}

			@Override
			public void cancel() {
			}
		});
		dailogView.setTitle(context.getResources().getString(
				R.string.alert_title_label));
		dailogView.setContent(context.getResources().getString(
				R.string.wifi_not_use_alert));
		dailogView.setSubmmitButtonName(context.getResources().getString(
				R.string.yes_label));
		dailogView.showCancelButton(false);
		dailogView.showDivieLine(false);
	}

}
