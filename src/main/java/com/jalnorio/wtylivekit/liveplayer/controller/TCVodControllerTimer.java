/*
 * Shows a count-up or count-down clock as a controller layer, driven by a Runnable that reposts
 * itself on a Handler once per second. setTime picks the mode and starting value and starts the
 * chain. Each tick steps timerTime, reports it to the listener, and writes the four parts from
 * formatLongToTimeStr into the hour, minute and two second-digit views. The chain stops when a
 * countdown reaches zero, or through removeTimer or release.
 */
package com.jalnorio.wtylivekit.liveplayer.controller;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorio.wtylivekit.R;

/**
 * 计时器控制层：显示正计时或倒计时
 */
public class TCVodControllerTimer extends TCVodControllerBase {

    private static final String TAG = TCVodControllerTimer.class.getSimpleName();

    private Context mContext;
    private LinearLayout mLayoutTimer;
    private TextView mTvHour;
    private TextView mTvMinutes;
    private TextView mTvSecond;
    private TextView mTvSecond_ten;
    private boolean isCountDown; //是否是倒计时
    private long timerTime = 0; //当前计时秒数
    public boolean isShow_Answer;
    private ControllerViewListener controllerListener;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so ticks
     * run on that thread and can touch the TextViews.
     */
    Handler handler = new Handler();
    /**
     * Example: setTime(3) shows 2, then 1, then 0; at 0 no repost happens, the layer hides and
     * countDownFinish fires.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isCountDown) {
                timerTime--;
            } else {
                timerTime++;
            }
            if (controllerListener != null) {
                controllerListener.callBackTime(timerTime);
            }
            String time = formatLongToTimeStr(timerTime);
            // Splitting on the full-width colon that formatLongToTimeStr inserts yields hour,
            // minute, tens-of-seconds and units-of-seconds, in that order.
            String[] timestr = time.split("：");
            for (int i = 0; i < timestr.length; i++) {
                if (i == 0) {
                    mTvHour.setText(timestr[0]);
                }
                if (i == 1) {
                    mTvMinutes.setText(timestr[1]);
                }
                if (i == 2) {
                    mTvSecond_ten.setText(timestr[2]);
                }
                if (i == 3) {
                    mTvSecond.setText(timestr[3]);
                }
            }
            // In count-up mode the value is at least 1 after the first tick, so the chain runs
            // until it is removed.
            if (timerTime > 0) {//就相当于循环了，每秒执行一次
                handler.postDelayed(this, 1000);
            }
            if (timerTime == 0 && isCountDown) {
                onHide();
                if (controllerListener != null) {
                    controllerListener.countDownFinish();
                }
            }
        }
    };

    public TCVodControllerTimer(Context context) {
        super(context);
        initViews(context);
    }

    public TCVodControllerTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TCVodControllerTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Every constructor calls this, and the Runnable relies on the four digit views cached here
     * being non-null.
     */
    private void initViews(Context context) {
        mContext = context;
        // 添加子View
        mLayoutInflater.inflate(R.layout.vod_controller_timer, this);
        mLayoutTimer = findViewById(R.id.layout_timer);

        mTvHour = findViewById(R.id.tv_hour);
        mTvMinutes = findViewById(R.id.tv_minutes);
        mTvSecond_ten = findViewById(R.id.tv_second_ten);
        mTvSecond = findViewById(R.id.tv_second);

    }

    @Override
    void onSingleClick() {
    }



    @Override
    void onShow() {
        mLayoutTimer.setVisibility(VISIBLE);
    }

    @Override
    void onHide() {
        mLayoutTimer.setVisibility(GONE);
    }

    /**
     * 设置时间
     *
     * @param totalDuration 倒计时秒数，不大于0时改为正计时
     */
    public void setTime(long totalDuration) {
        if (totalDuration > 0) {
            this.timerTime = totalDuration;
            isCountDown = true;

        } else {
            this.timerTime = 0;
            isCountDown = false;
        }

        onShow();
        // Clearing any pending tick first keeps a repeated call from running two chains, which
        // would step the clock twice per second.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    /**
     * 移除定时器
     */
    public void removeTimer() {
        onHide();
        //移除Callbacks
        handler.removeCallbacks(runnable);
    }

    /**
     * 将秒数转换为 时：分：秒十位：秒个位 格式的字符串
     *
     * @param second 秒数
     * @return 以全角冒号分隔的时间字符串
     */
    public String formatLongToTimeStr(Long second) {
        // Works by successive division. Example: 3725 gives minute 62 and sec 5, then hour 1 and
        // minute 2; sec below 10 leaves sec_ten 0, so the result is 1：2：0：5, with no zero-padding.
        int sec = second.intValue();
        int hour = 0;
        int minute = 0;
        int sec_ten = 0;
        if (sec >= 60) {
            minute = sec / 60;
            sec = sec % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        if (sec >= 10) {
            sec_ten = sec / 10;
            sec = sec % 10;
        }

        String totalStr = hour + "：" + minute + "：" + sec_ten + "：" + sec;

        return totalStr;
    }

    @Override
    public void release() {
        super.release();
        // The pending tick is removed before the references are dropped, so no tick runs against a
        // released view.
        handler.removeCallbacks(runnable);
        handler = null;
        runnable = null;
        controllerListener = null;
    }

    public void setControllerViewListener(ControllerViewListener controllerViewListener) {
        this.controllerListener = controllerViewListener;
    }

    public interface ControllerViewListener {
        void countDownFinish();

        void callBackTime(long time);
    }
}
