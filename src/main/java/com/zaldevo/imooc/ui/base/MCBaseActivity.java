package com.zaldevo.imooc.ui.base;

import android.support.v4.app.FragmentActivity;

import com.zaldevo.imooc.ui.view.MCTipManager;

/**
 * 界面基类: 加载中提示
 */
public class MCBaseActivity extends FragmentActivity {

    //在标题栏下面显示加载中
    public void initLoadingWithTitle() {
        MCTipManager.initLoading(this, toString(), getWindow().getDecorView(), 1);
    }

    public void removeLoading() {
        MCTipManager.removeLoading(toString());
    }
}
