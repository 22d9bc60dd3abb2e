package com.dorrobex.engine.ui.corner.model;

/** The border colours of the four edges. */
public class ColorSet {

    public int top;
    public int right;
    public int bottom;
    public int left;

    public void set(int top, int right, int bottom, int left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    /** One colour all round: one stroke paints the border. */
    public boolean isOpaque() {
        return top == right && right == bottom && bottom == left;
    }
}
