package com.jalnorio.webkit.baselib.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 功效：所有页面（ScreenManager 管理的 Fragment）的基类
 * 子类给出布局 getContentLayout()，这里把它扩充成 rootView。
 */
public abstract class BaseFragment extends Fragment {
    /** 本页面的根视图，onCreateView 之后可用 */
    protected View rootView;
    /** 页面所在的 Activity */
    protected Context mContext;

    public BaseFragment() {
    }

    /**
     * 页面布局
     */
    public abstract int getContentLayout();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 用 Activity 的布局扩充器：布局里的 <fragment> 标签进 Activity 的 FragmentManager（getFragmentManager() 能找到）
        rootView = getActivity().getLayoutInflater().inflate(getContentLayout(), container, false);
        return rootView;
    }

    /**
     * 返回键交给当前页面；返回 true 表示页面自己处理了
     */
    public boolean onBack() {
        return false;
    }
}
