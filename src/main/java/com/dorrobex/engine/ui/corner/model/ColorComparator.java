package com.dorrobex.engine.ui.corner.model;

public final class ColorComparator {

    private ColorComparator() {
    }

    public static boolean same(int a, int b) {
        return a == b;
    }
}
