/*
 * Applies box-model style properties to a view, including size limits, padding, margin, overflow
 * and text alignment. The result is the set of properties this class does not recognise. apply
 * walks every key of the style call, and applyBoxProperty sends each known name to its own setter;
 * all other keys are copied into a fresh call and returned so the next handler can try them. Most
 * setters parse the value with parseDimension. A parsed unit of 1 is turned into a float with
 * toPixels, and any other unit hands the raw text to the view's FlexStyleable to resolve. Each
 * setter then requests a layout, but the padding and margin shorthands request it only once, after
 * setting all four sides.
 */
package com.dorrobex.style;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ApiCall;
import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.util.DimensionParser;
import com.dorrobex.engine.util.DimensionValue;
import com.dorrobex.engine.view.widget.input.InputView;
import com.dorrobex.engine.view.widget.text.TextLabel;
import com.dorrobex.layout.flex.FlexStyleable;

import java.util.Iterator;

class BoxStyleHandler extends StyleHandler {

	public BoxStyleHandler(AppContext appContext) {
		super(appContext);
	}

	@Override
	public final ApiCall apply(View view, ApiCall styleCall) {
		return applyBoxStyles(view, styleCall);
	}
	
	/**
	 * Only ViewGroups are handled; any other view leaves the value unused here. An unknown value
	 * such as "auto" changes nothing but is still reported as handled by applyBoxProperty.
	 * "scroll" sets the overflow mode without touching clipping, so it keeps whatever clipping an
	 * earlier value set.
	 */
	protected void applyOverflow(View view, String val) {
		if (!(view instanceof ViewGroup)) {
			return;
		}
		
		FlexStyleable layoutView = getStyleable(view);
		switch (val) {
		case "visible":
			setOverflowClip(view, false);
			layoutView.setOverflow(0);
			break;
		case "scroll":
			layoutView.setOverflow(2);
			break;
		case "hidden":
			setOverflowClip(view, true);
			layoutView.setOverflow(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The parent is changed as well because the parent's clipChildren decides whether this view
	 * may draw outside its own bounds. Without it, children would still be cut at this view's edge
	 * even with "visible".
	 */
	static void setOverflowClip(View view, boolean val) {
		((ViewGroup) view).setClipChildren(val);
		
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.setClipChildren(val);
		}
	}

	/**
	 * Returns true when the property was consumed. Every listed name counts as consumed whatever
	 * its value, except textAlign, whose result depends on the view type and the value and so may
	 * still reach later handlers.
	 */
	protected boolean applyBoxProperty(View view, String propertyName, String propertyVal) {
		switch (propertyName) {
		case "width":
			applyWidth(view, propertyVal);
			return true;
		case "height":
			applyHeight(view, propertyVal);
			return true;
		case "minWidth":
			applyMinWidth(view, propertyVal);
			return true;
		case "minHeight":
			applyMinHeight(view, propertyVal);
			return true;
		case "maxWidth":
			applyMaxWidth(view, propertyVal);
			return true;
		case "maxHeight":
			applyMaxHeight(view, propertyVal);
			return true;
		case "overflow":
			applyOverflow(view, propertyVal);
			return true;
		case "textAlign":
			return applyTextAlign(view, propertyVal);
		case "padding":
			applyPadding(view, propertyVal);
			return true;
		case "paddingTop":
			applyPaddingTop(view, propertyVal, true);
			return true;
		case "paddingLeft":
			applyPaddingLeft(view, propertyVal, true);
			return true;
		case "paddingRight":
			applyPaddingRight(view, propertyVal, true);
			return true;
		case "paddingBottom":
			applyPaddingBottom(view, propertyVal, true);
			return true;
		case "margin":
			applyMargin(view, propertyVal);
			return true;
		case "marginTop":
			applyMarginTop(view, propertyVal, true);
			return true;
		case "marginLeft":
			applyMarginLeft(view, propertyVal, true);
			return true;
		case "marginRight":
			applyMarginRight(view, propertyVal, true);
			return true;
		case "marginBottom":
			applyMarginBottom(view, propertyVal, true);
			return true;
		default:
			break;
		}

		return false;
	}
	
	/**
	 * Keys whose value is null are dropped: they are neither applied nor passed on in the returned
	 * call. Keys with a value but an unknown name are copied into the result unchanged.
	 */
	protected ApiCall applyBoxStyles(View view, ApiCall styleCall) {
		ApiCall unusedStyleCall = styleCall.createEmpty();
		Iterator<String> propertyItor = styleCall.keySet().iterator();
		
		while (propertyItor.hasNext()) {
			String propertyName = propertyItor.next();
			Object propertyVal = styleCall.getValue(propertyName);
			
			if (propertyVal != null && !applyBoxProperty(view, propertyName, propertyVal.toString())) {
				unusedStyleCall.put(propertyName, propertyVal);
			}
		}
		
		return unusedStyleCall;
	}

	/**
	 * Views other than TextLabel, and values other than left, right or center (for example
	 * "justify"), return false, so the property stays in the unused set.
	 */
	protected boolean applyTextAlign(View view, String textAlign) {
    	if (!(view instanceof TextLabel)) {
    		return false;
    	}
    	
    	FlexStyleable layoutView = getStyleable(view);

    	switch (textAlign) {
		case "right":
			layoutView.setTextAlign(1);
			return true;
		case "left":
			layoutView.setTextAlign(0);
			return true;
		case "center":
			layoutView.setTextAlign(2);
			return true;
		default:
			break;
		}
    	
    	return false;
	}
	
	/**
	 * For an InputView, a pixel value is also pushed to the widget's own minimum width. The cast
	 * to int truncates it, so 12.7 becomes 12 there, while the styleable keeps 12.7.
	 */
	private void applyMinWidth(View view, String amount) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);

		if (1 == value.getUnit()) {
			float minWidth = toPixels(value);
			layoutView.setMinWidth(minWidth);
			if (view instanceof InputView) {
				((InputView) view).setMinWidth((int) minWidth);
			}
		} else {
			// Any other unit is passed as the original text, leaving the styleable to interpret
			// it.
			layoutView.setMinWidth(amount);
		}
		
		view.requestLayout();
	}

