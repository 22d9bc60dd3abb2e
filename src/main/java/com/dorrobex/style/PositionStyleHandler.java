/*
 * Applies position-related style properties to a view: the position type, the four edge offsets,
 * zIndex and display. Any properties it does not recognise are returned for later handlers. apply
 * sets "position" first and then walks every key, so the position type is already in place when
 * zIndex is read, whatever order the keys come in. A view becomes clickable once it has position
 * type 2 and a zIndex above 0, whichever of the two arrives last.
 */
package com.dorrobex.style;

import android.view.View;

import com.dorrobex.engine.ApiCall;
import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.util.DimensionValue;
import com.dorrobex.engine.util.TypeConverter;
import com.dorrobex.engine.util.css.Display;
import com.dorrobex.layout.flex.FlexStyleable;

import java.util.Iterator;
import java.util.Set;

class PositionStyleHandler extends StyleHandler {

	public PositionStyleHandler(AppContext appContext) {
		super(appContext);
	}
	
	@Override
	public final ApiCall apply(View view, ApiCall styleCall) {
		return applyPositionStyles(view, styleCall);
	}
	
	/**
	 * Unknown names fall through to the same value as "relative", so for example "sticky" returns
	 * 1.
	 */
	public static int parsePositionType(String typeName) {
		switch (typeName) {
		case "static":
			return 0;
		case "absolute":
			return 2;
		case "fixed":
			return 3;
		case "relative":
		default:
			return 1;
		}
	}
	
	/**
	 * zIndex is converted through TypeConverter, so a numeric string is accepted; all other values
	 * are read through toString.
	 */
	protected boolean applyPositionProperty(View view, String propertyName, Object propertyVal) {
		switch (propertyName) {
		case "zIndex":
			applyZIndex(view, TypeConverter.toInteger(propertyVal));
			return true;
		case "position":
			applyPosition(view, propertyVal.toString());
			return true;
		case "left":
			applyLeft(view, propertyVal.toString());
			return true;
		case "top":
			applyTop(view, propertyVal.toString());
			return true;
		case "bottom":
			applyBottom(view, propertyVal.toString());
			return true;
		case "right":
			applyRight(view, propertyVal.toString());
			return true;
		case "display":
			applyDisplay(view, propertyVal.toString());
			return true;
		}
		
		return false;
	}

	/**
	 * Each edge offset follows the same rule: a parsed unit of 1 is set as pixels, and any other
	 * unit is set as the raw text. A layout is requested after either case.
	 */
	private void applyRight(View view, String amount) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);
		
		if (1 == value.getUnit()) {
			float right = toPixels(value);
			layoutView.setRight(right);
		} else {
			layoutView.setRight(amount);
		}

		view.requestLayout();
	}
	
	/**
	 * Only two codes from Display.parse change the view. Each sets the styleable display state and
	 * the Android visibility together, so the two stay consistent. Any other code leaves the view
	 * unchanged, but the property still counts as consumed.
	 */
	private void applyDisplay(View view, String display) {
    	switch (Display.parse(display)) {
		case -12:
			getStyleable(view).setDisplayState(1);
			view.setVisibility(View.GONE);
	        break;
		case -13:
			getStyleable(view).setDisplayState(0);
			view.setVisibility(View.VISIBLE);
	        break;
		}
	}

	private void applyBottom(View view, String amount) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);

		if (1 == value.getUnit()) {
			float bottom = toPixels(value);
			layoutView.setBottom(bottom);
		} else {
			layoutView.setBottom(amount);
		}

		view.requestLayout();
	}

	private void applyTop(View view, String amount) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);

		if (1 == value.getUnit()) {
			float position = toPixels(value);
			layoutView.setTop(position);
		} else {
			layoutView.setTop(amount);
		}

		view.requestLayout();
	}
	
	private void applyLeft(View view, String amount) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);

		if (1 == value.getUnit()) {
			float position = toPixels(value);
			layoutView.setLeft(position);
		} else {
			layoutView.setLeft(amount);
		}

		view.requestLayout();
	}

	private void applyPosition(View view, String typeName) {
		FlexStyleable layoutView = getStyleable(view);
		int positionType = parsePositionType(typeName);
		layoutView.setPositionType(positionType);
		
		// The same rule is checked in applyZIndex, so it holds whichever of position and zIndex is
		// set second. Neither method ever clears clickability.
		if (2 == positionType) {
			if (layoutView.getZIndex() > 0) {
			    view.setClickable(true);
		    }
		}
	}

	private void applyZIndex(View view, Integer zIndex) {
		// A null result from the conversion leaves the zIndex and clickability unchanged.
		if (zIndex != null) {
			int index = zIndex;
			FlexStyleable layoutView = getStyleable(view);
			layoutView.setZIndex(index);
			if (index > 0) {
				if (2 == layoutView.getPositionType()) {
				    view.setClickable(true);
			    }
			}
		}
	}

	protected ApiCall applyPositionStyles(View view, ApiCall styleCall) {
    	// Position is applied before the loop so later keys see the new position type. The loop
    	// then applies position a second time with the same value.
    	Object position = styleCall.opt("position");
    	if (position != null) {
    		applyPosition(view, position.toString());
    	}

		Set<String> propertyNames = styleCall.keySet();
		ApiCall unusedStyleCall = styleCall.createEmpty();
		
		Iterator<String> propertyItor = propertyNames.iterator();
		while (propertyItor.hasNext()) {
			String propertyName = propertyItor.next();
			Object propertyVal = styleCall.getValue(propertyName);

			if (!applyPositionProperty(view, propertyName, propertyVal)) {
				unusedStyleCall.put(propertyName, propertyVal);
			}
		}
		
		return unusedStyleCall;
	}
}
