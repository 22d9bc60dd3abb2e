package com.dorrobex.style;

import android.graphics.Color;
import android.view.View;

import com.dorrobex.corner.drawable.CornerDrawable;
import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.util.style.BackgroundHost;

/** backgroundColor: the fill of the view's background (a CornerDrawable, which also draws borders). */
class BackgroundStyleHandler extends StyleHandler {

	public BackgroundStyleHandler(AppContext appContext) {
		super(appContext);
	}

	/** The view's background that draws fill, borders and corners; given to it when it has none. */
	static CornerDrawable cornerBackground(View view) {
		if (view.getBackground() instanceof CornerDrawable) {
			return (CornerDrawable) view.getBackground();
		}
		CornerDrawable background = new CornerDrawable();
		view.setBackground(background);
		return background;
	}

	@Override
	protected boolean applyStyleProperty(View view, String propertyName, String value) {
		if (!"backgroundColor".equals(propertyName)) {
			return false;
		}
		try {
			BackgroundHost background = cornerBackground(view);
			background.setBackgroundColor(Color.parseColor(value));
		} catch (IllegalArgumentException e) {
			// not a colour: goes on
			return false;
		}
		view.invalidate();
		return true;
	}
}
