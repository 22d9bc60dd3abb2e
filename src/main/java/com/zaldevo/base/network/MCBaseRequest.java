package com.zaldevo.base.network;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 一次请求: 地址、参数、上传的文件和回调
 */
public class MCBaseRequest {
    public String requestUrl;
    public Map<String, String> requestParams;
    public List<NameValuePair> fileParams;
    public MCNetworkBackListener listener;
}
