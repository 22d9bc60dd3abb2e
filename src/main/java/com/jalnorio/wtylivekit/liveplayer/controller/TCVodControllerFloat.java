package com.jalnorio.wtylivekit.liveplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalnorio.wtylivekit.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 悬浮窗的控制层：播放画面、关闭按钮；拖动时移动悬浮窗，单击回到窗口模式。
 */
public class TCVodControllerFloat extends TCVodControllerBase {
    private TXCloudVideoView mFloatVideoView;
    private float mDownX;
    private float mDownY;
    private int mStartX;
    private int mStartY;

    public TCVodControllerFloat(Context context) {
        super(context);
        initViews();
    }

    public TCVodControllerFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TCVodControllerFloat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        mLayoutInflater.inflate(R.layout.vod_controller_float, this);
        mFloatVideoView = findViewById(R.id.float_cloud_video_view);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    public TXCloudVideoView getFloatVideoView() {
        return mFloatVideoView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            mVodController.onBackPress(3);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getLayoutParams() instanceof android.view.WindowManager.LayoutParams) {
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) getLayoutParams();
            mDownX = event.getRawX();
            mDownY = event.getRawY();
            mStartX = params.x;
            mStartY = params.y;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mVodController.onFloatUpdate(mStartX + (int) (event.getRawX() - mDownX), mStartY + (int) (event.getRawY() - mDownY));
        }
        return super.onTouchEvent(event);
    }

    @Override
    void onSingleClick() {
        mVodController.onRequestPlayMode(1);
    }

    @Override
    void onShow() {
    }

    @Override
    void onHide() {
    }
}
