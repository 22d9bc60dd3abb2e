/*
 * Drives a RecyclerView that lists downloaded items in four sections (SFP courseware, video,
 * document and other), each preceded by a title row only when it has entries. setData splits one
 * node list into the four section lists and sets a 0/1 title counter per section. getItemCount,
 * getItemViewType and onBindViewHolder then map each flat position onto a section and an index by
 * adding those sizes and counters in the same order. Item rows support swipe-to-reveal delete
 * coordinated through one shared SlideManager, a checkbox mode, and click forwarding to an
 * OnItemClickListener. Deleting removes backend tasks and queue entries first, then the node from
 * its section list and nodeList, and then messages DownLoadCenterActivity.mHandler.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.bean.FilePicModel;
import com.jalnorio.webkit.wtymainframekit.bean.ThumbModel;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBOpenHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger.SlideManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.RequestUrl;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.widget.SlideLayout;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.baselib.utils.ImageLoaderUtil;
import com.jalnorio.webkit.wtymainframekit.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so this one instance can be the click listener for every item
 * root view created in onCreateViewHolder.
 */
public class DownLoadCenterAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * View type codes returned by getItemViewType; HEAD is also added as 0 into every position
     * formula, which puts the first title row at position 0.
     */
    private final static int HEAD = 0;
    private final static int ITEM = 1;
    private final static int ITEM_SFP = 2;
    private final static int ITEM_VIDEO = 3;

    /**
     * Section lists filled by setData from nodeList, keeping nodeList order within each section;
     * they hold the same node objects as nodeList, so a checked flag set through one is seen
     * through the other.
     */
    public List<MCDownloadVideoNode> sfpvideoList = new ArrayList<>();
    /**
     * Full list as given to setData; getItemCount counts it, and delete handlers remove from it at
     * position minus the preceding title rows, which lands on the right node only while its nodes
     * are ordered SFP, video, doc, other.
     */
    public List<MCDownloadVideoNode> nodeList = new ArrayList<>();
    public List<MCDownloadVideoNode> videoList = new ArrayList<>();
    public List<MCDownloadVideoNode> docList = new ArrayList<>();
    public List<MCDownloadVideoNode> otherList = new ArrayList<>();
    /**
     * Rebuilt by getDeleteSize to hold the nodes checked at that moment.
     */
    public List<MCDownloadVideoNode> deleteList = new ArrayList<>();

    /**
     * Each counter is 1 when its section list is non-empty and 0 otherwise, set in setData; it is
     * the number of title rows that section adds to the flat position space.
     */
    public int sfpvideotitle = 0;
    public int videotitle = 0;
    public int doctitle = 0;
    public int othertitle = 0;
    /**
     * One manager for all rows: every SlideLayout reports open/close changes to it, and closeAll()
     * is called before data changes to collapse any revealed delete button.
     */
    private final SlideManager slideManager;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Created lazily in deleteTaskFromDB and kept in static fields, so all adapter instances share
     * one handle; getTaskFromDB reads db and so depends on deleteTaskFromDB having opened it
     * first.
     */
    static DBOpenHelper openHelper;
    private static SQLiteDatabase db;
    private final Activity activity;
    private final MCDownloadQueue queue;
    /**
     * Reused result list of getTaskFromDB: each call clears it and returns this same object, so a
     * caller must finish with one result before the next call.
     */
    private static List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();

    /**
     * When true, bound rows show their checkbox, and a tap toggles the node's checked flag instead
     * of reporting an item click.
     */
    private boolean isShowCheckBox = false;

    /**
     * The MCDownloadQueue singleton is used by every delete handler; the activity is the context
     * for inflating rows and tinting checkbox drawables.
     */
    public DownLoadCenterAdapter(Activity activity) {
        this.activity = activity;
        this.queue = MCDownloadQueue.getInstance();
        slideManager = new SlideManager();
    }

    /**
     * Receives taps on item rows, with the position read back from the view tag set during
     * binding.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Inflates one layout per view type without a parent; item rows get this adapter as click
     * listener and title rows get none. A type outside the four codes yields null, and
     * getItemViewType only returns those four codes.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEAD) {
            view = View.inflate(activity, R.layout.mo_wtymainframekit_download_title_layout, null);
            return new TitleHolder(view);
        } else if (viewType == ITEM_SFP) {
            view = View.inflate(activity, R.layout.mo_wtymainframekit_download_item_sfpvideo_layout, null);
            ItemSFPVideoHolder holder = new ItemSFPVideoHolder(view);
            view.setOnClickListener(this);
            return holder;
        } else if (viewType == ITEM_VIDEO) {
            view = View.inflate(activity, R.layout.mo_wtymainframekit_download_item_video_layout, null);
            ItemVideoHolder holder = new ItemVideoHolder(view);
            view.setOnClickListener(this);
            return holder;
        } else if (viewType == ITEM) {
            view = View.inflate(activity, R.layout.mo_wtymainframekit_download_item_layout, null);
            ItemHolder holder = new ItemHolder(view);
            view.setOnClickListener(this);
            return holder;
        }
        return null;
    }


    /**
     * Title checks come first. Each title position is the sum of all earlier section sizes and
     * title rows, and the size guard lets an empty section's boundary, equal to the next one's,
     * fall through to the next title test. Example with 2 SFP, 3 video and 1 doc: titles at 0, 3
     * and 7, SFP rows at 1–2, video at 4–6, doc at 8. With no SFP nodes, position 0 fails the
     * first test and receives the video title.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // 数据绑定方法
        if (position == HEAD && sfpvideoList.size() > 0) {
            ((TitleHolder) holder).tv_download.setText("电子课件");
        } else if (position == HEAD + sfpvideotitle + sfpvideoList.size() && videoList.size() > 0) {
            ((TitleHolder) holder).tv_download.setText("视频");
        } else if (position == HEAD + sfpvideotitle + sfpvideoList.size() + videotitle + videoList.size() && docList.size() > 0) {
            ((TitleHolder) holder).tv_download.setText("文档");
        } else if (position == HEAD + sfpvideotitle + sfpvideoList.size() + videotitle + videoList.size() + doctitle + docList.size() && otherList.size() > 0) {
            ((TitleHolder) holder).tv_download.setText("其他");
        } else if (position > 0 && position < (HEAD + sfpvideoList.size() + sfpvideotitle)) {
            // Index in sfpvideoList is the position minus its single title row: position 1 gives
            // index 0.
            int positionStyle = position - sfpvideotitle;
            final MCDownloadVideoNode sfpvideoNode = sfpvideoList.get(positionStyle);
            onBindSFPVideoViewHolder((ItemSFPVideoHolder) holder,sfpvideoNode, sfpvideoList, position, positionStyle, sfpvideotitle);
        }  else if (position > (HEAD + sfpvideoList.size() + sfpvideotitle) && position < (HEAD + sfpvideoList.size() + videoList.size() + videotitle + sfpvideotitle)) {
            // Subtracts both earlier titles and all SFP rows: with 2 SFP nodes, position 4 gives 4
            // - (0+1+2+1) = 0, the first video.
            int positionStyle = position - (HEAD + videotitle + sfpvideoList.size() + sfpvideotitle);
            // Count of title rows before this section, passed on so the delete handler can turn
            // the position into a nodeList index.
            int title = sfpvideotitle + videotitle;
            final MCDownloadVideoNode videoNode = videoList.get(positionStyle);
            onBindVideoViewHolder((ItemVideoHolder) holder, videoNode, videoList, position, positionStyle, title);
        } else if (position > (HEAD + sfpvideoList.size() + sfpvideotitle + videoList.size() + videotitle) && position < (HEAD + sfpvideoList.size() + sfpvideotitle + videoList.size() + docList.size() + doctitle + videotitle)) {
            // Subtracts every row before the doc section including its title; in the example above
            // position 8 gives 8 - (2+1+3+1+1) = 0.
            int positionStyle = position - (HEAD + sfpvideoList.size() + sfpvideotitle + videoList.size() + videotitle + doctitle);
            final MCDownloadVideoNode docNode = docList.get(positionStyle);
            onBindViewHolder((ItemHolder) holder, docNode, position);
            ((ItemHolder) holder).rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Backend removal comes first: the task found by the node's task id is deleted
                    // if present, then queue entries for its section id. Any exception returns
                    // before the lists are touched, so the row stays as it is.
                    try {
                        DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(docList.get(position - (HEAD + videoList.size() + videotitle + sfpvideoList.size() + sfpvideotitle + doctitle)).getTaskId());
                        if (task != null) {
                            MCDownloadHelper.getInstance().deleteTask(task);
                        }
                        queue.deleteTaskBySectionId(docList.get(position - (HEAD + videoList.size() + videotitle + sfpvideoList.size() + sfpvideotitle + doctitle)).getSectionId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    docList.remove(position - (HEAD + videoList.size() + videotitle + sfpvideoList.size() + sfpvideotitle + doctitle));
                    // The nodeList index is the position minus the three title rows before the doc
                    // section: position 8 with titles 1,1,1 gives index 5, the sixth node.
                    nodeList.remove(position - (videotitle + doctitle + sfpvideotitle));
                    slideManager.closeAll();
                    int size1 = HEAD + videoList.size() + videotitle + sfpvideoList.size() + sfpvideotitle + doctitle + docList.size();
                    // Message 1 goes to the activity's static handler, which receives the already
                    // shortened lists.
                    DownLoadCenterActivity.mHandler.sendEmptyMessage(1);
                }
            });

        } else {
            // Any remaining position is treated as an other row, offset by every earlier row
            // including the other title.
            int positionStyle = position - (HEAD + videoList.size() + videotitle + doctitle + sfpvideoList.size() + sfpvideotitle + docList.size() + othertitle);
            final MCDownloadVideoNode otherNode = otherList.get(positionStyle);
            onBindViewHolder((ItemHolder) holder, otherNode, position);
            ((ItemHolder) holder).rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(otherList.get(position - (HEAD + videoList.size() +videotitle + docList.size() + sfpvideoList.size() + sfpvideotitle + doctitle + othertitle)).getTaskId());
                        if (task != null) {
                            MCDownloadHelper.getInstance().deleteTask(task);
                        }
                        queue.deleteTaskBySectionId(otherList.get(position - (HEAD + videoList.size() + videotitle + docList.size() + sfpvideoList.size() + sfpvideotitle + doctitle + othertitle)).getSectionId());

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    otherList.remove(position - (HEAD + videoList.size() + docList.size() + sfpvideoList.size() + videotitle + doctitle + othertitle + sfpvideotitle));
                    // The nodeList index subtracts all four title rows.
                    nodeList.remove(position - (videotitle + doctitle + othertitle + sfpvideotitle));
                    slideManager.closeAll();

                    // After removal the captured index equals otherList.size() only when the last
                    // node of the section was deleted. Otherwise rows from this position to the
                    // end are rebound so their tags and captured positions match. Example: with
                    // three other nodes, deleting index 0 leaves size 2 and triggers the refresh,
                    // while deleting index 2 skips it.
                    if ((position - (HEAD + videoList.size() + docList.size() + sfpvideoList.size() + sfpvideotitle + videotitle + doctitle + othertitle) != otherList.size())) {
                        notifyItemRangeChanged(position, getItemCount() - position);
                    }
                    DownLoadCenterActivity.mHandler.sendEmptyMessage(1);
                }
            });
        }

        if (videotitle == 0 && doctitle == 0 && othertitle == 0 && sfpvideotitle == 0) {
            ((TitleHolder) holder).tv_download.setVisibility(View.GONE);
        }
    }

    /**
     * 普通视频
     */
    private void onBindVideoViewHolder(final ItemVideoHolder video_holder, final MCDownloadVideoNode node, final List<MCDownloadVideoNode> data, final int position, final int positionStyle, final int title) {
        // Binds a plain video row: thumbnail, name, formatted size, checkbox state, and listeners
        // for swipe, delete and taps. data is the section list, positionStyle the node's index in
        // it, and title the number of title rows before it, which the delete handler uses to find
        // the node in nodeList.
        String picUrl;
        // A course image URL not starting with "http" is treated as relative and appended to
        // RequestUrl.WEBTRN_TEST_LOCAL_URL with every "learnspace" removed; absolute URLs are used
        // unchanged.
        if (!node.getCourseImageUrl().startsWith("http")) {
            picUrl = RequestUrl.WEBTRN_TEST_LOCAL_URL.replace("learnspace", "") + node.getCourseImageUrl();
        } else {
            picUrl = node.getCourseImageUrl();
        }
        ImageLoaderUtil.showImage(video_holder.iv_download, picUrl, R.mipmap.default_bg);
        video_holder.tv_download.setText(node.getFilename());
        video_holder.tv_net.setText(FileUtil.FormetFileSizeSmall(node.getFileSize()));
        // In checkbox mode a checked node shows the filled round icon tinted with
        // VideoConfig.THEMECOLOR_STRING and an unchecked one the stroke icon; outside that mode
        // the box is hidden.
        if (isShowCheckBox) {
            video_holder.iv_checkbox.setVisibility(View.VISIBLE);
            if(node.isChecked()){
                video_holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
            }else{
                video_holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
            }
        } else {
            video_holder.iv_checkbox.setVisibility(View.GONE);
        }
        // The bind position is stored as a tag on both the root and the slide layout so click
        // handlers can read it back; a row keeps this value until it is bound again.
        video_holder.itemView.setTag(position);
        video_holder.slide_layout.setTag(position);
        // Swiping is enabled, open/close changes are reported to the shared slideManager, and
        // closeAll requests are answered by slideManager.closeAll.
        video_holder.slide_layout.setUnMove(false);
        video_holder.slide_layout.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {
            @Override
            public void onChange(SlideLayout slideLayout, boolean isOpen) {
                slideManager.onChange(slideLayout, isOpen);
            }

            @Override
            public boolean closeAll(SlideLayout slideLayout) {
                return slideManager.closeAll(slideLayout);
            }
        });

        video_holder.rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A courseware node owns several download tasks recorded in the database, so
                    // all of them go through deleteTaskFromDB; any other node has one task, looked
                    // up by its task id.
                    if (node.getNodeType() == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {//电子课件删除
                        deleteTaskFromDB(node);//每个文件均需要删除
                        queue.deleteTaskBySectionId(node.getSectionId());
                    } else {//普通视频删除
                        DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(node.getTaskId());
                        if (task != null) {
                            MCDownloadHelper.getInstance().deleteTask(task);
                        }
                        queue.deleteTaskBySectionId(node.getSectionId());
                    }

                } catch (Exception e) {
                    // A failure in either backend call is logged and returns before the UI lists
                    // change.
                    e.printStackTrace();
                    return;
                }

                // Removes from the section list at the bind-time index and from nodeList at
                // position minus preceding titles: with 2 SFP nodes and both titles present,
                // position 4 and title 2 give nodeList index 2.
                data.remove(positionStyle);
                nodeList.remove(position - title);
                slideManager.closeAll();
                //重新计算
                if (positionStyle != data.size()) {
                    // Reached when the removed node was not the last in its section list; the rows
                    // from here to the end moved up by one and are rebound.
                    notifyItemRangeChanged(position, getItemCount() - position);
                }
                DownLoadCenterActivity.mHandler.sendEmptyMessage(1);
            }
        });

        video_holder.slide_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the delete button is revealed only closes the slide.
                if (video_holder.slide_layout.isOpen()) {
                    video_holder.slide_layout.close();
                    return;
                }
                // In checkbox mode the tap flips the node's checked flag, redraws only this
                // checkbox and sends message 2 to the activity's handler; otherwise the tap is
                // reported with the tagged position.
                if(isShowCheckBox){
                    node.setChecked(!node.isChecked());
                    if(node.isChecked()){
                        video_holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
                    }else{
                        video_holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
                    }
                    DownLoadCenterActivity.mHandler.sendEmptyMessage(2);
                }else if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });

        // The inner root uses the same close-or-toggle logic but never reports an item click.
        video_holder.rl_video_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video_holder.slide_layout.isOpen()) {
                    video_holder.slide_layout.close();
                    return;
                }
                if(isShowCheckBox){
                    node.setChecked(!node.isChecked());
                    if(node.isChecked()){
                        video_holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
                    }else{
                        video_holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
                    }
                    DownLoadCenterActivity.mHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * 电子课件
     */
    private void onBindSFPVideoViewHolder(final ItemSFPVideoHolder sfp_video_holder, final MCDownloadVideoNode node, final List<MCDownloadVideoNode> data, final int position, final int positionStyle, final int title) {
        // Binds an SFP courseware row in the same way as a plain video row, using the courseware
        // default image as the placeholder.
        String picUrl;
        if (!node.getCourseImageUrl().startsWith("http")) {
            picUrl = RequestUrl.WEBTRN_TEST_LOCAL_URL.replace("learnspace", "") + node.getCourseImageUrl();
        } else {
            picUrl = node.getCourseImageUrl();
        }
        ImageLoaderUtil.showImage(sfp_video_holder.iv_download, picUrl, R.mipmap.sfp_course_default);
        sfp_video_holder.tv_download.setText(node.getFilename());
        sfp_video_holder.tv_net.setText(FileUtil.FormetFileSizeSmall(node.getFileSize()));
        if (isShowCheckBox) {
            sfp_video_holder.iv_checkbox.setVisibility(View.VISIBLE);
            if(node.isChecked()){
                sfp_video_holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
            }else{
                sfp_video_holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
            }
        } else {
            sfp_video_holder.iv_checkbox.setVisibility(View.GONE);
        }
        sfp_video_holder.itemView.setTag(position);
        sfp_video_holder.slide_layout.setTag(position);
        sfp_video_holder.slide_layout.setUnMove(false);
        sfp_video_holder.slide_layout.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {
            @Override
            public void onChange(SlideLayout slideLayout, boolean isOpen) {
                slideManager.onChange(slideLayout, isOpen);
            }

            @Override
            public boolean closeAll(SlideLayout slideLayout) {
                return slideManager.closeAll(slideLayout);
            }
        });

        // Deleting a courseware row always goes through deleteTaskFromDB, since its files are
        // separate download tasks, and then clears its queue entries.
        sfp_video_holder.rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    deleteTaskFromDB(node);
                    queue.deleteTaskBySectionId(node.getSectionId());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // Removes the node from sfpvideoList and from nodeList at position minus the
                // single SFP title; unlike the video handler, no range rebind is requested, only
                // message 1 to the activity.
                data.remove(positionStyle);
                nodeList.remove(position - title);
                slideManager.closeAll();
                DownLoadCenterActivity.mHandler.sendEmptyMessage(1);
            }
        });

        // Same tap rules as the video row: close an open slide, toggle in checkbox mode, otherwise
        // report the item click.
        sfp_video_holder.slide_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sfp_video_holder.slide_layout.isOpen()) {
                    sfp_video_holder.slide_layout.close();
                    return;
                }
                if(isShowCheckBox){
                    node.setChecked(!node.isChecked());
                    if(node.isChecked()){
                        sfp_video_holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
                    }else{
                        sfp_video_holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
                    }
                    DownLoadCenterActivity.mHandler.sendEmptyMessage(2);
                }else if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });

        sfp_video_holder.rl_video_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sfp_video_holder.slide_layout.isOpen()) {
                    sfp_video_holder.slide_layout.close();
                    return;
                }
                if(isShowCheckBox){
                    node.setChecked(!node.isChecked());
                    if(node.isChecked()){
                        sfp_video_holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
                    }else{
                        sfp_video_holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
                    }
                    DownLoadCenterActivity.mHandler.sendEmptyMessage(2);
                }
            }
        });

    }

    /**
     * Binds a doc or other row; the icon comes from setImg using the download URL and file name,
     * and the delete listener is attached by the caller.
     */
    private void onBindViewHolder(final ItemHolder holder, final MCDownloadVideoNode node, final int position) {
        holder.iv_download.setImageResource(setImg(node.getDownloadUrl(), node.filename));
        holder.tv_download.setText(node.getFilename());
        holder.tv_net.setText(FileUtil.FormetFileSizeSmall(node.getFileSize()));
        if (isShowCheckBox) {
            holder.iv_checkbox.setVisibility(View.VISIBLE);
            if(node.isChecked()){
                holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
            }else{
                holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
            }
        } else {
            holder.iv_checkbox.setVisibility(View.GONE);
        }
        holder.itemView.setTag(position);
        holder.slide_layout.setTag(position);
        holder.slide_layout.setUnMove(false);
        holder.slide_layout.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {
            @Override
            public void onChange(SlideLayout slideLayout, boolean isOpen) {
                slideManager.onChange(slideLayout, isOpen);
            }

            @Override
            public boolean closeAll(SlideLayout slideLayout) {
                return slideManager.closeAll(slideLayout);
            }
        });

        // Same close, toggle or report logic as the video rows' slide layout.
        holder.slide_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.slide_layout.isOpen()) {
                    holder.slide_layout.close();
                    return;
                }
                if(isShowCheckBox){
                    node.setChecked(!node.isChecked());
                    if(node.isChecked()){
                        holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
                    }else{
                        holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
                    }
                    DownLoadCenterActivity.mHandler.sendEmptyMessage(2);
                }else if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });

        // The inner root, found by id rl_root, toggles in checkbox mode but never reports an item
        // click.
        holder.rl_root_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.slide_layout.isOpen()) {
                    holder.slide_layout.close();
                    return;
                }
                if(isShowCheckBox){
                    node.setChecked(!node.isChecked());
                    if(node.isChecked()){
                        holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
                    }else{
                        holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
                    }
                    DownLoadCenterActivity.mHandler.sendEmptyMessage(2);
                }
            }
        });
    }


    /**
     * Holder for section title rows; onBindViewHolder sets only their text.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        private final TextView tv_download;

        TitleHolder(View view) {
            super(view);
            tv_download = view.findViewById(R.id.tv_download_title);
        }
    }

    /**
     * 其他 doc  zip ...
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_download;
        private final TextView tv_download;
        private final TextView tv_net;
        private final ImageView iv_checkbox;
        private final SlideLayout slide_layout;
        private final RelativeLayout rl_delete;
        private final RelativeLayout rl_root_new;

        /**
         * Looks up the row's views once; rl_root_new refers to the view with id rl_root.
         */
        ItemHolder(View view) {
            super(view);
            iv_download = view.findViewById(R.id.iv_download_item);
            tv_download = view.findViewById(R.id.tv_download_item);
            tv_net = view.findViewById(R.id.tv_download_net);
            iv_checkbox = view.findViewById(R.id.iv_checkbox);
            slide_layout = view.findViewById(R.id.slide_layout);
            rl_delete = view.findViewById(R.id.rl_delete);
            rl_root_new = view.findViewById(R.id.rl_root);
        }
    }

    /**
     * 课件视频
     */
    class ItemSFPVideoHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_download;
        private final ImageView iv_checkbox;
        private final TextView tv_download;
        private final TextView tv_net;
        private final SlideLayout slide_layout;
        private final RelativeLayout rl_delete;
        private final RelativeLayout rl_video_root;

        /**
         * Uses the same ids as ItemVideoHolder; the two holder types differ only in the layout
         * inflated for them.
         */
        ItemSFPVideoHolder(View view) {
            super(view);
            iv_download = view.findViewById(R.id.iv_download_item);
            iv_checkbox = view.findViewById(R.id.iv_checkbox);
            tv_download = view.findViewById(R.id.tv_download_item);
            tv_net = view.findViewById(R.id.tv_download_net);
            slide_layout = view.findViewById(R.id.slide_layout);
            rl_delete = view.findViewById(R.id.rl_delete);
            rl_video_root = view.findViewById(R.id.rl_video_root);
        }
    }

    /**
     * 普通视频
     */
    class ItemVideoHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_download;
        private final ImageView iv_checkbox;
        private final TextView tv_download;
        private final TextView tv_net;
        private final SlideLayout slide_layout;
        private final RelativeLayout rl_delete;
        private final RelativeLayout rl_video_root;

        ItemVideoHolder(View view) {
            super(view);
            iv_download = view.findViewById(R.id.iv_download_item);
            iv_checkbox = view.findViewById(R.id.iv_checkbox);
            tv_download = view.findViewById(R.id.tv_download_item);
            tv_net = view.findViewById(R.id.tv_download_net);
            slide_layout = view.findViewById(R.id.slide_layout);
            rl_delete = view.findViewById(R.id.rl_delete);
            rl_video_root = view.findViewById(R.id.rl_video_root);
        }
    }

    //滑动删除
    public void setSlidelayout(final RecyclerView.ViewHolder holder) {
        // Only ItemHolder rows are accepted; a video or title holder throws ClassCastException at
        // the cast.
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.slide_layout.setUnMove(false);
        itemHolder.slide_layout.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {
            @Override
            public void onChange(SlideLayout slideLayout, boolean isOpen) {
                slideManager.onChange(slideLayout, isOpen);
            }

            @Override
            public boolean closeAll(SlideLayout slideLayout) {
                return slideManager.closeAll(slideLayout);
            }
        });
    }


    /**
     * Returns HEAD at position 0 and at each boundary equal to the sum of all earlier titles and
     * sizes; an empty section's boundary coincides with the next one, so it still marks a real
     * title. Positions inside the SFP range are ITEM_SFP and those inside the video range
     * ITEM_VIDEO. Every other position is ITEM, which covers doc and other rows alike.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == HEAD ||
                position == HEAD + sfpvideotitle + sfpvideoList.size() ||
                position == HEAD + sfpvideotitle + sfpvideoList.size() + videotitle + videoList.size() ||
                position == HEAD + sfpvideotitle + sfpvideoList.size() + videotitle + videoList.size() + doctitle + docList.size())
            return HEAD;
        else if (position > 0 && position < (HEAD + sfpvideoList.size() + sfpvideotitle)) {
            return ITEM_SFP;//电子课件
        } else if (position > (HEAD + sfpvideoList.size() + sfpvideotitle) && position < (HEAD + sfpvideoList.size() + videoList.size() + videotitle + sfpvideotitle)) {
            return ITEM_VIDEO;//视频
        } else
            return ITEM;
    }

    //删除视频文件
    public void deleteTaskFromDB(MCDownloadVideoNode node) {
        // Opens the helper with BaseConstants.mainActivity as context and a writable database once
        // per process. It then deletes every task returned by getTaskFromDB, looking each id up
        // again through MCDownloadHelper and skipping null entries. A non-courseware node gets an
        // empty list, so nothing is deleted.
        if (openHelper == null) {
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        }
        if (db == null) {
            db = openHelper.getWritableDatabase();
        }
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        tasks = getTaskFromDB(node);
        if (tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i) == null) {
                    continue;
                }
                DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(tasks.get(i).getId());

                MCDownloadHelper.getInstance().deleteTask(task);
            }
        }
    }

    /**
     * Collects the download tasks of a courseware node from sfpdownloadinfo rows whose parentid
     * equals its section id; any other node type returns the cleared, empty list. Each row adds
     * its video task; its screen, xml and subtitle tasks when those ids are non-empty; and one
     * task per entry of the thumb and file_pic JSON arrays, whose url fields serve as task ids.
     */
    public static List<DownloadTask> getTaskFromDB(MCDownloadVideoNode node) {
        downloadTasks.clear();
        if (node.nodeType != null && node.nodeType == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
            Cursor cursor = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,file_pic,thumb from sfpdownloadinfo where parentid=?",
                    new String[]{node.getSectionId()});
            // An exception while reading ends the loop silently, so tasks gathered from earlier
            // rows are still returned; the cursor is closed in either case.
            try {
                while (cursor.moveToNext()) {
                    String videoTaskId = cursor.getString(cursor.getColumnIndex("videoTaskId"));
                    String screenTaskId = cursor.getString(cursor.getColumnIndex("screenTaskId"));
                    String subtitleTaskId = cursor.getString(cursor.getColumnIndex("subtitleTaskId"));
                    String xmlTaskId = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
                    // The video task id is added without an emptiness check, so whatever the
                    // lookup returns, null included, goes into the list.
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
                    if (!TextUtils.isEmpty(screenTaskId)) {
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(screenTaskId));
                    }
                    if (!TextUtils.isEmpty(xmlTaskId)) {
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));
                    }
                    if (!TextUtils.isEmpty(subtitleTaskId)) {
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(subtitleTaskId));
                    }
                    String ThumbString = cursor.getString(cursor.getColumnIndex("thumb"));
                    List<ThumbModel> thumbBeanList = new ArrayList<ThumbModel>();
                    // Parses the thumb column as a JSON array of ThumbModel; a null or empty
                    // result adds nothing.
                    thumbBeanList = (List<ThumbModel>) DataFactory.jsonToArrayList(ThumbString, ThumbModel.class);
                    if (thumbBeanList != null && thumbBeanList.size() > 0) {
                        for (int i = 0; i < thumbBeanList.size(); i++) {
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(thumbBeanList.get(i).getThumb_url()));
                        }
                    }
                    String picString = cursor.getString(cursor.getColumnIndex("file_pic"));
                    List<FilePicModel> picModels = new ArrayList<FilePicModel>();
                    picModels = (List<FilePicModel>) DataFactory.jsonToArrayList(picString, FilePicModel.class);
                    if (picModels != null && picModels.size() > 0) {
                        for (int i = 0; i < picModels.size(); i++) {
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(picModels.get(i).getFilePic_url()));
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
     * HEAD is 0, so the count is every node plus one title per non-empty section: 2 SFP, 3 video
     * and 1 doc give 6 + 3 = 9.
     */
    @Override
    public int getItemCount() {
        // 返回条目的总数
        return HEAD + nodeList.size() + sfpvideotitle + videotitle + doctitle + othertitle;
    }

    /**
     * Stores the given list object itself as nodeList, so later removals by the delete handlers
     * also change the caller's list. Nodes are split by node type in list order, and any type
     * other than SFP, video or doc goes to otherList. The title counters are recomputed before the
     * full rebind.
     */
    public void setData(List<MCDownloadVideoNode> nodeList1) {
        sfpvideoList.clear();
        videoList.clear();
        docList.clear();
        otherList.clear();
        this.nodeList = nodeList1;
        for (int i = 0; i < nodeList.size(); i++) {
            if (MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE == nodeList.get(i).getNodeType()) {
                sfpvideoList.add(nodeList.get(i));
            } else {
                if (MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE == nodeList.get(i).getNodeType()) {
                    videoList.add(nodeList.get(i));
                } else if (MCBaseDefine.MCDownloadNodeType.MC_DOC_TYPE == nodeList.get(i).getNodeType()) {
                    docList.add(nodeList.get(i));
                } else {
                    otherList.add(nodeList.get(i));
                }
            }
        }
        sfpvideotitle = sfpvideoList.size() > 0 ? 1 : 0;
        videotitle = videoList.size() > 0 ? 1 : 0;
        doctitle = docList.size() > 0 ? 1 : 0;
        othertitle = otherList.size() > 0 ? 1 : 0;
        notifyDataSetChanged();
    }


    /**
     * Switches checkbox mode, collapses any open slide, and rebinds every row so each one shows or
     * hides its checkbox.
     */
    public void isShowAllCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
        slideManager.closeAll();
        notifyDataSetChanged();
    }

    /**
     * Sets every node's flag, then passes the same nodeList back to setData to re-split and rebind
     * all rows, and finally sends message 2. setData clears only the section lists, so passing
     * nodeList back loses no nodes.
     */
    public void checkAllCheckBox(boolean isCheck) {
        for (MCDownloadVideoNode node : nodeList) {
            node.setChecked(isCheck);
        }

        slideManager.closeAll();
        setData(nodeList);
        DownLoadCenterActivity.mHandler.sendEmptyMessage(2);
    }

    /**
     * Returns true for an empty nodeList, since no node there is unchecked.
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
     * Click handler set on item roots in onCreateViewHolder; the tag holds the position stored at
     * that row's last bind.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * Chooses a file-type icon from the text after the URL's last dot and from the file name,
     * testing doc, pdf, ppt, image, archive, xmind and video in that order, and the first match
     * wins. Doc, pdf and ppt match anywhere in the name, the others only at its end, and the video
     * icon depends on the URL extension alone. Example: URL "files/notes.zip" with name
     * "doc_notes.zip" gets the doc icon because the doc test runs first.
     */
    public int setImg(String url, String filename) {
        int resource = R.mipmap.type_unknown;
        if (TextUtils.isEmpty(url)) {
            return resource;
        }
        try {
            // A URL without a dot yields a single segment, the whole URL, which matches no
            // extension. If a name test is reached with a null filename, the exception is caught
            // below and the unknown icon returned.
            String type[] = url.split("\\.");
            if ((TextUtils.equals(type[type.length - 1], "doc") || TextUtils.equals(type[type.length - 1], "docx")) || filename.contains("doc")) { // doc
                resource = R.mipmap.type_doc;
            } else if (TextUtils.equals(type[type.length - 1], "pdf") || filename.contains("pdf")) { // pdf
                resource = R.mipmap.type_pdf;
            } else if (TextUtils.equals(type[type.length - 1], "ppt") || TextUtils.equals(type[type.length - 1], "pptx") || filename.contains("ppt")) { // ppt
                resource = R.mipmap.type_ppt;
            } else if (TextUtils.equals(type[type.length - 1], "jpeg") || TextUtils.equals(type[type.length - 1], "jpg") || (TextUtils.equals(type[type.length - 1], "png"))
                    || filename.endsWith("jpeg") || filename.endsWith("jpg") || filename.endsWith("png")) { // jpeg,jpg,png
                resource = R.mipmap.type_jpeg;
            } else if (TextUtils.equals(type[type.length - 1], "zip") || TextUtils.equals(type[type.length - 1], "rar") || filename.endsWith("zip") || filename.endsWith("rar")) { // zip,rar
                resource = R.mipmap.type_zip;
            } else if (TextUtils.equals(type[type.length - 1], "xmind") || filename.endsWith("xmind")) { // xmind
                resource = R.mipmap.type_xmind;
            } else if (TextUtils.equals(type[type.length - 1], "mp4") || TextUtils.equals(type[type.length - 1], "json") || TextUtils.equals(type[type.length - 1], "flv")) { // video
                resource = R.mipmap.type_video;
            } else {
                resource = R.mipmap.type_unknown;
            }
        } catch (Exception e) {
            resource = R.mipmap.type_unknown;
        }
        return resource;
    }

    //获取删除数量
    public int getDeleteSize() {
        // Replaces deleteList with a new list of every checked node, taken in SFP, video, doc,
        // other order, and returns its size; the list stays in the public field for the caller to
        // use.
        deleteList = new ArrayList<>();
        for (MCDownloadVideoNode video_node : sfpvideoList) {
            if (video_node.isChecked()) {
                deleteList.add(video_node);
            }
            if (!video_node.isChecked() && deleteList.contains(video_node)) {
                deleteList.remove(video_node);
            }
        }
        for (MCDownloadVideoNode video_node : videoList) {
            if (video_node.isChecked()) {
                deleteList.add(video_node);
            }
            if (!video_node.isChecked() && deleteList.contains(video_node)) {
                deleteList.remove(video_node);
            }
        }
        for (MCDownloadVideoNode video_node : docList) {
            if (video_node.isChecked()) {
                deleteList.add(video_node);
            }
            if (!video_node.isChecked() && deleteList.contains(video_node)) {
                deleteList.remove(video_node);
            }
        }
        for (MCDownloadVideoNode video_node : otherList) {
            if (video_node.isChecked()) {
                deleteList.add(video_node);
            }
            if (!video_node.isChecked() && deleteList.contains(video_node)) {
                deleteList.remove(video_node);
            }
        }
        return deleteList.size();
    }
}
