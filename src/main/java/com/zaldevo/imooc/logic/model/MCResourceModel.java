package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

/**
 * 资源
 */
public class MCResourceModel extends MCDataModel {
	private String id;
	private String content;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public MCResourceModel modelWithData(Object data) {
		MCResourceModel model = new MCResourceModel();
		JSONObject json = (JSONObject) data;
		model.id = json.optString("id");
		model.content = json.optString("content");
		return model;
	}

	public String getContent() {
		return content;
	}
}
