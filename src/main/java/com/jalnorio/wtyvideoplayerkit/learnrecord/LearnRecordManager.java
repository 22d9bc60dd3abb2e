/*
 * Keeps video learning records for a course section. It turns an MCSectionModel into an
 * MCLearnRecordModel for the local LearnRecordUtils store, reads those records back, and fetches
 * watched segments from a server. The two query methods work out the request URL from RequestUrl,
 * VideoConfig or shared preferences, then post the section's ids and total time. If the request
 * fails or the reply has no data, they rebuild the result from local records. Results go into one
 * static list that every call shares; the query methods return it at once and later pass it to the
 * player's RecordCallBack.
 */
package com.jalnorio.wtyvideoplayerkit.learnrecord;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.model.MCLearnRecordModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AliJalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.quantity.RequestUrl;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.HttpUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtymainframekit.utils.StringUtils;
import com.jalnorio.webkit.baselib.utils.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LearnRecordManager {
    /**
     * Shared by every query and by both player variants. Server data replaces it, or it is cleared
     * and refilled from local records, so it holds whatever the latest completed query left.
     */
    private static List<QueryLearnRecordModel.DataBean> data=new ArrayList<>(); //观看片段内容
    public LearnRecordManager() {

    }

    /**
     * 增加一条记录
     * @param context
     * @param model
     */
    public static void addLearnRecord(Context context,MCSectionModel model){
        // The record is built from the section's current start, end and total times under
        // VideoConfig.loginId, then passed to the store.
        MCLearnRecordModel learnRecordModel=sectionModel2LRModel(context,model);
        LearnRecordUtils.getInstance(context).addLearnRecord(learnRecordModel);
    }

    /**
     * 修改记录
     * @param context
     * @param model
     */
    public static void updataLearnRecord(Context context,MCSectionModel model){
        MCLearnRecordModel learnRecordModel=sectionModel2LRModel(context,model);
        LearnRecordUtils.getInstance(context).updataLearnRecord(learnRecordModel);
    }

    /**
     * 获取列表中最新的一条数据
     * @param context
     * @param model
     * @return
     */
    public static MCLearnRecordModel getEndRecordById(Context context ,MCSectionModel model){
        // The lookup is keyed on VideoConfig.loginId plus the section's course and item ids. No
        // match gives a blank model rather than null. Otherwise the last element in the store's
        // order is returned; for example, three records give index 2.
        List<MCLearnRecordModel> list = LearnRecordUtils.getInstance(context).getAllLearnRecordByItemId(VideoConfig.loginId,model.getCourseId(),model.getId());
        if(list.size() == 0){
            return new MCLearnRecordModel();
        }else {
            return list.get(list.size()-1);
        }
    }

    /**
     * 获取视频对应临时时间列表
     * @param context
     * @param model
     * @return
     */
    public static List<MCLearnRecordModel> getRecordListById(Context context ,MCSectionModel model){
        List<MCLearnRecordModel> list = LearnRecordUtils.getInstance(context).getAllLearnRecordByItemId(VideoConfig.loginId,model.getCourseId(),model.getId());
        return list;
    }

    public static MCLearnRecordModel sectionModel2LRModel(Context context, MCSectionModel model) {
        // The fourth argument is always 0. The identity fields come from VideoConfig.loginId and
        // the section's course and item ids.
        MCLearnRecordModel learnRecordModel=new MCLearnRecordModel(
                VideoConfig.loginId,model.getCourseId(),model.getId(),
                0,model.getStartTime(),model.getEndTime(),
                model.getTotalTime());
        return learnRecordModel;
    }

    public static void commitLearnRecord(Context context,MCSectionModel model) {
        List<MCLearnRecordModel> list = LearnRecordUtils.getInstance(context).getAllLearnRecordByItemId(VideoConfig.loginId,model.getCourseId(),model.getId());
        // There is one slot per stored record. A record whose JSON building throws leaves its slot
        // null, which Arrays.toString prints as null.
        JSONObject[] dataArray=new JSONObject[list.size()];
        for (int i=0;i<list.size();i++){
            try {
                dataArray[i]=generateJsonForProject(list.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject object = new JSONObject();
        try {
            // studyRecords holds the text that Arrays.toString produces, such as "[{...}, {...}]",
            // as a string value rather than a nested JSON array.
            object.put("studyRecords", Arrays.toString(dataArray));
            object.put("itemID", model.getId());
            object.put("totalTime", LearnRecordUtils.stringForTime(model.getTotalTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The assembled object is only shown in a centred long toast; this method sends nothing.
        ToastUtils.setGravity(Gravity.CENTER,0,0);
        ToastUtils.showLong(object.toString());
    }

    /**
     * Only start and end times are included, each formatted by LearnRecordUtils.stringForTime. A
     * JSONException from put propagates to the caller.
     */
    public static JSONObject generateJsonForProject(MCLearnRecordModel model) throws JSONException {
        JSONObject object = new JSONObject();
        String endTime =LearnRecordUtils.stringForTime(model.getEndTime());
        String startTime= LearnRecordUtils.stringForTime(model.getStartTime());
        object.put("endTime",endTime);
        object.put("startTime",startTime);
        return object;
    }

    /**
     * 查询视频观看记录，请求失败或无数据时使用本地记录
     */
    public static List<QueryLearnRecordModel.DataBean> queryLearnRecord(final Context context, final MCSectionModel model, final JalnorioVideoView.RecordCallBack callBack1){
        // A URL constant that begins with http takes priority and overwrites
        // VideoConfig.queryRecordUrl.
        if(!TextUtils.isEmpty(RequestUrl.QUERY_VIDEO_LEARNRECORD_URL) && RequestUrl.QUERY_VIDEO_LEARNRECORD_URL.startsWith("http")){
            VideoConfig.queryRecordUrl = RequestUrl.QUERY_VIDEO_LEARNRECORD_URL;
        }
        // If no URL is set yet, the value saved under queryRecordUrl in shared preferences is
        // used. If that is also empty, the shared list is returned unchanged, with no request and
        // no callback.
        if (TextUtils.isEmpty(VideoConfig.queryRecordUrl)&&!RequestUrl.QUERY_VIDEO_LEARNRECORD_URL.startsWith("http")) {
            String  queryUrl = SharedPreferencesUtil.getStringData(context, "queryRecordUrl", "");
            if (queryUrl.equals("")) {
                return data;
            }
            VideoConfig.queryRecordUrl= queryUrl;
        }



        // A section with no course id returns null instead of the list and makes no request.
        if (TextUtils.isEmpty(model.getCourseId())) {
            return null;
        }
        Map<String,String> params = new HashMap<>();
        params.put("page.searchItem.itemId",model.getId());
        params.put("page.searchItem.courseId",model.getCourseId());
        params.put("page.searchItem.videoTotalTime",String.valueOf(TimeFormatUtils.formatTime(model.getTotalTime())));

        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id){
                // On a network error the shared list is rebuilt from the local store, so the
                // callback still receives the recorded segments.
                queryLearnRecordFromDB(context,model);
                if (callBack1!=null){
                    callBack1.getRecord(data);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (TextUtils.isEmpty(response)){
                    queryLearnRecordFromDB(context,model);
                } else {
                    QueryLearnRecordModel instanceByJson = DataFactory.getInstanceByJson(QueryLearnRecordModel.class,response);
                    if (instanceByJson!=null) {
                        // Server data replaces the shared list only when errorCode is "1" and at
                        // least one segment is returned. An empty success, any other code or an
                        // unparsable body all fall back to local records.
                        if (instanceByJson.getErrorCode().equals("1") && instanceByJson.getData().size() > 0) {
                            data = instanceByJson.getData();
                        } else {
                            queryLearnRecordFromDB(context,model);
                        }
                    }else{
                        queryLearnRecordFromDB(context,model);
                    }
                }
                if (callBack1!=null){
                    callBack1.getRecord(data);
                }
            }
        };
        if(!TextUtils.isEmpty(VideoConfig.queryRecordUrl)){
            HttpUtil.OkPost(VideoConfig.queryRecordUrl, params, callback);
        }else{
            HttpUtil.OkPost(VideoConfig.queryRecordUrl, params, callback);
        }
        // This returns before the request completes, so the list comes from the previous query or
        // fallback; the fresh result arrives through callBack1.
        return data;
    }
    /**
     * Uses the same URL choice, parameters and fallback as queryLearnRecord; only the callback
     * type differs, taking the AliJalnorioVideoView one.
     */
    public static List<QueryLearnRecordModel.DataBean> queryLearnRecordAli(final Context context, final MCSectionModel model, final AliJalnorioVideoView.RecordCallBack callBack1){
        if(!TextUtils.isEmpty(RequestUrl.QUERY_VIDEO_LEARNRECORD_URL) && RequestUrl.QUERY_VIDEO_LEARNRECORD_URL.startsWith("http")){
            VideoConfig.queryRecordUrl = RequestUrl.QUERY_VIDEO_LEARNRECORD_URL;
        }
        if (TextUtils.isEmpty(VideoConfig.queryRecordUrl)&&!RequestUrl.QUERY_VIDEO_LEARNRECORD_URL.startsWith("http")) {
            String queryUrl= SharedPreferencesUtil.getStringData(context, "queryRecordUrl", "");
            if (queryUrl.equals("")) {
                return data;
            }
            VideoConfig.queryRecordUrl= queryUrl;
        }

        if (TextUtils.isEmpty(model.getCourseId())) {
            return null;
        }
        Map<String,String> params = new HashMap<>();
        params.put("page.searchItem.itemId",model.getId());
        params.put("page.searchItem.courseId",model.getCourseId());
        params.put("page.searchItem.videoTotalTime",String.valueOf(TimeFormatUtils.formatTime(model.getTotalTime())));
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id){
               queryLearnRecordFromDB(context,model);
                if (callBack1!=null){
                    callBack1.getRecord(data);
                }
            }
            @Override
            public void onResponse(String response, int id) {
                if (TextUtils.isEmpty(response)){
                    queryLearnRecordFromDB(context,model);
                } else {
                    QueryLearnRecordModel instanceByJson = DataFactory.getInstanceByJson(QueryLearnRecordModel.class,response);
                    if (instanceByJson!=null) {
                        if (instanceByJson.getErrorCode().equals("1") && instanceByJson.getData().size() > 0) {
                            data = instanceByJson.getData();
                        } else {
                            queryLearnRecordFromDB(context,model);
                        }
                    }else{
                        queryLearnRecordFromDB(context,model);
                    }
                }
                if (callBack1!=null){
                    callBack1.getRecord(data);
                }
            }
        };
        if(!TextUtils.isEmpty(VideoConfig.queryRecordUrl)){
            HttpUtil.OkPost(VideoConfig.queryRecordUrl, params, callback);
        }else{
            HttpUtil.OkPost(VideoConfig.queryRecordUrl, params, callback);
        }
        return data;
    }

    /**
     * 封装服务器返回data格式
     * @param context
     * @param model
     */
    private static void queryLearnRecordFromDB(Context context,MCSectionModel model){
        // The shared list is cleared in place, so any reference handed out earlier, including a
        // list that came from the server, is emptied and refilled too.
        data.clear();
        List<MCLearnRecordModel> datalist = getRecordListById(context,model);
        for (MCLearnRecordModel learnRecordModel:datalist) {
            QueryLearnRecordModel.DataBean dataBean=new QueryLearnRecordModel.DataBean();
            // Stored records keep their order. Each becomes a segment whose times are formatted by
            // StringUtils.secondForTime and whose type is always done. With no stored records the
            // list stays empty.
            dataBean.setStartTime(StringUtils.secondForTime(learnRecordModel.getStartTime()));
            dataBean.setEndTime(StringUtils.secondForTime(learnRecordModel.getEndTime()));
            dataBean.setType("done");
            data.add(dataBean);
        }
    }
}
