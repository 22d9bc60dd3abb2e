/*
 * Runs a countdown on a TextView. Each tick disables the view, shows the remaining whole seconds
 * with fade and scale animations, and queues a hide 950 ms later. At the end the view is enabled
 * and shown with the end text, and the optional callback is invoked. The two-argument constructor
 * counts down 31 seconds in one-second ticks.
 */
package com.jalnorio.webkit.baselib.widget;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.manager.ThreadManager;

public class MyCountTimer extends CountDownTimer {

    public static final int TIME_COUNT = 31000;

    private TextView btn;
    private String endStrRid;
    private countTimerCallback callback;

    /**
     * @param millisInFuture    总时间
     * @param countDownInterval 间隔时间
     */
    public MyCountTimer(long millisInFuture, long countDownInterval,
                        TextView btn, String endStrRid) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
        this.endStrRid = endStrRid;
    }
    public MyCountTimer(long millisInFuture, long countDownInterval,
                        TextView btn, String endStrRid, countTimerCallback callback) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
        this.endStrRid = endStrRid;
        // Only this constructor sets callback; the other two leave it null, which onFinish checks
        // for.
        this.callback = callback;
    }
    public MyCountTimer( TextView btn, String endStrRid) {
        super(TIME_COUNT, 1000);
        this.btn = btn;
        this.endStrRid = endStrRid;

    }


    @Override
    public void onFinish() {
        btn.setEnabled(true);
        btn.setVisibility(View.VISIBLE);
        btn.setText(endStrRid);
        if (callback != null) {
            callback.finish();
        }


    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);

        // 设置倒计时时钟显示与隐藏
        if (millisUntilFinished > 1000) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(millisUntilFinished / 1000 + "");

        } else {
            btn.setVisibility(View.GONE);
        }

        // 设置动画效果
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(1000);
        btn.startAnimation(anim);

        ScaleAnimation animation = new ScaleAnimation(0.5f, 2, 0.5f, 2,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(1000);
        btn.startAnimation(animation);

        // 延迟隐藏（落幕动画时间）
        ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                btn.setVisibility(View.GONE);
            }
        }, 950);

    }

    public interface countTimerCallback {
        void finish();
    }
}
