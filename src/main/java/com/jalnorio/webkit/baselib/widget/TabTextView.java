/*
 * A text view whose text colour and compound drawables can be tinted from XML attributes or from
 * code. The constructor walks the attributes that were set and applies each one. tbTinColor goes
 * through setTintColor, which colours both the text and the drawables.
 */
package com.jalnorio.webkit.baselib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.jalnorio.webkit.baselib.R;

/**
 * 说明：底部导航统一blg
 */
public class TabTextView extends AppCompatTextView {


	public TabTextView(Context context) {
		this(context, null);
	}

	public TabTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Only attributes actually present are visited through getIndexCount and getIndex, so
		// unset colours are never applied. If tbTinColor and a specific colour are both set,
		// whichever the loop applies later wins.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabTextView, defStyleAttr, 0);
		if (a != null) {
			int indexCount = a.getIndexCount();
			int textcolor = 0;
			int drawablecolor = 0;

			for (int i = 0; i < indexCount; i++) {
				int attr = a.getIndex(i);
				if (attr == R.styleable.TabTextView_tbTinColor) {
					setTintColor(a.getColor(attr, 0));
				} else if (attr == R.styleable.TabTextView_tbTextColor) {
					textcolor = a.getColor(attr, textcolor);
					setTextColor(textcolor);
				} else if (attr == R.styleable.TabTextView_tbDrawableColor) {
					drawablecolor = a.getColor(attr, drawablecolor);
					setDrawableColor(drawablecolor);
				}
			}
			a.recycle();
		}
	}


	public void setTintColor(int color) {
		setTextColor(color);
		setDrawableColor(color);
	}


	/**
	 * SRC_IN keeps each drawable's shape and alpha but replaces its colours. Only drawables
	 * already set are tinted, and empty slots among the four are skipped.
	 */
	public void setDrawableColor(int color) {
		Drawable[] drawables = getCompoundDrawables();
		for (Drawable drawable : drawables) {
			if (drawable != null) {
				drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
			}
		}
	}
}
