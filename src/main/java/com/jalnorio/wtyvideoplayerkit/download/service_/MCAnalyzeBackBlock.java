package com.jalnorio.wtyvideoplayerkit.download.service_;

import java.util.List;

/**
 * Callback that receives a service result together with a list of parsed items of type T.
 */
public interface MCAnalyzeBackBlock<T> {
      void OnAnalyzeBackBlock(MCServiceResult result, List<T> list);
}
