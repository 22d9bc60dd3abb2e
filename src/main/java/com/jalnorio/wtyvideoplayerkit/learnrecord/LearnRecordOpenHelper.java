/*
 * Opens the local SQLite database of learning records and creates a learnrecord table keyed by id.
 * The table holds login, course and item ids, a record id, start, end and total times that default
 * to 0, and a saveStudyTimeFlag column. Upgrades try to add saveStudyTimeFlag to the table named
 * by MoocContentProvider.
 */
package com.jalnorio.wtyvideoplayerkit.learnrecord;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldevo.imooc.logic.db.MoocContentProvider;

public class LearnRecordOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "whatylearnrecord.db";

    /**
     * Callers choose the schema version; a value above the stored one triggers onUpgrade.
     */
    public LearnRecordOpenHelper(Context context,int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" keeps the statement harmless when the table is already there.
        db.execSQL("create table if not exists learnrecord (id int primary key,loginid varchar(20)," +
                "courseid varchar(20),itemid varchar(20),recordid int,starttime long default 0,endtime long default 0," +
                "totaltime long default 0," +
                "saveStudyTimeFlag varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases have no break, so starting from version N runs the ALTER for N and for every
        // lower case down to 1. Each ALTER is caught on its own, so a failing statement is printed
        // and the next one still runs. Versions above 4 or below 1 go straight to default.
        switch (oldVersion) {
            case 4:
                try {
                    db.execSQL("ALTER TABLE " + MoocContentProvider.HOMEWORK_LearnRecord_NAME + " ADD saveStudyTimeFlag type VARCHAR ;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            case 3:
                try {
                    db.execSQL("ALTER TABLE " + MoocContentProvider.HOMEWORK_LearnRecord_NAME + " ADD saveStudyTimeFlag type VARCHAR ;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            case 2:
                try {
                    db.execSQL("ALTER TABLE " + MoocContentProvider.HOMEWORK_LearnRecord_NAME + " ADD saveStudyTimeFlag type VARCHAR ;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            case 1:
                try {
                    db.execSQL("ALTER TABLE " + MoocContentProvider.HOMEWORK_LearnRecord_NAME + " ADD saveStudyTimeFlag type VARCHAR ;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            default:
                break;
        }
    }

}
