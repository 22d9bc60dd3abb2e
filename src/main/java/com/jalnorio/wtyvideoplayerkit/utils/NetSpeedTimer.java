package com.jalnorio.wtyvideoplayerkit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时取网速，每个周期向 handler 发一条消息（what = NET_SPEED_TIMER_DEFAULT，obj = "x KB/s"）
 */
public class NetSpeedTimer {
    public static final int NET_SPEED_TIMER_DEFAULT = 101010;
    private final NetSpeed mNetSpeed;
    private final Handler mHandler;
    private final int mUid;
    private long mDelayTime;
    private long mPeriodTime = 1000;
    private Timer mTimer;

    public NetSpeedTimer(Context context, NetSpeed netSpeed, Handler handler) {
        mNetSpeed = netSpeed;
        mHandler = handler;
        mUid = context == null ? android.os.Process.myUid() : context.getApplicationInfo().uid;
    }

    public NetSpeedTimer setDelayTime(long delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public NetSpeedTimer setPeriodTime(long periodTime) {
        mPeriodTime = periodTime;
        return this;
    }

    public void startSpeedTimer() {
        stopSpeedTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage(NET_SPEED_TIMER_DEFAULT, mNetSpeed.getNetSpeed(mUid));
                mHandler.sendMessage(msg);
            }
        }, mDelayTime, mPeriodTime);
    }

    public void stopSpeedTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
