/*
 * Single-line white subtitle text with a red glow that passes touch-down and touch-up events on to
 * an optional SubtitleClickListener.
 */
package com.jalnorio.wtyvideoplayerkit.srtnew;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SubtitleTextView extends TextView implements View.OnTouchListener {

	private Context context;
	private SubtitleClickListener listener;

	public SubtitleTextView(Context context) {
		this(context, null);
	}

	public SubtitleTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		this.setTextColor(Color.WHITE);
		this.setSingleLine(true);
		this.setShadowLayer(3, 0, 0, Color.RED);
		// The view registers itself as its own touch listener, so any listener set later through
		// setOnTouchListener replaces this forwarding.
		this.setOnTouchListener(this);
	}

	public void setSubtitleOnTouchListener(SubtitleClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.ClickDown();
			}
			break;

		case MotionEvent.ACTION_UP:
			if (listener != null) {
				listener.ClickUp();
			}
			break;
		}

		// Returning true consumes every event, ACTION_DOWN included. That is what makes the view
		// receive the matching ACTION_UP; if it returned false on down, ClickUp would never be
		// called.
		return true;
	}

}
