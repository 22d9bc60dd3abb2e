package com.zaldevo.uikit.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.imooc.ui.view.MCGuidanceView;

/**
 * 下拉刷新、滑到底加载更多的列表; 没有数据或没有网络时换成引导图
 */
public class MCPullToRefreshView extends FrameLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(MCPullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(MCPullToRefreshView view);
    }

    private ListView listView;
    private MCGuidanceView guidanceView;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private boolean refreshing;
    private boolean allowFooterPull = true;
    private float downY = -1;

    public MCPullToRefreshView(Context context) {
        this(context, null);
    }

    public MCPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        guidanceView = new MCGuidanceView(context);
        guidanceView.setVisibility(GONE);
        addView(listView);
        addView(guidanceView);
        //用户滑到底停下时加载下一页
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && allowFooterPull && !refreshing && footerListener != null) {
                    refreshing = true;
                    footerListener.onFooterRefresh(MCPullToRefreshView.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    //在列表顶部向下拉过 60dp 时刷新
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean atTop = listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = atTop ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0
                && ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
            headerRefreshing();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void headerRefreshing() {
        if (!refreshing && headerListener != null) {
            refreshing = true;
            allowFooterPull = true;
            headerListener.onHeaderRefresh(this);
        }
    }

    public void setDataAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void onHeaderRefreshComplete() {
        refreshing = false;
    }

    public void onFooterRefreshComplete() {
        refreshing = false;
    }

    public void setAllowFooterPull(boolean allow) {
        allowFooterPull = allow;
    }

    public void setAdapterViewWhenHasData() {
        listView.setVisibility(VISIBLE);
        guidanceView.setVisibility(GONE);
    }

    public void setGuidanceViewWhenNoData(int imageId, int textId) {
        setGuidanceViewWhenNoData(imageId, getContext().getString(textId));
    }

    public void setGuidanceViewWhenNoData(int imageId, String text) {
        guidanceView.setGuidanceBitmap(imageId);
        guidanceView.setGuidanceText(text);
        listView.setVisibility(GONE);
        guidanceView.setVisibility(VISIBLE);
    }

    public void setGuidanceViewWhenNoNet() {
        setGuidanceViewWhenNoData(R.drawable.no_network_icon, R.string.no_network_label);
    }

    //关闭无内容界面
    public void setNoContentVisibility() {
        setAdapterViewWhenHasData();
    }
}
