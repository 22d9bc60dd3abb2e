package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.jalnorio.wtyvideoplayerkit.download.service_.MCAsyncTask;
import com.jalnorio.wtyvideoplayerkit.download.service_.MCAsyncTaskInterface;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.base.utils.ParseXMLUtil;
import com.zaldevo.imooc.logic.model.MCServiceResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程相关的Service
 */
public class MCCourseService implements MCCourseServiceInterface {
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
}
