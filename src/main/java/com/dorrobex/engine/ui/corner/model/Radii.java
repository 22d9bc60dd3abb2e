package com.dorrobex.engine.ui.corner.model;

/** The corner radii. */
public class Radii {

    public float topLeft;
    public float topRight;
    public float bottomRight;
    public float bottomLeft;

    public void set(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    /** x and y radius of each corner from the top left, clockwise (as Path and GradientDrawable take them). */
    public float[] getArray() {
        return new float[] {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    public boolean hasRadii() {
        return topLeft > 0 || topRight > 0 || bottomRight > 0 || bottomLeft > 0;
    }

    /** The radii inside borders of these widths. */
    public float[] getRadiiForSize(float left, float top, float right, float bottom) {
        return new float[] {
                Math.max(0, topLeft - left), Math.max(0, topLeft - top),
                Math.max(0, topRight - right), Math.max(0, topRight - top),
                Math.max(0, bottomRight - right), Math.max(0, bottomRight - bottom),
                Math.max(0, bottomLeft - left), Math.max(0, bottomLeft - bottom)};
    }
}
