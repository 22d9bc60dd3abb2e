/*
 * Keeps a local SQLite table of playback spans per login, course and item, and uploads them to a
 * server. Playback code adds or edits rows through the insert and update methods.
 * commitLearnRecords later reads one course's rows, groups them by item into JSON with times
 * formatted as hh:mm:ss, posts them, and on a success reply deletes the rows it sent. The single
 * instance owns one writable database opened at construction, which every method and the
 * asynchronous upload callback share. Upload URLs come from static config first and fall back to
 * values saved in shared preferences.
 */
package com.jalnorio.wtyvideoplayerkit.learnrecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.wtyvideoplayerkit.learnrecord.model.CommitLearnRecordModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.model.MCItemLearnRecordModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.model.MCLearnRecordModel;
import com.jalnorio.wtyvideoplayerkit.quantity.RequestUrl;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.HttpUtil;
import com.jalnorio.webkit.wtymainframekit.utils.LogToFile;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/**
 * 记录帮助类
 */

public class LearnRecordUtils {

    public static final String TAG = "LearnRecordUtils";
    /**
     * Context from the first getInstance call; the upload methods use it only to read saved URLs
     * from shared preferences.
     */
    private Context context;

    private static LearnRecordUtils instance;

    /**
     * Lazily creates one instance; later calls ignore their context argument and return the
     * instance built from the first one.
     */
    public static LearnRecordUtils getInstance(Context context){
        if(instance==null){
            instance = new LearnRecordUtils(context);
        }
        return instance;
    }

    private LearnRecordOpenHelper mOpenHelper;
    private SQLiteDatabase db;

    /**
     * Opens the helper with schema version 5 and keeps one writable database for the life of the
     * instance; every query and write in this class goes through db.
     */
    private LearnRecordUtils(Context context) {
        this.context = context;
        if (mOpenHelper == null) {
            mOpenHelper = new LearnRecordOpenHelper(context, 5);
        }
        if (db == null) {
            db = mOpenHelper.getWritableDatabase();
        }
    }

    //添加学习记录
    public void addLearnRecord(MCLearnRecordModel learnRecord) {
        //开始时间不小于结束时间的不记录
        if (learnRecord.getStartTime() >= learnRecord.getEndTime()) {
            return;
        }
        //时间跨度超过660的不记录
        if (((learnRecord.getEndTime()) > learnRecord.getStartTime()) && ((learnRecord.getEndTime() - learnRecord.getStartTime()) > 660)) {
            // Example: start 100 and end 800 give a span of 700, which exceeds 660, so the row is
            // dropped; start 100 and end 700 (span 600) is stored.
            return;
        }

        //观看缓存时标记为1
        if (BaseConstants.watchFromCache) {
            // The last column records BaseConstants.watchFromCache at insert time, "1" when true
            // and "0" otherwise; the two inserts differ only in that value and the extra logging.
            db.execSQL("insert into learnrecord (loginid, courseid, itemid,recordid, starttime, endtime, totaltime, saveStudyTimeFlag) values(?,?,?,?,?,?,?,?)",
                    new Object[]{learnRecord.getLoginId(), learnRecord.getCourseId(), learnRecord.getItemId(), learnRecord.getRecordId(),
                            learnRecord.getStartTime(), learnRecord.getEndTime(), learnRecord.getTotalTime(), "1"});
        } else {
            LogUtil.e("CBNM", "startTime--->" + learnRecord.getStartTime());
            LogUtil.e("CBNM", "endTime--->" + learnRecord.getEndTime());
            LogUtil.e("CBNM", "totalTime--->" + learnRecord.getTotalTime());
            db.execSQL("insert into learnrecord (loginid, courseid, itemid,recordid, starttime, endtime, totaltime, saveStudyTimeFlag) values(?,?,?,?,?,?,?,?)",
                    new Object[]{learnRecord.getLoginId(), learnRecord.getCourseId(), learnRecord.getItemId(), learnRecord.getRecordId(),
                            learnRecord.getStartTime(), learnRecord.getEndTime(), learnRecord.getTotalTime(), "0"});
        }
    }

