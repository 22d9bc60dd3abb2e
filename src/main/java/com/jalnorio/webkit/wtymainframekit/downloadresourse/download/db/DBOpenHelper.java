/*
 * Opens the SQLite file mooc.db at schema version 6 and, when the file is first created, builds
 * both download-info tables from the SQL in DBCommon.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	
	public DBOpenHelper(Context context) {
		super(context, "mooc.db", null, 6);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBCommon.DownloadColumns.CREATE_TABLE_DOWNLOADINFO);
		db.execSQL(DBCommon.DownloadColumns.CREATE_TABLE_SFPDOWNLOADINFO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade from version 1 does any work: it adds the sfp table and prints any
		// exception instead of failing the upgrade.
		switch (oldVersion) {
			case 1:
				try {
					db.execSQL(DBCommon.DownloadColumns.CREATE_TABLE_SFPDOWNLOADINFO);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	
}
