package com.dorrobex.a.i.a.richtext.html;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.component.UriChecker;
import com.dorrobex.engine.config.Dimens;
import com.dorrobex.engine.loader.image.ImageLoadListener;
import com.evdavex.core.model.ImageRequest;
import com.evdavex.core.util.StringUtils2;

public class RichTextRenderer {

    private final AppContext context;

    private TextView view;
    private String html;
    private RichTextBuilder builder;

    public RichTextRenderer(AppContext context, TextView view) {
        this.context = context;
        this.view = view;
    }


    private class RendererImageLoader implements ImageLoader {

        public int getMaxWidth() {
            return computeWidth();
        }

        public void load(String source, final ImageCallback callback) {
            if (StringUtils2.isEmpty(source) || UriChecker.isUnsupported( source )) {
                callback.onFailure();
                return;
            }
            ImageRequest request = ImageRequest.from(source);
            request.cacheable = false;

            context.getImageLoader().load(request, new ImageLoadListener() {
                public void onLoaded(Drawable drawable) {
                    callback.onSuccess(drawable);
                }

                public void onFailed(Drawable drawable) {
                    callback.onFailure();
                }
            });
        }
    }


    private class NoopListener implements RichTextListener {
    }

    // 视图宽度未知时使用屏幕宽度，再减去左右内边距
    private int computeWidth() {
        int width = view.getWidth();
        width = width == 0 ? Dimens.screenWidth : width;
        width = width - view.getPaddingLeft() - view.getPaddingRight();
        return width;
    }

    public final void setHtml(String html) {

        this.html = html;

        this.builder = new RichTextBuilder(this.html);
        this.builder.setImageGetter(new RendererImageLoader());
        this.builder.setListener(new NoopListener());
        this.builder.render(view, context);
    }

}
