package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

/**
 * 职业
 */
public class MCJobModel extends MCDataModel {
	private String id;
	private String name;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public MCJobModel modelWithData(Object data) {
		MCJobModel model = new MCJobModel();
		JSONObject json = (JSONObject) data;
		model.id = json.optString("id");
		model.name = json.optString("name");
		return model;
	}

	public String getName() {
		return name;
	}
}
