package com.zaldevo.imooc.logic.model;

import com.zaldevo.imooc.logic.whatydb.annotation.Column;
import com.zaldevo.imooc.logic.whatydb.annotation.TableName;

/**
 * 离线学习记录: 学习时长(秒)、总时长, type 0视频 1课件
 */
@TableName("offlinerecord")
public class MCLearnOfflineRecord {
	@Column("id")
	private String id;
	@Column("courseId")
	private String courseId;
	@Column("studyTime")
	private String studyTime;
	@Column("totalTime")
	private String totalTime;
	@Column("type")
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(String studyTime) {
		this.studyTime = studyTime;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
