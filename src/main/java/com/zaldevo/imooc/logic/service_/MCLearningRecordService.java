/*
 * Sends learning-record requests to the server and replays locally stored study time once the
 * network is up. Each request method follows the same steps: build an MCBaseRequest with an
 * endpoint from RequestUrl, run its parameters through PreprocessParams, attach a listener, then
 * send it with MCNetwork. For the click, time and course-record calls, the listener hands the raw
 * response to analyzeDataWithResult with a model class and the caller's callback. updateStudyTime
 * ties the parts together: it uploads the local log file, then sends every unsent offline record
 * through saveTimeRecord and marks each one in the DAO after the server accepts it.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.zaldevo.base.define.MCBaseDefine.MCMediaType;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.base.network.MCBaseRequest;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkBackListener;
import com.zaldevo.base.weblog.JalnorioLog;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCCourseModel;
import com.zaldevo.imooc.logic.model.MCLearnOfflineRecord;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.RequestUrl;
import com.zaldevo.imooc.logic.whatydb.dao.base.OfflineDao;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 学习记录相关的Service
 * 
 */
public class MCLearningRecordService extends MCBaseService implements MCLearningRecordServiceInterface {

    /**
     * Sends a click record with a fixed recordType of "0" plus the course and item ids; the reply
     * is parsed as MCCourseModel and delivered to resultBack.
     */
    @Override
    public void saveClickRecord(String courseId,String contenId, final MCAnalyzeBackBlock resultBack, final Context context) {
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl =  RequestUrl.getInstance().SAVE_LEARNING_RECORD;
        Map<String, String> params = new HashMap<String, String>();
        params.put("recordType", "0");
        params.put("courseId", courseId);
        params.put("itemId",contenId);
        // The map returned by PreprocessParams is the one sent, not the raw map built above.
        request.requestParams = PreprocessParams(params, context);
        // The listener must be attached before the post, because the response reaches the caller
        // only through it.
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, MCCourseModel.class, resultBack);
            }
        };
        MCNetwork.post(request, context);
    }

    /**
     * Chooses both the endpoint and the parameter names from the media type. Only
     * MC_COURSEWARE_TYPE takes the first branch; any other value, including null, takes the else
     * branch.
     */
    @Override
    public void saveTimeRecord(String courseId, String itemId,String studyTime,String totalTime,MCMediaType type,final MCAnalyzeBackBlock resultBack, final Context context) {
        MCBaseRequest request = new MCBaseRequest();
        Map<String, String> params = new HashMap<String, String>();
        if (type == MCMediaType.MC_COURSEWARE_TYPE) {
            request.requestUrl = RequestUrl.getInstance().SAVE_SFP_LEARNING_RECODE;
            params.put("entity.courseId", courseId);
            params.put("entity.scormTime", studyTime);
            params.put("entity.totalTime", totalTime);
            params.put("entity.itemId", itemId);
            // The percent is a fixed string sent with every courseware record; it is not computed
            // from studyTime and totalTime.
            params.put("entity.percent", "0.8 ");
        }else{
            // In this branch only course_id and msg (carrying studyTime) are sent, so itemId and
            // totalTime are dropped.
            request.requestUrl =  RequestUrl.getInstance().SAVE_LEARNING_FOR_TIMER;
            params.put("course_id", courseId);
            params.put("msg", studyTime);
        }
        request.requestParams = PreprocessParams(params, context);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, MCCourseModel.class, resultBack);
                System.out.println("SFP==   "+responeData);
            }
        };
        MCNetwork.post(request, context);
    }

    /**
     * The response is parsed as MCSectionModel, unlike the two save calls, which use
     * MCCourseModel.
     */
    @Override
    public void getCourseLearnRecord(String courseId, final MCAnalyzeBackBlock resultBack, final Context context) {
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl =  RequestUrl.getInstance().GET_LEARNING_RECORD;
        // The stored user id must be non-null, because calling toString on a null result throws
        // NullPointerException before any request is built.
        String loginId = MCSaveData.getUserInfo(Contants.USERID, context).toString();//登录
        Map<String, String> params = new HashMap<String, String>();
        params.put("params.courseId", courseId);
        params.put("params.loginId", loginId);
        params.put("params.siteCode", Const.SITECODE);
        request.requestParams = PreprocessParams(params, context);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                analyzeDataWithResult(result, responeData, MCSectionModel.class, resultBack);
            }
        };
        
        MCNetwork.post(request, context);
    }

    @Override
    public void recordJalnorioLog(final Context context) {
        MCBaseRequest request = new MCBaseRequest();
        HashMap<String, String> params=new HashMap<String, String>();
        request.requestUrl = "http://weblog.example/2.was";
        long time = System.currentTimeMillis();
        try {
            // If the file is missing or cannot be read, the exception is printed and control falls
            // through to the empty check below.
            InputStream is = context.openFileInput("mooc.txt");
            String string = JalnorioLog.is2Str(is);
            String[] sts=  string.split("@@");
            request.fileParams = new ArrayList<NameValuePair>();
            for(int i=0;i<sts.length;i++){
                try {
                    if(sts.length<1){
                        break;
                    }
                    if(i!=0){
                        request.fileParams.add(new BasicNameValuePair("info", sts[i]));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Returns without sending anything when there is nothing to upload, such as a missing file
        // or one with no "@@" separator.
        if (request.fileParams == null || request.fileParams.size() == 0) {
            return;
        }
        // The elapsed time covers only reading and splitting the file, not the network call.
        time = System.currentTimeMillis() - time;
        MCLog.d("MCLearningRecordService","解析日志耗时："+time);
        request.requestParams = PreprocessParams(params, context);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                if(result.getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS){
                     // openFileInput reads from getFilesDir, so this path points at the same file.
                     // The file is deleted only after a successful upload, so a failed upload
                     // leaves it in place to be sent on a later call.
                     File file = new File(context.getFilesDir().getAbsolutePath()+"/mooc.txt");
                     if(file.exists()){
                         file.delete();
                     }
                     MCLog.d("MCLearningRecordService","日志上传成功并已删除！");
                } else {
                    MCLog.d("MCLearningRecordService","日志上传失败！");
                }
            }
        };
        // The request is sent with post even though it carries fileParams.
        MCNetwork.post(request, context);
    }
    
    /**
     * Runs only when the network check passes. It uploads the log first, then sends each offline
     * record whose study time is not the string "0". Each record gets its own request and
     * callback, so one failure does not stop the others.
     */
    public void updateStudyTime(final Context context){
    	if(MCNetwork.checkedNetwork(context)){
    		recordJalnorioLog(context);
        	// The DAO and the per-record values are final because the callbacks below capture
        	// them.
        	final OfflineDao dao = new OfflineDao();
            final List<MCLearnOfflineRecord> records = dao.queryAll();
            for(int i=0;i<records.size();i++){
            	final MCLearnOfflineRecord record = records.get(i);
            	if(!record.getStudyTime().equals("0")){
            		String courseId = record.getCourseId();
                    final String itemId = record.getId();
                    final String studyTime = record.getStudyTime();
                    String totalTime = record.getTotalTime();
                    MCMediaType type;
                    // A stored type of 0 maps to video. Any other number maps to courseware, which
                    // sends the record to the courseware endpoint in saveTimeRecord.
                    if(record.getType() == 0){
                    	type = MCMediaType.MC_VIDEO_TYPE;
                    }else{
                    	type = MCMediaType.MC_COURSEWARE_TYPE;
                    }
            		// The record's id is sent as the itemId.
            		saveTimeRecord(courseId, itemId,studyTime,totalTime, type,new MCAnalyzeBackBlock() {
					@Override
					public void OnAnalyzeBackBlock(int back_flag,
							MCServiceResult result, List datas) {
				        if(result.getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS){
				        	// On success the DAO is updated with the same studyTime that was sent,
				        	// keyed by itemId. On failure the record is left unchanged, so a later
				        	// call sends it again.
				        	dao.updateStudyTime(studyTime,itemId);
				        	MCLog.d("第一次启动测试", "更新成功");
				        }else{
				        	MCLog.d("第一次启动测试", "更新失败");
				        }
					}
					}, context);
            	}
            }
    	}
    }

}
