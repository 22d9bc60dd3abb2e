package com.dorrobex.engine.util;

/** Reads CSS values: lengths, lists and times. */
public final class DimensionParser {

    private DimensionParser() {
    }

    /** "12", "12px" (unit 1), "50%" (unit 2), else unit 0. */
    public static DimensionValue parse(String value) {
        String v = value.trim();
        try {
            if (v.endsWith("%")) {
                return new DimensionValue(Float.parseFloat(v.substring(0, v.length() - 1)), 2);
            }
            return new DimensionValue(Float.parseFloat(v.endsWith("px") ? v.substring(0, v.length() - 2) : v), 1);
        } catch (NumberFormatException e) {
            return new DimensionValue(0, 0);
        }
    }

    /** Space-separated values ("10px 20px"); null when there are none. */
    public static String[] splitValues(String value) {
        String v = value.trim();
        return v.isEmpty() ? null : v.split("\\s+");
    }

    /** Comma-separated names ("opacity, width"). */
    public static String[] splitList(String value) {
        return value.trim().split("\\s*,\\s*");
    }

    /** The parts of a shorthand ("opacity 300ms ease 0s"). */
    public static String[] splitShorthand(String value) {
        return splitValues(value);
    }

    /** "300ms" or "0.3s" in milliseconds. */
    public static long parseTime(String value) {
        String v = value.trim();
        if (v.endsWith("ms")) {
            return (long) Float.parseFloat(v.substring(0, v.length() - 2));
        }
        return (long) (Float.parseFloat(v.endsWith("s") ? v.substring(0, v.length() - 1) : v) * 1000);
    }
}
