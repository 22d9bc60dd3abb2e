/*
 * Draws a box background with per-edge border widths and colors, per-corner radii and a fill color
 * by handing drawing to an inner Drawable that it rebuilds on demand. Setters only record values
 * in indexed containers and raise a dirty flag. updateDrawable, run from onBoundsChange and draw,
 * copies those values into BorderSpec, ColorSet and Radii snapshots and then chooses a delegate:
 * none, a filled GradientDrawable, a stroked GradientDrawable, a two-layer LayerDrawable, or a
 * small cached bitmap wrapped as a NinePatchDrawable. Nothing is built until the bounds have been
 * set at least once.
 */
package com.dorrobex.corner.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;

import com.dorrobex.engine.util.ColorUtils;
import com.dorrobex.engine.util.PxConverter;
import com.dorrobex.engine.util.style.BackgroundHost;
import com.dorrobex.engine.ui.corner.Interpolation;
import com.dorrobex.engine.ui.corner.model.BorderSpec;
import com.dorrobex.engine.ui.corner.model.ColorComparator;
import com.dorrobex.engine.ui.corner.model.ColorSet;
import com.dorrobex.engine.ui.corner.model.ColorValues;
import com.dorrobex.engine.ui.corner.model.EdgeOffsets;
import com.dorrobex.engine.ui.corner.model.FloatValues;
import com.dorrobex.engine.ui.corner.model.FrameRect;
import com.dorrobex.engine.ui.corner.model.Radii;
import com.dorrobex.engine.ui.corner.model.Size;

public class CornerDrawable extends Drawable implements BackgroundHost {

    /**
     * Alpha of ColorUtils.DEFAULT_COLOR. updateDrawable compares the left border color's alpha
     * against it, and renderBackground uses it to restore the paint alpha after the erase step.
     */
    private static final int DEFAULT_ALPHA = ColorUtils.getAlpha(ColorUtils.DEFAULT_COLOR);

    /**
     * Current delegate that draw, getOpacity, setAlpha, setColorFilter and invalidateSelf forward
     * to; null when there is nothing to paint.
     */
    private Drawable background;
    /**
     * Bitmap behind the nine-patch delegate. canvas draws into it, and cacheSize records its size
     * so renderBackground can reuse it when the size has not changed.
     */
    private Bitmap cacheBitmap;
    private Canvas canvas;
    private Paint paint;
    /**
     * Raw per-edge widths keyed by index: 0 left, 1 top, 2 right, 3 bottom, as read by
     * updateBorderWidths and getBorderWidths.
     */
    private FloatValues borderWidthValues = new FloatValues();
    /**
     * Raw radii keyed by index: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. Indices 2
     * and 3 do not follow the clockwise argument order of setCornerRadii.
     */
    private FloatValues cornerRadiusValues = new FloatValues();
    /**
     * Raw per-edge colors, using the same index order as the widths: 0 left, 1 top, 2 right, 3
     * bottom.
     */
    private ColorValues borderColorValues = new ColorValues();
    /**
     * Resolved snapshots that refreshState builds from the three containers above; they stay null
     * until the first rebuild.
     */
    private BorderSpec borderWidths;
    private Radii cornerRadii;
    private ColorSet borderColors;
    private Size cacheSize;
    private Path path;
    /**
     * Fill painted behind the borders; updateDrawable treats it as absent when ColorUtils.getAlpha
     * returns 0 or less.
     */
    private int backgroundColor = 0;
    /**
     * Dash selector for uniform borders. 2 and 3 give dashes; -12 and every other value leave dash
     * and gap at 0, which gives a solid stroke.
     */
    private int borderStyle = -12;
    /**
     * Raised by every effective change and cleared by updateDrawable at the start of a rebuild.
     */
    private boolean dirty = false;
    /**
     * Stays false until the first onBoundsChange, so updateDrawable never builds against bounds
     * that were never set.
     */
    private boolean boundsSet = false;

    public CornerDrawable() {
        this(0);
    }

    /**
     * Marks the drawable dirty so that the first bounds change builds the delegate.
     */
    public CornerDrawable(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setDirty(true);
    }

