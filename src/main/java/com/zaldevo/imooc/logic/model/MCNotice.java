/*
 * Holds a course notice that maps onto the "notic" table through Column annotations. modelWithData
 * parses it from JSON, and Parcelable lets it pass between Android components. equals and hashCode
 * use only note and updateDate, while compareTo orders by id. Two notices with the same id but
 * different notes therefore compare as 0 yet are not equal.
 */
package com.zaldevo.imooc.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.base.utils.DateUtil;
import com.zaldevo.imooc.logic.whatydb.annotation.Column;
import com.zaldevo.imooc.logic.whatydb.annotation.TableName;

import org.json.JSONException;
import org.json.JSONObject;

@TableName("notic")
public class MCNotice extends MCDataModel implements Parcelable, Comparable<MCNotice>{
	@Column("id")
	private String id;

	@Column("title")
	private String title;
	@Column("note")
	private String note;
	@Column("courseId")
	private String courseId;
	@Column("userId")
	private String userId;
	@Column("userName")
	private String userName;
	@Column("userLoginId")
	private String userLoginId;
	@Column("isTop")
	private String isTop;
	@Column("isValid")
	private String isValid;
	@Column("publishDate")
	private String publishDate;
	@Column("updateDate")
	private String updateDate;
	/**
	 * Stays 0 when the JSON value is not a valid integer.
	 */
	@Column("readCount")
	private int readCount;
	@Override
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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserLoginId() {
		return userLoginId;
	}

	public void setUserLoginId(String userLoginId) {
		this.userLoginId = userLoginId;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	@Override
	public MCDataModel modelWithData(Object o) {
		MCNotice modelResult = new MCNotice();
		JSONObject json = null;
		try {
			json = new JSONObject(o.toString());
			modelResult.setId(json.getString("id"));
			modelResult.setTitle(json.getString("title"));
			int readCount = 0;
			try {
				// "12" gives 12. "" or "abc" throws NumberFormatException, which is swallowed so
				// readCount stays 0.
				readCount = Integer.valueOf(json.getString("readCount"));
			} catch (NumberFormatException e) {
			}
			modelResult.setReadCount(readCount);
			modelResult.setUserId(json.getString("userId"));
			modelResult.setUserName(json.getString("userName"));
			modelResult.setUserLoginId(json.getString("userLoginId"));
			modelResult.setCourseId(json.getString("courseId"));
			modelResult.setIsTop(json.getString("isTop"));
			modelResult.setIsValid(json.getString("isValid"));
			modelResult.setNote(json.getString("note"));
			String updateTime = json.getString("updateDate");
			// Both dates are stored in the form returned by DateUtil.getFormatfromTimeStr,
			// converted from FORMAT_LONG to FORMAT_NEW_MINUTE, not as the raw server text.
			modelResult.setUpdateDate(DateUtil.getFormatfromTimeStr(updateTime, DateUtil.FORMAT_LONG, DateUtil.FORMAT_NEW_MINUTE));
			String publishDate = json.getString("publishDate");
			modelResult.setPublishDate(DateUtil.getFormatfromTimeStr(publishDate, DateUtil.FORMAT_LONG, DateUtil.FORMAT_NEW_MINUTE));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return modelResult;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(note);
		dest.writeString(courseId);
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(userLoginId);
		dest.writeString(isTop);
		dest.writeString(isValid);
		dest.writeString(publishDate);
		dest.writeString(updateDate);
		dest.writeInt(readCount);
	}

	/**
	 * Reads the fields in the same order writeToParcel wrote them.
	 */
	public MCNotice(Parcel in) {
		id = in.readString();
		title = in.readString();
		note = in.readString();
		courseId = in.readString();
		userId = in.readString();
		userName = in.readString();
		userLoginId = in.readString();
		isTop = in.readString();
		isValid = in.readString();
		publishDate = in.readString();
		updateDate = in.readString();
		readCount = in.readInt();
	}
	
	/**
	 * modelWithData needs this empty constructor to create the instance it fills.
	 */
	public MCNotice() {
		
	}
	
	/**
	 * Typed on MCDataModel, so newArray returns MCDataModel[] rather than MCNotice[].
	 */
	public static final Parcelable.Creator<MCDataModel> CREATOR = new Parcelable.Creator<MCDataModel>() {
		public MCDataModel createFromParcel(Parcel in) {
			return new MCNotice(in);
		}

		public MCDataModel[] newArray(int size) {
			return new MCDataModel[size];
		}
	};
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (o instanceof MCNotice) {
			MCNotice notic = (MCNotice) o;
			// Each side treats null as equal only to null. Two notices with note "a" and
			// updateDate null are equal even when their ids differ.
			if((notic.updateDate == null ? this.updateDate == null : notic.updateDate.equals(this.getUpdateDate()))
					&& (notic.note == null ? this.note == null : notic.note.equals(this.getNote()))) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal notices share a hash. With both
		// fields null the hash is 0.
		return 4 * (this.note == null ? 0 : this.note.hashCode()) + (this.updateDate == null ? 0 : this.updateDate.hashCode());
	}

	@Override
	public int compareTo(MCNotice another) {
		
		// Both ids must be non-null, because getId().compareTo is called directly.
		return this.getId().compareTo(another.getId());
	}
}
