package com.jalnorio.webkit.wtymainframekit.activity;

import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import com.jalnorio.webkit.baselib.widget.SwipeLayout;

/**
 * 功效：可右滑关闭的页面基类
 * 布局同 BaseActivity；窗口内容放进 SwipeLayout，从左边缘右滑或按返回键时滑出并关闭页面。
 */
public abstract class SwipebackBaseActivity extends BaseActivity {
    private SwipeLayout mSwipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSwipeLayout = new SwipeLayout(this);
        mSwipeLayout.setOnFinishListener(new SwipeLayout.OnFinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        super.onCreate(savedInstanceState);
        //去掉窗口默认背景，滑动时露出下面的页面
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //把窗口内容移到 mSwipeLayout 里，再把 mSwipeLayout 放回窗口
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        decorChild.setBackgroundResource(typedArray.getResourceId(0, 0));
        typedArray.recycle();
        decorView.removeView(decorChild);
        mSwipeLayout.setContentView(decorChild);
        decorView.addView(mSwipeLayout);
    }

    @Override
    public void onBackPressed() {
        mSwipeLayout.closeActivityAnimation();
    }
}
