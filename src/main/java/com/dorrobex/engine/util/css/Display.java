package com.dorrobex.engine.util.css;

public final class Display {

    private Display() {
    }

    /** -12 for "none", -13 for a shown box. */
    public static int parse(String display) {
        return "none".equals(display.trim()) ? -12 : -13;
    }
}
