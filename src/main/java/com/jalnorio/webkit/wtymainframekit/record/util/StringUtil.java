package com.jalnorio.webkit.wtymainframekit.record.util;

/**
 * 录音页面的常量
 */
public class StringUtil {
    /**
     * 录音页面返回结果里录音文件路径的 key
     */
    public static final String AUDIO_CONTENT = "audio_content";
}
