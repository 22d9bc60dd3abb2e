/*
 * An offline player screen that opens full screen with FLAG_SECURE and reads a section id from the
 * "INFO" bundle. getTaskIdFromDB loads every downloaded row under that parent id into parallel
 * lists: cloud parameters, file names, section ids, subtitle paths and XML paths. onCreate then
 * sets the global cache flags and parses the first subtitle file. It fills an SFPItemModel from
 * the first row's cloud parameters and finds the two player views. The SQLite helper and database
 * are static, so all instances share them, and the orientation listener is enabled in onCreate and
 * disabled in onDestroy.
 */
package com.jalnorio.webkit.wtythreevideokit.offlineplay;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.ToastUtils;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBOpenHelper;
import com.jalnorio.webkit.wtythreevideokit.R;
import com.jalnorio.webkit.wtythreevideokit.model.SFPItemModel;
import com.jalnorio.webkit.wtythreevideokit.play.SmThreeImagePlayerViewCache;
import com.jalnorio.webkit.wtythreevideokit.play.SmThreeVideoPlayViewCache;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitlesCoding;
import com.jalnorio.wtyvideoplayerkit.widget.StrokeTextView;
import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.model.SFPFileNameItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TestActivity extends Activity implements
    View.OnClickListener ,AdapterView.OnItemClickListener, OrientationHelper.OnOrientationChangeListener{
  /**
   * Opened lazily on the first query and kept for the life of the process, so later instances
   * reuse the same connection.
   */
  private static SQLiteDatabase db;
  /**
   * Created with BaseConstants.mainActivity as its context, so that field must be set before the
   * first query.
   */
  static DBOpenHelper openHelper;
  private SFPItemModel itemModel;
  private SmThreeVideoPlayViewCache smThreeVideoPlayView;
  private SmThreeImagePlayerViewCache smThreeImagePlayerView;

  private ImageView iv_back;
  private RelativeLayout rl_titleview;
  private RelativeLayout rl_root;
  private String courseName;
  private String courseId;
  private RelativeLayout player_layout;
  private QuickAdapter adapter;
  private Activity mActivity;
  private RelativeLayout rl_mulu;
  private ListView section_list;
  /**
   * Index of the row the adapter highlights; it starts at 0, so the first file is coloured.
   */
  private int selectPosition;
  /**
   * Index i of cloudPathList, cloudSiteCodeList, cloudUserNameList, fileNameList, sectionIdList
   * and xmlPathList all come from the same cursor row i.
   */
  private List<String> cloudPathList = new ArrayList<>();
  private List<String> cloudSiteCodeList = new ArrayList<>();
  private List<String> cloudUserNameList = new ArrayList<>();
  private List<SFPFileNameItem> fileNameList = new ArrayList<>();
  private StrokeTextView tv_course_name;
  private String sfp_type;
  TestActivity fragment;
  private List<String> xmlPathList = new ArrayList<>();
  private List<String> sectionIdList = new ArrayList<>();
  private String cloudPath;
  private String cloudSiteCode;
  private String cloudUserName;
  private String parentid;
  private String subtitleTaskId;
  private Timer timerRecord;
  private TimerTask taskRecord;
  /**
   * Gets an entry only for rows whose subtitleTaskId is non-empty, so its indices can differ from
   * the other lists'.
   */
  private List<String> subtitlePath = new ArrayList<>();
  private String xmlPathId;
  private String xmlPath;
  /**
   * Counts the rows read by getTaskIdFromDB and is never reset, so a second call would add to it.
   */
  private int itemCount;
  private OrientationHelper mOr;
  private int mOrientation = 0;
  /**
   * While true, onOrientationPortrait returns without changing the orientation.
   */
  private boolean screenIsLock;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_SECURE,
        WindowManager.LayoutParams.FLAG_SECURE);

    setContentView(R.layout.sfp_offline_player_activity);
    // The launching intent must carry this bundle; if it is null, the next line throws
    // NullPointerException.
    Bundle mbundle = getIntent().getBundleExtra("INFO");
    parentid = mbundle.getString("sectionId_info");


    mActivity = this;

    // The helper is enabled here and reports to this activity; onDestroy disables it.
    mOr = new OrientationHelper(ContextUtils.getContext(mActivity));
    mOr.enable();
    mOr.setOnOrientationChangeListener(this);

    // Must run before setItemModel, because that method reads the lists this query fills.
    getTaskIdFromDB(parentid);
    // The type is assigned here, after the query, so the branch below sets Cache_Image to false
    // and Cache_Double to true.
    sfp_type = "video_video";
    if (!TextUtils.isEmpty(sfp_type)) {
      if (sfp_type.equals("video_video")) {

        BaseConstants.Cache_Image = false;
        BaseConstants.Cache_Double = true;
      } else {

        BaseConstants.Cache_Image = true;
        BaseConstants.Cache_Double = false;
      }
    }
    // Only the first subtitle path is parsed, even when several rows have subtitles.
    if (subtitlePath != null) {
      if (subtitlePath.size()>0){
        //解析字幕
        SubtitlesCoding.code_srt(subtitlePath.get(0));
      }
    }
    // Both branches build the model from position 0, then look up the views and set
    // VideoConfig.videoShow.
    if (itemCount > 1) {
      itemModel = new SFPItemModel();
      setItemModel(itemModel,0);
      initView();
      VideoConfig.videoShow = true;
    } else {
      itemModel = new SFPItemModel();
      setItemModel(itemModel,0);
      initView();
      VideoConfig.videoShow = true;
    }
    ToastUtils.showLong("test");
  }

  /**
   * 多讲义
   */
  private void initAdapter() {
    // Each row is numbered from 1, so the item at position 2 shows "3. " followed by its file
    // name.
    adapter = new QuickAdapter<SFPFileNameItem>(this,
        R.layout.many_sfp_item_layout) {
      @Override
      protected void convert(BaseAdapterHelper helper, SFPFileNameItem item) {
        TextView textView = helper.getView(R.id.tv_node_name);
        textView.setText((helper.getPosition() + 1) + ". " + item.getFile_name());
        // Only the row at selectPosition gets the theme colour; all other rows get black.
        if (selectPosition == helper.getPosition()) {
          textView.setTextColor(getResources().getColor(R.color.themeColor));
        } else {
          textView.setTextColor(getResources().getColor(R.color.black));
        }
      }
    };
    section_list.setAdapter(adapter);
    section_list.setOnItemClickListener(this);
    // Clearing before addAll replaces the adapter's contents rather than adding to them.
    adapter.clear();
    adapter.addAll(fileNameList);
    adapter.notifyDataSetChanged();

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

  }

  /**
   * 给itemModel赋值，使用第一条讲义的云端参数
   */
  private void setItemModel(SFPItemModel item) {
    item.setId(parentid);
    item.setSubtitle("");
    item.setTitle(courseName);
    item.setCourseID(courseId);
    if (sfp_type.equals("video_video")) {
      item.setType("video_video");
    } else {
      item.setType("video_image");
    }
    item.setVideoURL("");
    item.setScreenURL("");
    item.setSeekTime(String.valueOf(0));
    item.setAutoplay(true);
    item.setServers(new String[]{});
    item.setTranscodeType("1");
    // get(0) throws IndexOutOfBoundsException when the query found no rows, so this overload needs
    // at least one row.
    item.setCloudPath(cloudPathList.get(0));
    item.setCloudUserName(cloudUserNameList.get(0));
    item.setCloudSiteCode(cloudSiteCodeList.get(0));
  }
  /**
   * 给itemModel赋值，使用指定位置讲义的云端参数
   */
  private void setItemModel(SFPItemModel item,int position) {
    item.setId(parentid);
    item.setSubtitle("");
    item.setTitle(courseName);
    item.setCourseID(courseId);
    if (sfp_type.equals("video_video")) {
      item.setType("video_video");
    } else {
      item.setType("video_image");
    }
    item.setVideoURL("");
    item.setScreenURL("");
    item.setSeekTime(String.valueOf(0));
    item.setAutoplay(true);
    item.setServers(new String[]{});
    item.setTranscodeType("1");
    // A position past the last row leaves the cloud fields unset. With 3 rows, position 3 is
    // skipped.
    if (position < cloudPathList.size()) {
      item.setCloudPath(cloudPathList.get(position));
      item.setCloudUserName(cloudUserNameList.get(position));
      item.setCloudSiteCode(cloudSiteCodeList.get(position));
    }
  }

  //从数据库中获取数据
  public void getTaskIdFromDB(String sectionID) {
    // The helper and database are created only once, on first use, and are then shared through the
    // static fields.
    if (openHelper == null) openHelper = new DBOpenHelper(BaseConstants.mainActivity);
    if (db == null) db = openHelper.getWritableDatabase();
    // The ? placeholder binds sectionID as an argument, so the id is not spliced into the SQL
    // text.
    Cursor cursor = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,cloudPath,cloudSiteCode,cloudUserName," +
        "courseName,courseId,filename,sectionId from sfpdownloadinfo where parentid=?", new String[]{sectionID});
    try {
      while (cursor.moveToNext()) {
        // Each row appends to the lists. Scalar fields such as courseName, courseId, cloudPath and
        // sfp_type keep the last row's values.
        itemCount = itemCount + 1;
        SFPFileNameItem item = new SFPFileNameItem();
        cloudPath = cursor.getString(cursor.getColumnIndex("cloudPath"));
        cloudSiteCode = cursor.getString(cursor.getColumnIndex("cloudSiteCode"));
        cloudUserName = cursor.getString(cursor.getColumnIndex("cloudUserName"));
        courseName = cursor.getString(cursor.getColumnIndex("courseName"));
        subtitleTaskId = cursor.getString(cursor.getColumnIndex("subtitleTaskId"));
        // A subtitle path is resolved through the download helper only when the row has a subtitle
        // task id.
        if (!TextUtils.isEmpty(subtitleTaskId)) {
          subtitlePath.add(MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(subtitleTaskId)));
        }
        item.setFile_name(cursor.getString(cursor.getColumnIndex("filename")));
        sectionIdList.add(cursor.getString(cursor.getColumnIndex("sectionId")));
        fileNameList.add(item);
        cloudPathList.add(cloudPath);
        cloudSiteCodeList.add(cloudSiteCode);
        cloudUserNameList.add(cloudUserName);
        courseId = cursor.getString(cursor.getColumnIndex("courseId"));
        cursor.getString(cursor.getColumnIndex("videoTaskId"));
        String screenTaskId = cursor.getString(cursor.getColumnIndex("screenTaskId"));
        // A row with a screen task id is treated as two videos; without one it is treated as video
        // plus images.
        if (!TextUtils.isEmpty(screenTaskId)) {
          sfp_type = "video_video";
        } else {
          sfp_type = "video_image";
        }
        xmlPathId = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
        // The XML path comes from the download task with this id, and single quotes are then
        // removed, so "a'b.xml" becomes "ab.xml".
        xmlPath = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(xmlPathId));
        if (xmlPath.contains("'")) {
          xmlPath = xmlPath.replace("'", "");
        }
        xmlPathList.add(xmlPath);
      }
    } catch (Exception p) {
    } finally {
      // The cursor is closed in finally, so it is released even when a row throws.
      cursor.close();
    }
  }

  public void initView() {
    // Both player views are looked up from the content view set in onCreate, so this must run
    // after setContentView.
    smThreeVideoPlayView = findViewById(R.id.video_fragment_double);
    smThreeImagePlayerView = findViewById(R.id.video_fragment_image);
    sfp_type.equals("video_video");
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onClick(View v) {
    v.getId();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // Clears the shared cache flag and stops orientation events before the activity is torn down.
    BaseConstants.isCache = false;
    if (mOr != null) {
      mOr.disable();
    }
    super.onDestroy();
  }

  /**
   * Fullscreen is judged only by the current configuration: landscape returns true, portrait
   * returns false.
   */
  public boolean isFullScreen() {
    return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  @Override
  public void onOrientationChanged(int orientation) {

  }

  protected void onOrientationLandscape(Activity activity) {
    // Requests normal landscape regardless of the screen lock.
    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  }

  protected void onOrientationReverseLandscape(Activity activity) {

    // Requests landscape rotated 180 degrees; like normal landscape, it ignores the screen lock.
    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
  }

  protected void onOrientationPortrait(Activity activity) {
    // Only the portrait request respects the lock, so a locked screen can still switch between the
    // landscape modes.
    if (screenIsLock) {
      return;
    }

    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }
}
