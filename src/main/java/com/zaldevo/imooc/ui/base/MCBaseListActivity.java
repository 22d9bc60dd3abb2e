/*
 * Base screen for a paged, pull-to-refresh list. onCreate inflates the layout, sets up the title
 * and the list's listeners, and has the subclass build the adapter before the first request.
 * Header and footer pulls set mCurrentPage and call the subclass's requestData. The parsed result
 * comes back through OnAnalyzeBackBlock, which fills or clears the adapter, shows the empty or
 * no-network view, and steps the page back when a later page brings nothing.
 */
package com.zaldevo.imooc.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.ui.view.BaseTitleView;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView.OnFooterRefreshListener;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView.OnHeaderRefreshListener;

import java.util.List;

public abstract class MCBaseListActivity extends MCBaseActivity implements OnItemClickListener, MCAnalyzeBackBlock, OnFooterRefreshListener, OnHeaderRefreshListener {

	public MCPullToRefreshView mListView;
	private BaseTitleView.RightClickListener rightListener;
	public QuickAdapter adapter;
	/**
	 * Page to request next; 1 means a fresh list. OnAnalyzeBackBlock steps it back after an empty
	 * or failed later page, so the next footer pull retries that same page.
	 */
	public int mCurrentPage = 1;
	private boolean requestWhenCreate = true;

	public void onFooterRefresh(MCPullToRefreshView footerView) {
		mCurrentPage++;
		requestData();
	}

	public void onHeaderRefresh(MCPullToRefreshView headerView) {
		mCurrentPage = 1;
		mListView.setNoContentVisibility();//关闭无内容界面
		requestData();
	}

	public int getRootViewId() {
		return R.layout.common_list_activity;
	}

	public int getNoDataImage() {
		return R.drawable.no_course_icon;
	}

	public abstract String getFunctionTitle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getRootViewId());
		mListView = findViewById(R.id.mListView);
		BaseTitleView baseTitleView = findViewById(R.id.rl_titile);
		if (baseTitleView != null) {
			baseTitleView.setTitle(getFunctionTitle());
			// rightListener is read only here, so setRightListener has an effect only if it is
			// called before this onCreate runs.
			if (null != rightListener) {
				baseTitleView.setRigTextListener(rightListener);
			}
		}

		// initAdapter must assign adapter here, because it is handed to the list a few lines
		// below.
		initAdapter();
		mListView.setOnHeaderRefreshListener(this);
		mListView.setOnFooterRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setDataAdapter(adapter);

		// requestWhenCreate is read only here, so a subclass must call setRequestWhenCreate before
		// calling super.onCreate to skip the first automatic load.
		if (requestWhenCreate) {
			initLoadingWithTitle();
			requestData();
		}
	}
	public abstract void initAdapter();

	public abstract void requestData();

	public void doSomethingWithResult(List result){

	};

	public void OnAnalyzeBackBlock(int requestId, MCServiceResult result, List list) {
		// The loading indicator is removed and doSomethingWithResult sees the raw list before the
		// result code is adjusted below.
		removeLoading();
		// 自定义的请求结果处理
		doSomethingWithResult(list);

		// 解析结果为空则在请求状况中体现
		if (result.getResultCode() != MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE && (list == null || list.size() == 0)) {
			// Any code other than network failure, SUCCESS included, becomes EMPTY when the list
			// is null or has no rows. So a SUCCESS with zero rows takes the EMPTY branch.
			result.setResultCode(MCResultCode.MC_RESULT_CODE_EMPTY);
		}

		mListView.onHeaderRefreshComplete();
		mListView.onFooterRefreshComplete();

		if (result.getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS) {
			mListView.setAdapterViewWhenHasData();
			// Page 1 replaces the old rows; later pages are appended after them.
			if (1 == mCurrentPage) {
				adapter.clear();
			}
			adapter.addAll(list);
			requestDataBack(list);
		} else if (result.getResultCode() == MCResultCode.MC_RESULT_CODE_EMPTY) {
			// An empty first page shows the no-data view. An empty later page, for example page 3,
			// drops mCurrentPage back to 2 and keeps the rows already shown.
			if (1 == mCurrentPage) {
				adapter.clear();
				mListView.setGuidanceViewWhenNoData(getNoDataImage(), getNoDataTip());
			} else {
				mCurrentPage--;//回退页码
				mListView.setNoContentVisibility();
			}
		} else if (result.getResultCode() == MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
			// Page 1 is not decremented, so mCurrentPage stays at least 1.
			if (mCurrentPage > 1) {
				mCurrentPage--;//回退页码
			}
			mListView.setGuidanceViewWhenNoNet();
		} else {
			MCLog.e("MyBaseListActivity", "错误的list返回状态");
		}
	}
	public void requestDataBack(List list){

	}

	public String getNoDataTip() {
		return "列表为空";
	}

	public abstract void doAfterItemClick(Object item);

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is looked up through the adapter the AdapterView holds, so the object passed on
		// is that adapter's item at this position.
		Object obj = parent.getAdapter().getItem(position);
		doAfterItemClick(obj);
	}
	public void setRequestWhenCreate(boolean requestWhenCreate) {
		this.requestWhenCreate = requestWhenCreate;
	}

	public void setRightListener(BaseTitleView.RightClickListener rightListener) {
		this.rightListener = rightListener;
	}
}
