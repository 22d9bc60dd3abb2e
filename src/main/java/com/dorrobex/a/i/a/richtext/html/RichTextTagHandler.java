package com.dorrobex.a.i.a.richtext.html;

import android.text.Editable;

import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.error.ErrorFactory;

import org.xml.sax.XMLReader;

class RichTextTagHandler implements RichTextHtml.CustomTagHandler {

    private AppContext context;

    RichTextTagHandler(AppContext context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equals("html") || tag.equals("body")) return;
        if (opening) {
            context.getErrorHandler().handle(ErrorFactory.create("Unsupported tag with rich-text: " + tag));
        }
    }
}
