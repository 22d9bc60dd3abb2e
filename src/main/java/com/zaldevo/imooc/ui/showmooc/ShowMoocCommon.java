package com.zaldevo.imooc.ui.showmooc;

import android.content.Context;

import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.service_.MCLearningRecordService;

/**
 * 课程内容共用的处理
 */
public class ShowMoocCommon {

	//记录章节的点击(学习历史), 结果不处理
	public static void saveClickRecord(MCSectionModel section, Context context) {
		new MCLearningRecordService().saveClickRecord(section.getCourseId(), section.getId(), null, context);
	}
}