	/**
	 * Same steps as applyMinWidth, applied to the minimum height.
	 */
	private void applyMinHeight(View view, String amount) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);

		if (1 == value.getUnit()) {
			float minHeight = toPixels(value);
			layoutView.setMinHeight(minHeight);
			if (view instanceof InputView) {
				((InputView) view).setMinHeight((int) minHeight);
			}
		} else {
			layoutView.setMinHeight(amount);
		}

		view.requestLayout();
	}

	/**
	 * Same steps as applyMinWidth, applied to the maximum height, with the InputView limit also
	 * truncated to int.
	 */
	private void applyMaxHeight(View view, String amount) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);

		if (1 == value.getUnit()) {
			float maxHeight = toPixels(value);
			layoutView.setMaxHeight(maxHeight);
			if (view instanceof InputView) {
				((InputView) view).setMaxHeight((int) maxHeight);
			}
		} else {
			layoutView.setMaxHeight(amount);
		}

		view.requestLayout();
	}

	private void applyMaxWidth(View view, String amount) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);

		if (1 == value.getUnit()) {
			float maxWidth = toPixels(value);
			layoutView.setMaxWidth(maxWidth);
			if (view instanceof InputView) {
				((InputView) view).setMaxWidth((int) maxWidth);
			}
		} else {
			layoutView.setMaxWidth(amount);
		}

		view.requestLayout();
	}

	/**
	 * Unlike the min and max setters, width and height are given only to the styleable, with no
	 * InputView special case.
	 */
	private void applyHeight(View view, String amount) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);

		if (1 == value.getUnit()) {
			float height = toPixels(value);
			layoutView.setHeight(height);
		} else {
			layoutView.setHeight(amount);
		}

		view.requestLayout();
	}

	private void applyWidth(View view, String amount) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);
		
		if (1 == value.getUnit()) {
			float width = toPixels(value);
			layoutView.setWidth(width);
		} else {
			layoutView.setWidth(amount);
		}

		view.requestLayout();
	}

	/**
	 * doLayout is false when called from the padding shorthand, so that only one layout is
	 * requested after all four sides are set.
	 */
	private void applyPaddingTop(View view, String amount, boolean doLayout) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);
		
		if (1 == value.getUnit()) {
			float px = toPixels(value);
			// Without layout-managed padding, a pixel value goes straight to the view's own
			// padding and the other three sides keep their current values. The method then returns
			// before the doLayout check. A value in any other unit still goes to the styleable.
			if (layoutView.hasLayoutPadding()) {
				layoutView.setPaddingTop(px);
			} else {
			    view.setPadding(view.getPaddingLeft(), (int) px, view.getPaddingRight(), view.getPaddingBottom());
			    return;
			}
		} else {
			layoutView.setPaddingTop(amount);
		}

		if (doLayout) {
			view.requestLayout();
		}
	}

	/**
	 * Same branching as applyPaddingTop, for the right side.
	 */
	private void applyPaddingRight(View view, String amount, boolean doLayout) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);
		
		if (1 == value.getUnit()) {
			float px = toPixels(value);
			if (layoutView.hasLayoutPadding()) {
				layoutView.setPaddingRight(px);
			} else {
			    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), (int) px, view.getPaddingBottom());
			    return;
			}
		} else {
			layoutView.setPaddingRight(amount);
		}

		if (doLayout) {
			view.requestLayout();
		}
	}

	/**
	 * Same branching as applyPaddingTop, for the bottom side.
	 */
	private void applyPaddingBottom(View view, String amount, boolean doLayout) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);
		
		if (1 == value.getUnit()) {
			float px = toPixels(value);
			if (layoutView.hasLayoutPadding()) {
				layoutView.setPaddingBottom(px);
			} else {
			    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), (int) px);
			    return;
			}
		} else {
			layoutView.setPaddingBottom(amount);
		}

		if (doLayout) {
			view.requestLayout();
		}
	}

	/**
	 * Same branching as applyPaddingTop, for the left side.
	 */
	private void applyPaddingLeft(View view, String amount, boolean doLayout) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);
		
		if (1 == value.getUnit()) {
			float px = toPixels(value);
			if (layoutView.hasLayoutPadding()) {
				layoutView.setPaddingLeft(px);
			} else {
			    view.setPadding((int) px, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
			    return;
			}
		} else {
			layoutView.setPaddingLeft(amount);
		}

		if (doLayout) {
			view.requestLayout();
		}
	}
	
	/**
	 * Follows the CSS shorthand order. If the text cannot be split into values, nothing is
	 * changed.
	 */
	private void applyPadding(View view, String amount) {
		String[] values = DimensionParser.splitValues(amount);
		if (values == null) {
			return;
		}

		// Four values map in clockwise order from the top: "1px 2px 3px 4px" gives top 1px, right
		// 2px, bottom 3px and left 4px.
		if (4 == values.length) {
			applyPaddingTop(view, values[0], false);
			applyPaddingRight(view, values[1], false);
			applyPaddingBottom(view, values[2], false);
			applyPaddingLeft(view, values[3], false);
		} else if (2 == values.length) {
			applyPaddingTop(view, values[0], false);
			applyPaddingBottom(view, values[0], false);
			applyPaddingLeft(view, values[1], false);
			applyPaddingRight(view, values[1], false);
		} else if (1 == values.length) {
			applyPaddingTop(view, values[0], false);
			applyPaddingRight(view, values[0], false);
			applyPaddingBottom(view, values[0], false);
			applyPaddingLeft(view, values[0], false);
		} else {
			applyPaddingTop(view, values[0], false);
			applyPaddingRight(view, values[1], false);
			applyPaddingBottom(view, values[2], false);
			applyPaddingLeft(view, values[1], false);
		}

		view.requestLayout();
	}

	/**
	 * Margins have no direct view fallback: pixel and other values both go to the styleable.
	 */
	private void applyMarginTop(View view, String amount, boolean doLayout) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);

		if (1 == value.getUnit()) {
			float px = toPixels(value);
			layoutView.setMarginTop(px);
		} else {
			layoutView.setMarginTop(amount);
		}

		if (doLayout) {
			view.requestLayout();
		}
	}

	private void applyMarginRight(View view, String amount, boolean doLayout) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);

		if (1 == value.getUnit()) {
			float px = toPixels(value);
			layoutView.setMarginRight(px);
		} else {
			layoutView.setMarginRight(amount);
		}

		if (doLayout) {
			view.requestLayout();
		}
	}

	private void applyMarginBottom(View view, String amount, boolean doLayout) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);

		if (1 == value.getUnit()) {
			float px = toPixels(value);
			layoutView.setMarginBottom(px);
		} else {
			layoutView.setMarginBottom(amount);
		}

		if (doLayout) {
			view.requestLayout();
		}
	}

	private void applyMarginLeft(View view, String amount, boolean doLayout) {
		FlexStyleable layoutView = getStyleable(view);
		DimensionValue value = parseDimension(amount);

		if (1 == value.getUnit()) {
			float px = toPixels(value);
			layoutView.setMarginLeft(px);
		} else {
			layoutView.setMarginLeft(amount);
		}

		if (doLayout) {
			view.requestLayout();
		}
	}
	
	/**
	 * Margin shorthand uses the same value-count rules as applyPadding, and ends with a single
	 * layout request.
	 */
	private void applyMargin(View view, String amount) {
		String[] values = DimensionParser.splitValues(amount);
		if (values == null) {
			return;
		}

		if (4 == values.length) {
			applyMarginTop(view, values[0], false);
			applyMarginRight(view, values[1], false);
			applyMarginBottom(view, values[2], false);
			applyMarginLeft(view, values[3], false);
		} else if (2 == values.length) {
			applyMarginTop(view, values[0], false);
			applyMarginBottom(view, values[0], false);
			applyMarginLeft(view, values[1], false);
			applyMarginRight(view, values[1], false);
		} else if (1 == values.length) {
			applyMarginTop(view, values[0], false);
			applyMarginRight(view, values[0], false);
			applyMarginBottom(view, values[0], false);
			applyMarginLeft(view, values[0], false);
		} else {
			applyMarginTop(view, values[0], false);
			applyMarginRight(view, values[1], false);
			applyMarginBottom(view, values[2], false);
			applyMarginLeft(view, values[1], false);
		}

		view.requestLayout();
	}
}
