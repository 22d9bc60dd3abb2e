package com.dorrobex.a.i.a.richtext.html;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.widget.TextView;

import com.dorrobex.engine.component.UriChecker;
import com.evdavex.core.drawable.DrawableFactory;
import com.evdavex.core.model.Size2;
import com.evdavex.core.util.StringUtils2;

class DrawableImageGetter implements RichTextHtml.ImageFetcher {

    private TextView textView;

    private ImageLoader imageLoader;

    public DrawableImageGetter(TextView target) {
        this.textView = target;
    }

    private void applyDrawable(final LevelListDrawable levelListDrawable, final Drawable drawable, final Size2 drawableDimension) {
        textView.post(new Runnable() {
            public void run() {
                levelListDrawable.addLevel(1, 1, drawable);
                levelListDrawable.setBounds(0, 0, (int) drawableDimension.width, (int) drawableDimension.height);
                levelListDrawable.setLevel(1);
                textView.invalidate();
                CharSequence text = textView.getText();
                textView.setText(text);
            }
        });
    }

    private static Size2 computeSize(Drawable origin, float width, float height, int maxWidth) {
        float w = width, h = height;
        // 0~1 之间的宽度按最大宽度的比例计算
        if (width > 0 && width <= 1) {
            width = maxWidth * width;
            w = width;
        }
        int srcWidth = origin.getIntrinsicWidth();
        int srcHeight = origin.getIntrinsicHeight();
        if (w < 0) {
            if (srcWidth > maxWidth) {
                w = maxWidth;
                h = (int) (((float) srcHeight / srcWidth) * w);
            } else {
                w = srcWidth;
                h = srcHeight;
            }
        }
        if (h < 0) {
            h = (int) (((float) srcHeight / srcWidth) * (width > 0 ? width : maxWidth));
        }
        return new Size2(w, h);
    }

    @Override
    public Drawable fetch(final String source, final float width, final float height) {
        final LevelListDrawable levelListDrawable = new LevelListDrawable();
        if (StringUtils2.isEmpty(source) || UriChecker.isUnsupported( source )) {
            return levelListDrawable;
        }
        final int maxWidth = imageLoader.getMaxWidth();
        this.imageLoader.load(source, new ImageLoader.ImageCallback() {
            public void onSuccess(Drawable drawable) {
                Size2 size = computeSize(drawable, width, height, maxWidth);
                applyDrawable(levelListDrawable, drawable, size);
            }

            public void onFailure() {
                Drawable drawable = DrawableFactory.getErrorDrawable();
                Size2 size = computeSize(drawable, width, height, maxWidth);
                applyDrawable(levelListDrawable, drawable, size);
            }
        });
        return levelListDrawable;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public Drawable getDrawable(String source) {
        return fetch(source, -1, -1);
    }
}
