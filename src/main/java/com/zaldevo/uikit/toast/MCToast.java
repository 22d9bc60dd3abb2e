package com.zaldevo.uikit.toast;

import android.content.Context;
import android.widget.Toast;

public class MCToast {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
