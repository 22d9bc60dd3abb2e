package com.dorrobex.engine.loader.image;

import android.graphics.drawable.Drawable;

public interface ImageLoadListener {
    void onLoaded(Drawable drawable);

    /** With the drawable to show instead. */
    void onFailed(Drawable drawable);
}
