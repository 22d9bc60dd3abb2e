package com.dorrobex.a.i.a.richtext;

import android.content.Context;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.component.widget.container.LayoutContainer;
import com.dorrobex.a.i.a.richtext.html.RichTextRenderer;
import com.dorrobex.engine.util.ViewUtils;

/**
 * 富文本节点：将 HTML 内容渲染到 TextView 中。
 */
public class RichTextView extends TextView {

    private String pendingHtml;
    private RichTextRenderer renderer;

    public RichTextView(Context context) {
        super(context);
        ViewUtils.applyDefaults(this);
        enableNestedScrolling(true);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public RichTextView(AppContext context) {
        this(context.getContext());
        this.renderer = new RichTextRenderer(context, this);
    }

    private final void enableNestedScrolling(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setNestedScrollingEnabled(true);
        }
    }

    private final void renderHtml(String html) {
       this.renderer.setHtml(html);
    }

    // 尚未完成布局时先缓存，等 attach 到窗口后再渲染
    public final void setHtml(String html) {
        if (isLaidOut()) {
            renderHtml(html);
        } else {
            pendingHtml = html;
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String html = pendingHtml;
        if (html != null) {
            renderHtml(html);
            pendingHtml = null;
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void requestLayout() {
        if (getParent() != null) {
            ((LayoutContainer) getParent()).onChildLayoutRequested( this );
        }
        super.requestLayout();
    }

    public void setText(CharSequence text, TextView.BufferType BufferType) {
        super.setText(text, BufferType);
        if (getParent() != null) {
            ((LayoutContainer) getParent()).onChildLayoutRequested( this );
        }
        super.requestLayout();
    }

    public String toString() {
        return "[rich-text]";
    }

}
