// Stand-in for the Yoga flex layout library (its Java API as com.dorrobex.third.yoga): own code, see YogaNode.
package com.dorrobex.third.yoga;

public enum YogaPositionType {
    STATIC, RELATIVE, ABSOLUTE;

    public int intValue() {
        return ordinal();
    }
}
