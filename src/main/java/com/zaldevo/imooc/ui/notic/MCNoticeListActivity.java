/*
 * Shows a course's notices as a paged list, turning each notice's HTML body into plain text for
 * its row. requestData asks the service for the course's notices for the current page, and
 * doSomethingWithResult takes a returned list. On page one, a non-empty list clears the adapter
 * and is saved to the local notice store for this course. Tapping a notice raises its read count
 * in memory, reports it as read, and opens the detail screen.
 */
package com.zaldevo.imooc.ui.notic;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.imooc.logic.model.MCNotice;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCStudyService;
import com.zaldevo.imooc.logic.whatydb.dao.base.NoticDao;
import com.zaldevo.imooc.ui.base.MCBaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class MCNoticeListActivity extends MCBaseListActivity {

	private MCStudyService service;
	private String courseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(getIntent() != null){
			// getStringExtra gives null when the extra is absent, so courseId may be null.
			courseId = getIntent().getStringExtra("courseId");
		}
		service = new MCStudyService();
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public void requestData() {
		service.getNoticeList(courseId, mCurrentPage,this,this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(200 == resultCode){
			// Redraws the rows so a read count raised in doAfterItemClick shows up.
			adapter.notifyDataSetChanged();
		}
		
	}
	
	
	@Override
	public void initAdapter() {
		final Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				drawable = getResources().getDrawable(R.drawable.img_ico);
				// The bounds are the icon's own size plus 10 pixels on each axis, so a 20x20 icon
				// is drawn at 30x30.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth() + 10,drawable.getIntrinsicHeight() + 10);
				return drawable;
			}
		};
		
		adapter = new QuickAdapter<MCNotice>(this,R.layout.item_notic_list) {
			@Override
			protected void convert(BaseAdapterHelper helper, MCNotice item) {
				helper.setText(R.id.tv_time, item.getUpdateDate());
				helper.setText(R.id.tv_look_count, "浏览: "+item.getReadCount() + " 次");
				helper.setText(R.id.tv_title, item.getTitle());
				Spanned spannedHello = Html.fromHtml(item.getNote(), imgGetter,null);
				TextView textView = (TextView) helper.getView(R.id.tv_desc);
				// Html.fromHtml puts the object-replacement character U+FFFC where each image was,
				// so removing it leaves only the text.
				String str = spannedHello.toString().replaceAll("\ufffc", "");
				textView.setText(str);
				// The top marker shows only when isTop is exactly "1".
				helper.setVisible(R.id.iv_top, "1".equals(item.getIsTop()));
			}
        };
	}

	@Override
	public void doSomethingWithResult(List listDta) {
		// Only a non-empty first page clears the adapter and saves to the store.
		if(mCurrentPage == 1 && listDta.size() > 0){
			adapter.clear();
			try {
				NoticDao dao = new NoticDao();
				List<MCNotice> dbNoticList = new ArrayList<MCNotice>();
				// Copies the list into a typed list of notices before passing it to the store.
				dbNoticList.addAll(listDta);
				dao.updateNotices(dbNoticList,courseId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void doAfterItemClick(Object item) {
		MCNotice notice = (MCNotice) item;
		Intent intent = new Intent(this,MCNoticeDetailActivity.class);
		intent.putExtra("MCNotice",notice);
		// The count is raised before the detail screen opens.
		notice.setReadCount(notice.getReadCount() + 1);
		//网络访问发送通知已读
		service.makeNoticeState(notice.getId(), new MCAnalyzeBackBlock() {
			@Override
			public void OnAnalyzeBackBlock(int blockType, MCServiceResult serviceResult, List data) {
				MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS.equals(serviceResult.getResultCode());
			}
		}, this);
		startActivityForResult(intent, 0);
	
	}

	@Override
	public String getFunctionTitle() {
		return "课程通知";
	}
	
	@Override
	public String getNoDataTip() {
		return "通知列表为空";
	}
	
}
