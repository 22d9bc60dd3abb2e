/*
 * Reports each fragment as a page to MobclickAgent on resume and pause, using the name from
 * getClassName. For names in JalnorioLogParams.LOG_LIST, it also starts and ends JalnorioLog
 * analysis.
 */
package com.zaldevo.imooc.ui.base;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.weblog.JalnorioLog;
import com.zaldevo.base.weblog.JalnorioLogParams;

public class MCBaseV4Fragment extends Fragment {

	@Override
	public void onResume() {
		super.onResume();
		String className = getClassName();
		MobclickAgent.onPageStart(className);

		MCLog.e(getClassName(), "启动");

		if (JalnorioLogParams.LOG_LIST.contains(className)) {
			JalnorioLog.LoadAnalyze(getActivity(), className);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		String className = getClassName();
		MobclickAgent.onPageEnd(className);

		if (JalnorioLogParams.LOG_LIST.contains(className)) {
			JalnorioLog.EndAnalyze(getActivity(), className);
		}
	}

	/**
	 * Subclasses can override this to change the page name that both onResume and onPause report.
	 */
	public String getClassName() {
		// 页面统计使用的类名
		return getClass().getSimpleName();
	}

}
