// Stand-in for the Yoga flex layout library (its Java API as com.dorrobex.third.yoga): own code.
// A node keeps its flex style and lays its children out by the flexbox rules in one pass:
// direction, wrap, basis, grow and shrink, justify, align items/self/content, margins (auto on the
// main axis), padding, borders, min/max, relative and absolute offsets, display none. Percents
// are of the owner's inner size. No baseline alignment, no aspect ratio, no right-to-left.
package com.dorrobex.third.yoga;

import java.util.ArrayList;
import java.util.List;

public class YogaNode {

    /** Measures a leaf: a size NaN is unbounded, else exact or at most. Returns {width, height}. */
    public interface MeasureFunction {
        float[] measure(YogaNode node, float width, boolean exactWidth, float height, boolean exactHeight);
    }

    private static final float NAN = Float.NaN;

    private YogaFlexDirection flexDirection = YogaFlexDirection.COLUMN;
    private YogaJustify justifyContent = YogaJustify.FLEX_START;
    private YogaAlign alignItems = YogaAlign.STRETCH;
    private YogaAlign alignSelf = YogaAlign.AUTO;
    private YogaAlign alignContent = YogaAlign.FLEX_START;
    private YogaWrap wrap = YogaWrap.NO_WRAP;
    private YogaOverflow overflow = YogaOverflow.VISIBLE;
    private YogaPositionType positionType = YogaPositionType.RELATIVE;
    private YogaDisplay display = YogaDisplay.FLEX;
    private float flexGrow;
    private float flexShrink;
    private YogaValue flexBasis = YogaValue.AUTO;
    private YogaValue width = YogaValue.AUTO;
    private YogaValue height = YogaValue.AUTO;
    private YogaValue minWidth = YogaValue.UNDEFINED;
    private YogaValue minHeight = YogaValue.UNDEFINED;
    private YogaValue maxWidth = YogaValue.UNDEFINED;
    private YogaValue maxHeight = YogaValue.UNDEFINED;
    private final YogaValue[] margin = new YogaValue[5];
    private final YogaValue[] padding = new YogaValue[5];
    private final YogaValue[] border = new YogaValue[5];
    private final YogaValue[] position = new YogaValue[5];

    private final List<YogaNode> children = new ArrayList<>();
    private MeasureFunction measureFunction;
    private Object data;

    private float layoutX;
    private float layoutY;
    private float layoutWidth;
    private float layoutHeight;

    public void setFlexDirection(YogaFlexDirection v) { flexDirection = v; }
    public void setJustifyContent(YogaJustify v) { justifyContent = v; }
    public void setAlignItems(YogaAlign v) { alignItems = v; }
    public void setAlignSelf(YogaAlign v) { alignSelf = v; }
    public void setAlignContent(YogaAlign v) { alignContent = v; }
    public void setWrap(YogaWrap v) { wrap = v; }
    public void setOverflow(YogaOverflow v) { overflow = v; }
    public void setPositionType(YogaPositionType v) { positionType = v; }
    public YogaPositionType getPositionType() { return positionType; }
    public void setDisplay(YogaDisplay v) { display = v; }
    public void setFlexGrow(float v) { flexGrow = v; }
    public void setFlexShrink(float v) { flexShrink = v; }
    public void setFlexBasis(float v) { flexBasis = point(v); }
    public void setFlexBasisPercent(float v) { flexBasis = new YogaValue(v, YogaUnit.PERCENT); }
    public void setFlexBasisAuto() { flexBasis = YogaValue.AUTO; }
    public void setWidth(float v) { width = point(v); }
    public void setWidthPercent(float v) { width = new YogaValue(v, YogaUnit.PERCENT); }
    public void setWidthAuto() { width = YogaValue.AUTO; }
    public YogaValue getWidth() { return width; }
    public void setHeight(float v) { height = point(v); }
    public void setHeightPercent(float v) { height = new YogaValue(v, YogaUnit.PERCENT); }
    public void setHeightAuto() { height = YogaValue.AUTO; }
    public YogaValue getHeight() { return height; }
    public void setMinWidth(float v) { minWidth = point(v); }
    public void setMinWidthPercent(float v) { minWidth = new YogaValue(v, YogaUnit.PERCENT); }
    public void setMaxWidth(float v) { maxWidth = point(v); }
    public void setMaxWidthPercent(float v) { maxWidth = new YogaValue(v, YogaUnit.PERCENT); }
    public void setMinHeight(float v) { minHeight = point(v); }
    public void setMinHeightPercent(float v) { minHeight = new YogaValue(v, YogaUnit.PERCENT); }
    public void setMaxHeight(float v) { maxHeight = point(v); }
    public void setMaxHeightPercent(float v) { maxHeight = new YogaValue(v, YogaUnit.PERCENT); }
    public void setMargin(YogaEdge e, float v) { margin[e.ordinal()] = point(v); }
    public void setMarginPercent(YogaEdge e, float v) { margin[e.ordinal()] = new YogaValue(v, YogaUnit.PERCENT); }
    public void setMarginAuto(YogaEdge e) { margin[e.ordinal()] = YogaValue.AUTO; }
    public void setPadding(YogaEdge e, float v) { padding[e.ordinal()] = point(v); }
    public void setPaddingPercent(YogaEdge e, float v) { padding[e.ordinal()] = new YogaValue(v, YogaUnit.PERCENT); }
    public void setBorder(YogaEdge e, float v) { border[e.ordinal()] = point(v); }
    public void setPosition(YogaEdge e, float v) { position[e.ordinal()] = point(v); }
    public void setPositionPercent(YogaEdge e, float v) { position[e.ordinal()] = new YogaValue(v, YogaUnit.PERCENT); }

