package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 作业: localStatus 0去做 1提交 2待批改 3已完成(显示分数) 4去互评 5未开放/已过期 6无操作
 */
public class MCHomeworkModel extends MCDataModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String startDate;
	private String endDate;
	private String commentStartDate;
	private String commentEndDate;
	private int localStatus;
	private String totalScore;
	private boolean isClick;
	private boolean overTime;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public MCHomeworkModel modelWithData(Object data) {
		MCHomeworkModel model = new MCHomeworkModel();
		JSONObject json = (JSONObject) data;
		model.id = json.optString("id");
		model.title = json.optString("title");
		model.startDate = json.optString("startDate");
		model.endDate = json.optString("endDate");
		model.commentStartDate = json.optString("commentStartDate");
		model.commentEndDate = json.optString("commentEndDate");
		model.localStatus = json.optInt("status");
		model.totalScore = json.optString("totalScore");
		model.isClick = json.optBoolean("isClick", true);
		model.overTime = json.optBoolean("isOverTime");
		return model;
	}

	//同一作业(id 相同)视为相等, 列表里按此替换
	@Override
	public boolean equals(Object o) {
		return o instanceof MCHomeworkModel && id != null && id.equals(((MCHomeworkModel) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public String getTitle() {
		return title;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getCommentStartDate() {
		return commentStartDate;
	}

	public String getCommentEndDate() {
		return commentEndDate;
	}

	public int getLocalStatus() {
		return localStatus;
	}

	public void setLocalStatus(int localStatus) {
		this.localStatus = localStatus;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public boolean getIsClick() {
		return isClick;
	}

	public boolean isOverTime() {
		return overTime;
	}
}
