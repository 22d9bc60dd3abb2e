/*
 * A chapter directory panel for a video player: it lists section models, highlights the one
 * currently playing and lets the user jump to another. The list-taking constructor or setData
 * builds the inflated layout and adapter, so they must run before setPop or setScrollTo, which
 * touch those views. The current section lives in static fields of one of three player classes,
 * chosen by ThreeVideoConfig.SmThreeVideo and BaseConstants.isCache; a tap writes it and messages
 * that player's handler. A runnable posted every second reads the playback position and moves the
 * highlight forward as sections are reached.
 */
package com.jalnorio.webkit.wtythreevideokit.play.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtythreevideokit.R;
import com.jalnorio.webkit.wtythreevideokit.contants.ThreeVideoConfig;
import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.model.MCXmlSectionModel;

import java.util.ArrayList;
import java.util.List;

public class ChapterDirView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "ChapterDirView";

    /**
     * The constructors that take no list only store the context; they inflate nothing, so the
     * views and adapter stay null until setData is called.
     */
    private Context mContext;
    private LayoutInflater inflater;
    public View mRootView;
    private ListView listView;
    private ImageView back;
    private QuickAdapter adapter;
    private PopupWindow pop;
    private String themeColor;
    private RelativeLayout chapter_title_layout;
    /**
     * Expected to be ordered by ascending getTime within each parent, because the polling loop
     * stops at the first later section.
     */
    private List<MCXmlSectionModel> list = new ArrayList<MCXmlSectionModel>();
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    private Handler mhandle = new Handler();
    private boolean isPause = false;
    /**
     * Row index of the current section, set by a tap or by polling and used by setScrollTo.
     */
    private int dirIndex = 0;

    public ChapterDirView(Context context) {
        super(context);
        mContext = context;
    }

    public ChapterDirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChapterDirView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ChapterDirView(Context context, List<MCXmlSectionModel> list) {
        super(context);
        this.list = list;
        mContext = context;
        initAdapter();
        setPushStreamTime();
    }

    /**
     * When the adapter exists, only its contents are swapped; otherwise the first call inflates
     * the layout and adds it to this view.
     */
    public void setData(List<MCXmlSectionModel> list) {
        this.list = list;
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(list);
            adapter.notifyDataSetChanged();
            return;
        }
        initAdapter();
    }

    private void initAdapter() {
        inflater = LayoutInflater.from(mContext);
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        mRootView = inflater.inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
        chapter_title_layout = mRootView.findViewById(R.id.chapter_title_layout);
        back = mRootView.findViewById(R.id.back);
        back.setOnClickListener(this);
        listView = mRootView.findViewById(R.id.section_list);
        // Each row compares its elementId with the player's current section, so
        // notifyDataSetChanged is enough to move the highlight.
        adapter = new QuickAdapter<MCXmlSectionModel>(mContext, R.layout.sfp_item_layout) {
            @Override
            protected void convert(BaseAdapterHelper helper, MCXmlSectionModel item) {
                TextView tvName = (TextView) helper.getView(R.id.tv_node_name);
                ImageView iv = (ImageView) helper.getView(R.id.iv_node_image);
                tvName.setText(item.getTitle());
                MCXmlSectionModel current = ThreeVideoConfig.SmThreeVideo
                        ? (BaseConstants.isCache ? ThreeVideoBaseViewCache.currentSectionModel : ThreeVideoBaseView.currentSectionModel)
                        : ThreeVideoBaseFragment.currentSectionModel;
                if (current != null && current.elementId.equals(item.elementId)) {
                    // The theme color is used only when it has the form "#RRGGBB", e.g. "#1A2B3C";
                    // any other stored value, or none, falls back to the bundled current-node
                    // image and text style.
                    if (themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7) {
                        iv.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(mContext,
                                R.drawable.sfp_node_current, themeColor));
                        tvName.setTextColor(BaseTools.getInstance().getColorResource(themeColor));

                    } else {
                        helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_current);
                        tvName.setTextAppearance(mContext, R.style.sfp_item_current_name);
                        // Set after setTextAppearance so the 15sp size wins over the style's size.
                        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    }
                } else {
                    helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_normal);
                    tvName.setTextAppearance(mContext, R.style.sfp_item_name);
                }

            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Clearing first keeps a second initAdapter call from stacking rows.
        adapter.clear();
        adapter.addAll(list);
        addView(mRootView);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            if (pop != null) {
                // Focus is dropped before dismissing the popup the host passed in through setPop.
                pop.setFocusable(false);
                pop.dismiss();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MCXmlSectionModel nodeModel = (MCXmlSectionModel) adapter.getItem(position);
        // Recorded so a later setScrollTo returns to the tapped row.
        dirIndex = position;
        if (ThreeVideoConfig.SmThreeVideo) {
            if (BaseConstants.isCache) {
                ThreeVideoBaseViewCache.currentSectionModel = nodeModel;
            } else {
                ThreeVideoBaseView.currentSectionModel = nodeModel;
            }
        } else {
            ThreeVideoBaseFragment.currentSectionModel = nodeModel;
        }
        // The static current section is written before the refresh so convert highlights the
        // tapped row at once.
        adapter.notifyDataSetChanged();
        // The player handler receives what 1 with the chosen section under the key "info"; it must
        // be Serializable for putSerializable.
        Message msg = new Message();
        msg.what = 1;
        Bundle bd = new Bundle();
        bd.putSerializable("info", nodeModel);
        msg.setData(bd);
        if (ThreeVideoConfig.SmThreeVideo) {
            if (BaseConstants.isCache) {
                ThreeVideoBaseViewCache.mHandler.sendMessage(msg);
            } else {
                ThreeVideoBaseView.mHandler.sendMessage(msg);
            }
        } else {
            ThreeVideoBaseFragment.mHandler.sendMessage(msg);
        }

        if (pop != null) {
            pop.dismiss();
        }
    }


    /**
     * A row above or below the visible range is brought in with smoothScrollToPosition; a visible
     * row is scrolled by its own top so it lands at the top edge. Example: first visible 3,
     * dirIndex 5, child 2 has top 240 px, so the list scrolls up 240 px.
     */
    public void setScrollTo() {
        int firstVisibleItemPosition = listView.getFirstVisiblePosition();
        int lastVisibleItemPosition = listView.getLastVisiblePosition();
        if (dirIndex < firstVisibleItemPosition) {
            listView.smoothScrollToPosition(dirIndex);
        } else if (dirIndex <= lastVisibleItemPosition) {
            int top = dirIndex - firstVisibleItemPosition;
            // Guards against the child count lagging behind the visible positions during layout.
            if (top >= 0 && top < listView.getChildCount()) {
                top = listView.getChildAt(top).getTop();
                listView.smoothScrollBy(0, top);
            }
        } else {
            listView.smoothScrollToPosition(dirIndex);
        }

    }

    /**
     * Keeps the popup for dismissal on back or tap; the title bar with the back button is shown in
     * portrait and hidden in landscape.
     */
    public void setPop(PopupWindow pop, boolean isPortrait) {
        this.pop = pop;
        if (chapter_title_layout.getVisibility() != View.VISIBLE && isPortrait) {
            chapter_title_layout.setVisibility(View.VISIBLE);
        } else if (chapter_title_layout.getVisibility() == View.VISIBLE && !isPortrait) {
            chapter_title_layout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Polling starts on attach and stops on detach, so a detached panel stops reading the
        // player.
        setPushStreamTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPushStreamTime();
    }


    private void setPushStreamTime() {
        mhandle.postDelayed(runnable, 1000);
    }

    private void stopPushStreamTime() {
        mhandle.removeCallbacks(runnable);
    }

    // Polls the playback position every second and highlights the matching section.
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            MCXmlSectionModel currentSectionModelL =null;
            int totalDuration = 0;
            if (BaseConstants.isCache) {
                totalDuration = ThreeVideoConfig.SmThreeVideo?ThreeVideoBaseViewCache.fm_video_screen.getVideoView().getCurrentPosition():ThreeVideoBaseFragment.fm_video_screen.getVideoView().getCurrentPosition();
            } else {
                totalDuration = ThreeVideoConfig.SmThreeVideo?ThreeVideoBaseView.fm_video_screen.getVideoView().getCurrentPosition():ThreeVideoBaseFragment.fm_video_screen.getVideoView().getCurrentPosition();
            }
           try {
                // Only sections sharing the parent id of the player's current model count; others
                // are skipped without ending the loop. The last matching section whose start time
                // is not after the position wins. Example: times 0, 60000, 120000 and position
                // 90000 pick index 1 and stop at 120000.
                for (int i = 0; i < list.size(); i++) {
                    if (BaseConstants.isCache) {
                        if(ThreeVideoConfig.SmThreeVideo){
                            if(list.get(i).getParentModel().getId().equals(ThreeVideoBaseViewCache.currentModel.getParentModel().getId())) {
                                if (list.get(i).getTime() <= totalDuration) {
                                    currentSectionModelL = list.get(i);
                                    dirIndex = i;
                                } else {
                                    break;
                                }

                            }
                        }else{
                            if(list.get(i).getParentModel().getId().equals(ThreeVideoBaseFragment.currentModel.getParentModel().getId())) {
                                if (list.get(i).getTime() <= totalDuration) {
                                    currentSectionModelL = list.get(i);
                                    dirIndex = i;
                                } else {
                                    break;
                                }

                            }

                        }


                    } else {
                        if(ThreeVideoConfig.SmThreeVideo){
                            if (list.get(i).getParentModel().getId().equals(ThreeVideoBaseView.currentModel.getParentModel().getId())) {
                                if (list.get(i).getTime() <= totalDuration) {
                                    currentSectionModelL = list.get(i);
                                    dirIndex = i;
                                } else {
                                    break;
                                }
                            }

                        }else{
                            if (list.get(i).getParentModel().getId().equals(ThreeVideoBaseFragment.currentModel.getParentModel().getId())) {
                                if (list.get(i).getTime() <= totalDuration) {
                                    currentSectionModelL = list.get(i);
                                    dirIndex = i;
                                } else {
                                    break;
                                }
                            }

                        }


                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (BaseConstants.isCache) {
                // Compared by reference, so the list scrolls and redraws only when a different
                // section object becomes current, not every second.
                if (null != currentSectionModelL && (ThreeVideoConfig.SmThreeVideo?ThreeVideoBaseViewCache.currentSectionModel != currentSectionModelL:ThreeVideoBaseFragment.currentSectionModel != currentSectionModelL)) {
                    if(ThreeVideoConfig.SmThreeVideo){
                        ThreeVideoBaseViewCache.currentSectionModel = currentSectionModelL;
                    }else{
                        ThreeVideoBaseFragment.currentSectionModel = currentSectionModelL;
                    }
                    setScrollTo();
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (null != currentSectionModelL && (ThreeVideoConfig.SmThreeVideo?ThreeVideoBaseView.currentSectionModel != currentSectionModelL:ThreeVideoBaseFragment.currentSectionModel != currentSectionModelL)) {
                    if(ThreeVideoConfig.SmThreeVideo){
                        ThreeVideoBaseView.currentSectionModel = currentSectionModelL;
                    }else{
                        ThreeVideoBaseFragment.currentSectionModel = currentSectionModelL;
                    }
                    setScrollTo();
                    adapter.notifyDataSetChanged();
                }
            }
            // Reposts itself one second later as long as isPause is false.
            if (!isPause) {
                mhandle.postDelayed(this, 1000);
            }
        }

    };

    /**
     * Converts milliseconds to HH:MM:SS by integer division, dropping the remainder. Example:
     * 3725000 ms gives 3725 s, so 01:02:05. Hours do not wrap, so a value past 99 hours prints
     * more than two hour digits.
     */
    public static String getFormatHMS(long time) {
        time = time / 1000;
        int second = (int) (time % 60);
        int minute = (int) (time / 60 % 60);
        return String.format("%02d:%02d:%02d", (int) (time / 3600), minute, second);
    }



}
