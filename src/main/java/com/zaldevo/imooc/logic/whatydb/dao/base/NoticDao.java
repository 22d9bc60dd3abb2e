package com.zaldevo.imooc.logic.whatydb.dao.base;

import com.zaldevo.imooc.logic.model.MCNotice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程通知的本地缓存
 */
public class NoticDao extends DaoSupport<MCNotice> {

	//用最新的第一页替换课程的缓存
	public void updateNotices(List<MCNotice> notices, String courseId) throws Exception {
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("courseId", courseId);
		deleteBySql(condition);
		insert(notices);
	}
}
