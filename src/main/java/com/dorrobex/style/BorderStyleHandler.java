package com.dorrobex.style;

import android.graphics.Color;
import android.view.View;

import com.dorrobex.corner.drawable.CornerDrawable;
import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.util.DimensionValue;
import com.dorrobex.layout.flex.FlexStyleable;

/**
 * borderWidth (and per edge), borderColor, borderStyle, borderRadius: drawn by the view's
 * CornerDrawable; the widths also inset a flex container's children.
 */
class BorderStyleHandler extends StyleHandler {

	public BorderStyleHandler(AppContext appContext) {
		super(appContext);
	}

	@Override
	protected boolean applyStyleProperty(View view, String propertyName, String value) {
		// edges as CornerDrawable counts them: 0 left, 1 top, 2 right, 3 bottom
		int edge = propertyName.equals("borderLeftWidth") ? 0 : propertyName.equals("borderTopWidth") ? 1
				: propertyName.equals("borderRightWidth") ? 2 : propertyName.equals("borderBottomWidth") ? 3
				: propertyName.equals("borderWidth") ? 4 : -1;
		if (edge >= 0) {
			DimensionValue width = parseDimension(value);
			if (1 != width.getUnit()) {
				return false;
			}
			float px = toPixels(width);
			CornerDrawable background = BackgroundStyleHandler.cornerBackground(view);
			FlexStyleable layoutView = getStyleable(view);
			for (int i = 0; i < 4; i++) {
				if (edge == 4 || edge == i) {
					background.setBorderWidthValue(i, px);
				}
			}
			if (layoutView.isFlexContainer()) {
				if (edge == 4) {
					layoutView.setBorderWidth(px);
				} else if (edge == 0) {
					layoutView.setBorderLeftWidth(px);
				} else if (edge == 1) {
					layoutView.setBorderTopWidth(px);
				} else if (edge == 2) {
					layoutView.setBorderRightWidth(px);
				} else {
					layoutView.setBorderBottomWidth(px);
				}
			}
			view.requestLayout();
			view.invalidate();
			return true;
		}
		switch (propertyName) {
		case "borderColor":
			try {
				BackgroundStyleHandler.cornerBackground(view).setBorderColor(Color.parseColor(value));
			} catch (IllegalArgumentException e) {
				return false;
			}
			break;
		case "borderStyle":
			int style = "solid".equals(value) ? -12 : "dotted".equals(value) ? 2 : "dashed".equals(value) ? 3 : 0;
			if (style == 0) {
				return false;
			}
			BackgroundStyleHandler.cornerBackground(view).setBorderStyle(style);
			break;
		case "borderRadius":
			DimensionValue radius = parseDimension(value);
			if (1 != radius.getUnit()) {
				return false;
			}
			BackgroundStyleHandler.cornerBackground(view).setUniformRadii(toPixels(radius));
			break;
		default:
			return false;
		}
		view.invalidate();
		return true;
	}
}
