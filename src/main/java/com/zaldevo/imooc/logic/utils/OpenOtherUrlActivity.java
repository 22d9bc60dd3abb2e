/*
 * Shows a web page, whose address comes from the launching intent, inside an in-app WebView with a
 * title bar, a progress bar and a menu. The back control and the back key step through the WebView
 * history before they leave the activity. The menu fragment gets three listeners: open the current
 * page in the system browser, copy its address, or reload. Each listener closes that menu when it
 * is done. The WebView's own current URL, not the starting one, is what gets opened or copied.
 */
package com.zaldevo.imooc.logic.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.dialog.MCCreateDialog;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.imooc.ui.openotherurl.MCMoreWebViewFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class OpenOtherUrlActivity extends MCBaseActivity {
	private SeekBar seekBar;
	private String url;
	private WebView wb_otherUrl;
	private ImageView iv_Back;
	private TextView tv_Close;
	private MCWebViewClient client;
	private ImageView iv_MoreMenu;
	private MCMoreWebViewFragment diaLog;
	private View.OnClickListener openOtherUrlListener, ReloadListener, copyOnListener;
	private TextView tv_WebviewTitle;
	private InputMethodManager imm;
	private List<String> listUrl; 
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_webview_pictxt);
		// The url is read before initData, which loads it, and initView runs before the other two
		// calls because both use the views it finds.
		url = getIntent().getStringExtra("url");
		initView();
		initData();
		initEntve();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The keyboard is hidden before history navigation; imm is set in initData, so this
			// relies on onCreate having finished.
			imm.hideSoftInputFromWindow(wb_otherUrl.getApplicationWindowToken(), 0);
			// Back is consumed only when the WebView had history to go back to; otherwise the
			// default handling runs.
			if (webViewBack()) {
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	private void initEntve() {
		iv_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NotWebViewBack();
			}
		});
		tv_Close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// These three listeners are built once and passed to every menu fragment that is created;
		// each one ends by closing the current menu through dismiss().
		openOtherUrlListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewUtil.openSystemWebView(OpenOtherUrlActivity.this, getUrl());
				dismiss();
			}
		};

		ReloadListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wb_otherUrl.reload();
				dismiss();
			}
		};

		copyOnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText("url", getUrl()));
				dismiss();
			}
		};

		iv_MoreMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new fragment is made on every tap and stored in diaLog, so dismiss() always
				// closes the most recently shown menu.
				diaLog = new MCMoreWebViewFragment(openOtherUrlListener,
						copyOnListener, ReloadListener);
				diaLog.show(MCCreateDialog.getFragmentTransaction(OpenOtherUrlActivity.this),"showMore");
			}
		});
	}

	private void initData() {
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		wb_otherUrl.loadUrl(url);
		listUrl = new ArrayList<String>();
		listUrl.add(url);
		// JavaScript, file access and password saving are turned off for this WebView.
		WebSettings webSettings = wb_otherUrl.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setSavePassword(false);
		client = new MCWebViewClient();
		wb_otherUrl.setWebViewClient(client);
		wb_otherUrl.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar stays visible while loading is below 100 and is hidden and reset to 0
				// when loading completes.
				boolean loading = newProgress != 100;
				seekBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
				seekBar.setProgress(loading ? newProgress : 0);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				tv_WebviewTitle.setText(title);
			}

		});

	}

	private void NotWebViewBack() {
		if (!webViewBack()) {
			finish();
		}
	}

	private boolean webViewBack() {
		boolean flag = wb_otherUrl.canGoBack();
		if (flag) {
			wb_otherUrl.goBack();
		}
		return flag;
	}

	class MCWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets link clicks load inside this WebView instead of being handed to
			// another app.
			return false;
		}
	}

	private void initView() {
		wb_otherUrl = findViewById(R.id.wb_pictxt);
		iv_Back = findViewById(R.id.go_back);
		tv_Close = findViewById(R.id.close);
		seekBar = findViewById(R.id.upgrade_progress);
		iv_MoreMenu = findViewById(R.id.more_menu);
		tv_WebviewTitle = findViewById(R.id.webview_title);
	}

	private String getUrl() {
		return wb_otherUrl.getUrl();
	}

	private void dismiss() {
		diaLog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the superclass teardown so it releases its resources
		// while the activity still exists.
		wb_otherUrl.destroy();
		super.onDestroy();
	}

}
