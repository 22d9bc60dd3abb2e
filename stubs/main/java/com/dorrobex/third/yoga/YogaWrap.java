// Stand-in for the Yoga flex layout library (its Java API as com.dorrobex.third.yoga): own code, see YogaNode.
package com.dorrobex.third.yoga;

public enum YogaWrap {
    NO_WRAP, WRAP, WRAP_REVERSE;

    public int intValue() {
        return ordinal();
    }
}
