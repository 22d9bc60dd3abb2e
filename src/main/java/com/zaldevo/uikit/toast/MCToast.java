package com.zaldevo.uikit.toast;

import android.content.Context;
import android.widget.Toast;

public class MCToast {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    //duration: 显示的毫秒数, 短于2秒按短提示
    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
