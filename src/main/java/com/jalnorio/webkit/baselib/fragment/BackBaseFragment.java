/*
 * Sends every non-volume key press to the subclass's fragmentOnKeyDown by making the root view
 * focusable and attaching a key listener on each resume.
 */
package com.jalnorio.webkit.baselib.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public abstract class BackBaseFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redone on each resume so the root view takes focus back from whatever held it while the
		// fragment was away.
		initKeyBackListener();
	}

	private View.OnKeyListener backlistener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
				return false;
			}
			// Only key-down calls the handler, so one press triggers it once.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				fragmentOnKeyDown();
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * 初始化Fragment重写按键监听
	 */
	private void initKeyBackListener() {
	    if (rootView != null) {
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.setOnKeyListener(backlistener);
        }
	}


	public abstract void fragmentOnKeyDown();
}
