package com.jalnorio.wtylivekit.liveplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnorio.wtylivekit.R;

/**
 * 窗口模式的控制层：返回、标题、播放/暂停、进度、全屏。单击显示/隐藏。
 */
public class TCVodControllerSmall extends TCVodControllerBase {
    private View mLayoutTop;
    private View mLayoutBottom;

    public TCVodControllerSmall(Context context) {
        super(context);
        initViews();
    }

    public TCVodControllerSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TCVodControllerSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        mLayoutInflater.inflate(R.layout.vod_controller_small, this);
        bindCommonViews();
        mLayoutTop = findViewById(R.id.layout_top);
        mLayoutBottom = findViewById(R.id.layout_bottom);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_fullscreen).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            mVodController.onBackPress(1);
        } else if (v.getId() == R.id.iv_fullscreen) {
            mVodController.onRequestPlayMode(2);
        } else {
            super.onClick(v);
        }
    }

    @Override
    void onSingleClick() {
        if (isShowing) {
            hide();
        } else {
            show();
        }
    }

    @Override
    void onShow() {
        mLayoutTop.setVisibility(VISIBLE);
        mLayoutBottom.setVisibility(VISIBLE);
    }

    @Override
    void onHide() {
        mLayoutTop.setVisibility(GONE);
        mLayoutBottom.setVisibility(GONE);
    }
}
