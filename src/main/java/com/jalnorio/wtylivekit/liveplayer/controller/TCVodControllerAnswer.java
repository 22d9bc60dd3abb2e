/*
 * Drives an in-player quiz panel: initAnswerLayout receives a question, fills either a choice
 * group (type 1) or one or two text inputs, and expands the bottom panel. Answers reach the view
 * through the commitResult callback or through the text watchers, and clickCommitResult sends the
 * question id, the answer string and a time value through SocketService, then clears and collapses
 * the panel. initAnswerLayout passes the starting time out through ControllerTimeListener, and
 * callBackTime and countDownFinish bring timer updates back in. showAnswerResult shows a correct
 * or wrong message that is scheduled to hide after five seconds, and a global layout listener
 * lifts the panel above the soft keyboard.
 */
package com.jalnorio.wtylivekit.liveplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.utils.HiddenAnimUtils;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.baselib.widget.CheckTextViewGroup;
import com.jalnorio.wtylivekit.R;
import com.jalnorio.wtylivekit.liveplayer.bean.TCPPTQuestionBean;
import com.jalnorio.wtylivekit.liveplayer.bean.TCPPTResultBean;
import com.jalnorio.wtylivekit.xiaozhibo.push.service.SocketService;

import java.lang.ref.WeakReference;

public class TCVodControllerAnswer extends RelativeLayout implements View.OnClickListener, CheckTextViewGroup.CheckedListener, TCVodControllerTimer.ControllerViewListener {

    private RelativeLayout    mRlAnswerBottom;
    private ImageView       mIvFold;
    private ImageView       mIvAnswerResult;
    private LayoutInflater    mLayoutInflater;
    private CheckTextViewGroup mCheckTextViewGroup;
    private EditText         mEditOne, mEditTwo;
    private LinearLayout       mLlAnswerText;
    private TextView      mAnswerCommit;

    /**
     * Seeded by initAnswerLayout (the limit, or 0 when unlimited), overwritten by callBackTime and
     * reset to 0 by removeAnswerLayout; clickCommitResult reads it as time left when isCountDown
     * is set.
     */
    private long                  time        = 0;
    private RelativeLayout        mLayoutResult;
    /**
     * Public mirror of whether the bottom panel is expanded; set only by showAnswerLayout and
     * hideAnswerLayout, and read by toggleAnswerLayout to pick the direction.
     */
    public boolean isShow_Answer;
    private InputMethodManager imm;
    /**
     * Guards initEditListner so the focus listeners, text watchers and the global layout listener
     * are registered once, however many text questions arrive.
     */
    private boolean mEditListenerInited;


    private TextView mTvAnswerResult;
    /**
     * Answer string sent on commit: for choice questions it is whatever commitResult last stored;
     * for text questions clickCommitResult rebuilds it from the two cached inputs.
     */
    private String answerInfo;
    /**
     * Gates clickCommitResult; raised by the text watchers or commitResult when an answer exists,
     * cleared by commitResetLayout.
     */
    private boolean canClickCommit;
    private String editTextOneContent;
    private String editTextTwoContent;
    /**
     * True when the current question has a positive limitTime, so time counts down from that limit
     * instead of up from 0.
     */
    private boolean isCountDown;
    /**
     * Must be an Activity, because setGlobalLayoutListener and the keyboard-hide branch cast it to
     * reach the content view and the window.
     */
    private Context mContext;


    private ControllerTimeListener controllerListener;
    /**
     * Created once per view and reused, so showAnswerResult can cancel the pending hide before
     * posting a new one.
     */
    private HideResultViewRunnable mHideResultViewRunnable;
    /**
     * Set by initAnswerLayout; clickCommitResult and showAnswerResult dereference it, so a
     * question must be initialised before a commit or a result arrives.
     */
    private TCPPTQuestionBean mCurrentQuestionBean;

    private static final String TAG="TCVodControllerAnswer";

    public TCVodControllerAnswer(Context context) {
        super(context);
        initViews(context);
    }

