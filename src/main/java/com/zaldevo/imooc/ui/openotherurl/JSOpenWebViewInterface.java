package com.zaldevo.imooc.ui.openotherurl;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.zaldevo.imooc.logic.utils.OpenOtherUrlActivity;

/**
 * 网页里的链接(wahtyopenurl.openUrl)在应用内的网页界面打开
 */
public class JSOpenWebViewInterface {
	private Activity activity;

	public JSOpenWebViewInterface(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void openUrl(String url) {
		activity.startActivity(new Intent(activity, OpenOtherUrlActivity.class).putExtra("url", url));
	}
}
