/*
 * Carries exam totals for one question type, the question count and the score gained, and passes
 * them between Android components as a Parcelable.
 */
package com.zaldevo.imooc.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 考试的统计信息
 * 
 */
public class MCTestStatisticInfo implements Parcelable {

	public String type;  //类型
	public int count;    //题目的数量
	public int score;    //获得的分数

	/**
	 * Reads type, count and score in the same order writeToParcel writes them, so the two methods
	 * must change together.
	 */
	public MCTestStatisticInfo(Parcel parcel) {
		type = parcel.readString();
		count = parcel.readInt();
		score = parcel.readInt();
	}

	public MCTestStatisticInfo() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeInt(count);
		dest.writeInt(score);
	}

	public static final Parcelable.Creator<MCTestStatisticInfo> CREATOR = 
			new Creator<MCTestStatisticInfo>() {

				@Override
				public MCTestStatisticInfo[] newArray(int size) {
					return new MCTestStatisticInfo[size]; 
				}

				@Override
				public MCTestStatisticInfo createFromParcel(Parcel source) {
					return new MCTestStatisticInfo(source);
				}
			};
}
