package com.dorrobex.a.i.a.richtext.html;

import android.graphics.drawable.Drawable;

interface ImageLoader {

    void load(String source, ImageCallback onCallback);

    int getMaxWidth();

    interface ImageCallback {
        void onSuccess(Drawable drawable);
        void onFailure();
    }
}
