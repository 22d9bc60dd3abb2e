/*
 * Shows one downloadable resource, passed in as JSON in the intent, and runs its download through
 * the shared download queue. onCreate parses the bean and, for resources split into address
 * groups, requests each group's presentation XML through the course service. For each group,
 * OnAnalyzeBackBlock either rewrites the media URLs directly or chains a video-URL lookup and a
 * screen-URL lookup. Each finished group is saved and stored in a TreeMap by group index, and the
 * whole set is queued once every group is present. Single-URL resources are queued directly.
 * setDownloadLister attaches a progress listener to the queued task, and initViewStatus maps the
 * task's queue state onto the progress row and the function button.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.activity.BaseActivity;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.bean.SFPScreenUrlModel;
import com.jalnorio.webkit.wtymainframekit.bean.SFPVideoUrlModel;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadListener;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.network.MCNetwork;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.MCServiceResult;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadService;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger.DialogManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger.DownloadManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.ObtainVideoAndScreenUrlUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.baselib.utils.ToastUtils;
import com.jalnorio.webkit.wtymainframekit.utils.Tools;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * Implements the view click listener and the course service's analyze callback, so XML parse
 * results arrive here tagged with the index of the address group they belong to.
 */
public class DownloadDetailActivity extends BaseActivity implements View.OnClickListener ,MCAnalyzeBackBlock{

    /**
     * Static and replaced by every onCreate, so it points at the handler of the most recently
     * created screen. A message with what 0 reruns setDownloadLister, and onDestroy removes
     * pending what-0 messages.
     */
    public static Handler mHandler;
    public static List<String> downloadStringList = new ArrayList<>();
    private Toolbar mToolBar;
    private ImageView mToolBar_back, mToolBar_finish, mToolBar_more;
    private TextView mToolBar_title, mToolBar_edit;
    private View mToolBar_Top;
    private ImageView mIv_type, mIv_download_delete;
    private TextView mTv_download_title;
    private ImageButton mIb_function;
    private TextView mTv_function;
    private FrameLayout mFl_button;
    private RelativeLayout mRl_downloading;
    private TextView mTv_download_size;
    private ProgressBar mProgressbar;
    private Context mContext;
    /**
     * Both come from the parsed bean. downloadBeanId is the key used to look this resource's task
     * up in MCDownloadQueue.mDownloadTasks.
     */
    private String title;
    private String downloadBeanId;
    /*
      下载任务对象
   */
    private MCDownloadTask task;
    private MCDownloadQueue queue;
    /**
     * Starts as the intent's JSON. It is rewritten after each processed group with currentCheck
     * set to that group's index, so the JSON later handed to the queue carries the index of the
     * last group handled.
     */
    private String videoParam;
    private ResDownloadBean downloadBean;
    private String resourceURL;
    /**
     * Filled from the bean only when onCreate starts group parsing, otherwise it stays empty. Its
     * size is the number of groups that groupModels must reach before the set is queued, and
     * setImg also checks whether it is empty.
     */
    private List<ResDownloadBean.ResourceAddressBean> resourceAddressBeanList = new ArrayList<>();
    /**
     * Prefixes for the presentation XML request. This one serves groups that carry a metaId or
     * dirId. The one below serves groups that have neither.
     */
    public static String ALI_PATH="http://cloud.example/api/downloadFile?token=";
    public static String YUNPAN_PATH="http://cloud.example/api/downloadbyte?token=";
    private MCCourseService courseService;
    private List<MCDownloadTask> taskList=new ArrayList<>();
    /*视频地址与字幕地址*/
    protected List<MCXmlSectionModel> modelList=new ArrayList<MCXmlSectionModel>();
    /*activity使用到的下载线程*/
    private List<DownloadTask> downloadTask = new ArrayList<>();
    /**
     * Guards the one-time jump to file preview for finished non-media resources. initViewStatus
     * runs many times, and without this flag it would open the preview and call finish repeatedly.
     */
    private boolean isJump;
    private boolean isOk = true;
    /**
     * Holds one presentation XML URL per address group, appended in loop order, so index i matches
     * resourceAddressBeanList index i and the index passed back to OnAnalyzeBackBlock.
     */
    private List<String> xmlurl=new ArrayList<>();
    /**
     * Counts successful analyze callbacks and gates URL rewriting while it is below the group
     * count. It is reset to 0 when it equals size minus one and is then incremented. With two
     * groups it goes 0 to 1 after the first callback, then is reset to 0 and becomes 1 again after
     * the second.
     */
    private int blockCount=0;
    /**
     * Rebuilt from groupModels after every processed group. Because the source is a TreeMap, its
     * lists are in ascending group-index order whatever order the network replies came in.
     */
    List<List<MCXmlSectionModel>> totalModelList=new ArrayList<>();
    /**
     * Keyed by group index. Replies that arrive out of order still produce an index-ordered list,
     * and a repeated reply for the same index replaces the entry instead of raising the count that
     * triggers queuing.
     */
    private final TreeMap<Integer, List<MCXmlSectionModel>> groupModels = new TreeMap<>();

