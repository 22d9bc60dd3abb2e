/*
 * FlexLayout is a container view whose flexbox style setters go straight to a Yoga node from
 * getYogaNode(). Integer style codes become Yoga enums through YogaConverter, and string setters
 * apply percent values, plus "auto" for width, height and margins. The nested FlexLayoutParams
 * exposes the same FlexStyleable setters for children. While its yogaNode field is null, those
 * setters save each value with setPendingStyle under an integer key instead of applying it. Both
 * classes also keep zIndex, hidden, flexOrder and a heightDefined flag locally, outside the Yoga
 * node.
 */
package com.dorrobex.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dorrobex.layout.flex.BaseFlexLayout;
import com.dorrobex.layout.flex.FlexStyleable;
import com.dorrobex.layout.flex.YogaConverter;
import com.dorrobex.third.yoga.YogaEdge;
import com.dorrobex.third.yoga.YogaUnit;
import com.dorrobex.third.yoga.YogaValue;

/**
 * Implements FlexStyleable for the container itself. There is no null check and no pending store
 * here, so every setter needs getYogaNode() to return a node at the moment it is called.
 */
public class FlexLayout extends BaseFlexLayout implements FlexStyleable {

    /**
     * Only ever set to true, by either setHeight overload; isHeightDefined returns it, and nothing
     * in this class clears it.
     */
    private boolean heightDefined;

    /**
     * These public fields are plain local state. setZIndex and setHidden write them, the getters
     * read them, and the Yoga node never sees them.
     */
    public int zIndex = 0;
    public boolean hidden = false;

    /**
     * Starts at 1 and changes only through setFlexOrder; it is kept here and not passed to the
     * Yoga node.
     */
    private int flexOrder = 1;

    public FlexLayout(Context context) {
        this(context, null);
    }

