package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_;

import java.util.List;

/**
 * Service 结果回调: 结果和数据
 */
public interface MCAnalyzeBackBlock {
    void OnAnalyzeBackBlock(MCServiceResult result, List list);
}