    /**
     * Parses the bean, starts per-group XML parsing when the resource is not yet queued and has
     * address groups, then builds the views. It queues a single-URL resource that has no task yet,
     * and finally tries to attach the download listener.
     */
    @Override
    public void onCreate() {
        mContext = this;
        // Read with an empty default. initEvent applies it only when it has the form '#' plus six
        // characters.
        VideoConfig.THEMECOLOR_STRING = SharedPreferencesUtil.getStringData(this, "THEMECOLOR", "");
        videoParam = getIntent().getStringExtra("download_info");
        downloadBean = DataFactory.getInstanceByJson(ResDownloadBean.class, videoParam);
        queue = MCDownloadQueue.getInstance();
        // Without a bean, the id, title and resource URL stay null, and the task lookup by id then
        // finds nothing.
        if (downloadBean != null) {
            downloadBeanId = downloadBean.getId();
            title=downloadBean.getTitle();
            resourceURL=downloadBean.getResourceURL();
        }
        courseService=new MCCourseService();
        //若有原件地址，取已有的下载任务
        if (!TextUtils.isEmpty(resourceURL)||downloadBean.getResourceAddress()!=null){
            // May be null when the queue map holds no task for this id yet. setDownloadLister
            // repeats this lookup later, after an add completes.
            task = MCDownloadQueue.mDownloadTasks.get(downloadBeanId);
        }
        //若队列中不存在该子任务及授课视频，则执行解析操作
        if (!ResDownloadManager.getInstanceManager(this).isInDownloadQueue(videoParam)&&downloadBean.getResourceAddress()!=null&&downloadBean.getResourceAddress().size()>0) {
            // For each group, builds and requests the presentation XML. The course service calls
            // back with the same index i, which is how a reply is matched to its group and to its
            // xmlurl entry.
            resourceAddressBeanList = downloadBean.getResourceAddress();
            for (int i=0;i<resourceAddressBeanList.size();i++){
                // Groups without both dirId and metaId use the first prefix and a plain path.
                // Every other group uses the second prefix with metaId and dirId parameters.
                // Later, the presence of those parameter names in the URL selects which URL-lookup
                // chain runs.
                if (TextUtils.isEmpty(resourceAddressBeanList.get(i).getCouldAddress().getDirId())&&TextUtils.isEmpty(resourceAddressBeanList.get(i).getCouldAddress().getMetaId())){
                    String xmlPath;
                    // Checking for a trailing slash avoids doubling it. A cloud path of "a/b/" and
                    // one of "a/b" both end up as "a/b/Data/…".
                    if (resourceAddressBeanList.get(i).getCouldAddress().getCloudPath().endsWith("/")){
                        xmlPath=YUNPAN_PATH+resourceAddressBeanList.get(i).getCouldAddress().getCloudUserName()+"/"+resourceAddressBeanList.get(i).getCouldAddress().getCloudSiteCode()+"&path="+resourceAddressBeanList.get(i).getCouldAddress().getCloudPath()+"Data/jalnorioPresentation.xml";
                    }else {
                        xmlPath=YUNPAN_PATH+resourceAddressBeanList.get(i).getCouldAddress().getCloudUserName()+"/"+resourceAddressBeanList.get(i).getCouldAddress().getCloudSiteCode()+"&path="+resourceAddressBeanList.get(i).getCouldAddress().getCloudPath()+"/Data/jalnorioPresentation.xml";
                    }
                    // The URL is appended before the request is issued, so xmlurl.get(i) already
                    // exists when the callback for index i reads it.
                    xmlurl.add(xmlPath);
                    courseService.getSFPNodesFromPresentation(false, i, resourceAddressBeanList.get(i).getCouldAddress().getCloudUserName(), xmlPath, this, this);
                }else {
                    // This branch always inserts a slash before Data, whether or not the cloud
                    // path already ends with one.
                    String xmlPath=ALI_PATH+resourceAddressBeanList.get(i).getCouldAddress().getCloudUserName()+"/"+resourceAddressBeanList.get(i).getCouldAddress().getCloudSiteCode()+"&metaId="+resourceAddressBeanList.get(i).getCouldAddress().getMetaId()+"&dirId="+resourceAddressBeanList.get(i).getCouldAddress().getDirId()+"&path="+resourceAddressBeanList.get(i).getCouldAddress().getCloudPath()+"/Data/jalnorioPresentation.xml";
                    xmlurl.add(xmlPath);
                    courseService.getSFPNodesFromPresentation(false, i, resourceAddressBeanList.get(i).getCouldAddress().getCloudUserName(), xmlPath, this, this);
                }
            }
        }
        // Created before the views so that a what-0 message can drive setDownloadLister for this
        // instance.
        mHandler = new MyHandler(this);
        initView();
        initEvent();
        // Runs after initEvent and overrides what it set. The progress row is shown with waiting
        // text and the delete icon is hidden until a listener or status refresh replaces them.
        mRl_downloading.setVisibility(View.VISIBLE);
        mTv_download_size.setText("等待中...");
        mIv_download_delete.setVisibility(View.INVISIBLE);
        // Only single-URL resources with no existing task and no queue entry are added here. Once
        // the service finishes, its callback reattaches the listener to the newly created task.
        if (task == null && !TextUtils.isEmpty(resourceURL)) {
            if (!ResDownloadManager.getInstanceManager(this).isInDownloadQueue(videoParam)) {
                new ResDownloadService().addCheckToDownloadQueue(videoParam, new com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock() {
                    @Override
                    public void OnAnalyzeBackBlock(MCServiceResult result, List list) {
                        setDownloadLister();
                    }
                }, this);
            }
        }
        // Called unconditionally. If the task already exists it attaches the listener now.
        // Otherwise it returns without effect, and a later add callback calls it again.
        setDownloadLister();


    }

    /**
     * Sums the total sizes of the tasks in downloadTask and returns 0 when that list is empty.
     */
    public long getTotalSize() {
        long totalSize = 0;
        for (int i = 0; i < downloadTask.size(); i++) {
            totalSize += downloadTask.get(i).getTotalSize();
        }
        return totalSize;
    }

    /**
     * Sums the downloaded bytes of the same list, returning 0 when it is empty. Paired with
     * getTotalSize, it gives combined progress across tasks.
     */
    public long getDownloadSize() {
        long downloadSize = 0;
        for (int i = 0; i < downloadTask.size(); i++) {
            downloadSize += downloadTask.get(i).getDownloadSize();
        }
        return downloadSize;
    }

    /**
     * Binds every view field. It must run before initEvent, which dereferences all of them.
     */
    private void initView() {
        mToolBar = findViewById(R.id.toolbar);
        mToolBar_back = findViewById(R.id.iv_back);
        mToolBar_finish = (ImageView) findViewById(R.id.iv_finish);
        mToolBar_title = findViewById(R.id.toolbar_title);
        mToolBar_more = (ImageView) findViewById(R.id.iv_more);
        mToolBar_edit = (TextView) findViewById(R.id.edit_more);
        mToolBar_Top = findViewById(R.id.top);
        mIv_type = findViewById(R.id.iv_type);
        mIv_download_delete = (ImageView) findViewById(R.id.iv_download_delete);
        mTv_download_title = findViewById(R.id.tv_download_title);
        mIb_function = findViewById(R.id.ib_function);
        mTv_function = findViewById(R.id.tv_function);
        mFl_button = findViewById(R.id.fl_button);
        mRl_downloading = findViewById(R.id.rl_downloading);
        mTv_download_size = findViewById(R.id.tv_download_size);
        mProgressbar = findViewById(R.id.progressbar);
    }

