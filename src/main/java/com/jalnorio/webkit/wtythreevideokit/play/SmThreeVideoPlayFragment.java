/*
 * Shows one lesson as two synchronized players, a main video and a small draggable overlay, inside
 * one RelativeLayout, and swaps which one is large. onViewCreated builds the current section and
 * the presentation XML url from the "sfpModel" argument, then initView binds the two players to
 * each other and routes their fullscreen, seek, play-next and button callbacks back here.
 * OnAnalyzeBackBlock splits the parsed section models into childSections, thumbList and sections,
 * which the thumbnail and chapter popups later display. playNext alternates the large player
 * through zoomOpera, while startedVideo and every rotation put fm_video_ppt back as the large one.
 */
package com.jalnorio.webkit.wtythreevideokit.play;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtythreevideokit.R;
import com.jalnorio.webkit.wtythreevideokit.contants.ThreeVideoConfig;
import com.jalnorio.webkit.wtythreevideokit.model.SFPItemModel;
import com.jalnorio.webkit.wtythreevideokit.play.common.ChapterDirView;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThreeVideoBaseFragment;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThumbsView;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioMediaPlayerCommonFragment;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmThreeVideoPlayFragment extends ThreeVideoBaseFragment implements MCAnalyzeBackBlock, View.OnClickListener, JalnorioMediaPlayerCommonFragment.FullScreenHandler, JalnorioMediaPlayerCommonFragment.SeekToHandler, JalnorioMediaPlayerCommonFragment.PlayNextHandler, JalnorioMediaPlayerCommonFragment.SFPbtnOnClickListener {

    private static final String TAG = "WTYThreeVideoKit.ThreeVideoPlayFragment";
    protected Map<Integer, Double> videoSizeMap = new HashMap<Integer, Double>();
    private PopupWindow thumbsPopWindow;
    private PopupWindow chapterPopWindow;
    private RelativeLayout mRl_root; // 根布局
    private ImageView mIvback;
    /**
     * Set by playNext and reset to false by startedVideo and rotations: true means
     * fm_video_screen is the large player, false means fm_video_ppt is large.
     */
    private boolean isLessonFullScreen = false;
    private ChapterDirView chapterDirView;
    private ThumbsView thumbsView;
    /**
     * Filled only by OnAnalyzeBackBlock, in modelList order, from non-parent models; one model may
     * sit in all three lists.
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<MCXmlSectionModel>();
    protected List<MCXmlSectionModel> sections = new ArrayList<MCXmlSectionModel>();
    protected List<MCXmlSectionModel> thumbList = new ArrayList<MCXmlSectionModel>();
    private String themeColor;

    @Override
    public int getContentLayout() {
        // The layout must hold rl_root, iv_three_back and the fm_video_screen and fm_video_ppt
        // player fragments that initView looks up and casts.
        return R.layout.small_three_video_play_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here; if "sfpModel" is missing, mCurrentPlaySection
        // stays an empty model and url is left unchanged.
        sfpItemModel = (SFPItemModel) getArguments().getSerializable("sfpModel");
        mCurrentPlaySection = new MCSectionModel();
        if (sfpItemModel != null) {
            mCurrentPlaySection.setId(sfpItemModel.getId());
            mCurrentPlaySection.setCourseId(sfpItemModel.getCourseID());
            mCurrentPlaySection.setName(sfpItemModel.getTitle());
            // For cloud user "u", site code "c" and cloud path "/p", url becomes YUNPAN_PATH +
            // "u/c&path=/p/Data/jalnorioPresentation.xml".
            url = ThreeVideoConfig.YUNPAN_PATH + sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode() + "&path=" + sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
        }
        initView();
        // Message 0 is queued on mHandler only after initView has wired both players, and reaches
        // the handler 300 ms later; onDestroy drops it if it is still pending.
        mHandler.sendEmptyMessageDelayed(0, 300);
        // Null when the "THEMECOLOR" preference was never stored.
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
    }

    private void initView() {
        service = new MCCourseService();
        mRl_root = rootView.findViewById(R.id.rl_root);
        // Both players are looked up through getFragmentManager(), not a child manager, so they
        // must be declared as fragments in this layout with these ids.
        fm_video_screen = (JalnorioMediaPlayerCommonFragment) getFragmentManager().findFragmentById(R.id.fm_video_screen);
        fm_video_ppt = (JalnorioMediaPlayerCommonFragment) getFragmentManager().findFragmentById(R.id.fm_video_ppt);
        mIvback = rootView.findViewById(R.id.iv_three_back);
        // Notch margins are applied before the video views are sized, so the players are laid out
        // inside the adjusted root.
        initLiuHaiAdapter();
        // 双视频控制
        changeDoubleVideo();
        // 调整p视频和s视频
        adjustVideoView();
        // 设置回调
        fm_video_screen.setFullScreenHandler(this);// 双视频全屏控制
        fm_video_ppt.setFullScreenHandler(this);
        mIvback.setOnClickListener(this);// 返回按钮
        fm_video_screen.setParentViewId(R.id.fm_video_screen);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt);
        // Marks the screen player's surface as a media overlay so it is drawn above the ppt
        // player's surface when the two overlap.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);
        // Each player keeps a reference to the other; afterToggleFullScreen uses it to reach the
        // partner through getBindVideo().
        fm_video_screen.setBindVideo(fm_video_ppt); // 2者绑定
        fm_video_ppt.setBindVideo(fm_video_screen);
        fm_video_screen.setSeekToHandler(this); // 设置跳转
        fm_video_ppt.setSeekToHandler(this);
        fm_video_screen.setFullScreenHandler(this); // 设置全屏
        fm_video_ppt.setFullScreenHandler(this);
        fm_video_screen.setPlayNextHandler(this);// 设置切换大小屏
        fm_video_ppt.setPlayNextHandler(this);
        fm_video_screen.setSFPbtnOnClickListener(this);
        fm_video_ppt.setSFPbtnOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other clicks are ignored.
        if (v.getId() == R.id.iv_three_back) {
            // 调用返回方法，是全屏回到竖屏，是竖屏finish fragment回到列表页面
            fragmentOnKeyDown();
        }

    }

    /**
     * 网络请求后回调，用来数据解析
     *
     * @param requestCode
     * @param result
     * @param modelList
     */
    @Override
    public void OnAnalyzeBackBlock(int requestCode, MCServiceResult result, List modelList) {
        // Four outcomes: success with items is parsed, success with a null or empty list,
        // MC_RESULT_CODE_EMPTY and any other code each show a different toast; result itself must
        // not be null.
        if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            if (modelList != null && modelList.size() > 0) {
                // The raw list is stored as is, so the for-each below casts every element to
                // MCXmlSectionModel and throws if one is of another type.
                this.modelList = modelList;
                // 获取video路径、逻辑处理
                getVideoPaths();
                for (MCXmlSectionModel xmlModel : this.modelList) {
                    // Parent nodes are skipped; for example a child with a thumbnail image and
                    // isChapter set is added to childSections, thumbList and sections.
                    if (!xmlModel.isParent()) {
                        childSections.add(xmlModel);
                        if (!TextUtils.isEmpty(xmlModel.getThumbImage())) {
                            thumbList.add(xmlModel);
                        }
                        if (xmlModel.isChapter) {
                            sections.add(xmlModel);
                        }
                    }
                }
            } else {
                MCToast.show(getActivity(), "没有节点信息");
            }
        } else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
            MCToast.show(getActivity(), "节点信息不存在！");
        } else {
            MCToast.show(getActivity(), "未知错误！");
        }
    }

    /**
     * 切换全屏 后 回调 执行一定的逻辑
     */
    @Override
    public void afterToggleFullScreen(JalnorioMediaPlayerCommonFragment frg) {
        // Hides the controller on the player that toggled and on its bound partner, so neither
        // shows controls right after the switch.
        frg.hideMediaController();
        frg.getBindVideo().hideMediaController();
    }

    @Override
    public void afterSeekTo(int sec) {
        // Both players are restarted after any seek so that they resume together.
        fm_video_screen.start();
        fm_video_ppt.start();
    }

    @Override
    public void playNext() {
        // Starting from false, the first call makes fm_video_screen large and sets true; the
        // second makes fm_video_ppt large again and sets false.
        if (isLessonFullScreen) {
            zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(),
                    fm_video_screen, fm_video_screen.getVideoView().getCurrentView()); // 缩小
            isLessonFullScreen = false;
        } else {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView()); // 放大
            isLessonFullScreen = true;
        }
    }

    /**
     * 修改双视频UI，调整显示顺序，大的在动态视频，小的在辅助视频 置前
     */
    private void changeDoubleVideo() {
        // Initial state: fm_video_screen is the small draggable overlay without controls, brought
        // to front in the RelativeLayout child order, and fm_video_ppt is the main player with
        // controls.
        fm_video_screen.hideMediaController();
        fm_video_screen.setControlShow(false);
        fm_video_screen.setCanDrag(true);
        fm_video_screen.getView().bringToFront();
        fm_video_ppt.showMediaController();
        fm_video_ppt.setControlShow(true);
        fm_video_ppt.setCanDrag(false);
    }

    @Override
    public void startedVideo() {
        // 控制video在canvans之上
        zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView()); // 放大
        isLessonFullScreen = false;
    }

    /**
     * 视频缩放操作
     *
     * @param large      放大视频对象
     * @param lSurfaceV  放大的视频的Surface view
     * @param little     缩小视频对象
     * @param rSurfaceV  缩小的视频的Surface view
     */
    private void zoomOpera(JalnorioMediaPlayerCommonFragment large, SurfaceView lSurfaceV, JalnorioMediaPlayerCommonFragment little, SurfaceView rSurfaceV) {
        // Both player views must share this RelativeLayout parent, since only the large view's
        // parent is used to remove and re-add both.
        RelativeLayout rl = (RelativeLayout) large.getView().getParent();
        // Both views are removed and re-added at the end, large first and little last, so little
        // ends up later in the child order and is drawn over large.
        rl.removeView(little.getView());
        rl.removeView(large.getView());
        // In portrait the large view's existing params object is edited in place and keeps its
        // earlier rules; in landscape it is replaced by fresh MATCH_PARENT params centred in the
        // parent.
        RelativeLayout.LayoutParams params_ = (RelativeLayout.LayoutParams) large.getView().getLayoutParams();
        RelativeLayout.LayoutParams params;
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {// 竖屏
            params = params_;
            // 16:9 height from the display width; a width of 1080 gives (int) 607.5 = 607.
            params.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);
            params.width = DisplayUtils.getDpiW(mContext);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        // 视频无间距
        params.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        params.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        params.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        params.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        // The large surface stays beneath the window contents, while the little surface below is
        // put on top so it stays visible over the large video.
        lSurfaceV.setZOrderOnTop(false);
        lSurfaceV.getHolder().setFormat(PixelFormat.TRANSPARENT);
        large.getVideoView().setSurfaceViewSize(false, 0, 0);
        large.getView().setLayoutParams(params);
        large.showMediaController();
        large.setControlShow(true);
        large.setCanDrag(false);
        RelativeLayout.LayoutParams params_little;
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The small box is 180 by 110 dp in landscape and 135 by 76 dp in portrait, converted
            // to pixels and truncated; the same size is passed to the little surface.
            params_little = new RelativeLayout.LayoutParams((int) this.getResources().getDimension(R.dimen.mooc_180_dp), (int) this.getResources().getDimension(R.dimen.mooc_110_dp));
            little.getVideoView().setSurfaceViewSize(true, (int) this.getResources().getDimension(R.dimen.mooc_180_dp), (int) this.getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            params_little = new RelativeLayout.LayoutParams((int) this.getResources().getDimension(R.dimen.mooc_135_dp), (int) this.getResources().getDimension(R.dimen.mooc_76_dp));
            little.getVideoView().setSurfaceViewSize(true, (int) this.getResources().getDimension(R.dimen.mooc_135_dp), (int) this.getResources().getDimension(R.dimen.mooc_76_dp));
        }
        // The screen-width test comes before orientation: width 1920 gives left margin 1220 with
        // no top margin, a portrait width of 1080 gives 700 plus a 30 dp top margin, and a
        // landscape width of 1280 gives 780.
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            params_little.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params_little.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) this.getResources().getDimension(R.dimen.mooc_30_dp), 0, 0);
        } else {
            params_little.setMargins(DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
        }
        rSurfaceV.setZOrderOnTop(true);
        rSurfaceV.setZOrderMediaOverlay(true);
        rSurfaceV.getHolder().setFormat(PixelFormat.TRANSPARENT);
        little.getView().setLayoutParams(params_little);
        little.hideMediaController();
        little.setControlShow(false);
        little.setCanDrag(true);
        // Re-adding in this order restores little as the last child so it stays above large.
        rl.addView(large.getView());
        rl.addView(little.getView());
        // Runs after the re-add, otherwise the newly added video views would cover the back
        // button.
        mIvback.bringToFront();
    }

    /**
     * 调整视频大小、显示的顺序
     */
    public void adjustVideoView() {
        // The DisplayUtils sizes are used directly as pixel widths and heights for the layout
        // params.
        int screenHight = DisplayUtils.getDpiH(mContext);
        int screenWidth = DisplayUtils.getDpiW(mContext);
        RelativeLayout.LayoutParams params;
        RelativeLayout.LayoutParams params1;
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Unlike zoomOpera, both player views keep their existing params objects here and are
            // only edited in place.
            params = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            params1 = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            // Landscape: fm_video_ppt fills the display and fm_video_screen becomes a 180 by 110
            // dp box at the top.
            params.width = screenWidth;
            params.height = screenHight;
            params1.height = (int) this.getResources().getDimension(R.dimen.mooc_110_dp);
            params1.width = (int) this.getResources().getDimension(R.dimen.mooc_180_dp);
            params1.topMargin = (int) this.getResources().getDimension(R.dimen.mooc_0_dp);
            fm_video_ppt.getVideoView().setSurfaceViewSize(false, 0, 0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) this.getResources().getDimension(R.dimen.mooc_180_dp), (int) this.getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            params = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            params1 = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            // Portrait: fm_video_ppt takes the full width at 16:9 pinned to the top, and
            // fm_video_screen is a 135 by 76 dp box 30 dp down.
            params.width = screenWidth;
            params.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);
            params.leftMargin = 0;
            params.topMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            params1.height = (int) this.getResources().getDimension(R.dimen.mooc_76_dp);
            params1.width = (int) this.getResources().getDimension(R.dimen.mooc_135_dp);
            params1.topMargin = (int) this.getResources().getDimension(R.dimen.mooc_30_dp);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            fm_video_ppt.getVideoView().setSurfaceViewSize(false, 0, 0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) this.getResources().getDimension(R.dimen.mooc_135_dp), (int) this.getResources().getDimension(R.dimen.mooc_76_dp));
        }
        // Same left-margin rule as zoomOpera, so the overlay lands in the same place whichever
        // method laid it out last.
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            params1.leftMargin = DisplayUtils.getScreenWidth(mContext) - 700;
        } else if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params1.leftMargin = DisplayUtils.getScreenWidth(mContext) - 380;
        } else {
            params1.leftMargin = DisplayUtils.getScreenWidth(mContext) - 500;
        }
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        // The edited params are applied only here, after every margin and size has been set.
        fm_video_ppt.getView().setLayoutParams(params);
        fm_video_screen.getView().setLayoutParams(params1);
    }

    /**
     * 监听屏幕旋转
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Open popups were sized and placed for the old orientation, so they are closed before the
        // layout is rebuilt.
        dismissPopWindow();
        mIvback.bringToFront();
        // Notch margins depend on orientation and are recomputed for the new one.
        initLiuHaiAdapter();
        // Every rotation resets fm_video_ppt as the large player, whatever playNext last chose.
        zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView()); // 放大
        isLessonFullScreen = false;
        // Only ROTATION_0 and ROTATION_90 set system UI flags; other rotations keep the flags
        // already in place.
        switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                break;
            case Surface.ROTATION_90:
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
                break;
        }
    }

    @Override
    public void showThumbs(boolean isShow) {
        // Passing false does nothing and does not close an open popup; each true builds a new
        // PopupWindow and replaces the stored reference.
        if (isShow) {
            thumbsPopWindow = ThumbsListPop();
        }
    }

    @Override
    public void showChapter(boolean isShow) {
        if (isShow) {
            // Always passes true, so the chapter list opens as a side panel from the right.
            chapterPopWindow = chapterDownloadPop(true);
        }
    }

    //隐藏PopWindow
    private void dismissPopWindow() {
        // References are cleared after dismissing, so later calls find nothing and do nothing.
        if (thumbsPopWindow != null)
            thumbsPopWindow.dismiss();
        thumbsPopWindow = null;
        if (chapterPopWindow != null)
            chapterPopWindow.dismiss();
        chapterPopWindow = null;
    }

    private PopupWindow chapterDownloadPop(boolean toBottom) {
        // The chapter view is built once, on first show, from the sections list, and is reused by
        // every later popup.
        if (null == chapterDirView) {
            chapterDirView = new ChapterDirView(mContext, sections);
        }
        PopupWindow popView;
        if (toBottom) {
            // Side panel: 300 dp wide, full height, shown at the top right and sliding in from
            // right to left.
            int screen_width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_300_dp);
            popView = new PopupWindow(chapterDirView, screen_width, ViewGroup.LayoutParams.MATCH_PARENT);
            popView.setClippingEnabled(false);
            chapterDirView.setPop(popView, false);
            popView.setOutsideTouchable(true);
            popView.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
            popView.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            View view = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            popView.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, 0, 0);
            popView.setFocusable(true);
            // Hides the status bar with sticky immersive mode while the panel is open.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            // Bottom variant: full width, 450 dp high, shown 90 px above the bottom and sliding
            // up.
            int screen_height = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);
            popView = new PopupWindow(chapterDirView, ViewGroup.LayoutParams.MATCH_PARENT, screen_height);
            popView.setClippingEnabled(false);
            chapterDirView.setPop(popView, true);
            popView.setOutsideTouchable(true);
            popView.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);
            popView.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            View view = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            popView.showAtLocation(view, Gravity.BOTTOM, 0, 90);
            popView.setFocusable(true);
        }
        return popView;
    }

    private PopupWindow ThumbsListPop() {
        // The thumbnail view is built once from thumbList and reused by every later popup.
        if (null == thumbsView) {
            thumbsView = new ThumbsView(mContext, thumbList);
        }
        // Thumbnail panel is 164 dp wide and full height, anchored at the top end and sliding in
        // from right to left.
        int scrren_width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_164_dp);
        PopupWindow popView = new PopupWindow(thumbsView, scrren_width, ViewGroup.LayoutParams.MATCH_PARENT);
        popView.setClippingEnabled(false);
        thumbsView.setPop(popView);
        popView.setOutsideTouchable(true);
        popView.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        popView.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        View view = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null);
        popView.showAtLocation(view, Gravity.TOP | Gravity.END, 0, 0);
        popView.setFocusable(true);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        return popView;
    }


    /**
     * 初始化刘海屏适配
     */
    private void initLiuHaiAdapter() {
        // Margins are changed only on notch screens; other devices keep the layout's own margins.
        if (AndroidLiuHaiUtils.hasNotchScreen(getActivity())) {
            RelativeLayout.LayoutParams rl_rootParams = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
            RelativeLayout.LayoutParams ivBackParams = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
            //适配横/竖屏
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rl_rootParams.topMargin = 0;
                ivBackParams.topMargin = 25;
            } else {
                rl_rootParams.leftMargin = 0;
                rl_rootParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(getActivity());
                ivBackParams.topMargin = 25;
            }
            mRl_root.setLayoutParams(rl_rootParams);
            mIvback.setLayoutParams(ivBackParams);
        }
    }

    @Override
    public void fragmentOnKeyDown() {
        // If the screen player is fullscreen, the activity is forced to portrait and both players
        // toggle fullscreen together; otherwise ScreenManager.pullScreen() handles the back
        // action.
        if (BaseConstants.mainActivity != null && fm_video_screen != null && fm_video_screen.isFullScreen()) {
            /*点击或者点击后 视频播放 状态处理*/
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fm_video_screen.toggleFullScreen();
            fm_video_ppt.toggleFullScreen();
        } else {
            ScreenManager.pullScreen();
        }
    }

    @Override
    public void replay() {

    }

    @Override
    public void onDestroy() {
        // Child fragments are removed and both players released before pending mHandler messages
        // are dropped and the handler is nulled, so a delayed message cannot run after
        // destruction.
        removeChildFragment();
        dismissPopWindow();
        fm_video_screen.release();
        fm_video_ppt.release();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }
}