    /**
     * Returns the fixed, non-stretching margin of each nine-patch side: the border width plus the
     * larger inner-radius extent of the two corners on that side. renderBackground reads the
     * offsets' top entry at the top-left corner, right at top-right, bottom at bottom-left and
     * left at bottom-right. Example: a top border of 2 with inner corner heights of 6 and 4 gives
     * a top margin of 8.
     */
    private static BorderSpec addInsets(BorderSpec borderSpec, EdgeOffsets edgeOffsets) {
        BorderSpec borderSpec2 = new BorderSpec();
        borderSpec2.set(
                borderSpec.top + Math.max(edgeOffsets.top.height, edgeOffsets.right.height),
                borderSpec.right + Math.max(edgeOffsets.left.width, edgeOffsets.right.width),
                borderSpec.bottom + Math.max(edgeOffsets.bottom.height, edgeOffsets.left.height),
                borderSpec.left + Math.max(edgeOffsets.top.width, edgeOffsets.bottom.width)
        );
        return borderSpec2;
    }

    /**
     * Computes the inner corner ellipses as each outer radius minus the two borders that meet at
     * that corner, clamped at zero. Example: a top-left radius of 10 with a left border of 3 and a
     * top border of 2 gives an inner width of 7 and height of 8. A border thicker than the radius
     * gives 0, which means a square inner corner.
     */
    private static EdgeOffsets subtractInsets(Radii radii, BorderSpec borderSpec) {
        EdgeOffsets edgeOffsets = new EdgeOffsets();
        edgeOffsets.set(
                Math.max(0.0F, radii.topLeft - borderSpec.left), Math.max(0.0F, radii.topLeft - borderSpec.top),
                Math.max(0.0F, radii.topRight - borderSpec.right), Math.max(0.0F, radii.topRight - borderSpec.top),
                Math.max(0.0F, radii.bottomLeft - borderSpec.left), Math.max(0.0F, radii.bottomLeft - borderSpec.bottom),
                Math.max(0.0F, radii.bottomRight - borderSpec.right), Math.max(0.0F, radii.bottomRight - borderSpec.bottom)
        );
        return edgeOffsets;
    }

    /**
     * Missing entries read as 0. When all four radii are zero they are stored unchanged. Otherwise
     * each positive radius is passed through Interpolation.lerp with the given width and height,
     * and zero or negative radii are kept as they are.
     */
    private void updateRadii(float width, float height) {
        if (cornerRadii == null) {
            cornerRadii = new Radii();
        }
        float topLeft = cornerRadiusValues.get(0, 0.0F).floatValue();
        float topRight = cornerRadiusValues.get(1, 0.0F).floatValue();
        float bottomRight = cornerRadiusValues.get(3, 0.0F).floatValue();
        float bottomLeft = cornerRadiusValues.get(2, 0.0F).floatValue();
        if (0 == topLeft && 0 == topRight && 0 == bottomRight && 0 == bottomLeft) {
            cornerRadii.set(topLeft, topRight, bottomRight, bottomLeft);
            return;
        }
        if (topLeft > 0) {
            topLeft = Interpolation.lerp(width, height, topLeft);
        }
        if (topRight > 0) {
            topRight = Interpolation.lerp(width, height, topRight);
        }
        if (bottomRight > 0) {
            bottomRight = Interpolation.lerp(width, height, bottomRight);
        }
        if (bottomLeft > 0) {
            bottomLeft = Interpolation.lerp(width, height, bottomLeft);
        }
        cornerRadii.set(topLeft, topRight, bottomRight, bottomLeft);
    }