    /**
     * Applies the title and theme, sizes the toolbar for the notch, picks the file-type icon, sets
     * the first status display and registers click handling.
     */
    private void initEvent() {
        mToolBar_title.setText(title);
        mToolBar_finish.setVisibility(View.GONE);
        mToolBar_edit.setVisibility(View.GONE);
        mToolBar_more.setVisibility(View.GONE);
        // Accepts only "#RRGGBB" strings such as "#1A2B3C", which is seven characters. "#FFF" or
        // an empty value leaves the default colours. The button background is cast to
        // GradientDrawable, so it must be a shape drawable.
        if (VideoConfig.THEMECOLOR_STRING.startsWith("#") && VideoConfig.THEMECOLOR_STRING.length() == 7) {
            mToolBar.setBackgroundColor(Tools.getInstance().getColorResource(VideoConfig.THEMECOLOR_STRING));
            ((GradientDrawable) mIb_function.getBackground()).setColor(Tools.getInstance().getColorResource(VideoConfig.THEMECOLOR_STRING));
        }
        // The navigation colour tints both the title text and the back icon, under the same
        // seven-character '#' rule.
        if (!TextUtils.isEmpty(BaseConstants.NAVATTRIBUTE_COLOR_STRING)) {
            if (BaseConstants.NAVATTRIBUTE_COLOR_STRING.startsWith("#") && BaseConstants.NAVATTRIBUTE_COLOR_STRING.length() == 7) {
                mToolBar_title.setTextColor(Color.parseColor(BaseConstants.NAVATTRIBUTE_COLOR_STRING));
                mToolBar_back.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(this, "mo_new_back", BaseConstants.NAVATTRIBUTE_COLOR_STRING));
            }
        }
        //toolbar
        ViewGroup.LayoutParams layoutParams = mToolBar.getLayoutParams();
        // Toolbar height is 44dp plus the notch height, and the top spacer gets just the notch
        // height. Toolbar content therefore sits below the notch. On a screen with a 30px notch
        // and 44dp equal to 132px, the toolbar is 162px tall.
        layoutParams.height = AppUtils.dp2px(BaseConstants.mainActivity, 44) + AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
        mToolBar.setLayoutParams(layoutParams);
        //statusbar
        ViewGroup.LayoutParams layoutParams1 = mToolBar_Top.getLayoutParams();
        layoutParams1.height = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
        mToolBar_Top.setLayoutParams(layoutParams1);

        mTv_download_title.setText(title);
        // The icon comes from the resource URL's extension. Grouped resources with no URL get the
        // SFP image, provided onCreate filled the group list.
        mIv_type.setImageResource(setImg(resourceURL));

        // With an existing task, the display follows its queue state. Without one, both the row
        // and the button are hidden and the label is reset, although onCreate re-shows the row
        // right afterwards.
        if (task != null) {
            initViewStatus(null);
        } else {
            mRl_downloading.setVisibility(View.GONE);
            mFl_button.setVisibility(View.GONE);
            mTv_function.setText("下   载");
            mTv_download_size.setText("等待中");
        }


