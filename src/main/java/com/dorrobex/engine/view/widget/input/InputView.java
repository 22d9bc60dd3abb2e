package com.dorrobex.engine.view.widget.input;

import android.content.Context;
import android.widget.EditText;

/** The page's input field. */
public class InputView extends EditText {
    public InputView(Context context) {
        super(context);
    }
}
