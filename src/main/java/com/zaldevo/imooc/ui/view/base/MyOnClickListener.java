package com.zaldevo.imooc.ui.view.base;

import android.view.View;

/**
 * 记住所属位置的点击监听
 */
public abstract class MyOnClickListener implements View.OnClickListener {
	private final int position;

	public MyOnClickListener(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
