package com.jalnorio.webkit.wtymainframekit.sdk.bottomnavigation;

import android.graphics.drawable.Drawable;

/**
 * 底部导航的一项：选中时的图标、未选中时的图标和标题
 */
public class BottomNavigationItem {
    final Drawable activeIcon;
    Drawable inactiveIcon;
    final String title;

    public BottomNavigationItem(Drawable activeIcon, String title) {
        this.activeIcon = activeIcon;
        this.title = title;
    }

    public BottomNavigationItem setInactiveIcon(Drawable inactiveIcon) {
        this.inactiveIcon = inactiveIcon;
        return this;
    }
}
