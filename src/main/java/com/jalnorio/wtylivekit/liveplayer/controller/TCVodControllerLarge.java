package com.jalnorio.wtylivekit.liveplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.wtylivekit.R;
import com.jalnorio.wtylivekit.liveplayer.bean.TCPPTQuestionBean;
import com.jalnorio.wtylivekit.liveplayer.bean.TCPlayImageSpriteInfo;
import com.jalnorio.wtylivekit.liveplayer.bean.TCPlayKeyFrameDescInfo;
import com.jalnorio.wtylivekit.liveplayer.view.TCVideoQulity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏控制层：标题、返回、播放/暂停、进度、清晰度、倍速、镜像、硬解、截图、悬浮窗、锁屏，
 * 聊天、弹幕、小窗、点赞按钮和点赞数，以及课堂答题卡（TCVodControllerAnswer）。单击显示/隐藏。
 */
public class TCVodControllerLarge extends TCVodControllerBase implements TCVodControllerTimer.ControllerViewListener {
    private static final float[] SPEEDS = {1.0f, 1.25f, 1.5f, 2.0f};
    private View mLayoutTop;
    private View mLayoutBottom;
    private TextView mTvQuality;
    private TextView mTvSpeed;
    private TextView mTvPraiseCount;
    private View mIvLock;
    private TCVodControllerAnswer mAnswer;
    private ControllerBtnListener mBtnListener;
    private ArrayList<TCVideoQulity> mQualityList = new ArrayList<>();
    private TCVideoQulity mQuality;
    private int mSpeedIndex;
    private boolean mLocked;
    private boolean mDanmuOpen = true;
    private boolean mMiniOpen = true;
    private boolean mMirror;
    private boolean mHWAcceleration = true;
    /** 答题卡是否展开 */
    public boolean isShow_Answer;

    public TCVodControllerLarge(Context context) {
        super(context);
        initViews();
    }

    public TCVodControllerLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TCVodControllerLarge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        mLayoutInflater.inflate(R.layout.vod_controller_large, this);
        bindCommonViews();
        mLayoutTop = findViewById(R.id.layout_top);
        mLayoutBottom = findViewById(R.id.layout_bottom);
        mTvQuality = findViewById(R.id.tv_quality);
        mTvSpeed = findViewById(R.id.tv_speed);
        mTvPraiseCount = findViewById(R.id.tv_praise_count);
        mIvLock = findViewById(R.id.iv_lock);
        mAnswer = findViewById(R.id.controller_answer);
        int[] buttons = {R.id.iv_back, R.id.tv_quality, R.id.tv_speed, R.id.iv_mirror, R.id.iv_hw, R.id.iv_snapshot,
                R.id.iv_float, R.id.iv_lock, R.id.iv_danmu, R.id.iv_mini, R.id.tv_comment, R.id.iv_dianzan};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_lock) {
            mLocked = !mLocked;
            mIvLock.setSelected(mLocked);
            mLayoutTop.setVisibility(mLocked ? GONE : VISIBLE);
            mLayoutBottom.setVisibility(mLocked ? GONE : VISIBLE);
            mBtnListener.locked(mLocked);
        } else if (id == R.id.iv_back) {
            mVodController.onBackPress(2);
        } else if (id == R.id.tv_quality) {
            if (!mQualityList.isEmpty()) {
                int next = (mQualityList.indexOf(mQuality) + 1) % mQualityList.size();
                mVodController.onQualitySelect(mQualityList.get(next));
            }
        } else if (id == R.id.tv_speed) {
            mSpeedIndex = (mSpeedIndex + 1) % SPEEDS.length;
            mTvSpeed.setText(SPEEDS[mSpeedIndex] + "X");
            mVodController.onSpeedChange(SPEEDS[mSpeedIndex]);
        } else if (id == R.id.iv_mirror) {
            mMirror = !mMirror;
            v.setSelected(mMirror);
            mVodController.onMirrorChange(mMirror);
        } else if (id == R.id.iv_hw) {
            mHWAcceleration = !mHWAcceleration;
            v.setSelected(mHWAcceleration);
            mVodController.onHWAcceleration(mHWAcceleration);
        } else if (id == R.id.iv_snapshot) {
            mVodController.onSnapshot();
        } else if (id == R.id.iv_float) {
            mVodController.onRequestPlayMode(3);
        } else if (id == R.id.iv_danmu) {
            mDanmuOpen = !mDanmuOpen;
            v.setSelected(mDanmuOpen);
            mVodController.onDanmuku(mDanmuOpen);
            mBtnListener.danmuBtn(mDanmuOpen);
        } else if (id == R.id.iv_mini) {
            mMiniOpen = !mMiniOpen;
            v.setSelected(mMiniOpen);
            mBtnListener.miniScreen(mMiniOpen);
        } else if (id == R.id.tv_comment) {
            mBtnListener.commentBtn();
        } else if (id == R.id.iv_dianzan) {
            mBtnListener.dianzanBtn();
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
        mLayoutTop.setVisibility(mLocked ? GONE : VISIBLE);
        mLayoutBottom.setVisibility(mLocked ? GONE : VISIBLE);
        mIvLock.setVisibility(VISIBLE);
    }

    @Override
    void onHide() {
        mLayoutTop.setVisibility(GONE);
        mLayoutBottom.setVisibility(GONE);
        mIvLock.setVisibility(GONE);
    }

    /** 答题卡展开/收起时，先记下状态再交给播放器调整层次 */
    public void setControllerStatusListener(final ControllerStatusListener listener) {
        controllerStatusListener = new ControllerStatusListener() {
            @Override
            public void showController() {
                isShow_Answer = mAnswer.isShow_Answer;
                listener.showController();
            }

            @Override
            public void hideController() {
                isShow_Answer = mAnswer.isShow_Answer;
                listener.hideController();
            }
        };
    }

    public void setControllerBtnListener(ControllerBtnListener listener) {
        mBtnListener = listener;
    }

    public void setControllerTimeListener(ControllerTimeListener listener) {
        mAnswer.setControllerTimeListener(listener);
    }

    public void setVideoQualityList(ArrayList<TCVideoQulity> list) {
        mQualityList = list;
        mTvQuality.setVisibility(list.isEmpty() ? GONE : VISIBLE);
    }

    public void updateVideoQulity(TCVideoQulity quality) {
        mQuality = quality;
        mTvQuality.setText(quality.title);
    }

    /** 雪碧图和关键帧只在点播进度上用，直播课堂不显示 */
    public void updateVttAndImages(TCPlayImageSpriteInfo info) {
    }

    public void updateKeyFrameDescInfos(List<TCPlayKeyFrameDescInfo> list) {
    }

    public void setPraiseCount(int count) {
        mTvPraiseCount.setText(String.valueOf(count));
    }

    public void initAnswerLayout(TCPPTQuestionBean bean) {
        mAnswer.initAnswerLayout(bean);
    }

    public void removeAnswerLayout(boolean canClickTimed) {
        mAnswer.removeAnswerLayout(canClickTimed);
    }

    @Override
    public void countDownFinish() {
        mAnswer.countDownFinish();
    }

    @Override
    public void callBackTime(long time) {
        mAnswer.callBackTime(time);
    }

    public interface ControllerBtnListener {
        void miniScreen(boolean isOpen);

        void danmuBtn(boolean open);

        void locked(boolean lock);

        void commentBtn();

        void dianzanBtn();
    }

    public interface ControllerTimeListener extends TCVodControllerAnswer.ControllerTimeListener {
    }
}