    /**
     * Intersects the line through both points with the ellipse inscribed in the given box.
     * Both points are shifted in place to coordinates relative to the box center.
     */
    private static void computeEllipseIntersection(RectF ellipseBox, PointF lineStart, PointF lineEnd, PointF[] destPoints) {
        // Works in box-centred coordinates, so the ellipse is x²/a² + y²/b² = 1. Both input points
        // are changed in place, which is why callers reset the reused start point before each call
        // and pass a fresh end point.
        PointF center = new PointF(ellipseBox.centerX(), ellipseBox.centerY());
        lineStart.x -= center.x;
        lineStart.y -= center.y;
        lineEnd.x -= center.x;
        lineEnd.y -= center.y;
        // Treats the line as y = slope·x + offset. Substituting it into the ellipse gives (b² +
        // a²·slope²)x² + 2a²·slope·offset·x + a²(offset² − b²) = 0.
        float slope = (lineEnd.y - lineStart.y) / (lineEnd.x - lineStart.x);
        float a = ellipseBox.width() / 2;
        float b = ellipseBox.height() / 2;
        float offset = lineStart.y - slope * lineStart.x;
        float denominatorCommon = b * b + a * a * slope * slope;
        // Square root of the discriminant term of that quadratic. When the line misses the ellipse
        // the root's argument is negative and the result is NaN, which the callers test for.
        float addend3 = (float) Math.sqrt(((a * a * (b * b - offset * offset)) / denominatorCommon) + Math.pow((a * a * 2 * slope * offset) / (denominatorCommon * 2), 2.0));
        // Equals -a²·slope·offset / (b² + a²·slope²), the midpoint of the two roots.
        float denominatorFinal = (-(a * a * 2 * slope * offset)) / (denominatorCommon * 2);
        // firstX is the larger root, so destPoints[0] is the crossing further right and
        // destPoints[1] the one further left; both are shifted back to canvas coordinates.
        // Example: a unit circle at the origin and the line y = x give x = ±0.7071, so
        // destPoints[0] is (0.7071, 0.7071).
        float firstX = denominatorFinal + addend3;
        float secondX = denominatorFinal - addend3;
        destPoints[0].set(firstX + center.x, (slope * firstX) + offset + center.y);
        destPoints[1].set(secondX + center.x, (slope * secondX) + offset + center.y);
    }

    /**
     * Reuses the delegate when it is already a GradientDrawable, so repeated fill-only rebuilds
     * keep one instance. Radii are written only when some corner is rounded.
     */
    private void applySolidBackground(boolean hasRadii) {
        GradientDrawable gradientDrawable;
        if (background instanceof GradientDrawable) {
            gradientDrawable = (GradientDrawable) background;
        } else {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            background = gradientDrawable;
        }
        gradientDrawable.setColor(backgroundColor);
        if (hasRadii) {
            gradientDrawable.setCornerRadii(cornerRadii.getArray());
        }
        // Once the delegate is a GradientDrawable the nine-patch bitmap is no longer drawn, so it
        // is released. invalidateSelf then copies the current bounds onto the delegate.
        recycleBitmap();
        invalidateSelf();
    }

