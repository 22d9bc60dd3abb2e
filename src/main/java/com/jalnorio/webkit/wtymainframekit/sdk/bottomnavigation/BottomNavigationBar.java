package com.jalnorio.webkit.wtymainframekit.sdk.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功效：底部导航栏
 * 先 addItem 各项、设好颜色，再 initialise() 画出各项（等宽横排，图标在上文字在下）；
 * 点某项时选中它并回调 OnTabSelectedListener（再次点已选中的项回调 onTabReselected）。
 * 各项等宽、背景不随选中变化。
 */
public class BottomNavigationBar extends FrameLayout {
    private final List<BottomNavigationItem> items = new ArrayList<>();
    private final LinearLayout container;
    private int inActiveColor = Color.GRAY;
    private int activeColor = Color.BLUE;
    private int selectedPosition = -1;
    private OnTabSelectedListener tabSelectedListener;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param mode 1：各项等宽（这里只画这一种）
     */
    public BottomNavigationBar setMode(int mode) {
        return this;
    }

    /**
     * @param backgroundStyle 1：背景不随选中项变化（这里只画这一种）
     */
    public BottomNavigationBar setBackgroundStyle(int backgroundStyle) {
        return this;
    }

    /**
     * @param inActiveColor 颜色资源
     */
    public BottomNavigationBar setInActiveColor(int inActiveColor) {
        this.inActiveColor = getResources().getColor(inActiveColor);
        return this;
    }

    /**
     * @param barBackgroundColor 颜色资源
     */
    public BottomNavigationBar setBarBackgroundColor(int barBackgroundColor) {
        setBackgroundColor(getResources().getColor(barBackgroundColor));
        return this;
    }

    /**
     * @param activeColor "#RRGGBB"
     */
    public BottomNavigationBar setActiveColor(String activeColor) {
        this.activeColor = Color.parseColor(activeColor);
        return this;
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
        return this;
    }

    /**
     * 按已添加的项和颜色画出导航栏，选中第一项
     */
    public void initialise() {
        container.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            TextView title = new TextView(getContext());
            title.setText(items.get(i).title);
            title.setGravity(Gravity.CENTER);
            tab.addView(icon);
            tab.addView(title);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            container.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        selectedPosition = -1;
        if (!items.isEmpty()) {
            showSelected(0);
        }
    }

    private void selectTab(int position) {
        int old = selectedPosition;
        if (old == position) {
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabReselected(position);
            }
            return;
        }
        showSelected(position);
        if (tabSelectedListener != null) {
            if (old >= 0) {
                tabSelectedListener.onTabUnselected(old);
            }
            tabSelectedListener.onTabSelected(position);
        }
    }

    private void showSelected(int position) {
        selectedPosition = position;
        for (int i = 0; i < container.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) container.getChildAt(i);
            BottomNavigationItem item = items.get(i);
            boolean selected = i == position;
            ((ImageView) tab.getChildAt(0)).setImageDrawable(
                    selected || item.inactiveIcon == null ? item.activeIcon : item.inactiveIcon);
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? activeColor : inActiveColor);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
