/*
 * Fragment version of the paged pull-to-refresh list. onCreateView inflates the layout and sets up
 * the list's listeners; onActivityCreated then builds the adapter, shows a loading overlay and
 * makes the first request. Results return through OnAnalyzeBackBlock, which moves mCurrentPage and
 * switches between the rows, empty and no-network views. If a non-empty action list is set
 * beforehand, a local broadcast receiver refreshes the list on login, logout, or on a network
 * change while the list is empty. onDestroy unregisters that receiver.
 */
package com.zaldevo.imooc.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.ui.view.MCTipManager;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView.OnFooterRefreshListener;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView.OnHeaderRefreshListener;

import java.util.List;

public abstract class MCBaseV4ListFragment extends MCBaseV4Fragment implements MCAnalyzeBackBlock, OnFooterRefreshListener, OnHeaderRefreshListener, OnItemClickListener {
	private LocalBroadcastManager mLocalBroadcastManager;

	private BroadcastReceiver mBroadcastRecevier;;

	public MCPullToRefreshView mListView;

	/**
	 * Broadcast actions to react to. They are read in onActivityCreated, so setActionList must be
	 * called before then for a receiver to be registered.
	 */
	private List<String> actionList;

	public View mView;

	public QuickAdapter adapter;

	/**
	 * Page to request next; 1 means a fresh list.
	 */
	public int mCurrentPage = 1;

	public int getRootViewId() {
		return R.layout.common_list_fragment;
	}

	public int getNoDataImage() {
		return R.drawable.no_course_icon;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// mListView already exists here, because onCreateView runs before onActivityCreated.
		initAdapter();
		mListView.setDataAdapter(adapter);
		initLoadingNoTitle();
		requestData();
		if (actionList != null && actionList.size() > 0) {
			mBroadcastRecevier = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// A branch runs only when its action is both in actionList and equal to the
					// incoming intent's action.
					if (actionList.contains(Contants.USER_LOGIN_ACTION) && intent.getAction().equals(Contants.USER_LOGIN_ACTION)) {
						mListView.headerRefreshing();
					} else if (actionList.contains(Contants.USER_LOGOUT_ACTION) && intent.getAction().equals(Contants.USER_LOGOUT_ACTION)) {
						mListView.headerRefreshing();
					} else if (actionList.contains(Contants.NETWORK_CHANGED_ACTION) && intent.getAction().equals(Contants.NETWORK_CHANGED_ACTION)) {
						// A network change reloads only when the adapter holds no rows, so a list
						// already on screen is not reset.
						if (adapter.getAdapterList().size() == 0) {
							mListView.headerRefreshing();
						}
					}
				}
			};
			IntentFilter mIntentFilter = new IntentFilter();
			for (String action : actionList) {
				mIntentFilter.addAction(action);
			}
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
			// Registered with LocalBroadcastManager, so only broadcasts sent through that manager
			// inside this app reach the receiver.
			mLocalBroadcastManager.registerReceiver(mBroadcastRecevier, mIntentFilter);
		}
		super.onActivityCreated(savedInstanceState);
	}

	public abstract void initAdapter();

	public abstract void requestData();

	public void doSomethingWithResult(List result){

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getRootViewId(), null);
		mListView = view.findViewById(R.id.mListView);
		mListView.setOnItemClickListener(this);
		mListView.setOnHeaderRefreshListener(this);
		mListView.setOnFooterRefreshListener(this);
		mView = view;
		return view;
	}

	public void onFooterRefresh(MCPullToRefreshView footerView) {
		mCurrentPage++;
		requestData();
	}

	public void onHeaderRefresh(MCPullToRefreshView headerView) {
		// Going back to the first page means the next successful result replaces the adapter's
		// rows instead of appending.
		mCurrentPage = 1;
		requestData();
	}

	public String getNoDataTip() {
		return "列表为空";
	}

	public abstract void doAfterItemClick(Object item);

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getAdapter().getItem(position);
		doAfterItemClick(obj);
	}

	public void OnAnalyzeBackBlock(int requestId, MCServiceResult result, List list) {
		// 自定义数据处理
		removeLoading();
		doSomethingWithResult(list);
		// 处理返回状态
		if (result.getResultCode() != MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE && (list == null || list.size() == 0 || list.get(0) == null)) {
			// Besides a null or zero-size list, a list whose first element is null also counts as
			// empty. A network failure keeps its own code.
			result.setResultCode(MCResultCode.MC_RESULT_CODE_EMPTY);
		}

		mListView.onHeaderRefreshComplete();
		mListView.onFooterRefreshComplete();
		if (result.getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS) {
			mListView.setAdapterViewWhenHasData();
			// Page 1 replaces the old rows; later pages are appended.
			if (1 == mCurrentPage) {
				adapter.clear();
			}
			adapter.addAll(list);
		} else if (result.getResultCode() == MCResultCode.MC_RESULT_CODE_EMPTY) {
			// An empty first page shows the no-data view. An empty later page, for example page 2,
			// returns mCurrentPage to 1 and keeps the current rows.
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
			MCLog.e("MCBaseV4ListFragment", "错误的list返回状态");
		}
	}

	public void initLoadingWithTitle() {
		// The overlay is keyed by this fragment's toString(), the same key removeLoading passes,
		// so showing and removing must happen on the same instance.
		MCTipManager.initLoading(getActivity(), toString(), mView, 1);
	}

	public void initLoadingNoTitle() {
		MCTipManager.initLoading(getActivity(), toString(), mView, 0);
	}

	public void removeLoading() {
		MCTipManager.removeLoading(toString());
	}

	@Override
	public void onDestroy() {
		// mLocalBroadcastManager is set only when a receiver was registered, so this check skips
		// unregistering when no action list was given.
		if (mLocalBroadcastManager != null) {
			mLocalBroadcastManager.unregisterReceiver(mBroadcastRecevier);
			mLocalBroadcastManager = null;
		}
		if (mBroadcastRecevier != null) {
			mBroadcastRecevier = null;
		}
		super.onDestroy();
	}

	public void setActionList(List<String> actionList) {
		this.actionList = actionList;
	}

	public List<String> getActionList() {
		return actionList;
	}

}