    //更改学习记录
    public void updataLearnRecord(MCLearnRecordModel learnRecord) {
        // Only starttime and endtime change; the row must match all four keys, and recordId is
        // bound as a string.
        ContentValues values = new ContentValues();
        values.put("starttime", learnRecord.getStartTime());
        values.put("endtime", learnRecord.getEndTime());
        db.update("learnrecord", values, "loginid=? and courseid=? and itemid=? and recordid=?",
                new String[]{learnRecord.getLoginId(), learnRecord.getCourseId(), learnRecord.getItemId(), String.valueOf(learnRecord.getRecordId())});
    }

    //删除学习记录
    public void deleteLearnRecord(String loginId, String courseId) {
        // Removes every row of the course for that login, whatever its item.
        db.execSQL("delete from learnrecord where loginid=? and courseid=?", new Object[]{loginId, courseId});
    }

    //删除学习记录，数组第一个元素为loginid，其余为recordid
    public void deleteLearnRecordByRecordId(Object[] recordIdArray) {
        // Adds one placeholder per array element after the first and passes the whole array as
        // bind arguments, so element 0 fills loginid and the rest fill the in-list; {"u1", 5, 7}
        // yields "recordid in(?,?)" with u1, 5 and 7 bound in that order.
        StringBuffer sb = new StringBuffer();
        sb.append("delete from learnrecord where loginid=? and recordid in(");
        for(int i=1;i<recordIdArray.length;i++){
            if(i==recordIdArray.length-1){
                sb.append("?)");
            }else{
                sb.append("?,");
            }
        }
        String sql =sb.toString();
        Log.e(TAG, "删除记录sql语句==" + sql);
        db.execSQL(sql,recordIdArray);
    }

    /**
     * 查询资源ID获取个人记录
     *
     * @param userId
     * @param courseId
     * @param itemId
     * @return
     */
    public List<MCLearnRecordModel> getAllLearnRecordByItemId(String userId, String courseId, String itemId) {
        List<MCLearnRecordModel> allRecord = new ArrayList<MCLearnRecordModel>();
        // Login, course and item are copied from the arguments rather than read from the row; an
        // unmatched query returns an empty list.
        Cursor cursor = db.rawQuery("select recordid,starttime,endtime,totaltime from learnrecord where loginid=? and courseid=? and itemid=?", new String[]{userId, courseId, itemId});
        while (cursor.moveToNext()) {
            MCLearnRecordModel learnRecord = new MCLearnRecordModel();
            learnRecord.setLoginId(userId);
            learnRecord.setCourseId(courseId);
            learnRecord.setItemId(itemId);
            //recordid
            learnRecord.setRecordId(cursor.getInt(cursor.getColumnIndex("recordid")));
            //start time
            learnRecord.setStartTime(cursor.getLong(cursor.getColumnIndex("starttime")));
            //endtime
            learnRecord.setEndTime(cursor.getLong(cursor.getColumnIndex("endtime")));
            //totaltime
            learnRecord.setTotalTime(cursor.getLong(cursor.getColumnIndex("totaltime")));
            allRecord.add(learnRecord);
        }
        cursor.close();
        return allRecord;
    }

