package com.jalnorio.webkit.baselib.utils;

import android.content.Context;

import com.jalnorio.webkit.baselib.constant.BaseConstants;

/**
 * 功效：取可用的 Context
 */
public class ContextUtils {

    /**
     * 给的 context 不为空就用它，否则用当前 Activity（BaseConstants.mContext）。
     * 返回的是 Activity 本身而不是 ApplicationContext，调用方可以拿它启动页面、注册/注销广播。
     */
    public static Context getContext(Context context) {
        return context != null ? context : BaseConstants.mContext;
    }
}