    /**
     * Paints borders, fill and rounded corners into a small bitmap that holds only the corners,
     * the borders and a narrow stretchable middle, then wraps it as a NinePatchDrawable.
     * effectiveRadii shape the inner edge of the border and radiiArray the outer edge.
     */
    private void renderBackground(float[] effectiveRadii, boolean hasBackgroundColor, boolean hasRadii, float[] radiiArray) {
        EdgeOffsets edgeOffsets = subtractInsets(cornerRadii, borderWidths);
        BorderSpec addInsets = addInsets(borderWidths, edgeOffsets);
        // Bitmap size is the fixed margins of both sides plus 5 for the stretchable middle.
        // Example: borders of 2 on every side and no radii give a 9 by 9 bitmap.
        Size size = new Size(
                addInsets.left + 5.0F + addInsets.right,
                addInsets.top + 5.0F + addInsets.bottom
        );
        // paint and path are created once and shared by every step below. Each step resets the
        // path and restores the xfermode so the next step starts clean.
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        if (path == null) {
            path = new Path();
        }
        // At the same size as last time, the existing bitmap is wiped with CLEAR and redrawn
        // instead of allocating a new one.
        if (cacheBitmap != null && size.matches(cacheSize)) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            paint.setXfermode(null);
        } else {
            // Otherwise the old bitmap is recycled and a new ARGB_8888 bitmap is created with its
            // own Canvas.
            recycleBitmap();
            cacheBitmap = Bitmap.createBitmap(size.getIntWidth(), size.getIntHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(cacheBitmap);
            cacheSize = size;
        }
        // Each corner point starts at the inner corner of the border box. When that corner has an
        // inner radius, the point moves to where the diagonal from the outer bitmap corner crosses
        // the inner ellipse, so the joint between two border colors meets the curve.
        PointF edgePointOne = new PointF();
        FrameRect ellipseRect = new FrameRect();
        PointF[] intersectionPoints = new PointF[]{new PointF(), new PointF()};
        PointF topLeft = new PointF(borderWidths.left, borderWidths.top);
        if (edgeOffsets.top.hasValue()) {
            ellipseRect.setFrame(topLeft.x, topLeft.y, edgeOffsets.top.width * 2, edgeOffsets.top.height * 2);
            edgePointOne.set(0.0f, 0.0f);
            // edgePointOne is reset before every call because computeEllipseIntersection shifts it
            // in place.
            computeEllipseIntersection(ellipseRect, edgePointOne, new PointF(topLeft.x, topLeft.y), intersectionPoints);
            // Left corners take index 1, the crossing with the smaller x, which lies toward the
            // outer corner. A NaN result, where the line misses the ellipse, leaves the square
            // inner corner in place.
            if (!Float.isNaN(intersectionPoints[1].x) && !Float.isNaN(intersectionPoints[1].y)) {
                topLeft.set(intersectionPoints[1]);
            }
        }
        PointF bottomLeft = new PointF(borderWidths.left, size.height - borderWidths.bottom);
        if (edgeOffsets.bottom.hasValue()) {
            ellipseRect.setFrame(bottomLeft.x, bottomLeft.y - edgeOffsets.bottom.height * 2, edgeOffsets.bottom.width * 2, edgeOffsets.bottom.height * 2);
            edgePointOne.set(0.0f, size.height);
            computeEllipseIntersection(ellipseRect, edgePointOne, new PointF(bottomLeft.x, bottomLeft.y), intersectionPoints);
            if (!Float.isNaN(intersectionPoints[1].x) && !Float.isNaN(intersectionPoints[1].y)) {
                bottomLeft.set(intersectionPoints[1]);
            }
        }
        PointF topRight = new PointF(size.width - borderWidths.right, borderWidths.top);
        if (edgeOffsets.right.hasValue()) {
            ellipseRect.setFrame(topRight.x - edgeOffsets.right.width * 2, topRight.y, edgeOffsets.right.width * 2, edgeOffsets.right.height * 2);
            edgePointOne.set(size.width, 0.0f);
            computeEllipseIntersection(ellipseRect, edgePointOne, new PointF(topRight.x, topRight.y), intersectionPoints);
            // Right corners take index 0, the crossing with the larger x.
            if (!Float.isNaN(intersectionPoints[0].x) && !Float.isNaN(intersectionPoints[0].y)) {
                topRight.set(intersectionPoints[0]);
            }
        }
        PointF bottomRight = new PointF(size.width - borderWidths.right, size.height - borderWidths.bottom);
        // The offsets' left entry supplies the bottom-right inner corner.
        if (edgeOffsets.left.hasValue()) {
            ellipseRect.setFrame(bottomRight.x - edgeOffsets.left.width * 2, bottomRight.y - edgeOffsets.left.height * 2, edgeOffsets.left.width * 2, edgeOffsets.left.height * 2);
            edgePointOne.set(size.width, size.height);
            computeEllipseIntersection(ellipseRect, edgePointOne, new PointF(bottomRight.x, bottomRight.y), intersectionPoints);
            if (!Float.isNaN(intersectionPoints[0].x) && !Float.isNaN(intersectionPoints[0].y)) {
                bottomRight.set(intersectionPoints[0]);
            }
        }

        // Draw each border segment
        if (borderWidths.right > 0) {
            // Each edge is a quadrilateral from its two outer bitmap corners to the two adjusted
            // inner points, filled with that edge's color. Edges are drawn right, bottom, left,
            // top, so where neighbouring shapes overlap along a shared diagonal the later one lies
            // on top. Edges of width 0 are skipped.
            path.moveTo(size.width, 0);
            path.lineTo(topRight.x, topRight.y);
            path.lineTo(bottomRight.x, bottomRight.y);
            path.lineTo(size.width, size.height);
            path.close();
            paint.setColor(borderColors.right);
            canvas.drawPath(path, paint);
            path.reset();
        }
        if (borderWidths.bottom > 0) {
            path.moveTo(0, size.height);
            path.lineTo(bottomLeft.x, bottomLeft.y);
            path.lineTo(bottomRight.x, bottomRight.y);
            path.lineTo(size.width, size.height);
            path.close();
            paint.setColor(borderColors.bottom);
            canvas.drawPath(path, paint);
            path.reset();
        }
        if (borderWidths.left > 0) {
            path.moveTo(0, 0);
            path.lineTo(topLeft.x, topLeft.y);
            path.lineTo(bottomLeft.x, bottomLeft.y);
            path.lineTo(0, size.height);
            path.close();
            paint.setColor(borderColors.left);
            canvas.drawPath(path, paint);
            path.reset();
        }
        if (borderWidths.top > 0) {
            path.moveTo(0, 0);
            path.lineTo(topLeft.x, topLeft.y);
            path.lineTo(topRight.x, topRight.y);
            path.lineTo(size.width, 0);
            path.close();
            paint.setColor(borderColors.top);
            canvas.drawPath(path, paint);
            path.reset();
        }

        // Clip border to roundrect shape
        if (edgeOffsets.hasAny()) {
            // DST_IN with alpha 0 multiplies the pixels under the inner rounded rectangle by zero.
            // Border shapes that spilled past the curved inner edge are erased, and only the ring
            // outside effectiveRadii remains. The alpha is restored right afterwards because later
            // steps reuse the paint.
            RectF roundRect = new RectF(borderWidths.left, borderWidths.top, size.width - borderWidths.right, size.height - borderWidths.bottom);
            path.addRoundRect(roundRect, effectiveRadii, Path.Direction.CW);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            paint.setAlpha(0);
            canvas.drawPath(path, paint);
            paint.setAlpha(DEFAULT_ALPHA);
            paint.setXfermode(null);
            path.reset();
        }

        // Draw background color
        if (hasBackgroundColor) {
            // DST_OVER places the fill behind what is already drawn, so it shows in the cleared
            // middle and never covers the borders.
            paint.setColor(backgroundColor);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            canvas.drawPaint(paint);
            paint.setXfermode(null);
        }

        // Clip the result to the outer rounded shape
        if (hasRadii) {
            // Draws the outer rounded shape as a mask in a temporary ARGB_4444 bitmap and applies
            // it with DST_IN, so only pixels inside radiiArray's corners are kept. The mask is
            // recycled immediately.
            RectF arcRect = new RectF(0.0f, 0.0f, size.width, size.height);
            Bitmap arcBitmap = Bitmap.createBitmap(size.getIntWidth(), size.getIntHeight(), Bitmap.Config.ARGB_4444);
            Canvas arcCanvas = new Canvas(arcBitmap);
            path.addRoundRect(arcRect, radiiArray, Path.Direction.CW);
            paint.setColor(ColorUtils.DEFAULT_COLOR);
            arcCanvas.drawPath(path, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(arcBitmap, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            path.reset();
            arcBitmap.recycle();
        }
        // Builds the nine-patch chunk bytes with ColorValues.encode from the fixed margins and the
        // bitmap size.
        byte[] encodedData = ColorValues.encode(addInsets.getWidth(), (int) size.width - addInsets.getLeft(), (int) size.height - addInsets.getTop(), addInsets.getStrokeWidth());
        // The name includes hashCode, so each instance's nine-patch gets its own name; padding is
        // an empty Rect.
        String resourceName = "background-" + hashCode();
        // From here the cached bitmap is the live image. It is recycled only when another delegate
        // is chosen or the size changes.
        background = new NinePatchDrawable(Resources.getSystem(), cacheBitmap, encodedData, new Rect(), resourceName);
        invalidateSelf();
    }

    /**
     * Draws a uniform border with GradientDrawable.setStroke on the same drawable as the fill,
     * reusing an existing GradientDrawable delegate.
     */
    private void applyStrokedBackground(boolean hasRadii) {
        GradientDrawable gradientDrawable;
        if (background instanceof GradientDrawable) {
            gradientDrawable = (GradientDrawable) background;
        } else {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            background = gradientDrawable;
        }
        gradientDrawable.setColor(backgroundColor);
        int dashWidth = 0;
        int dashGap = 0;
        // borderStyle 2 sets dash and gap to the stroke width, and 3 sets both to 2.5 times it,
        // truncated. Example: a stroke width of 4 gives 4 and 4 for style 2, and 10 and 10 for
        // style 3. A dash width of 0 draws a solid line.
        switch (borderStyle) {
            case -12:
                dashWidth = 0;
                dashGap = 0;
                break;
            case 2:
                dashWidth = borderWidths.getStrokeWidth();
                dashGap = dashWidth;
                break;
            case 3:
                dashWidth = (int) ((float) borderWidths.getStrokeWidth() * 2.5F);
                dashGap = dashWidth;
                break;
        }
        // The left edge color is used for the whole stroke.
        gradientDrawable.setStroke(borderWidths.getStrokeWidth(), borderColors.left, dashWidth, dashGap);
        if (hasRadii) {
            gradientDrawable.setCornerRadii(cornerRadii.getArray());
        }
        recycleBitmap();
        invalidateSelf();
    }

    /**
     * Builds a LayerDrawable with a fill layer at index 0 and a stroke layer at index 1;
     * updateDrawable chooses it when the left border alpha differs from DEFAULT_ALPHA. An existing
     * LayerDrawable delegate is expected to be one made here, because both of its layers are cast
     * to GradientDrawable.
     */
    private void applyLayeredBackground(boolean hasRadii) {
        GradientDrawable fillDrawable;
        GradientDrawable strokeDrawable;
        LayerDrawable layerDrawable;
        if (background instanceof LayerDrawable) {
            layerDrawable = (LayerDrawable) background;
            fillDrawable = (GradientDrawable) layerDrawable.getDrawable(0);
            strokeDrawable = (GradientDrawable) layerDrawable.getDrawable(1);
        } else {
            fillDrawable = new GradientDrawable();
            fillDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            strokeDrawable = new GradientDrawable();
            strokeDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            layerDrawable = new LayerDrawable(new Drawable[]{fillDrawable, strokeDrawable});
            background = layerDrawable;
        }
        fillDrawable.setColor(backgroundColor);
        int dashWidth = 0;
        int dashGap = 0;
        switch (borderStyle) {
            case -12:
                dashWidth = 0;
                dashGap = 0;
                break;
            case 2:
                dashWidth = borderWidths.getStrokeWidth();
                dashGap = dashWidth;
                break;
            case 3:
                dashWidth = (int) ((float) borderWidths.getStrokeWidth() * 2.5F);
                dashGap = dashWidth;
                break;
        }
        strokeDrawable.setStroke(borderWidths.getStrokeWidth(), borderColors.left, dashWidth, dashGap);
        if (hasRadii) {
            fillDrawable.setCornerRadii(cornerRadii.getArray());
            strokeDrawable.setCornerRadii(cornerRadii.getArray());
        }
        // Insets the fill layer by PxConverter.toPx(1) on each side, so the fill sits inside the
        // stroke.
        int inset = PxConverter.toPx(1);
        layerDrawable.setLayerInset(0, inset, inset, inset, inset);
        // Zeroing the bounds first means the following invalidateSelf hands setBounds a changed
        // rect. Drawable.setBounds relays out only on a change, so this is what makes the layers
        // pick up the inset.
        layerDrawable.setBounds(0, 0, 0, 0);
        recycleBitmap();
        invalidateSelf();
    }

    private void setDirty(boolean value) {
        dirty = value;
    }

    /**
     * Radii are scaled against the current bounds, so the snapshot depends on those bounds having
     * been set.
     */
    private void refreshState() {
        updateBorderWidths();
        updateBorderColors();
        updateRadii(getBounds().width(), getBounds().height());
    }

    /**
     * Missing entries read as width 0.
     */
    private void updateBorderWidths() {
        if (borderWidths == null) {
            borderWidths = new BorderSpec();
        }
        float top = borderWidthValues.get(1, 0.0F).floatValue();
        float right = borderWidthValues.get(2, 0.0F).floatValue();
        float bottom = borderWidthValues.get(3, 0.0F).floatValue();
        float left = borderWidthValues.get(0, 0.0F).floatValue();
        borderWidths.set(top, right, bottom, left);
    }

    /**
     * Missing colors fall back to ColorUtils.DEFAULT_COLOR.
     */
    private void updateBorderColors() {
        if (borderColors == null) {
            borderColors = new ColorSet();
        }
        int top = borderColorValues.get(1, ColorUtils.DEFAULT_COLOR).intValue();
        int right = borderColorValues.get(2, ColorUtils.DEFAULT_COLOR).intValue();
        int bottom = borderColorValues.get(3, ColorUtils.DEFAULT_COLOR).intValue();
        int left = borderColorValues.get(0, ColorUtils.DEFAULT_COLOR).intValue();
        borderColors.set(top, right, bottom, left);
    }

    /**
     * Drops the delegate, so draw paints nothing and getOpacity returns 0.
     */
    private void clearBackground() {
        background = null;
        recycleBitmap();
        invalidateSelf();
    }

    /**
     * cacheSize is cleared along with recycling, so the recycled bitmap no longer counts as a
     * reusable cache of that size.
     */
    private void recycleBitmap() {
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
        }
        cacheSize = null;
    }

    private boolean isDirty() {
        return dirty;
    }

    private boolean isBoundsSet() {
        return boundsSet;
    }

    private void markBoundsSet() {
        boundsSet = true;
    }

    /**
     * BackgroundHost implementation
     */
    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets the same border width on all edges
     *
     * @param width Border width value
     */
    public void setCornerRadius(float width) {
        // Indices 0 to 3 are left, top, right and bottom, so all four border widths change. Each
        // change that the container reports marks the drawable dirty.
        setBorderWidthValue(0, width);
        setBorderWidthValue(1, width);
        setBorderWidthValue(2, width);
        setBorderWidthValue(3, width);
    }

    /**
     * Sets the corner radius for each corner of the background
     * Starts top-left going clock-wise: tl, tr, br, bl
     *
     * @param topLeft     Corner radius for top-left
     * @param topRight    Corner radius for top-right
     * @param bottomRight Corner radius for bottom-right
     * @param bottomLeft  Corner radius for bottom-left
     */
    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Each value goes to the index that updateRadii reads: bottom-right to 3, bottom-left to
        // 2.
        setCornerRadiusValue(0, topLeft);
        setCornerRadiusValue(1, topRight);
        setCornerRadiusValue(3, bottomRight);
        setCornerRadiusValue(2, bottomLeft);
    }

