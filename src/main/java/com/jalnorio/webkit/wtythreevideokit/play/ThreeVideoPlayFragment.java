/*
 * Hosts a two-player video screen: a "screen" player and a "ppt" player are kept in step, with a
 * thumbnail strip and a chapter directory to navigate them. onViewCreated reads the SFPItemModel
 * argument, builds the section record and presentation url, wires both player fragments to this
 * class as their full-screen, seek, play-next and button handler, and starts a one-second polling
 * loop. OnAnalyzeBackBlock splits the returned models into thumbnail and chapter lists that feed
 * the strip, the popups and the players' button visibility. adjustVideoView, zoomOpera and
 * onConfigurationChanged move the two player views between a stacked layout and a
 * full-screen-plus-small-window layout. onPause saves a learn record, and onDestroy releases the
 * players and stops the loop.
 */
package com.jalnorio.webkit.wtythreevideokit.play;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.baselib.widget.TabTextView;
import com.jalnorio.webkit.wtythreevideokit.R;
import com.jalnorio.webkit.wtythreevideokit.contants.ThreeVideoConfig;
import com.jalnorio.webkit.wtythreevideokit.model.SFPItemModel;
import com.jalnorio.webkit.wtythreevideokit.play.common.ChapterDirView;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThreeVideoBaseFragment;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThumbListAdapter;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThumbsView;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioMediaPlayerCommonFragment;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zaldevo.uikit.resolution.MCResolution;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreeVideoPlayFragment extends ThreeVideoBaseFragment implements View.OnClickListener, ThumbListAdapter.OnItemClickListener, JalnorioMediaPlayerCommonFragment.FullScreenHandler, JalnorioMediaPlayerCommonFragment.SeekToHandler, JalnorioMediaPlayerCommonFragment.PlayNextHandler, JalnorioMediaPlayerCommonFragment.SFPbtnOnClickListener {

    private static final String TAG = "WTYThreeVideoKit." + ThreeVideoPlayFragment.class.getSimpleName();

    private RelativeLayout mRl_root, mRl_third_area;
    private TabTextView mTv_bottom_dir, mTv_bottom_thumb;
    private LinearLayout mll_bottom_dir, mll_bottom_thumb, mll_three_bottom;
    private RecyclerView mHorizontal_listView;
    private ImageView mIvback;// 头部返回按钮

    private ThumbListAdapter thumbListAdapter;
    private String themeColor;
    private PopupWindow thumbsPopWindow;//缩略图
    private PopupWindow chapterPopWindow;//知识点
    private ThumbsView thumbsView;
    private ChapterDirView chapterDirView;
    /**
     * Height-to-width ratio for each player, keyed by the parent view id that initView also gives
     * the fragment, so afterToggleFullScreen can find a fragment's ratio from getParentViewId.
     */
    protected Map<Integer, Double> videoSizeMap = new HashMap<>();
    /**
     * Tracks which player zoomOpera last made full screen; playNext flips it, and adjustVideoView
     * always resets it to false.
     */
    private boolean isLessonFullScreen = false;// 判断左右屏显示内容

    /**
     * Filled by OnAnalyzeBackBlock from the non-parent models; it only appends and never clears,
     * so a second successful callback adds the same entries again.
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<>();
    protected List<MCXmlSectionModel> sections = new ArrayList<>();
    protected List<MCXmlSectionModel> thumbList = new ArrayList<>();

    @Override
    public int getContentLayout() {
        return R.layout.three_video_play_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThreeVideoConfig.SmThreeVideo = false;
        sfpItemModel = (SFPItemModel) getArguments().getSerializable("sfpModel");
        mCurrentPlaySection = new MCSectionModel();
        if (sfpItemModel != null) {
            mCurrentPlaySection.setId(sfpItemModel.getId());
            mCurrentPlaySection.setCourseId(sfpItemModel.getCourseID());
            mCurrentPlaySection.setName(sfpItemModel.getTitle());
            mCurrentPlaySection.setSeekTime(sfpItemModel.getSeekTime());
            // The url joins the cloud user name and site code, then a path query that points at
            // the presentation xml under the model's cloud path.
            url = ThreeVideoConfig.YUNPAN_PATH + sfpItemModel.getCloudUserName() + '/' + sfpItemModel.getCloudSiteCode() + "&path=" + sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
        }
        // initView must run before the polling loop starts, because the runnable reads
        // fm_video_screen and thumbListAdapter.
        initView();
        // Message 0 goes to the base class's mHandler after 300 ms, so that work happens once this
        // view and the player fragments are bound.
        mHandler.sendEmptyMessageDelayed(0, 300);
        // Read before any tab is tinted, because setTintForSelect and onItemClick fall back to
        // R.color.theme_color when this is missing or malformed.
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        setPushStreamTime();
    }

    private void initView() {
        // Looks up both player fragments through the fragment manager, binds the views and
        // handlers, and sets both players to the 16:9 portrait layout before any data arrives.
        service = new MCCourseService();
        mRl_root = rootView.findViewById(R.id.rl_root);
        // Both players are found by id in the fragment manager rather than inflated here; every
        // later method assumes these two casts succeeded and are non-null.
        fm_video_screen = (JalnorioMediaPlayerCommonFragment) getFragmentManager().findFragmentById(R.id.fm_video_screen);
        fm_video_ppt = (JalnorioMediaPlayerCommonFragment) getFragmentManager().findFragmentById(R.id.fm_video_ppt);
        mTv_bottom_dir = rootView.findViewById(R.id.tv_bottom_dir);
        mTv_bottom_thumb = rootView.findViewById(R.id.tv_bottom_thumb);
        mll_bottom_dir = rootView.findViewById(R.id.ll_bottom_dir);
        mll_bottom_thumb = rootView.findViewById(R.id.ll_bottom_thumb);
        mll_three_bottom = rootView.findViewById(R.id.ll_three_bottom);

        mHorizontal_listView = rootView.findViewById(R.id.recyclerView);
        mRl_third_area = rootView.findViewById(R.id.rl_third_area);
        mIvback = rootView.findViewById(R.id.iv_three_back);
        initLiuHaiAdapter();
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);
        mll_bottom_dir.setOnClickListener(this);
        mll_bottom_thumb.setOnClickListener(this);
        mIvback.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHorizontal_listView.setLayoutManager(layoutManager);
        thumbListAdapter = new ThumbListAdapter(mContext);
        thumbListAdapter.setOnItemClickListener(this);
        mHorizontal_listView.setAdapter(thumbListAdapter);
        // While the user drags the strip, isPause stops the polling runnable from moving the
        // selection and scrolling the list under the finger.
        mHorizontal_listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//拖动时
                    isPause = true;
                } else {
                    isPause = false;
                }
            }
        });

        videoSizeMap.put(R.id.fm_video_screen, 0.5625);// 16:9
        videoSizeMap.put(R.id.fm_video_ppt, 0.5625);
        fm_video_screen.setParentViewId(R.id.fm_video_screen);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt);
        // With ratio 0.5625 and a 1080 px wide display, each player starts 1080 × 0.5625 = 607 px
        // tall.
        adjustVideoView(fm_video_screen, videoSizeMap.get(R.id.fm_video_screen));
        adjustVideoView(fm_video_ppt, videoSizeMap.get(R.id.fm_video_ppt));

        // The screen player's surface is drawn as a media overlay, so it stays visible above the
        // ppt player's surface where the two overlap.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);
        // Pairs the players so each can reach its partner; afterToggleFullScreen uses this to hide
        // the partner's controller as well.
        fm_video_screen.setBindVideo(fm_video_ppt);
        fm_video_ppt.setBindVideo(fm_video_screen);

        fm_video_screen.setSeekToHandler(this);
        fm_video_ppt.setSeekToHandler(this);

        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);

        fm_video_screen.setPlayNextHandler(this);
        fm_video_ppt.setPlayNextHandler(this);

        fm_video_screen.setSFPbtnOnClickListener(this);
        fm_video_ppt.setSFPbtnOnClickListener(this);
    }

    // 刘海屏适配：调整根布局和返回按钮的边距
    private void initLiuHaiAdapter() {
        if (AndroidLiuHaiUtils.hasNotchScreen(getActivity())) {
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
            RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                linearParams.topMargin = 0;
                backParams.topMargin = 25;
            } else {
                linearParams.leftMargin = 0;
                linearParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(getActivity());

                backParams.topMargin = 25;
            }
            mRl_root.setLayoutParams(linearParams);
            mIvback.setLayoutParams(backParams);
        }
    }

    @Override
    public void OnAnalyzeBackBlock(int sectionId, MCServiceResult serviceResult, List modelList) {
        if (serviceResult.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {// 请求成功
            if (modelList != null && modelList.size() > 0) {
                this.modelList = modelList;
                // this.modelList is assigned before getVideoPaths, so the base class sees the new
                // list when it runs.
                getVideoPaths();
                for (MCXmlSectionModel model : this.modelList) {
                    if (!model.isParent()) {
                        childSections.add(model);
                        if (!TextUtils.isEmpty(model.getThumbImage())) {
                            thumbList.add(model);
                        }
                        if (model.isChapter) {
                            sections.add(model);
                        }
                    }
                }
                // The chapter view is always built, even when sections is empty, because
                // chapterDownloadPop uses it for both orientations.
                chapterDirView = new ChapterDirView(mContext, sections);
                if (thumbListAdapter != null) {
                    thumbListAdapter.setData(thumbList);
                    // After loading, the thumbnail tab is shown as selected and the directory tab
                    // as not selected, which matches the strip being the visible default.
                    setTintForSelect(mTv_bottom_thumb, true);
                    setTintForSelect(mTv_bottom_dir, false);
                }

                // The tab bar is hidden when either list is empty. If only chapters exist, the
                // thumbnail strip is hidden and the chapter view is placed straight into the third
                // area; if only thumbnails exist, the strip stays alone.
                if (thumbList.size() == 0 || sections.size() == 0) {// 有一个为空均不显示底部切换栏
                    mll_three_bottom.setVisibility(View.GONE);
                    if (sections.size() > 0) { //第三区域布局处理业务逻辑
                        mHorizontal_listView.setVisibility(View.GONE);
                        mRl_third_area.addView(chapterDirView);
                    }
                }

                // 判断视频底部是否有缩略图及知识点字段
                fm_video_screen.setVisibility(sections.size() > 0, thumbList.size() > 0);
                fm_video_ppt.setVisibility(sections.size() > 0, thumbList.size() > 0);
            } else {
                MCToast.show(getActivity(), "没有节点信息");
            }
        } else if (serviceResult.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
            MCToast.show(getActivity(), "节点信息不存在！");
        } else {
            MCToast.show(getActivity(), "未知错误！");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_bottom_thumb) {
            setTintForSelect(mTv_bottom_thumb, true);
            setTintForSelect(mTv_bottom_dir, false);
        } else if (id == R.id.ll_bottom_dir) {
            chapterPopWindow = chapterDownloadPop(false);
            setTintForSelect(mTv_bottom_thumb, false);
            setTintForSelect(mTv_bottom_dir, true);
        } else if (id == R.id.iv_three_back) {
            fragmentOnKeyDown();
        }
    }

    /**
     * isShow true builds a landscape panel 300 dp wide that slides in from the right over the full
     * height and switches to immersive full screen. false builds a full-width panel 450 dp tall
     * that rises from the bottom at y offset 90. Both share chapterDirView unless it is already placed
     * in the third area, so only one can be
     * shown at a time. The caller stores the result so fragmentOnKeyDown and dismissPopWindow can
     * close it.
     */
    private PopupWindow chapterDownloadPop(boolean isShow) {
        PopupWindow pw = null;
        ChapterDirView popView = chapterDirView.getParent() == null ? chapterDirView : new ChapterDirView(mContext, sections);
        if (isShow) { //横屏
            int pwWidth = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_300_dp);
            pw = new PopupWindow(popView, pwWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            pw.setClippingEnabled(false);
            popView.setPop(pw, false);
            pw.setOutsideTouchable(true);
            pw.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left); //动画效果
            // A background drawable is set so that the outside-touchable setting can close the
            // popup when the user taps outside it.
            Drawable drawable = mContext.getResources().getDrawable(R.color.transparent);
            pw.setBackgroundDrawable(drawable);
            View rootview = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            pw.showAtLocation(rootview, Gravity.RIGHT | Gravity.TOP, 0, 0);
            pw.setFocusable(true);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else { //竖屏
            int pwHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);
            pw = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, pwHeight);
            pw.setClippingEnabled(false);
            popView.setPop(pw, true);
            pw.setOutsideTouchable(true);
            pw.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top); //动画效果
            Drawable drawable = mContext.getResources().getDrawable(R.color.transparent);
            pw.setBackgroundDrawable(drawable);
            View rootview = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            pw.showAtLocation(rootview, Gravity.BOTTOM, 0, 90);
            pw.setFocusable(true);
        }
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTintForSelect(mTv_bottom_thumb, true);
                setTintForSelect(mTv_bottom_dir, false);
            }
        });
        return pw;
    }

    /**
     * The thumbs view is created once from thumbList and reused, so thumbnails added to the list
     * after its first creation are not passed in again. The popup is 164 dp wide, full height, and
     * anchored to the top end, and it puts the window into immersive sticky full screen like the
     * landscape chapter panel.
     */
    private PopupWindow ThumbsListPop() {
        if (thumbsView == null) {
            thumbsView = new ThumbsView(mContext, thumbList);
        }
        int pwWidth = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_164_dp);

        PopupWindow pw = new PopupWindow(thumbsView, pwWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setClippingEnabled(false);
        thumbsView.setPop(pw);
        pw.setOutsideTouchable(true);
        pw.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left); //动画效果
        Drawable drawable = mContext.getResources().getDrawable(R.color.transparent);
        pw.setBackgroundDrawable(drawable);
        View rootview = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null);
        pw.showAtLocation(rootview, Gravity.END | Gravity.TOP, 0, 0);
        pw.setFocusable(true);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTintForSelect(mTv_bottom_thumb, true);
                setTintForSelect(mTv_bottom_dir, false);
            }
        });
        return pw;
    }

    /**
     * A selected tab uses themeColor only when it is exactly 7 characters long and starts with
     * '#', as in "#RRGGBB"; anything else, including null, falls back to R.color.theme_color. An
     * unselected tab uses txt_black. Colors come from BaseConstants.mainActivity, so that activity
     * must be set.
     */
    private void setTintForSelect(TabTextView tabTextView, boolean selected) {
        if (selected) {
            if (themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7) {
                tabTextView.setTintColor(BaseTools.getInstance().getColorResource(themeColor));
            } else {
                tabTextView.setTintColor(BaseConstants.mainActivity.getResources().getColor(R.color.theme_color));
            }
        } else {
            tabTextView.setTintColor(BaseConstants.mainActivity.getResources().getColor(R.color.txt_black));
        }
    }

    /**
     * Index into thumbList of the thumbnail matching playback; written by the runnable and
     * onItemClick and read by setScrollTo.
     */
    private int thumbIndex = 0;
    /**
     * A Handler separate from the base class's mHandler, used only for the one-second polling
     * runnable.
     */
    private Handler mhandle = new Handler();
    private boolean isPause = false;
    /**
     * Once a second, unless the user is dragging the strip, it finds the last thumbnail in the
     * current model's parent whose time is not past the screen player's position. Example:
     * thumbnails at times 0, 30 and 60 and a position of 45 select index 1, and the loop breaks at
     * index 2. The strip is refreshed and scrolled only when the match changes, and the runnable
     * always re-posts itself.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isPause) {
                int time = fm_video_screen.getVideoView().getCurrentPosition();
                MCXmlSectionModel thumbSectionModel = null;
                for (int i = 0; i < thumbList.size(); i++) {
                    try {
                        if (thumbList != null) {
                            // thumbList is assumed to be ordered by time within each parent,
                            // because the first later entry ends the search. Any exception, such
                            // as a model without a parent, also ends the search for this tick.
                            if (thumbList.get(i).getParentModel().getId().equals(currentModel.getParentModel().getId())) {
                                if (thumbList.get(i).getTime() <= time) {
                                    thumbSectionModel = thumbList.get(i);
                                    thumbIndex = i;
                                } else {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                if (thumbSectionModel != null) {
                    if (currentThumbModel != thumbSectionModel) {
                        currentThumbModel = thumbSectionModel;
                        thumbListAdapter.notifyDataSetChanged();
                        setScrollTo();
                    }
                }
            }
            // Re-posting at the end keeps the loop going until stopPushStreamTime removes the
            // callback.
            mhandle.postDelayed(this, 1000);
        }
    };

    @Override
    public void onItemClick(View view, int position) {
        ImageView iv_ppt_thumb = view.findViewById(R.id.iv_ppt_thumb);
        if (themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7) {
            iv_ppt_thumb.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
        } else {
            iv_ppt_thumb.setBackgroundColor(getResources().getColor(R.color.theme_color));
        }
        MCXmlSectionModel modelThumb = thumbList.get(position);
        fm_video_screen.seekTo(modelThumb.getTime());
        fm_video_ppt.seekTo(modelThumb.getTime());
        fm_video_screen.start();
        fm_video_ppt.start();
        currentThumbModel = modelThumb;
        thumbIndex = position;
        thumbListAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterSeekTo(int progress) {
        fm_video_screen.start();
        fm_video_ppt.start();
    }

    @Override
    public void showThumbs(boolean paramBoolean) {
        if (paramBoolean) {
            thumbsPopWindow = ThumbsListPop();
        }
    }

    @Override
    public void showChapter(boolean paramBoolean) {
        if (paramBoolean) {
            chapterPopWindow = chapterDownloadPop(true);
        }
    }

    /**
     * The references are nulled even when a popup was not showing, so fragmentOnKeyDown will not
     * find a stale window after rotation.
     */
    private void dismissPopWindow() {
        if (thumbsPopWindow != null) {
            thumbsPopWindow.dismiss();
        }
        thumbsPopWindow = null;
        if (chapterPopWindow != null) {
            chapterPopWindow.dismiss();
        }
        chapterPopWindow = null;
    }

    @Override
    public void replay() {

    }

    @Override
    public void playNext() {
        // 如果全屏的是课程视频
        if (isLessonFullScreen) {
            // 需要将课程视频从全屏切换到左屏
            zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
            isLessonFullScreen = false;
        } else {           // 如果全屏的是PPT视频

            // 需要将PPT视频从全屏切换到左屏
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView());
            isLessonFullScreen = true;
        }
    }

    /**
     * @param fullScreenFragment，需要全屏左屏的fragment
     * @param fullScreenSurfaceView
     * @param smallScreenFragment
     * @param smallScreenSurfaceView
     */
    private void zoomOpera(JalnorioMediaPlayerCommonFragment fullScreenFragment, SurfaceView fullScreenSurfaceView, JalnorioMediaPlayerCommonFragment smallScreenFragment, SurfaceView smallScreenSurfaceView) {
        // Both views are removed from their shared RelativeLayout and re-added with the
        // full-screen view first. The small view is added last, so it sits above the full one in
        // child order and takes touches for dragging.
        RelativeLayout parent = (RelativeLayout) fullScreenFragment.getView().getParent();
        parent.removeView(fullScreenFragment.getView());
        parent.removeView(smallScreenFragment.getView());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, //
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Only the small surface is placed on top and marked as a media overlay; without this the
        // full-screen surface could cover it.
        fullScreenSurfaceView.setZOrderOnTop(false); // 该SurfaceView不置于窗口顶层
        fullScreenSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT); // 控制SurfaceView使用透明颜色
        fullScreenFragment.getView().setLayoutParams(layoutParams);
        fullScreenFragment.showMediaController();
        fullScreenFragment.setControlShow(true);
        fullScreenFragment.setCanDrag(false);
        parent.addView(fullScreenFragment.getView());
        fullScreenFragment.getVideoView().setSurfaceViewSize(false, 0, 0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp), //
                (int) getResources().getDimension(R.dimen.mooc_110_dp));
        // The small window is pushed to the right: a 1920 px wide screen gives a left margin of
        // 1920 - 700 = 1220, and a 1080 px screen gives 1080 - 500 = 580.
        params.setMargins(DisplayUtils.getScreenWidth(mContext) >= 1920 ? DisplayUtils.getScreenWidth(mContext) - 700 : DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
        smallScreenSurfaceView.setZOrderOnTop(true); // 指定该SurfaceView置于窗口顶层
        smallScreenSurfaceView.setZOrderMediaOverlay(true); // 指定该SurfaceView置于窗口顶层
        smallScreenSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT); // 控制SurfaceView使用透明颜色
        smallScreenFragment.getView().setLayoutParams(params);

        smallScreenFragment.hideMediaController();
        smallScreenFragment.setControlShow(false);
        smallScreenFragment.setCanDrag(true);
        parent.addView(smallScreenFragment.getView());
        smallScreenFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
    }

    @Override
    public void afterToggleFullScreen(JalnorioMediaPlayerCommonFragment paramMediaPlayerCommonFragment) {
        Double scale = videoSizeMap.get(paramMediaPlayerCommonFragment.getParentViewId());
        adjustVideoView(paramMediaPlayerCommonFragment, scale);
        paramMediaPlayerCommonFragment.hideMediaController();
        paramMediaPlayerCommonFragment.getBindVideo().hideMediaController();
    }

    /**
     * 调整屏幕比例
     *
     * @param fragment
     * @param videoScale
     */
    public void adjustVideoView(JalnorioMediaPlayerCommonFragment fragment, Double videoScale) {
        int devHeight = DisplayUtils.getDpiH(mContext);
        int devWidth = DisplayUtils.getDpiW(mContext);
        MCLog.d(getTag(), "三分屏切换视图 ： " + fragment.getParentViewId() + "->" + fragment.isFullScreen());
        View view = fragment.getView();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (fragment.isFullScreen()) {
            mll_three_bottom.setVisibility(View.GONE);
            if (fragment.getParentViewId() == R.id.fm_video_screen) { //全屏时老师头像视频缩为可拖动的小窗
                params.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
                params.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
                if (DisplayUtils.getScreenWidth(mContext) >= 1920) { //适配高清平板
                    params.leftMargin = DisplayUtils.getScreenWidth(mContext) - 700;
                } else {
                    params.leftMargin = DisplayUtils.getScreenWidth(mContext) - 500;
                }

                fragment.showMediaController();
                fragment.setControlShow(true);
                fragment.setCanDrag(true);
                fragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
                // bringToFront keeps the small screen player above the full-size ppt view in the
                // same parent.
                fragment.getView().bringToFront();
            } else {
                params.height = devHeight;
                params.width = devWidth;
                fragment.setControlShow(true);
                // Rule value 0 clears the BELOW rule added in the stacked layout, so the ppt view
                // can start at the top of the parent.
                params.addRule(RelativeLayout.BELOW, 0);
            }
        } else {
            // The tab bar comes back only when both lists have entries, matching the rule in
            // OnAnalyzeBackBlock.
            if (thumbList.size() != 0 && sections.size() != 0) {
                mll_three_bottom.setVisibility(View.VISIBLE);
            }
            params.width = devWidth;
            // 恢复正常时
            if (videoScale < 0.1) {
                params.height = (devHeight - MCResolution.getInstance(mContext).getStatusBarHeight(mContext)) / 2;
                MCLog.d(TAG, "宽高为：" + params.width + " - " + params.height);
            } else
                params.height = (int) (params.width * videoScale);
            if (fragment.getParentViewId() == R.id.fm_video_ppt) {
                fragment.hideMediaController();
                fragment.setControlShow(false);
                params.addRule(RelativeLayout.BELOW, R.id.fm_video_screen);
            } else {
                fragment.getVideoView().setSurfaceViewSize(false, 0, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                fragment.setControlShow(true);
            }
            // All margins are cleared so the small window's left margin from full screen does not
            // carry into the stacked layout.
            params.leftMargin = 0;
            params.topMargin = 0;
            params.bottomMargin = 0;
            params.rightMargin = 0;
            fragment.setCanDrag(false);
        }
        view.setLayoutParams(params);
        view.invalidate();
        isLessonFullScreen = false;
    }

    @Override
    public void startedVideo() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopWindow();
        mIvback.bringToFront();
        initLiuHaiAdapter();
        int orientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        switch (orientation) {
            case Surface.ROTATION_0:
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                break;
            case Surface.ROTATION_90:
                zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                break;
        }
    }

    /**
     * Brings the thumbIndex item into view. If it lies before the first visible child, the list
     * scrolls to its position. If it is on screen, the list scrolls by that child's left edge so
     * it lines up at the start. Example: first visible 3, last visible 7 and thumbIndex 5 give
     * child 2. Past the end, it scrolls to the position and also tries the same offset when that
     * child exists.
     */
    public void setScrollTo() {
        int firstPosition = mHorizontal_listView.getChildLayoutPosition(mHorizontal_listView.getChildAt(0));//第一个可见的位置
        int lastPosition = mHorizontal_listView.getChildLayoutPosition(mHorizontal_listView.getChildAt(mHorizontal_listView.getChildCount() - 1));//最后一个可见的位置
        int center = (DisplayUtils.getInstance(mContext).getDevWidth(mContext) - 140) / 2;
        if (thumbIndex < firstPosition) { //当前播放的位置没有展示在屏幕时，直接滚动到当前播放对应的位置
            mHorizontal_listView.smoothScrollToPosition(thumbIndex);
        } else if (thumbIndex <= lastPosition) { //当前播放的位置在屏幕中时，滚动到该项
            int movePosition = thumbIndex - firstPosition;
            if (movePosition >= 0 && movePosition < mHorizontal_listView.getChildCount()) {
                int left = mHorizontal_listView.getChildAt(movePosition).getLeft();
                mHorizontal_listView.smoothScrollBy(left, 0);
            }
        } else { //当前播放的位置大于最后的位置时，直接滚动到当前播放对应的位置，
            mHorizontal_listView.smoothScrollToPosition(thumbIndex);
            int movePosition = thumbIndex - firstPosition;
            if (movePosition >= 0 && movePosition < mHorizontal_listView.getChildCount()) {
                int left = mHorizontal_listView.getChildAt(movePosition).getLeft();
                mHorizontal_listView.smoothScrollBy(left, 0);
            }
        }
    }

    /**
     * Starts the one-second polling loop, creating the Handler again if stopPushStreamTime cleared
     * it.
     */
    private void setPushStreamTime() {
        if (mhandle == null) {
            mhandle = new Handler();
        }
        mhandle.postDelayed(runnable, 1000);
    }

    /**
     * Removes the pending runnable so polling stops; this must happen before the players are
     * released, or the runnable would read a released player.
     */
    private void stopPushStreamTime() {
        mhandle.removeCallbacks(runnable); // 暂停相关Timer
        if (mHandler != null) { // 释放Handler
            mhandle = null;
        }
    }

    /**
     * 将毫秒格式化为 时:分:秒
     *
     * @param time
     * @return
     */
    public static String getFormatHMS(long time) {
        time = time / 1000;
        int second = (int) (time % 60);
        int minute = (int) (time / 60 % 60);
        int hour = (int) (time / 3600);
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause records progress even if the fragment is never destroyed.
        addPreviousRecord();
    }

    /**
     * Stores the screen player's position and duration in seconds on the current section, then
     * adds a learn record unless the name is null or equals the fixed title in the check.
     */
    public void addPreviousRecord() {
        if (mCurrentPlaySection != null) {
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
            if (mCurrentPlaySection.getName() != null && !mCurrentPlaySection.getName().equals("宣传视频")) {
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }
        }
    }

    @Override
    public void onDestroy() {//碎片销毁监听
        removeChildFragment();
        dismissPopWindow();
        fm_video_screen.release();
        fm_video_ppt.release();
        stopPushStreamTime();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void fragmentOnKeyDown() {
        if (chapterPopWindow != null) {
            chapterPopWindow.setFocusable(true);
            if (chapterPopWindow.isShowing()) {
                chapterPopWindow.dismiss();
                return;
            }
        }
        if (thumbsPopWindow != null) {
            thumbsPopWindow.setFocusable(true);
            if (thumbsPopWindow.isShowing()) {
                thumbsPopWindow.dismiss();
                return;
            }
        }
        if (BaseConstants.mainActivity != null && fm_video_screen != null && fm_video_screen.isFullScreen()) {//是全屏
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fm_video_screen.toggleFullScreen();
            fm_video_ppt.toggleFullScreen();
        } else {
            ScreenManager.pullScreen();
        }
    }
}
