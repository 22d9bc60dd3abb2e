package com.dorrobex.engine.ui.corner.model;

/**
 * The inner curves at the four corners: top is the top-left corner, right the top-right, bottom
 * the bottom-left, left the bottom-right.
 */
public class EdgeOffsets {

    public final Corner top = new Corner();
    public final Corner right = new Corner();
    public final Corner bottom = new Corner();
    public final Corner left = new Corner();

    public static class Corner {
        public float width;
        public float height;

        public boolean hasValue() {
            return width > 0 && height > 0;
        }
    }

    public void set(float topWidth, float topHeight, float rightWidth, float rightHeight,
                    float bottomWidth, float bottomHeight, float leftWidth, float leftHeight) {
        top.width = topWidth;
        top.height = topHeight;
        right.width = rightWidth;
        right.height = rightHeight;
        bottom.width = bottomWidth;
        bottom.height = bottomHeight;
        left.width = leftWidth;
        left.height = leftHeight;
    }

    public boolean hasAny() {
        return top.hasValue() || right.hasValue() || bottom.hasValue() || left.hasValue();
    }
}
