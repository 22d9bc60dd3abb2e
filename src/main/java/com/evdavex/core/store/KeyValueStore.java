package com.evdavex.core.store;

import android.content.Context;

import com.evdavex.AppHolder;
import com.evdavex.debug.Logger;
import com.evdavex.util.IoUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 键值存储：数据保存在内存中，flush() 时写入应用目录下的文件，首次访问时从该文件读入
 */
public class KeyValueStore {
    private static final String FILE_NAME = "kvstore.json";

    private final Map<String, Object> values = new HashMap<String, Object>();
    private boolean loaded;

    public KeyValueStore() {
    }

    private File getFile() {
        Context context = AppHolder.getContext();
        return context != null ? new File(context.getFilesDir(), FILE_NAME) : null;
    }

    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        File file = getFile();
        if (file == null || !file.exists()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            JSONObject json = new JSONObject(IoUtils.readString(in));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, json.get(key));
            }
        } catch (Exception e) {
            Logger.error("KeyValueStore can not read " + file + ": " + e);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public synchronized void put(String key, Object value) {
        ensureLoaded();
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        ensureLoaded();
        return values.get(key);
    }

    public synchronized void remove(String key) {
        ensureLoaded();
        values.remove(key);
    }

    /**
     * 写入文件
     */
    public synchronized void flush() {
        ensureLoaded();
        File file = getFile();
        if (file == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
            }
            IoUtils.writeFile(file, json.toString(), false);
        } catch (Exception e) {
            Logger.error("KeyValueStore can not write " + file + ": " + e);
        }
    }
}
