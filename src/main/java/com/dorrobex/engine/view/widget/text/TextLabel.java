package com.dorrobex.engine.view.widget.text;

import android.content.Context;
import android.widget.TextView;

/** The page's text element. */
public class TextLabel extends TextView {
    public TextLabel(Context context) {
        super(context);
    }
}
