/*
 * Shows the in-progress downloads in a RecyclerView. Each row displays a file name, a
 * downloaded/total size, a progress bar, a file-type icon and a status line. The status line is
 * chosen in this order: free storage, then the Wi-Fi rule, then the task's state in the shared
 * MCDownloadQueue. The chosen status is also stored as the status icon's image level, which a tap
 * reads back to pause or resume the task through the queue. In checkbox mode, a tap toggles the
 * row's selection instead. The static map remembers each section's downloaded size from the
 * previous bind, so setData must seed it before rows that show a live rate are bound.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.adapter;

import android.app.Activity;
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
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadingActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.network.MCNetwork;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger.DialogManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger.SlideManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.widget.SlideLayout;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtymainframekit.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述:  正在下载
 */

public class DownloadingAdapter extends RecyclerView.Adapter {

    /**
     * Holds the very list passed to setData, so the removal in the delete handler also changes the
     * caller's list.
     */
    private List<MCDownloadVideoNode> nodeList = new ArrayList<>();
    /**
     * Rebuilt by getDeleteSize to hold the checked nodes in list order.
     */
    public List<MCDownloadVideoNode> deleteList = new ArrayList<>();
    /**
     * When true, rows show a selection checkbox and a tap toggles selection instead of pausing or
     * resuming.
     */
    private boolean isShowCheckBox = false;
    /**
     * Maps section id to the downloaded size recorded at the previous bind. Because it is static,
     * the values carry across adapter instances. The difference from the current size is shown
     * followed by "/S".
     */
    private static HashMap<String, Long> map = new HashMap<>();

    private final Activity activity;
    /**
     * Process-wide queue; its task map and state checks decide every row's status.
     */
    private final MCDownloadQueue queue;
    /**
     * Keeps track of which swipe rows are open so they can be closed together.
     */
    private final SlideManager slideManager;

