package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

/**
 * 课程分类
 */
public class MCCourseTypeModel extends MCDataModel {
	private String id;
	private String name;
	private int courseNum;
	private String imgUrl;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public MCCourseTypeModel modelWithData(Object data) {
		MCCourseTypeModel model = new MCCourseTypeModel();
		JSONObject json = (JSONObject) data;
		model.id = json.optString("id");
		model.name = json.optString("name");
		model.courseNum = json.optInt("courseNum");
		model.imgUrl = json.optString("imgUrl");
		return model;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(int courseNum) {
		this.courseNum = courseNum;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
