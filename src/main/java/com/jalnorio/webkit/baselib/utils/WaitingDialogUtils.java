package com.jalnorio.webkit.baselib.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.R;

/**
 * 功效：等待对话框（转圈 + 提示文字）
 */
public class WaitingDialogUtils {

    /**
     * 创建并显示等待对话框，不可取消
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.mo_wtybaselibkit_loading_dialog, null);
        TextView tipText = view.findViewById(R.id.tv_loading_msg);
        tipText.setText(msg);

        Dialog loadingDialog = new Dialog(context, R.style.common_dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(view);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 关闭等待对话框
     */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
