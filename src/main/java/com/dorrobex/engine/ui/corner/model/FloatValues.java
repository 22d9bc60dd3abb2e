package com.dorrobex.engine.ui.corner.model;

/** Four values, each set or not. */
public class FloatValues {

    private final Float[] values = new Float[4];

    public Float get(int index, float defaultValue) {
        return values[index] != null ? values[index] : defaultValue;
    }

    /** Whether the value changed. */
    public boolean set(int index, float value) {
        if (values[index] != null && values[index] == value) {
            return false;
        }
        values[index] = value;
        return true;
    }
}
