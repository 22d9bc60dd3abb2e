/*
 * Lets an activity be closed by swiping: onCreate builds a SwipeLayout whose finish listener calls
 * finish, and it clears the window backgrounds. Then onPostCreate moves the decor view's first
 * child into that layout and puts the layout in its place, and the back key runs the layout's
 * closing animation.
 */
package com.jalnorio.webkit.baselib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import com.jalnorio.webkit.baselib.widget.SwipeLayout;

public class SwipeBackActivity extends Activity {
    private Context mContext;
    private SwipeLayout mSwipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getBaseContext();
        mSwipeLayout = new SwipeLayout(mContext);
        mSwipeLayout.setOnFinishListener(new SwipeLayout.OnFinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });

        //这里要去掉默认的背景，否则在滑动的时候会扰乱视线。
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundDrawable(null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // This runs after a subclass's onCreate has set its content, so the decor child already
        // holds the views to move.
        super.onPostCreate(savedInstanceState);
        //在decordView上建立翻转布局
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);

        //为DecorChild设置下克隆的背景
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        // A theme without windowBackground yields 0, and setBackgroundResource(0) leaves the child
        // with no background.
        int backgroundResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        decorChild.setBackgroundResource(backgroundResId);

        //移除decorChild,添加到mSwipeLayout上，再将重新将mSwipeLayout添加到decorView上
        decorView.removeView(decorChild);
        mSwipeLayout.setContentView(decorChild);
        decorView.addView(mSwipeLayout);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key no longer finishes the activity directly.
        mSwipeLayout.closeActivityAnimation();
    }
}
