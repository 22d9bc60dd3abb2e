package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

/**
 * 上传结果
 */
public class MCUploadModel extends MCDataModel {
	private String id;
	private String url;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public MCUploadModel modelWithData(Object data) {
		MCUploadModel model = new MCUploadModel();
		JSONObject json = (JSONObject) data;
		model.id = json.optString("id");
		model.url = json.optString("url");
		return model;
	}

	public String getUrl() {
		return url;
	}
}
