/*
 * Opens a SQLite database whose file name starts with the current login id. It holds a single
 * learn-time table of text columns: login id, course id and learn time.
 */
package com.jalnorio.wtyvideoplayerkit.learntime;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;

public class DBHelper extends SQLiteOpenHelper {

  /**
   * Worked out once, when the class loads. The constructor builds the name again from loginId at
   * the moment it runs.
   */
  public static final String DBNAME = VideoConfig.loginId+"learn_time_db";
  public static int version = 1;
  public static final String table_name = "learn_time_table";
  public static final String COURSEID = "courseid";
  public static final String LOGIN_ID = "login_id";
  public static final String LEARN_TIME = "learn_time";

  public DBHelper(Context context) {
    super(context,
        VideoConfig.loginId+"learn_time_db",
        null,
        version);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // There is no key or unique constraint, so identical rows can sit side by side. IF NOT EXISTS
    // keeps a second create from failing.
    String sql = "CREATE TABLE IF NOT EXISTS " +
            table_name +
            "(login_id TEXT, courseid TEXT, learn_time TEXT)";

    db.execSQL(sql);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }
}
