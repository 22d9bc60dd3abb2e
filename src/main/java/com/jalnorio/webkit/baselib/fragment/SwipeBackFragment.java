/*
 * Wraps each screen's root view in a SwipeLayout so that a swipe-to-finish gesture or any
 * non-volume key-down pops the top screen through ScreenManager. onCreateView is final so
 * subclasses cannot skip the wrapper; they supply their content through BaseFragment's rootView.
 * On phones held in landscape, back first switches the main activity to portrait instead of
 * popping, and destroying the view forces the same. Configuration changes resize rootView from
 * DisplayUtils according to the display rotation.
 */
package com.jalnorio.webkit.baselib.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.widget.SwipeLayout;

public abstract class SwipeBackFragment extends BaseFragment {
	public SwipeLayout mSwipeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs first so that rootView, wrapped next, holds whatever BaseFragment's onCreateView
		// produced.
		super.onCreateView(inflater, container, savedInstanceState);
		mSwipeLayout = new SwipeLayout(mContext);
		mSwipeLayout.setContentView(rootView);
		mSwipeLayout.setOnFinishListener(new SwipeLayout.OnFinishListener() {
			public void onFinish() {
				ScreenManager.pullScreen();
			}
		});
		// The SwipeLayout, not rootView, becomes the fragment's view, so it is the one given focus
		// and the key listener in initFoucus.
		return mSwipeLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		initFoucus();
	}

	private View.OnKeyListener backlistener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
				return false;
			}
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				onBackPressed();
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * 初始化Fragment重写按键监听
	 */
	private void initFoucus() {
		if (mSwipeLayout != null) {
			mSwipeLayout.setFocusableInTouchMode(true);
			mSwipeLayout.requestFocus();
			mSwipeLayout.setOnKeyListener(backlistener);
		}
	}

	public void onBackPressed() {
		// Example: on a phone in landscape the first back press only requests portrait and
		// returns; a second press, now in portrait, pops the screen. Tablets and a null
		// mainActivity go straight to the pop.
		if (BaseConstants.mainActivity!=null && BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !AppUtils.isTabletDevice(BaseConstants.mainActivity)) {
			BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return;
		}
		ScreenManager.pullScreen();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ViewGroup.LayoutParams lp = rootView.getLayoutParams();
		// Rotation 0 takes the device height and width, and rotation 90 takes the DpiH and DpiW
		// values. Rotations 180 and 270 leave the params as they were but still reapply them
		// below.
		switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_0:
				lp.height = DisplayUtils.getInstance(mContext).getDevHeight(mContext);
				lp.width = DisplayUtils.getInstance(mContext).getDevWidth(mContext);
				break;
			case Surface.ROTATION_90:
				lp.height = DisplayUtils.getInstance(mContext).getDpiH(mContext);
				lp.width = DisplayUtils.getInstance(mContext).getDpiW(mContext);
				break;
			case Surface.ROTATION_180:// 翻转180度

				break;
			case Surface.ROTATION_270:// 翻转270度

				break;
		}

		rootView.setLayoutParams(lp);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (BaseConstants.mainActivity!=null && getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE && !AppUtils.isTabletDevice(BaseConstants.mainActivity)) {
			BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
