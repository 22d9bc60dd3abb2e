/*
 * Binds the rows of a RecyclerView that lists unfinished downloads, each an MCDownloadVideoNode,
 * and turns taps on those rows into moves between the downloading, waiting and paused queues of
 * the shared MCDownloadQueue. Each bind reads the free space, the network and two preference
 * switches to choose the status text, the status icon level (0 downloading, 1 waiting, 2 paused)
 * and the progress bar colour. A row in the downloading state gets a listener on its
 * MCDownloadTask that updates the size and speed text as the download runs. A node of MC_SFP_TYPE
 * stands for a group of sub-downloads stored as rows of the sfpdownloadinfo table, so its size,
 * speed and deletion add up or act on every sub-task found there. The static helper, database
 * handle and task list are shared by all adapter instances.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.bean.FilePicModel;
import com.jalnorio.webkit.wtymainframekit.bean.ThumbModel;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadingActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadListener;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBOpenHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.network.MCNetwork;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger.DialogManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger.DownloadManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger.SlideManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.widget.SlideLayout;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.baselib.utils.ToastUtils;
import com.jalnorio.webkit.wtymainframekit.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在下载和暂停页显示的该adapter
 */

public class DownloadingListAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate rows, read resources and preferences, and show toasts and dialogs, so it
     * must outlive the adapter's use.
     */
    private final Activity activity;
    /**
     * The rows shown, in display order. setData stores the caller's list itself, and click
     * handlers remove items from it, so the caller sees those removals.
     */
    public List<MCDownloadVideoNode> nodeList = new ArrayList<>();
    /**
     * Rebuilt by getDeleteSize to hold the checked nodes in list order; it is only current right
     * after that call.
     */
    public List<MCDownloadVideoNode> deleteList = new ArrayList<>();
    /**
     * Edit mode: when true, every row shows its check box and a tap on a row toggles its checked
     * flag instead of starting or pausing it.
     */
    private boolean isShowCheckBox = false;
    /**
     * The MCDownloadQueue singleton; every start, pause and delete done from a row goes through
     * it.
     */
    private final MCDownloadQueue queue;
    /**
     * Tracks the open swipe rows of this adapter so that opening one, deleting, or changing edit
     * mode can close the others.
     */
    private final SlideManager slideManager;
    /**
     * Keyed by section id and static, so it is kept across adapter instances; setData adds 0 for
     * each new id and leaves ids already present unchanged.
     */
    private static HashMap<String, Long> map = new HashMap<>();
    /**
     * Created on first need from BaseConstants.mainActivity, not from this adapter's activity, and
     * then shared with the database handle below.
     */
    static DBOpenHelper openHelper;
    private static SQLiteDatabase db;
    /**
     * The list getTaskFromDB clears and refills on every call and hands back to its caller, so
     * each call replaces what an earlier caller received.
     */
    private static List<DownloadTask> downloadTasks = new ArrayList<>();

    /**
     * Gets the queue singleton and a new SlideManager, so swipe state is kept per adapter while
     * the queue is shared.
     */
    public DownloadingListAdapter(Activity activity) {
        this.activity = activity;
        queue = MCDownloadQueue.getInstance();
        slideManager = new SlideManager();
    }

    /**
     * Caches the child views of one row so that binding and the click listeners do not look them
     * up again.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_download;
        private final ImageView iv_checkbox;
        private final ImageView iv_download_statu;
        private final TextView tv_download, tv_net, tv_size;
        private final ProgressBar progressbar;
        private final SlideLayout slide_layout;
        private final RelativeLayout rl_delete;

        ItemHolder(View view) {
            super(view);
            iv_download = view.findViewById(R.id.iv_download_item);
            iv_checkbox = view.findViewById(R.id.iv_checkbox);
            iv_download_statu = view.findViewById(R.id.iv_download_statu);
            tv_download = view.findViewById(R.id.tv_download_item);
            tv_net = view.findViewById(R.id.tv_download_net);
            tv_size = view.findViewById(R.id.tv_download_size);
            progressbar = view.findViewById(R.id.progressbar);
            slide_layout = view.findViewById(R.id.slide_layout);
            rl_delete = view.findViewById(R.id.rl_delete);
        }
    }

    /**
     * Inflates the row layout with no parent view and wraps it in an ItemHolder; there is only one
     * view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.mo_wtymainframekit_downloading_item_layout, null);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    /**
     * Fills one row, then attaches the row tap, swipe state, delete and check box listeners. The
     * listeners read getAdapterPosition when they run, not the position given here, so they still
     * act on the right node after earlier rows are removed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ((ItemHolder) holder).tv_download.setText(nodeList.get(position).getFilename());
        // The downloaded amount comes from the task records, summed over every sub-task for an SFP
        // node, while the total comes from the node itself.
        String currentSize = FileUtil.FormetFileSizeSmall(getDownloadSizeFromDB(nodeList.get(position)));
        String maxSize = FileUtil.FormetFileSizeSmall(nodeList.get(position).getFileSize());
        StringBuffer sb_size = new StringBuffer().append(currentSize).append("/").append(maxSize);
        ((ItemHolder) holder).tv_size.setText(sb_size);
        ((ItemHolder) holder).progressbar.setProgress(nodeList.get(position).getDownloadProgress());
        ((ItemHolder) holder).iv_download.setImageResource(setImg(nodeList.get(position).getDownloadUrl()));
        //编辑状态
        if (isShowCheckBox) {
            ((ItemHolder) holder).iv_checkbox.setVisibility(View.VISIBLE);
            // Checked rows get the filled icon tinted with the theme colour; unchecked rows get
            // the outline icon.
            if (nodeList.get(position).isChecked()) {
                ((ItemHolder) holder).iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
            } else {
                ((ItemHolder) holder).iv_checkbox.setImageResource(R.drawable.select_round_stroke);
            }
        } else {
            ((ItemHolder) holder).iv_checkbox.setVisibility(View.GONE);
        }

        // Download state is shown only when there is free space; otherwise the row shows a storage
        // error in red with the paused level 2.
        if (FileUtil.isAvaiableSpace()) {
            //wifi情况下下载
            if (MCNetwork.isWifiContected(activity) || SharedPreferencesUtil.getIntData(activity, VideoConfig.CONTINUE_SWITCH, 0) == 2 ||
                    SharedPreferencesUtil.getBooleanData(activity, VideoConfig.WIFISWITCH, false)) {
                // A node whose file size is 0 is shown as failed with level 2, the same level used
                // for paused rows, so a tap on it is handled as a resume.
                boolean isSlf = nodeList.get(position).getFileSize() == 0;
                if (isSlf) {
                    ((ItemHolder) holder).tv_net.setText("下载失败");
                    ((ItemHolder) holder).iv_download_statu.setImageLevel(2);
                    ((ItemHolder) holder).progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_gray_drawable));
                } else {
                    //下载中
                    if (isTaskStatus(nodeList.get(position)) == 0) {
                        // Only a row in the downloading queue gets a progress listener, and
                        // binding it may start the task.
                        setDownloadLister((ItemHolder) holder, nodeList.get(position));
                        ((ItemHolder) holder).progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_drawable));
                    } else if (isTaskStatus(nodeList.get(position)) == 1) {
                        ((ItemHolder) holder).tv_net.setText("等待下载");
                        ((ItemHolder) holder).progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_drawable));
                    } else {
                        ((ItemHolder) holder).tv_net.setText("暂停下载");
                        ((ItemHolder) holder).progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_gray_drawable));
                    }
                    ((ItemHolder) holder).tv_net.setTextColor(activity.getResources().getColor(R.color.text_color_dark));
                    ((ItemHolder) holder).iv_download_statu.setImageLevel(isTaskStatus(nodeList.get(position)));//判断队列状态
                }

            } else {
                ((ItemHolder) holder).tv_net.setText("非wifi环境，已暂停下载");//错误状态显示
                ((ItemHolder) holder).tv_net.setTextColor(activity.getResources().getColor(R.color.colorRed));
                ((ItemHolder) holder).iv_download_statu.setImageLevel(isTaskStatusWaiting(nodeList.get(position)));//判断队列状态
                ((ItemHolder) holder).progressbar.setProgress(nodeList.get(position).getDownloadProgress());
                ((ItemHolder) holder).progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_gray_drawable));
            }
        } else {
            ((ItemHolder) holder).tv_net.setText("空间容量不足，请清理空间");
            ((ItemHolder) holder).tv_net.setTextColor(activity.getResources().getColor(R.color.colorRed));
            ((ItemHolder) holder).iv_download_statu.setImageLevel(2);//判断队列状态
            ((ItemHolder) holder).progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_red_drawable));
        }
        /**
         * 设置item点击事件
         */
        ((ItemHolder) holder).slide_layout.setOnClickListener(new View.OnClickListener() {

            // Tap on a row: closes the row if it is swiped open, toggles its check box in edit
            // mode, and otherwise starts or pauses the download.
            @Override
            public void onClick(View view) {
                // The position is read again at tap time because the one given to the bind can be
                // stale; NO_POSITION means the row is no longer in the adapter.
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // A tap on an open swipe row only closes it and changes no state.
                if (((ItemHolder) holder).slide_layout.isOpen()) {
                    ((ItemHolder) holder).slide_layout.close();
                } else {
                    // In edit mode the icon is redrawn here directly, without a rebind, and the
                    // activity is sent message 2.
                    if (isShowCheckBox) {
                        nodeList.get(position).setChecked(!nodeList.get(position).isChecked());
                        if (nodeList.get(position).isChecked()) {
                            ((ItemHolder) holder).iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
                        } else {
                            ((ItemHolder) holder).iv_checkbox.setImageResource(R.drawable.select_round_stroke);
                        }
                        // mHandler is a static field of DownloadingActivity; message 2 is sent
                        // after each check toggle made from this adapter.
                        DownloadingActivity.mHandler.sendEmptyMessage(2);
                    } else {//任务开始或者暂停
                        // Space is checked again at tap time, since it may have changed after the
                        // row was bound.
                        if (FileUtil.isAvaiableSpace()) {
                            try {
                                // The action depends on the status icon level set during binding
                                // (0, 1 or 2), so the bind code and this switch must keep the same
                                // numbering.
                                int imagelevel = ((ImageView) view.findViewById(R.id.iv_download_statu)).getDrawable().getLevel();
                                String sectionId = nodeList.get(position).getSectionId();
                                switch (imagelevel) {
                                    case 0://下载状态
                                        try {
                                            // Level 0: moves the task from the downloading queue
                                            // to the paused queue and marks the node paused; any
                                            // exception here is ignored.
                                            queue.insertTaskFromDownloadingToPause(sectionId);
                                            nodeList.get(position).setDownload_status(MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOAD_PAUSE));
                                            ((ItemHolder) holder).iv_download_statu.setImageLevel(isTaskStatusWaiting(nodeList.get(position)));//判断队列状态
                                            notifyItemChanged(position);
                                        } catch (Exception e) {
                                        }
                                        break;
                                    // Level 1: waiting to downloading. The move happens only when
                                    // the network rules in insertTaskFromWaitingToDownloading
                                    // allow it, but the node is marked downloading in every case.
                                    case 1://等待状态
                                        insertTaskFromWaitingToDownloading(sectionId);
                                        nodeList.get(position).setDownload_status(MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADING));
                                        ((ItemHolder) holder).iv_download_statu.setImageLevel(isTaskStatusWaiting(nodeList.get(position)));
                                        notifyItemChanged(position);
                                        break;
                                    // Level 2: paused to downloading, under the same network rules
                                    // as the waiting case.
                                    case 2://暂停状态
                                        insertTaskFromPauseToDownloading(sectionId);
                                        nodeList.get(position).setDownload_status(MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADING));
                                        ((ItemHolder) holder).iv_download_statu.setImageLevel(isTaskStatusWaiting(nodeList.get(position)));
                                        notifyItemChanged(position);
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Message 1 is sent after any start or pause attempt, even when the
                            // switch did nothing or an exception was caught.
                            DownloadingActivity.mHandler.sendEmptyMessage(1);
                        } else {
                            // With no free space, nothing in the queue changes and only a toast is
                            // shown.
                            Toast.makeText(activity, "空间容量不足，请先释放内存", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });

        ((ItemHolder) holder).slide_layout.setUnMove(false);

        ((ItemHolder) holder).slide_layout.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {

            @Override
            public void onChange(SlideLayout slideLayout, boolean isOpen) {
                // Open and close events are passed to the SlideManager, which keeps track of which
                // row is open.
                slideManager.onChange(slideLayout, isOpen);
            }

            @Override
            public boolean closeAll(SlideLayout v) {
                // Lets SlideManager decide whether other open rows must close before this one can
                // move.
                return slideManager.closeAll(v);
            }
        });

        /**
         * 删除按钮
         */
        ((ItemHolder) holder).rl_delete.setOnClickListener(new View.OnClickListener() {

            // Delete button in the swiped row: removes the download's tasks, its queue entry and
            // the row.
            @Override
            public void onClick(View view) {
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // An SFP node removes every sub-task found in sfpdownloadinfo; any other node
                // removes the single DownloadTask found by its task id.
                if (nodeList.get(position).getNodeType() == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
                    deleteTaskFromDB(nodeList.get(position));
                    queue.deleteTaskBySectionId(nodeList.get(position).getSectionId());
                } else {
                    try {
                        DownloadTask downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(nodeList.get(position).getTaskId());
                        // If no DownloadTask exists for the id, the queue entry is kept, but the
                        // row is still removed below.
                        if (downloadTask != null) {
                            MCDownloadHelper.getInstance().deleteTask(downloadTask);
                            queue.deleteTaskBySectionId(nodeList.get(position).getSectionId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The node is removed from the list before notifyItemRemoved so the adapter count
                // matches what RecyclerView expects.
                nodeList.remove(position);
                notifyItemRemoved(position);
                // The delete button is only reachable on an open swipe row, so all rows are closed
                // afterwards.
                slideManager.closeAll();
                DownloadManager.getInstance(activity).noticeIsDownloaded();

            }
        });

        ((ItemHolder) holder).iv_checkbox.setOnClickListener(new View.OnClickListener() {
            // Check box tap: the same toggle as a row tap in edit mode, but it works whatever the
            // edit flag says.
            @Override
            public void onClick(View view) {
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // If the row is swiped open, the tap only closes it and the checked flag stays as
                // it was.
                if (((ItemHolder) holder).slide_layout.isOpen()) {
                    ((ItemHolder) holder).slide_layout.close();
                } else {
                    nodeList.get(position).setChecked(!nodeList.get(position).isChecked());
                    if (nodeList.get(position).isChecked()) {
                        ((ItemHolder) holder).iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
                    } else {
                        ((ItemHolder) holder).iv_checkbox.setImageResource(R.drawable.select_round_stroke);
                    }
                    DownloadingActivity.mHandler.sendEmptyMessage(2);
                }

            }
        });
    }

    /**
     * Looks up the MCDownloadTask for the node's section id in the static task map; a node with no
     * task there gets no listener and is not started.
     */
    private void setDownloadLister(final ItemHolder holder, final MCDownloadVideoNode node) {
        // mDownloadTasks is read as a static field here, while the callbacks below reach it
        // through getInstance().
        MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(node.getSectionId());
        if (task != null) {
            // The listener keeps this holder, so if the row view is recycled for another node,
            // updates for this node go to whatever that view now shows.
            task.setListener(new MCDownloadListener() {
                @Override
                public void preDownload(MCDownloadVideoNode node) {
                    // Before a download starts, the task is looked up again by section id and
                    // added to the queue.
                    MCDownloadTask task = MCDownloadQueue.getInstance().mDownloadTasks.get(node.getSectionId());
                    MCDownloadQueue.getInstance().addTask(task);
                }

                @Override
                public void updateProcess(MCDownloadVideoNode node) {

                    String currentSize = FileUtil.FormetFileSizeSmall(node.getDownloadSize());
                    String maxSize = FileUtil.FormetFileSizeSmall(node.getFileSize());
                    StringBuffer sb_size = new StringBuffer().append(currentSize).append("/").append(maxSize);
                    holder.tv_size.setText(sb_size);

                    // An SFP node shows the summed speed of all its sub-tasks; any other node
                    // shows the speed of its own DownloadTask.
                    if (node.getNodeType() == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
                        String speed = getSpeedFromDB(node);
                        // A speed of exactly "0B" is kept; a longer one that ends in "0B" loses
                        // every "0B" inside it before "/S" is added.
                        if (speed.endsWith("0B") && speed.length() > 2) {
                            speed = speed.replace("0B", "");
                        }
                        holder.tv_net.setText(speed + "/S");
                        holder.progressbar.setProgress(node.getDownloadProgress());
                    } else {
                        // The task is looked up by the node's task id on every progress update.
                        DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(node.getTaskId());
                        long downloadSpeed = task.getDownloadSpeed();
                        String s = FileUtil.FormetFileSizeSmall(downloadSpeed);
                        StringBuffer sb = new StringBuffer(s).append("/S");
                        holder.tv_net.setText(sb);
                        holder.progressbar.setProgress(node.getDownloadProgress());
                    }
                }

                @Override
                public void finishDownload(MCDownloadVideoNode node) {
                    // On finish, the task is marked complete in the queue, and DownloadManager is
                    // told through noticeIsDownloaded.
                    MCDownloadTask task = MCDownloadQueue.getInstance().mDownloadTasks.get(node.getSectionId());
                    MCDownloadQueue.getInstance().completeTask(task);
                    DownloadManager.getInstance(activity).noticeIsDownloaded();
                }

                @Override
                public void stopDownload(MCDownloadVideoNode node) {
                }

                @Override
                public void errorDownload(MCDownloadVideoNode node, String error) {
                    // On error, the task is marked failed in the queue; the error text is not
                    // shown.
                    MCDownloadTask task = MCDownloadQueue.getInstance().mDownloadTasks.get(node.getSectionId());
                    MCDownloadQueue.getInstance().failedTask(task);
                }

            });
            // The listener is set on every bind, but execute is called only when the node's status
            // matches the downloading status built by initWithType.
            if (node.getDownload_status() == MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADING)) {
                task.execute();
            }
        }
    }

    //获取所有下载文件的大小
    public static long getDownloadSizeFromDB(MCDownloadVideoNode node) {
        // Adds up getDownloadSize over the node's tasks. A node with no type or a type other than
        // SFP counts only its own task by task id. An SFP node collects, for every sfpdownloadinfo
        // row whose parentid is its section id, the video, screen (when not empty), xml and
        // subtitle tasks and one task per thumbnail and per file picture URL from the JSON
        // columns. Lookups that return null add nothing: tasks of 3,000,000 and 2,000 bytes plus a
        // null lookup sum to 3,002,000.
        long currentSize = 0;
        List<DownloadTask> downloadTasks = new ArrayList<>();
        if (node.nodeType == null || node.nodeType != MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {

            DownloadTask downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(node.taskId);
            downloadTasks.add(downloadTask);

        } else {
            // The helper and database are opened lazily and kept in static fields, so the first
            // caller of any of the query methods opens them for all the others.
            if (openHelper == null) {
                openHelper = new DBOpenHelper(BaseConstants.mainActivity);
            }
            if (db == null) {
                db = openHelper.getWritableDatabase();
            }
            Cursor cursor = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,thumb,file_pic from sfpdownloadinfo where parentid=?", new String[]{node.getSectionId()});
            // A null cursor returns 0 at once, before anything is summed.
            if (cursor == null) {
                return 0;
            }
            // An exception while reading rows is ignored; the cursor is still closed and the tasks
            // gathered so far are still summed.
            try {
                while (cursor.moveToNext()) {
                    String videoTaskId = cursor.getString(cursor.getColumnIndex("videoTaskId"));
                    String screenTaskId = cursor.getString(cursor.getColumnIndex("screenTaskId"));
                    String subtitleTaskId = cursor.getString(cursor.getColumnIndex("subtitleTaskId"));
                    String xmlTaskId = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
                    if (!TextUtils.isEmpty(screenTaskId))
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(screenTaskId));
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(subtitleTaskId));
                    String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                    List<ThumbModel> thumbModels = DataFactory.jsonToArrayList(thumb, ThumbModel.class);
                    if (thumbModels != null && thumbModels.size() > 0) {
                        for (int i = 0; i < thumbModels.size(); i++) {
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(thumbModels.get(i).getThumb_url()));
                        }
                    }
                    String file_pic = cursor.getString(cursor.getColumnIndex("file_pic"));
                    List<FilePicModel> filePicModels = DataFactory.jsonToArrayList(file_pic, FilePicModel.class);
                    if (filePicModels != null && filePicModels.size() > 0) {
                        for (int i = 0; i < filePicModels.size(); i++) {
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(filePicModels.get(i).getFilePic_url()));
                        }
                    }
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }
        }
        // The local downloadTasks list hides the static one, so this method leaves the shared list
        // unchanged.
        for (int i = 0; i < downloadTasks.size(); i++) {
            if (downloadTasks.get(i) != null) {
                currentSize += downloadTasks.get(i).getDownloadSize();
            }
        }
        return currentSize;
    }


    /**
     * 获取下载速度
     */
    public String getSpeedFromDB(MCDownloadVideoNode node) {
        // Opens the shared database if needed, gathers the node's sub-tasks with getTaskFromDB,
        // and sums their current speeds, looking each task up again by its id. A list with no
        // entries returns "0"; otherwise the sum is formatted by FileUtil, so three tasks at 0,
        // 1,024 and 2,048 bytes per second give the formatting of 3,072.
        long currentSize = 0;
        if (openHelper == null) {
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        }
        if (db == null) {
            db = openHelper.getWritableDatabase();
        }
        List<DownloadTask> downloadTasks = new ArrayList<>();

        // The list returned here is the static one, so it is read straight away before any other
        // call to getTaskFromDB can clear it.
        downloadTasks = getTaskFromDB(node);
        if (downloadTasks.size() > 0) {
            for (int i = 0; i < downloadTasks.size(); i++) {
                if (downloadTasks.get(i) != null)
                    currentSize = currentSize + MCDownloadHelper.getInstance().getDownloadTaskById(downloadTasks.get(i).getId()).getDownloadSpeed();
            }
            return FileUtil.FormetFileSizeSmall(currentSize);
        }
        return "0";
    }

    //删除文件时从数据库删除
    public void deleteTaskFromDB(MCDownloadVideoNode node) {
        // Opens the shared database if needed, gathers the node's sub-tasks with getTaskFromDB,
        // and deletes each non-null one through MCDownloadHelper, after looking it up again by its
        // id.
        if (openHelper == null) {
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        }
        if (db == null) {
            db = openHelper.getWritableDatabase();
        }
        List<DownloadTask> downloadTasks = new ArrayList<>();
        downloadTasks = getTaskFromDB(node);
        if (downloadTasks.size() > 0) {
            for (int i = 0; i < downloadTasks.size(); i++) {
                if (downloadTasks.get(i) != null) {
                    DownloadTask downloadTaskById = MCDownloadHelper.getInstance().getDownloadTaskById(downloadTasks.get(i).getId());
                    MCDownloadHelper.getInstance().deleteTask(downloadTaskById);
                }
            }
        }
    }

    //从数据库中获取所有的task
    public static List<DownloadTask> getTaskFromDB(MCDownloadVideoNode node) {
        // Must only run after db has been opened, which getSpeedFromDB and deleteTaskFromDB do
        // first. Only SFP nodes are read from sfpdownloadinfo; any other node type, or a null
        // type, returns the cleared list with nothing in it. Each row adds its video and xml
        // tasks, its screen and subtitle tasks when their ids are not empty, and one lookup per
        // thumbnail and file picture URL; lookups may add null entries, which callers skip.
        downloadTasks.clear();
        if (node.nodeType != null && node.nodeType == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
            Cursor cursor = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,file_pic,thumb from sfpdownloadinfo where parentid=?", new String[]{node.getSectionId()});

            // An exception while reading rows is ignored; the rows read before it stay in the list
            // and the cursor is closed.
            try {
                while (cursor.moveToNext()) {
                    String videoTaskId = cursor.getString(cursor.getColumnIndex("videoTaskId"));
                    String screenTaskId = cursor.getString(cursor.getColumnIndex("screenTaskId"));
                    String subtitleTaskId = cursor.getString(cursor.getColumnIndex("subtitleTaskId"));
                    String xmlTaskId = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
                    if (!TextUtils.isEmpty(screenTaskId))
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(screenTaskId));
                    if (!TextUtils.isEmpty(subtitleTaskId))
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(subtitleTaskId));
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));
                    String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                    List<ThumbModel> thumbModels = DataFactory.jsonToArrayList(thumb, ThumbModel.class);
                    if (thumbModels != null && thumbModels.size() > 0) {
                        for (int i = 0; i < thumbModels.size(); i++) {
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(thumbModels.get(i).getThumb_url()));
                        }
                    }
                    String file_pic = cursor.getString(cursor.getColumnIndex("file_pic"));
                    List<FilePicModel> filePicModels = DataFactory.jsonToArrayList(file_pic, FilePicModel.class);
                    if (filePicModels != null && filePicModels.size() > 0) {
                        for (int i = 0; i < filePicModels.size(); i++) {
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(filePicModels.get(i).getFilePic_url()));
                        }
                    }
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }
        }
        return downloadTasks;
    }

    /**
     * On wifi the task moves at once. Off wifi: if the wifi-only switch is false, a toast names
     * that setting; if it is true but the continue switch is not 2, the download dialog is shown;
     * only with both set does the task move. Any exception is ignored.
     */
    private void insertTaskFromWaitingToDownloading(String id) {
        try {
            if (MCNetwork.isWifiContected(activity)) {
                queue.insertTaskFromWaitingToDownloading(id);
            } else if (!SharedPreferencesUtil.getBooleanData(activity, VideoConfig.WIFISWITCH, false)) {
                ToastUtils.showShort("当前设置仅在WIFI下缓存，如需更改请至“设置”");
            } else if (SharedPreferencesUtil.getIntData(activity, VideoConfig.CONTINUE_SWITCH, 0) != 2) {
                DialogManager.getInstance(activity).showDownloadDialog();
            } else {
                queue.insertTaskFromWaitingToDownloading(id);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies the same wifi and preference rules as the waiting case, but moves the task out of
     * the paused queue.
     */
    private void insertTaskFromPauseToDownloading(String id) {
        try {
            if (MCNetwork.isWifiContected(activity)) {
                queue.insertTaskFromPauseToDownloading(id);
            } else if (!SharedPreferencesUtil.getBooleanData(activity, VideoConfig.WIFISWITCH, false)) {
                ToastUtils.showShort("当前设置仅在WIFI下缓存，如需更改请至“设置”");
            } else if (SharedPreferencesUtil.getIntData(activity, VideoConfig.CONTINUE_SWITCH, 0) != 2) {
                DialogManager.getInstance(activity).showDownloadDialog();
            } else {
                queue.insertTaskFromPauseToDownloading(id);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Counts the nodes in nodeList, including ones the bind shows as failed or paused.
     */
    @Override
    public int getItemCount() {
        return nodeList.size();
    }

    /**
     * Keeps the given list, seeds the section map with 0 for each section id not yet present, and
     * redraws every row.
     */
    public void setData(List<MCDownloadVideoNode> nodeList) {
        this.nodeList = nodeList;
        for (MCDownloadVideoNode node : nodeList) {
            if (map.get(node.getSectionId()) == null) {
                map.put(node.getSectionId(), 0L);
            }
        }
        notifyDataSetChanged();
    }

    //设置多选状态显示
    public void isShowAllCheckBox(boolean isShow) {
        // Switching edit mode closes open swipe rows and redraws every row, so each check box is
        // shown or hidden.
        this.isShowCheckBox = isShow;
        slideManager.closeAll();
        notifyDataSetChanged();

    }

    //设置全选
    public void checkAllCheckBox(boolean isAll) {
        // Sets every node to the same checked flag, closes swipe rows, and redraws through setData
        // with the same list.
        for (MCDownloadVideoNode node : nodeList) {
            node.setChecked(isAll);
        }
        slideManager.closeAll();
        setData(nodeList);

    }

    /**
     * True when no node is unchecked, so an empty list also counts as all checked.
     */
    public boolean isAllCheckBox() {
        for (MCDownloadVideoNode node : nodeList) {
            if (!node.isChecked()) {
                return false;
            }

        }
        return true;
    }

    /**
     * Gives the row's icon level: 0 downloading, 1 waiting, 2 paused. The checks run in that order
     * and a later match wins, so a task found both downloading and paused gives 2, and a task
     * found in no queue gives 1.
     */
    public int isTaskStatus(MCDownloadVideoNode node) {
        MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(node.getSectionId());
        boolean taskDownload = queue.isTaskDownloading(task);//判断当前队列是否是下载队列
        boolean taskWaiting = queue.isTaskWaiting(task);//判断当前队列是否是等待队列
        boolean taskPause = queue.isTaskPause(task);//判断当前队列是否暂停队列
        int i = 1;
        if (taskDownload) {
            i = 0;
        }
        if (taskWaiting) {
            i = 1;
        }
        if (taskPause) {
            i = 2;
        }
        return i;
    }

    /**
     * Used after a start or pause tap and off wifi; it gives 2 for a paused task and 1 for
     * anything else, so it never gives 0. The downloading and waiting checks are made but do not
     * change the result.
     */
    public int isTaskStatusWaiting(MCDownloadVideoNode node) {
        MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(node.getSectionId());
        boolean taskDownload = queue.isTaskDownloading(task);//判断当前队列是否是下载队列
        boolean taskWaiting = queue.isTaskWaiting(task);//判断当前队列是否是等待队列
        boolean taskPause = queue.isTaskPause(task);//判断当前队列是否暂停队列
        int i = 1;
        if (taskPause) {
            i = 2;
        }
        return i;
    }

    /**
     * Picks a file type icon from the text after the last dot of the URL, matched exactly and
     * case-sensitively: "a/b.pdf" gives the pdf icon, "a/b.PDF" and "b.mp4?x=1" give the unknown
     * icon, and a URL with no dot is matched as a whole. The mp4, json and flv endings all get the
     * video icon. An empty URL or any exception gives the unknown icon.
     */
    public int setImg(String url) {
        if (TextUtils.isEmpty(url)) {    //默认显示图片
            return R.mipmap.type_unknown;
        } else {
            try {
                int type = R.mipmap.type_unknown;
                url = url.split("\\.")[url.split("\\.").length - 1];
                if (TextUtils.equals(url, "doc")) {
                    type = R.mipmap.type_doc;
                } else if (TextUtils.equals(url, "pdf")) {
                    type = R.mipmap.type_pdf;
                } else if (TextUtils.equals(url, "ppt")) {
                    type = R.mipmap.type_ppt;
                } else if (TextUtils.equals(url, "jpeg") ||
                        TextUtils.equals(url, "jpg") ||
                        TextUtils.equals(url, "png")) {
                    type = R.mipmap.type_jpeg;
                } else if (TextUtils.equals(url, "zip") ||
                        TextUtils.equals(url, "rar")) {
                    type = R.mipmap.type_zip;
                } else if (TextUtils.equals(url, "xmind")) {
                    type = R.mipmap.type_xmind;
                } else if (TextUtils.equals(url, "mp4") ||
                        TextUtils.equals(url, "json") ||
                        TextUtils.equals(url, "flv")) {
                    type = R.mipmap.type_video;
                }
                return type;
            } catch (Exception e) {
                return R.mipmap.type_unknown;
            }
        }
    }

    /**
     * Rebuilds deleteList from scratch with every checked node in list order and returns how many
     * there are, so callers can read deleteList straight after this call.
     */
    public int getDeleteSize() {
        deleteList = new ArrayList<>();
        for (MCDownloadVideoNode node : nodeList) {
            if (node.isChecked()) {
                deleteList.add(node);
            }
            if (!node.isChecked() && deleteList.contains(node)) {
                deleteList.remove(node);
            }

        }
        return deleteList.size();
    }
}
