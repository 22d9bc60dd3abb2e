package com.zaldevo.imooc.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一次自测: 限时(毫秒, 0为不限时)、题数、题型统计和提交的答案
 */
public class MCTestModel implements Parcelable {
	private String id;
	private String title;
	private String openCourseID;
	private String questionCount;
	private long txtLimitTime;
	private MCTestInfo testInfo;
	private String answer;

	public MCTestModel() {
	}

	public MCTestModel(Parcel source) {
		id = source.readString();
		title = source.readString();
		openCourseID = source.readString();
		questionCount = source.readString();
		txtLimitTime = source.readLong();
		answer = source.readString();
		int count = source.readInt();
		if (count >= 0) {
			testInfo = new MCTestInfo();
			for (int i = 0; i < count; i++) {
				MCTestStatisticInfo info = new MCTestStatisticInfo(source);
				testInfo.statisticInfo.put(info.type, info);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(openCourseID);
		dest.writeString(questionCount);
		dest.writeLong(txtLimitTime);
		dest.writeString(answer);
		dest.writeInt(testInfo == null ? -1 : testInfo.statisticInfo.size());
		if (testInfo != null) {
			for (MCTestStatisticInfo info : testInfo.statisticInfo.values()) {
				info.writeToParcel(dest, flags);
			}
		}
	}

	public static final Parcelable.Creator<MCTestModel> CREATOR = new Creator<MCTestModel>() {
		@Override
		public MCTestModel[] newArray(int size) {
			return new MCTestModel[size];
		}

		@Override
		public MCTestModel createFromParcel(Parcel source) {
			return new MCTestModel(source);
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOpenCourseID() {
		return openCourseID;
	}

	public void setOpenCourseID(String openCourseID) {
		this.openCourseID = openCourseID;
	}

	public String getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(String questionCount) {
		this.questionCount = questionCount;
	}

	public long getTxtLimitTime() {
		return txtLimitTime;
	}

	public void setTxtLimitTime(long txtLimitTime) {
		this.txtLimitTime = txtLimitTime;
	}

	public MCTestInfo getTestInfo() {
		return testInfo;
	}

	public void setTestInfo(MCTestInfo testInfo) {
		this.testInfo = testInfo;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