    /**
     * Sets the same border width and color on all edges
     *
     * @param width       Border width to use for all edges
     * @param strokeColor Color to use for stroke
     */
    public void setRadiusAndColor(float width, int strokeColor) {
        // Both calls only raise the dirty flag. Nothing is redrawn until updateDrawable runs from
        // a bounds change or from draw.
        setCornerRadius(width);
        setBorderColor(strokeColor);
    }

    /**
     * Sets the background color
     *
     * @param fillColor Color to use for fill
     */
    @Override
    public void setBackgroundColor(int fillColor) {
        // Goes through updateBackgroundColor, so setting the same color does not dirty the
        // drawable.
        updateBackgroundColor(fillColor);
    }

    public void setBorderColor(int color) {
        // Index order is 0 left, 1 top, 2 right, 3 bottom.
        setBorderColorValue(0, color);
        setBorderColorValue(1, color);
        setBorderColorValue(2, color);
        setBorderColorValue(3, color);
    }

    public void setBorderStyle(int borderStyle) {
        // Always dirties, even when the style is unchanged.
        this.borderStyle = borderStyle;
        setDirty(true);
    }

    /**
     * Sets a new background color and dirties the background and border
     *
     * @param backgroundColor Color to use for fill behind borders
     */
    public void updateBackgroundColor(int backgroundColor) {
        // ColorComparator.same decides equality; an unchanged color leaves the dirty flag alone.
        if (!ColorComparator.same(backgroundColor, this.backgroundColor)) {
            this.backgroundColor = backgroundColor;
            setDirty(true);
        }
    }

