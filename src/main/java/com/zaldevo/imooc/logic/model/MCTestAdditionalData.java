package com.zaldevo.imooc.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldevo.base.model.MCAdditionalData;

/**
 * 自测提交后的附加结果: 得分
 */
public class MCTestAdditionalData extends MCAdditionalData implements Parcelable {
	public String score;

	public MCTestAdditionalData() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(score);
	}

	public static final Parcelable.Creator<MCTestAdditionalData> CREATOR = new Creator<MCTestAdditionalData>() {
		@Override
		public MCTestAdditionalData[] newArray(int size) {
			return new MCTestAdditionalData[size];
		}

		@Override
		public MCTestAdditionalData createFromParcel(Parcel source) {
			MCTestAdditionalData data = new MCTestAdditionalData();
			data.score = source.readString();
			return data;
		}
	};
}
