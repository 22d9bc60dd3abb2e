/*
 * Builds a live-stream status overlay by inflating a layout into this RelativeLayout, with a
 * status line, a centered reminder and a back control. Callers push strings through the setters
 * and call resetBackgroud to pick a portrait or landscape background from the main activity's
 * orientation. Tapping the back view calls ScreenManager.pullScreen.
 */
package com.jalnorio.wtylivekit.liveplayer.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.wtylivekit.R;

/**
 * 直播状态提示视图
 */
public class LiveReminderView extends RelativeLayout {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private TextView mTvLiveStatus;
    private TextView mTvCenterReminder;
    private RelativeLayout mRlLiveRoot;
    private TextView mTvBack;

    public LiveReminderView(Context context) {
        super(context);
        initViews(context);
    }

    public LiveReminderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LiveReminderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors route here, so the child fields are filled only after the layout is
     * inflated into this view, and the setters rely on that.
     */
    private void initViews(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(getContext());
        mLayoutInflater.inflate(R.layout.live_reminder_layout, this);
        mTvBack = findViewById(R.id.tv_back);
        mTvLiveStatus = findViewById(R.id.tv_liveStatus);
        mTvCenterReminder = findViewById(R.id.tv_centerReminder);
        mRlLiveRoot = findViewById(R.id.rl_live_root);
        mTvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenManager.pullScreen();
            }
        });
    }

    public void setLiveStatus(String liveStatus) {
        mTvLiveStatus.setText(liveStatus);
    }

    public void setCenterReminder(String centerReminder) {
        mTvCenterReminder.setText(centerReminder);
    }


    public void resetBackgroud() {
        // Orientation is read from BaseConstants.mainActivity, not this view's context, so that
        // field must be set before the call; any value other than portrait, undefined included,
        // gets the landscape image.
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRlLiveRoot.setBackground(getResources().getDrawable(R.mipmap.live_bg_v));
        } else {
            mRlLiveRoot.setBackground(getResources().getDrawable(R.mipmap.live_bg_h));
        }
    }

}
