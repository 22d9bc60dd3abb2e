package com.dorrobex.layout.flex;

import com.dorrobex.third.yoga.YogaAlign;
import com.dorrobex.third.yoga.YogaDisplay;
import com.dorrobex.third.yoga.YogaFlexDirection;
import com.dorrobex.third.yoga.YogaJustify;
import com.dorrobex.third.yoga.YogaOverflow;
import com.dorrobex.third.yoga.YogaPositionType;
import com.dorrobex.third.yoga.YogaUnit;
import com.dorrobex.third.yoga.YogaValue;
import com.dorrobex.third.yoga.YogaWrap;

/**
 * Style codes to Yoga values. The codes are the Yoga values' own numbers, but position type:
 * 0 static, 1 relative, 2 absolute, 3 fixed (laid out as absolute).
 */
public final class YogaConverter {

    private YogaConverter() {
    }

    public static YogaFlexDirection toFlexDirection(int code) {
        return YogaFlexDirection.values()[code];
    }

    public static YogaJustify toJustify(int code) {
        return YogaJustify.values()[code];
    }

    public static YogaAlign toAlignContent(int code) {
        return YogaAlign.values()[code];
    }

    public static YogaAlign toAlignItems(int code) {
        return YogaAlign.values()[code];
    }

    public static YogaAlign toAlignSelf(int code) {
        return YogaAlign.values()[code];
    }

    public static YogaWrap toWrap(int code) {
        return YogaWrap.values()[code];
    }

    public static YogaOverflow toOverflow(int code) {
        return YogaOverflow.values()[code];
    }

    public static YogaDisplay toDisplay(int code) {
        return YogaDisplay.values()[code];
    }

    public static YogaPositionType toPositionType(int code) {
        return code >= 2 ? YogaPositionType.ABSOLUTE : YogaPositionType.values()[code];
    }

    public static int fromPositionType(YogaPositionType type) {
        return type.intValue();
    }

    /** "auto", "12.5%" or a number of points ("12", "12px"); else undefined. */
    public static YogaValue parseValue(String value) {
        String v = value.trim();
        if (v.equals("auto")) {
            return new YogaValue(Float.NaN, YogaUnit.AUTO);
        }
        try {
            if (v.endsWith("%")) {
                return new YogaValue(Float.parseFloat(v.substring(0, v.length() - 1)), YogaUnit.PERCENT);
            }
            return new YogaValue(Float.parseFloat(v.replace("px", "")), YogaUnit.POINT);
        } catch (NumberFormatException e) {
            return new YogaValue(Float.NaN, YogaUnit.UNDEFINED);
        }
    }

    /** The number of "12.5%"; NaN when it is no percent. */
    public static float parsePercent(String value) {
        YogaValue v = parseValue(value);
        return v.unit == YogaUnit.PERCENT ? v.value : Float.NaN;
    }
}
