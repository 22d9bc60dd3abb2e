package com.jalnorio.wtyvideoplayerkit.srtnew;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

/**
 * 读取 SRT 字幕：code_srt 在后台下载并解析，每条字幕的起止时间（毫秒）、中文（第一行）与英文（第二行）
 * 存入 getSubtitles() 的列表，供 SubtitleView 按播放进度显示
 */
public class SubtitlesCoding {

    private static ArrayList<SubtitlesModel> subtitles = new ArrayList<>();

    public static ArrayList<SubtitlesModel> getSubtitles() {
        return subtitles;
    }

    public static void code_srt(final String url) {
        subtitles = new ArrayList<>();
        final ArrayList<SubtitlesModel> list = subtitles;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        parse(new BufferedReader(new InputStreamReader(in, "UTF-8")), list);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static void parse(BufferedReader reader, ArrayList<SubtitlesModel> list) throws Exception {
        String line;
        SubtitlesModel model = null;
        int lines = 0;
        while ((line = reader.readLine()) != null) {
            line = line.replace("\uFEFF", "").trim();
            if (line.contains("-->")) {
                String[] times = line.split("-->");
                model = new SubtitlesModel();
                model.star = toMillis(times[0].trim());
                model.end = toMillis(times[1].trim());
                model.node = list.size() + 1;
                lines = 0;
            } else if (line.length() == 0) {
                if (model != null) {
                    synchronized (list) {
                        list.add(model);
                    }
                }
                model = null;
            } else if (model != null) {
                if (lines == 0) {
                    model.contextC = line;
                } else if (lines == 1) {
                    model.contextE = line;
                }
                lines++;
            }
        }
        if (model != null) {
            synchronized (list) {
                list.add(model);
            }
        }
    }

    /** "00:01:02,345" -> 62345 */
    private static int toMillis(String time) {
        String[] parts = time.replace('.', ',').split("[:,]");
        return Integer.parseInt(parts[0]) * 3600000 + Integer.parseInt(parts[1]) * 60000
                + Integer.parseInt(parts[2]) * 1000 + (parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 0);
    }
}
