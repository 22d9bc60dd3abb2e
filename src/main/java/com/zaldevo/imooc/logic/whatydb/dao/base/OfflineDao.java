/*
 * Keeps offline study records keyed by id, using DaoSupport's query, delete, insert and update
 * helpers. insertOffline replaces the stored row for an id, adding the new study time to the old
 * one unless clear is set; getStudyTime reads it back and updateStudyTime overwrites it. Each
 * method prints and swallows any failure.
 */
package com.zaldevo.imooc.logic.whatydb.dao.base;

import android.content.ContentValues;

import com.zaldevo.imooc.logic.model.MCLearnOfflineRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线模式 学习记录
 * 
 */
public class OfflineDao extends DaoSupport<MCLearnOfflineRecord> {
	/**
	 * 插入离线数据
	 * 
	 * @param records
	 * @param id
	 * @param clear
	 */
	public void insertOffline(List<MCLearnOfflineRecord> records, String id,
			boolean clear) {
		try {
			List<MCLearnOfflineRecord> sql = queryByCondition(true, null,
					"id=?", new String[] { id }, null, null, null, null);
			int pTime = 0;
			// Only the first record is read. Example: stored 30, incoming 15 and clear false give
			// 45; clear true or no stored row give 15.
			if (sql.size() > 0 && clear == false) {
				pTime = Integer.parseInt(sql.get(0).getStudyTime())
						+ Integer.parseInt(records.get(0).getStudyTime());
			} else {
				pTime = Integer.parseInt(records.get(0).getStudyTime());
			}
			records.get(0).setStudyTime("" + pTime);
			Map<String, String> condition = new HashMap<String, String>();
			condition.put("id", id);
			// Parsing runs before this delete, so a non-numeric time leaves the old row untouched.
			deleteBySql(condition);
			insert(records);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 得到学习时长
	 * 
	 * @param id
	 * @return
	 */
	public int getStudyTime(String id) {
		try {
			List<MCLearnOfflineRecord> sql = queryByCondition(true, null,
					"id=?", new String[] { id }, null, null, null, null);
			if (sql.size() > 0) {
				return Integer.parseInt(sql.get(0).getStudyTime());
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, such as a non-numeric stored time.
		return 0;
	}

	/**
	 * 根据主键更新数据
	 * 
	 * @param studyTime
	 * @param id
	 * @return
	 */
	public int updateStudyTime(String studyTime, String id) {
		try {
			MCLearnOfflineRecord record = new MCLearnOfflineRecord();
			record.setId(id);
			record.setStudyTime(studyTime);

			Map<String, String> condition = new HashMap<String, String>();
			condition.put("id", id);
			ContentValues values = new ContentValues();
			values.put("studyTime", studyTime);
			return updateBySql(condition, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}
