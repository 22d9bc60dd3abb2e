package com.zaldevo.base.weblog;

import android.content.Context;

import com.zaldevo.base.log.MCLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面访问日志: 每次离开页面在 files/mooc.txt 追加一条 "@@页面|进入时间|离开时间", 由
 * MCLearningRecordService.recordJalnorioLog 上传
 */
public class JalnorioLog {
    private static final String TAG = "JalnorioLog";
    private static final Map<String, Long> startTimes = new HashMap<String, Long>();

    public static void LoadAnalyze(Context context, String page) {
        startTimes.put(page, System.currentTimeMillis());
    }

    public static void EndAnalyze(Context context, String page) {
        Long start = startTimes.remove(page);
        if (start == null || context == null) {
            return;
        }
        try {
            OutputStream out = context.openFileOutput("mooc.txt", Context.MODE_APPEND);
            out.write(("@@" + page + "|" + start + "|" + System.currentTimeMillis()).getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            MCLog.e(TAG, "日志写入失败: " + e.getMessage());
        }
    }

    public static String is2Str(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        is.close();
        return out.toString("UTF-8");
    }
}
