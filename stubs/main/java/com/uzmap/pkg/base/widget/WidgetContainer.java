package com.uzmap.pkg.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * Stand-in for the web-app engine's paging container: a ViewPager that tells its subclass which
 * page was switched to and whether the user is scrolling it.
 */
public class WidgetContainer extends ViewPager {
    private boolean scrolling;

    public WidgetContainer(Context context) {
        super(context);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageSwitched(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrolling = state != SCROLL_STATE_IDLE;
            }
        });
    }

    public boolean isScrolling() {
        return scrolling;
    }

    protected void onPageSwitched(int position) {
    }
}
