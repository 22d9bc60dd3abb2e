package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

/**
 * 按课程汇总的条目(问答/作业): 课程和条目数
 */
public class MCQuestionModel extends MCDataModel {
	private String courseId;
	private String courseName;
	private int count;

	@Override
	public String getId() {
		return courseId;
	}

	@Override
	public MCQuestionModel modelWithData(Object data) {
		MCQuestionModel model = new MCQuestionModel();
		JSONObject json = (JSONObject) data;
		model.courseId = json.optString("courseId");
		model.courseName = json.optString("courseName");
		model.count = json.optInt("count");
		return model;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public int getCount() {
		return count;
	}
}
