package com.zaldevo.base.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.uikit.dialog.MCCommonDialog;

/**
 * 创建常用的对话框: 提示、确定/取消、加载中
 */
public class MCCreateDialog {

    public static FragmentTransaction getFragmentTransaction(FragmentActivity activity) {
        return activity.getSupportFragmentManager().beginTransaction();
    }

    //只有确定按钮的提示框
    public void createOkDialog(Activity activity, String msg) {
        final MCCommonDialog dialog = show(activity, msg, R.layout.network_dialog_layout);
        dialog.setCancelVisible(false);
        dialog.setCommitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public MCCommonDialog createOkCancelDialog(Activity activity, String msg) {
        return show(activity, msg, R.layout.network_dialog_layout);
    }

    public MCCommonDialog createLoadingDialog(Activity activity, String msg) {
        MCCommonDialog dialog = show(activity, msg, R.layout.load_dialog);
        dialog.setCancelable(false);
        return dialog;
    }

    private MCCommonDialog show(Activity activity, String msg, int layout) {
        MCCommonDialog dialog = new MCCommonDialog(activity.getString(R.string.alert_title_label), msg, layout);
        dialog.show(getFragmentTransaction((FragmentActivity) activity), msg);
        return dialog;
    }
}
