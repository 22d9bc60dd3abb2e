package com.evdavex.core.system;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 监视窗口可见区域的变化：窗口底部被软键盘遮住的高度 (px) 变化时回调，0 表示键盘已收起
 */
public final class ViewStateWatcher {

    public interface Callback {
        /**
         * @param state 窗口底部被遮住的高度 (px)，大于 1 表示软键盘弹出
         */
        void onViewStateChanged(View view, int state);
    }

    private static final Map<Callback, Watcher> watchers = new HashMap<Callback, Watcher>();

    private ViewStateWatcher() {
    }

    private static class Watcher implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View root;
        private final Callback callback;
        private final Rect frame = new Rect();
        /** 键盘收起时窗口底部被遮住的高度（导航栏等） */
        private int baseline = -1;
        private int lastState;

        Watcher(View root, Callback callback) {
            this.root = root;
            this.callback = callback;
        }

        @Override
        public void onGlobalLayout() {
            root.getWindowVisibleDisplayFrame(frame);
            int covered = Math.max(0, root.getRootView().getHeight() - frame.bottom);
            if (baseline < 0 || covered < baseline) {
                baseline = covered;
            }
            int state = covered - baseline;
            if (state != lastState) {
                lastState = state;
                callback.onViewStateChanged(root, state);
            }
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 开始监视 context 所在 Activity 的窗口
     */
    public static void register(Context context, Callback callback) {
        if (callback == null || watchers.containsKey(callback)) {
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        Watcher watcher = new Watcher(root, callback);
        root.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
        watchers.put(callback, watcher);
    }

    @SuppressWarnings("deprecation")
    public static void unregister(Context context, Callback callback) {
        Watcher watcher = watchers.remove(callback);
        if (watcher != null) {
            watcher.root.getViewTreeObserver().removeGlobalOnLayoutListener(watcher);
        }
    }
}
