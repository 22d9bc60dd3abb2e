package com.dorrobex.engine.util;

import com.dorrobex.engine.ApiCall;

/** A rule of the app's style sheet: its style, the style of its children and its state styles. */
public class StyleRule {

    private final ApiCall style;
    private final ApiCall childStyle;
    private final ApiCall[] stateStyles;

    /** stateStyles: by the indexes of {@link com.dorrobex.engine.util.state.StateIndexes}; each may be null. */
    public StyleRule(ApiCall style, ApiCall childStyle, ApiCall... stateStyles) {
        this.style = style;
        this.childStyle = childStyle;
        this.stateStyles = stateStyles;
    }

    public ApiCall getStyle() {
        return style;
    }

    public ApiCall getChildStyle() {
        return childStyle;
    }

    public ApiCall getStateStyle(int index) {
        return index < stateStyles.length ? stateStyles[index] : null;
    }
}
