/*
 * A text view with a checked state that switches between two background drawables and two text
 * colours, with helpers that tint the text and the compound drawables. The constructor reads tint,
 * text and drawable colours from the TabTextView styleable and then calls setChecked(false).
 * Because that call runs last, the unchecked background and text colour replace any text colour
 * read from the attributes.
 */
package com.jalnorio.webkit.baselib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.jalnorio.webkit.baselib.R;

public class CheckTextView extends AppCompatTextView {
	private boolean mChecked;

	public CheckTextView(Context context) {
		this(context, null);
	}

	public CheckTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CheckTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray;
		typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TabTextView, defStyle, 0);

		if (typedArray != null) {
			int count = typedArray.getIndexCount();
			int textColor = 0;
			int drawableColor = 0;
			for (int i = 0; i < count; i++) {
				int attr = typedArray.getIndex(i);
				// Attributes are applied in the order the TypedArray indexes them, so a text or
				// drawable colour that comes after the tint overrides that part of it.
				if (attr == R.styleable.TabTextView_tbTinColor) {
					int tintColor = typedArray.getColor(attr, 0);
					setTintColor(tintColor);
				} else if (attr == R.styleable.TabTextView_tbTextColor) {
					textColor = typedArray.getColor(attr, textColor);
					setTextColor(textColor);
				} else if (attr == R.styleable.TabTextView_tbDrawableColor) {
					drawableColor = typedArray.getColor(attr, drawableColor);
					setDrawableColor(drawableColor);
				}
			}
			typedArray.recycle();
		}
		setChecked(false);
	}

	public void setTintColor(int tintColor) {
		setTextColor(tintColor);
		setDrawableColor(tintColor);
	}

	public void setDrawableColor(int drawableColor) {
		// 图片着色
		Drawable[] drawables = getCompoundDrawables();
		int len = drawables.length;
		for (int i = 0; i < len; i++) {
			if (drawables[i] != null) {
				// SRC_IN keeps each drawable's shape and alpha and fills it with the given colour.
				// Empty slots among the four compound positions (left, top, right, bottom) are
				// skipped.
				ColorFilter cf = new PorterDuffColorFilter(drawableColor,
						PorterDuff.Mode.SRC_IN);
				drawables[i].setColorFilter(cf);
			}
		}
	}
	public void setDrawableBackGround(int drawable){
		Drawable mDrawable = getResources().getDrawable(drawable);
		setBackground(mDrawable);

	}
	public boolean isChecked() {
		return mChecked;
	}

	/**
	 * The background and text colour are set on every call, even when the state does not change.
	 */
	public void setChecked(boolean mChecked) {
		this.mChecked = mChecked;
		if(isChecked()){
			setDrawableBackGround(R.drawable.custom_checked);
			setTextColor(getResources().getColor(R.color.white));
		}else{
			setDrawableBackGround(R.drawable.custom_unchecked);
			setTextColor(getResources().getColor(R.color.color_444444));
		}
	}
	/**
	 * Flips the state through setChecked, so the background and text colour follow it.
	 */
	public void toggle(){
		if(isChecked()){
			setChecked(false);
		}else{
			setChecked(true);
		}
	}

}
