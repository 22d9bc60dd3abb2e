package com.dorrobex.engine.ui.corner.model;

public class Size {

    public final float width;
    public final float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public boolean matches(Size other) {
        return other != null && other.width == width && other.height == height;
    }

    public int getIntWidth() {
        return (int) width;
    }

    public int getIntHeight() {
        return (int) height;
    }
}
