/*
 * Lists downloaded courses of the SFP-and-video type, with a bar and label showing used and free
 * space on the download storage. The download service returns courses to this fragment as its
 * callback, and each course is kept only if one of its sections is unfinished, is of SFP type, or
 * has its file on the device. The list reloads on changes to the download database, on a
 * five-second handler loop, on an SD card status broadcast, and when the sections screen returns
 * RESULT_OK. The service is created in onActivityCreated, and every request and adapter row uses
 * it.
 */
package com.zaldevo.imooc.ui.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.asyncimage.MCAsyncImageDefine;
import com.zaldevo.base.asyncimage.MCCacheManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine.MCDownloadNodeType;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.imooc.logic.contants.Contants;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon.DownloadColumns;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCDownloadService;
import com.zaldevo.imooc.logic.service_.MCDownloadServiceInterface;
import com.zaldevo.imooc.logic.utils.FileUtils;
import com.zaldevo.imooc.ui.base.MCBaseV4ListFragment;
import com.zaldevo.uikit.resolution.MCResolution;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends MCBaseV4ListFragment {
	private static String TAG=DownloadFragment.class.getSimpleName();
	private LocalBroadcastManager mLocalBroadcastManager;
	private List list=new ArrayList();
	private ImageView used_img;
	private TextView sdcard_space;
	private MCDownloadServiceInterface mDownloadService = null;
	@Override
	public int getRootViewId() {
		return R.layout.download_layout;
	}
	@Override
	public void initAdapter() {
		// Each row loads its section count and total size through two separate service callbacks,
		// so those two labels are filled in only when each callback runs.
		adapter=new QuickAdapter<MCDownloadVideoNode>(getActivity(), R.layout.download_course_item_layout) {
			@Override
			protected void convert(BaseAdapterHelper helper, MCDownloadVideoNode item) {

				helper.setText(R.id.name, item.getCourseName());
				helper.setText(R.id.desc, item.getCourseName());
				// The description repeats the course name but is drawn fully transparent, so it
				// keeps its space without showing.
				helper.setAlpha(R.id.desc, 0.0f);
				helper.setImageResource(R.id.left, R.drawable.download_count_icon);
				helper.setImageResource(R.id.right, R.drawable.download_size_icon);
				//设置是否显示下载指示符
				if(MCDownloadQueue.getInstance().isCourseDownloading(item.getCourseId())){
					helper.getView(R.id.downloading_img).setVisibility(View.VISIBLE);
				}else{
					helper.getView(R.id.downloading_img).setVisibility(View.INVISIBLE);
				}
				mDownloadService.getSectionCountByCourseId(
						MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, item.getCourseId(),
						new MCAnalyzeBackBlock() {
							@Override
							public void OnAnalyzeBackBlock(int type,
									MCServiceResult result, List list) {
								// The first element of the result list is taken as the section
								// count and shown as text.
								helper.setText(R.id.learnedcount_tv, list.get(0).toString());

							}
						}, getActivity());
				mDownloadService.getTotalSizeByCourseId(
						MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, item.getCourseId(),
						new MCAnalyzeBackBlock() {
							@Override
							public void OnAnalyzeBackBlock(int type,
									MCServiceResult result, List list) {
								// The first element is parsed as a byte count, then formatted for
								// display.
								long size = Long.valueOf(list.get(0).toString());
								helper.setText(R.id.learnedtime_tv,FileUtils.FormetFileSize(size));

							}
						}, getActivity());
				
				LayoutParams temp = helper.getView(R.id.image).getLayoutParams();
				// The height is derived from the scaled width, and the content layout is given the
				// same size so it matches the image exactly.
				temp.width = MCResolution.getInstance(getActivity()).scaleWidth(Contants.COURSE_IMAGE_WIDTH);
				temp.height = MCResolution.getInstance(getActivity()).scaleHeightByScaleWidth(temp.width);
				helper.getView(R.id.image).setLayoutParams(temp);
				LayoutParams content = helper.getView(R.id.content_layout).getLayoutParams();
				content.width=temp.width;
				content.height = temp.height;
				helper.getView(R.id.content_layout).setLayoutParams(content);
				helper.setImageUrl(R.id.image,item.getCourseImageUrl(),MCCacheManager.getInstance().getImageLoader(),
						temp.width,temp.height,false,MCAsyncImageDefine.ImageType.CICLE_IMAGE,null);
			}

		};
	}
	@Override
	public void doAfterItemClick(Object object) {
		MCDownloadVideoNode item =(MCDownloadVideoNode) object;

		Intent intet=new Intent(getActivity(),DownloadSectionsActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("courseId",item.getCourseId());
		bundle.putString("courseName",item.getCourseName());
		intet.putExtras(bundle);
		// Request code 10 is the one onActivityResult checks before it reloads the list and the
		// space bar.
		startActivityForResult(intet,10);
	}
	@Override
	public void requestData() {
		mDownloadService.getAllDownloadCourse(
				MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, this, getActivity());
	}
	@Override
	public void OnAnalyzeBackBlock(int type, MCServiceResult result, List list) {
		mListView.onHeaderRefreshComplete();
		OnAnalyzeBackBlock(result, list);
	}
	public void OnAnalyzeBackBlock(MCServiceResult result, List list) {
		// The adapter is cleared first, so on failure or an empty result the list shows no stale
		// courses.
		adapter.clear();
		removeLoading();
		if (result.getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS) {
			mListView.setAdapterViewWhenHasData();
			List<MCDownloadVideoNode> courses = (List<MCDownloadVideoNode>) list;
			List<MCDownloadVideoNode> keptCourses = new ArrayList();
			for(final MCDownloadVideoNode data:courses){
				// The shared isExists flag is reset for each course, and the section callback may
				// only ever set it to true.
				isExists=false;
				mDownloadService.getAllDownloadSectionByCourseId(MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, data.getCourseId(), new MCAnalyzeBackBlock() {
					
					@Override
					public void OnAnalyzeBackBlock(int type, MCServiceResult result, List list) {
						if (result.getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS) {
							List<MCDownloadVideoNode> item=(List<MCDownloadVideoNode>) list;
							for(MCDownloadVideoNode node:item){
								// A section counts if it is still downloading or is of SFP type;
								// otherwise its finished file must be found on the phone or SD
								// card.
								if(!node.isDownloadOver()||node.nodeType
										==MCDownloadNodeType.MC_SFP_TYPE){
									isExists=true;
								}else{
									if(FileUtils.isFileExistsInPhoneOrSdcard(node
											.getFilename(), getActivity())){
										isExists=true;
									}
								}
							}
						}
					}
				}, getActivity());
				// The course is added only if isExists is true when checked after the section
				// query call returns.
				if(isExists){
					keptCourses.add(data);
				}
			}
			adapter.addAll(keptCourses);
		} else {
			// Only the empty result code shows the no-downloads guidance; other failures leave the
			// list cleared.
			if (result.getResultCode() == MCResultCode.MC_RESULT_CODE_EMPTY) {
				mListView.setGuidanceViewWhenNoData(R.drawable.no_download_icon,
						R.string.no_download_label);
			}
		}
	}
	/**
	 * Shared between the course loop and the section callbacks in the two-argument
	 * OnAnalyzeBackBlock.
	 */
	boolean isExists=false;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The service is created before super.onActivityCreated, so it exists before any request
		// or row binding.
		mDownloadService = new MCDownloadService();
		used_img=getActivity().findViewById(R.id.used_img);
		sdcard_space=getActivity().findViewById(R.id.sdcard_space);
		showSdCardSpace();
		// Passing true also reports changes to URIs below the download-info URI.
		getActivity().getContentResolver().registerContentObserver(DownloadColumns.CONTENT_URI_DOWNLOADINFO, true, observer);
		// Message 0 refreshes the rows and message 1 reloads the storage figures and the course
		// list; both first run five seconds after creation.
		handler.sendEmptyMessageDelayed(0, 5000);
		handler.sendEmptyMessageDelayed(1, 5000);
		IntentFilter filter=new IntentFilter();
		filter.addAction(Contants.SDCARD_STATUS_CHANGED);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
		mLocalBroadcastManager.registerReceiver(receiver, filter);
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the sections screen triggers a reload.
		if(requestCode==10&&resultCode==Activity.RESULT_OK){
			mDownloadService.getAllDownloadCourse(
					MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, this, getActivity());
			showSdCardSpace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onDestroy() {
		getActivity().getContentResolver().unregisterContentObserver(observer);
		// Pending messages are removed so the five-second loops do not keep calling the service
		// after destruction.
		handler.removeMessages(0);
		handler.removeMessages(1);
		// The null check stops a second unregister attempt, because the manager reference is
		// cleared after its first use.
		if(mLocalBroadcastManager!=null){
			mLocalBroadcastManager.unregisterReceiver(receiver);
			mLocalBroadcastManager=null;
		}
		if(receiver!=null){
			receiver=null;
		}
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Opens the same sections screen as doAfterItemClick, passing the course id and name under
		// the same keys.
		MCDownloadVideoNode item=(MCDownloadVideoNode)parent.getAdapter().getItem(position);
		Intent intet=new Intent(getActivity(),DownloadSectionsActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("courseId", item.getCourseId());
		bundle.putString("courseName", item.getCourseName());
		intet.putExtras(bundle);
		startActivityForResult(intet, 10);
	}

	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Message 0 reschedules itself only while the queue reports active downloads, so row
			// indicators stop refreshing once all downloads finish.
			if(msg.what==0){
				adapter.notifyDataSetChanged();
				if (MCDownloadQueue.getInstance().getDownloadingSize(
						MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE) > 0) {
					sendEmptyMessageDelayed(0, 5000);
				}else{
					removeMessages(0);
				}
			}else if(msg.what==1){
				showSdCardSpace();
				mDownloadService.getAllDownloadCourse(
						MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, 
						DownloadFragment.this, getActivity());
				// Message 1 reschedules itself on every run, so storage and course list reload
				// every five seconds until onDestroy removes it.
				sendEmptyMessageDelayed(1, 5000);
			}
			super.handleMessage(msg);
		}
		
	};

	/**
	 * 监听数据库变更
	 */
	private ContentObserver observer=new ContentObserver(handler) {
		@Override
		public void onChange(boolean selfChange) {
			// Changes are ignored while the fragment is not marked visible to the user.
			if(getUserVisibleHint()){
				mDownloadService.getAllDownloadCourse(
						MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, 
						DownloadFragment.this, getActivity());
				showSdCardSpace();
			}
		
			super.onChange(selfChange);
		}
	};
	
	/**
	 * 显示sd卡已用和可用空间
	 */
	private void showSdCardSpace(){
		long total = 0;
		long avale = 0;
		// With two cards, the saved download path is measured; otherwise the primary external
		// storage directory is measured.
		if(FileUtils.isTwoSdcard(getActivity())){
			total = FileUtils.getAllSDSize(MCSaveData.getDownloadSDcardPath(getActivity()));
			avale = FileUtils.getAvailaleSDSize(MCSaveData.getDownloadSDcardPath(getActivity()));
		}else{
			total = FileUtils.getAllSDSize(Environment.getExternalStorageDirectory().getPath());
			avale = FileUtils.getAvailaleSDSize(Environment.getExternalStorageDirectory().getPath());
		}
		// Used space is the total minus the available space on the same path.
		long use = total-avale;
		try{
			sdcard_space.setText(getActivity().getString(R.string.space_label, FileUtils.FormetFileSize(use),FileUtils.FormetFileSize(avale)));
			LayoutParams para = used_img.getLayoutParams();
			// Multiplying by use before dividing by total keeps the fraction; for example, a width
			// of 1080 with 16 GB used of 64 GB gives 270. A zero total throws ArithmeticException
			// here, which the catch absorbs.
			para.width = (int) (MCResolution.getInstance(getActivity()).getDevWidth(getActivity())*use/total);
			used_img.setLayoutParams(para);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private BroadcastReceiver receiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the SD card status action registered in onActivityCreated causes a reload.
			if(intent.getAction().equals(Contants.SDCARD_STATUS_CHANGED)){
				mDownloadService.getAllDownloadCourse(
						MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE,
						DownloadFragment.this, getActivity());
			}
		}
	};

}
