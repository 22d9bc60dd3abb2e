/*
 * Exposes the two download tables of DBOpenHelper's database through Android's content provider
 * API. A shared static UriMatcher routes each URI to downloadinfo (code 1) or sfpdownloadinfo
 * (code 2). The helper is built in onCreate. initMatchUri must run before any insert, query,
 * update or delete, since each of them calls the matcher. Writes notify the content resolver with
 * a number appended to the URI. Exceptions are printed and not thrown, and the method returns
 * whatever count or value it had reached.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;

public class MoocContentProvider extends ContentProvider {

	public DBOpenHelper mOpenHelper;
	/**
	 * This is null until initMatchUri runs. The authority is VideoConfig.packageName, and each
	 * table name serves as the path.
	 */
	public static UriMatcher sURLMatcher;
	public static String DOWNLOADINFO_TABLE_NAME = "downloadinfo";
	public static String SFPDOWNLOADINFO_TABLE_NAME = "sfpdownloadinfo";
	public static String HOMEWORK_TABLE_NAME;
	public static String CACHE_TABLE_NAME;

	public static void initMatchUri(){
		sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sURLMatcher.addURI(VideoConfig.packageName,DOWNLOADINFO_TABLE_NAME , 1);
		sURLMatcher.addURI(VideoConfig.packageName,SFPDOWNLOADINFO_TABLE_NAME , 2);
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] valuesList) {
		// The URI is matched once before the loop, so every row in the batch goes to the same
		// table.
		int codeb = MoocContentProvider.sURLMatcher.match(uri);
		long codea = 0;
		int count = 0;
		try {
			SQLiteDatabase localSQLiteDatabase = this.mOpenHelper.getWritableDatabase();
			// One transaction wraps the whole batch, so the rows are committed together.
			localSQLiteDatabase.beginTransaction();
			for (int index = 0, N = valuesList.length; index < N; index++) {
				ContentValues values = valuesList[index];

				// Null entries are skipped and not counted.
				if ((values == null)) {
					continue;
				}

				switch (codeb) {
				case 1:
					codea = localSQLiteDatabase.insert(DOWNLOADINFO_TABLE_NAME, null,
							values);
					break;
				case 2:
					codea = localSQLiteDatabase.insert(SFPDOWNLOADINFO_TABLE_NAME,
							null, values);
					break;
				default:
					System.out.println("Unknow URI");
					break;
				}
				// insert returns -1 on failure, so only positive row ids count. For example, three
				// values with one null and one failed insert give a count of 1.
				if (codea > 0) {
					count++;
				}

				// Each row fires its own notification, with its row id appended to the request
				// URI.
				getContext().getContentResolver().notifyChange(
						Uri.withAppendedPath(uri, codea + ""), null);
			}

			localSQLiteDatabase.setTransactionSuccessful();
			localSQLiteDatabase.endTransaction();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int code = sURLMatcher.match(uri);
		int result = 0;
		try{
			SQLiteDatabase localSQLiteDatabase = mOpenHelper
					.getWritableDatabase();
			switch (code) {
				case 1:
					result = localSQLiteDatabase.delete(DOWNLOADINFO_TABLE_NAME, selection, selectionArgs);
					break;
				case 2:
					result = localSQLiteDatabase.delete(SFPDOWNLOADINFO_TABLE_NAME, selection, selectionArgs);
					break;
				default:
					System.out.println("Unknown URL " + uri);
					break;
			}
			// The notification appends the number of deleted rows, not a row id, e.g.
			// .../downloadinfo/3 after three rows are removed.
			if (result > 0)
				getContext().getContentResolver().notifyChange(
						Uri.withAppendedPath(uri, result + ""), null);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		try{
			long id = 0;
			// A null values argument writes nothing and leaves the URI unchanged, but the
			// notification below still fires.
			if (values != null) {
				SQLiteDatabase localSQLiteDatabase = this.mOpenHelper
						.getWritableDatabase();
				int code = sURLMatcher.match(uri);
				switch (code) {
					case 2:
						id = localSQLiteDatabase.insert(SFPDOWNLOADINFO_TABLE_NAME,
								null, values);
						break;
					case 1:
						id = localSQLiteDatabase.insert(DOWNLOADINFO_TABLE_NAME,
								null, values);
						break;
					default:
						System.out.println("Unknown URL " + uri);
						break;
				}
				// The returned URI ends with the new row id, with -1 if the insert failed, or with
				// 0 for an unknown URI.
				uri = Uri.withAppendedPath(uri, id + "");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return uri;
	}

	@Override
	public boolean onCreate() {
		// This only builds the helper; the database is opened by the first getReadableDatabase or
		// getWritableDatabase call.
		this.mOpenHelper = new DBOpenHelper(getContext());
			return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int code = sURLMatcher.match(uri);
		try{
			SQLiteDatabase localSQLiteDatabase = mOpenHelper
					.getReadableDatabase();

			// Both queries pass no grouping or ordering clause. An unknown URI or an exception
			// yields null.
			switch (code) {
				case 1:
					return localSQLiteDatabase.query(DOWNLOADINFO_TABLE_NAME,
							projection, selection, selectionArgs, null, null, null);
				case 2:
					return localSQLiteDatabase.query(SFPDOWNLOADINFO_TABLE_NAME, projection,
							selection, selectionArgs, null, null, null);
				default:
					System.out.println("Unknown URL " + uri);
					return null;
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int code = sURLMatcher.match(uri);
		int codea = 0;
		try{
			SQLiteDatabase localSQLiteDatabase = this.mOpenHelper.getWritableDatabase();

			switch (code) {
				case 1:
					codea = localSQLiteDatabase.update(DOWNLOADINFO_TABLE_NAME, values,
							selection, selectionArgs);
					break;
				case 2:
					codea = localSQLiteDatabase.update(SFPDOWNLOADINFO_TABLE_NAME, values,
							selection, selectionArgs);
					break;
				default:
					System.out.println("Unknown URL " + uri);
					break;
			}

		}catch (Exception e) {
			e.printStackTrace();
		}

		// Only code 2 can notify here, because code 1 is excluded and an unknown code leaves codea
		// at 0. The notifying URI gets the updated-row count appended.
		if (code != 1){
			if (codea > 0)
			{
				getContext().getContentResolver().notifyChange(
						Uri.withAppendedPath(uri, codea + ""), null);
			}
		}
		return codea;
	}

}
