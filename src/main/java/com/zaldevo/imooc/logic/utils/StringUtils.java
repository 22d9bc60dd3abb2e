package com.zaldevo.imooc.logic.utils;

import android.text.TextUtils;

import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.network.MCNetwokConfigInteface;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

public class StringUtils {
    private static final String TAG = "StringUtils";

    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG_PATTERN = Pattern.compile("<[^>]+>");

    /**
     * 输出请求地址和参数名(参数值里有登录凭证, 不输出)
     */
    public static void printRequestInfo(String url, List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair param : params) {
            sb.append(sb.length() == 0 ? "" : ", ").append(param.getName());
        }
        MCLog.d(TAG, "请求： " + url + " 参数： " + sb);
    }

    /**
     * 去掉 html 的 script、style 和标签, 留下文字; null 时为""
     */
    public static String htmlStrToTextStr(String html) {
        if (html == null) {
            return "";
        }
        String text = SCRIPT.matcher(html).replaceAll("");
        text = STYLE.matcher(text).replaceAll("");
        return TAG_PATTERN.matcher(text).replaceAll("");
    }

    /**
     * 地址加上网络配置给出的 token; 没有 token 时原样返回
     */
    public static String wrapUrlWithToken(String url) {
        MCNetwokConfigInteface config = MCNetwork.getMCNetworkConfig();
        if (config == null) {
            return url;
        }
        String token = config.getToken(MoocApplication.getInstance(), url);
        if (TextUtils.isEmpty(token)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "token=" + token;
    }

    //空或只有空白
    public static boolean isWhiteSpace(String str) {
        return str == null || str.trim().length() == 0;
    }
}
