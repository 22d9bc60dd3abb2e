/*
 * Turns a user record received as JSON text into a serializable bean. modelWithData parses the
 * text into a fresh instance and fills it through the setters, using the integer-to-enum helpers
 * for coded values. The remaining getters and setters store and return values without any checks.
 */
package com.zaldevo.imooc.logic.model;

import static com.zaldevo.base.define.MCBaseDefine.MCUserType.MC_USER_TYPE_NORMAL;
import static com.zaldevo.base.define.MCBaseDefine.MCUserType.MC_USER_TYPE_TEACHER;

import com.zaldevo.base.define.MCBaseDefine.MCGender;
import com.zaldevo.base.define.MCBaseDefine.MCUserType;
import com.zaldevo.base.model.MCDataModel;

import java.io.Serializable;

import org.json.JSONObject;

public class MCUserModel extends MCDataModel implements Serializable {
	private String id;																							// 用户ID
	private String nickname;																							// 用户昵称
	private String desc;																							// 用户简介
	private MCGender gender;																							// 用户性别
	private MCUserType type;																		// 用户类型
	private String imageUrl;																		// 用户头像
	/**
	 * Stays 0 when the JSON has no company_id, since modelWithData then never calls its setter.
	 */
	private int companyId;
	private String emile;                                         //用户邮箱
	private String mobile;                                        //用户电话
	private String qq;																						//用户QQ
	private String sex;																						//用户性别
	private String loginType;                                        //登陆方式 手机或者email
	private String loginToken;                                        //登陆token
	private String trueName;                                        //用户名
	
	
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getEmile() {
		return emile;
	}

	public void setEmile(String emile) {
		this.emile = emile;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	

	/**
	 * Code 1 gives male and 2 gives female; 0, 3 and every other code, for example 7, give
	 * unknown.
	 */
	MCGender convertIntToGender(int i) {

		if (i == 0) {
			return MCGender.MC_GENDER_UNKNOWN;
		} else if (i == 1) {
			return MCGender.MC_GENDER_MALE;
		} else if (i == 2) {
			return MCGender.MC_GENDER_FEMALE;
		} else if (i == 3) {
			return MCGender.MC_GENDER_UNKNOWN;
		} else
			return MCGender.MC_GENDER_UNKNOWN;
	}

	/**
	 * Only 1 yields teacher; 0 and any other value, for example -1, fall back to normal.
	 */
	MCUserType convertIntToType(int i) {
		if (i == 0) {
			return MC_USER_TYPE_NORMAL;
		} else if (i == 1) {
			return MC_USER_TYPE_TEACHER;
		} else
			return MC_USER_TYPE_NORMAL;

	}
	
	public int getCompanyId() {
		return companyId;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public MCGender getGender() {
		return gender;
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public MCUserType getType() {
		return type;
	}
	
	@Override
	public MCUserModel modelWithData(Object data) {
		MCUserModel user = null;
		// data must be non-null, because toString is called before the try block.
		String str = data.toString();
		// Empty text returns null rather than a blank model.
		if (null != str && str.length() > 0) {
			user = new MCUserModel();
			
			// A parse failure is printed and swallowed, and the partly filled user is still
			// returned. Malformed text therefore yields a user whose fields are all unset.
			try {
				JSONObject jobj = new JSONObject(str);
				if (jobj.has("uId")) {
					user.setId(jobj.getString("uId"));
				}
				if (jobj.has("trueName")) {
					user.setTrueName(jobj.getString("trueName"));
				}
				
				if(jobj.has("mobile")){ 
					// A literal "null" text is replaced by an empty string.
					user.setMobile(jobj.getString("mobile").equals("null")?"":jobj.getString("mobile"));
				}
				
				if(jobj.has("qq")){ 
					user.setQq(jobj.getString("qq"));
				}
				
				if (jobj.has("nickName")) {
					// The "null" check uses the trimmed text, but the stored nickname keeps any
					// surrounding spaces.
					user.setNickname(jobj.getString("nickName").trim().equals("null") ? "" : jobj.getString("nickName"));
				}
				if (jobj.has("email")) {
					// A literal "null" is replaced by placeholder text meaning no email is bound.
					user.setEmile(jobj.getString("email").trim().equals("null") ? "未绑定邮箱" : jobj.getString("email"));
				}
				// optString gives an empty string when photo is missing, so imageUrl is never null
				// after a successful parse.
				user.setImageUrl(jobj.optString("photo"));

				if (jobj.has("company_id")) {
					user.setCompanyId(jobj.optInt("company_id"));
				}
				
				if (jobj.has("gender")) {
					// The raw gender text goes into sex, not the gender enum. A literal "null"
					// defaults to the male label.
					user.setSex(jobj.getString("gender").trim().equals("null") ? "男" : jobj.getString("gender"));
				}
				
				// For example, is_v 1 gives teacher, while 0 or a non-numeric value (optInt
				// returns 0) gives normal.
				if (jobj.has("is_v")) {
					user.setType(convertIntToType(jobj.optInt("is_v")));
				} else {
					user.setType(MC_USER_TYPE_NORMAL);
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			
		}
		
		return user;
		
	}
	
	@Override
	public String toString() {
		// Omits mobile, qq and trueName, and prints loginToken unmasked.
		return "MCUserModel [companyId=" + companyId + ", desc=" + desc + ", gender=" + gender + ", id=" + id + ", imageUrl=" + imageUrl + ", nickname=" + nickname + ", loginType=" + loginType + ", emile=" + emile + ", sex=" + sex + ", loginToken=" + loginToken + ", type=" + type + "]";
	}
	
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public void setGender(MCGender gender) {
		this.gender = gender;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public void setType(MCUserType type) {
		this.type = type;
	}
	
}
