/*
 * Callbacks to redraw a view for data, empty results or no network.
 */
package com.jalnorio.webkit.baselib.i;

public interface ControllerInterface {
	/**
	 * 更新界面
	 */
	void updateView();

	/**
	 * 更新为空页面
	 */
	void emptyUpdateView();

	/**
	 * 无网络页面
	 */
	void netErrorUpdateView();
}
