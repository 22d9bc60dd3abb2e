package com.dorrobex.engine.util;

public final class TypeConverter {

    private TypeConverter() {
    }

    /** A number or numeric text as an Integer; null otherwise. */
    public static Integer toInteger(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? null : Integer.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
