// Stand-in for the Yoga flex layout library (its Java API as com.dorrobex.third.yoga): own code, see YogaNode.
package com.dorrobex.third.yoga;

public enum YogaJustify {
    FLEX_START, CENTER, FLEX_END, SPACE_BETWEEN, SPACE_AROUND, SPACE_EVENLY;

    public int intValue() {
        return ordinal();
    }
}