    public TCVodControllerAnswer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TCVodControllerAnswer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Inflates the layout into this view and looks up the children, then collapses the panel
     * before attaching click and check listeners, so a new instance starts folded and already
     * calls controllerStatusListener.hideController during construction.
     */
    private void initViews(Context context) {

        mHideResultViewRunnable = new HideResultViewRunnable(this);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(getContext());
        mLayoutInflater.inflate(R.layout.vod_controller_answer, this);

        mIvFold = findViewById(R.id.iv_fold);

        mRlAnswerBottom = findViewById(R.id.rl_answer_bottom);
        mIvFold = findViewById(R.id.iv_fold);
        mIvAnswerResult = findViewById(R.id.iv_answer_result);
        mLayoutResult = findViewById(R.id.layout_result);
        mCheckTextViewGroup = findViewById(R.id.checkTextViewGroup);
        mLlAnswerText = findViewById(R.id.ll_answer_text);
        mAnswerCommit = findViewById(R.id.answer_commit);
        mTvAnswerResult = findViewById(R.id.tv_answer_result);
        mEditOne = findViewById(R.id.et_input_answer_one);
        mEditTwo = findViewById(R.id.et_input_answer_two);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // 初始化隐藏布局
        hideAnswerLayout();

        mIvFold.setOnClickListener(this);
        mCheckTextViewGroup.setCheckedListener(this);
        mLayoutResult.setOnClickListener(this);
        mAnswerCommit.setOnClickListener(this);

    }

