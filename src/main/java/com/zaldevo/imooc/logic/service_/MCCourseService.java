package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.jalnorio.wtyvideoplayerkit.download.service_.MCAsyncTask;
import com.jalnorio.wtyvideoplayerkit.download.service_.MCAsyncTaskInterface;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.network.MCBaseRequest;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkBackListener;
import com.zaldevo.imooc.logic.model.MCCourseTypeModel;
import com.zaldevo.imooc.logic.model.MCResourceModel;
import com.zaldevo.imooc.logic.utils.RequestUrl;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.base.utils.ParseXMLUtil;
import com.zaldevo.imooc.logic.model.MCServiceResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程相关的Service
 */
public class MCCourseService extends MCBaseService implements MCCourseServiceInterface {
    private static final String TAG = "MCCourseService";

    /**
     * 后台下载并解析; 下载或解析失败时回调的列表为空(或只有已解析的部分), 调用方据此提示或改用自己的地址
     */
    @Override
    public void getSFPNodesFromPresentation(final boolean isCache, final int index, final String cloudUserName,
                                            final String url, final MCAnalyzeBackBlock resultBack, Context context) {
        final List<MCXmlSectionModel> list = new ArrayList<MCXmlSectionModel>();
        MCAsyncTask task = new MCAsyncTask(new MCAsyncTaskInterface() {
            @Override
            public String DoInBackground(MCAsyncTask task) {
                try {
                    ParseXMLUtil.xlParseDoubleMp4(isCache, cloudUserName, url, list);
                } catch (Exception e) {
                    e.printStackTrace();
                    MCLog.e(TAG, "课件节点解析失败: " + url);
                    return MCAsyncTask.FAIL;
                }
                return MCAsyncTask.SUCCESS;
            }

            @Override
            public void DoAfterExecute(String result) {
                resultBack.OnAnalyzeBackBlock(index,
                        MCServiceResult.resultWithData(MCResultCode.MC_RESULT_CODE_SUCCESS, result), list);
            }

            @Override
            public void onProgressUpdate(Integer value) {
            }
        });
        task.execute(0);
    }

    @Override
    public void getResouce(String id, final MCAnalyzeBackBlock resultBack, Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params.id", id);
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = RequestUrl.getInstance().GET_RESOURCE;
        request.requestParams = PreprocessParams(params, context);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, MCResourceModel.class, resultBack);
            }
        };
        MCNetwork.post(request, context);
    }

    /**
     * 课程分类: "data" 里的每个数组(如 categories)按名字放进回调的 Map; 失败时 Map 为空
     */
    @Override
    public void getCourseType(String uid, final MCAnalyzeBackMapBlock resultBack, Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params.uid", uid);
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = RequestUrl.getInstance().GET_COURSE_TYPE;
        request.requestParams = PreprocessParams(params, context);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                Map<String, List> map = new HashMap<String, List>();
                if (result.getResultCode() != MCResultCode.MC_RESULT_CODE_SUCCESS) {
                    resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(result.getResultCode(), responeData), map);
                    return;
                }
                MCServiceResult serviceResult = MCServiceResult.resultWithData(responeData);
                try {
                    JSONObject data = new JSONObject(responeData).optJSONObject("data");
                    Iterator<String> keys = data == null ? new ArrayList<String>().iterator() : data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONArray array = data.optJSONArray(key);
                        List<MCCourseTypeModel> list = new ArrayList<MCCourseTypeModel>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            list.add(new MCCourseTypeModel().modelWithData(array.get(i)));
                        }
                        map.put(key, list);
                    }
                } catch (Exception e) {
                    MCLog.e(TAG, "课程分类解析失败: " + e.getMessage());
                    serviceResult.setResultCode(MCResultCode.MC_RESULT_CODE_FAILURE);
                }
                resultBack.OnAnalyzeBackBlock(serviceResult, map);
            }
        };
        MCNetwork.post(request, context);
    }
}
