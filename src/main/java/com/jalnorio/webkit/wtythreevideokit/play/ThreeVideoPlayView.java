/*
 * Hosts a two-video player for one item: a screen-recording video and a slide (PPT) video that
 * play in step, plus chapter and thumbnail navigation. setData builds the item's section and
 * presentation URL. OnAnalyzeBackBlock then receives the parsed nodes and sorts them into chapters
 * and thumbnails, which fill a horizontal thumbnail strip, an inline chapter view or pop-up
 * panels. Every playback command goes to both player fragments. Callbacks from the fragments drive
 * full-screen layout, seeking and swapping which video is large. A one-second poll on mhandle
 * keeps the highlighted thumbnail matched to the playback position until stopPushStreamTime runs
 * from onDestroy.
 */
package com.jalnorio.webkit.wtythreevideokit.play;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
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
import com.jalnorio.webkit.wtythreevideokit.play.common.ThreeVideoBaseView;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThumbListAdapter;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThumbsView;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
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

public class ThreeVideoPlayView extends ThreeVideoBaseView implements View.OnClickListener,ThumbListAdapter.OnItemClickListener ,
        JalnorioMediaPlayerCommonFragment.FullScreenHandler , JalnorioMediaPlayerCommonFragment.SeekToHandler,JalnorioMediaPlayerCommonFragment.PlayNextHandler,
        JalnorioMediaPlayerCommonFragment.SFPbtnOnClickListener{
    private final static String TAG="WTYThreeVideoKit.ThreeVideoPlayView";
    private TabTextView mTv_bottom_dir;
    private TabTextView mTv_bottom_thumb;
    private RecyclerView mHorizontal_listView;
    private ImageView mIvback;
    private ChapterDirView chapterDirView;
    private ThumbsView thumbsView;
    private PopupWindow thumbsPopWindow,chapterPopWindow;
    private RelativeLayout rootView,mRl_third_area,mRl_root;
    private LinearLayout mll_bottom_dir,mll_bottom_thumb,mll_three_bottom;
    private String themeColor;
    /**
     * Maps each player's layout id to its height-to-width ratio for the normal layout. Both
     * entries are put in initViewWithData, and afterToggleFullScreen looks ratios up by the
     * fragment's parent view id.
     */
    protected Map<Integer, Double> videoSizeMap = new HashMap<Integer, Double>();
    /**
     * Tracks which video playNext last made large: true means the screen video fills the area.
     * adjustVideoView always resets it to false.
     */
    private boolean isLessonFullScreen = false;
    protected List<MCXmlSectionModel> childSections = new ArrayList<MCXmlSectionModel>();//所有的子节点
    protected List<MCXmlSectionModel> sections = new ArrayList<MCXmlSectionModel>();//章节点
    protected List<MCXmlSectionModel> thumbList = new ArrayList<MCXmlSectionModel>();
    private ThumbListAdapter thumbListAdapter;
    private Handler mhandle = new Handler();
    /**
     * Set to true only while the user is dragging the thumbnail strip, so the poll in runnable
     * skips auto-highlighting and auto-scrolling during a drag.
     */
    private boolean isPause=false;//缩略图是否滑动过
    /**
     * Index into thumbList of the current thumbnail. onItemClick and the poll both write it, and
     * setScrollTo reads it to bring that item into view.
     */
    private int thumbIndex =0;


    public ThreeVideoPlayView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context mContext) {
        // Inflates into this view only on the first call, so calling initView again reuses
        // rootView. The theme color is read before the tabs are tinted.
        this.mContext = mContext;
        if (rootView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = (RelativeLayout) inflater.inflate(R.layout.three_video_play_fragment, this);
        }
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        // Starts the one-second thumbnail poll first. Its first run comes a second later, after
        // initViewWithData has looked up both player fragments.
        setPushStreamTime();
        initViewWithData();
    }
    @Override
    public void start() {
        // Each control call goes to both fragments, null-checked, so the two videos stay together.
        if(fm_video_ppt != null) {
            fm_video_ppt.start();
        }
        if(fm_video_screen != null){
            fm_video_screen.start();
        }
    }

    @Override
    public void pause() {
        if(fm_video_ppt != null) {
            fm_video_ppt.pause();
        }
        if(fm_video_screen != null){
            fm_video_screen.pause();
        }
    }

    @Override
    public void stop() {
        if(fm_video_ppt != null) {
            fm_video_ppt.stop();
        }
        if(fm_video_screen != null){
            fm_video_screen.stop();
        }
    }

    @Override
    public void seekTo(int pos) {
        if(fm_video_ppt != null) {
            fm_video_ppt.seekTo(pos);
        }
        if(fm_video_screen != null){
            fm_video_screen.seekTo(pos);
        }
    }

    /**
     * Fills mCurrentPlaySection and url from the item, then posts message 0 to mHandler after 300
     * ms. If sfpItemModel is null, the section stays empty and url keeps its old value, but the
     * message is still sent.
     */
    public void setData(SFPItemModel sfpItemModel) {
        this.sfpItemModel=sfpItemModel;
        mCurrentPlaySection=new MCSectionModel();
        if(this.sfpItemModel!=null){
            mCurrentPlaySection.setId(this.sfpItemModel.getId());
            mCurrentPlaySection.setCourseId(this.sfpItemModel.getCourseID());
            mCurrentPlaySection.setName(this.sfpItemModel.getTitle());
            // The URL is YUNPAN_PATH, then user name, "/", site code, "&path=", the cloud path and
            // "/Data/jalnorioPresentation.xml", joined in that order.
            url = ThreeVideoConfig.YUNPAN_PATH +this.sfpItemModel.getCloudUserName() +"/"+this.sfpItemModel.getCloudSiteCode()+"&path="+this.sfpItemModel.getCloudPath()+"/Data/jalnorioPresentation.xml";;
        }
        mHandler.sendEmptyMessageDelayed(0, 300);
    }

    private void initViewWithData() {
        service=new MCCourseService();
        mRl_root=(RelativeLayout)rootView.findViewById(R.id.rl_root);
        // Both players are found through the Activity's FragmentManager, so mContext must be an
        // Activity whose layout holds fragments with these two ids.
        fm_video_screen = (JalnorioMediaPlayerCommonFragment) ((Activity)mContext).getFragmentManager().findFragmentById(R.id.fm_video_screen);
        fm_video_ppt = (JalnorioMediaPlayerCommonFragment)((Activity)mContext).getFragmentManager().findFragmentById(R.id.fm_video_ppt);
        mTv_bottom_dir=rootView.findViewById(R.id.tv_bottom_dir);
        mTv_bottom_thumb=rootView.findViewById(R.id.tv_bottom_thumb);
        mll_bottom_dir=rootView.findViewById(R.id.ll_bottom_dir);
        mll_bottom_thumb=(LinearLayout)rootView.findViewById(R.id.ll_bottom_thumb);
        mll_three_bottom=(LinearLayout)rootView.findViewById(R.id.ll_three_bottom);
        mHorizontal_listView= rootView.findViewById(R.id.recyclerView);
        mRl_third_area=(RelativeLayout)rootView.findViewById(R.id.rl_third_area);
        mIvback=rootView.findViewById(R.id.iv_three_back);
        // Runs before the listeners and sizing below, so the notch margins are in place before the
        // first layout.
        initLiuHaiAdapter();//刘海屏适配
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);
        mll_bottom_dir.setOnClickListener(this);
        mll_bottom_thumb.setOnClickListener(this);
        mIvback.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        mHorizontal_listView.setLayoutManager(linearLayoutManager);
        thumbListAdapter=new ThumbListAdapter(mContext);
        thumbListAdapter.setOnItemClickListener(this);
        mHorizontal_listView.setAdapter(thumbListAdapter);
        // Any scroll state other than dragging, including settling after a fling, clears isPause.
        mHorizontal_listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 按住
                    isPause=true;
                } else{
                    // 停止
                    isPause=false;
                }
            }
        });
        // With ratio 0.5625 and a 1080 px screen width, adjustVideoView gives each player a height
        // of (int)(1080 * 0.5625) = 607 px.
        videoSizeMap.put(R.id.fm_video_screen, 0.5625);
        videoSizeMap.put(R.id.fm_video_ppt, 0.5625);
        fm_video_screen.setParentViewId(R.id.fm_video_screen);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt);
        adjustVideoView(fm_video_screen,videoSizeMap.get(R.id.fm_video_screen));
        adjustVideoView(fm_video_ppt,videoSizeMap.get(R.id.fm_video_ppt));
        // Layers the screen video's surface above the slide video's surface, since SurfaceViews
        // draw in their own layers outside normal view order.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);
        // Binds each fragment to the other, which lets afterToggleFullScreen reach the partner
        // through getBindVideo to hide its controller.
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
    /**
     * Only acts on notched screens. In portrait the root is pushed down by the notch height; in
     * landscape its top margin is 0. The back button gets a 25 px top margin in both cases.
     */
    private void initLiuHaiAdapter() {
        //刘海屏适配
        if (AndroidLiuHaiUtils.hasNotchScreen((Activity) mContext) ) {//是刘海屏,根据缺口高度，重设顶部标题高度
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
            if(this.getResources().getConfiguration().orientation!= Configuration.ORIENTATION_LANDSCAPE){
                params1.leftMargin = 0;
                params1.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight((Activity) mContext);
                params2.topMargin=25;
            }else{
                params1.topMargin = 0;
                params2.topMargin=25;
            }
            mRl_root.setLayoutParams(params1);
            mIvback.setLayoutParams(params2);
        }
    }

    @Override
    public void OnAnalyzeBackBlock(int i, MCServiceResult mcServiceResult, List list) {
        if (mcServiceResult.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            if (list != null && list.size() > 0) {
                modelList = list;
                getVideoPaths();//获取云盘上的视频播放数据
                for (MCXmlSectionModel model : modelList) {
                    // Parent nodes are skipped. A child goes into thumbList when it has a
                    // thumbnail image, and into sections when isChapter is set, so one child can
                    // be in both.
                    if (!model.isParent()) {
                        childSections.add(model);
                        if (!TextUtils.isEmpty(model.getThumbImage())) {
                            thumbList.add(model);
                        }
                        if (model.isChapter) //章数据集合
                            sections.add(model);
                    }
                }
                // The chapter view is built even when sections is empty, because onClick and
                // showChapter put it in a pop-up without checking.
                chapterDirView=new ChapterDirView(mContext, sections);
                if (thumbListAdapter != null) {
                    thumbListAdapter.setData(thumbList);
                    setTintForSelect(mTv_bottom_thumb, true);
                    setTintForSelect(mTv_bottom_dir, false);
                }
                // If only one kind of data exists, the bottom tabs are hidden. With chapters but
                // no thumbnails, the thumbnail strip is hidden and the chapter view is shown
                // inline. With neither, nothing is added.
                if(thumbList.size()==0||sections.size()==0){   //只有章目录或只有缩略图时底部两个按钮不显示
                    mll_three_bottom.setVisibility(View.GONE);
                    if(sections.size()>0){
                        mHorizontal_listView.setVisibility(View.GONE);
                        mRl_third_area.addView(chapterDirView);
                    }
                }
                // Tells each player whether chapter and thumbnail buttons have data behind them,
                // passed as two flags.
                fm_video_screen.setVisibility(sections.size()>0,thumbList.size()>0);
                fm_video_ppt.setVisibility(sections.size()>0,thumbList.size()>0?true:false);
            } else {
                MCToast.show(mContext, "没有节点信息");
            }
        } else if (mcServiceResult.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
            MCToast.show(mContext, "节点信息不存在！");
        } else {
            MCToast.show(mContext, "未知错误！");
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The thumbnail tab only changes tinting. The dir tab opens the chapter panel as a bottom
        // sheet, and its dismiss listener tints the thumbnail tab back.
        if (id == R.id.ll_bottom_thumb) {
            setTintForSelect(mTv_bottom_thumb, true);
            setTintForSelect(mTv_bottom_dir, false);
        } else if (id == R.id.ll_bottom_dir) {
            chapterPopWindow=chapterDownloadPop(false);
            setTintForSelect(mTv_bottom_thumb, false);
            setTintForSelect(mTv_bottom_dir, true);
        } else if (id == R.id.iv_three_back) {
            // The back icon takes the same path as the back key: close pop-ups first, then leave
            // full screen, then close.
            fragmentOnKeyDown();
        }
    }

    /**
     * In full screen, the panel slides in from the right, mooc_300_dp wide and full height, and
     * immersive flags hide the system bars. Otherwise it is a full-width bottom sheet mooc_450_dp
     * tall, shown 90 px above the bottom edge.
     */
    private PopupWindow chapterDownloadPop(boolean isFullScreen) {
        PopupWindow pw;
        ChapterDirView popView = chapterDirView.getParent() == null ? chapterDirView : new ChapterDirView(mContext, sections);
        if (isFullScreen) {
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_300_dp);
            pw = new PopupWindow(popView, width, ViewGroup.LayoutParams.MATCH_PARENT);
            pw.setClippingEnabled(false);
            popView.setPop(pw, false);
            pw.setOutsideTouchable(true);
            pw.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
            pw.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            pw.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null),
                    Gravity.RIGHT | Gravity.TOP, 0, 0);
            // Focusable is set only after showAtLocation, so it applies to the window from its
            // next update.
            pw.setFocusable(true);

            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(flag);
        } else {
            int heightDp = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);
            pw = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, heightDp);
            pw.setClippingEnabled(false);
            popView.setPop(pw, true);
            pw.setOutsideTouchable(true);
            pw.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);
            pw.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            pw.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null),
                    Gravity.BOTTOM, 0, 90);
            pw.setFocusable(true);
        }
        // Whatever way the panel closes, the thumbnail tab is tinted as selected again.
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
     * Builds thumbsView once and reuses it on later calls, so it keeps the thumbList it was first
     * given. Each call makes a new right-side window, mooc_164_dp wide and full height, and
     * re-applies immersive flags.
     */
    private PopupWindow ThumbsListPop() {

        if(thumbsView == null) {
            thumbsView = new ThumbsView(mContext,thumbList);
        }
        int widthPx = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_164_dp);
        PopupWindow pw = new PopupWindow(thumbsView, widthPx, ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setClippingEnabled(false);
        thumbsView.setPop(pw);
        pw.setOutsideTouchable(true);
        pw.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        pw.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        pw.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null),
                Gravity.END | Gravity.TOP, 0, 0);
        pw.setFocusable(true);

        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(flag);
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
     * A theme color is used only when it has the form "#" plus six characters. For example
     * "#1E88E5" is used, while "#FFF" or null falls back to R.color.theme_color. Colors come from
     * BaseConstants.mainActivity, which must be set.
     */
    private void setTintForSelect(TabTextView view, boolean isSelect){
        if(isSelect){
            if(themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7){
                view.setTintColor(BaseTools.getInstance().getColorResource(themeColor));
            }else {
                view.setTintColor(BaseConstants.mainActivity.getResources().getColor(R.color.theme_color));
            }
        }else {
            view.setTintColor(BaseConstants.mainActivity.getResources().getColor(R.color.txt_black));
        }
    }


    @Override
    public void onItemClick(View v, int position) {
        ImageView mIv_dir_thumb_line = v.findViewById(R.id.iv_ppt_thumb);
        if(themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7){
            mIv_dir_thumb_line.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
        }else {
            mIv_dir_thumb_line.setBackgroundColor(getResources().getColor(R.color.theme_color));
        }
        final MCXmlSectionModel model = thumbList.get(position);
        fm_video_screen.seekTo(model.getTime());
        fm_video_ppt.seekTo(model.getTime());
        fm_video_screen.start();
        fm_video_ppt.start();
        currentThumbModel=model;
        thumbIndex=position;
        thumbListAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterSeekTo(int msec) {
        fm_video_screen.start();
        fm_video_ppt.start();
    }

    @Override
    public void showThumbs(boolean show) {
        if(show){
            thumbsPopWindow=ThumbsListPop();
        }
    }


    @Override
    public void showChapter(boolean show) {
        if(show){
            chapterPopWindow=chapterDownloadPop(true);
        }
    }

    /**
     * Dismisses any open pop-up and clears both fields, so fragmentOnKeyDown does not try to close
     * a stale window.
     */
    private void dismissPopWindow(){
        if(thumbsPopWindow != null){
            thumbsPopWindow.dismiss();
        }
        thumbsPopWindow = null;
        if(chapterPopWindow!=null){
            chapterPopWindow.dismiss();
        }
        chapterPopWindow=null;
    }

    @Override
    public void playNext() {
        if(isLessonFullScreen){
            zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
            isLessonFullScreen = false;
        }else{
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView());
            isLessonFullScreen = true;
        }
    }
    /**
     * Both fragment views must share one RelativeLayout parent. They are removed and added back in
     * order, large first and small second, so the small window is drawn above the large one. The
     * small window is mooc_180_dp by mooc_110_dp, with a left margin of screen width minus 700 px
     * on screens 1920 px or wider, or minus 500 px otherwise. For example, 1920 gives 1220 and
     * 1280 gives 780.
     */
    private void zoomOpera(JalnorioMediaPlayerCommonFragment showFragment, SurfaceView showView, JalnorioMediaPlayerCommonFragment hideFragment, SurfaceView hideView) {
        RelativeLayout parentLayout = (RelativeLayout) showFragment.getView().getParent();
        parentLayout.removeView(showFragment.getView());
        parentLayout.removeView(hideFragment.getView());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // CENTER_IN_PARENT is set with -1. RelativeLayout treats any non-zero subject as turning
        // the rule on.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        showView.setZOrderOnTop(false);
        showView.getHolder().setFormat(PixelFormat.TRANSPARENT   );
        showFragment.getView().setLayoutParams(layoutParams);
        showFragment.showMediaController();
        showFragment.setControlShow(true);
        showFragment.setCanDrag(false);
        parentLayout.addView(showFragment.getView());
        showFragment.getVideoView().setSurfaceViewSize(false, 0, 0);
        int width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
        int height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
        RelativeLayout.LayoutParams lp2;
        lp2 = new RelativeLayout.LayoutParams(width, height);
        int left = 0;
        if(DisplayUtils.getScreenWidth(mContext)>=1920){
            left = DisplayUtils.getScreenWidth(mContext) - 700;
        }else {
            left = DisplayUtils.getScreenWidth(mContext) - 500;
        }
        lp2.setMargins(left, 0, 0, 0);
        // Puts the small video's surface above the large one's, so the floating window is not
        // hidden under the full-size video.
        hideView.setZOrderOnTop(true);
        hideView.setZOrderMediaOverlay(true);
        hideView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        hideFragment.getView().setLayoutParams(lp2);
        hideFragment.hideMediaController();
        hideFragment.setControlShow(false);
        hideFragment.setCanDrag(true);
        parentLayout.addView(hideFragment.getView());
        hideFragment.getVideoView().setSurfaceViewSize(true,
                (int) getResources().getDimension(R.dimen.mooc_180_dp),
                (int) getResources().getDimension(R.dimen.mooc_110_dp));
    }
    @Override
    public void afterToggleFullScreen(JalnorioMediaPlayerCommonFragment wtyPlayerFragment) {
        adjustVideoView(wtyPlayerFragment, videoSizeMap.get(wtyPlayerFragment.getParentViewId()));
        wtyPlayerFragment.hideMediaController();
        wtyPlayerFragment.getBindVideo().hideMediaController();

    }
    /**
     * In full screen, the screen fragment becomes a small draggable window at the right, the same
     * size and margin as in zoomOpera, and the slide fragment fills the screen. Outside full
     * screen, each fills the width with height width * ratio. A ratio under 0.1 instead gives half
     * of (screen height minus status bar), for example (1920 - 60) / 2 = 930. The slide video sits
     * below the screen video.
     */
    public void adjustVideoView(JalnorioMediaPlayerCommonFragment v, Double ratio) {
        int screenHeight = DisplayUtils.getDpiH(mContext);
        int screenWidth = DisplayUtils.getDpiW(mContext);
        View top = v.getView();
        RelativeLayout.LayoutParams topLp = (RelativeLayout.LayoutParams) top.getLayoutParams();
        if (v.isFullScreen()) {
            mll_three_bottom.setVisibility(View.GONE);
            if (v.getParentViewId() == R.id.fm_video_screen) {
                topLp.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
                topLp.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
                if(DisplayUtils.getScreenWidth(mContext)>=1920){
                    topLp.leftMargin = DisplayUtils.getScreenWidth(mContext) - 700;
                }else {
                    topLp.leftMargin = DisplayUtils.getScreenWidth(mContext) - 500;
                }
                v.showMediaController();
                v.setControlShow(true);
                v.setCanDrag(true);
                v.getVideoView().setSurfaceViewSize(true,
                        (int) getResources().getDimension(R.dimen.mooc_180_dp),
                        (int) getResources().getDimension(R.dimen.mooc_110_dp));
                v.getView().bringToFront();
            } else {
                topLp.height = screenHeight;
                topLp.width = screenWidth;
                v.setControlShow(true);
                // A BELOW rule with subject 0 clears the anchor set in normal layout, so the
                // full-screen slide video is no longer held under the other player.
                topLp.addRule(RelativeLayout.BELOW, 0);
            }
        } else {
            // The bottom tabs come back only when both thumbnails and chapters exist, matching the
            // rule in OnAnalyzeBackBlock.
            if(thumbList.size()!=0&&sections.size()!=0){
                mll_three_bottom.setVisibility(View.VISIBLE);
            }
            topLp.width = screenWidth;
            if (ratio < 0.1) {
                //屏幕高度要减去状态栏高度
                topLp.height = (screenHeight - MCResolution.getInstance(mContext).getStatusBarHeight(mContext)) / 2;
                MCLog.d(TAG, "宽高为：" + topLp.width + " - " + topLp.height);
            } else {
                topLp.height = (int) (topLp.width * ratio);
            }
            if (v.getParentViewId() == R.id.fm_video_ppt) {
                v.hideMediaController();
                v.setControlShow(false);
                topLp.addRule(RelativeLayout.BELOW, R.id.fm_video_screen);
            } else {
                v.getVideoView().setSurfaceViewSize(false, 0, 0);
                topLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                v.setControlShow(true);
            }
            topLp.leftMargin = 0;
            topLp.topMargin = 0;
            topLp.bottomMargin = 0;
            topLp.rightMargin = 0;
            v.setCanDrag(false);
        }
        top.setLayoutParams(topLp);
        top.invalidate();
        // Any resize here resets the swap state, so the next playNext makes the slide video large
        // again.
        isLessonFullScreen = false;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopWindow();
        mIvback.bringToFront();
        initLiuHaiAdapter();//刘海屏适配
        int orientation = ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation();
        switch (orientation){
            case Surface.ROTATION_0://竖屏状态
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                break;
            case Surface.ROTATION_90://横屏状态
                zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
                int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(flag);
                break;
        }
    }

    /**
     * Uses the first and last attached children as the visible range. A target before the range is
     * scrolled to directly. A visible target is scrolled left by its offset so it lines up with
     * the strip's left edge. A target past the range is scrolled toward, then aligned only if it
     * is already attached.
     */
    public void setScrollTo(){
        int firstPosition = mHorizontal_listView.getChildLayoutPosition(mHorizontal_listView.getChildAt(0));
        int lastPosition = mHorizontal_listView.getChildLayoutPosition(mHorizontal_listView.getChildAt(mHorizontal_listView.getChildCount()-1));
        int mWidth_item = DisplayUtils.getInstance(mContext).getDevWidth(mContext);
        int mWidth_first_item= (mWidth_item-140)/2;
        if(thumbIndex <firstPosition){
            mHorizontal_listView.smoothScrollToPosition(thumbIndex);
        }else if(thumbIndex <= lastPosition){
            // Turns the adapter position into a child index. For example, firstPosition 3 and
            // thumbIndex 5 give child 2.
            int i = thumbIndex -firstPosition;
            if (i >= 0 && i < mHorizontal_listView.getChildCount()){
                int left =mHorizontal_listView.getChildAt(i).getLeft();
                mHorizontal_listView.smoothScrollBy(left, 0);
            }
        }else{
            mHorizontal_listView.smoothScrollToPosition(thumbIndex);
            int i = thumbIndex -firstPosition;
            if (i >= 0 && i < mHorizontal_listView.getChildCount()){
                int left =mHorizontal_listView.getChildAt(i).getLeft();
                mHorizontal_listView.smoothScrollBy(left, 0);
            }
        }
    }

    //设置当前线程时间来进行扫描 切换缩略图数据
    private void setPushStreamTime(){
        if(mhandle==null){
            mhandle = new Handler();
        }
        // Schedules the first poll. runnable then posts itself again every 1000 ms, so this starts
        // a repeating cycle rather than a single check.
        mhandle.postDelayed(runnable, 1000);
    }

    private void stopPushStreamTime(){
        mhandle.removeCallbacks(runnable);//停止刷新
        if (mHandler != null){
            mhandle = null;
        }
    }
    /**
     * Drops the milliseconds, then splits the rest into seconds, minutes and hours, with hours not
     * wrapped. For example, 3,725,000 ms becomes 3725 s, and the value named milliSeconds is 5.
     * The minutes are 62 % 60 = 2 and the hour is 1, giving "01:02:05".
     */
    public static String getFormatHMS(long time){
        time= time/1000;

        int milliSeconds = (int) (time % 60);
        time= time /60;

        int minutes= (int) (time % 60);
        time= time /60;

        int hour= (int) (time );

        return String.format("%02d:%02d:%02d", hour,minutes,milliSeconds);
    }
    private Runnable runnable = new Runnable(){

        @Override
        public void run() {
            // handler自带方法实现定时器
            if(!isPause){
                int currentPosition = fm_video_screen.getVideoView().getCurrentPosition();
                MCXmlSectionModel newCurrentThumbModel=null;
                for(int i=0;i<thumbList.size();i++){
                    try {
                        if(thumbList!=null&&thumbList.get(i).getParentModel().getId().equals(currentModel.getParentModel().getId())){
                            if(thumbList.get(i).getTime()>currentPosition){
                                break;
                            }else {
                                newCurrentThumbModel=thumbList.get(i);
                                thumbIndex=i;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // The adapter refreshes and the strip scrolls only when the matched thumbnail
                // changes, which avoids redrawing every second.
                if(newCurrentThumbModel!=null&&currentThumbModel!=newCurrentThumbModel){
                    currentThumbModel=newCurrentThumbModel;
                    thumbListAdapter.notifyDataSetChanged();
                    setScrollTo();
                }
            }
            // Reposts even while dragging, so polling resumes once isPause clears.
            mhandle.postDelayed(this, 1000);
        }
    };
    /**
     * Handles back in order: close the chapter pop-up, else close the thumbnail pop-up, else leave
     * full screen by forcing portrait and toggling both players. Only when none of these apply
     * does it save history, pop the screen and release the players.
     */
    public void fragmentOnKeyDown() {
        if(chapterPopWindow!=null){
            chapterPopWindow.setFocusable(true);
            if(chapterPopWindow.isShowing()){
                chapterPopWindow.dismiss();
                return;
            }
        }
        if(thumbsPopWindow!=null){
            thumbsPopWindow.setFocusable(true);
            if(thumbsPopWindow.isShowing()){
                thumbsPopWindow.dismiss();
                return;
            }
        }

        if(BaseConstants.mainActivity != null && fm_video_screen !=null && fm_video_screen.isFullScreen()){
            //防止全屏的时候退出。
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fm_video_screen.toggleFullScreen();
            fm_video_ppt.toggleFullScreen();
        }else{
            addPreviousRecord();//添加历史记录
            ScreenManager.pullScreen();
            onDestroy();
        }
    }

    /**
     * Releases both players and stops the thumbnail poll, then clears mHandler so the delayed
     * message from setData cannot arrive after teardown.
     */
    public void onDestroy() {
        removeChildFragment();
        dismissPopWindow();
        fm_video_screen.release();
        fm_video_ppt.release();
        stopPushStreamTime();
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
    @Override
    public void startedVideo() {

    }

    @Override
    public void replay() {

    }

}
