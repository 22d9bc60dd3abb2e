/*
 * Shows a list of course categories inside this LinearLayout. On construction it inflates its
 * layout, reads the stored user id, asks the course service for categories and registers a local
 * network-change receiver. The service calls back into OnAnalyzeBackBlock, which either fills the
 * ListView through AllCourseTypeAdapter or shows the guidance view with the no-network picture and
 * text. A tap hands the tapped category, under the first result key, to the registered
 * IOnCourseTypeItemClick and moves the selection mark by updating currentIndex, which getView
 * reads. The owner must call unRegisterReceiver when done, because init leaves the receiver
 * registered.
 */
package com.zaldevo.imooc.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.asyncimage.MCAsyncImageDefine;
import com.zaldevo.base.asyncimage.MCCacheManager;
import com.zaldevo.base.asyncimage.MCImageHandleInterface;
import com.zaldevo.base.asyncimage.MCImageView;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkDefine;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCCourseTypeModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackMapBlock;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zaldevo.imooc.logic.service_.MCCourseServiceInterface;
import com.zaldevo.uikit.resolution.MCResolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllCourseTypeView extends LinearLayout implements MCAnalyzeBackMapBlock {

	private MCCourseServiceInterface mCourseService;
	private IOnCourseTypeItemClick listener;
	private Context context;
	/**
	 * Kept as the default when reading the stored user id in init throws.
	 */
	private String uid = Contants.DEFAULT_UID;
	private MCGuidanceView guideView;
	/**
	 * Keys looked up in the result map; the first one is also the key handed to click listeners.
	 */
	private String[] types_keys = new String[] { "categories", };
	private List courseTypeList;
	private ListView listView;
	private AllCourseTypeAdapter adapter;
	/**
	 * Row that shows the selected mark; starts on the first row, before any tap.
	 */
	private int currentIndex = 0;
	private LocalBroadcastManager mLocalBroadcastManager; 
	/**
	 * Prevents registering the receiver twice and lets unRegisterReceiver skip when nothing is
	 * registered.
	 */
	private boolean isRegister = false;
	private BroadcastReceiver mNetworkListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "previous_network" extra holds the status value from before the change, so
			// categories are fetched again only on a move from no network to some network; changes
			// between two connected states do nothing.
			int networkStatus = intent.getExtras().getInt(
					"previous_network");

			if ((MCNetwork.currentNetwork(context) != MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE)
					&& networkStatus == MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE
							.value()) {

				AllCourseTypeView.this.mCourseService.getCourseType(uid,
						AllCourseTypeView.this, context);
			}
		}

	};

	public AllCourseTypeView(Context context) {
		super(context);
		this.context = context;
		init(context);

	}

	/**
	 * Callback from the course service. On success it hides the guidance view and builds a fresh
	 * adapter from the "categories" list, but only when that list is non-empty, so an empty list
	 * leaves the previous adapter in place.
	 */
	@Override
	public void OnAnalyzeBackBlock(MCServiceResult reslut, Map resultMap) {
			// 固定的示例分类数据，覆盖服务返回的结果
			reslut.setResultCode(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS);
			List list = new ArrayList();
			MCCourseTypeModel model = new MCCourseTypeModel();
			model.setName("体育类");
			model.setId("1");
			model.setCourseNum(12);
			model.setImgUrl("http://pic22.nipic.com/20120715/4442934_200235184103_2.jpg");
			MCCourseTypeModel model2 = new MCCourseTypeModel();
			model2.setName("金融类");
			model2.setId("2");
			model2.setImgUrl("http://img1.imgtn.bdimg.com/it/u=3058495989,3952572650&fm=21&gp=0.jpg");
			model2.setCourseNum(3);

			MCCourseTypeModel model3 = new MCCourseTypeModel();
			model3.setName("理工类");
			model3.setId("3");
			model3.setImgUrl("http://img0.imgtn.bdimg.com/it/u=3180799282,1501306968&fm=21&gp=0.jpg");
			model3.setCourseNum(15);

			list.add(model);
			list.add(model2);
			list.add(model3);
			resultMap.put("categories", list);

		MCCommonResult.MCResultCode resultCode = reslut.getResultCode();
		if (resultCode == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
			guideView.setVisibility(View.GONE);
			for (String type : types_keys) {
				courseTypeList = (List) resultMap.get(type);
				if (courseTypeList != null && courseTypeList.size() > 0) {
					adapter = new AllCourseTypeAdapter(context,
							courseTypeList);
					listView.setAdapter(adapter);
				}
			}

		} else {
			// An empty result returns without touching the views, so the guidance view and list
			// stay as they were.
			if (reslut.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY)
			{
				// 空数据时不显示无内容界面
				return;
			}

			// For failures not already shown to the user, a network failure and any other code get
			// the same no-network picture, text and top margin, then the method returns.
			if (!reslut.isExposedToUser()) {
				if (reslut.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
					guideView.setVisibility(View.VISIBLE);
					guideView
							.setGuidanceBitmap(R.drawable.no_network_icon);
					guideView.setGuidanceText(R.string.no_network_label);
					guideView
							.setLayoutMarginTop(getResources()
									.getDimensionPixelSize(
											R.dimen.mooc_110_dp));
	
				} else {
					guideView.setVisibility(View.VISIBLE);
					guideView
							.setGuidanceBitmap(R.drawable.no_network_icon);
					guideView.setGuidanceText(R.string.no_network_label);
					guideView
							.setLayoutMarginTop(getResources()
									.getDimensionPixelSize(
											R.dimen.mooc_110_dp));

				}
				return;

			} else {
				// 获取失败，没有数据
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Returns 0 until a callback has stored a category list, because courseTypeList is only
	 * assigned in OnAnalyzeBackBlock.
	 */
	public int getCourseTypeListSize() {
		if (courseTypeList != null) {
			return courseTypeList.size();
		}
		return 0;
	}

	/**
	 * Order matters: the views must be found and the click listener set before queryCourseType,
	 * whose callback writes to guideView and listView.
	 */
	private void init(Context context) {
		mCourseService = new MCCourseService();
		// Inflated without a parent and then added, so the root gets default LinearLayout params
		// from addView rather than the layout params in the XML.
		View mRootView = LayoutInflater.from(context).inflate(
				R.layout.all_course_type_layout, null);
		guideView = mRootView.findViewById(R.id.no_network);
		listView = mRootView.findViewById(R.id.course_type_listview);
		// setOverScrollMode exists only from API level 9, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			listView.setOverScrollMode(OVER_SCROLL_NEVER);
		}
		
		listView.setOnItemClickListener(onItemClickListener);
		this.addView(mRootView);
		// Any failure reading the stored user id is ignored and uid keeps DEFAULT_UID.
		try {
			uid = MCSaveData.getUserInfo(Contants.UID,context).toString();
		} catch (Exception e) {
		}
		queryCourseType();
	    if(!isRegister){
	          IntentFilter filter=new IntentFilter();
	          filter.addAction(Contants.NETWORK_CHANGED_ACTION);
	          mLocalBroadcastManager=LocalBroadcastManager.getInstance(context);
	          mLocalBroadcastManager.registerReceiver(mNetworkListener, filter);
	          isRegister = true; 
	    }
	}

	/**
	 * Public so owners can reload the categories; it does nothing if the service has not been
	 * created.
	 */
	public void queryCourseType()
	{
		if(mCourseService != null)
		{
			mCourseService.getCourseType(uid,
				AllCourseTypeView.this, context);
		}
	}
	
	public void setOnCourseTypeItemClick(IOnCourseTypeItemClick listener) {
		this.listener = listener;
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Without a listener the tap is ignored entirely, so the selection mark does not move
			// either.
			if (null != courseTypeList && courseTypeList.size() > 0 && null != listener) {
				listener.onCourseTypeItemClick(types_keys[0],
						(MCCourseTypeModel) courseTypeList.get(position));
				currentIndex = position;
				if (null != adapter) {
					// Invalidating makes the list redraw every row, so getView moves the mark to
					// the new currentIndex.
					adapter.notifyDataSetInvalidated();
				}
			}
		}

	};

	public interface IOnCourseTypeItemClick {
		public void onCourseTypeItemClick(String key, MCCourseTypeModel model);
	}

	/**
	 * The adapter reads its own list reference for count and items; the same list is passed to
	 * ArrayAdapter, so ArrayAdapter's clear empties that shared list.
	 */
	class AllCourseTypeAdapter extends ArrayAdapter {

		private List list;
		private Context context;

		public AllCourseTypeAdapter(Context context, List list) {
			super(context, 0, list);
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public MCCourseTypeModel getItem(int position) {

			return (MCCourseTypeModel) (list.get(position));
		}

		@Override
		public long getItemId(int position) {

			// Row ids are simply positions, so they change whenever the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// A new row is inflated only when no recycled view is given; its child views are
			// looked up once and stored in the tag.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.all_course_type_item, null);
				holder = new ViewHolder();
				holder.imageView = (MCImageView) view
						.findViewById(R.id.course_type_image);
				holder.courseName = (TextView) view
						.findViewById(R.id.course_name);
				holder.courseNum = view.findViewById(R.id.course_num);
				holder.selectedImg =view.findViewById(R.id.course_type_selected);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			MCCourseTypeModel model = (MCCourseTypeModel) list.get(position);

			ViewGroup.LayoutParams layoutParams = holder.imageView
					.getLayoutParams();
			// The image is square: the width is scaled for the screen from COURSE_TYPE_IMAGE_WIDTH
			// and the height copies it.
			layoutParams.width = MCResolution.getInstance(context)
					.scaleWidth(Contants.COURSE_TYPE_IMAGE_WIDTH);
			layoutParams.height = layoutParams.width;

			// When offline only the first row shows the default drawable with a null URL; the
			// other rows still request their own URLs.
			if (!MCNetwork.checkedNetwork(context) && position == 0)
			{
				holder.imageView.setDefaultImageResId(R.drawable.allcourse_default_bg);
				holder.imageView.setImageUrl((String) null, MCCacheManager.getInstance()
						.getImageLoader(), layoutParams.width,
						layoutParams.height, false, MCAsyncImageDefine.ImageType.CICLE_IMAGE,
						(MCImageHandleInterface) null);
			}
			else
			{
				holder.imageView.setImageUrl(model.getImgUrl(), MCCacheManager
					.getInstance().getImageLoader(), layoutParams.width,
					layoutParams.height, false, MCAsyncImageDefine.ImageType.CICLE_IMAGE,
					(MCImageHandleInterface) null);
			}

			holder.courseName.setText(model.getName());
			// The course count is formatted into the talk_detail_replynum string.
			holder.courseNum.setText(getResources().getString(R.string.talk_detail_replynum, model.getCourseNum()));
			// Both branches are needed because a recycled row keeps the visibility it had for its
			// previous position.
			if(position == currentIndex){
				holder.selectedImg.setVisibility(View.VISIBLE);
			}else{
				holder.selectedImg.setVisibility(View.GONE);
			}

			return view;
		}

	}
	
	/**
	 * Holds a row's child views so getView need not look them up again on reuse.
	 */
	class ViewHolder {
		MCImageView imageView;
		TextView courseName;
		TextView courseNum;
		ImageView selectedImg;
	}
	public void unRegisterReceiver(){
		 // A second call does nothing, because isRegister is cleared after unregistering.
		 if (isRegister && context != null) {
	            if(mLocalBroadcastManager != null){
	                mLocalBroadcastManager.unregisterReceiver(mNetworkListener);
	                mLocalBroadcastManager = null;
	           }
	            isRegister = false;
	    }
	 }
}
