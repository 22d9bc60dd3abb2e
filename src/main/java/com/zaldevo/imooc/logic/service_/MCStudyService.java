package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.base.network.MCBaseRequest;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkBackListener;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCHomeworkModel;
import com.zaldevo.imooc.logic.model.MCNotice;
import com.zaldevo.imooc.logic.model.MCQuestionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.model.MCTestAdditionalData;
import com.zaldevo.imooc.logic.model.MCTestQuesModel;
import com.zaldevo.imooc.logic.model.MCTestResultModel;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.utils.RequestUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 学习(作业、通知、自测)相关的Service
 */
public class MCStudyService extends MCBaseService implements MCStudyServiceInterface {
    private static final int PAGE_SIZE = 10;

    @Override
    public void getCourseHomeworkList(String courseId, int page, MCAnalyzeBackBlock resultBack, Context context) {
        Map<String, String> params = pageParams(page, PAGE_SIZE);
        params.put("params.courseId", courseId);
        params.put("params.loginId", MCSaveData.getUserInfo(Contants.USERID, context).toString());
        post(RequestUrl.getInstance().GET_COURSE_HOMEWORK, params, MCHomeworkModel.class, resultBack, context);
    }

    @Override
    public void getMyAllHomeWork(int page, int pageSize, String keyword, MCAnalyzeBackBlock resultBack, Context context) {
        Map<String, String> params = pageParams(page, pageSize);
        params.put("params.name", keyword);
        params.put("params.loginId", MCSaveData.getUserInfo(Contants.USERID, context).toString());
        post(RequestUrl.getInstance().GET_MY_ALL_HOMEWORK, params, MCQuestionModel.class, resultBack, context);
    }

    @Override
    public void getNoticeList(String courseId, int page, MCAnalyzeBackBlock resultBack, Context context) {
        Map<String, String> params = pageParams(page, PAGE_SIZE);
        params.put("params.courseId", courseId);
        post(RequestUrl.getInstance().GET_NOTICE_LIST, params, MCNotice.class, resultBack, context);
    }

    @Override
    public void makeNoticeState(String noticeId, MCAnalyzeBackBlock resultBack, Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params.id", noticeId);
        post(RequestUrl.getInstance().MAKE_NOTICE_STATE, params, MCNotice.class, resultBack, context);
    }

    @Override
    public void getTestQuestions(String testId, String openCourseId, String questionCount, MCAnalyzeBackBlock resultBack, Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params.testId", testId);
        params.put("params.openCourseId", openCourseId);
        params.put("params.questionCount", questionCount);
        post(RequestUrl.getInstance().GET_TEST_QUESTIONS, params, MCTestQuesModel.class, resultBack, context);
    }

    //结果里的 "score" 放在附加数据里
    @Override
    public void saveTestAndGetResult(String testId, String answer, int type, final MCAnalyzeBackBlock resultBack, Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params.testId", testId);
        params.put("params.answer", answer);
        params.put("params.type", String.valueOf(type));
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = RequestUrl.getInstance().SAVE_TEST_RESULT;
        request.requestParams = PreprocessParams(params, context);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, final String responeData) {
                analyzeDataWithResult(result, responeData, MCTestResultModel.class, new MCAnalyzeBackBlock() {
                    @Override
                    public void OnAnalyzeBackBlock(int requestId, MCServiceResult serviceResult, List list) {
                        if (list != null) {
                            MCTestAdditionalData data = new MCTestAdditionalData();
                            data.score = scoreOf(responeData);
                            serviceResult.setAddtionalData(data);
                        }
                        resultBack.OnAnalyzeBackBlock(requestId, serviceResult, list);
                    }
                });
            }
        };
        MCNetwork.post(request, context);
    }

    private static String scoreOf(String json) {
        try {
            return new JSONObject(json).optString("score", "0");
        } catch (Exception e) {
            return "0";
        }
    }
}
