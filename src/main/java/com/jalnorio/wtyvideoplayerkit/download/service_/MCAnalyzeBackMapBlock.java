package com.jalnorio.wtyvideoplayerkit.download.service_;

import java.util.Map;

/**
 * Callback that receives a service result together with an untyped map of parsed values.
 */
public interface MCAnalyzeBackMapBlock {
    void OnAnalyzeBackBlock(MCServiceResult result, Map  map);
}
