// Stand-in for the Yoga flex layout library (its Java API as com.dorrobex.third.yoga): own code, see YogaNode.
package com.dorrobex.third.yoga;

public enum YogaAlign {
    AUTO, FLEX_START, CENTER, FLEX_END, STRETCH, BASELINE, SPACE_BETWEEN, SPACE_AROUND;

    public int intValue() {
        return ordinal();
    }
}
