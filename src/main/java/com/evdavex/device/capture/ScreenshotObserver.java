package com.evdavex.device.capture;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 截屏监听：监视媒体库中新增的图片，文件路径像截屏（如 .../Screenshots/Screenshot_xxx.png）
 * 且刚刚加入时，通知监听者
 */
public class ScreenshotObserver {
    private static ScreenshotObserver instance;
    /** 路径中表示截屏的关键字 */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screencapture", "screencap", "截屏"
    };
    /** 加入媒体库多久之内算作新截屏 (秒) */
    private static final long MAX_AGE_SECONDS = 10;

    private Context context;
    private ContentObserver observer;
    private boolean registered;
    private String lastFile;
    private List<ScreenshotListener> listeners = new ArrayList<ScreenshotListener>();

    private ScreenshotObserver(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ScreenshotObserver getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenshotObserver(context);
        }
        return instance;
    }

    private static boolean isScreenshotPath(String path) {
        String lower = path.toLowerCase(Locale.US);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private void checkNewest(Uri uri) {
        String file = null;
        long added = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                file = cursor.getString(0);
                added = cursor.getLong(1);
            }
        } catch (Exception e) {
            // no permission to read the media store
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (file == null || file.equals(lastFile) || !isScreenshotPath(file)) {
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        if (Math.abs(now - added) > MAX_AGE_SECONDS) {
            return;
        }
        lastFile = file;
        synchronized (listeners) {
            for (ScreenshotListener l : new ArrayList<ScreenshotListener>(listeners)) {
                l.onScreenshot(file);
            }
        }
    }

    private void register() {
        if (observer == null) {
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    checkNewest(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
            };
        }
        ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        registered = true;
    }

    private void unregister() {
        context.getContentResolver().unregisterContentObserver(observer);
        registered = false;
    }

    public void addListener(ScreenshotListener l) {
        if (l == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
            if (!registered) {
                register();
            }
        }
    }

    public void removeListener(ScreenshotListener l) {
        synchronized (listeners) {
            listeners.remove(l);
            if (listeners.isEmpty() && registered) {
                unregister();
            }
        }
    }
}
