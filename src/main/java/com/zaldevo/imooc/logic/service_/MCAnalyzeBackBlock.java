package com.zaldevo.imooc.logic.service_;

import com.zaldevo.imooc.logic.model.MCServiceResult;

import java.util.List;

/**
 * Service 结果回调: 请求序号、结果和数据
 */
public interface MCAnalyzeBackBlock {
    void OnAnalyzeBackBlock(int requestId, MCServiceResult result, List list);
}
