package com.zaldevo.imooc.logic.whatydb.dao.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldevo.imooc.logic.whatydb.annotation.Column;
import com.zaldevo.imooc.logic.whatydb.annotation.TableName;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按注解存取的表: 表名取 @TableName, 列取带 @Column 的属性; 表在第一次使用时建立
 */
public class DaoSupport<T> {
	private final SQLiteDatabase db;
	private final Class<T> clazz;
	private final String table;

	@SuppressWarnings("unchecked")
	public DaoSupport() {
		clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		table = clazz.getAnnotation(TableName.class).value();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns()) {
			sql.append(", ").append(field.getAnnotation(Column.class).value());
			sql.append(field.getType() == int.class ? " INTEGER" : " TEXT");
		}
		db = MoocApplication.getInstance().openOrCreateDatabase("whatydb.db", 0, null);
		db.execSQL(sql.append(")").toString());
	}

	private List<Field> columns() {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	public List<T> queryByCondition(boolean distinct, String[] columns, String selection, String[] selectionArgs,
									String groupBy, String having, String orderBy, String limit) throws Exception {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				T item = clazz.newInstance();
				for (Field field : columns()) {
					int index = cursor.getColumnIndex(field.getAnnotation(Column.class).value());
					if (index < 0) {
						continue;
					}
					if (field.getType() == int.class) {
						field.setInt(item, cursor.getInt(index));
					} else {
						field.set(item, cursor.getString(index));
					}
				}
				list.add(item);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public List<T> queryAll() {
		try {
			return queryByCondition(false, null, null, null, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	public void insert(List<T> items) throws Exception {
		for (T item : items) {
			ContentValues values = new ContentValues();
			for (Field field : columns()) {
				Object value = field.get(item);
				values.put(field.getAnnotation(Column.class).value(), value == null ? null : value.toString());
			}
			db.insert(table, null, values);
		}
	}

	public int deleteBySql(Map<String, String> condition) {
		String[] args = condition.values().toArray(new String[0]);
		return db.delete(table, where(condition), args);
	}

	public int updateBySql(Map<String, String> condition, ContentValues values) {
		String[] args = condition.values().toArray(new String[0]);
		return db.update(table, values, where(condition), args);
	}

	//条件的列名连成 "a=? and b=?", 值作参数
	private static String where(Map<String, String> condition) {
		StringBuilder where = new StringBuilder();
		for (String key : condition.keySet()) {
			where.append(where.length() == 0 ? "" : " and ").append(key).append("=?");
		}
		return where.toString();
	}
}
