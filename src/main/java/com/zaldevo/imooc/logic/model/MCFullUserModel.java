/*
 * Turns a JSON user record into an MCFullUserModel and keeps the extra profile fields that
 * MCUserModel lacks. modelWithData builds the result through getInit, so a template set with
 * setFullUserModel is filled in place of a new object. Fields absent from the JSON keep their
 * defaults, and any parse error yields null. The other members are plain accessors.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.imooc.logic.contants.Contants;

import java.util.List;

import org.json.JSONObject;

public class MCFullUserModel extends MCUserModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns null for an empty string or when parsing fails. Otherwise it returns a filled model,
	 * which may be this object's stored template rather than a new instance.
	 */
	@Override
	public MCFullUserModel modelWithData(Object json) {
		MCFullUserModel mcFullUserModel = null;
		// A null argument throws here, outside the try block, so the caller gets the
		// NullPointerException.
		String jsonStr = json.toString();
		if (jsonStr != null && jsonStr.length() > 0) {
			// Reuses the object stored by setFullUserModel when one is set, so the same instance
			// is filled on every call.
			mcFullUserModel = getInit();
			try {
				JSONObject object = new JSONObject(jsonStr);

				// Only an explicit 0 changes the flag; a missing key or any other number leaves it
				// at Contants.DEFAULT_UPDATE.
				if (object.has("has_update")
						&& object.getInt("has_update") == 0) {
					mcFullUserModel.setUpdateFlag(Contants.NO_UPDATE);
				}
				//用户id
				if(!object.isNull("userID"))
					mcFullUserModel.setId(object.getString("userID"));

				if(!object.isNull("nickName"))
					mcFullUserModel.setNickname(object.getString("nickName"));
				// optString yields "" for a missing key, unlike the guarded fields, which stay
				// null.
				mcFullUserModel.setLoginType(object.optString("loginType"));
				mcFullUserModel.setLoginToken(object.optString("loginToken"));

				if(!object.isNull("headphotoURL"))
					mcFullUserModel.setImageUrl(object.getString("headphotoURL"));
				// The value under this key is stored in the userCode field.
				if(!object.isNull("UC00OOIIll11"))
					mcFullUserModel.setUC00OOIIll11(object.getString("UC00OOIIll11"));
			} catch (Exception e) {

				e.printStackTrace();
				// Any failure, including a wrong-typed has_update, discards the partly filled
				// model.
				mcFullUserModel = null;
			}
		}
		return mcFullUserModel;
	}

	private int updateFlag = Contants.DEFAULT_UPDATE;
	/**
	 * Template that getInit hands back instead of a fresh instance; it stays null unless set.
	 */
	private MCFullUserModel fullUserModel;
	private boolean is_friend;
	private String baseInfoLastUpdateTime;
	private String pwdLastUpdateTime;
	private int exist;
	private String job;
	private List<MCJobModel> jobs;
	private String mark;
	private String loginChannel;
	private String about;
	private String city;
	private String email;
	private String userCode;

	public MCFullUserModel getInit() {
		return fullUserModel == null ? new MCFullUserModel() : fullUserModel;
	}

	public String getAbout() {
		return about;
	}

	public String getBaseInfoLastUpdateTime() {
		return baseInfoLastUpdateTime;
	}

	public String getCity() {
		return city;
	}

	public String getEmail() {
		return email;
	}

	public void setJobs(List<MCJobModel> jobs) {
		this.jobs = jobs;
	}

	public int getExist() {
		return exist;
	}

	public boolean getIs_friend() {
		return is_friend;
	}

	public String getJob() {
		return job;
	}

	public List<MCJobModel> getJobs() {
		return jobs;
	}

	public String getLoginChannel() {
		return loginChannel;
	}

	public String getMark() {
		return mark;
	}

	public String getPwdLastUpdateTime() {
		return pwdLastUpdateTime;
	}

	public int getUpdateFlag() {
		return updateFlag;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public void setBaseInfoLastUpdateTime(String baseInfoLastUpdateTime) {
		this.baseInfoLastUpdateTime = baseInfoLastUpdateTime;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setExist(int exist) {
		this.exist = exist;
	}

	public void setIs_friend(boolean is_friend) {
		this.is_friend = is_friend;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setLoginChannel(String loginChannel) {
		this.loginChannel = loginChannel;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setPwdLastUpdateTime(String pwdLastUpdateTime) {
		this.pwdLastUpdateTime = pwdLastUpdateTime;
	}

	public void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}

	public MCFullUserModel getFullUserModel() {
		return fullUserModel;
	}

	public void setFullUserModel(MCFullUserModel fullUserModel) {
		this.fullUserModel = fullUserModel;
	}

	/**
	 * Backed by the userCode field.
	 */
	public String getUC00OOIIll11() {
		return userCode;
	}

	public void setUC00OOIIll11(String userCode) {
		this.userCode = userCode;
	}
}
