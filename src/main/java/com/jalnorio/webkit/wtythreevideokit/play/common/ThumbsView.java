/*
 * Shows a vertical list of section thumbnails and keeps it in step with video playback. The list
 * is built from MCXmlSectionModel entries, either through the list constructor or through setData.
 * A Handler runnable wakes every second and reads the playback position from one of three static
 * player holders, chosen by ThreeVideoConfig.SmThreeVideo and BaseConstants.isCache. It picks the
 * latest section that has already started, stores it as that holder's currentThumbModel, and
 * scrolls the list to it. Tapping an item writes the same field and sends a message to the
 * matching holder's handler, then closes the PopupWindow passed to setPop.
 */
package com.jalnorio.webkit.wtythreevideokit.play.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtythreevideokit.R;
import com.jalnorio.webkit.wtythreevideokit.contants.ThreeVideoConfig;
import com.zaldevo.base.model.MCXmlSectionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 缩略图目录
 */
public class ThumbsView extends RelativeLayout implements View.OnClickListener, ThumbListAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    /**
     * Replaced by reference in the list constructor and in setData, so later changes the caller
     * makes to its list show up in the next poll and the next click lookup.
     */
    private List<MCXmlSectionModel> list = new ArrayList<>();
    private ThumbListAdapter thumbListAdapter;
    private PopupWindow pop;
    private LayoutInflater inflater;
    private Context mContext;
    private String themeColor;
    /**
     * Created on the thread that builds the view, so the polling runnable runs there too; on the
     * UI thread it may touch the RecyclerView.
     */
    private Handler mhandle = new Handler();
    /**
     * True only while the user is dragging the list, so the poll does not pull the list away from
     * the user's finger.
     */
    private boolean isPause = false;
    /**
     * The index of the selected or current section, shared by onItemClick, the polling runnable
     * and setScrollTo, which scrolls to it.
     */
    private int dirIndex = 0;
    public static final String TAG = "ChapterDirView";
    public View mRootView;

    public ThumbsView(Context context) {
        super(context);
        mContext = context;
    }

    public ThumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ThumbsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Builds the list UI straight away and starts the one-second poll, without waiting for the
     * view to be attached.
     */
    public ThumbsView(Context context, List<MCXmlSectionModel> data) {
        super(context);
        this.list = data;
        mContext = context;
        initAdapter();
        setPushStreamTime();
    }

    /**
     * When the adapter already exists, only its data is swapped and refreshed; otherwise the whole
     * list UI is inflated and added once.
     */
    public void setData(List<MCXmlSectionModel> data) {
        this.list = data;
        if (thumbListAdapter != null) {
            thumbListAdapter.setData(data);
            thumbListAdapter.notifyDataSetChanged();
            return;
        }
        initAdapter();
    }

    private void initAdapter() {
        inflater = LayoutInflater.from(mContext);
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        // Inflated with no parent and then added through addView below, so each call to this
        // method adds one more copy of the layout to this view.
        mRootView = inflater.inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null);
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        thumbListAdapter = new ThumbListAdapter(mContext);
        thumbListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(thumbListAdapter);
        // Any state other than dragging, such as idle or settling after a fling, clears isPause,
        // so polling resumes once the finger lifts.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isPause = true;
                } else {
                    isPause = false;
                }
            }
        });
        thumbListAdapter.setData(list);
        addView(mRootView);
        //初始化adapter
        thumbListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // Only a view with the back id closes the popup; clicks from any other view are ignored.
        if (v.getId() == R.id.back) {
            if (pop != null) {
                pop.setFocusable(false);
                pop.dismiss();
            }
        }
    }

    /**
     * position indexes list, so it must come from an adapter showing this same list.
     */
    @Override
    public void onItemClick(View view, int position) {
        MCXmlSectionModel info = list.get(position);
        dirIndex = position;
        // The same three-way choice is used throughout: with SmThreeVideo on, isCache picks
        // ThreeVideoBaseViewCache or ThreeVideoBaseView; with it off, ThreeVideoBaseFragment is
        // always used.
        if (ThreeVideoConfig.SmThreeVideo) {
            if (BaseConstants.isCache) {
                ThreeVideoBaseViewCache.currentThumbModel = info;
            } else {
                ThreeVideoBaseView.currentThumbModel = info;
            }
        } else {
            ThreeVideoBaseFragment.currentThumbModel = info;
        }
        thumbListAdapter.notifyDataSetChanged();
        // The receiver gets what=1, with the model under "info" and its position under "index".
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        bundle.putInt("index", dirIndex);
        msg.setData(bundle);
        if (ThreeVideoConfig.SmThreeVideo) {
            if (BaseConstants.isCache) {
                ThreeVideoBaseViewCache.mHandler.sendMessage(msg);
            } else {
                // Only this branch checks for a missing handler. When it returns here, the popup
                // stays open.
                if (ThreeVideoBaseView.mHandler == null) {
                    return;
                }
                ThreeVideoBaseView.mHandler.sendMessage(msg);
            }
        }else {
            ThreeVideoBaseFragment.mHandler.sendMessage(msg);
        }

        if (pop != null) {
            pop.dismiss();
        }
    }


    /**
     * Derives the visible range from the first and last attached children. For example, with
     * positions 5 to 9 visible and dirIndex 7, child 2 is read and the list scrolls up by its top
     * offset, which puts item 7 at the top.
     */
    public void setScrollTo() {
        int firstVisiblePosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastVisiblePosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        // A target outside the visible range cannot be measured, so smoothScrollToPosition brings
        // it into view instead.
        if (dirIndex < firstVisiblePosition) {
            recyclerView.smoothScrollToPosition(dirIndex);
        } else if (dirIndex <= lastVisiblePosition) {
            // This guards the child lookup, so the index stays within the attached children.
            if (dirIndex - firstVisiblePosition >= 0 && dirIndex - firstVisiblePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(dirIndex - firstVisiblePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            recyclerView.smoothScrollToPosition(dirIndex);
        }
    }


    public void setPop(PopupWindow pop) {
        this.pop = pop;
    }

    /**
     * Restarts polling each time the view is attached, paired with the stop in
     * onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPushStreamTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeCallbacks removes every pending post of the runnable, so polling stops while the
        // view is detached.
        stopPushStreamTime();
    }


    private void setPushStreamTime() {
        mhandle.postDelayed(runnable, 1000);
    }

    private void stopPushStreamTime() {
        mhandle.removeCallbacks(runnable);
    }

    /**
     * Polls every second. Among entries whose parent id matches the current model's parent id, it
     * keeps the last one whose time is at or before the playback position. It refreshes the list
     * only when that entry differs by reference from the stored currentThumbModel.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // While the user drags, the position is not read, but the runnable still reposts
            // itself at the end.
            if (!isPause) {
                int totalTime = 0;
                if (!BaseConstants.isCache) {
                    if (ThreeVideoConfig.SmThreeVideo) {
                        totalTime = ThreeVideoBaseView.fm_video_screen.getVideoView().getCurrentPosition();
                    } else {
                        totalTime = ThreeVideoBaseFragment.fm_video_screen.getVideoView().getCurrentPosition();
                    }
                } else {
                    if (ThreeVideoConfig.SmThreeVideo) {
                        totalTime = ThreeVideoBaseViewCache.fm_video_screen.getVideoView().getCurrentPosition();
                    } else {
                        totalTime = ThreeVideoBaseFragment.fm_video_screen.getVideoView().getCurrentPosition();
                    }
                }
                MCXmlSectionModel temp = null;
                // Has no exit condition of its own. It ends at the end of the list, at the first
                // matching entry that starts later than the position, or on any exception. Entries
                // from other parents are skipped without ending it, so times are assumed to rise
                // within each parent.
                for (int i = 0; ; i++) {
                    try {
                        if (i < list.size()) {
                            if (BaseConstants.isCache) {
                                if (ThreeVideoConfig.SmThreeVideo) {
                                    if (list.get(i).getParentModel().getId().equals(ThreeVideoBaseViewCache.currentModel.getParentModel().getId())) {
                                        if (list.get(i).getTime() <= totalTime) {
                                            temp = list.get(i);
                                            dirIndex = i;
                                        } else {
                                            // For example, with the position at 65000 and matching
                                            // times 0, 30000 and 90000, the entry at 30000 is kept
                                            // and the scan stops at 90000.
                                            break;
                                        }
                                    }
                                } else {
                                    if (list.get(i).getParentModel().getId().equals(ThreeVideoBaseFragment.currentModel.getParentModel().getId())) {
                                        if (list.get(i).getTime() <= totalTime) {
                                            temp = list.get(i);
                                            dirIndex = i;
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (ThreeVideoConfig.SmThreeVideo) {
                                    if (list.get(i).getParentModel().getId().equals(ThreeVideoBaseView.currentModel.getParentModel().getId())) {
                                        if (list.get(i).getTime() <= totalTime) {
                                            temp = list.get(i);
                                            dirIndex = i;
                                        } else {
                                            break;
                                        }
                                    }
                                }else {
                                    if (list.get(i).getParentModel().getId().equals(ThreeVideoBaseFragment.currentModel.getParentModel().getId())) {
                                        if (list.get(i).getTime() <= totalTime) {
                                            temp = list.get(i);
                                            dirIndex = i;
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Reached when the list is empty or fully scanned. If no entry
                            // matched, temp stays null and nothing below changes.
                            break;
                        }
                    } catch (Exception e) {
                        // A failure, such as a null parent model or a missing player holder, only
                        // ends the scan. Whatever was kept before it is still applied below.
                        e.printStackTrace();
                        break;
                    }

                }
                //当前thumbModel
                if (BaseConstants.isCache) {
                    if (ThreeVideoConfig.SmThreeVideo) {
                        // Compared by reference, so the list scrolls and refreshes only when the
                        // section actually changes, not on every tick.
                        if (temp != null && ThreeVideoBaseViewCache.currentThumbModel != temp) {
                            ThreeVideoBaseViewCache.currentThumbModel = temp;
                            //滚动列表到当前缩略图
                            setScrollTo();
                            //notify
                            thumbListAdapter.notifyDataSetChanged();
                        }
                    }else {
                        if (temp != null && ThreeVideoBaseFragment.currentThumbModel != temp) {
                            ThreeVideoBaseFragment.currentThumbModel = temp;
                            //滚动列表到当前缩略图
                            setScrollTo();
                            //notify
                            thumbListAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (ThreeVideoConfig.SmThreeVideo) {
                        if (temp != null && ThreeVideoBaseView.currentThumbModel != temp) {
                            ThreeVideoBaseView.currentThumbModel = temp;
                            //滚动列表到当前缩略图
                            setScrollTo();
                            //notify
                            thumbListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (temp != null && ThreeVideoBaseFragment.currentThumbModel != temp) {
                            ThreeVideoBaseFragment.currentThumbModel = temp;
                            //滚动列表到当前缩略图
                            setScrollTo();
                            //notify
                            thumbListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            // Reposts itself after every run, paused or not, so the poll continues until
            // stopPushStreamTime removes it.
            mhandle.postDelayed(this, 1000);
        }
    };

    /**
     * Converts milliseconds to a zero-padded clock string. For example, 3725000 ms becomes 3725 s,
     * which gives "01:02:05".
     */
    public static String getFormatHMS(long millisecond) {
        long sec = millisecond / 1000;
        int second = (int) (sec % 60);
        int minute = (int) ((sec / 60) % 60);
        // Hours do not wrap at 24, so 90000000 ms gives "25:00:00".
        int hour = (int) (sec / 3600);
        //取模用于取余数
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

}
