package com.dorrobex.style;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.util.DimensionValue;

/** color and fontSize of a text view. */
class TextStyleHandler extends StyleHandler {

	public TextStyleHandler(AppContext appContext) {
		super(appContext);
	}

	@Override
	protected boolean applyStyleProperty(View view, String propertyName, String value) {
		if (!(view instanceof TextView)) {
			return false;
		}
		TextView textView = (TextView) view;
		switch (propertyName) {
		case "color":
			try {
				textView.setTextColor(Color.parseColor(value));
				return true;
			} catch (IllegalArgumentException e) {
				return false;
			}
		case "fontSize":
			DimensionValue size = parseDimension(value);
			if (1 != size.getUnit()) {
				return false;
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(size));
			return true;
		default:
			return false;
		}
	}
}
