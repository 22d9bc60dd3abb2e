package com.dorrobex.style;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ApiCall;
import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.util.DimensionParser;
import com.dorrobex.engine.util.DimensionValue;
import com.dorrobex.engine.util.PxConverter;
import com.dorrobex.layout.FlexLayout;
import com.dorrobex.layout.flex.FlexStyleable;

/** Applies the style properties it knows to a view and returns the others. */
public abstract class StyleHandler {

	protected final AppContext appContext;

	public StyleHandler(AppContext appContext) {
		this.appContext = appContext;
	}

	/** Applies the properties (here each by {@link #applyStyleProperty}); returns those it didn't take. */
	public ApiCall apply(View view, ApiCall styleCall) {
		ApiCall unusedStyleCall = styleCall.createEmpty();
		for (String propertyName : styleCall.keySet()) {
			Object propertyVal = styleCall.getValue(propertyName);
			if (propertyVal == null || !applyStyleProperty(view, propertyName, propertyVal.toString().trim())) {
				unusedStyleCall.put(propertyName, propertyVal);
			}
		}
		return unusedStyleCall;
	}

	/** Whether it took the property. */
	protected boolean applyStyleProperty(View view, String propertyName, String value) {
		return false;
	}

	/**
	 * Where the view's flex style goes: a flex container itself, else its flex layout params (given
	 * to a view not yet in a container); a view in another container keeps the style to itself.
	 */
	protected FlexStyleable getStyleable(View view) {
		if (view instanceof FlexStyleable) {
			return (FlexStyleable) view;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params instanceof FlexStyleable) {
			return (FlexStyleable) params;
		}
		FlexLayout.FlexLayoutParams flexParams = params == null
				? new FlexLayout.FlexLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				: new FlexLayout.FlexLayoutParams(params);
		if (view.getParent() == null) {
			view.setLayoutParams(flexParams);
		}
		return flexParams;
	}

	protected DimensionValue parseDimension(String value) {
		return DimensionParser.parse(value);
	}

	protected float toPixels(DimensionValue value) {
		return PxConverter.toPx(value.floatValue());
	}

	protected AppContext getScope() {
		return appContext;
	}
}
