/*
 * Shows a short custom-layout toast near the top of the screen through one lazily created shared
 * instance. Nothing is shown while BaseConstants.errorInfo is non-empty, and calls within three
 * seconds of the last shown toast are dropped, using the timestamp kept in the instance.
 */
package com.jalnorio.webkit.baselib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.webkit.baselib.R;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

public class VideoToastUtils {
    private static VideoToastUtils mInstance;
    /**
     * Time in milliseconds when a toast was last shown; it starts at 0, so the first call always
     * passes the three-second check.
     */
    private long time;

    public static VideoToastUtils getInstance() {
        if (mInstance == null) {
            synchronized (VideoToastUtils.class) {
                if (mInstance == null) {
                    mInstance = new VideoToastUtils();
                }
            }
        }
        return mInstance;
    }

    public void showBottomToast(Context context, String content) {
        if(!TextUtils.isEmpty(BaseConstants.errorInfo)){
            return;
        }
        // The window is 3000 ms: after a toast at 10000, a call at 12000 is skipped and one at
        // 13001 shows.
        if (System.currentTimeMillis() - time > 3 * 1000) {
            Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
            View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
            TextView tv = view.findViewById(R.id.tv_ct);
            tv.setText(content);
            toast.setView(view);
            // The toast is anchored at the top, pushed down 132 dp converted to pixels.
            toast.setGravity(Gravity.TOP, 0, dp2px(132));
            // Overrides the LENGTH_LONG passed to makeText, so the toast shows for the short
            // duration.
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            time = System.currentTimeMillis();
        }
    }

    /**
     * Uses the system display metrics, not the context's, and truncates the result: at density
     * 2.0, 132 dp becomes 264 px.
     */
    static int dp2px(final int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, Resources.getSystem().getDisplayMetrics());
    }
}
