package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_;

/**
 * Service 基类
 */
public class MCBaseService {
}
