package com.zaldevo.imooc.ui.openotherurl;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.zaldevo.mooc.R;

/**
 * 网页界面的"更多"菜单: 在浏览器中打开、复制链接、刷新
 */
public class MCMoreWebViewFragment extends DialogFragment {
	private View.OnClickListener openListener, copyListener, reloadListener;

	public MCMoreWebViewFragment() {
	}

	public MCMoreWebViewFragment(View.OnClickListener openListener, View.OnClickListener copyListener,
			View.OnClickListener reloadListener) {
		this.openListener = openListener;
		this.copyListener = copyListener;
		this.reloadListener = reloadListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_webview_dialog, container, false);
		view.findViewById(R.id.tv_open).setOnClickListener(openListener);
		view.findViewById(R.id.tv_copy).setOnClickListener(copyListener);
		view.findViewById(R.id.tv_reload).setOnClickListener(reloadListener);
		return view;
	}
}
