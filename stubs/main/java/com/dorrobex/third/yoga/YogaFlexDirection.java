// Stand-in for the Yoga flex layout library (its Java API as com.dorrobex.third.yoga): own code, see YogaNode.
package com.dorrobex.third.yoga;

public enum YogaFlexDirection {
    COLUMN, COLUMN_REVERSE, ROW, ROW_REVERSE;

    public int intValue() {
        return ordinal();
    }
}