        // All four views share this activity as their listener, and onClick dispatches on the view
        // id.
        mToolBar_back.setOnClickListener(this);
        mToolBar_edit.setOnClickListener(this);
        mIb_function.setOnClickListener(this);
        mIv_download_delete.setOnClickListener(this);
    }

    @Override
    public int setRootLayoutId() {
        return R.layout.mo_wtymainframekit_download_detail_activity_layout;
    }

    /**
     * Handles the back, function and delete views by id. These are separate if checks, but any one
     * id matches at most one branch.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        }
        if (viewId == R.id.ib_function) {

            // Without a task, the resource is added to the queue unless it is already there. The
            // add callback then attaches the listener to the new task.
            if (task == null) {//增加下载任务
                if (!ResDownloadManager.getInstanceManager(this).isInDownloadQueue(videoParam)) {
                    new ResDownloadService().addCheckToDownloadQueue(videoParam, new com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock(){
                        @Override
                        public void OnAnalyzeBackBlock(MCServiceResult result, List list) {
                            setDownloadLister();
                        }
                    }, this);
                }
            } else {
                //继续下载、暂停
                if (queue.isTaskDownloaded(task) || task.getNode().isDownloadOver()) {
                    //已下载完成，进行预览和打开操作
                    offlineOfCheck(videoParam);
                } else {
                    // Queue state decides the transition: waiting and paused tasks try to start
                    // under the network rules, and anything else, meaning downloading, is paused.
                    // A finished task is instead opened through offlineOfCheck.
                    if (queue.isTaskWaiting(task)) {//由排队转换为正在下载
                        insertTaskFromWaitingToDownloading(downloadBeanId);
                    } else if (queue.isTaskPause(task)) {//由暂停转换为正在下载
                        insertTaskFromPauseToDownloading(downloadBeanId);
                    } else {//正在下载设为暂停
                        queue.insertTaskFromDownloadingToPause(downloadBeanId);
                    }
                }
                // Refreshes the views right after the state change, without waiting for a listener
                // callback.
                initViewStatus(null);
            }
        }
        if (viewId == R.id.iv_download_delete) {

            // The delete icon moves the task to paused, the same queue transition the function
            // button applies to a downloading task.
            queue.insertTaskFromDownloadingToPause(downloadBeanId);
            initViewStatus(null);
        }
    }

    /**
     * 设置下载更新的回调
     */
    private void setDownloadLister() {
        // Re-reads the queue and the task on every call, because the task may have been created
        // after onCreate by an add callback or by a what-0 handler message.
        queue = MCDownloadQueue.getInstance();
        task = MCDownloadQueue.mDownloadTasks.get(downloadBeanId);
        // A one-element array lets the anonymous listener store the latest progress node in a
        // final local. The closing initViewStatus call receives whatever has been stored by then,
        // or null, in which case it reads sizes from the task itself.
        final MCDownloadVideoNode[] node = new MCDownloadVideoNode[1];
        //判断队列中是否已经存在该task
        if (task != null) {
            MCDownloadQueue.getInstance().addTask(task);
            MCDownloadListener downloadListener = new MCDownloadListener() {
                @Override
                public void preDownload(MCDownloadVideoNode node) {
                    // When the button is still showing, the first progress event swaps it for the
                    // progress row. The task is then looked up by the node's section id and added
                    // to the queue.
                    if (mFl_button.getVisibility() == View.VISIBLE) {
                        mRl_downloading.setVisibility(View.VISIBLE);
                        mFl_button.setVisibility(View.GONE);
                    }
                    MCDownloadQueue.getInstance();
                    final MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(node.getSectionId());
                    MCDownloadQueue.getInstance().addTask(task);
                }

                @Override
                public void updateProcess(MCDownloadVideoNode updatedNode) {
                    // Formats downloaded bytes and total size for the status line and sets the bar
                    // from the node's progress. The node is also kept in the shared array.
                    String downloadSize = FileUtil.FormetFileSizeSmall(updatedNode.getDownloadSize());
                    String fileSize = FileUtil.FormetFileSizeSmall(updatedNode.getFileSize());
                    StringBuffer downloadHint = new StringBuffer("下载中...").append("(").append(downloadSize).append("/").append(fileSize).append(")");
                    mTv_download_size.setText(downloadHint);
                    mProgressbar.setProgress(updatedNode.getDownloadProgress());
                    node[0] = updatedNode;
                }

                @Override
                public void errorDownload(MCDownloadVideoNode node, String error_msg) {
                    MCDownloadQueue.getInstance();
                    final MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(node.getSectionId());
                    MCDownloadQueue.getInstance().failedTask(task);
                    mTv_download_size.setText("文件下载失败，请稍后重试");
                }

                @Override
                public void stopDownload(MCDownloadVideoNode node) {
                    // Stopping redraws the views from the stopped node, so the paused branch can
                    // show its file size.
                    initViewStatus(node);
                }

                @Override
                public void finishDownload(MCDownloadVideoNode node) {
                    MCDownloadQueue.getInstance();
                    final MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(node.getSectionId());
                    MCDownloadQueue.getInstance().completeTask(task);
                    DownloadManager.getInstance(DownloadDetailActivity.this).noticeIsDownloaded();//通知刷新
                    initViewStatus(null);
                    openSupportedType(node);
                }
            };
            // The listener is attached before the possible execute below, so it is in place when
            // the task runs.
            task.setListener(downloadListener);
            //未下载完成且下载按钮隐藏时开始下载
            if (task.getNode().getDownload_status() != MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED) && (mFl_button != null && mFl_button.getVisibility() == View.GONE)) {
                    task.execute();
            }

            // Draws the current state once now, using the stored node if updateProcess has already
            // run, otherwise the task's own node.
            initViewStatus(node[0]);
        }
    }

    /**
     * 初始化下载状态
     */
    private void initViewStatus(MCDownloadVideoNode node) {
        // The local task, read from the map, is used for node checks. The field task is used for
        // the queue-state checks and the size texts. Both come from the same key, but the field
        // was captured when setDownloadLister last ran.
        MCDownloadQueue.getInstance();
        MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(downloadBeanId);
        // Treated as finished when the queue reports it downloaded, when the task node reports the
        // download over, or when the passed node carries the downloaded status.
        if (queue.isTaskDownloaded(this.task) || task.getNode().isDownloadOver() || (node != null && node.getDownload_status() == MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED))) {
            mRl_downloading.setVisibility(View.GONE);
            mFl_button.setVisibility(View.VISIBLE);
            //部分资源类型预览（如：视频、音频等）
            if (task.getNode().getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE) || task.getNode().getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_AUDIO_TYPE) || task.getNode().getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE)) {

                mTv_function.setText("预   览");
            } else {
                if (!isJump) {
                    mFl_button.setVisibility(View.GONE);
                    String id = this.task.getNode().getTaskId();
                    this.task.getNode().getDownloadUrl();
                    FileUtil.resPreview(this, id);
                    finish();
                    isJump = true;
                }
            }
        } else if (queue.isTaskWaiting(this.task)) {//排队
            mRl_downloading.setVisibility(View.GONE);
            mFl_button.setVisibility(View.GONE);
            mTv_function.setText("下   载");
        } else if (queue.isTaskPause(this.task)) {//暂停
            mRl_downloading.setVisibility(View.GONE);
            mFl_button.setVisibility(View.VISIBLE);
            if (this.task != null) {
                if (node != null) {
                    String downloadSize = FileUtil.FormetFileSizeSmall(node.getFileSize());
                    StringBuffer dataSumSize = new StringBuffer("继续下载").append("(").append(downloadSize).append(")");
                    mTv_function.setText(dataSumSize);
                } else {
                    String downloadSize = FileUtil.FormetFileSizeSmall(this.task.getNode().getFileSize());
                    StringBuffer dataSumSize = new StringBuffer("继续下载").append("(").append(downloadSize).append(")");
                    mTv_function.setText(dataSumSize);
                }
            }
        } else {//下载中
            // Downloading branch. Free space is checked first, then whether mobile-data use is
            // allowed, then the size text is drawn.
            mRl_downloading.setVisibility(View.VISIBLE);
            mFl_button.setVisibility(View.GONE);
            // The continue setting is stored as an int, and only the value 2 counts as on. The
            // wifi switch defaults to false and the memory flag to true when unset.
            Boolean isContinue_switch = SharedPreferencesUtil.getIntData(mContext, VideoConfig.CONTINUE_SWITCH, 0) == 2;
            Boolean wifiSwitch = SharedPreferencesUtil.getBooleanData(mContext, ConstantConfig.WIFISWITCH, false);
            Boolean memorySwitch = SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.MEMORY, true);
            // A false memory flag turns the bar red with a low-space message, whatever the network
            // state.
            if (!memorySwitch) {//判断是否有内存
                mTv_download_size.setText("空间内存不足");
                mProgressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.download_seekbar_red_drawable));
            } else if (wifiSwitch || isContinue_switch || MCNetwork.isWifiContected(mContext)) {//判断是否wifi或者继续播放状态也继续下载
                if (this.task != null) {
                    mIv_download_delete.setVisibility(View.VISIBLE);
                    if (node != null) {
                        String downloadSize = FileUtil.FormetFileSizeSmall(node.getDownloadSize());
                        String fileSize = FileUtil.FormetFileSizeSmall(node.getFileSize());
                        // Sizes are shown only while the queue reports the task as downloading and
                        // a file size is known. A task whose size is still 0 shows the waiting
                        // text instead of "0/0".
                        if (MCDownloadQueue.getInstance().isTaskDownloading(this.task) && node.getFileSize() > 0) {
                            StringBuffer dataSumSize = new StringBuffer("下载中...(").append(downloadSize).append("/").append(fileSize).append(")");
                            mTv_download_size.setText(dataSumSize);
                        } else {
                            mTv_download_size.setText("等待中...");
                        }
                        mProgressbar.setProgress(node.getDownloadProgress());
                        mProgressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.download_seekbar_drawable));
                    } else {
                        // Same text rules as the node branch, but read from the field task's node
                        // when no fresh node was passed.
                        String downloadSize = FileUtil.FormetFileSizeSmall(this.task.getNode().getDownloadSize());
                        String fileSize = FileUtil.FormetFileSizeSmall(this.task.getNode().getFileSize());
                        if (MCDownloadQueue.getInstance().isTaskDownloading(this.task) && this.task.getNode().getFileSize() > 0) {
                            StringBuffer dataSumSize = new StringBuffer("下载中...(").append(downloadSize).append("/").append(fileSize).append(")");
                            mTv_download_size.setText(dataSumSize);
                        } else {
                            mTv_download_size.setText("等待中...");
                        }
                        mProgressbar.setProgress(this.task.getNode().getDownloadProgress());
                        mProgressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.download_seekbar_drawable));
                    }
                }
            } else {
                mTv_download_size.setText("非WIFI环境，已自动为您暂停");
                mProgressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.download_seekbar_gray_drawable));
            }
        }
    }

    /**
     * 离线预览已下载的资源
     *
     * @param videoParam
     */
    private void offlineOfCheck(String videoParam) {
        // Sets the cache-viewing flag, loads the stored node for this resource and branches on its
        // type. Video and SFP resources go to player script calls, and any other type goes to file
        // preview.
        BaseConstants.watchFromCache = true;
        MCDownloadVideoNode node = ResDownloadManager.getInstanceManager(this).getTaskNode(videoParam, "");
        if (node.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE)) {
            // The DownloadTask looked up from the helper by task id is handed over through
            // BaseConstants, next to the script that names the same ids.
            DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(node.getTaskId());
            BaseConstants.downloadFromActivityID = 2;
            // Builds a JavaScript call that passes the ids and title inside single-quoted
            // literals. Each value goes through escapeJsString so that quotes or line breaks
            // inside it cannot end the literal early.
            String script = "(function (p){var o=api.require(\"WTYVideoPlayerKit\");" +
                    "if(!o){return}o.downloadResourcesKit(p)}).call(this, " +
                    "{\"task_info\":'" + escapeJsString(node.getTaskId()) + "'," + "\"courseId_info\":'" +
                    escapeJsString(node.getCourseId()) + "',\"sectionId_info\":'" + escapeJsString(node.getSectionId()) + "'," +
                    "\"title_info\":'" + escapeJsString(node.getCourseName()) + "'});";
            Bundle bundle = new Bundle();
            bundle.putString("param", script);
            BaseConstants.downloadTask = task;
            // Hands the script to the controller callback under code 10100 inside a Bundle keyed
            // "param".
            Tools.getInstance().listener.onController(10100, bundle);
        } else if (node.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE)) {
            // The SFP variant fills only the section id and leaves the task, course and title
            // fields as empty strings.
            String script = "(function (p){var o=api.require(\"WTYThreeVideoKit\");" +
                    "if(!o){return}o.downloadResourcesKit(p)}).call(this, " +
                    "{\"task_info\":'" + "" + "'," + "\"courseId_info\":'" +
                    "" + "',\"sectionId_info\":'" + escapeJsString(node.getSectionId()) + "'," +
                    "\"title_info\":'" + "" + "'});";
            Bundle bundle = new Bundle();
            bundle.putString("param", script);
            Tools.getInstance().listener.onController(10100, bundle);
        } else {
            // Non-media types open the file preview by the field task's task id.
            task.getNode().getDownloadUrl();
            String path = task.getNode().getTaskId();
            FileUtil.resPreview(this, path);
        }
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void openSupportedType(MCDownloadVideoNode node) {
        node.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE);
    }

    /**
     * 由排队转换为正在下载
     *
     * @param id
     */
    private void insertTaskFromWaitingToDownloading(String id) {
        // On wifi, the waiting task moves straight to downloading. Off wifi, when the wifi switch
        // is false (the default) a toast says caching is wifi-only and nothing moves. When it is
        // true, a continue value of 2 starts the task and any other value shows the download
        // dialog.
        try {
            if (MCNetwork.isWifiContected(this)) {
                queue.insertTaskFromWaitingToDownloading(id);
            } else {
                if (!SharedPreferencesUtil.getBooleanData(this, VideoConfig.WIFISWITCH, false)) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("当前设置仅在WIFI下缓存，如需更改请至“设置”");
                } else {
                    int mContinue = SharedPreferencesUtil.getIntData(this, VideoConfig.CONTINUE_SWITCH, 0);
                    if (mContinue == 2) {
                        queue.insertTaskFromWaitingToDownloading(id);
                    } else {
                        DialogManager.getInstance(this).showDownloadDialog();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 由暂停转换为正在下载
     *
     * @param id
     */
    private void insertTaskFromPauseToDownloading(String id) {
        // Same network rules as the waiting transition, applied to moving a paused task to
        // downloading.
        try {
            if (MCNetwork.isWifiContected(this)) {
                queue.insertTaskFromPauseToDownloading(id);
            } else {
                if (!SharedPreferencesUtil.getBooleanData(this, VideoConfig.WIFISWITCH, false)) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("当前设置仅在WIFI下缓存，如需更改请至“设置”");
                } else {
                    int mContinue = SharedPreferencesUtil.getIntData(this, VideoConfig.CONTINUE_SWITCH, 0);
                    if (mContinue == 2) {
                        queue.insertTaskFromPauseToDownloading(id);
                    } else {
                        DialogManager.getInstance(this).showDownloadDialog();
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Runs for groups whose XML URL has no metaId or dirId. Paths are the cloud path plus the
     * relative video or screen name from the first section model, and the token is user name plus
     * site code. A failed video lookup still continues to the screen lookup, so the group is not
     * blocked by it.
     */
    public void getVideoPaths(final int current,final ResDownloadBean.ResourceAddressBean resourceAddressBean, final List<MCXmlSectionModel> list) {
        String source_path=resourceAddressBean.getCouldAddress().getCloudPath()+"/"+ list.get(0).getVideoUrl();
        final String screen_path=resourceAddressBean.getCouldAddress().getCloudPath()+"/"+ list.get(0).getScreenUrl();
        String source_token=resourceAddressBean.getCouldAddress().getCloudUserName()+"/"+resourceAddressBean.getCouldAddress().getCloudSiteCode();
        final String screen_token=resourceAddressBean.getCouldAddress().getCloudUserName()+"/"+resourceAddressBean.getCouldAddress().getCloudSiteCode();
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(source_token, source_path, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                obtainScreenUrl(current,resourceAddressBean, screen_token, screen_path, list);
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty response keeps the relative video name that came from the XML.
                if (!TextUtils.isEmpty(response)) {
                    SFPVideoUrlModel sfpVideoUrlModel = com.jalnorio.webkit.baselib.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                    list.get(0).setVideoUrl(sfpVideoUrlModel.getVideoUrl());
                }
                obtainScreenUrl(current,resourceAddressBean, screen_token, screen_path, list);

            }
        });
    }

    /**
     * Completes one group. On success it fills subtitle, screen URL and XML path in the first
     * model, saves the child nodes, records the group, and queues the whole set once all groups
     * are in. On error only a toast is shown, the group is never recorded, and the set is never
     * queued.
     */
    private void obtainScreenUrl(final int current,final ResDownloadBean.ResourceAddressBean resourceAddressBean, String screen_token, String screen_path, final List<MCXmlSectionModel> list) {
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl(screen_token, screen_path, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                com.jalnorio.webkit.baselib.utils.ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                com.jalnorio.webkit.baselib.utils.ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String result, int id) {
                if (!TextUtils.isEmpty(result)) {
                    SFPScreenUrlModel sfpScreenUrlModel = com.jalnorio.webkit.baselib.utils.DataFactory.getInstanceByJson(SFPScreenUrlModel.class, result);
                    list.get(0).setSubtitlePath(resourceAddressBean.getSubtitleURL());
                    list.get(0).setScreenUrl(sfpScreenUrlModel.getScreenUrl());
                    if (list != null && list.size() > 0) {
                        if (!TextUtils.isEmpty(list.get(0).getXmlPath())) {
                            if (list.get(0).getXmlPath().startsWith("http")) {
                                list.get(0).setXmlPath(xmlurl.get(current));
                            }
                        }

                    }
                    if (list != null && list.size() > 0) {
                        if (!TextUtils.isEmpty(list.get(0).getXmlPath())) {
                            if (list.get(0).getXmlPath().startsWith("http")) {
                                //获取xml数据，强制替换路径为https
                                list.get(0).setXmlPath(list.get(0).getXmlPath().replace("http://", "https://"));
                            }
                        }
                    }
                    //设置当前的资源组序号
                    ResDownloadBean fileBean1 = DataFactory.getInstanceByJson(ResDownloadBean.class,videoParam);
                    fileBean1.setCurrentCheck(current);
                    videoParam = com.jalnorio.webkit.baselib.utils.DataFactory.objToJson(fileBean1);
                    //子节点入库
                    MCDownloadVideoNode node=new MCDownloadVideoNode(BaseConstants.mainActivity);
                    //按资源组序号排列: 各组地址查询返回的先后不定
                    groupModels.put(current, list);
                    totalModelList = new ArrayList<>(groupModels.values());
                    // Saving happens per group, before the completeness check, so the child nodes
                    // of every group are stored even when the set is not yet complete.
                    node.saveInitSFPChildVideoNodeToDB(fileBean1, list );
                    //全部入库完成后加入下载队列
                    if (totalModelList.size()==resourceAddressBeanList.size()){
                        ResDownloadService resDownloadService=new ResDownloadService();
                        resDownloadService.setTotalModelList(totalModelList);
                        resDownloadService.addCheckToDownloadQueue(videoParam, new com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock(){
                            @Override
                            public void OnAnalyzeBackBlock(MCServiceResult result, List list) {
                                setDownloadLister();
                            }
                        }, DownloadDetailActivity.this);
                    }

                }
            }
        });
    }

    /**
     * Variant for groups whose XML URL carries metaId or dirId. It passes both ids to the URL
     * lookups and otherwise follows the same two-step chain as getVideoPaths.
     */
    public void getVideoPaths_Ali(final int current,final ResDownloadBean.ResourceAddressBean resourceAddressBean, final List<MCXmlSectionModel> list) {

        String source_meta = resourceAddressBean.getCouldAddress().getMetaId();
        String source_dir = resourceAddressBean.getCouldAddress().getDirId();
        final String screen_meta = resourceAddressBean.getCouldAddress().getMetaId();
        final String screen_dir = resourceAddressBean.getCouldAddress().getDirId();

        String source_path=resourceAddressBean.getCouldAddress().getCloudPath()+"/"+list.get(0).getVideoUrl();
        final String screen_path=resourceAddressBean.getCouldAddress().getCloudPath()+"/"+list.get(0).getScreenUrl();
        String source_token=resourceAddressBean.getCouldAddress().getCloudUserName()+"/"+resourceAddressBean.getCouldAddress().getCloudSiteCode();
        final String screen_token=resourceAddressBean.getCouldAddress().getCloudUserName()+"/"+resourceAddressBean.getCouldAddress().getCloudSiteCode();
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl_Ali(source_token, source_meta, source_dir, source_path, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                obtainScreenUrl_Ali(current,resourceAddressBean, screen_token, screen_meta, screen_dir, screen_path, list);
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {

                    SFPVideoUrlModel sfpVideoUrlModel = com.jalnorio.webkit.baselib.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                    //设置视频地址
                    list.get(0).setVideoUrl(sfpVideoUrlModel.getVideoUrl());
                }
                obtainScreenUrl_Ali(current,resourceAddressBean, screen_token, screen_meta, screen_dir, screen_path, list);
            }
        });
    }

    /**
     * Same completion steps as obtainScreenUrl: fill the first model, rewrite the XML path to this
     * group's https URL, save, record in groupModels, and queue once every group has arrived.
     */
    private void obtainScreenUrl_Ali(final int current,final ResDownloadBean.ResourceAddressBean resourceAddressBean, String screen_token, String screen_meta, String screen_dir, String screen_path, final List<MCXmlSectionModel> list) {
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl_Ali(screen_token, screen_meta, screen_dir, screen_path, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                com.jalnorio.webkit.baselib.utils.ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                com.jalnorio.webkit.baselib.utils.ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String result, int id) {
                if (!TextUtils.isEmpty(result)) {

                    SFPScreenUrlModel sfpScreenUrlModel = com.jalnorio.webkit.baselib.utils.DataFactory.getInstanceByJson(SFPScreenUrlModel.class, result);

                    list.get(0).setSubtitlePath(resourceAddressBean.getSubtitleURL());
                    list.get(0).setScreenUrl(sfpScreenUrlModel.getScreenUrl());

                    if (list != null&&list.size()>0) {
                        if (!TextUtils.isEmpty(list.get(0).getXmlPath())){
                            if (list.get(0).getXmlPath().startsWith("http")){
                                list.get(0).setXmlPath(xmlurl.get(current));
                            }
                        }
                    }
                    if (list != null&&list.size()>0) {
                        if (!TextUtils.isEmpty(list.get(0).getXmlPath())){
                            if (list.get(0).getXmlPath().startsWith("http")) {
                                //获取xml数据，强制替换路径为https
                                list.get(0).setXmlPath(list.get(0).getXmlPath().replace("http://", "https://"));
                            }
                        }
                    }
                    // Updates currentCheck on a fresh copy of videoParam and stores it back, as in
                    // the other chain.
                    ResDownloadBean fileBean1 = DataFactory.getInstanceByJson(ResDownloadBean.class,videoParam);
                    //设置当前的资源组序号
                    fileBean1.setCurrentCheck(current);
                    videoParam = com.jalnorio.webkit.baselib.utils.DataFactory.objToJson(fileBean1);
                    MCDownloadVideoNode node=new MCDownloadVideoNode(BaseConstants.mainActivity);
                    //按资源组序号排列: 各组地址查询返回的先后不定
                    groupModels.put(current, list);
                    totalModelList = new ArrayList<>(groupModels.values());
                    node.saveInitSFPChildVideoNodeToDB(fileBean1, list );
                    //全部入库完成后加入下载队列
                    if (totalModelList.size()==resourceAddressBeanList.size()){
                        ResDownloadService resDownloadService=new ResDownloadService();
                        resDownloadService.setTotalModelList(totalModelList);
                        resDownloadService.addCheckToDownloadQueue(videoParam, new com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock(){
                            @Override
                            public void OnAnalyzeBackBlock(MCServiceResult result, List list) {
                                setDownloadLister();
                            }
                        }, DownloadDetailActivity.this);
                    }

                }
            }
        });
    }

    /**
     * Single-set variant that works on the modelList field instead of a per-group list, always
     * reading its first model. Its completion step takes the XML URL and subtitle from group 0.
     */
    public void getVideoPaths_Ali(final ResDownloadBean.ResourceAddressBean resourceAddressBean) {

        String source_meta = resourceAddressBean.getCouldAddress().getMetaId();
        String source_dir = resourceAddressBean.getCouldAddress().getDirId();
        final String screen_meta = resourceAddressBean.getCouldAddress().getMetaId();
        final String screen_dir = resourceAddressBean.getCouldAddress().getDirId();

        String source_path=resourceAddressBean.getCouldAddress().getCloudPath()+"/"+modelList.get(0).getVideoUrl();
        final String screen_path=resourceAddressBean.getCouldAddress().getCloudPath()+"/"+modelList.get(0).getScreenUrl();
        String source_token=resourceAddressBean.getCouldAddress().getCloudUserName()+"/"+resourceAddressBean.getCouldAddress().getCloudSiteCode();
        final String screen_token=resourceAddressBean.getCouldAddress().getCloudUserName()+"/"+resourceAddressBean.getCouldAddress().getCloudSiteCode();
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl_Ali(source_token, source_meta, source_dir, source_path, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                obtainScreenUrl_Ali(screen_token, screen_meta, screen_dir, screen_path);
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {

                    SFPVideoUrlModel sfpVideoUrlModel = com.jalnorio.webkit.baselib.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                    //设置视频地址
                    modelList.get(0).setVideoUrl(sfpVideoUrlModel.getVideoUrl());
                }
                obtainScreenUrl_Ali(screen_token, screen_meta, screen_dir, screen_path);
            }
        });
    }

    /**
     * Fills the first model of modelList with screen URL, group 0's XML URL and group 0's
     * subtitle. It then queues through setModelList, which records nothing in groupModels.
     */
    private void obtainScreenUrl_Ali(String screen_token, String screen_meta, String screen_dir, String screen_path) {
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl_Ali(screen_token, screen_meta, screen_dir, screen_path, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                com.jalnorio.webkit.baselib.utils.ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                com.jalnorio.webkit.baselib.utils.ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String result, int id) {
                if (!TextUtils.isEmpty(result)) {

                    SFPScreenUrlModel sfpScreenUrlModel = com.jalnorio.webkit.baselib.utils.DataFactory.getInstanceByJson(SFPScreenUrlModel.class, result);

                    modelList.get(0).setScreenUrl(sfpScreenUrlModel.getScreenUrl());
                    modelList.get(0).setXmlPath(xmlurl.get(0));
                    modelList.get(0).setSubtitlePath(resourceAddressBeanList.get(0).getSubtitleURL());
                    ResDownloadService resDownloadService=new ResDownloadService();
                    resDownloadService.setModelList(modelList);
                    resDownloadService.addCheckToDownloadQueue(videoParam, new com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock(){
                        @Override
                        public void OnAnalyzeBackBlock(MCServiceResult result, List list) {
                            setDownloadLister();
                        }
                    }, DownloadDetailActivity.this);
                }
            }
        });
    }

    /**
     * Called by the course service with the group index i. Non-success results are ignored without
     * touching blockCount. Origin "3" groups get their media URLs rewritten in place and are
     * recorded immediately. Every other origin goes through the two-step network URL lookup first.
     */
    @Override
    public void OnAnalyzeBackBlock(int  i,com.zaldevo.imooc.logic.model.MCServiceResult result, List list) {
        if (result.getResultCode()== MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS){
            if (resourceAddressBeanList.get(i).getOrigin().equals("3")){
                // Rewriting happens only while blockCount is below the group count, so each
                // relative name is expanded into a full download URL with token, dirId and path.
                if (blockCount<resourceAddressBeanList.size()){

                    ((MCXmlSectionModel) list.get(0)).setVideoUrl("https://cloud.example/api/downloadFile?token=" + resourceAddressBeanList.get(i).getCouldAddress().getCloudUserName() + "/" + resourceAddressBeanList.get(i).getCouldAddress().getCloudSiteCode() + "&dirId=" + resourceAddressBeanList.get(i).getCouldAddress().getDirId() + "&path=" + resourceAddressBeanList.get(i).getCouldAddress().getCloudPath() + "/" +((MCXmlSectionModel) list.get(0)).getVideoUrl());
                    // The screen URL is rewritten only when the XML provided one. The subtitle
                    // always points at a fixed srt file under the group's data folder.
                    if (!TextUtils.isEmpty(((MCXmlSectionModel) list.get(0)).getScreenUrl())){
                        ((MCXmlSectionModel) list.get(0)).setScreenUrl("https://cloud.example/api/downloadFile?token=" + resourceAddressBeanList.get(i).getCouldAddress().getCloudUserName() + "/" + resourceAddressBeanList.get(i).getCouldAddress().getCloudSiteCode() + "&dirId=" + resourceAddressBeanList.get(i).getCouldAddress().getDirId() + "&path=" + resourceAddressBeanList.get(i).getCouldAddress().getCloudPath() + "/" +((MCXmlSectionModel) list.get(0)).getScreenUrl());}
                    String subtitleUrl = "https://cloud.example/api/downloadFile?token=" + resourceAddressBeanList.get(i).getCouldAddress().getCloudUserName() + "/" + resourceAddressBeanList.get(i).getCouldAddress().getCloudSiteCode() + "&dirId=" + resourceAddressBeanList.get(i).getCouldAddress().getDirId() + "&path=" + resourceAddressBeanList.get(i).getCouldAddress().getCloudPath() + "/data/video.srt";
                    //修正之前字幕地址
                    ((MCXmlSectionModel) list.get(0)).setSubtitlePath(subtitleUrl);
                }if (blockCount==resourceAddressBeanList.size()-1){
                    blockCount=0;
                }
                ((MCXmlSectionModel) list.get(0)).setXmlPath(xmlurl.get(i));
                if (list != null&&list.size()>0) {
                    if (!TextUtils.isEmpty(((MCXmlSectionModel) list.get(0)).getXmlPath())){
                        if (((MCXmlSectionModel) list.get(0)).getXmlPath().startsWith("http")) {
                            //获取xml数据，强制替换路径为https
                            ((MCXmlSectionModel) list.get(0)).setXmlPath(((MCXmlSectionModel) list.get(0)).getXmlPath().replace("http://", "https://"));
                        }
                    }
                }
                ResDownloadBean fileBean1 = DataFactory.getInstanceByJson(ResDownloadBean.class,videoParam);
                //设置当前的资源组序号
                fileBean1.setCurrentCheck(i);
                videoParam = com.jalnorio.webkit.baselib.utils.DataFactory.objToJson(fileBean1);
                MCDownloadVideoNode node=new MCDownloadVideoNode(BaseConstants.mainActivity);
                // Saves and records the group straight away, because this origin needs no further
                // URL lookups.
                node.saveInitSFPChildVideoNodeToDB(fileBean1, list );
                groupModels.put(i, list);
                totalModelList = new ArrayList<>(groupModels.values());
                if (totalModelList.size() == resourceAddressBeanList.size()) {
                    ResDownloadService resDownloadService=new ResDownloadService();
                    resDownloadService.setTotalModelList(totalModelList);
                    // Here this is the activity itself, since the call sits outside the anonymous
                    // callback.
                    resDownloadService.addCheckToDownloadQueue(videoParam, new com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock(){
                        @Override
                        public void OnAnalyzeBackBlock(MCServiceResult result, List list) {
                            setDownloadLister();
                        }
                    }, this);
                }
            }else {
                if (blockCount<resourceAddressBeanList.size()){
                    // An empty section list shows the failure state and returns early, so
                    // blockCount is not incremented and the group is never recorded.
                    if (list.size()==0){
                        mRl_downloading.setVisibility(View.VISIBLE);
                        mTv_download_size.setText("下载失败");
                        mProgressbar.setProgress(0);
                        mIv_download_delete.setVisibility(View.GONE);
                        mProgressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.download_seekbar_drawable));
                        return;
                    }
                    // Picks the lookup chain by the parameter names in the group's XML URL. That
                    // tells apart the two prefixes that onCreate built.
                    if (xmlurl.size()>0&&list.size()>0){
                        ((MCXmlSectionModel) list.get(0)).setXmlPath(xmlurl.get(i));
                        if (xmlurl!=null&&xmlurl.size()>0){
                            if (!xmlurl.get(i).contains("metaId")&&!xmlurl.get(i).contains("dirId")){
                                getVideoPaths(i,resourceAddressBeanList.get(i), list);
                            }else {
                                getVideoPaths_Ali(i,resourceAddressBeanList.get(i), list);
                            }
                        }
                    }
                }
                if (blockCount==resourceAddressBeanList.size()-1){
                    blockCount=0;
                }
            }
            // Incremented once per successful callback that did not return early, after any reset
            // above.
            blockCount++;
        }
    }

    /**
     * Picks an icon from the text after the last dot, compared case-sensitively.
     * "a/report.final.pdf" gives "pdf" and the pdf icon, "REPORT.PDF" falls to unknown, and "json"
     * maps to the video icon. A URL with no dot is compared whole.
     */
    public int setImg(final String fileUrl) {
        int type = 0;
        if (!TextUtils.isEmpty(fileUrl)){
            try {
                final String[] str = fileUrl.split("\\.");
                if (TextUtils.equals(str[str.length - 1], "doc")) {
                    type = R.mipmap.type_doc;
                } else if (TextUtils.equals(str[str.length - 1], "pdf")) {
                    type = R.mipmap.type_pdf;
                } else if (TextUtils.equals(str[str.length - 1], "ppt")) {
                    type = R.mipmap.type_ppt;
                } else if (TextUtils.equals(str[str.length - 1], "jpeg") || TextUtils.equals(str[str.length - 1], "jpg") || TextUtils.equals(str[str.length - 1], "png")) {
                    type = R.mipmap.type_jpeg;
                } else if (TextUtils.equals(str[str.length - 1], "zip") || TextUtils.equals(str[str.length - 1], "rar")) {
                    type = R.mipmap.type_zip;
                } else if (TextUtils.equals(str[str.length - 1], "xmind")) {
                    type = R.mipmap.type_xmind;
                } else if (TextUtils.equals(str[str.length - 1], "mp4") || TextUtils.equals(str[str.length - 1], "json") || TextUtils.equals(str[str.length - 1], "flv")) {
                    type = R.mipmap.type_video;
                } else if (TextUtils.equals(str[str.length - 1], "txt")) {
                    type = R.mipmap.type_txt;
                } else if (TextUtils.equals(str[str.length - 1], "xls") || TextUtils.equals(str[str.length - 1], "xlsx")) {
                    type = R.mipmap.type_xls;
                } else {
                    type = R.mipmap.type_unknown;
                }
            }catch (Exception e){
                type = R.mipmap.type_unknown;
            }
        }else {
            // With no URL, a resource whose group list was filled in onCreate shows the SFP image,
            // and anything else shows unknown.
            if (resourceAddressBeanList!=null&&resourceAddressBeanList.size()>0){
                type = R.mipmap.download_detail_sfp_image;
            }else {
                type = R.mipmap.type_unknown;
            }
        }
        return type;
    }

    /*
     * 清除下载任务并移除消息
     */
    @Override
    protected void onDestroy() {
        // Clears the helper's download tasks and drops pending what-0 messages, so the handler
        // does not reattach listeners after this screen is gone.
        super.onDestroy();
        MCDownloadHelper.clearDownloadTask();
        mHandler.removeMessages(0);
    }

    /**
     * Holds the activity through a weak reference, so a queued message does not keep a closed
     * screen alive. Message 0 reruns setDownloadLister, and other codes are ignored.
     */
    static class MyHandler extends Handler {
        WeakReference<DownloadDetailActivity> mActivity;

        public MyHandler(DownloadDetailActivity mainActivity) {
            mActivity = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadDetailActivity activity = mActivity.get();
            // The reference is empty once the activity has been collected, and the message is then
            // dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.setDownloadLister();
                    break;
                default:
                    break;
            }
        }
    }

}
