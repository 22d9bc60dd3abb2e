package com.dorrobex.style;

import android.view.View;

import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.util.DimensionValue;
import com.dorrobex.layout.flex.FlexStyleable;

import java.util.Arrays;
import java.util.List;

/** flexDirection, flexWrap, justifyContent, alignItems/Self/Content, flex, flexGrow/Shrink/Basis. */
class FlexStyleHandler extends StyleHandler {

	// each value's place is its code (YogaConverter)
	private static final List<String> DIRECTIONS = Arrays.asList("column", "column-reverse", "row", "row-reverse");
	private static final List<String> JUSTIFY = Arrays.asList("flex-start", "center", "flex-end", "space-between", "space-around", "space-evenly");
	private static final List<String> ALIGN = Arrays.asList("auto", "flex-start", "center", "flex-end", "stretch", "baseline", "space-between", "space-around");
	private static final List<String> WRAP = Arrays.asList("nowrap", "wrap", "wrap-reverse");

	public FlexStyleHandler(AppContext appContext) {
		super(appContext);
	}

	@Override
	protected boolean applyStyleProperty(View view, String propertyName, String value) {
		List<String> names = propertyName.equals("flexDirection") ? DIRECTIONS : propertyName.equals("justifyContent") ? JUSTIFY
				: propertyName.startsWith("align") ? ALIGN : propertyName.equals("flexWrap") ? WRAP : null;
		int code = names == null ? -1 : names.indexOf(value);
		try {
			switch (propertyName) {
			case "flexDirection":
				getStyleable(view).setFlexDirection(code);
				break;
			case "justifyContent":
				getStyleable(view).setJustifyContent(code);
				break;
			case "alignItems":
				getStyleable(view).setAlignItems(code);
				break;
			case "alignSelf":
				getStyleable(view).setAlignSelf(code);
				break;
			case "alignContent":
				getStyleable(view).setAlignContent(code);
				break;
			case "flexWrap":
				getStyleable(view).setFlexWrap(code);
				break;
			case "flex":
				FlexStyleable layoutView = getStyleable(view);
				layoutView.setFlexGrow(Float.parseFloat(value));
				layoutView.setFlexShrink(1);
				layoutView.setFlexBasis(0);
				break;
			case "flexGrow":
				getStyleable(view).setFlexGrow(Float.parseFloat(value));
				break;
			case "flexShrink":
				getStyleable(view).setFlexShrink(Float.parseFloat(value));
				break;
			case "flexBasis":
				DimensionValue basis = parseDimension(value);
				if ("auto".equals(value)) {
					getStyleable(view).setFlexBasisAuto();
				} else if (1 == basis.getUnit()) {
					getStyleable(view).setFlexBasis(toPixels(basis));
				} else if (2 == basis.getUnit()) {
					getStyleable(view).setFlexBasisPercent(basis.floatValue());
				} else {
					return false;
				}
				break;
			default:
				return false;
			}
		} catch (RuntimeException e) {
			// a value it doesn't know (a name not in the list, no number) goes on
			return false;
		}
		view.requestLayout();
		return true;
	}
}
