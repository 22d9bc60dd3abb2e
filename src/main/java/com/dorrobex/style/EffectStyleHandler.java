package com.dorrobex.style;

import android.view.View;

import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.util.anim.Transition;

/** opacity: animated when the view's transition covers it. */
class EffectStyleHandler extends StyleHandler {

	public EffectStyleHandler(AppContext appContext) {
		super(appContext);
	}

	@Override
	protected boolean applyStyleProperty(View view, String propertyName, String value) {
		if (!"opacity".equals(propertyName)) {
			return false;
		}
		try {
			float opacity = Float.parseFloat(value);
			Transition transition = Transition.obtain(view, false);
			if (transition != null && transition.covers("opacity")) {
				transition.animate(view).alpha(opacity);
			} else {
				view.setAlpha(opacity);
			}
			return true;
		} catch (NumberFormatException e) {
			// not a number: goes on
			return false;
		}
	}
}
