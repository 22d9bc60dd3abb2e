package com.dorrobex.a.i.a.richtext;

import android.view.View;

import com.dorrobex.engine.ApiCall;
import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.component.ViewComponentBase;
import com.dorrobex.engine.state.ComponentState;

public class RichTextComponent extends ViewComponentBase {

    private final RichTextAttrHandler attrHandler;

    public RichTextComponent(AppContext context) {
        super(context);
        attrHandler = new RichTextAttrHandler(context);
    }

    @Override
    public View onCreateView(ApiCall api) {

        RichTextView view = createView(api);

        return view;
    }

    @Override
    public ComponentState getComponentState(Object viewObj) {
        return getAttrHandler((RichTextView) viewObj);
    }

    public RichTextAttrHandler getAttrHandler(RichTextView richText) {
        return attrHandler;
    }

    @Override
    public String getTagName() {
        return "rich-text";
    }

    public RichTextView createView(ApiCall api) {
        return new RichTextView(getAppContext());
    }
}
