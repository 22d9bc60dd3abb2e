package com.zaldevo.imooc.logic.utils;

import android.content.Context;

public class DisplayUtil {

    //dp 转 px
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
