/*
 * Shows a list of video sections, usually inside a popup, and keeps it in step with playback.
 * Depending on BaseConstants.isCache and ThreeVideoConfig.SmThreeVideo, the shared state lives in
 * static fields of either ThreeVideoImageBaseViewCache or ThreeVideoImageBaseView. Tapping a row
 * stores the chosen section there and sends the model to that class's handler. A Runnable reads
 * the player position once a second, finds the matching section, makes it current and scrolls to
 * it. The layout exists only after setData or the list constructor has run, so setPop and
 * setScrollTo depend on one of them being called first.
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

public class ChapterImageDirView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "ChapterDirView";

	public View mRootView;

	private ListView listView;

	private ImageView back;

	private LayoutInflater inflater;

	/**
	 * Replaced by setData. The polling loop stops at the first section of the current parent that
	 * starts after the playback position, so each parent's sections are expected in ascending
	 * getTime order.
	 */
	private List<MCXmlSectionModel> list = new ArrayList<MCXmlSectionModel>();

	private Context mContext;

	private QuickAdapter adapter;

	/** 主题色 */
	private String themeColor;

	/**
	 * Created on the thread that builds the view, so the polling Runnable runs on that thread.
	 */
	private Handler mhandle = new Handler();

	private PopupWindow pop;

	private RelativeLayout chapter_title_layout;
	/**
	 * While true, the Runnable finishes its current pass but does not schedule another.
	 */
	private boolean isPause = false;

	/**
	 * Position of the row last tapped or matched by time; setScrollTo scrolls to it.
	 */
	private int dirIndex = 0;

	/**
	 * Unlike the list constructor, the three context constructors inflate nothing, so setData must
	 * run before the view is used.
	 */
	public ChapterImageDirView(Context context) {
		super(context);
		this.mContext = context;
	}

	public ChapterImageDirView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;
	}

	public ChapterImageDirView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.mContext = context;
	}
	/**
	 * Builds the layout immediately and schedules the first position check one second later.
	 */
	public ChapterImageDirView(Context context, List list) {
		super(context);
		this.list = list;
		this.mContext = context;
		initAdapter();

		setPushStreamTime();
	}

	/**
	 * The first call inflates the layout through initAdapter. Later calls keep that layout and
	 * swap the adapter's contents in place. Either way the field is replaced, so the Runnable
	 * scans the new list.
	 */
	public void setData(List list) {
		this.list = list;
		if (adapter != null) {
			adapter.clear();
			adapter.addAll(list);
			adapter.notifyDataSetChanged();
			return;
		}
		initAdapter();
	}

	/**
	 * Inflates the list layout, wires the back button and row clicks, fills the adapter, and adds
	 * the inflated root as this layout's only child.
	 */
	private void initAdapter() {
		this.inflater = LayoutInflater.from(mContext);
		themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
		mRootView = inflater.inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
		chapter_title_layout = mRootView.findViewById(R.id.chapter_title_layout);
		back = mRootView.findViewById(R.id.back);
		back.setOnClickListener(this);
		listView = mRootView.findViewById(R.id.section_list);
		adapter = new QuickAdapter<MCXmlSectionModel>(mContext, R.layout.sfp_item_layout) {
			@Override
			protected void convert(BaseAdapterHelper helper, MCXmlSectionModel item) {

				// Highlighting compares elementId with a static currentSectionModel. Only when
				// isCache and SmThreeVideo are both true is ThreeVideoImageBaseViewCache read; the
				// other three combinations all read ThreeVideoImageBaseView.
				TextView tv = (TextView) helper.getView(R.id.tv_node_name);
				ImageView iv = (ImageView) helper.getView(R.id.iv_node_image);
				tv.setText(item.getTitle());

				if(BaseConstants.isCache){
					if(ThreeVideoConfig.SmThreeVideo){
						if(ThreeVideoImageBaseViewCache.currentSectionModel !=null && ThreeVideoImageBaseViewCache.currentSectionModel.elementId  .equals (item .elementId)){
							// A colour such as "#1A2B3C" tints the icon and text. "#FFF", a colour
							// name or null falls back to the bundled current-row drawable and
							// style.
							if (themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7) {
								iv.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(mContext, R.drawable.sfp_node_current, themeColor));
								tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
							} else {
								helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_current);
								tv.setTextAppearance(mContext, R.style.sfp_item_current_name);
								// Runs after setTextAppearance, so the 15sp size overrides
								// whatever size that style sets.
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
							}
						}else{
							// Non-current rows get their image and style set explicitly, so a
							// reused row view does not keep an earlier highlight.
							helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_normal);
							tv.setTextAppearance(mContext, R.style.sfp_item_name);
						}

					}else{
						if(ThreeVideoImageBaseView.currentSectionModel !=null && ThreeVideoImageBaseView.currentSectionModel  .elementId  .equals (item .elementId)){
							if (themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7) {
								iv.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(mContext, R.drawable.sfp_node_current, themeColor));
								tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
							} else {
								helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_current);
								tv.setTextAppearance(mContext, R.style.sfp_item_current_name);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
							}
						}else{
							helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_normal);
							tv.setTextAppearance(mContext, R.style.sfp_item_name);
						}

					}
				}else{
					if(ThreeVideoConfig.SmThreeVideo){
						if(ThreeVideoImageBaseView.currentSectionModel !=null && ThreeVideoImageBaseView.currentSectionModel  .elementId  .equals (item .elementId)){
							if (themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7) {
								iv.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(mContext, R.drawable.sfp_node_current, themeColor));
								tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
							} else {
								helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_current);
								tv.setTextAppearance(mContext, R.style.sfp_item_current_name);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
							}
						}else{
							helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_normal);
							tv.setTextAppearance(mContext, R.style.sfp_item_name);
						}

					}else{
						if(ThreeVideoImageBaseView.currentSectionModel !=null && ThreeVideoImageBaseView.currentSectionModel  .elementId  .equals (item .elementId)){
							if (themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7) {
								iv.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(mContext, R.drawable.sfp_node_current, themeColor));
								tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
							} else {
								helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_current);
								tv.setTextAppearance(mContext, R.style.sfp_item_current_name);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
							}
						}else{
							helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_normal);
							tv.setTextAppearance(mContext, R.style.sfp_item_name);
						}

					}
				}



			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		adapter.clear();
		adapter.addAll(list);
		addView(mRootView);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		// The title bar holding this button is shown only in full screen (see setPop). Pressing it
		// closes the stored popup, if any.
		if (v.getId() == R.id.back) {
			if (pop != null) {
				pop.setFocusable(false);
				pop.dismiss();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stores the model in the same static field that convert reads, picked by the same flag
		// rule: the cache class only when both flags are true.
		MCXmlSectionModel model = (MCXmlSectionModel) adapter.getItem(position);
		dirIndex = position;
		if(ThreeVideoConfig.SmThreeVideo){
			if(BaseConstants.isCache){
				ThreeVideoImageBaseViewCache.currentSectionModel = model;
			}else{
				ThreeVideoImageBaseView.currentSectionModel = model;
			}
		}else{
			ThreeVideoImageBaseView.currentSectionModel = model;
		}


		// Redraws the rows so the highlight moves to the tapped item.
		adapter.notifyDataSetChanged();
		// The receiving handler reads the section from what 1 under the key "info".
		Message message = new Message();
		message.what = 1;
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", model);
		message.setData(bundle);
		if(ThreeVideoConfig.SmThreeVideo){
			if(BaseConstants.isCache){
				ThreeVideoImageBaseViewCache.mHandler.sendMessage(message);
			}else{
				ThreeVideoImageBaseView.mHandler.sendMessage(message);
			}
		}else{
			ThreeVideoImageBaseView.mHandler.sendMessage(message);
		}


		// Selecting a section also closes the popup.
		if (pop != null) {
			pop.dismiss();
		}
	}

	// 设置listview如何滑动
	public void setScrollTo() {
		// 获得listview显示在屏幕的第一条的索引和最后一条的索引，例如屏幕显示到第4条，那么firstVisisPosition=0,lastVisiblePosition=3；
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		// 如果当前索引在listview第一个显示索引之前，listview滚动至索引为当前索引的条目
		if (dirIndex < firstVisiblePosition) {
			listView.smoothScrollToPosition(dirIndex);
		}// 如果当前索引在listview第一个显示索引和最后一个显示索引之间
		else if (dirIndex <= lastVisiblePosition) {
			// 获得当前索引在可以显示的第几条
			int index = dirIndex - firstVisiblePosition;
			// 把索引带入参数
			if (index >= 0 && index < listView.getChildCount()) {
				// Example: visible rows 3 to 8 and dirIndex 5 give index 2. Scrolling by that
				// child's top offset moves row 5 to the top edge.
				int top = listView.getChildAt(index).getTop();
				listView.smoothScrollBy(0, top);
			}

		} else {
			listView.smoothScrollToPosition(dirIndex);
		}

	}

	/**
	 * Keeps the popup so clicks can dismiss it. Shows the title bar with its back button only in
	 * full screen and hides it otherwise. Uses views that exist only after initAdapter.
	 */
	public void setPop(PopupWindow pop, boolean isFullScreen) {
		this.pop = pop;
		if (chapter_title_layout.getVisibility() != View.VISIBLE && isFullScreen) {
			chapter_title_layout.setVisibility(View.VISIBLE);
		} else if (chapter_title_layout.getVisibility() == View.VISIBLE && !isFullScreen) {
			chapter_title_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Finds the section being played from the playback position and makes it current when it
	 * changed.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			MCXmlSectionModel currentModel = null;
			// Holds the player's current position in milliseconds. Both SmThreeVideo branches read
			// the same field, so only isCache picks the player.
			int duration = 0;
			if(BaseConstants.isCache){
				if(ThreeVideoConfig.SmThreeVideo){
					duration = ThreeVideoImageBaseViewCache.fm_video_screen.getVideoView().getCurrentPosition();
				}else{
					duration = ThreeVideoImageBaseViewCache.fm_video_screen.getVideoView().getCurrentPosition();
				}
			}else{
				if(ThreeVideoConfig.SmThreeVideo){
					duration = ThreeVideoImageBaseView.fm_video_screen.getVideoView().getCurrentPosition();
				}else{
					duration = ThreeVideoImageBaseView.fm_video_screen.getVideoView().getCurrentPosition();
				}

			}

			// Only sections whose parent id equals the parent of the current model are considered.
			// Example: such sections start at 0, 60000 and 120000 and the position is 75000. Index
			// 1 is kept, and the loop breaks at 120000. Any exception ends the scan but keeps the
			// last match found.
			try {
				for (int i = 0; i < list.size(); i++) {
					if(BaseConstants.isCache){
						if(ThreeVideoConfig.SmThreeVideo){
							if (list.get(i).getParentModel().getId().equals(ThreeVideoImageBaseViewCache.currentModel.getParentModel().getId())) {
								int sectionBegin = list.get(i).getTime();
								if (sectionBegin <= duration) {
									currentModel = list.get(i);
									dirIndex = i;
								} else
									break;
							}
						}else{
							if (list.get(i).getParentModel().getId().equals(ThreeVideoBaseFragment.currentModel.getParentModel().getId())) {
								int sectionBegin = list.get(i).getTime();
								if (sectionBegin <= duration) {
									currentModel = list.get(i);
									dirIndex = i;
								} else
									break;
							}
						}
					}else{
						if(ThreeVideoConfig.SmThreeVideo){
							if (list.get(i).getParentModel().getId().equals(ThreeVideoImageBaseView.currentModel.getParentModel().getId())) {
								int sectionBegin = list.get(i).getTime();
								if (sectionBegin <= duration) {
									currentModel = list.get(i);
									dirIndex = i;
								} else
									break;
							}
						}else{
							if (list.get(i).getParentModel().getId().equals(ThreeVideoBaseFragment.currentModel.getParentModel().getId())) {
								int sectionBegin = list.get(i).getTime();
								if (sectionBegin <= duration) {
									currentModel = list.get(i);
									dirIndex = i;
								} else
									break;
							}
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Compares by reference, so scrolling and redrawing happen only when the matched
			// section is a different object from the stored one. This avoids re-scrolling the list
			// every second.
			if(BaseConstants.isCache){
				if (currentModel != null){
					if(ThreeVideoConfig.SmThreeVideo){
						if(ThreeVideoImageBaseViewCache.currentSectionModel != currentModel){
							ThreeVideoImageBaseViewCache.currentSectionModel = currentModel;
							setScrollTo();
							adapter.notifyDataSetChanged();
						}
					}else{
						if(ThreeVideoImageBaseView.currentSectionModel != currentModel){
							ThreeVideoImageBaseView.currentSectionModel = currentModel;
							setScrollTo();
							adapter.notifyDataSetChanged();
						}
					}
				}


			}else{
				if (currentModel != null){
					if(ThreeVideoConfig.SmThreeVideo){
						if(ThreeVideoImageBaseView.currentSectionModel != currentModel){
							ThreeVideoImageBaseView.currentSectionModel = currentModel;
							setScrollTo();
							adapter.notifyDataSetChanged();
						}
					}else{
						if(ThreeVideoImageBaseView.currentSectionModel != currentModel){
							ThreeVideoImageBaseView.currentSectionModel = currentModel;
							setScrollTo();
							adapter.notifyDataSetChanged();
						}
					}
				}
			}

			// Schedules the next check in one second, which keeps the loop running until isPause
			// is set or the callbacks are removed.
			if(!isPause){
				mhandle.postDelayed(this, 1000);
			}


		}
	};

	/**
	 * Starts polling whenever the view enters a window.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setPushStreamTime();
	}

	/**
	 * Removes pending checks so the loop stops once the view leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopPushStreamTime();
	}

	private void setPushStreamTime(){
		mhandle.postDelayed(runnable, 1000);
	}

	private void stopPushStreamTime(){
		mhandle.removeCallbacks(runnable);
	}

	/**
	 * Converts milliseconds to zero-padded hours:minutes:seconds. Example: 3723500 gives 3723 s,
	 * which formats as 01:02:03. Hours do not wrap, so 90000000 gives 25:00:00. Sub-second
	 * remainders are dropped.
	 */
	public static String getFormatHMS(long time) {
		time = time / 1000;// 总秒数

		int s = (int) (time % 60);// 秒
		int m = (int) (time / 60 % 60);// 分
		int h = (int) (time / 3600);
		return String.format("%02d:%02d:%02d", h, m, s);
	}
}
