/*
 * Parcelable holder for an option's id, content and checked flag. writeToParcel writes id,
 * content, then isCheck wrapped in a one-element boolean array, and the Parcel constructor reads
 * them back in that order, so both must change together. CREATOR rebuilds instances through that
 * constructor.
 */
package com.zaldevo.imooc.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AnsOption implements Parcelable {
	public String id;
	public String content;
	public boolean isCheck;

	public AnsOption() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(content);
		dest.writeBooleanArray(new boolean[] { isCheck });
	}

	public AnsOption(Parcel parcel) {
		id = parcel.readString();
		content = parcel.readString();
		boolean[] b = new boolean[1];
		parcel.readBooleanArray(b);
		isCheck = b[0];
	}

	public static final Parcelable.Creator<AnsOption> CREATOR = new Creator<AnsOption>() {

		@Override
		public AnsOption[] newArray(int size) {
			return new AnsOption[size];
		}

		@Override
		public AnsOption createFromParcel(Parcel source) {
			return new AnsOption(source);
		}
	};

}