    /**
     * 根据用户Id、课程Id获得该课程的所有学习记录
     */
    public List<MCLearnRecordModel> getAllLearnRecordByCourseId(String userId, String courseId) {
        List<MCLearnRecordModel> allRecord = new ArrayList<MCLearnRecordModel>();
        Cursor cursor = null;
        try {
            // Unlike the other readers, this also reads saveStudyTimeFlag and runs inside
            // try/finally: an IllegalArgumentException while reading is logged to file, the
            // records gathered so far are returned, and the cursor is closed either way.
            cursor = db.rawQuery("select itemid,recordid,starttime,endtime,totaltime,saveStudyTimeFlag from learnrecord where loginid=? and courseid=?", new String[]{userId, courseId});
            while (cursor.moveToNext()) {
                MCLearnRecordModel learnRecord = new MCLearnRecordModel();
                learnRecord.setLoginId(userId);
                learnRecord.setCourseId(courseId);
                learnRecord.setItemId(cursor.getString(cursor.getColumnIndex("itemid")));
                //recordid
                learnRecord.setRecordId(cursor.getInt(cursor.getColumnIndex("recordid")));
                //start time
                learnRecord.setStartTime(cursor.getLong(cursor.getColumnIndex("starttime")));
                LogUtil.e("CBNM", "getAllLearnRecordByCourseId--TotalTime--->" + cursor.getLong(cursor.getColumnIndex("totaltime")));
                //endtime
                learnRecord.setEndTime(cursor.getLong(cursor.getColumnIndex("endtime")));
                //totaltime
                learnRecord.setTotalTime(cursor.getLong(cursor.getColumnIndex("totaltime")));
                //缓存观看标记
                learnRecord.setSaveStudyTimeFlag(cursor.getString(cursor.getColumnIndex("saveStudyTimeFlag")));
                allRecord.add(learnRecord);
            }
        } catch (IllegalArgumentException ex) {
            LogToFile.e(TAG, ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Empty when no rows match; commitLearnRecords relies on that to skip the upload.
        return allRecord;
    }

    /**
     * 根据用户Id获取所有学习记录课程Id
     */
    public List<String> getAllCourseIdByUserId(String userId) {
        List<String> allCourseId = new ArrayList<>();
        // No DISTINCT is used, so a course id appears once per stored row; a course with three
        // rows is listed three times.
        Cursor cursor = db.rawQuery("select courseid from learnrecord where loginid=?", new String[]{userId});
        while (cursor.moveToNext()) {
            allCourseId.add(cursor.getString(cursor.getColumnIndex("courseid")));
        }
        cursor.close();
        return allCourseId;
    }

    /**
     * 获得所有学习记录
     *
     * @return
     */
    public List<MCLearnRecordModel> getAllLearnRecord() {
        List<MCLearnRecordModel> allRecord = new ArrayList<MCLearnRecordModel>();
        // Reads every row regardless of login; saveStudyTimeFlag is not copied into the models.
        Cursor cursor = db.rawQuery("select * from learnrecord ", new String[]{});
        while (cursor.moveToNext()) {
            MCLearnRecordModel learnRecord = new MCLearnRecordModel();
            learnRecord.setLoginId(cursor.getString(cursor.getColumnIndex("loginid")));
            learnRecord.setCourseId(cursor.getString(cursor.getColumnIndex("courseid")));
            learnRecord.setItemId(cursor.getString(cursor.getColumnIndex("itemid")));
            //recordid
            learnRecord.setRecordId(cursor.getInt(cursor.getColumnIndex("recordid")));
            //start time
            learnRecord.setStartTime(cursor.getLong(cursor.getColumnIndex("starttime")));
            //endtime
            learnRecord.setEndTime(cursor.getLong(cursor.getColumnIndex("endtime")));
            //totaltime
            learnRecord.setTotalTime(cursor.getLong(cursor.getColumnIndex("totaltime")));
            allRecord.add(learnRecord);
        }
        cursor.close();
        return allRecord;
    }


        /**
     * 根据记录Id更新结束时间
     *
     * @param recordId
     * @param endTime
     */
    public void setEndTimeByRecordId(int recordId, long endTime) {
        // Matches on recordid alone, so every row with that id, across logins and courses, gets
        // the new end time.
        db.execSQL("update learnrecord set endtime=? where recordid=?", new Object[]{endTime, recordId});
    }

    /**
     * 根据记录Id更新开始时间和结束时间
     */
    public void setStartTimeAndEndTimeByRecordId(int recordId, long startTime, long endTime) {
        // Same matching as setEndTimeByRecordId, but sets both times in one statement.
        db.execSQL("update learnrecord set starttime=?, endtime=? where recordid=?", new Object[]{startTime, endTime, recordId});
    }


    /**
     * 根据Id获取学习记录
     */

    public MCLearnRecordModel getLearnRecordByRecoreId(int recordId) {
        // The model exists before the query, so an unmatched id returns a model with default
        // fields; if several rows share the id, the fields of the last one read win.
        MCLearnRecordModel learnRecord = new MCLearnRecordModel();
        Cursor cursor = db.rawQuery("select loginid,courseid,itemid,starttime,endtime,totaltime from learnrecord where recordid=? ", new String[]{""+recordId});
        while (cursor.moveToNext()) {
            learnRecord.setLoginId(cursor.getString(cursor.getColumnIndex("loginid")));
            learnRecord.setCourseId(cursor.getString(cursor.getColumnIndex("courseid")));
            learnRecord.setItemId(cursor.getString(cursor.getColumnIndex("itemid")));
            //recordid
            learnRecord.setRecordId(recordId);
            //start time
            learnRecord.setStartTime(cursor.getLong(cursor.getColumnIndex("starttime")));
            //endtime
            learnRecord.setEndTime(cursor.getLong(cursor.getColumnIndex("endtime")));
            //totaltime
            learnRecord.setTotalTime(cursor.getLong(cursor.getColumnIndex("totaltime")));
        }
        cursor.close();
        return learnRecord;
    }

    /**
     * Static builders and formatters for the three formatting methods; each call replaces the pair
     * it uses with fresh ones before writing.
     */
    private static StringBuilder mFormatBuilderStart, mFormatBuilderEnd,mFormatBuilderTotal;
    private static Formatter mFormatterStart, mFormatterEnd,mFormatterTotat;

    /**
     * 上传播放位置
     *
     * @param itemId
     * @param courseId
     * @param videoTime
     */
    public void commitLearnTime(String itemId, String courseId, String videoTime) {
        // Uses the in-memory breakpoint URL when set; otherwise copies the saved
        // "saveBreakpointUrl" preference into VideoConfig, and when neither is set the call does
        // nothing.
        if (TextUtils.isEmpty(VideoConfig.saveBreakpointUrl)) {
            if (SharedPreferencesUtil.getStringData(context, "saveBreakpointUrl", "").equals("")) {
                return;
            }
            VideoConfig.saveBreakpointUrl = SharedPreferencesUtil.getStringData(context, "saveBreakpointUrl", "");
        }
        // Form fields posted to the breakpoint endpoint; videoTime is sent exactly as given.
        Map<String, String> param = new HashMap<>();
        param.put("entity.itemId", itemId);
        param.put("entity.courseId", courseId);
        param.put("entity.videoTime", videoTime);
        // The reply and any error are ignored, so a failed post is neither retried nor reported.
        StringCallback postVideoTimeCallBack = new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        };
        if (!TextUtils.isEmpty(VideoConfig.saveBreakpointUrl)) {
            HttpUtil.OkPost(VideoConfig.saveBreakpointUrl, param, postVideoTimeCallBack);
        } else {
            HttpUtil.OkPost(VideoConfig.saveBreakpointUrl, param, postVideoTimeCallBack);
        }

    }

    /**
     * 根据用户Id课程Id将所有学习数据上报服务器
     */
    public void commitLearnRecords(final String loginId, final String courseId) {
        // URL precedence: a RequestUrl value starting with "http" overrides
        // VideoConfig.learnRecordUrl; otherwise the current value is kept, and only when it is
        // empty is the saved "learnRecordUrl" preference used, returning early if that is empty
        // too.
        if (!TextUtils.isEmpty(RequestUrl.POST_VIDEO_LEARNRECORD_URL)&&RequestUrl.POST_VIDEO_LEARNRECORD_URL.startsWith("http")) {
            VideoConfig.learnRecordUrl = RequestUrl.POST_VIDEO_LEARNRECORD_URL;
        }
        if (TextUtils.isEmpty(VideoConfig.learnRecordUrl)&& !RequestUrl.POST_VIDEO_LEARNRECORD_URL.startsWith("http")) {
            if (SharedPreferencesUtil.getStringData(context, "learnRecordUrl", "").equals("")) {
                return;
            }
            VideoConfig.learnRecordUrl = SharedPreferencesUtil.getStringData(context, "learnRecordUrl", "");
        }

        // Snapshot of the course's rows, taken before posting; the success callback deletes rows
        // matching this snapshot, so rows added while the request is in flight survive.
        List<MCLearnRecordModel> allSave = getAllLearnRecordByCourseId(loginId, courseId);
        // 获取所有的ItemId
        if (allSave == null || allSave.size() == 0) {
            return;
        } else {
            // Distinct item ids in first-seen order; rows for items A, B, A give [A, B].
            List<String> itemIdList = new ArrayList<>();
            for (int i = 0; i < allSave.size(); i++) {
                if (!itemIdList.contains(allSave.get(i).getItemId())) {
                    itemIdList.add(allSave.get(i).getItemId());
                }
            }

            // For each item, scans all rows: rows with end time 0 are skipped, and the others with
            // a matching item id become a study record whose start and end are formatted as
            // hh:mm:ss, e.g. 65 becomes "00:01:05".
            List<MCItemLearnRecordModel> listModels = new ArrayList<>();
            for (int i = 0; i < itemIdList.size(); i++) {
                MCItemLearnRecordModel resource = new MCItemLearnRecordModel();
                resource.setItemId(itemIdList.get(i));
                for (int j = 0; j < allSave.size(); j++) {
                    if (allSave.get(j).getEndTime() == 0) {
                    } else {
                        if (allSave.get(j).getItemId().equals(itemIdList.get(i))) {
                            //观看缓存时标记为1
                            if (BaseConstants.watchFromCache) {
                                // The flag sent is the current watchFromCache value, not the
                                // saveStudyTimeFlag stored on the row.
                                resource.getStudyRecords().add(new MCItemLearnRecordModel.StudyRecordsBean(secondForStartTime(allSave.get(j).getStartTime()), secondForEndTime(allSave.get(j).getEndTime()),"1"));
                            } else {
                                resource.getStudyRecords().add(new MCItemLearnRecordModel.StudyRecordsBean(secondForStartTime(allSave.get(j).getStartTime()), secondForEndTime(allSave.get(j).getEndTime()),"0"));
                            }
                            // The resource total time ends up as the last nonzero totalTime among
                            // the item's rows, and stays unset when all are 0.
                            if (allSave.get(j).getTotalTime() == 0) {
                            } else {
                                resource.setResourceTotalTime(secondForTotalTime(allSave.get(j).getTotalTime()));
                            }
                        }
                    }
                }
                // Items with an empty id are dropped; an item whose rows all had end time 0 is
                // still sent, with an empty record list.
                if (!TextUtils.isEmpty(resource.getItemId())) {
                    listModels.add(resource);
                }
            }

            // Checked after the grouping, so an empty course id ends the call without posting
            // anything.
            if(TextUtils.isEmpty(courseId)){
                return;
            }
            // The posted body is the course id plus the JSON array of items as a single form
            // field.
            String itemRecords = DataFactory.objToJson(listModels);
            LogUtil.e(TAG, "commitLearnRecord: " + itemRecords);
            Map<String, String> param = new HashMap<>();
            param.put("entity.courseId", courseId);
            param.put("entity.itemRecords", itemRecords);
            StringCallback commitLearnRecordCallBack = new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Errors are only logged; the rows stay in the table and are sent again on the
                    // next commit.
                    LogUtil.d(TAG,String.valueOf(id));
                }

                @Override
                public void onResponse(String response, int id) {
                    if (!TextUtils.isEmpty(response)) {
                        CommitLearnRecordModel commitLearnRecordModel = DataFactory.getInstanceByJson(CommitLearnRecordModel.class, response);
                        if (commitLearnRecordModel != null) {
                            // Only errorCode "1" counts as success; any other reply, or one that
                            // fails to parse, leaves the rows in place.
                            if (TextUtils.equals(commitLearnRecordModel.getErrorCode(), "1")) {
                                LogUtil.d(TAG,commitLearnRecordModel.getErrorMessage());
                                //只删除已上报的记录, 上报期间新增的保留
                                for (MCLearnRecordModel record : allSave) {
                                    // Deletes one row per snapshot record, matched on login,
                                    // course, item, start and end; "itemid is ?" also matches a
                                    // null item id, and "limit 1" in the rowid subquery means two
                                    // identical stored spans need two identical snapshot entries
                                    // to both be removed.
                                    db.execSQL("delete from learnrecord where rowid in (select rowid from learnrecord where loginid=? and courseid=? and itemid is ? and starttime=? and endtime=? limit 1)",
                                            new Object[]{loginId, courseId, record.getItemId(), record.getStartTime(), record.getEndTime()});
                                }
                            }
                        }
                    }
                }
            };
            if (!TextUtils.isEmpty(VideoConfig.learnRecordUrl)) {
                HttpUtil.OkPost(VideoConfig.learnRecordUrl, param, commitLearnRecordCallBack);
            } else {
                HttpUtil.OkPost(VideoConfig.learnRecordUrl, param, commitLearnRecordCallBack);
            }

        }


    }

    /**
     * 根据用户Id将其所有课程的学习数据上报服务器
     */
    public void checkAndCommitLearnRecords(final String loginId) {
        Log.e(TAG, "checkAndCommitLearnRecords: ");
        // Course ids repeat once per row, so a course with n rows gets n commitLearnRecords calls,
        // and each call rereads the table.
        List<String> allCourseIdList = getAllCourseIdByUserId(loginId);
        if (allCourseIdList == null || allCourseIdList.size() == 0) {
            Log.e(TAG, "checkAndCommitLearnRecords: 无未提交记录");
        } else {
            for (int i = 0; i < allCourseIdList.size(); i++) {
                commitLearnRecords(loginId, allCourseIdList.get(i));
            }
        }
    }


    /**
     * 统计开始时间 String类型
     */
    public static String secondForStartTime(long timeMs) {
        // The argument is taken as whole seconds and cast to int; 3725 gives hours 1, minutes 2
        // and seconds 5, formatted as "01:02:05" in the default locale, and 100 or more hours
        // print with three or more digits.
        mFormatBuilderStart = new StringBuilder();
        mFormatterStart = new Formatter(mFormatBuilderStart, Locale.getDefault());
        int totalSeconds = (int) (timeMs);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilderStart.setLength(0);
        // Negative hour values are raised to 0 before formatting.
        if (hours <= 0) {
            hours = 0;
        }
        return mFormatterStart.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * 统计结束时间 String类型
     */
    public static String secondForEndTime(long timeMs) {
        // Same arithmetic and output as secondForStartTime, using its own static builder and
        // formatter.
        mFormatBuilderEnd = new StringBuilder();
        mFormatterEnd = new Formatter(mFormatBuilderEnd, Locale.getDefault());
        int totalSeconds = (int) (timeMs);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilderEnd.setLength(0);
        if (hours <= 0) {
            hours = 0;
        }
        return mFormatterEnd.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * 统计总时长 String类型
     */
    public static String secondForTotalTime(long timeMs) {
        // Same arithmetic and output as secondForStartTime, using its own static builder and
        // formatter.
        mFormatBuilderTotal = new StringBuilder();
        mFormatterTotat = new Formatter(mFormatBuilderTotal, Locale.getDefault());
        int totalSeconds = (int) (timeMs);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilderTotal.setLength(0);
        if (hours <= 0) {
            hours = 0;
        }
        return mFormatterTotat.format("%02d:%02d:%02d", hours, minutes, seconds).toString();

    }

    public static String stringForTime( long timeMs) {
        return "";
    }



}
