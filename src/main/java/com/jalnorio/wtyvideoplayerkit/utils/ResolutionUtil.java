/*
 * Scales view sizes, paddings, margins and text sizes from a 720 by 1280 design layout to the
 * current screen. The constructor reads display metrics once and derives a width factor and a
 * height factor, choosing the height baseline by the screen's aspect ratio. getInstance keeps the
 * first instance for the whole process. scaleView collects a view and all its descendants, then
 * applies the factors to each one.
 */
package com.jalnorio.wtyvideoplayerkit.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ResolutionUtil {

    private static final String TAG = "ResolutionUtil";

    /**
     * Width baseline: scaleWidth is always deviceWidth / 720.
     */
    private final int WINDOWS_STANDARD_SIZE_WIDTH = 720;

    private final int WINDOWS_STANDARD_SIZE_HIGH = 1280;//默认

    private final int KAIBOER_WINDOWS_STANDARD_SIZE_HIGH = 1008;

    private final int YOUKU_WINDOWS_STANDARD_SIZE_HIGH = 1032;

    /**
     * Width/height ratios, rounded to two decimals, pick the height baseline. 0.56 and unmatched
     * ratios use 1280, KAIBOER_SCALE uses 1008, and YOUKU_SCALE uses 1032.
     */
    public static final double DEFAULTSCALE= 0.56;

    /**凯伯乐分辨率*/
    public static final double KAIBOER_SCALE = 1.9;

    public static final double YOUKU_SCALE = 1.86;

    private int deviceWidth;

    private int deviceHeight;

    private float fontDensity;

    /**
     * Shared instance created by the first getInstance call. Later calls return it even with
     * another Context, so it keeps the first metrics.
     */
    private static ResolutionUtil resolutionUtil;

    private float scaleWidth;

    private float scaleHeight;



    @Deprecated
    public ResolutionUtil(Context context) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        deviceWidth = dm.widthPixels;
        deviceHeight = dm.heightPixels;
        fontDensity = dm.scaledDensity;
        // The ratio is rounded half up to two places so it can equal the constants exactly. For
        // example, 1080 by 1920 gives 0.5625, rounded to 0.56, so scaleWidth and scaleHeight are
        // both 1.5. A screen of 1920 by 1008 gives 1.90, matching KAIBOER_SCALE, so scaleHeight is
        // 1.0.
        double scale = new BigDecimal((double) deviceWidth / (double) deviceHeight).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        scaleWidth = deviceWidth / ((float) WINDOWS_STANDARD_SIZE_WIDTH);
        if (DEFAULTSCALE == scale) {//普通手机
            Log.d(TAG, "0.56--->1");
            scaleHeight = deviceHeight / ((float) WINDOWS_STANDARD_SIZE_HIGH);
        } else if (KAIBOER_SCALE == scale) {//开博乐平板种类的
            scaleHeight = deviceHeight / ((float) KAIBOER_WINDOWS_STANDARD_SIZE_HIGH);
        } else if (YOUKU_SCALE == scale) {//小平板种类的
            scaleHeight = deviceHeight / ((float) YOUKU_WINDOWS_STANDARD_SIZE_HIGH);
        } else {
            scaleHeight = deviceHeight / ((float) WINDOWS_STANDARD_SIZE_HIGH);
        }

    }

    public static ResolutionUtil getInstance(Context context) {
        if (resolutionUtil == null) {
            resolutionUtil = new ResolutionUtil(context);
        }

        return resolutionUtil;
    }


    public int getWidth() {
        return deviceWidth;
    }

    public int getHeight() {
        return deviceHeight;
    }


    /**
     * Results are cast to int, so fractions are dropped; for example, 15 at a factor of 1.5 gives
     * 22.
     */
    public int px2dp2pxWidth(float value) {

        return (int) (value * scaleWidth);
    }

    public int px2dp2pxHeight(float value) {

        return (int) (value * scaleHeight);
    }

    /**
     * Converts a pixel text size to the value passed to TextView.setTextSize, which reads it as
     * sp. Dividing by scaledDensity removes the font scale, then scaleWidth is applied, so 30 px
     * at density 3 with scaleWidth 1.5 gives 15.
     */
    public int px2sp2px(float value) {
        //按照字体大小进行缩放
        return (int) (value / fontDensity * scaleWidth);
    }


    /**
     * 缩放给定的View下面的所有布局中所有视图（间距，长宽进行缩放，字体大小按照屏幕宽度进行缩放）
     *
     * @param root
     */
    public void scaleView(View root) {

        // The root is scaled along with its descendants. Calling scaleView twice on the same tree
        // scales every value twice.
        List<View> list = new ArrayList<View>();
        list.add(root);

        list = getAllChildViews(root, list);

        for (View item : list) {
            scaleViewSize(item);
        }
    }

    private void scaleViewSize(View child) {

        if (child == null) {
            return;
        }

        if(child instanceof TextView){

            TextView textView = (TextView)child;
            textView.setTextSize(px2sp2px(textView.getTextSize()));
        }



        //Padding
        int paddingLeft = px2dp2pxWidth(child.getPaddingLeft());
        int paddingRight = px2dp2pxWidth(child.getPaddingRight());
        int paddingTop = px2dp2pxHeight(child.getPaddingTop());
        int paddingBottom = px2dp2pxHeight(child.getPaddingBottom());
        // Padding is set only if at least one scaled value is nonzero.
        if (paddingLeft != 0 || paddingBottom != 0 || paddingRight != 0 || paddingTop != 0) {
            child.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }


        //Layout
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();


        // A view without layout params keeps only its text and padding changes.
        if (layoutParams == null) {
            return;
        }

        //宽度
        if (layoutParams.width > 0) {
            // Only positive sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative constants
            // and stay as they are.
            layoutParams.width = px2dp2pxWidth(layoutParams.width);
        }

        //高度
        if (layoutParams.height > 0) {
            layoutParams.height = px2dp2pxHeight(layoutParams.height);
        }

        //间距
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {

            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;

            // Margins are scaled horizontally by the width factor and vertically by the height
            // factor, following the same rule as padding.
            marginParams.leftMargin = px2dp2pxWidth(marginParams.leftMargin);
            marginParams.rightMargin = px2dp2pxWidth(marginParams.rightMargin);
            marginParams.topMargin = px2dp2pxHeight(marginParams.topMargin);
            marginParams.bottomMargin = px2dp2pxHeight(marginParams.bottomMargin);
        }
        Log.d(TAG, "0.56--->1");
        child.setLayoutParams(layoutParams);

    }

    /**
     * Walks depth first, adding each child before its own children. It fills the list passed in,
     * which it also returns.
     */
    private List<View> getAllChildViews(View root, List<View> list) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0, size = group.getChildCount(); i < size; i++) {
                View child = group.getChildAt(i);
                list.add(child);
                getAllChildViews(child, list);
            }
        }

        return list;
    }

}