    public DownloadingAdapter(Activity activity) {
        this.activity = activity;
        this.queue = MCDownloadQueue.getInstance();
        this.slideManager = new SlideManager();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root gets no layout params from the RecyclerView.
        View inflate = View.inflate(activity, R.layout.mo_wtymainframekit_downloading_item_layout, null);
        return new ItemHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ItemHolder h  = (ItemHolder) holder;
        h.tv_download.setText(nodeList.get(position).getFilename());
        String downloadedSize = FileUtil.FormetFileSizeSmall(nodeList.get(position).getDownloadSize());
        String fileSize = FileUtil.FormetFileSizeSmall(nodeList.get(position).getFileSize());
        StringBuffer sb = new StringBuffer();
        sb.append(downloadedSize).append("/").append(fileSize);
        h.tv_size.setText(sb);
        h.progressbar.setProgress(nodeList.get(position).getDownloadProgress());
        // Passes the download URL, so the icon depends on the text after the URL's last dot.
        h.iv_download.setImageResource(setImg(nodeList.get(position).getDownloadUrl()));
        if (isShowCheckBox){
            h.iv_checkbox.setVisibility(View.VISIBLE);
            if (nodeList.get(position).isChecked()){
                h.iv_checkbox.setImageDrawable(Tools.getInstance().
                        getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
            }else {
                h.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
            }
        }else {
            h.iv_checkbox.setVisibility(View.GONE);
        }

            // Low storage takes priority over every other status and colours the row red.
            if (FileUtil.isAvaiableSpace()){
            // Off Wi-Fi and without CONTINUE_SWITCH set to 2, the row is shown as paused. The icon
            // level is then 2 for a paused task and 1 otherwise, so a tap takes the resume path.
            if (!MCNetwork.isWifiContected(activity) && SharedPreferencesUtil.getIntData(activity,VideoConfig.CONTINUE_SWITCH,0) != 2){
                h.tv_net.setText("非wifi环境，已暂停下载");
                h.tv_net.setTextColor(activity.getResources().getColor(R.color.colorRed));
                h.iv_download_statu.setImageLevel(isTaskStatusWaiting(nodeList.get(position)));
                h.progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_drawable));
            }else {
                // Status 0 means downloading, and the line shows the bytes gained since the last
                // bind.
                if (isTaskStatus(nodeList.get(position)) == 0){
                    // Needs a map entry for this section id, which setData seeds with 0. Example:
                    // the previous bind recorded 1,000,000 and the current size is 1,500,000, so
                    // 500,000 bytes are formatted and "/S" is appended.
                    long sub = nodeList.get(position).getDownloadSize()-map.get(nodeList.get(position).getSectionId());
                    StringBuffer sb1 = new StringBuffer(FileUtil.FormetFileSizeSmall(sub));
                    sb1.append("/S");
                    h.tv_net.setText(sb1);
                    // Stores the current size so the next bind measures from here.
                    map.put(nodeList.get(position).getSectionId(),nodeList.get(position).getDownloadSize());
                    h.progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_drawable));
                }else if(isTaskStatus(nodeList.get(position)) == 1){
                    h.tv_net.setText("等待下载");
                    h.progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_drawable));
                }else {
                    h.tv_net.setText("暂停下载");
                    h.progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_gray_drawable));
                }
                h.tv_net.setTextColor(activity.getResources().getColor(R.color.text_color_dark));
                // The level (0 downloading, 1 waiting, 2 paused) is what the click handler reads
                // back to choose an action.
                h.iv_download_statu.setImageLevel(isTaskStatus(nodeList.get(position)));
            }
        }else {
            h.tv_net.setText("空间容量不足，请清理空间");
            h.tv_net.setTextColor(activity.getResources().getColor(R.color.colorRed));
            // Level 2 matches the paused state, but a tap while space is low stops at the storage
            // check.
            h.iv_download_statu.setImageLevel(2);
            h.progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_red_drawable));
        }

        // Uses the position given to this bind, read when the tap happens.
        h.slide_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An open swipe row is only closed by the tap; nothing else happens.
                if (((ItemHolder)holder).slide_layout.isOpen()) {
                    ((ItemHolder)holder).slide_layout.close();
                }else {
                    if (isShowCheckBox){
                        nodeList.get(position).setChecked(!nodeList.get(position).isChecked());
                        if (nodeList.get(position).isChecked()){
                            ((ItemHolder)holder).iv_checkbox.setImageDrawable(Tools.getInstance().
                                    getAlphaBitmap(activity, R.drawable.select_round_fill,VideoConfig.THEMECOLOR_STRING));
                        }else {
                            ((ItemHolder)holder).iv_checkbox.setImageResource(R.drawable.select_round_stroke);
                        }
                        // Tells DownloadingActivity, through its static handler with what = 2,
                        // that the selection changed.
                        DownloadingActivity.mHandler.sendEmptyMessage(2);
                    }else {
                        // Resuming is refused while storage is low, matching the red row text.
                        if (!FileUtil.isAvaiableSpace()){
                            Toast.makeText(activity,"空间容量不足，请先释放内存",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            // The clicked view is the slide layout, so the status icon is found
                            // inside it. Its level is the state drawn at bind time, not a fresh
                            // query to the queue.
                            ImageView iv_download_statu  = view.findViewById(R.id.iv_download_statu);
                            int level = iv_download_statu.getDrawable().getLevel();
                            String sectionId = nodeList.get(position).getSectionId();
                            switch (level){
                                case 0 :
                                    try {
                                        // Level 0 pauses the download; any failure is ignored.
                                        queue.insertTaskFromDownloadingToPause(sectionId);
                                    }catch (Exception e){

                                    }
                                    break;
                                case 1 :
                                    // Level 1 is waiting, so the task is promoted subject to the
                                    // network and Wi-Fi checks.
                                    insertTaskFromWaitingToDownloading(sectionId);
                                    break;
                                case 2 :
                                    // Level 2 is paused, so the task is resumed subject to the
                                    // same checks.
                                    insertTaskFromPauseToDownloading(sectionId);
                                    break;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        h.slide_layout.setUnMove(false);
        // Open and close events go to slideManager, which can close the other rows.
        h.slide_layout.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {
            @Override
            public void onChange(SlideLayout slideLayout, boolean isOpen) {
                slideManager.onChange(slideLayout,isOpen);
            }

            @Override
            public boolean closeAll(SlideLayout slideLayout) {
                return slideManager.closeAll(slideLayout);
            }
        });

        h.rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the current position rather than the bound one, because earlier deletions
                // shift rows. A holder no longer attached returns early.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                try {
                    //删除正在下载的资源
                    DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(nodeList.get(pos).getTaskId());
                    if (task != null)
                        MCDownloadHelper.getInstance().deleteTask(task);
                    queue.deleteTaskBySectionId(nodeList.get(pos).getSectionId());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The row is removed even if deleting the task threw.
                nodeList.remove(pos);
                notifyItemRemoved(pos);
                slideManager.closeAll();
            }
        });
    }

    /**
     * 从等待状态添加到下载队列
     */
    private void insertTaskFromWaitingToDownloading(String id) {
        // Does nothing without a network. Off Wi-Fi, it shows a toast while WIFISWITCH is false
        // and the download dialog while CONTINUE_SWITCH is not 2. It moves the task only when both
        // allow it, or when on Wi-Fi. Exceptions are swallowed.
        try {
            if (MCNetwork.checkedNetwork(activity)) {
                if (!MCNetwork.isWifiContected(activity)) {
                    if (!SharedPreferencesUtil.getBooleanData(activity,VideoConfig.WIFISWITCH,false)) {
                        Toast.makeText(activity, "当前设置仅在WIFI下缓存，如需更改请至“设置”", Toast.LENGTH_SHORT).show();
                    }else {
                        if (SharedPreferencesUtil.getIntData(activity,VideoConfig.CONTINUE_SWITCH,0) != 2){
                            DialogManager.getInstance(activity).showDownloadDialog();
                        }else {
                            queue.insertTaskFromWaitingToDownloading(id);
                        }
                    }
                } else {
                    queue.insertTaskFromWaitingToDownloading(id);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * 从暂停状态添加到下载队列
     */
    private void insertTaskFromPauseToDownloading(String id) {
        // Same gating as insertTaskFromWaitingToDownloading, but moves the task out of the paused
        // state.
        try {
            if (MCNetwork.checkedNetwork(activity)) {
                if (!MCNetwork.isWifiContected(activity)) {
                    if (!SharedPreferencesUtil.getBooleanData(activity,VideoConfig.WIFISWITCH,false)) {
                        Toast.makeText(activity, "当前设置仅在WIFI下缓存，如需更改请至“设置”", Toast.LENGTH_SHORT).show();
                    }else {
                        if (SharedPreferencesUtil.getIntData(activity,VideoConfig.CONTINUE_SWITCH,0) != 2){
                            DialogManager.getInstance(activity).showDownloadDialog();
                        }else {
                            queue.insertTaskFromPauseToDownloading(id);
                        }
                    }
                } else {
                    queue.insertTaskFromPauseToDownloading(id);
                }
            }
        }catch (Exception e){

        }
    }

    @Override
    public int getItemCount() {
        return nodeList.size();
    }

    /**
     * Looks up every row view once per holder so binding needs no further findViewById calls.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private final TextView tv_download;
        private final ImageView iv_download;
        private final ImageView iv_checkbox;
        private final ImageView iv_download_statu;
        private final TextView tv_size;
        private final TextView tv_net;
        private final ProgressBar progressbar;
        private final SlideLayout slide_layout;
        private final RelativeLayout rl_delete;

        ItemHolder(View inflate) {
            super(inflate);
            iv_download = inflate.findViewById(R.id.iv_download_item);
            iv_checkbox = inflate.findViewById(R.id.iv_checkbox);
            iv_download_statu = inflate.findViewById(R.id.iv_download_statu);
            tv_download = inflate.findViewById(R.id.tv_download_item);
            tv_net = inflate.findViewById(R.id.tv_download_net);
            tv_size = inflate.findViewById(R.id.tv_download_size);
            progressbar = inflate.findViewById(R.id.progressbar);
            slide_layout = inflate.findViewById(R.id.slide_layout);
            rl_delete = inflate.findViewById(R.id.rl_delete);
        }
    }

    /**
     * Replaces the shown list and gives each new section id a starting size of 0 in the shared
     * map. Existing entries are kept, so a section already tracked keeps its last recorded size.
     */
    public void setData(List<MCDownloadVideoNode> nodeList) {
        this.nodeList = nodeList;
        for (MCDownloadVideoNode node : nodeList){
            if (null == map.get(node.getSectionId())){
                // Starting at 0 makes the first rate shown equal to the whole downloaded size.
                map.put(node.getSectionId(),0l);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Switching modes closes any open swipe row and redraws every row so checkboxes appear or
     * disappear.
     */
    public void isShowAllCheckBox(boolean b){
        this.isShowCheckBox = b;
        slideManager.closeAll();
        notifyDataSetChanged();
    }

    /**
     * Sets every node's flag, then reuses setData on the same list to redraw all rows.
     */
    public void checkAllCheckBox(boolean b){
        for (MCDownloadVideoNode node :nodeList
             ) {
            node.setChecked(b);
        }
        slideManager.closeAll();
        setData(nodeList);
    }

    /**
     * Returns true for an empty list, since no node fails the check.
     */
    public boolean isAllCheckBox(){
        for (MCDownloadVideoNode node :nodeList
                ) {
            if (!node.isChecked()){
                return false;
            }
        }
        return true;
    }

    // 0 下载中，1 等待，2 暂停
    public int isTaskStatus(MCDownloadVideoNode node){
        // Later checks override earlier ones, so paused wins over waiting, and waiting wins over
        // downloading. A task in none of these states gives 1. Example: a task that is both
        // waiting and paused gives 2.
        MCDownloadTask task = queue.mDownloadTasks.get(node.getSectionId());
        int i = queue.isTaskDownloading(task) ? 0:1;
        int i1 = queue.isTaskWaiting(task)? 1: i;
        return queue.isTaskPause(task) ? 2: i1;
    }

    public int isTaskStatusWaiting(MCDownloadVideoNode node){
        // Only separates paused (2) from everything else (1); used when off-Wi-Fi rules force a
        // paused look.
        MCDownloadTask task = queue.mDownloadTasks.get(node.getSectionId());
        return queue.isTaskPause(task) ? 2:1;
    }

    /**
     * Compares the text after the last dot exactly, so case matters. Example: "clip.mp4" gives the
     * video icon, while "clip.MP4" gives the unknown icon. A string with no dot is compared whole.
     */
    public int setImg(String filename) {
        int img = R.mipmap.type_unknown;
        if (TextUtils.isEmpty(filename)){
            return R.mipmap.type_unknown;
        }
        // A string of only dots splits to an empty array, so indexing throws and the catch returns
        // the unknown icon.
        try {
            String[] split = filename.split("\\.");
            if (TextUtils.equals(split[split.length - 1], "doc")){
                img = R.mipmap.type_doc;
            }else if(TextUtils.equals(split[split.length - 1], "pdf")){
                img = R.mipmap.type_pdf;
            }else if(TextUtils.equals(split[split.length - 1], "ppt")){
                img = R.mipmap.type_ppt;
            }else if(TextUtils.equals(split[split.length - 1], "jpeg") || TextUtils.equals(split[split.length - 1], "jpg") || TextUtils.equals(split[split.length - 1], "png")){
                img = R.mipmap.type_jpeg;
            }else if(TextUtils.equals(split[split.length - 1], "zip") || TextUtils.equals(split[split.length - 1], "rar")){
                img = R.mipmap.type_zip;
            }else if(TextUtils.equals(split[split.length - 1], "xmind")){
                img = R.mipmap.type_xmind;
            }else if(TextUtils.equals(split[split.length - 1], "mp4") || TextUtils.equals(split[split.length - 1], "json") || TextUtils.equals(split[split.length - 1], "flv")){
                img = R.mipmap.type_video;
            }else {
                img = R.mipmap.type_unknown;
            }
        }catch (Exception e){
            img = R.mipmap.type_unknown;
        }
        return img;
    }

    public  int getDeleteSize() {
        // Starts a fresh list on every call and returns how many nodes are checked.
        deleteList = new ArrayList<>();
        for (MCDownloadVideoNode node : nodeList){
            if (node.isChecked()){
                deleteList.add(node);
            }
            if (!node.isChecked() && deleteList.contains(node)){
                deleteList.remove(node);
            }
        }
        return deleteList.size();
    }
}
