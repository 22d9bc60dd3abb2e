/*
 * Shared helpers behind a lazily created singleton. They read a JSON asset into a BaseConfigBean
 * with Gson, look up mipmap icons by name and recolour them into one-colour silhouettes, and
 * convert dp to pixels with a cached screen density. They also check whether a URL is http(s) and
 * whether it answers 200. The instance keeps the first UZModuleListener it is given.
 */
package com.jalnorio.webkit.wtymainframekit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.uzmap.pkg.uzcore.UZAppActivity;
import com.jalnorio.webkit.wtymainframekit.bean.BaseConfigBean;
import com.jalnorio.webkit.wtymainframekit.i.UZModuleListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Tools {
    public UZModuleListener listener;
    /**
     * Screen density cached by zoom. The value 0 means it has not been read yet, so the first call
     * fills it and every later call reuses it.
     */
    static float fzoom;

    private Tools() {
    }

    public static final Tools getInstance() {

        return ToolsHolder.INSTANCE;
    }

    private static class ToolsHolder {
        private static final Tools INSTANCE = new Tools();
    }

    public BaseConfigBean initDataWithJson(UZAppActivity activity, String config_path) {
        String json = getJson(activity, config_path);
        // 使用GSON，直接转成Bean对象
        Gson gson = new Gson();
        // If the asset could not be read, getJson has already swallowed the error and hands over
        // an empty or partial string.
        BaseConfigBean baseConfigBean = gson.fromJson(json, BaseConfigBean.class);
        return baseConfigBean;
    }

    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        //获得assets资源管理器
        AssetManager assetManager = context.getAssets();
        //使用IO流读取json文件内容
        try (BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(assetManager.open(fileName), "utf-8"))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line endings and none are added back, so the lines are
                // concatenated, which JSON parsing tolerates.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public int getMipmapResource(Activity activity, String ResName) {
        Context ctx = activity.getBaseContext();
        // getIdentifier returns 0 when no mipmap has this name.
        return activity.getResources().getIdentifier(ResName, "mipmap", ctx.getPackageName());
    }

    public int getColorResource(String ResName) {
        // parseColor takes forms like #RRGGBB or #AARRGGBB and throws IllegalArgumentException
        // otherwise.
        return Color.parseColor(ResName);
    }

    public Drawable getAlphaBitmap(Activity activity, String iconName, String hexColor) {
        final int iconResId = getMipmapResource(activity, iconName);

        return getAlphaBitmap(activity, iconResId, hexColor);
    }

    public Drawable getAlphaBitmap(Activity activity, int iconResId, String hexColor) {
        Drawable mapDrawable = activity.getResources().getDrawable(iconResId);
        // The cast requires a bitmap resource; any other drawable type throws ClassCastException.
        Bitmap iconBitmap = ((BitmapDrawable) mapDrawable).getBitmap();

        Bitmap alphaBitmap = Bitmap.createBitmap(iconBitmap.getWidth(), iconBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alphaBitmap);
        Paint paint = new Paint();
        paint.setColor(getColorResource((hexColor)));

        // extractAlpha keeps only the icon's transparency, so drawing it with this paint fills
        // every opaque pixel with hexColor. A 48x48 icon becomes a 48x48 single-colour shape.
        canvas.drawBitmap(iconBitmap.extractAlpha(), 0, 0, paint);
        Bitmap bitmap = alphaBitmap;

        return new BitmapDrawable(bitmap);
    }

    public static int zoom(Activity activity, int dp) {
        if (fzoom == 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            fzoom = metrics.density;
        }
        // The cast truncates: density 2.0 and dp 24 give 48, while density 1.5 and dp 15 give
        // 22.5, returned as 22.
        return (int) (dp * fzoom);
    }

    // http 有效性验证
    public boolean isValid(String url) {
        return URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url);
    }

    // http 连通性验证
    public static boolean checkURL(String httpurl) {
        try {
            //获得连接
            URL url = new URL(httpurl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // getResponseCode connects and blocks. On Android's main thread this throws
            // NetworkOnMainThreadException, which is not caught here.
            int code = connection.getResponseCode();
            System.out.println(">>>>>>>>>>>>>>>> " + code + " <<<<<<<<<<<<<<<<<<");
            // Only exactly 200 counts; codes such as 204 or 404 return false, as do the caught
            // exceptions.
            if (code == 200) {
                return true;
            } else {
                return false;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    public void setUZModuleListener(UZModuleListener listener) {
        // The first non-null listener sticks and later calls are ignored. Passing null leaves the
        // field open for a later call.
        if (this.listener == null) this.listener = listener;

    }
}
