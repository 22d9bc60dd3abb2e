package com.dorrobex.a.i.a.richtext;

import com.dorrobex.engine.ApiCall;
import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.component.AttributeHandlerBase;
import com.evdavex.core.util.StringUtils2;

import java.util.Iterator;

public class RichTextAttrHandler
        extends AttributeHandlerBase<RichTextView> {

    public RichTextAttrHandler(AppContext context) {
        super(context);
    }

    private void applyNodes(RichTextView richText, ApiCall call) {
        String nodes = call.getString("nodes");
        if (StringUtils2.isEmpty(nodes)) {
            return;
        }
        richText.setHtml(nodes);
    }

    @Override
    public void applyAttributes(RichTextView richText, ApiCall api) {
        Iterator localIterator = api.keys().iterator();
        while (localIterator.hasNext()) {
            String key = ( String ) localIterator.next();

            switch (key) {
                case "nodes":
                    applyNodes(richText, api);
                    return;
            }

        }
    }

}
