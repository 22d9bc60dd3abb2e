/*
 * Buffers learn-time rows in the local table and uploads them. insertTimeData adds a row.
 * commitLearnRecords reads all rows for one login and course and posts them as JSON. When the
 * server reply's error code is "1", it deletes the rows it sent. Every method except
 * deleteLearnTimeRecord is synchronized on the instance, and each one reopens the shared db field
 * from the helper before using it.
 */
package com.jalnorio.wtyvideoplayerkit.learntime;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.wtyvideoplayerkit.learntime.model.CommitLearnTimeResultModel;
import com.jalnorio.wtyvideoplayerkit.learntime.model.LearnTimeModel;
import com.jalnorio.wtyvideoplayerkit.quantity.RequestUrl;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.HttpUtil;
import com.jalnorio.webkit.wtymainframekit.utils.LogToFile;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DBManager {

  /**
   * Set by each synchronized method; deleteLearnTimeRecord uses it without opening it.
   */
  private SQLiteDatabase db;
  private DBHelper dbHelper;

  public DBManager() {
    // Reads the context from BaseConstants.mContext, which must already be set when this
    // constructor runs.
    this.dbHelper = new DBHelper(BaseConstants.mContext);
  }

  /**
   * add a learn time record to the database
   *
   * @param user the learn time record to insert
   */
  public synchronized void insertTimeData(LearnTimeModel user) {
    this.db = dbHelper.getWritableDatabase();
    final ContentValues values = new ContentValues();
    values.put(DBHelper.LOGIN_ID, user.getLoginId());
    values.put(DBHelper.COURSEID, user.getCourseId());
    values.put(DBHelper.LEARN_TIME, user.getLearnTime());
    // Appends a row every time; repeated calls with the same values store duplicates.
    this.db.insert(DBHelper.table_name, null, values);
  }
  public synchronized List<LearnTimeModel> getAllLearnRecordByCourseId(String loginId,String courseId){

    List<LearnTimeModel> learnRecordList = new ArrayList<LearnTimeModel>();
    Cursor cursor = null;
    try {
      db = dbHelper.getWritableDatabase();
      String selectSql = "select " + DBHelper.LEARN_TIME
              + " from "
              + DBHelper.table_name
              + " where "
              + DBHelper.LOGIN_ID + "="
              + "?"
              +" and "
              + DBHelper.COURSEID + "="
              + "?";
      // Login id and course id are passed as bound arguments, not joined into the SQL text.
      cursor = db.rawQuery(selectSql,	new String[] { loginId,courseId});
      while(cursor.moveToNext()){
        LearnTimeModel learnTimeModel = new LearnTimeModel();
        learnTimeModel.setLoginId(loginId);
        learnTimeModel.setCourseId(courseId);
        learnTimeModel.setLearnTime(cursor.getString(cursor.getColumnIndex(DBHelper.LEARN_TIME)));
        learnRecordList.add(learnTimeModel);
      }

    } catch (IllegalArgumentException e) {
      LogToFile.e("LearnRecordUtils", e.toString());
    } finally{
      if (cursor != null)
        cursor.close();//关闭游标
    }
    return learnRecordList;
  }

  /**
   * commit to server
   */
  public synchronized void commitLearnRecords(final String loginId,final String couserId){
    // Uploading is skipped entirely while the configured URL does not contain "http".
    if(!RequestUrl.POST_VIDEO_LEARNTIME_URL.contains("http")){
      return;
    }
    final List<LearnTimeModel> learnTimeModelList = getAllLearnRecordByCourseId(loginId,couserId);
    if(learnTimeModelList == null || learnTimeModelList.size() == 0){
      return;
    }

    // The copies keep only learn time and course id, so the login id is left out of the JSON
    // payload.
    List<LearnTimeModel> list = new ArrayList<>();
    for (int i = 0; i < learnTimeModelList.size(); i++) {
      LearnTimeModel learnTimeModel2 = new LearnTimeModel();
      learnTimeModel2.setLearnTime(learnTimeModelList.get(i).getLearnTime());
      learnTimeModel2.setCourseId(learnTimeModelList.get(i).getCourseId());
      list.add(learnTimeModel2);
    }
    String learnRecordStr =DataFactory.objToJson(list);
    Map<String,String> params = new HashMap<>();
    params.put("entity.data",learnRecordStr);
    StringCallback callback = new StringCallback() {
      @Override
      public void onError(Call call, Exception e, int id) {
        LogUtil.e("SD", "Ex " + e);
      }

      @Override
      public void onResponse(String response, int id) {
        if(!TextUtils.isEmpty(response)){
          CommitLearnTimeResultModel commitLearnResultModel = DataFactory.getInstanceByJson(CommitLearnTimeResultModel.class,response);
          if(commitLearnResultModel != null){
            if(TextUtils.equals(commitLearnResultModel.getErrorCode(),"1")){//上报成功后，删除本地学习时长数据
              // Deletes the snapshot read before the request was sent, so rows added while it was
              // in flight stay for the next commit.
              deleteCommittedRecords(loginId,couserId,learnTimeModelList);
            }
          }
        }
      }
    };

    HttpUtil.OkPost(RequestUrl.POST_VIDEO_LEARNTIME_URL,params,callback);
  }


  /**
   * Each sent record removes just one matching row, picked by rowid with limit 1. Example: the
   * snapshot [30, 45] was sent and another 30 arrived meanwhile, giving rows 30, 45, 30. This
   * deletes one 30 and the 45, and one 30 remains.
   */
  private synchronized void deleteCommittedRecords(String loginId, String courseId, List<LearnTimeModel> committed) {
    db = dbHelper.getWritableDatabase();
    for (LearnTimeModel model : committed) {
      db.execSQL("delete from " + DBHelper.table_name + " where rowid in (select rowid from "
              + DBHelper.table_name + " where " + DBHelper.LOGIN_ID + "=? and " + DBHelper.COURSEID + "=? and "
              + DBHelper.LEARN_TIME + "=? limit 1)",
              new Object[]{loginId, courseId, model.getLearnTime()});
    }
  }

  public synchronized void deleteSingleRow(String recordTime)
  {

  }

  /**
   * Removes the whole database file with the given name through the context.
   */
  public synchronized void deleteDataBase(Context mContext, String DB_NAME){
      mContext.deleteDatabase(DB_NAME);
  }

  /**
   * 删除该课程的本地记录
   */
   public void deleteLearnTimeRecord(String loginId, String courseId) {
    // Acts only after an earlier method on this instance has opened db; otherwise nothing is
    // deleted. Unlike the other methods, it is not synchronized.
    if(db != null){
      db.execSQL("delete from "
              + DBHelper.table_name+ " where "+DBHelper.LOGIN_ID+"=? and "+DBHelper.COURSEID+"=?",
              new Object[]{loginId, courseId});
    }
  }
}
