package com.dorrobex.engine.ui.corner;

public final class Interpolation {

    private Interpolation() {
    }

    /** A corner radius that fits a box of width x height: at most half its shorter side. */
    public static float lerp(float width, float height, float radius) {
        return Math.min(radius, Math.min(width, height) / 2);
    }
}
