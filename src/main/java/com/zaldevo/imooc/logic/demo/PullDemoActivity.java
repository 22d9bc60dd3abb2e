/*
 * Shows a paged, pull-to-refresh list of a course's homework items. onCreate reads courseId from
 * the intent, wires the list's listeners, attaches an adapter and requests page 1 from
 * MCStudyService, passing itself as the callback. Pulling the header resets mCurrentPage to 1 and
 * pulling the footer increments it before each request. OnAnalyzeBackBlock then ends both refresh
 * animations and either replaces or appends items, shows a no-data or no-network guidance view, or
 * rolls mCurrentPage back so that page can be asked for again.
 */
package com.zaldevo.imooc.logic.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.imooc.logic.model.MCHomeworkModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCStudyService;
import com.zaldevo.imooc.logic.service_.MCStudyServiceInterface;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.imooc.ui.view.MCGuidanceView;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView;

import java.util.List;

// 此activity为demo activity
public class PullDemoActivity extends MCBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,MCAnalyzeBackBlock,MCPullToRefreshView.OnFooterRefreshListener,MCPullToRefreshView.OnHeaderRefreshListener {

	private MCPullToRefreshView mListView;
    private MCStudyServiceInterface mService;
	private String courseId;
    private int mCurrentPage;
    private QuickAdapter adapter;
    private MCGuidanceView mGuidanceView;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_activity);
		courseId = getIntent().getStringExtra("courseId");
		// Paging starts at 1, and the callback treats page 1 as a full reload.
		mCurrentPage = 1;
		mListView = findViewById(R.id.mListView);
        // initView must run after mListView is assigned, because it registers listeners on it.
        initView();
        adapter = new QuickAdapter<MCHomeworkModel>(this,R.layout.homework_item_layout){

			@Override
			protected void convert(BaseAdapterHelper helper, MCHomeworkModel item) {

			}

		};
        mListView.setDataAdapter(adapter);//设置数据适配器
		mService = new MCStudyService();
        requestData();
	}

     private void initView() {
        findViewById(R.id.back).setOnClickListener(this);//设置点击事件
         mListView.setOnItemClickListener(this);//设置点击事件
         mListView.setOnHeaderRefreshListener(this);//设置头部刷新事件
         mListView.setOnFooterRefreshListener(this);//设置尾部刷新事件
         mGuidanceView = new MCGuidanceView(this);
    }

    private void requestData() {
        // The request is built from the current mCurrentPage, but the callback reads mCurrentPage
        // again when the reply arrives, so changing it in between changes how the reply is
        // handled.
        mService.getCourseHomeworkList(courseId,mCurrentPage,this,this);

    }
    @Override
    public void OnAnalyzeBackBlock(int requestId, MCServiceResult result, List objectList) {
        // Both indicators are ended on every outcome, since either a header or a footer pull may
        // have started this request.
        mListView.onHeaderRefreshComplete(); //刷新完成
        mListView.onFooterRefreshComplete(); //刷新完成
        if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            mListView.setAdapterViewWhenHasData();
            // Page 1 replaces the list, as after a header pull; later pages append to it.
            if (mCurrentPage == 1) {
                adapter.clear();//刷新清空数据
            }
            adapter.addAll(objectList);
        }else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY){
            if (mCurrentPage==1){
                mListView.setGuidanceViewWhenNoData(R.drawable.no_note_icon,R.string.no_homework_label);
            } else {
                // An empty later page means no more data: a footer pull that moved from 3 to 4
                // gets set back to 3, so the next footer pull asks for 4 again.
                mCurrentPage = mCurrentPage-1;//回退页码
            }
        } else {
            // On any other failure the page is rolled back, except on page 1, which must not go
            // below 1.
            if (mCurrentPage > 1) {
                mCurrentPage = mCurrentPage-1;//回退页码
            }
            if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE){
                mListView.setGuidanceViewWhenNoNet();
            }
        }
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MCHomeworkModel model = (MCHomeworkModel)parent.getAdapter().getItem(position);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();//关闭界面
			break;
		}
	}

    @Override
    public void onHeaderRefresh(MCPullToRefreshView view) {
        mCurrentPage = 1;//参数初始化
        requestData();//请求数据
    }

    @Override
    public void onFooterRefresh(MCPullToRefreshView view) {
        // The callback undoes this increment if the page comes back empty or fails.
        mCurrentPage = mCurrentPage+1;//参数自加1
        requestData();//请求数据
    }
}
