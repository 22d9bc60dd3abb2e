package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

/**
 * 课程
 */
public class MCCourseModel extends MCDataModel {
	private String id;
	private String name;
	private String imageUrl;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public MCCourseModel modelWithData(Object data) {
		MCCourseModel model = new MCCourseModel();
		JSONObject json = (JSONObject) data;
		model.id = json.optString("id");
		model.name = json.optString("name");
		model.imageUrl = json.optString("imageUrl");
		return model;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
