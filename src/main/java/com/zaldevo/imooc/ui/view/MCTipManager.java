package com.zaldevo.imooc.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zaldevo.base.utils.DensityUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载中提示: 按 key 在界面上盖一个转圈, removeLoading 时去掉
 */
public class MCTipManager {
    private static final Map<String, View> loadings = new HashMap<String, View>();

    //withTitle 为1时留出标题栏的高度
    public static void initLoading(Activity activity, String key, View root, int withTitle) {
        if (!(root instanceof ViewGroup) || loadings.containsKey(key)) {
            return;
        }
        ProgressBar loading = new ProgressBar(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.topMargin = withTitle == 1 ? DensityUtil.dip2px(activity, 48) : 0;
        ((ViewGroup) root).addView(loading, params);
        loadings.put(key, loading);
    }

    public static void removeLoading(String key) {
        View loading = loadings.remove(key);
        if (loading != null && loading.getParent() != null) {
            ((ViewGroup) loading.getParent()).removeView(loading);
        }
    }
}
