package com.dorrobex.layout.flex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.engine.component.widget.container.LayoutContainer;
import com.dorrobex.third.yoga.YogaEdge;
import com.dorrobex.third.yoga.YogaNode;

import java.util.HashMap;
import java.util.Map;

/**
 * A container laid out by its Yoga node: each child gets a node (a flex container child brings
 * its own), the topmost flex layout computes the whole tree, each one places its children.
 */
public class BaseFlexLayout extends ViewGroup implements LayoutContainer {

    private static final YogaEdge[] EDGES = {YogaEdge.LEFT, YogaEdge.TOP, YogaEdge.RIGHT, YogaEdge.BOTTOM};

    private static final YogaNode.MeasureFunction MEASURE_VIEW = (node, width, exactWidth, height, exactHeight) -> {
        View view = (View) node.getData();
        view.measure(spec(width, exactWidth), spec(height, exactHeight));
        return new float[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
    };

    private final YogaNode yogaNode = new YogaNode();

    public BaseFlexLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        yogaNode.setData(this);
    }

    public YogaNode getYogaNode() {
        return yogaNode;
    }

    private static int spec(float size, boolean exact) {
        return Float.isNaN(size) ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.round(size), exact ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    private YogaNode nodeOf(View child) {
        for (int i = 0; i < yogaNode.getChildCount(); i++) {
            if (yogaNode.getChildAt(i).getData() == child) {
                return yogaNode.getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        YogaNode node;
        if (child instanceof BaseFlexLayout) {
            node = ((BaseFlexLayout) child).getYogaNode();
        } else {
            node = new YogaNode();
            node.setData(child);
            node.setMeasureFunction(MEASURE_VIEW);
        }
        if (child.getLayoutParams() instanceof BaseFlexLayoutParams) {
            ((BaseFlexLayoutParams) child.getLayoutParams()).attach(node);
        }
        yogaNode.addChildAt(node, indexOfChild(child));
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        YogaNode node = nodeOf(child);
        for (int i = 0; node != null && i < yogaNode.getChildCount(); i++) {
            if (yogaNode.getChildAt(i) == node) {
                yogaNode.removeChildAt(i);
            }
        }
    }

    @Override
    public void onChildLayoutRequested(View child) {
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the topmost flex layout lays out the whole tree; one inside it has its place already
        if (!(getParent() instanceof BaseFlexLayout)) {
            int wm = MeasureSpec.getMode(widthMeasureSpec), hm = MeasureSpec.getMode(heightMeasureSpec);
            yogaNode.calculateLayout(wm == MeasureSpec.UNSPECIFIED ? Float.NaN : MeasureSpec.getSize(widthMeasureSpec),
                    wm == MeasureSpec.EXACTLY,
                    hm == MeasureSpec.UNSPECIFIED ? Float.NaN : MeasureSpec.getSize(heightMeasureSpec),
                    hm == MeasureSpec.EXACTLY);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            YogaNode node = nodeOf(child);
            if (child.getLayoutParams() instanceof BaseFlexLayoutParams && child instanceof TextView) {
                int align = ((BaseFlexLayoutParams) child.getLayoutParams()).textAlign;
                if (align >= 0) {
                    ((TextView) child).setGravity((align == 1 ? Gravity.RIGHT : align == 2 ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT)
                            | Gravity.CENTER_VERTICAL);
                }
            }
            if (node != null && child.getVisibility() != GONE) {
                child.measure(spec(node.getLayoutWidth(), true), spec(node.getLayoutHeight(), true));
            }
        }
        setMeasuredDimension(Math.round(yogaNode.getLayoutWidth()), Math.round(yogaNode.getLayoutHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            YogaNode node = nodeOf(child);
            if (node != null) {
                int x = Math.round(node.getLayoutX()), y = Math.round(node.getLayoutY());
                child.layout(x, y, x + Math.round(node.getLayoutWidth()), y + Math.round(node.getLayoutHeight()));
            }
        }
    }

    /** A child's layout params: its flex style, kept by key until the child has a node. */
    public static class BaseFlexLayoutParams extends ViewGroup.MarginLayoutParams {

        public YogaNode yogaNode;
        private final Map<Integer, Object> pendingStyles = new HashMap<>();
        int textAlign = -1;

        public BaseFlexLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public BaseFlexLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public BaseFlexLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public BaseFlexLayoutParams(BaseFlexLayoutParams source) {
            super(source);
            pendingStyles.putAll(source.pendingStyles);
            textAlign = source.textAlign;
        }

        /** A Float, or a String ("auto", a percent). */
        public void setPendingStyle(int key, Object value) {
            pendingStyles.put(key, value);
        }

        public Float getPendingStyle(int key) {
            Object value = pendingStyles.get(key);
            return value instanceof Float ? (Float) value : null;
        }

        public void setTextAlign(int align) {
            textAlign = align;
        }

        /** Gives the child its node: the size of these params, then the kept style. */
        void attach(YogaNode node) {
            yogaNode = node;
            if (width >= 0) {
                node.setWidth(width);
            } else if (width == MATCH_PARENT) {
                node.setWidthPercent(100);
            }
            if (height >= 0) {
                node.setHeight(height);
            } else if (height == MATCH_PARENT) {
                node.setHeightPercent(100);
            }
            int[] margins = {leftMargin, topMargin, rightMargin, bottomMargin};
            for (int i = 0; i < 4; i++) {
                if (margins[i] != 0) {
                    node.setMargin(EDGES[i], margins[i]);
                }
            }
            for (Map.Entry<Integer, Object> style : pendingStyles.entrySet()) {
                apply(node, style.getKey(), style.getValue());
            }
        }

        private static void apply(YogaNode n, int key, Object value) {
            boolean pct = !(value instanceof Float);
            boolean auto = "auto".equals(value);
            float x = pct ? YogaConverter.parsePercent((String) value) : (Float) value;
            switch (key) {
                case 0: n.setAlignContent(YogaConverter.toAlignContent((int) x)); break;
                case 1: n.setAlignItems(YogaConverter.toAlignItems((int) x)); break;
                case 2: n.setAlignSelf(YogaConverter.toAlignSelf((int) x)); break;
                case 4: case 5: case 6: case 7: n.setBorder(EDGES[key - 4], x); break;
                case 12: n.setBorder(YogaEdge.ALL, x); break;
                case 14: n.setDisplay(YogaConverter.toDisplay((int) x)); break;
                case 16: n.setFlexBasis(x); break;
                case 17: n.setFlexDirection(YogaConverter.toFlexDirection((int) x)); break;
                case 18: n.setFlexGrow(x); break;
                case 19: n.setFlexShrink(x); break;
                case 20:
                    if (auto) {
                        n.setHeightAuto();
                    } else if (pct) {
                        n.setHeightPercent(x);
                    } else {
                        n.setHeight(x);
                    }
                    break;
                case 21: n.setJustifyContent(YogaConverter.toJustify((int) x)); break;
                case 22: case 23: case 24: case 25:
                    if (auto) {
                        n.setMarginAuto(EDGES[key - 22]);
                    } else if (pct) {
                        n.setMarginPercent(EDGES[key - 22], x);
                    } else {
                        n.setMargin(EDGES[key - 22], x);
                    }
                    break;
                case 30: n.setMargin(YogaEdge.ALL, x); break;
                case 31: if (pct) n.setMaxHeightPercent(x); else n.setMaxHeight(x); break;
                case 32: if (pct) n.setMaxWidthPercent(x); else n.setMaxWidth(x); break;
                case 33: if (pct) n.setMinHeightPercent(x); else n.setMinHeight(x); break;
                case 34: if (pct) n.setMinWidthPercent(x); else n.setMinWidth(x); break;
                case 35: n.setOverflow(YogaConverter.toOverflow((int) x)); break;
                case 36: case 37: case 38: case 39:
                    if (pct) {
                        n.setPaddingPercent(EDGES[key - 36], x);
                    } else {
                        n.setPadding(EDGES[key - 36], x);
                    }
                    break;
                case 45: case 46: case 47: case 48:
                    if (pct) {
                        n.setPositionPercent(EDGES[key - 45], x);
                    } else {
                        n.setPosition(EDGES[key - 45], x);
                    }
                    break;
                case 54: n.setPositionType(YogaConverter.toPositionType((int) x)); break;
                case 55:
                    if (auto) {
                        n.setWidthAuto();
                    } else if (pct) {
                        n.setWidthPercent(x);
                    } else {
                        n.setWidth(x);
                    }
                    break;
                case 56: n.setWrap(YogaConverter.toWrap((int) x)); break;
                case 57: n.setFlexBasisPercent(x); break;
                case 58: n.setFlexBasisAuto(); break;
                default: break;
            }
        }
    }
}
