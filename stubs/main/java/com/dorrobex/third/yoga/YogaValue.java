// Stand-in for the Yoga flex layout library (its Java API as com.dorrobex.third.yoga): own code, see YogaNode.
package com.dorrobex.third.yoga;

public class YogaValue {
    static final YogaValue UNDEFINED = new YogaValue(Float.NaN, YogaUnit.UNDEFINED);
    static final YogaValue AUTO = new YogaValue(Float.NaN, YogaUnit.AUTO);

    public final float value;
    public final YogaUnit unit;

    public YogaValue(float value, YogaUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    /** In points; a percent of the base; NaN when undefined, auto or the base is unknown. */
    float resolve(float base) {
        return unit == YogaUnit.POINT ? value : unit == YogaUnit.PERCENT ? value * base / 100 : Float.NaN;
    }
}
