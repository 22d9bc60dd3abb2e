/*
 * Plays offline-downloaded sections that share one parent id. onCreate reads every matching row of
 * the download table into parallel lists indexed by row position, builds an item model from the
 * first row, and shows either the two-video player view or the image player view depending on
 * whether rows carry a screen task id. With more than one row, a list of file names lets the user
 * pick a row; the click refills the same model from that index and hands it to whichever player is
 * visible. A sensor-driven orientation helper requests landscape or portrait as the device turns,
 * configuration changes resize the player area, and pause and destroy forward record commits and
 * release to the visible player.
 */
package com.jalnorio.webkit.wtythreevideokit.offlineplay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBOpenHelper;
import com.jalnorio.webkit.wtythreevideokit.R;
import com.jalnorio.webkit.wtythreevideokit.contants.ThreeVideoConfig;
import com.jalnorio.webkit.wtythreevideokit.model.SFPItemModel;
import com.jalnorio.webkit.wtythreevideokit.play.SmThreeImagePlayerViewCache;
import com.jalnorio.webkit.wtythreevideokit.play.SmThreeVideoPlayViewCache;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioMediaPlayerCommonFragment;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitlesCoding;
import com.jalnorio.wtyvideoplayerkit.widget.StrokeTextView;
import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.model.SFPFileNameItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for the back button, the section list and the orientation helper, so
 * those callbacks all read and write the fields below.
 */