    /**
     * Wires the text inputs the first time a text question appears; later calls return at once.
     */
    private void initEditListner() {
        if (mEditListenerInited) {
            return;
        }
        mEditListenerInited = true;

        // Each input swaps between checked and unchecked box backgrounds as it gains or loses
        // focus.
        mEditOne.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEditOne.setBackground(getResources().getDrawable(R.drawable.corners_box_checked));
                } else {
                    mEditOne.setBackground(getResources().getDrawable(R.drawable.corners_box_unchecked));
                }
            }
        });
        mEditTwo.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEditTwo.setBackground(getResources().getDrawable(R.drawable.corners_box_checked));
                } else {
                    mEditTwo.setBackground(getResources().getDrawable(R.drawable.corners_box_unchecked));
                }
            }
        });

        mEditOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //s改变之前的s字符串，start是字符的开始位置， count表示从开始位置到之后的count位会被改变，after表示新增加的字符串长度

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //s改变之后的s字符串，start是字符的开始位置，before表示被改变的字符串长度，count表示新增加的字符串长度

                if (mEditOne.length() > 0 || mEditTwo.length() > 0) {
                    // Commit is enabled while either input holds text; both fields are checked, so
                    // clearing one while the other still has text keeps it enabled.
                    canClickCommit = true;
                    mAnswerCommit.setBackground(getResources().getDrawable(R.drawable.corners_commit_checked));
                    mAnswerCommit.setTextColor(getResources().getColor(R.color.white));

                } else {
                    canClickCommit = false;
                    mAnswerCommit.setBackground(getResources().getDrawable(R.drawable.corners_commit_unchecked));
                    mAnswerCommit.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                }

            }

            // Caches the full text after each edit; clickCommitResult reads this cache rather than
            // the EditText.
            @Override
            public void afterTextChanged(Editable s) {
                //s实际上就是editable，表示改变后的字符串。
                editTextOneContent = s.toString();

            }
        });


        mEditTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (mEditOne.length() > 0 || mEditTwo.length() > 0) {
                    // Same rule as the first watcher, so edits in either field re-evaluate both.
                    canClickCommit = true;
                    mAnswerCommit.setBackground(getResources().getDrawable(R.drawable.corners_commit_checked));
                    mAnswerCommit.setTextColor(getResources().getColor(R.color.white));
                } else {
                    canClickCommit = false;
                    mAnswerCommit.setBackground(getResources().getDrawable(R.drawable.corners_commit_unchecked));
                    mAnswerCommit.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                LogUtil.d("EditText==", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.d("EditText==", s.toString());
                  // Cached for clickCommitResult, which appends it after a '|' only when it is
                  // non-empty.
                  editTextTwoContent = s.toString();
            }
        });

        // Reached only on the first call because of the guard, so the layout listener is added
        // once.
        setGlobalLayoutListener();

    }


    /**
     * Detects the soft keyboard by how far the window's visible frame has shrunk and lifts
     * mRlAnswerBottom by the keyboard height so the inputs stay in view.
     */
    private void setGlobalLayoutListener() {
        // 在Activity的根视图上设置监听，这样就可以监听到软键盘的显示和隐藏

        FrameLayout content = ((Activity) mContext).findViewById(android.R.id.content);
        // The first child of android.R.id.content is the activity's own root view; its full height
        // is the reference for the visible frame.
        final View childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // 当可视区域发生变化时调用，显示软键盘
                        // 对可视高度进行比较，如果小于屏幕的0.8 就认为键盘弹起
                        // 获取Activity的根视图
                        // 看看根视图的大小是不是在缩小

                        Rect r = new Rect();

                        childOfContent.getWindowVisibleDisplayFrame(r);
                        int visibleHeight = r.bottom - r.top;

                        // Despite its name this is the root view's full height, the denominator of
                        // the ratio below.
                        int heightDiff = childOfContent.getHeight();//当前界面高度

                        int bottomNavigationHeight = 0;//全面屏抽象导航高度
                        // Extra height is added only when AndroidLiuHaiUtils.isXiaomi and
                        // hasNotchScreen both hold and the global setting force_fsg_nav_bar is
                        // nonzero; otherwise it stays 0.
                        if (AndroidLiuHaiUtils.isXiaomi() && AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                            if (Settings.Global.getInt(BaseConstants.mainActivity.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                                bottomNavigationHeight = DisplayUtils.getBottomStatusHeight(BaseConstants.mainActivity);
                            }
                        }

                        // Keyboard counts as shown when under 80% of the root is visible: root
                        // 2000 and visible 1200 give 0.6, so true; visible 1800 gives 0.9, so
                        // false.
                        final boolean visible =
                                ((double) visibleHeight / heightDiff) < 0.8;

                        // Screen height minus status bar minus visible height plus the extra
                        // navigation height, e.g. 2340 - 80 - 1200 + 0 = 1060, later used as the
                        // bottom margin.
                        final double softInputHeight =
                                DisplayUtils.getScreenHeight(mContext)
                                        - AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity)
                                        - visibleHeight +bottomNavigationHeight ;// 软键盘的高度
                       // The margin change is posted to the UI handler rather than applied inside
                       // the layout callback.
                       ThreadManager.postTaskToUIHandler(new Runnable() {
                           @Override
                           public void run() {
                               RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlAnswerBottom.getLayoutParams();
                               if (visible) {
                                   // Only transitions act: a zero margin with the keyboard shown
                                   // takes the keyboard height, a nonzero margin with it hidden
                                   // drops to 0 and the immersive flags are reapplied; the early
                                   // returns skip setLayoutParams on repeated layout passes, which
                                   // would otherwise request another layout each time.
                                   if (layoutParams.bottomMargin == 0) {
                                       LogUtil.d(TAG, "软键盘显示");
                                       layoutParams.bottomMargin = (int) softInputHeight;
                                   } else {
                                       return;
                                   }
                               } else {
                                   if (layoutParams.bottomMargin == 0) {
                                       return;
                                   } else {
                                       LogUtil.d(TAG, "软键盘隐藏");
                                       layoutParams.bottomMargin = 0;

                                       // 软键盘隐藏后恢复沉浸式全屏
                                       int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN;
                                       ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                                   }
                               }

                               mRlAnswerBottom.setLayoutParams(layoutParams);
                           }
                       });

                    }
                });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_fold) {
            // 点击折叠按钮
            // 折叠 展开
            toggleAnswerLayout();
        } else if (id == R.id.answer_commit) {
            // 点击提交答案
            clickCommitResult();
        } else if (id == R.id.layout_result) {
            // Tapping the result dismisses it early; the pending HideResultViewRunnable later just
            // sets GONE again.
            mLayoutResult.setVisibility(View.GONE);
        }
    }


    /**
     * Does nothing unless canClickCommit is set; after sending, the panel is cleared and collapsed
     * through removeAnswerLayout(false), which does not call removeTimer.
     */
    private void clickCommitResult() {

        if (canClickCommit) {
            if (imm != null && mEditOne != null)
                imm.hideSoftInputFromWindow(mEditOne.getWindowToken(),
                        0); //强制隐藏键盘
            // For text questions the answer is first + '|' + second: 'a' and 'b' give 'a|b', an
            // empty second gives 'a', and a null first becomes ''. When the text area is hidden
            // answerInfo keeps the value from commitResult.
            if (mLlAnswerText.getVisibility() == VISIBLE) {
                answerInfo = (editTextOneContent == null ? "" : editTextOneContent) + (TextUtils.isEmpty(editTextTwoContent) ? "" : "|" + editTextTwoContent);
            }
            // With a countdown the sent value is limit minus time left: limit 60 and time 45 send
            // 15; without one, time is sent as is.
            SocketService.sendQuestionAnswer(mCurrentQuestionBean.getData().getQuestion().getId(), answerInfo,
                    isCountDown ? mCurrentQuestionBean.getData().getQuestion().getLimitTime() - time : time);

            // 重置布局
            commitResetLayout();
            // 重置之后 隐藏布局
            removeAnswerLayout(false);

        }
    }


    // 折叠 展开
    private void toggleAnswerLayout() {
        // Collapsing also dismisses the keyboard; expanding leaves focus and keyboard as they are.
        if (isShow_Answer) {
            // 收起
            hideAnswerLayout();
            if (imm != null && mEditOne != null)
                imm.hideSoftInputFromWindow(mEditOne.getWindowToken(),
                        0); //强制隐藏键盘
        } else {
            // 展开按钮
            showAnswerLayout();
        }
    }

    // 提交答案之后重置布局
    private void commitResetLayout() {

        // 点击状态设置false
        canClickCommit = false;
        // 重置
        mCheckTextViewGroup.resetCheckTextView();
        // 输入框清空
        mEditOne.setText("");
        // Once the watchers are installed, clearing both fields fires them, which also sets
        // canClickCommit false and empties both cached contents.
        mEditTwo.setText("");

        mAnswerCommit.setBackground(getResources().getDrawable(R.drawable.corners_commit_unchecked));
        mAnswerCommit.setTextColor(getResources().getColor(R.color.color_AAAAAA));//灰色


        // 提交答案之后再隐藏
        hideAnswerLayout();
    }

    /**
     * Marks the panel collapsed, shows the unfold icon, runs the close animation and tells the
     * static TCVodControllerBase.controllerStatusListener, if set, to hide the controller.
     */
    private void hideAnswerLayout() {
        isShow_Answer = false;
        mIvFold.setImageResource(R.mipmap.unfold);

        HiddenAnimUtils.newInstance(mContext, mRlAnswerBottom, 70)
                .closeAnimate(mRlAnswerBottom);
        if (TCVodControllerBase.controllerStatusListener != null) {
            TCVodControllerBase.controllerStatusListener.hideController();
        }
    }

    /**
     * Mirror of hideAnswerLayout, except the controller is told to show before the open animation
     * starts.
     */
    private void showAnswerLayout() {
        isShow_Answer = true;
        mIvFold.setImageResource(R.mipmap.fold);

        if (TCVodControllerBase.controllerStatusListener != null) {
            TCVodControllerBase.controllerStatusListener.showController();
        }

        HiddenAnimUtils.newInstance(mContext, mRlAnswerBottom, 70)
                .openAnim(mRlAnswerBottom);
    }


    /**
     * Stores the question, shows the fold button, seeds time and isCountDown from limitTime,
     * passes that start value to controllerListener, fills the choice or text area by type and
     * expands the panel.
     */
    public void initAnswerLayout(TCPPTQuestionBean questionBean) {

        mCurrentQuestionBean = questionBean;

        mIvFold.setVisibility(VISIBLE);
        // 更新布局配置
        // limitTime 限时0不限制 否则大于0的时限
        if (questionBean.getData().getQuestion().getLimitTime() > 0) {
            // A limit of 30 gives time 30 and a countdown; a limit of 0 or less gives time 0 and
            // no countdown.
            time = questionBean.getData().getQuestion().getLimitTime();
            isCountDown = true;
        } else {
            time = 0;
            isCountDown = false;
        }

        if (null != controllerListener) {
            controllerListener.setTime(time);
        }

        // 1选择题 2简答题

        if (questionBean.getData().getQuestion().getType() == 1) {// 选择题
            mCheckTextViewGroup.setVisibility(VISIBLE);
            mLlAnswerText.setVisibility(GONE);
            // Choice items arrive as one '|'-separated string, so 'A|B|C' becomes a three-element
            // array for the group.
            String[] strings = questionBean.getData().getQuestion().getItems().split("\\|");
            mCheckTextViewGroup.setChooseModelAndContent(false, strings);
        } else { // 问答题

            // The second input appears only when the right answer contains '|', matching the
            // 'first|second' format clickCommitResult builds.
            if (questionBean.getData().getQuestion().getRightAnswer().contains("|")) {
                mEditTwo.setVisibility(VISIBLE);
            } else {
                mEditTwo.setVisibility(GONE);
            }
            mCheckTextViewGroup.setVisibility(GONE);
            mLlAnswerText.setVisibility(VISIBLE);
            // Listeners are wired lazily here, so a view that only ever gets choice questions
            // never installs the keyboard layout listener.
            initEditListner();

        }
        showAnswerLayout();
    }


    /**
     * Hides the fold button, resets time to 0 and collapses the panel; only when canClickTimed is
     * true is controllerListener asked to remove its timer.
     */
    public void removeAnswerLayout(boolean canClickTimed) {

        if (canClickTimed) {
            if (null != controllerListener) {
                controllerListener.removeTimer();
            }
        }

        mIvFold.setVisibility(GONE);
        time = 0;
        hideAnswerLayout();
    }

    /**
     * Shows a correct or wrong message for a result and schedules it to hide; a null result is
     * ignored.
     */
    public void showAnswerResult(TCPPTResultBean resultBean) {
        if (resultBean == null) {
            return;
        }

        // Correct only on an exact string match of the given and right answers, so 'A|B' and 'B|A'
        // count as different.
        if (TextUtils.equals(resultBean.getData().getResult().getAnswer(),
                resultBean.getData().getResult().getRightAnswer())) {
            mIvAnswerResult.setImageResource(R.mipmap.correct);
            mTvAnswerResult.setText("知识掌握的不错哦");
        } else {
            // Builds the shown right answer from '|' parts: for choice questions 'A|C' becomes
            // 'AC', for text questions 'x|y' becomes '(x)(y)', and a single part such as 'B' stays
            // 'B'. The question type comes from mCurrentQuestionBean, not from the result.
            String[] isStrings = resultBean.getData().getResult().getRightAnswer().split("\\|");
            String rightStr = "";
            for (String is : isStrings) {
                if (isStrings.length > 1) {
                    if (mCurrentQuestionBean.getData().getQuestion().getType() == 1) {
                        rightStr = rightStr + is;

                    } else {
                        rightStr = rightStr + "(" + is + ")";
                    }
                } else {
                    rightStr = is;
                }
            }

            mIvAnswerResult.setImageResource(R.mipmap.wrong);
            StringBuffer sb = new StringBuffer();
            sb.append("正确答案是")
                    .append("  ")
                    .append(rightStr)

                    .append("  ").append("哦");

            mTvAnswerResult.setText(sb);
        }

        mLayoutResult.setVisibility(VISIBLE);

        if (mHideResultViewRunnable != null) {
            // Cancelling any pending hide first gives each new result a full 5000 ms before it
            // disappears.
            getHandler().removeCallbacks(mHideResultViewRunnable);
            getHandler().postDelayed(mHideResultViewRunnable, 5 * 1000);
        }
    }

    /**
     * Sets canClickCommit and answerInfo directly and restyles the commit button to match; it is
     * the only source of answerInfo while the text area is hidden.
     */
    @Override
    public void commitResult(boolean canClickCommit, String answerInfo) {

        this.canClickCommit = canClickCommit;
        this.answerInfo = answerInfo;

        if (canClickCommit) {
            mAnswerCommit.setBackground(getResources().getDrawable(R.drawable.corners_commit_checked));
            mAnswerCommit.setTextColor(getResources().getColor(R.color.white));
        } else {
            mAnswerCommit.setBackground(getResources().getDrawable(R.drawable.corners_commit_unchecked));
            mAnswerCommit.setTextColor(getResources().getColor(R.color.color_AAAAAA));
        }

    }

    /**
     * Stores the latest timer value for clickCommitResult; nothing is redrawn.
     */
    @Override
    public void callBackTime(long time) {
        this.time = time;
    }

    /**
     * When the countdown ends the fold button is hidden and the panel collapsed; nothing is
     * submitted and time keeps its last reported value.
     */
    @Override
    public void countDownFinish() {

        mIvFold.setVisibility(GONE);

        hideAnswerLayout();

    }

    /**
     * Posted with a delay and holds the view only weakly; if the view has been collected, run does
     * nothing.
     */
    private static class HideResultViewRunnable implements Runnable {
        private WeakReference<TCVodControllerAnswer> mWefControllerAnswer;

        public HideResultViewRunnable(TCVodControllerAnswer controllerAnswer) {
            this.mWefControllerAnswer = new WeakReference<>(controllerAnswer);
        }

        @Override
        public void run() {
            if (mWefControllerAnswer != null && mWefControllerAnswer.get() != null) {
                mWefControllerAnswer.get().mLayoutResult.setVisibility(GONE);

            }
        }
    }


    public interface ControllerTimeListener {
        void setTime(long time);

        void removeTimer();
    }

    /**
     * Optional; with no listener set, initAnswerLayout and removeAnswerLayout skip the timer
     * calls.
     */
    public void setControllerTimeListener(ControllerTimeListener listener) {
        controllerListener = listener;
    }

}
