package com.dorrobex.engine.util;

/** A parsed length: unit 1 page pixels (to scale to the screen), 2 percent, 0 any other word ("auto"). */
public class DimensionValue {

    private final float value;
    private final int unit;

    public DimensionValue(float value, int unit) {
        this.value = value;
        this.unit = unit;
    }

    public int getUnit() {
        return unit;
    }

    public float floatValue() {
        return value;
    }
}
