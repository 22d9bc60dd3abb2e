package com.dorrobex.layout.flex;

/**
 * A flex node's style, set by the style handlers: on a flex container itself, or on the layout
 * params of a child in one. The int codes are those of {@link YogaConverter}.
 */
public interface FlexStyleable {

    void setFlexDirection(int flexDirection);
    void setJustifyContent(int value);
    void setAlignContent(int value);
    void setAlignItems(int value);
    void setAlignSelf(int align);
    void setFlexWrap(int wrap);
    void setOverflow(int overflow);
    void setPositionType(int type);
    void setDisplay(int display);
    void setHeight(float height);
    void setWidth(float width);
    void setMinHeight(float height);
    void setMaxHeight(float height);
    void setMinWidth(float width);
    void setMaxWidth(float width);
    void setFlexGrow(float grow);
    void setFlexShrink(float shrink);
    void setFlexBasisAuto();
    void setFlexBasis(float basis);
    void setFlexBasisPercent(float basis);
    void setPositionLeft(float value);
    void setPositionTop(float value);
    void setPositionRight(float value);
    void setPositionBottom(float value);
    void setMarginLeft(float left);
    void setMarginTop(float top);
    void setMarginRight(float right);
    void setMarginBottom(float bottom);
    void setPaddingLeft(float left);
    void setPaddingTop(float top);
    void setPaddingRight(float right);
    void setPaddingBottom(float bottom);
    void setBorderWidth(float w);
    void setBorderLeftWidth(float w);
    void setBorderTopWidth(float w);
    void setBorderRightWidth(float w);
    void setBorderBottomWidth(float w);
    void setPositionTop(String value);
    void setPositionRight(String value);
    void setPositionLeft(String value);
    void setPositionBottom(String value);
    void setHeight(String value);
    void setMinHeight(String value);
    void setMaxHeight(String value);
    void setMinWidth(String value);
    void setMaxWidth(String value);
    void setWidth(String value);
    void setMarginLeft(String value);
    void setMarginTop(String value);
    void setMarginRight(String value);
    void setMarginBottom(String value);
    void setPaddingLeft(String value);
    void setPaddingTop(String value);
    void setPaddingRight(String value);
    void setPaddingBottom(String value);
    int getPositionType();
    int getLayoutHeight();
    int getLayoutWidth();
    boolean isHeightDefined();
    void setHidden(boolean hidden);
    void setZIndex(int zIndex);
    void setFlexOrder(int order);
    boolean isHidden();
    int getZIndex();
    boolean isFlexContainer();

    /** Text alignment (0 left, 1 right, 2 center) of a text child; a container has no text. */
    default void setTextAlign(int align) {
    }

    /** Padding goes to the flex node of a container; a plain view keeps its own. */
    default boolean hasLayoutPadding() {
        return isFlexContainer();
    }

    default void setLeft(float value) {
        setPositionLeft(value);
    }

    default void setTop(float value) {
        setPositionTop(value);
    }

    default void setRight(float value) {
        setPositionRight(value);
    }

    default void setBottom(float value) {
        setPositionBottom(value);
    }

    default void setLeft(String value) {
        setPositionLeft(value);
    }

    default void setTop(String value) {
        setPositionTop(value);
    }

    default void setRight(String value) {
        setPositionRight(value);
    }

    default void setBottom(String value) {
        setPositionBottom(value);
    }

    /** 0 shown, 1 none. */
    default void setDisplayState(int state) {
        setDisplay(state);
    }
}
