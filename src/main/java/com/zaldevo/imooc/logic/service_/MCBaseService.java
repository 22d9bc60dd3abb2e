package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.base.network.MCBaseRequest;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkBackListener;
import com.zaldevo.imooc.logic.model.MCServiceResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service 基类: 请求参数的预处理和服务器结果的解析
 */
public class MCBaseService {
    private static final String TAG = "MCBaseService";

    //请求参数的统一处理(公共参数由 MCHttpClient 加)
    public Map<String, String> PreprocessParams(Map<String, String> params, Context context) {
        return params;
    }

    /**
     * 解析服务器结果: 结果码取自 errorCode 等字段, 数据是 "data" 里的对象或数组, 每项由 modelClass 的
     * modelWithData 解析; 网络失败时原样回调网络失败和空列表
     */
    public void analyzeDataWithResult(MCCommonResult result, String json, Class<? extends MCDataModel> modelClass,
                                      MCAnalyzeBackBlock resultBack) {
        if (resultBack == null) {
            return;
        }
        if (result.getResultCode() != MCResultCode.MC_RESULT_CODE_SUCCESS) {
            resultBack.OnAnalyzeBackBlock(0, MCServiceResult.resultWithData(result.getResultCode(), json), new ArrayList<MCDataModel>());
            return;
        }
        MCServiceResult serviceResult = MCServiceResult.resultWithData(json);
        List<MCDataModel> list = new ArrayList<MCDataModel>();
        try {
            Object data = new JSONObject(json).opt("data");
            if (data instanceof JSONArray) {
                JSONArray array = (JSONArray) data;
                for (int i = 0; i < array.length(); i++) {
                    list.add(modelClass.newInstance().modelWithData(array.get(i)));
                }
            } else if (data instanceof JSONObject) {
                list.add(modelClass.newInstance().modelWithData(data));
            }
        } catch (Exception e) {
            MCLog.e(TAG, "解析失败: " + e.getMessage());
            serviceResult.setResultCode(MCResultCode.MC_RESULT_CODE_FAILURE);
        }
        resultBack.OnAnalyzeBackBlock(0, serviceResult, list);
    }

    //分页参数
    protected static Map<String, String> pageParams(int page, int pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page.curPage", String.valueOf(page));
        params.put("page.pageSize", String.valueOf(pageSize));
        return params;
    }

    //表单请求, 结果按 modelClass 解析
    protected void post(String url, Map<String, String> params, final Class<? extends MCDataModel> modelClass,
                      final MCAnalyzeBackBlock resultBack, Context context) {
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = url;
        request.requestParams = PreprocessParams(params, context);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, modelClass, resultBack);
            }
        };
        MCNetwork.post(request, context);
    }
}
