package com.dorrobex.engine.ui.corner.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Four colours, each set or not. */
public class ColorValues {

    private final Integer[] values = new Integer[4];

    public Integer get(int index, int defaultValue) {
        return values[index] != null ? values[index] : defaultValue;
    }

    /** Whether the colour changed. */
    public boolean set(int index, int color) {
        if (values[index] != null && values[index] == color) {
            return false;
        }
        values[index] = color;
        return true;
    }

    /**
     * A nine-patch chunk that stretches the columns from xStart to xEnd and the rows from yStart
     * to yEnd, in the layout that NinePatch reads (no padding, nine regions with no colour hint).
     */
    public static byte[] encode(int xStart, int xEnd, int yEnd, int yStart) {
        ByteBuffer buffer = ByteBuffer.allocate(32 + 2 * 4 + 2 * 4 + 9 * 4).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1).put((byte) 2).put((byte) 2).put((byte) 9);
        buffer.putInt(0).putInt(0);
        buffer.putInt(0).putInt(0).putInt(0).putInt(0);
        buffer.putInt(0);
        buffer.putInt(xStart).putInt(xEnd);
        buffer.putInt(yStart).putInt(yEnd);
        for (int i = 0; i < 9; i++) {
            buffer.putInt(1);
        }
        return buffer.array();
    }
}
