package com.dorrobex.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.dorrobex.engine.loader.image.ImageLoadListener;
import com.dorrobex.engine.util.PxConverter;
import com.dorrobex.engine.view.UriChecker;
import com.evdavex.core.drawable.DrawableFactory;
import com.evdavex.core.model.ImageRequest;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/** What the components of one app share: its context, image loading, errors, styles, views. */
public class AppContext {

    private final Context context;
    private final ImageLoader imageLoader = new ImageLoader();
    private final ErrorHandler errorHandler = new ErrorHandler();
    private final PxConverter styleStore = new PxConverter();
    private final Views views = new Views();

    public AppContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public PxConverter getStyleStore() {
        return styleStore;
    }

    public Views getViews() {
        return views;
    }

    /** Loads an image (http, https, file URL or a file path) in the background; answers on the main thread. */
    public class ImageLoader {
        private final Handler main = new Handler(Looper.getMainLooper());

        public void load(final ImageRequest request, final ImageLoadListener listener) {
            new Thread(() -> {
                Drawable drawable = null;
                try (InputStream in = request.url.matches("(?i)(https?|file):.*") ? new URL(request.url).openStream()
                        : new FileInputStream(request.url)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    drawable = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
                } catch (Exception e) {
                    errorHandler.handle(e);
                }
                final Drawable loaded = drawable;
                main.post(() -> {
                    if (loaded != null) {
                        listener.onLoaded(loaded);
                    } else {
                        listener.onFailed(DrawableFactory.getErrorDrawable());
                    }
                });
            }).start();
        }
    }

    /** Reports the app's errors to the log. */
    public static class ErrorHandler {
        public void handle(Exception error) {
            Log.e("dorrobex", String.valueOf(error.getMessage()), error);
        }
    }

    /** The views by the id that their style gave them. */
    public static class Views {
        public <T> T findById(String id, Class<T> type) {
            View view = UriChecker.findById(id);
            return type.isInstance(view) ? type.cast(view) : null;
        }
    }
}
