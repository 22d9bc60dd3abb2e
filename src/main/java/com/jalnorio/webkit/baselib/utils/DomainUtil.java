package com.jalnorio.webkit.baselib.utils;

/**
 * 功效：应用自己的域名
 * 网页里只放行地址包含其中一项的请求（BrowserFragment、SecondBrowserFragment 拦截其余请求）。
 */
public class DomainUtil {
    public static String[] domainString = {
            // 本地网页（引擎的 widget 目录）
            "file://",
            // 应用的服务
            "elearn.example",
            "learnhost.example",
            "portal.example",
            "trainhub.example",
            "training-site.example",
            "cloud.example",
            "cloud.sdk.example",
            "media-host.example",
            "stream.example",
            "live.example",
            "downloads.example",
            "app-download.example",
            "question.feedback.example",
            "weblog.example"
    };
}
