package com.dorrobex.engine.ui.corner.model;

/** The border widths of the four edges. */
public class BorderSpec {

    public float top;
    public float right;
    public float bottom;
    public float left;

    public void set(float top, float right, float bottom, float left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    /** Where the nine-patch's stretched columns start: the left inset. */
    public int getWidth() {
        return (int) left;
    }

    /** The right inset, before which the stretched columns end. */
    public int getLeft() {
        return (int) right;
    }

    /** The bottom inset, before which the stretched rows end. */
    public int getTop() {
        return (int) bottom;
    }

    /** The top inset, where the stretched rows start; with a uniform border, its width. */
    public int getStrokeWidth() {
        return (int) top;
    }

    public boolean hasBorder() {
        return top > 0 || right > 0 || bottom > 0 || left > 0;
    }

    public boolean isUniform() {
        return top == right && right == bottom && bottom == left;
    }
}
