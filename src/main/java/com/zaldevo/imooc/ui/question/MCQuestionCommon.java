package com.zaldevo.imooc.ui.question;

import android.app.Activity;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.imooc.logic.model.MCQuestionModel;

/**
 * 问答和作业共用的界面部分
 */
public class MCQuestionCommon {

	//按课程汇总的列表: 课程名和 "数量+unit"
	public static QuickAdapter<MCQuestionModel> initCourseQuestionOrHomeWorkAdapter(Activity activity, final String unit) {
		return new QuickAdapter<MCQuestionModel>(activity, R.layout.course_count_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, MCQuestionModel item) {
				helper.setText(R.id.course_name, item.getCourseName());
				helper.setText(R.id.course_num, item.getCount() + unit);
			}
		};
	}
}