    public void setMeasureFunction(MeasureFunction f) { measureFunction = f; }
    public void setData(Object data) { this.data = data; }
    public Object getData() { return data; }
    public void addChildAt(YogaNode child, int i) { children.add(i, child); }
    public YogaNode removeChildAt(int i) { return children.remove(i); }
    public int getChildCount() { return children.size(); }
    public YogaNode getChildAt(int i) { return children.get(i); }

    public float getLayoutX() { return layoutX; }
    public float getLayoutY() { return layoutY; }
    public float getLayoutWidth() { return layoutWidth; }
    public float getLayoutHeight() { return layoutHeight; }

    private static YogaValue point(float v) {
        return Float.isNaN(v) ? YogaValue.UNDEFINED : new YogaValue(v, YogaUnit.POINT);
    }

    private static float edge(YogaValue[] values, int e, float base) {
        YogaValue v = values[e] != null ? values[e] : values[4];
        float f = v == null ? NAN : v.resolve(Float.isNaN(base) ? 0 : base);
        return Float.isNaN(f) ? 0 : f;
    }

    private static boolean isAuto(YogaValue[] values, int e) {
        YogaValue v = values[e] != null ? values[e] : values[4];
        return v != null && v.unit == YogaUnit.AUTO;
    }

    private static float sub(float a, float b) {
        return Float.isNaN(a) ? NAN : Math.max(0, a - b);
    }

    /** Padding and border on one edge (0 left, 1 top, 2 right, 3 bottom). */
    private float inset(int e, float ownerW) {
        return edge(padding, e, ownerW) + edge(border, e, ownerW);
    }

    /** Within min and max, of the owner's inner width or height for percents. */
    private float bound(boolean horizontal, float v, float ownerW, float ownerH) {
        float base = horizontal ? ownerW : ownerH;
        float max = (horizontal ? maxWidth : maxHeight).resolve(base);
        float min = (horizontal ? minWidth : minHeight).resolve(base);
        v = Float.isNaN(max) ? v : Math.min(v, max);
        return Float.isNaN(min) ? v : Math.max(v, min);
    }

    private YogaValue size(boolean horizontal) {
        return horizontal ? width : height;
    }

    private YogaAlign alignOf(YogaNode child) {
        return child.alignSelf == YogaAlign.AUTO ? alignItems : child.alignSelf;
    }

    /** Lays this node out as a root in the given size: exact, or at most (NaN: unbounded). */
    public void calculateLayout(float w, boolean exactW, float h, boolean exactH) {
        float sw = width.resolve(w);
        float sh = height.resolve(h);
        sw = !Float.isNaN(sw) ? sw : exactW ? w : NAN;
        sh = !Float.isNaN(sh) ? sh : exactH ? h : NAN;
        layout(Float.isNaN(sw) ? NAN : bound(true, sw, w, h), Float.isNaN(sh) ? NAN : bound(false, sh, w, h), w, h, w, h);
        layoutWidth = bound(true, layoutWidth, w, h);
        layoutHeight = bound(false, layoutHeight, w, h);
        layoutX = 0;
        layoutY = 0;
    }