    public FlexLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Android's ViewGroup runs this check when a child is added and, if it returns false, converts
     * the params through generateLayoutParams(LayoutParams). That means every child of this layout
     * ends up holding FlexLayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FlexLayoutParams;
    }

    /**
     * The FlexLayoutParams test must come first so a flex source reaches the copy constructor that
     * keeps flexOrder. Next come margin params, which keep their margins, and then any other
     * params. A new object is returned even when the input is already FlexLayoutParams.
     */
    protected FlexLayoutParams toFlexLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FlexLayoutParams ? new FlexLayoutParams((FlexLayoutParams) p) : p instanceof ViewGroup.MarginLayoutParams ? new FlexLayoutParams((ViewGroup.MarginLayoutParams) p) : new FlexLayoutParams(p);
    }

    /**
     * Builds child params from XML attributes using this view's context;
     * generateLayoutParams(AttributeSet) delegates here, so it serves children inflated from
     * layout XML.
     */
    public FlexLayoutParams newLayoutParams(AttributeSet attrs) {
        return new FlexLayoutParams(getContext(), attrs);
    }

    /**
     * Called during XML inflation for each child; the returned object is always a
     * FlexLayoutParams.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return newLayoutParams(attrs);
    }

    /**
     * Reached when checkLayoutParams rejects a child's params; the conversion itself is done in
     * toFlexLayoutParams.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return toFlexLayoutParams(p);
    }

    /**
     * The integer code is mapped to a Yoga flex direction by YogaConverter and then applied to the
     * node right away. The other enum-style setters below follow the same convert-then-set
     * pattern.
     */
    @Override
    public final void setFlexDirection(int flexDirection) {
        getYogaNode().setFlexDirection(YogaConverter.toFlexDirection(flexDirection));
    }

    @Override
    public final void setJustifyContent(int value) {
        getYogaNode().setJustifyContent(YogaConverter.toJustify(value));
    }

    @Override
    public final void setAlignContent(int value) {
        getYogaNode().setAlignContent(YogaConverter.toAlignContent(value));
    }

    @Override
    public final void setAlignItems(int value) {
        getYogaNode().setAlignItems(YogaConverter.toAlignItems(value));
    }

    @Override
    public final void setAlignSelf(int align) {
        getYogaNode().setAlignSelf(YogaConverter.toAlignSelf(align));
    }

    @Override
    public final void setFlexWrap(int wrap) {
        getYogaNode().setWrap(YogaConverter.toWrap(wrap));
    }

    @Override
    public final void setOverflow(int overflow) {
        getYogaNode().setOverflow(YogaConverter.toOverflow(overflow));
    }

    /**
     * Unlike most of its neighbours this setter is not final, so subclasses may override how
     * position type is applied.
     */
    @Override
    public void setPositionType(int type) {
        getYogaNode().setPositionType(YogaConverter.toPositionType(type));
    }

    @Override
    public final void setDisplay(int display) {
        getYogaNode().setDisplay(YogaConverter.toDisplay(display));
    }

    /**
     * Besides storing the point height, this marks the height as defined. setWidth has no matching
     * flag.
     */
    @Override
    public void setHeight(float height) {
        getYogaNode().setHeight(height);
        heightDefined = true;
    }

    @Override
    public void setWidth(float width) {
        getYogaNode().setWidth(width);
    }

    @Override
    public void setMinHeight(float height) {
        getYogaNode().setMinHeight(height);
    }

    @Override
    public void setMaxHeight(float height) {
        getYogaNode().setMaxHeight(height);
    }

    @Override
    public void setMinWidth(float width) {
        getYogaNode().setMinWidth(width);
    }

    @Override
    public final void setMaxWidth(float width) {
        getYogaNode().setMaxWidth(width);
    }

    @Override
    public void setFlexGrow(float grow) {
        getYogaNode().setFlexGrow(grow);
    }

    @Override
    public void setFlexShrink(float shrink) {
        getYogaNode().setFlexShrink(shrink);
    }

    @Override
    public void setFlexBasisAuto() {
        getYogaNode().setFlexBasisAuto();
    }

    @Override
    public final void setFlexBasis(float basis) {
        getYogaNode().setFlexBasis(basis);
    }

    /**
     * The value goes to setPosition, not setPositionPercent, even though the parameter is named
     * percent. The String overloads further down are the ones that apply percentages.
     */
    @Override
    public void setPositionLeft(float percent) {
        getYogaNode().setPosition(YogaEdge.LEFT, percent);
    }

    @Override
    public void setPositionTop(float percent) {
        getYogaNode().setPosition(YogaEdge.TOP, percent);
    }

    @Override
    public void setPositionRight(float percent) {
        getYogaNode().setPosition(YogaEdge.RIGHT, percent);
    }

    @Override
    public void setPositionBottom(float percent) {
        getYogaNode().setPosition(YogaEdge.BOTTOM, percent);
    }

    @Override
    public final void setMarginLeft(float left) {
        getYogaNode().setMargin(YogaEdge.LEFT, left);
    }

    @Override
    public final void setMarginTop(float top) {
        getYogaNode().setMargin(YogaEdge.TOP, top);
    }

    @Override
    public final void setMarginRight(float right) {
        getYogaNode().setMargin(YogaEdge.RIGHT, right);
    }

    @Override
    public final void setMarginBottom(float bottom) {
        getYogaNode().setMargin(YogaEdge.BOTTOM, bottom);
    }

    @Override
    public final void setPaddingLeft(float left) {
        getYogaNode().setPadding(YogaEdge.LEFT, left);
    }

    @Override
    public final void setPaddingTop(float top) {
        getYogaNode().setPadding(YogaEdge.TOP, top);
    }

    @Override
    public final void setPaddingRight(float right) {
        getYogaNode().setPadding(YogaEdge.RIGHT, right);
    }

    @Override
    public final void setPaddingBottom(float bottom) {
        getYogaNode().setPadding(YogaEdge.BOTTOM, bottom);
    }

    /**
     * Uses YogaEdge.ALL for one width on every edge. The per-edge border setters below target
     * single edges.
     */
    @Override
    public final void setBorderWidth(float w) {
        getYogaNode().setBorder(YogaEdge.ALL, w);
    }

    @Override
    public final void setBorderLeftWidth(float w) {
        getYogaNode().setBorder(YogaEdge.LEFT, w);
    }

    @Override
    public final void setBorderTopWidth(float w) {
        getYogaNode().setBorder(YogaEdge.TOP, w);
    }

    @Override
    public final void setBorderRightWidth(float w) {
        getYogaNode().setBorder(YogaEdge.RIGHT, w);
    }

    @Override
    public final void setBorderBottomWidth(float w) {
        getYogaNode().setBorder(YogaEdge.BOTTOM, w);
    }

    /**
     * The string is parsed with YogaConverter.parseValue, and only a result whose unit is PERCENT
     * is applied. Any other unit leaves the node's current top position unchanged, and so do the
     * other string-based position, size and padding setters in this class.
     */
    @Override
    public void setPositionTop(String value) {
        YogaValue value2 = YogaConverter.parseValue(value);
        if (value2.unit == YogaUnit.PERCENT) {
            getYogaNode().setPositionPercent(YogaEdge.TOP, value2.value);
        }
    }

    @Override
    public void setPositionRight(String value) {
        YogaValue value2 = YogaConverter.parseValue(value);
        if (value2.unit == YogaUnit.PERCENT) {
            getYogaNode().setPositionPercent(YogaEdge.RIGHT, value2.value);
        }
    }

    @Override
    public void setPositionLeft(String value) {
        YogaValue value2 = YogaConverter.parseValue(value);
        if (value2.unit == YogaUnit.PERCENT) {
            getYogaNode().setPositionPercent(YogaEdge.LEFT, value2.value);
        }
    }

    @Override
    public void setPositionBottom(String value) {
        YogaValue value2 = YogaConverter.parseValue(value);
        if (value2.unit == YogaUnit.PERCENT) {
            getYogaNode().setPositionPercent(YogaEdge.BOTTOM, value2.value);
        }
    }

    /**
     * "auto" is matched exactly and case-sensitively, and a null value throws NullPointerException
     * at the equals call. heightDefined becomes true on every path that returns normally, even
     * when the parsed unit is not PERCENT and the node is left unchanged.
     */
    @Override
    public void setHeight(String value) {
        if (value.equals("auto")) {
            getYogaNode().setHeightAuto();
        } else {
            YogaValue value2 = YogaConverter.parseValue(value);
            if (value2.unit == YogaUnit.PERCENT) {
                getYogaNode().setHeightPercent(value2.value);
            }
        }
        heightDefined = true;
    }

    @Override
    public void setMinHeight(String value) {
        YogaValue value2 = YogaConverter.parseValue(value);
        if (value2.unit == YogaUnit.PERCENT) {
            getYogaNode().setMinHeightPercent(value2.value);
        }
    }

    @Override
    public final void setMaxHeight(String value) {
        YogaValue value2 = YogaConverter.parseValue(value);
        if (value2.unit == YogaUnit.PERCENT) {
            getYogaNode().setMaxHeightPercent(value2.value);
        }
    }

    @Override
    public void setMinWidth(String value) {
        YogaValue value2 = YogaConverter.parseValue(value);
        if (value2.unit == YogaUnit.PERCENT) {
            getYogaNode().setMinWidthPercent(value2.value);
        }
    }

    @Override
    public final void setMaxWidth(String value) {
        YogaValue value2 = YogaConverter.parseValue(value);
        if (value2.unit == YogaUnit.PERCENT) {
            getYogaNode().setMaxWidthPercent(value2.value);
        }
    }

    /**
     * Same shape as setHeight(String), but it sets no flag.
     */
    @Override
    public void setWidth(String value) {
        if (value.equals("auto")) {
            getYogaNode().setWidthAuto();
        } else {
            YogaValue value2 = YogaConverter.parseValue(value);
            if (value2.unit == YogaUnit.PERCENT) {
                getYogaNode().setWidthPercent(value2.value);
            }
        }
    }

    /**
     * "auto" selects an automatic left margin. Otherwise only a PERCENT result is applied, and
     * point values in string form are ignored. The other three margin string setters work the same
     * way on their own edges.
     */
    @Override
    public final void setMarginLeft(String value) {
        if (value.equals("auto")) {
            getYogaNode().setMarginAuto(YogaEdge.LEFT);
        } else {
            YogaValue value2 = YogaConverter.parseValue(value);
            if (value2.unit == YogaUnit.PERCENT) {
                getYogaNode().setMarginPercent(YogaEdge.LEFT, value2.value);
            }
        }
    }

    @Override
    public final void setMarginTop(String value) {
        if (value.equals("auto")) {
            getYogaNode().setMarginAuto(YogaEdge.TOP);
        } else {
            YogaValue value2 = YogaConverter.parseValue(value);
            if (value2.unit == YogaUnit.PERCENT) {
                getYogaNode().setMarginPercent(YogaEdge.TOP, value2.value);
            }
        }
    }

    @Override
    public final void setMarginRight(String value) {
        if (value.equals("auto")) {
            getYogaNode().setMarginAuto(YogaEdge.RIGHT);
        } else {
            YogaValue value2 = YogaConverter.parseValue(value);
            if (value2.unit == YogaUnit.PERCENT) {
                getYogaNode().setMarginPercent(YogaEdge.RIGHT, value2.value);
            }
        }
    }

    @Override
    public final void setMarginBottom(String value) {
        if (value.equals("auto")) {
            getYogaNode().setMarginAuto(YogaEdge.BOTTOM);
        } else {
            YogaValue value2 = YogaConverter.parseValue(value);
            if (value2.unit == YogaUnit.PERCENT) {
                getYogaNode().setMarginPercent(YogaEdge.BOTTOM, value2.value);
            }
        }
    }

    /**
     * Padding has no "auto" branch, so only a parsed PERCENT result changes the node.
     */
    @Override
    public final void setPaddingLeft(String value) {
        YogaValue value2 = YogaConverter.parseValue(value);
        if (value2.unit == YogaUnit.PERCENT) {
            getYogaNode().setPaddingPercent(YogaEdge.LEFT, value2.value);
        }
    }

    @Override
    public final void setPaddingTop(String value) {
        YogaValue value2 = YogaConverter.parseValue(value);
        if (value2.unit == YogaUnit.PERCENT) {
            getYogaNode().setPaddingPercent(YogaEdge.TOP, value2.value);
        }
    }

    @Override
    public final void setPaddingRight(String value) {
        YogaValue value2 = YogaConverter.parseValue(value);
        if (value2.unit == YogaUnit.PERCENT) {
            getYogaNode().setPaddingPercent(YogaEdge.RIGHT, value2.value);
        }
    }

    @Override
    public final void setPaddingBottom(String value) {
        YogaValue value2 = YogaConverter.parseValue(value);
        if (value2.unit == YogaUnit.PERCENT) {
            getYogaNode().setPaddingPercent(YogaEdge.BOTTOM, value2.value);
        }
    }

    /**
     * Reads the Yoga position type back and converts it into this layout's integer code with
     * YogaConverter.fromPositionType.
     */
    @Override
    public int getPositionType() {
        return YogaConverter.fromPositionType(getYogaNode().getPositionType());
    }

    /**
     * Only a POINT height is reported, truncated to int. For example, 120.7 points gives 120. A
     * null, percent or auto height gives WRAP_CONTENT instead.
     */
    @Override
    public int getLayoutHeight() {
        YogaValue value = getYogaNode().getHeight();
        if (value != null && value.unit == YogaUnit.POINT) {
            return (int)value.value;
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Mirrors getLayoutHeight, but the fallback for a null or non-point width is MATCH_PARENT, not
     * WRAP_CONTENT.
     */
    @Override
    public int getLayoutWidth() {
        YogaValue value = getYogaNode().getWidth();
        if (value != null && value.unit == YogaUnit.POINT) {
            return (int) value.value;
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * True once either setHeight overload has run on this view.
     */
    @Override
    public boolean isHeightDefined() {
        return heightDefined;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public void setFlexOrder(int order) {
        this.flexOrder = order;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public int getZIndex() {
        return zIndex;
    }

    /**
     * Always true for the layout itself, while its params class returns false. That lets shared
     * FlexStyleable code tell the two apart.
     */
    @Override
    public boolean isFlexContainer() {
        return true;
    }

    /**
     * Sets a percent flex basis directly, separate from setFlexBasis(float) and setFlexBasisAuto.
     */
    @Override
    public final void setFlexBasisPercent(float basis) {
        getYogaNode().setFlexBasisPercent(basis);
    }

    /**
     * Per-child flex style. Every style setter checks yogaNode: when a node is present the value
     * goes to it at once, and when it is null the value is saved with setPendingStyle. Width and
     * height setters taking a float also copy the truncated value into the standard width and
     * height fields.
     */
    public static class FlexLayoutParams extends BaseFlexLayoutParams implements FlexStyleable {

        /**
         * Set to true by both setHeight overloads and both setMaxHeight overloads, and never
         * cleared in this class. The copy constructors do not carry it over.
         */
        private boolean heightDefined;

        /**
         * Carried over only by the two copying constructors, and only when the source is a
         * FlexLayoutParams.
         */
        private int flexOrder = 1;

        public int zIndex = 0;
        public boolean hidden = false;

        /**
         * Wraps the sizes in plain ViewGroup.LayoutParams so the superclass builds from a source
         * object, as the other constructors do.
         */
        public FlexLayoutParams(int width, int height) {
            super(new ViewGroup.LayoutParams(width, height));
        }

        public FlexLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            flexOrder = 1;
        }

        /**
         * The instanceof check lets a FlexLayoutParams passed under the base static type still
         * keep its flexOrder. zIndex, hidden and heightDefined start at their defaults, not the
         * source's values.
         */
        public FlexLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof FlexLayoutParams) {
                flexOrder = ((FlexLayoutParams) source).flexOrder;
            }
        }

        /**
         * Margin params take this overload, so flexOrder stays at its default of 1.
         */
        public FlexLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        /**
         * Copies flexOrder only; zIndex, hidden and heightDefined are not copied from the source.
         */
        public FlexLayoutParams(FlexLayoutParams source) {
            super(source);
            this.flexOrder = source.flexOrder;
        }

        // Until a Yoga node is attached, each value is kept under its style key.

        @Override
        public final void setFlexDirection(int flexDirection) {
            // With no node, the converted Yoga enum is stored as a Float of its intValue, so
            // enum-valued styles use the same Float form as numeric ones. The other enum setters
            // down to setDisplay store under their own keys in the same way.
            if (yogaNode != null) {
                yogaNode.setFlexDirection(YogaConverter.toFlexDirection(flexDirection));
            } else {
                setPendingStyle(17, Float.valueOf(YogaConverter.toFlexDirection(flexDirection).intValue()));
            }
        }

        @Override
        public final void setJustifyContent(int value) {
            if (yogaNode != null) {
                yogaNode.setJustifyContent(YogaConverter.toJustify(value));
            } else {
                setPendingStyle(21, Float.valueOf(YogaConverter.toJustify(value).intValue()));
            }
        }

        @Override
        public final void setAlignContent(int value) {
            if (yogaNode != null) {
                yogaNode.setAlignContent(YogaConverter.toAlignContent(value));
            } else {
                setPendingStyle(0, Float.valueOf(YogaConverter.toAlignContent(value).intValue()));
            }
        }

        @Override
        public final void setAlignItems(int value) {
            if (yogaNode != null) {
                yogaNode.setAlignItems(YogaConverter.toAlignItems(value));
            } else {
                setPendingStyle(1, Float.valueOf(YogaConverter.toAlignItems(value).intValue()));
            }
        }

        @Override
        public void setAlignSelf(int alignSelf) {
            if (yogaNode != null) {
                yogaNode.setAlignSelf(YogaConverter.toAlignSelf(alignSelf));
            } else {
                setPendingStyle(2, Float.valueOf(YogaConverter.toAlignSelf(alignSelf).intValue()));
            }
        }

        @Override
        public final void setFlexWrap(int wrap) {
            if (yogaNode != null) {
                yogaNode.setWrap(YogaConverter.toWrap(wrap));
            } else {
                setPendingStyle(56, Float.valueOf(YogaConverter.toWrap(wrap).intValue()));
            }
        }

        @Override
        public final void setOverflow(int overFlow) {
            if (yogaNode != null) {
                yogaNode.setOverflow(YogaConverter.toOverflow(overFlow));
            } else {
                setPendingStyle(35, Float.valueOf(YogaConverter.toOverflow(overFlow).intValue()));
            }
        }

        @Override
        public void setPositionType(int type) {
            if (yogaNode != null) {
                yogaNode.setPositionType(YogaConverter.toPositionType(type));
            } else {
                // The pending value here is the Yoga enum's intValue, and getPositionType hands
                // that same number back while no node is present.
                setPendingStyle(54, Float.valueOf(YogaConverter.toPositionType(type).intValue()));
            }
        }

        @Override
        public final void setDisplay(int display) {
            if (yogaNode != null) {
                yogaNode.setDisplay(YogaConverter.toDisplay(display));
            } else {
                setPendingStyle(14, Float.valueOf(YogaConverter.toDisplay(display).intValue()));
            }
        }

        @Override
        public void setWidth(float width) {
            // The float is truncated into the public width field, so 12.9 becomes 12, and
            // getLayoutWidth returns that. This happens before the yogaNode check, so it applies
            // with or without a node.
            this.width = (int) width;
            if (yogaNode != null) {
                yogaNode.setWidth(width);
            } else {
                setPendingStyle(55, Float.valueOf(width));
            }
        }

        @Override
        public void setHeight(float height) {
            // Updates the int height field and heightDefined before branching, so both are current
            // even when the value itself is only pending.
            this.height = (int) height;
            heightDefined = true;
            if (yogaNode != null) {
                yogaNode.setHeight(height);
            } else {
                setPendingStyle(20, Float.valueOf(height));
            }
        }

        @Override
        public void setMinHeight(float height) {
            if (yogaNode != null) {
                yogaNode.setMinHeight(height);
            } else {
                setPendingStyle(33, Float.valueOf(height));
            }
        }

        @Override
        public void setMaxHeight(float height) {
            // Setting a maximum height also counts as a defined height here, while setMinHeight
            // does not.
            heightDefined = true;
            if (yogaNode != null) {
                yogaNode.setMaxHeight(height);
            } else {
                setPendingStyle(31, Float.valueOf(height));
            }
        }

        @Override
        public void setMinWidth(float width) {
            if (yogaNode != null) {
                yogaNode.setMinWidth(width);
            } else {
                setPendingStyle(34, Float.valueOf(width));
            }
        }

        @Override
        public final void setMaxWidth(float width) {
            if (yogaNode != null) {
                yogaNode.setMaxWidth(width);
            } else {
                setPendingStyle(32, Float.valueOf(width));
            }
        }

        @Override
        public void setFlexGrow(float grow) {
            if (yogaNode != null) {
                yogaNode.setFlexGrow(grow);
            } else {
                setPendingStyle(18, Float.valueOf(grow));
            }
        }

        @Override
        public void setFlexShrink(float shrink) {
            if (yogaNode != null) {
                yogaNode.setFlexShrink(shrink);
            } else {
                setPendingStyle(19, Float.valueOf(shrink));
            }
        }

        @Override
        public void setFlexBasisAuto() {
            if (yogaNode != null) {
                yogaNode.setFlexBasisAuto();
            } else {
                // The automatic flex basis is saved as -1.0f under its own key 58, apart from
                // setFlexBasis (key 16) and setFlexBasisPercent (key 57).
                setPendingStyle(58, Float.valueOf(-1.0f));
            }
        }

        @Override
        public final void setFlexBasis(float basis) {
            if (yogaNode != null) {
                yogaNode.setFlexBasis(basis);
            } else {
                setPendingStyle(16, Float.valueOf(basis));
            }
        }

        @Override
        public void setPositionLeft(float percent) {
            // Uses key 45, which setPositionLeft(String) also uses, so float and string left
            // positions share one pending slot. The other edges pair up the same way: top 46,
            // right 47, bottom 48.
            if (yogaNode != null) {
                yogaNode.setPosition(YogaEdge.LEFT, percent);
            } else {
                setPendingStyle(45, Float.valueOf(percent));
            }
        }

        @Override
        public void setPositionTop(float percent) {
            if (yogaNode != null) {
                yogaNode.setPosition(YogaEdge.TOP, percent);
            } else {
                setPendingStyle(46, Float.valueOf(percent));
            }
        }

        @Override
        public void setPositionRight(float percent) {
            if (yogaNode != null) {
                yogaNode.setPosition(YogaEdge.RIGHT, percent);
            } else {
                setPendingStyle(47, Float.valueOf(percent));
            }
        }

        @Override
        public void setPositionBottom(float percent) {
            if (yogaNode != null) {
                yogaNode.setPosition(YogaEdge.BOTTOM, percent);
            } else {
                setPendingStyle(48, Float.valueOf(percent));
            }
        }

        @Override
        public final void setMarginLeft(float left) {
            if (yogaNode != null) {
                // Uses key 22, the same key setMarginLeft(String) uses; top, right and bottom
                // margins use 23, 24 and 25 for both overloads.
                yogaNode.setMargin(YogaEdge.LEFT, left);
            } else {
                setPendingStyle(22, Float.valueOf(left));
            }
        }

        @Override
        public final void setMarginTop(float top) {
            if (yogaNode != null) {
                yogaNode.setMargin(YogaEdge.TOP, top);
            } else {
                setPendingStyle(23, Float.valueOf(top));
            }
        }

        @Override
        public final void setMarginRight(float right) {
            if (yogaNode != null) {
                yogaNode.setMargin(YogaEdge.RIGHT, right);
            } else {
                setPendingStyle(24, Float.valueOf(right));
            }
        }

        @Override
        public final void setMarginBottom(float bottom) {
            if (yogaNode != null) {
                yogaNode.setMargin(YogaEdge.BOTTOM, bottom);
            } else {
                setPendingStyle(25, Float.valueOf(bottom));
            }
        }

        @Override
        public final void setPaddingLeft(float left) {
            if (yogaNode != null) {
                yogaNode.setPadding(YogaEdge.LEFT, left);
            } else {
                setPendingStyle(36, Float.valueOf(left));
            }
        }

        @Override
        public final void setPaddingTop(float top) {
            if (yogaNode != null) {
                yogaNode.setPadding(YogaEdge.TOP, top);
            } else {
                setPendingStyle(37, Float.valueOf(top));
            }
        }

        @Override
        public final void setPaddingRight(float right) {
            if (yogaNode != null) {
                yogaNode.setPadding(YogaEdge.RIGHT, right);
            } else {
                setPendingStyle(38, Float.valueOf(right));
            }
        }

        @Override
        public final void setPaddingBottom(float bottom) {
            if (yogaNode != null) {
                yogaNode.setPadding(YogaEdge.BOTTOM, bottom);
            } else {
                setPendingStyle(39, Float.valueOf(bottom));
            }
        }

        @Override
        public final void setBorderWidth(float w) {
            if (yogaNode != null) {
                // The all-edges border uses its own key 12, separate from the per-edge keys 4 to 7
                // used by the four setters that follow.
                yogaNode.setBorder(YogaEdge.ALL, w);
            } else {
                setPendingStyle(12, Float.valueOf(w));
            }
        }

        @Override
        public final void setBorderLeftWidth(float w) {
            if (yogaNode != null) {
                yogaNode.setBorder(YogaEdge.LEFT, w);
            } else {
                setPendingStyle(4, Float.valueOf(w));
            }
        }

        @Override
        public final void setBorderTopWidth(float w) {
            if (yogaNode != null) {
                yogaNode.setBorder(YogaEdge.TOP, w);
            } else {
                setPendingStyle(5, Float.valueOf(w));
            }
        }

        @Override
        public final void setBorderRightWidth(float w) {
            if (yogaNode != null) {
                yogaNode.setBorder(YogaEdge.RIGHT, w);
            } else {
                setPendingStyle(6, Float.valueOf(w));
            }
        }

        @Override
        public final void setBorderBottomWidth(float w) {
            if (yogaNode != null) {
                yogaNode.setBorder(YogaEdge.BOTTOM, w);
            } else {
                setPendingStyle(7, Float.valueOf(w));
            }
        }

        @Override
        public void setPositionTop(String value) {
            if (yogaNode != null) {
                // Unlike the container version there is no unit check here. The string goes
                // straight to YogaConverter.parsePercent. When no node is present the raw string,
                // not a number, is saved under key 46.
                yogaNode.setPositionPercent(YogaEdge.TOP, YogaConverter.parsePercent(value));
            } else {
                setPendingStyle(46, value);
            }
        }

        @Override
        public void setPositionRight(String value) {
            if (yogaNode != null) {
                yogaNode.setPositionPercent(YogaEdge.RIGHT, YogaConverter.parsePercent(value));
            } else {
                setPendingStyle(47, value);
            }
        }

        @Override
        public void setPositionLeft(String value) {
            if (yogaNode != null) {
                yogaNode.setPositionPercent(YogaEdge.LEFT, YogaConverter.parsePercent(value));
            } else {
                setPendingStyle(45, value);
            }
        }

        @Override
        public void setPositionBottom(String value) {
            if (yogaNode != null) {
                yogaNode.setPositionPercent(YogaEdge.BOTTOM, YogaConverter.parsePercent(value));
            } else {
                setPendingStyle(48, value);
            }
        }

        @Override
        public void setHeight(String value) {
            // Set before the branch, so it is true whether the value is applied or only saved.
            // "auto" is recognised only when a node exists. Otherwise the raw string, including
            // "auto", is saved under key 20. The int height field is not updated, so
            // getLayoutHeight keeps its previous value.
            heightDefined = true;
            if (yogaNode != null) {
                if (value.equals("auto")) {
                    yogaNode.setHeightAuto();
                } else {
                    yogaNode.setHeightPercent(YogaConverter.parsePercent(value));
                }
            } else {
                setPendingStyle(20, value);
            }
        }

        @Override
        public void setMinHeight(String value) {
            if (yogaNode != null) {
                yogaNode.setMinHeightPercent(YogaConverter.parsePercent(value));
            } else {
                setPendingStyle(33, value);
            }
        }

        @Override
        public final void setMaxHeight(String value) {
            // Marks the height as defined on both branches, like setMaxHeight(float).
            heightDefined = true;
            if (yogaNode != null) {
                yogaNode.setMaxHeightPercent(YogaConverter.parsePercent(value));
            } else {
                setPendingStyle(31, value);
            }
        }

        @Override
        public void setMinWidth(String value) {
            if (yogaNode != null) {
                yogaNode.setMinWidthPercent(YogaConverter.parsePercent(value));
            } else {
                setPendingStyle(34, value);
            }
        }

        @Override
        public final void setMaxWidth(String value) {
            if (yogaNode != null) {
                yogaNode.setMaxWidthPercent(YogaConverter.parsePercent(value));
            } else {
                setPendingStyle(32, value);
            }
        }

        @Override
        public void setWidth(String value) {
            // The int width field is not touched, so getLayoutWidth keeps whatever a float
            // setWidth or a constructor last stored. "auto" is handled only when a node exists;
            // otherwise the string is saved under key 55.
            if (yogaNode != null) {
                if (value.equals("auto")) {
                    yogaNode.setWidthAuto();
                } else {
                    yogaNode.setWidthPercent(YogaConverter.parsePercent(value));
                }
            } else {
                setPendingStyle(55, value);
            }
        }

        @Override
        public final void setMarginLeft(String value) {
            // When a node exists, "auto" gives an automatic margin and any other string is read as
            // a percent. When there is no node, the raw string is saved under key 22. The
            // remaining margin string setters repeat this on their own edges.
            if (yogaNode != null) {
                if (value.equals("auto")) {
                    yogaNode.setMarginAuto(YogaEdge.LEFT);
                } else {
                    yogaNode.setMarginPercent(YogaEdge.LEFT, YogaConverter.parsePercent(value));
                }
            } else {
                setPendingStyle(22, value);
            }
        }

        @Override
        public final void setMarginTop(String value) {
            if (yogaNode != null) {
                if (value.equals("auto")) {
                    yogaNode.setMarginAuto(YogaEdge.TOP);
                } else {
                    yogaNode.setMarginPercent(YogaEdge.TOP, YogaConverter.parsePercent(value));
                }
            } else {
                setPendingStyle(23, value);
            }
        }

        @Override
        public final void setMarginRight(String value) {
            if (yogaNode != null) {
                if (value.equals("auto")) {
                    yogaNode.setMarginAuto(YogaEdge.RIGHT);
                } else {
                    yogaNode.setMarginPercent(YogaEdge.RIGHT, YogaConverter.parsePercent(value));
                }
            } else {
                setPendingStyle(24, value);
            }
        }

        @Override
        public final void setMarginBottom(String value) {
            if (yogaNode != null) {
                if (value.equals("auto")) {
                    yogaNode.setMarginAuto(YogaEdge.BOTTOM);
                } else {
                    yogaNode.setMarginPercent(YogaEdge.BOTTOM, YogaConverter.parsePercent(value));
                }
            } else {
                setPendingStyle(25, value);
            }
        }

        @Override
        public final void setPaddingLeft(String value) {
            // When a node exists the string is read as a percent, and there is no "auto" case;
            // when there is no node the raw string goes under key 36. The other padding string
            // setters use keys 37 to 39.
            if (yogaNode != null) {
                yogaNode.setPaddingPercent(YogaEdge.LEFT, YogaConverter.parsePercent(value));
            } else {
                setPendingStyle(36, value);
            }
        }

        @Override
        public final void setPaddingTop(String value) {
            if (yogaNode != null) {
                yogaNode.setPaddingPercent(YogaEdge.TOP, YogaConverter.parsePercent(value));
            } else {
                setPendingStyle(37, value);
            }
        }

        @Override
        public final void setPaddingRight(String value) {
            if (yogaNode != null) {
                yogaNode.setPaddingPercent(YogaEdge.RIGHT, YogaConverter.parsePercent(value));
            } else {
                setPendingStyle(38, value);
            }
        }

        @Override
        public final void setPaddingBottom(String value) {
            if (yogaNode != null) {
                yogaNode.setPaddingPercent(YogaEdge.BOTTOM, YogaConverter.parsePercent(value));
            } else {
                setPendingStyle(39, value);
            }
        }

        @Override
        public int getPositionType() {
            // With a node, the Yoga type is converted back into this class's integer code. With no
            // node, the pending entry under key 54 is returned as its stored Yoga intValue, or 0
            // when nothing was saved.
            if (yogaNode != null) {
                return YogaConverter.fromPositionType(yogaNode.getPositionType());
            } else {
                Float value = getPendingStyle(54);
                return value != null ? value.intValue() : 0;
            }
        }

        /**
         * Returns the int height field as it stands. Only setHeight(float) and the constructors
         * change it, so string heights are not reflected here.
         */
        @Override
        public int getLayoutHeight() {
            return height;
        }

        /**
         * Returns the int width field. Only setWidth(float) and the constructors change it.
         */
        @Override
        public int getLayoutWidth() {
            return width;
        }

        @Override
        public boolean isHeightDefined() {
            return heightDefined;
        }

        @Override
        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        @Override
        public void setZIndex(int zIndex) {
            this.zIndex = zIndex;
        }

        @Override
        public void setFlexOrder(int order) {
            this.flexOrder = order;
        }

        @Override
        public boolean isHidden() {
            return hidden;
        }

        @Override
        public int getZIndex() {
            return zIndex;
        }

        @Override
        public boolean isFlexContainer() {
            // Always false for child params, in contrast to FlexLayout.isFlexContainer.
            return false;
        }

        @Override
        public final void setFlexBasisPercent(float basis) {
            if (yogaNode != null) {
                yogaNode.setFlexBasisPercent(basis);
            } else {
                // A pending percent basis uses key 57, separate from the point basis under 16 and
                // the auto marker under 58.
                setPendingStyle(57, Float.valueOf(basis));
            }
        }

        /**
         * Applies one margin to YogaEdge.ALL, or saves it under key 30 when there is no node. Key
         * 30 is separate from the per-edge keys 22 to 25.
         */
        public final void setMarginAll(float margin) {
            if (yogaNode != null) {
                yogaNode.setMargin(YogaEdge.ALL, margin);
            } else {
                setPendingStyle(30, Float.valueOf(margin));
            }
        }

        /**
         * Equal margins collapse into one all-edges call. For example, (8, 8, 8, 8) makes a single
         * setMarginAll(8f) call, which saves under key 30 if there is no node. Unequal margins
         * such as (8, 0, 8, 0) go through the four per-edge float setters instead.
         */
        @Override
        public final void setMargins(int left, int top, int right, int bottom) {
            // The chained equality checks mean all four values match before the single ALL path is
            // taken.
            if (left == top && top == right && right == bottom) {
                setMarginAll((float) left);
            } else {
                // Each per-edge setter does its own yogaNode check, so each value is applied to
                // the node or saved separately.
                setMarginLeft((float) left);
                setMarginTop((float) top);
                setMarginRight((float) right);
                setMarginBottom((float) bottom);
            }
        }
    }
}
