package com.zaldevo.imooc.logic.service_;

import com.zaldevo.imooc.logic.model.MCServiceResult;

import java.util.Map;

/**
 * Service 结果回调: 结果和按名字分组的数据
 */
public interface MCAnalyzeBackMapBlock {
    void OnAnalyzeBackBlock(MCServiceResult result, Map map);
}