public class SFPMediaOffLineActivity extends Activity implements
        View.OnClickListener,
        JalnorioMediaPlayerCommonFragment.FullScreenHandler,
        JalnorioMediaPlayerCommonFragment.SeekToHandler,
        JalnorioMediaPlayerCommonFragment.PlayNextHandler,
        AdapterView.OnItemClickListener, OrientationHelper.OnOrientationChangeListener {

    private ImageView iv_back;

    private ListView section_list;

    private QuickAdapter adapter;

    /**
     * Parallel lists: index i in each list comes from the i-th row read by getTaskIdFromDB, so one
     * list position selects the same row in all of them.
     */
    private List<String> coursenameList = new ArrayList<>();

    private List<String> cloudPathList = new ArrayList<>();

    private List<String> cloudSiteCodeList = new ArrayList<>();

    private List<String> cloudUserNameList = new ArrayList<>();

    /**
     * Backing data for the section list adapter, one item per row.
     */
    private List<SFPFileNameItem> fileNameList = new ArrayList<>();


    private StrokeTextView tv_course_name;

    /**
     * Parent id from the launching intent; it is the only filter of the download-table query.
     */
    private String parentid;

    /**
     * Number of rows read; 0 finishes the activity, and more than 1 enables the section list and
     * the 211dp player height.
     */
    private int itemCount;

    /**
     * Row highlighted in the list and last chosen by the user; starts at 0, matching the row
     * loaded in onCreate.
     */
    private int selectPosition;

    /**
     * These single values are overwritten on every loop pass, so after the query they hold the
     * last row's values.
     */
    private String courseName;

    private String courseId;

    private String cloudPath;

    private RelativeLayout rl_titleview;

    private RelativeLayout player_layout;

    /**
     * Set by the visible player's lock callback; while true, turning the device upright does not
     * request portrait.
     */
    private boolean screenIsLock;

    private String xmlPathId;

    private String xmlPath;

    private List<String> xmlPathList = new ArrayList<>();

    private List<String> sectionIdList = new ArrayList<>();

    private String cloudSiteCode;

    private String cloudUserName;

    /**
     * "video_video" when the last row read has a non-empty screen task id, otherwise
     * "video_image"; it selects the player view and the cache flags.
     */
    private String sfp_type;

    /**
     * Static, so the helper and database are created lazily by the first query and reused by later
     * instances of this activity.
     */
    static DBOpenHelper openHelper;

    private static SQLiteDatabase db;

    private String subtitleTaskId;

    /**
     * One entry per row, with null where the row has no subtitle task, so indices stay aligned
     * with the other lists.
     */
    private List<String> subtitlePath = new ArrayList<>();

    private RelativeLayout rl_mulu;

    private Activity mActivity;
    private OrientationHelper mOr;
    /**
     * Orientation sector last acted on: 0, 90, 270, or -1 when the sensor reported an unknown
     * angle.
     */
    private int mOrientation = 0x00;
    /**
     * Assigned this activity by the touch listener's constructor.
     */
    SFPMediaOffLineActivity fragment;
    private SFPItemModel itemModel;
    private SmThreeVideoPlayViewCache smThreeVideoPlayView;
    private SmThreeImagePlayerViewCache smThreeImagePlayerView;
    private RelativeLayout rl_root;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.sfp_offline_player_activity);

        Intent intent = getIntent();
        // The launching intent must carry an "INFO" bundle holding "sectionId_info";
        // getBundleExtra returns null when the extra is absent.
        Bundle bundle = intent.getBundleExtra("INFO");
        parentid = bundle.getString("sectionId_info");

        /**
         * 监听横竖屏切换
         */
        mActivity = this;
        ThreeVideoConfig.SmThreeVideo = true;
        // Once enabled, the helper delivers device angles to onOrientationChanged until onDestroy
        // disables it.
        mOr = new OrientationHelper(ContextUtils.getContext(mActivity));
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);

        // The query must run before any view setup, because setItemModel and initView index the
        // lists and read sfp_type; with zero rows the activity closes before anything indexes an
        // empty list.
        getTaskIdFromDB(parentid);
        if (itemCount == 0) {
            finish();
            return;
        }

        /**
         * 设置缓存方案
         */
        if(!TextUtils.isEmpty(sfp_type)) {
            // These are static flags, so the chosen cache mode is visible to other readers of
            // BaseConstants.
            if(sfp_type.equals("video_video")) {
                BaseConstants.Cache_Image = false;
                BaseConstants.Cache_Double = true;
            } else {
                BaseConstants.Cache_Image = true;
                BaseConstants.Cache_Double = false;
            }
        }
        /**
         * 处理字幕文件
         */
        if (subtitlePath != null && subtitlePath.size() > 0 && subtitlePath.get(0) != null) {
            String savePathNew = subtitlePath.get(0);
            SubtitlesCoding.code_srt(savePathNew);
        }

        // Both branches load row 0 and set up the views; only the multi-row branch creates the
        // adapter, since the list stays hidden for a single row.
        if (itemCount > 1) {
            itemModel = new SFPItemModel();
            setItemModel(itemModel,0);
            initView();
            initAdapter();
            VideoConfig.videoShow = true;
        } else {
            itemModel = new SFPItemModel();
            setItemModel(itemModel,0);
            initView();
            VideoConfig.videoShow = true;
        }
    }


    private void initLiuHaiAdapter() {
        // Landscape uses a fixed 17-pixel top margin; portrait clears the left margin and pushes
        // the title bar down by the notch height, both in pixels.
        if (AndroidLiuHaiUtils.hasNotchScreen(this)) {
            RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) rl_titleview.getLayoutParams(); //取标题栏当前的布局参数
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                linearParams.topMargin = 17;
            } else {
                linearParams.leftMargin = 0;
                linearParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(this);
            }
            rl_titleview.setLayoutParams(linearParams); //使设置好的布局参数应用到标题栏
        }
    }


    private void initAdapter() {
        // convert numbers rows from 1 and colours the row at selectPosition with the theme colour,
        // for example position 2 shows "3. " plus its file name.
        adapter = new QuickAdapter<SFPFileNameItem>(this, R.layout.many_sfp_item_layout) {

            @Override
            protected void convert(BaseAdapterHelper helper, SFPFileNameItem item) {
                TextView course_name = (TextView) helper.getView(R.id.tv_node_name);
                course_name.setText((helper.getPosition()+1)+". "+item.getFile_name());
                if (selectPosition == helper.getPosition()) {
                    course_name.setTextColor(getResources().getColor(R.color.themeColor));
                } else {
                    course_name.setTextColor(getResources().getColor(R.color.black));
                }
            }
        };
        section_list.setAdapter(adapter);
        section_list.setOnItemClickListener(this);
        // Clearing before addAll keeps a repeated call from duplicating rows.
        adapter.clear();
        adapter.addAll(fileNameList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Overwrites the fields of the shared model in place; cloud path, site code and user name come
     * from the given position, while title and course id come from the last row read. Requires
     * sfp_type to be set and position to be below the list sizes.
     */
    private void setItemModel(final SFPItemModel itemModel,int position) {

        itemModel.setId(parentid);
        itemModel.setSubtitle("");
        itemModel.setTitle(courseName);
        itemModel.setCourseID(courseId);
        if(sfp_type.equals("video_video")) {
            itemModel.setType("video_video");
        } else {
            itemModel.setType("video_image");
        }
        // Offline playback starts with empty URLs and no servers, at seek time "0", with autoplay
        // on.
        itemModel.setVideoURL("");
        itemModel.setScreenURL("");
        itemModel.setSeekTime("0");
        itemModel.setAutoplay(true);
        itemModel.setServers(new String[]{});
        itemModel.setTranscodeType("1");
        itemModel.setCloudPath(cloudPathList.get(position));
        itemModel.setCloudUserName(cloudUserNameList.get(position));
        itemModel.setCloudSiteCode(cloudSiteCodeList.get(position));

    }

    public void getTaskIdFromDB(String parentid) {
        if (openHelper == null) {
            // The helper is built on the context held in BaseConstants.mainActivity, not on this
            // activity.
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        }
        if (db == null) {
            db = openHelper.getWritableDatabase();
        }
        // The parent id is bound as a query argument rather than concatenated into the SQL.
        Cursor c = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,cloudPath,cloudSiteCode,cloudUserName,courseName,courseId,filename,sectionId from sfpdownloadinfo " +
                "where parentid=?", new String[]{parentid});
        try {
            // Each row increments itemCount and appends one entry to each per-row list, which is
            // what keeps list positions aligned with list-view positions.
            while (c.moveToNext()) {
                itemCount++;
                SFPFileNameItem fileNameItem = new SFPFileNameItem();
                cloudPath = c.getString(c.getColumnIndex("cloudPath"));
                cloudSiteCode = c.getString(c.getColumnIndex("cloudSiteCode"));
                cloudUserName = c.getString(c.getColumnIndex("cloudUserName"));
                courseName = c.getString(c.getColumnIndex("courseName"));
                subtitleTaskId = c.getString(c.getColumnIndex("subtitleTaskId"));
                // A null placeholder is added when there is no subtitle task so subtitlePath keeps
                // one entry per row.
                if(!TextUtils.isEmpty(subtitleTaskId)) {
                    String subUrl = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(subtitleTaskId));
                    subtitlePath.add(subUrl);
                } else {
                    subtitlePath.add(null);
                }
                coursenameList.add(c.getString(c.getColumnIndex("filename")));
                fileNameItem.setFile_name(c.getString(c.getColumnIndex("filename")));
                sectionIdList.add(c.getString(c.getColumnIndex("sectionId")));
                fileNameList.add(fileNameItem);
                cloudPathList.add(cloudPath);
                cloudSiteCodeList.add(cloudSiteCode);
                cloudUserNameList.add(cloudUserName);
                courseId = c.getString(c.getColumnIndex("courseId"));
                String ts_video_Id = c.getString(c.getColumnIndex("videoTaskId"));
                String ts_screen_Id = c.getString(c.getColumnIndex("screenTaskId"));
                // A non-empty screen task id marks the row as two-video content; since the field
                // is reassigned per row, the last row decides.
                if(!TextUtils.isEmpty(ts_screen_Id)) {
                    sfp_type = "video_video";
                } else {
                    sfp_type = "video_image";
                }
                xmlPathId = c.getString(c.getColumnIndex("xmlTaskId"));
                MCDownloadHelper.getInstance();
                xmlPath = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(xmlPathId));
                // Single quotes are stripped from the resolved xml path before it is stored.
                if (xmlPath.contains("'")) {
                    xmlPath = xmlPath.replace("'", "");
                }
                xmlPathList.add(xmlPath);
            }
        } catch (Exception e) {
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            c.close();
        }
    }

    /**
     * Must run after getTaskIdFromDB and setItemModel, because it hands itemModel and the first
     * section id to the player.
     */
    public void initView() {
        player_layout = findViewById(R.id.player_layout);
        rl_mulu = findViewById(R.id.rl_mulu);
        smThreeVideoPlayView = findViewById(R.id.video_fragment_double);
        smThreeImagePlayerView = findViewById(R.id.video_fragment_image);

        section_list = findViewById(R.id.section_list);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_course_name = findViewById(R.id.tv_course_name);
        if(coursenameList.size()>0) {
            tv_course_name.setText(coursenameList.get(0));
        }
        rl_root = findViewById(R.id.rl_root);
        rl_root.setOnTouchListener(new MediaControlTouchListener(this));
        rl_titleview = findViewById(R.id.rl_titleview);
        rl_titleview.setVisibility(View.VISIBLE);
        rl_titleview.bringToFront();
        // Both branches size the player the same way: 211dp tall at the top with the list visible
        // for several rows, list hidden for one row; only the player view shown differs.
        if(sfp_type.equals("video_video")) {
                if (itemCount > 1) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this,211));
                    lp.setMargins(0, 0, 0, 0);
                    player_layout.setLayoutParams(lp);
                    section_list.setVisibility(View.VISIBLE);
                    rl_mulu.setVisibility(View.VISIBLE);
                } else {
                    section_list.setVisibility(View.GONE);
                    rl_mulu.setVisibility(View.GONE);
                }
                smThreeVideoPlayView.setVisibility(View.VISIBLE);
                smThreeImagePlayerView.setVisibility(View.GONE);
                if(sectionIdList.size()>0) {
                    // The video branch checks the list size first; the image branch indexes
                    // position 0 directly.
                    smThreeVideoPlayView.setData(true, itemModel, sectionIdList.get(0));
                }
        } else {
                if (itemCount > 1) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this,211));
                    lp.setMargins(0, 0, 0, 0);
                    player_layout.setLayoutParams(lp);
                    section_list.setVisibility(View.VISIBLE);
                    rl_mulu.setVisibility(View.VISIBLE);
                } else {
                    section_list.setVisibility(View.GONE);
                    rl_mulu.setVisibility(View.GONE);
                }
                smThreeVideoPlayView.setVisibility(View.GONE);
                smThreeImagePlayerView.setVisibility(View.VISIBLE);
                smThreeImagePlayerView.setData(true,itemModel,sectionIdList.get(0));
        }

        // The lock callback is registered only on the visible player, and its state gates portrait
        // requests in onOrientationPortrait.
        if(smThreeVideoPlayView != null && smThreeVideoPlayView.getVisibility() == View.VISIBLE) {
            smThreeVideoPlayView.setsm_lock(new SmThreeVideoPlayViewCache.sm_lock() {
                @Override
                public void sm_lock(boolean isLock) {
                    screenIsLock = isLock;
                }
            });
        }
        if(smThreeImagePlayerView != null && smThreeImagePlayerView.getVisibility() == View.VISIBLE) {
            smThreeImagePlayerView.setsm_lock(new SmThreeImagePlayerViewCache.sm_lock() {
                @Override
                public void sm_lock(boolean isLock) {
                    screenIsLock = isLock;
                }
            });
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape counts as full screen, so the title bar is hidden there.
        if (isFullScreen()) {
            rl_titleview.setVisibility(View.GONE);
        } else {
            rl_titleview.setVisibility(View.VISIBLE);
        }
        // Several rows: the player fills the screen in landscape, and in portrait it goes back to
        // 211dp at the top above the list.
        if (isFullScreen() && itemCount > 1) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            player_layout.setLayoutParams(lp);
        } else if(itemCount > 1 ){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this,211));
            lp.setMargins(0, 0, 0, 0);
            player_layout.setLayoutParams(lp);
        } else if(itemCount == 1) {
            if (isFullScreen()) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, 0, 0, 0);
                player_layout.setLayoutParams(lp);
            } else {
                // A single row in portrait centres the 211dp player vertically, e.g. if getDpiH
                // returns 1920 and the player is 633 px, the top margin is (1920 - 633) / 2 = 643
                // with integer division.
                int dpiH = DisplayUtils.getDpiH(this);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this,211));
                lp.setMargins(0, (dpiH-DisplayUtils.dp2px(this,211))/2, 0, 0);
                player_layout.setLayoutParams(lp);
            }
        }
        // Only the visible player is told about the new configuration.
        if(smThreeVideoPlayView != null && smThreeVideoPlayView.getVisibility() == View.VISIBLE) {
            smThreeVideoPlayView.onConfigurationChanged(newConfig);
        }
        if(smThreeImagePlayerView != null && smThreeImagePlayerView.getVisibility() == View.VISIBLE) {
            smThreeImagePlayerView.onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // In landscape, back only requests portrait; the activity closes only from portrait,
            // after destroying the video view.
            if (isFullScreen()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                smThreeVideoPlayView.onDestroy();
                smThreeVideoPlayView = null;
                finish();
            }
        }
    }


    @Override
    protected void onPause() {
        // Learning records are committed on every pause, before super.onPause, and only for the
        // visible player.
        if (smThreeVideoPlayView != null && smThreeVideoPlayView.getVisibility() == View.VISIBLE) {
            smThreeVideoPlayView.commitLearnRecords("default");
        }
        if (smThreeImagePlayerView != null && smThreeImagePlayerView.getVisibility() == View.VISIBLE) {
            smThreeImagePlayerView.commitLearnRecords("default");
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the global cache flag, then disables the helper so no orientation callbacks
        // arrive after destruction.
        BaseConstants.isCache = false;
        if(mOr != null ){
            mOr.disable();
        }
        if (smThreeVideoPlayView != null && smThreeVideoPlayView.getVisibility() == View.VISIBLE) {
            smThreeVideoPlayView.release();
        }
        if (smThreeImagePlayerView != null && smThreeImagePlayerView.getVisibility() == View.VISIBLE) {
            smThreeImagePlayerView.release();
        }
        super.onDestroy();
    }

    public boolean isFullScreen() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The list position indexes every per-row list, so the title, subtitle, model fields and
     * section id all come from the same row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectPosition = position;
        tv_course_name.setText(coursenameList.get(position));
        if(subtitlePath!=null && subtitlePath.size()>0) {
            // The subtitle is processed only when the index exists and the entry is not null.
            if(position <= subtitlePath.size()-1) {
                String savePathNew = subtitlePath.get(position);
                if (savePathNew != null) {
                    SubtitlesCoding.code_srt(savePathNew);
                }
            }
        }
        SFPFileNameItem item = (SFPFileNameItem) adapter.getItem(position);

        if (smThreeVideoPlayView != null && smThreeVideoPlayView.getVisibility() == View.VISIBLE) {
            // The same itemModel instance is refilled for the new row and passed again to the
            // visible player.
            setItemModel(itemModel,position);
            smThreeVideoPlayView.setData(true,itemModel,sectionIdList.get(position));
        }
        if(smThreeImagePlayerView != null && smThreeImagePlayerView.getVisibility() == View.VISIBLE) {
            setItemModel(itemModel,position);
            smThreeImagePlayerView.setData(true,itemModel,sectionIdList.get(position));
        }
        // Redrawing moves the highlight to the new selectPosition.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterToggleFullScreen(JalnorioMediaPlayerCommonFragment wpcFragment) {
    }

    @Override
    public void afterSeekTo(int playTime) {
    }

    @Override
    public void playNext() {

    }

    /**
     * Returns true for every event, so the root view consumes all touches; on ACTION_DOWN it
     * toggles the controls of each non-null player view, whether visible or not.
     */
    class MediaControlTouchListener implements View.OnTouchListener {

        MediaControlTouchListener(SFPMediaOffLineActivity fragment) {
            SFPMediaOffLineActivity.this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (smThreeVideoPlayView != null || smThreeVideoPlayView != null) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (smThreeVideoPlayView != null) {
                        if (!smThreeVideoPlayView.MediaControlisShow()) {
                            smThreeVideoPlayView.showMediaControl();
                        } else {
                            smThreeVideoPlayView.hideMediaControl();
                        }
                    }
                    if (smThreeImagePlayerView != null) {
                        if (!smThreeImagePlayerView.MediaControlisShow()) {
                            smThreeImagePlayerView.showMediaControl();
                        } else {
                            smThreeImagePlayerView.hideMediaControl();
                        }
                    }

                }
            }
            return true;
        }
    }

    protected void onOrientationLandscape(final Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }
    protected void onOrientationReverseLandscape(final Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

    }
    protected void onOrientationPortrait(final Activity activity) {
        // Portrait is skipped while the player reports the screen locked; the landscape requests
        // have no such check.
        if(screenIsLock) return;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    /**
     * Receives the device angle from the helper in degrees, or -1 when unknown, and maps it to a
     * requested orientation.
     */
    @Override
    public void onOrientationChanged(final int orientation){
        if(mActivity == null || mActivity.isFinishing() )return;
        /**横竖屏切换代码处理*/
        try {
            // When system auto-rotate is off the angle is ignored; if the setting is missing, the
            // stack trace is printed and handling continues.
            if (android.provider.Settings.System.getInt(mActivity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 0){
                return;
            }
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        final int lastOrientation = mOrientation;
        //检测实际方向，-1 表示方向未知
        if(orientation == -1){
            mOrientation = -1;
            return;
        }
        // Only three narrow sectors react: above 350 or below 10 for portrait, 80 to 100 for
        // reverse landscape, and 260 to 280 for landscape; angles in between change nothing. For
        // example, 85 with mOrientation 0 sets 90 and requests reverse landscape, and a later 88
        // returns early because mOrientation is already 90.
        if ((orientation>350)|| (orientation<10)){//0度，检测为竖屏
            if(mActivity.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE  && lastOrientation==0){
                return;
            }
            if(mOrientation==0){
                return;
            }
            mOrientation=0;
            onOrientationPortrait(mActivity);
        }
        else if((orientation>80) && (orientation<100)){//90度，切换为反向横屏
            if(mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && lastOrientation == 90){
                return;
            }
            if(mOrientation==90){
                return;
            }
            mOrientation=90;
            onOrientationReverseLandscape(mActivity);
        }
        else if((orientation>260) && (orientation < 280)){//270度，切换为正向横屏
            if(mActivity.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && lastOrientation==270){
                return;
            }
            if(mOrientation==270)return;
            mOrientation=270;
            onOrientationLandscape(mActivity);
        }
    }
}
