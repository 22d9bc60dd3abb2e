/*
 * Holds a project-description section parsed from JSON. It adds desc to the fields inherited from
 * MCSectionModel and fills them in modelWithData.
 */
package com.zaldevo.imooc.logic.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 项目说明model
 * 
 * 
 */
public class MCProgrammeModel extends MCSectionModel implements Serializable {

	private String desc;

	public String getDesc() {
		return desc;
	}

	/**
	 * 项目说明实体构造
	 * 
	 * @param jsonObject
	 */
	@Override
	public MCProgrammeModel modelWithData(Object jsonObject) {
		MCProgrammeModel programmeModel = null;
		// jsonObject must not be null, because toString() runs before any check. An empty string
		// returns null without parsing.
		String json = jsonObject.toString();
		if (json != null && json.length() > 0) {
			programmeModel = new MCProgrammeModel();
			try {
				JSONObject json2 = new JSONObject(json);
				programmeModel.setId(json2.optString("id"));
				programmeModel.setDesc(json2.optString("desc"));
				programmeModel.setName(json2.optString("name"));
				// The JSON key media_seq feeds seq. optInt yields 0 for a missing or non-numeric
				// value.
				programmeModel.setSeq(json2.optInt("media_seq"));
				programmeModel.setType(convertMediaTypeFromString(json2.optString("type")));
				programmeModel.setChapterSeq(json2.optInt("chapter_seq"));
				programmeModel.setChapterId(json2.optInt("chapter_id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return programmeModel;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
