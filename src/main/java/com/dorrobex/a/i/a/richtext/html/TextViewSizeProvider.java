package com.dorrobex.a.i.a.richtext.html;

import android.widget.TextView;

public class TextViewSizeProvider implements RichTextHtml.SizeProvider {

    private TextView textView;

    public TextViewSizeProvider(TextView target) {
        this.textView = target;
    }

    @Override
    public float getTextSize() {
        return textView.getTextSize();
    }
}
