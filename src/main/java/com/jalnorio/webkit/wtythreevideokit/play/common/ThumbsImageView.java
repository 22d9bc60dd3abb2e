/*
 * Builds a vertical thumbnail list inside this layout and keeps its highlight in step with video
 * playback. A tap stores the chosen model in a static currentThumbModel field, redraws the list,
 * sends a message with the model and its index to a static handler, and closes the optional popup.
 * While the runnable is scheduled, it reads the player position once a second, finds the last
 * reached thumbnail of the current parent and, if that is a different model, scrolls to it and
 * redraws. Only BaseConstants.isCache decides whether ThreeVideoImageBaseViewCache or
 * ThreeVideoImageBaseView holds this shared state, because the SmThreeVideo branches pick the same
 * class.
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

public class ThumbsImageView extends RelativeLayout implements View.OnClickListener, ThumbImageListAdapter.OnItemClickListener {
    public static final String TAG = "ChapterDirView";
    private Context mContext;
    private ThumbImageListAdapter thumbListAdapter;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list; the list constructor and setData replace it with the caller's list,
     * which is also the list the adapter indexes.
     */
    private List<MCXmlSectionModel> list = new ArrayList<>();
    public View mRootView;
    private RecyclerView recyclerView;
    private Handler mhandle = new Handler();
    private PopupWindow pop;
    /**
     * True only while the user is dragging the list, and checked by the polling runnable.
     */
    private boolean isPause = false;
    /**
     * Index into list of the highlighted thumbnail, written by taps and by the poll and read by
     * setScrollTo.
     */
    private int dirIndex = 0;
    private String themeColor;

    /**
     * These three constructors build no views, so recyclerView and thumbListAdapter stay null
     * until setData is called.
     */
    public ThumbsImageView(Context context) {
        super(context);
        mContext = context;
    }

    public ThumbsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ThumbsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Builds the list and schedules the poll right away; onAttachedToWindow schedules it again,
     * and removeCallbacks in stopPushStreamTime clears every pending post of the runnable.
     */
    public ThumbsImageView(Context context, List list) {
        super(context);
        this.list = list;
        mContext = context;
        initAdapter();
        setPushStreamTime();
    }

    /**
     * The first call builds the views; later calls only give the new list to the existing adapter.
     */
    public void setData(List list){
        this.list = list;
        if (thumbListAdapter != null) {
            thumbListAdapter.setData(list);
            thumbListAdapter.notifyDataSetChanged();
            return;
        }
        initAdapter();
    }

    private void initAdapter() {
        inflater = LayoutInflater.from(mContext);
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        // Each call adds a fresh root view, so this must run only once per instance, which the
        // constructor and the null check in setData provide.
        mRootView = inflater.inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null);
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        thumbListAdapter = new ThumbImageListAdapter(mContext);
        thumbListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(thumbListAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging stops the poll from scrolling the list under the user's finger;
                // settling and idle both set it back to false.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isPause = true;
                } else {
                    isPause = false;
                }
            }
        });
        thumbListAdapter.setData(list);
        addView(mRootView);
        thumbListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Any other view id is ignored.
        if (v.getId() == R.id.back) {
            if (pop != null) {
                pop.setFocusable(false);
                pop.dismiss();
            }
        }
    }

    @Override
    public void onItemClick(View item, int position) {

        // The position is valid here because the adapter was given this same list.
        MCXmlSectionModel model = list.get(position);
        dirIndex = position;

        if (ThreeVideoConfig.SmThreeVideo) {
            if (BaseConstants.isCache) {
                ThreeVideoImageBaseViewCache.currentThumbModel = model;
            } else {
                ThreeVideoImageBaseView.currentThumbModel = model;
            }
        } else if (BaseConstants.isCache) {
            ThreeVideoImageBaseViewCache.currentThumbModel = model;
        } else {
            ThreeVideoImageBaseView.currentThumbModel = model;
        }

        thumbListAdapter.notifyDataSetChanged();
        // The message has what set to 1 and carries the model under "info" and its index under
        // "index".
        Message msg = new Message();
        msg.what = 1;
        Bundle b = new Bundle();// 存放数据
        b.putSerializable("info", model);
        b.putInt("index", dirIndex);

        msg.setData(b);
        if (ThreeVideoConfig.SmThreeVideo) {
            if (BaseConstants.isCache) {
                ThreeVideoImageBaseViewCache.mHandler.sendMessage(msg);
            } else {
                // Only this branch checks for a null handler, and returning here also skips
                // closing the popup.
                if (ThreeVideoImageBaseView.mHandler == null)
                    return;
                ThreeVideoImageBaseView.mHandler.sendMessage(msg);
            }
        } else if (BaseConstants.isCache) {
            ThreeVideoImageBaseViewCache.mHandler.sendMessage(msg);
        } else {
            ThreeVideoImageBaseView.mHandler.sendMessage(msg);
        }

        if (pop != null) {
            pop.dismiss();
        }
    }

    /**
     * start and end are the adapter positions of the first and last attached rows. For example,
     * start 3, end 8 and dirIndex 5 give child 2, and scrolling by its top offset, say 240 px,
     * moves row 5 to the top of the list; an index outside that range uses smoothScrollToPosition.
     */
    public void setScrollTo() {
        int start = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int end = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (dirIndex < start) {
            recyclerView.smoothScrollToPosition(dirIndex);
        } else if (dirIndex <= end) {
            int top = dirIndex - start;
            if (top >= 0 && top < recyclerView.getChildCount()) {
                int y = recyclerView.getChildAt(top).getTop();
                recyclerView.smoothScrollBy(0, y);
            }
        } else {
            recyclerView.smoothScrollToPosition(dirIndex);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // While paused, the scan is skipped but the runnable is still posted again below.
            if (!isPause) {
                int currentPosition;
                if (BaseConstants.isCache) {
                    if (ThreeVideoConfig.SmThreeVideo)
                        currentPosition = ThreeVideoImageBaseViewCache.fm_video_screen.getVideoView().getCurrentPosition();
                    else
                        currentPosition = ThreeVideoImageBaseViewCache.fm_video_screen.getVideoView().getCurrentPosition();
                } else {
                    if (ThreeVideoConfig.SmThreeVideo)
                        currentPosition = ThreeVideoImageBaseView.fm_video_screen.getVideoView().getCurrentPosition();
                    else
                        currentPosition = ThreeVideoImageBaseView.fm_video_screen.getVideoView().getCurrentPosition();
                }


                MCXmlSectionModel model = null;
                try {
                    // Picks the last item of the current parent whose time is not past the player
                    // position, so each parent's items are expected in time order. For example,
                    // times 0, 30000 and 60000 with position 45000 select index 1. Items of other
                    // parents are skipped before the time check, so they never end the scan.
                    for (int i = 0; i < list.size(); i++) {

                        if (BaseConstants.isCache) {
                            if (ThreeVideoConfig.SmThreeVideo ? !list.get(i).getParentModel().getId().equals(ThreeVideoImageBaseViewCache.currentModel.getParentModel().getId()) :
                                !list.get(i).getParentModel().getId().equals(ThreeVideoImageBaseViewCache.currentModel.getParentModel().getId())) {
                                continue;
                            }

                            if (list.get(i).getTime() > currentPosition) {
                                // 如果时间超过当前位置跳出循环
                                break;
                            }
                        } else {

                            if (ThreeVideoConfig.SmThreeVideo ? !list.get(i).getParentModel().getId().equals(ThreeVideoImageBaseView.currentModel.getParentModel().getId()) :
                                !list.get(i).getParentModel().getId().equals(ThreeVideoImageBaseView.currentModel.getParentModel().getId())) {
                                continue;
                            }

                            if (list.get(i).getTime() > currentPosition) {
                                // 如果时间超过当前位置跳出循环
                                break;
                            }
                        }

                        model = list.get(i);
                        dirIndex = i;

                    }
                } catch (Exception e) {
                    // After an exception, model keeps the last match found before it.
                    e.printStackTrace();
                }

                if (BaseConstants.isCache) {
                    // Compared by reference, so the list is scrolled and redrawn only when the
                    // highlighted object actually changes.
                    if (model != null && (ThreeVideoConfig.SmThreeVideo ? ThreeVideoImageBaseViewCache.currentThumbModel != model :
                        ThreeVideoImageBaseViewCache.currentThumbModel != model)) {
                        if (ThreeVideoConfig.SmThreeVideo) {
                            ThreeVideoImageBaseViewCache.currentThumbModel = model;
                        } else {
                            ThreeVideoImageBaseViewCache.currentThumbModel = model;
                        }
                        setScrollTo();
                        thumbListAdapter.notifyDataSetChanged();
                    }
                } else {

                    if (model != null && (ThreeVideoConfig.SmThreeVideo ? ThreeVideoImageBaseView.currentThumbModel != model :
                        ThreeVideoImageBaseView.currentThumbModel != model)) {
                        if (ThreeVideoConfig.SmThreeVideo) {
                            ThreeVideoImageBaseView.currentThumbModel = model;
                        } else {
                            ThreeVideoImageBaseView.currentThumbModel = model;
                        }
                        setScrollTo();
                        thumbListAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Posted again after every run, paused or not, until stopPushStreamTime removes it.
            mhandle.postDelayed(this, 1000L);
        }
    };

    /**
     * Drops the milliseconds and does not wrap hours, so 3725000 gives "01:02:05" and 90000000
     * gives "25:00:00".
     */
    public static String getFormatHMS(long mss) {
        long sec = mss / 1000;
        int seconds = (int) (sec % 60);
        int minutes = (int) ((sec / 60) % 60);
        int hours = (int) (sec / 3600);
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * The popup is dismissed after a thumbnail tap and when a view with id R.id.back is clicked.
     */
    public void setPop(PopupWindow pop) {
        this.pop = pop;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Polling runs while the view is in a window; detaching stops it.
        setPushStreamTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPushStreamTime();
    }

    private void setPushStreamTime() {
        mhandle.postDelayed(runnable, 1000L);
    }

    private void stopPushStreamTime() {
        mhandle.removeCallbacks(runnable);
    }
}