    /**
     * Lays out this node in the border-box size w x h (NaN: to fit the content, at most maxW x maxH
     * where those are known) and its children in it.
     */
    private void layout(float w, float h, float maxW, float maxH, float ownerW, float ownerH) {
        if (children.isEmpty()) {
            if (measureFunction != null && (Float.isNaN(w) || Float.isNaN(h))) {
                float[] s = measureFunction.measure(this, Float.isNaN(w) ? maxW : w, !Float.isNaN(w),
                        Float.isNaN(h) ? maxH : h, !Float.isNaN(h));
                w = Float.isNaN(w) ? s[0] : w;
                h = Float.isNaN(h) ? s[1] : h;
            }
            layoutWidth = Float.isNaN(w) ? inset(0, ownerW) + inset(2, ownerW) : w;
            layoutHeight = Float.isNaN(h) ? inset(1, ownerW) + inset(3, ownerW) : h;
            return;
        }
        float pl = inset(0, ownerW), pt = inset(1, ownerW), pr = inset(2, ownerW), pb = inset(3, ownerW);
        float innerW = sub(w, pl + pr), innerH = sub(h, pt + pb);
        float boundW = Float.isNaN(w) ? sub(maxW, pl + pr) : innerW;
        float boundH = Float.isNaN(h) ? sub(maxH, pt + pb) : innerH;
        boolean row = flexDirection == YogaFlexDirection.ROW || flexDirection == YogaFlexDirection.ROW_REVERSE;
        float mainInner = row ? innerW : innerH, crossInner = row ? innerH : innerW;
        float mainBound = row ? boundW : boundH, crossBound = row ? boundH : boundW;

        List<YogaNode> items = new ArrayList<>();
        List<YogaNode> absolutes = new ArrayList<>();
        for (YogaNode c : children) {
            if (c.display == YogaDisplay.NONE) {
                c.layoutX = c.layoutY = c.layoutWidth = c.layoutHeight = 0;
            } else if (c.positionType == YogaPositionType.ABSOLUTE) {
                absolutes.add(c);
            } else {
                items.add(c);
            }
        }
        int n = items.size();
        float[] main = new float[n], cross = new float[n], mLead = new float[n], mTrail = new float[n];
        float[] cLead = new float[n], cTrail = new float[n];
        for (int i = 0; i < n; i++) {
            YogaNode c = items.get(i);
            float ml = edge(c.margin, 0, innerW), mt = edge(c.margin, 1, innerW);
            float mr = edge(c.margin, 2, innerW), mb = edge(c.margin, 3, innerW);
            mLead[i] = row ? ml : mt;
            mTrail[i] = row ? mr : mb;
            cLead[i] = row ? mt : ml;
            cTrail[i] = row ? mb : mr;
            float cr = c.size(!row).resolve(crossInner);
            if (Float.isNaN(cr) && alignOf(c) == YogaAlign.STRETCH && !Float.isNaN(crossInner) && wrap == YogaWrap.NO_WRAP) {
                cr = crossInner - cLead[i] - cTrail[i];
            }
            cross[i] = Float.isNaN(cr) ? NAN : c.bound(!row, cr, innerW, innerH);
            float b = c.flexBasis.resolve(mainInner);
            b = Float.isNaN(b) ? c.size(row).resolve(mainInner) : b;
            if (Float.isNaN(b)) {
                float mb2 = sub(mainBound, mLead[i] + mTrail[i]), cb = sub(crossBound, cLead[i] + cTrail[i]);
                c.layout(row ? NAN : cross[i], row ? cross[i] : NAN, row ? mb2 : cb, row ? cb : mb2, innerW, innerH);
                b = row ? c.layoutWidth : c.layoutHeight;
            }
            main[i] = c.bound(row, b, innerW, innerH);
        }

        // lines: [start, end) of the items, each line's cross size and the main size it uses
        List<int[]> lines = new ArrayList<>();
        float mainLimit = Float.isNaN(mainInner) ? mainBound : mainInner;
        int start = 0;
        float sum = 0;
        for (int i = 0; i < n; i++) {
            float s = main[i] + mLead[i] + mTrail[i];
            if (wrap != YogaWrap.NO_WRAP && i > start && !Float.isNaN(mainLimit) && sum + s > mainLimit) {
                lines.add(new int[] {start, i});
                start = i;
                sum = 0;
            }
            sum += s;
        }
        lines.add(new int[] {start, n});
        float[] lineCross = new float[lines.size()], lineMain = new float[lines.size()];
        float contentMain = 0, contentCross = 0;
        for (int l = 0; l < lines.size(); l++) {
            int[] line = lines.get(l);
            float used = 0, grow = 0, shrink = 0;
            for (int i = line[0]; i < line[1]; i++) {
                used += main[i] + mLead[i] + mTrail[i];
                grow += items.get(i).flexGrow;
                shrink += items.get(i).flexShrink * main[i];
            }
            float avail = Float.isNaN(mainInner) ? (Float.isNaN(mainBound) ? used : Math.min(used, mainBound)) : mainInner;
            float free = avail - used;
            for (int i = line[0]; i < line[1]; i++) {
                YogaNode c = items.get(i);
                if (free > 0 && grow > 0) {
                    main[i] = c.bound(row, main[i] + free * c.flexGrow / grow, innerW, innerH);
                } else if (free < 0 && shrink > 0) {
                    main[i] = Math.max(0, c.bound(row, main[i] + free * c.flexShrink * main[i] / shrink, innerW, innerH));
                }
                if (Float.isNaN(cross[i])) {
                    float cb = sub(crossBound, cLead[i] + cTrail[i]);
                    c.layout(row ? main[i] : NAN, row ? NAN : main[i], row ? main[i] : cb, row ? cb : main[i], innerW, innerH);
                    cross[i] = row ? c.layoutHeight : c.layoutWidth;
                }
                lineMain[l] += main[i] + mLead[i] + mTrail[i];
                lineCross[l] = Math.max(lineCross[l], cross[i] + cLead[i] + cTrail[i]);
            }
            contentMain = Math.max(contentMain, lineMain[l]);
            contentCross += lineCross[l];
        }
        float containerMain = Float.isNaN(mainInner) ? (Float.isNaN(mainBound) ? contentMain : Math.min(contentMain, mainBound)) : mainInner;
        float containerCross = Float.isNaN(crossInner) ? (Float.isNaN(crossBound) ? contentCross : Math.min(contentCross, crossBound)) : crossInner;
        if (wrap == YogaWrap.NO_WRAP && !Float.isNaN(crossInner)) {
            lineCross[0] = crossInner;
        }
        innerW = row ? containerMain : containerCross;
        innerH = row ? containerCross : containerMain;
        layoutWidth = Float.isNaN(w) ? innerW + pl + pr : w;
        layoutHeight = Float.isNaN(h) ? innerH + pt + pb : h;

        // align-content: the cross space the lines leave
        float extra = containerCross - contentCross;
        float lineOffset = 0, lineGap = 0;
        if (lines.size() > 1 || wrap != YogaWrap.NO_WRAP) {
            if (alignContent == YogaAlign.STRETCH && extra > 0) {
                for (int l = 0; l < lineCross.length; l++) {
                    lineCross[l] += extra / lineCross.length;
                }
            } else {
                float[] lg = distribute(alignContent, extra, lines.size());
                lineOffset = lg[0];
                lineGap = lg[1];
            }
        }
        for (int l = 0; l < lines.size(); l++) {
            int[] line = lines.get(l);
            float free = containerMain - lineMain[l];
            int autos = 0;
            for (int i = line[0]; i < line[1]; i++) {
                YogaNode c = items.get(i);
                autos += (isAuto(c.margin, row ? 0 : 1) ? 1 : 0) + (isAuto(c.margin, row ? 2 : 3) ? 1 : 0);
            }
            float autoMargin = autos > 0 && free > 0 ? free / autos : 0;
            float[] lg = autos > 0 ? new float[] {0, 0} : distribute(justifyContent, free, line[1] - line[0]);
            float pos = lg[0];
            for (int i = line[0]; i < line[1]; i++) {
                YogaNode c = items.get(i);
                pos += mLead[i] + (isAuto(c.margin, row ? 0 : 1) ? autoMargin : 0);
                float mainPos = pos;
                pos += main[i] + mTrail[i] + (isAuto(c.margin, row ? 2 : 3) ? autoMargin : 0) + lg[1];
                YogaAlign align = alignOf(c);
                if (align == YogaAlign.STRETCH && Float.isNaN(c.size(!row).resolve(crossInner))) {
                    cross[i] = c.bound(!row, lineCross[l] - cLead[i] - cTrail[i], innerW, innerH);
                }
                float space = lineCross[l] - cross[i] - cLead[i] - cTrail[i];
                float crossPos = lineOffset + cLead[i] + (align == YogaAlign.FLEX_END ? space : align == YogaAlign.CENTER ? space / 2 : 0);
                if (flexDirection == YogaFlexDirection.ROW_REVERSE || flexDirection == YogaFlexDirection.COLUMN_REVERSE) {
                    mainPos = containerMain - mainPos - main[i];
                }
                if (wrap == YogaWrap.WRAP_REVERSE) {
                    crossPos = containerCross - crossPos - cross[i];
                }
                c.layout(row ? main[i] : cross[i], row ? cross[i] : main[i], NAN, NAN, innerW, innerH);
                c.layoutX = pl + (row ? mainPos : crossPos) + c.offset(0, 2, innerW);
                c.layoutY = pt + (row ? crossPos : mainPos) + c.offset(1, 3, innerH);
            }
            lineOffset += lineCross[l] + lineGap;
        }

        // absolute children: by their offsets inside the border
        float bl = edge(border, 0, ownerW), bt = edge(border, 1, ownerW);
        float boxW = layoutWidth - bl - edge(border, 2, ownerW), boxH = layoutHeight - bt - edge(border, 3, ownerW);
        for (YogaNode c : absolutes) {
            float l = c.position(0, boxW), t = c.position(1, boxH), r = c.position(2, boxW), b = c.position(3, boxH);
            float ml = edge(c.margin, 0, boxW), mt = edge(c.margin, 1, boxW), mr = edge(c.margin, 2, boxW), mb = edge(c.margin, 3, boxW);
            float cw = c.width.resolve(boxW), ch = c.height.resolve(boxH);
            cw = Float.isNaN(cw) && !Float.isNaN(l) && !Float.isNaN(r) ? boxW - l - r - ml - mr : cw;
            ch = Float.isNaN(ch) && !Float.isNaN(t) && !Float.isNaN(b) ? boxH - t - b - mt - mb : ch;
            if (Float.isNaN(cw) || Float.isNaN(ch)) {
                c.layout(cw, ch, boxW, boxH, boxW, boxH);
                cw = Float.isNaN(cw) ? c.layoutWidth : cw;
                ch = Float.isNaN(ch) ? c.layoutHeight : ch;
            }
            cw = c.bound(true, cw, boxW, boxH);
            ch = c.bound(false, ch, boxW, boxH);
            c.layout(cw, ch, NAN, NAN, boxW, boxH);
            c.layoutX = !Float.isNaN(l) ? bl + l + ml : !Float.isNaN(r) ? bl + boxW - r - mr - cw : pl + ml;
            c.layoutY = !Float.isNaN(t) ? bt + t + mt : !Float.isNaN(b) ? bt + boxH - b - mb - ch : pt + mt;
        }
    }

    private float position(int e, float base) {
        return position[e] == null ? NAN : position[e].resolve(base);
    }

    /** A relative node's shift: by its leading offset, else against its trailing one. */
    private float offset(int lead, int trail, float base) {
        float a = position(lead, base), b = position(trail, base);
        return !Float.isNaN(a) ? a : !Float.isNaN(b) ? -b : 0;
    }

    /** {lead, gap} for count items that leave the free space over, as justify-content spreads them. */
    private static float[] distribute(Object how, float free, int count) {
        String mode = how.toString();
        if (free <= 0 || count == 0) {
            return new float[] {mode.equals("CENTER") ? free / 2 : mode.equals("FLEX_END") ? free : 0, 0};
        }
        switch (mode) {
            case "CENTER": return new float[] {free / 2, 0};
            case "FLEX_END": return new float[] {free, 0};
            case "SPACE_BETWEEN": return new float[] {0, count > 1 ? free / (count - 1) : 0};
            case "SPACE_AROUND": return new float[] {free / count / 2, free / count};
            case "SPACE_EVENLY": return new float[] {free / (count + 1), free / (count + 1)};
            default: return new float[] {0, 0};
        }
    }
}
