package com.zaldevo.imooc.logic.db;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * 通过 ContentResolver 读写本地数据库的基类
 */
public class DBHandle {
	protected Context mContext;

	public DBHandle(Context context) {
		mContext = context;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return mContext.getContentResolver().insert(uri, values);
	}

	public int multiInsert(Uri uri, ContentValues[] values) {
		return mContext.getContentResolver().bulkInsert(uri, values);
	}
}