    /**
     * Returns the opacity state of the background
     *
     * @return Opacity flag
     */
    @Override
    public int getOpacity() {
        // Returns 0, which is PixelFormat.UNKNOWN, when there is no delegate.
        return null != background ? background.getOpacity() : 0;
    }

    /**
     * Syncs the underlying drawable's bounds before invalidating.
     */
    @Override
    public void invalidateSelf() {
        // Every apply method ends here, so a newly created or rebuilt delegate gets this
        // drawable's bounds before the redraw request.
        if (null != background) {
            background.setBounds(getBounds());
        }
        super.invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // A bounds change always forces an immediate rebuild because updateRadii scales the radii
        // against the bounds. The delegate is then given the new bounds.
        super.onBoundsChange(bounds);
        markBoundsSet();
        setDirty(true);
        updateDrawable();
        if (null != background) {
            background.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Forwarded only to the current delegate; does nothing when there is none.
        if (null != background) {
            background.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Forwarded only to the current delegate; does nothing when there is none.
        if (null != background) {
            background.setColorFilter(colorFilter);
        }
    }

    /**
     * Sets the specified radius for the specified corner.
     *
     * @param index  Index of the corner to set
     * @param radius Value of corner radius to set
     */
    public void setCornerRadiusValue(int index, float radius) {
        // Dirties only when FloatValues.set returns true.
        if (cornerRadiusValues.set(index, radius)) {
            setDirty(true);
        }
    }

    /**
     * Sets the specified width for the specified edge
     *
     * @param index Index of the edge to change
     * @param width Value of edge width to set
     */
    public void setBorderWidthValue(int index, float width) {
        // Dirties only when FloatValues.set returns true.
        if (borderWidthValues.set(index, width)) {
            setDirty(true);
        }
    }

    /**
     * Returns the border widths in edge-major format
     *
     * @return [left, top, right, bottom]
     */
    public int[] getBorderWidths() {
        // Widths are truncated to int, so 2.7 becomes 2; the indices follow the documented order.
        return new int[]{
                (int) borderWidthValues.get(0, 0.0F).floatValue(),
                (int) borderWidthValues.get(1, 0.0F).floatValue(),
                (int) borderWidthValues.get(2, 0.0F).floatValue(),
                (int) borderWidthValues.get(3, 0.0F).floatValue()
        };
    }

    /**
     * Sets the specified color for the specified edge
     *
     * @param index Index of the edge to change
     * @param color Value of edge color to set
     */
    public void setBorderColorValue(int index, int color) {
        // Dirties only when ColorValues.set returns true.
        if (borderColorValues.set(index, color)) {
            setDirty(true);
        }
    }

    /**
     * Sets all corners of the background to have equal radius
     *
     * @param radius Corner radius value
     */
    public void setUniformRadii(float radius) {
        // Goes through setCornerRadii, so each corner is stored and dirtied on its own.
        setCornerRadii(radius, radius, radius, radius);
    }

    /**
     * Returns the corner radii for this drawable
     * Starts top-left going clock-wise: tl, tr, br, bl
     *
     * @return Radius values for each corner
     */
    public float[] getCornerRadii() {
        // Recomputes the radii from the stored values and current bounds first, so the result
        // reflects changes that have not yet been built into the delegate.
        updateRadii(getBounds().width(), getBounds().height());
        return new float[]{cornerRadii.topLeft, cornerRadii.topRight, cornerRadii.bottomRight, cornerRadii.bottomLeft};
    }

    public float[] getRadiiArray() {
        // Uses the same recomputation. The layout is whatever Radii.getArray produces, which is
        // also what GradientDrawable.setCornerRadii receives.
        updateRadii(getBounds().width(), getBounds().height());
        return cornerRadii.getArray();
    }

    @Override
    public void draw(Canvas canvas) {
        // Rebuilds lazily if a setter dirtied the state; does nothing when the state is clean or
        // the bounds were never set.
        updateDrawable();
        if (null != background) {
            background.draw(canvas);
        }
    }

    /**
     * Rebuilds the underlying drawable when dirty: a GradientDrawable, a LayerDrawable
     * or a NinePatchDrawable drawn from the border segments
     */
    public void updateDrawable() {
        // The flag is cleared before rebuilding, so a setter called later marks a new rebuild.
        if (isBoundsSet() && isDirty()) {
            setDirty(false);
            refreshState();
            // Examples of the choice below: a fill with no border takes the GradientDrawable path.
            // Equal widths with isUniform and isOpaque true go to a stroke or to layers, depending
            // on the left color's alpha. Any other border, such as widths of 1, 2, 1 and 2, goes
            // to renderBackground.
            boolean hasBackground = ColorUtils.getAlpha(backgroundColor) > 0;
            boolean hasBorder = borderWidths.hasBorder();

            // No fill or border, just clear everything
            if (!hasBackground && !hasBorder) {
                clearBackground();
                return;
            }

            boolean hasRadii = cornerRadii.hasRadii();

            // GradientDrawable suffices if no border is defined
            if (hasBackground && !hasBorder) {
                applySolidBackground(hasRadii);
                return;
            }

            boolean isUniformBorder = hasBorder && borderWidths.isUniform();
            boolean isSolidBorder = borderColors.isOpaque();
            boolean isOpaqueBorder = ColorUtils.getAlpha(borderColors.left) == DEFAULT_ALPHA;

            // Use Layers when the border color is not fully opaque
            if (isUniformBorder && isSolidBorder) {
                if (isOpaqueBorder) {
                    applyStrokedBackground(hasRadii);
                } else {
                    applyLayeredBackground(hasRadii);
                }
                return;
            }

            // Use Canvas drawing to generate NinePatch
            float[] radiiArray = cornerRadii.getArray();
            // Radii for the inner edge of the border, derived from the four widths by
            // Radii.getRadiiForSize; radiiArray is used for the outer clip.
            float[] effectiveRadii = cornerRadii.getRadiiForSize(borderWidths.left, borderWidths.top, borderWidths.right, borderWidths.bottom);
            renderBackground(effectiveRadii, hasBackground, hasRadii, radiiArray);
        }
    }
}
