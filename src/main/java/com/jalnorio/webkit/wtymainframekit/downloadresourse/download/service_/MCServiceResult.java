/*
 * Wraps a service response as a result code, a description, a numeric error code, an optional
 * timestamp and an optional extra timestamp. It is built either directly from a code and text, or
 * by parsing a JSON response string. The JSON factory works out the error code first, maps a few
 * error codes to result codes, then fills the description and timestamps from fallback fields.
 * isExposedToUser and isReNickName only read the error code that the factory stored.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_;

import com.zaldevo.base.type.MCDate;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCExtraResult;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MCServiceResult extends MCCommonResult implements Serializable {

	private int errorcode;
	private MCDate timestamp;
	private MCExtraResult extraResult;
	private Object tag;

	/**
	 * Shared preset results, created once at class load through the code-and-text factory, so
	 * their errorcode stays 0.
	 */
	public static MCServiceResult RESULT_SUCCESS = MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, "成功！");
	public static MCServiceResult RESULT_FAIL = MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, "失败！");

	public int getErrorcode() {
		return errorcode;
	}

	public MCExtraResult getExtraResult() {
		return extraResult;
	}

	public MCDate getTimestamp() {
		return timestamp;
	}

	public static MCServiceResult resultWithData(MCResultCode resultCode, String resultString) {
		MCServiceResult o = new MCServiceResult();
		o.setResultCode(resultCode);
		o.setResultDesc(resultString);

		return o;
	}

	/**
	 * 错误码在2000-4000之间时暴露给用户
	 */
	@Override
	public boolean isExposedToUser() {
		// Both ends are inclusive, so 2000 and 4000 count as exposed, while 4009 (the isReNickName
		// code) does not.
		return (getErrorcode() >= 2000 && getErrorcode() <= 4000);
	}
	
	public boolean isReNickName() {
		return getErrorcode() == 4009;
	}

	/**
	 * @param resultString
	 *            - json数据
	 */
	public static MCServiceResult resultWithData(String resultString) {
		MCServiceResult json = new MCServiceResult();
        try {
            // Unparseable text throws JSONException, which is caught at the end, so the object
            // comes back with none of the fields below set.
            JSONObject jsonObject = new JSONObject(resultString);

            int errorcode = 0;
            // The exact string "{}" skips the error-code lookup; errorcode stays 0, which maps to
            // failure below.
            if(!"{}".equals(resultString)){
                try {
                    // A value of "unknow" leaves errorcode at 0; a missing or non-numeric
                    // errorCode throws and falls through to the login fields.
                    if(!"unknow".equals(jsonObject.getString("errorCode"))){
                        errorcode = jsonObject.getInt("errorCode");
                    }
                } catch (Exception e) {
                    try {
                        // A missing loginStatus defaults to 1, which maps to success below; the
                        // fixed multi-site loginTip text also forces 1, whatever loginStatus says.
                        int loginStatus = jsonObject.isNull("loginStatus") ? 1 : jsonObject.getInt("loginStatus");
                        if(!jsonObject.isNull("loginTip")){
                            String loginTip = jsonObject.getString("loginTip");
                            if(loginTip != null && "本用户名有多个站点".equals(loginTip)){
                                errorcode = 1;
                            } else {
                                errorcode = loginStatus;
                            }
                        } else {
                            errorcode = loginStatus;
                        }
                    } catch (Exception e2) {
                    }
                }
            }
            json.setErrorcode(errorcode);
            // Only 1 and 1000 (success), 1005 (empty) and 0 (failure) set a result code here; any
            // other value, such as 2001, leaves the result code as it was.
            if(errorcode == 1) {
                json.setResultCode(MCResultCode.MC_RESULT_CODE_SUCCESS);
            }else if(errorcode == 1005){
                json.setResultCode(MCResultCode.MC_RESULT_CODE_EMPTY);
            }else if(errorcode == 0){
                json.setResultCode(MCResultCode.MC_RESULT_CODE_FAILURE);
            }else if(errorcode == 1000) {
            	json.setResultCode(MCResultCode.MC_RESULT_CODE_SUCCESS);
            }
            // Description fallback order is errorDesc, errorMsg, errorMessage, loginTip, then the
            // fixed login-error text; an exception while reading these gives an empty description.
            try {
                json.setResultDesc(jsonObject.getString("errorDesc"));
            } catch (Exception e) {
                try {
                    if(!jsonObject.isNull("errorMsg")){
                        json.setResultDesc(jsonObject.getString("errorMsg"));
                    }else if(!jsonObject.isNull("errorMessage")){
                        json.setResultDesc(jsonObject.getString("errorMessage"));
                    }else if(!jsonObject.isNull("loginTip")){
                        json.setResultDesc(jsonObject.getString("loginTip"));
                    }else {
                        json.setResultDesc("登陆错误");
                    }
                } catch (Exception e2) {
                    json.setResultDesc("");
                }
            }
            try {
                // The value is read as milliseconds; an absent or non-numeric timestamp leaves the
                // timestamp null.
                json.setTimestamp(MCDate.dateWithMilliseconds(jsonObject.getLong("timestamp")));
            } catch (Exception e) {
            }
            if (!jsonObject.has("ext")) return json;
            // ext is read as a string that holds nested JSON; if ext is missing or has no
            // timestamp key, extraResult stays null.
            JSONObject ext = new JSONObject(jsonObject.getString("ext"));
            if (!ext.has("timestamp")) return json;
            long time = 0;
            try {
                time = ext.getLong("timestamp");
            } catch (Exception e) {
                // A non-numeric ext timestamp falls back to two seconds before the current time.
                time = System.currentTimeMillis() - 2000;
            }

            MCExtraResult result = new MCExtraResult();
            result.setTimestamp(time);
            json.setExtraResult(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

		return json;
	}

	// 提示信息，默认不做处理
	public void show(){

	}

	public void show(String message){
		
	}
	
	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}

	public void setExtraResult(MCExtraResult extraResult) {
		this.extraResult = extraResult;
	}

	public void setTimestamp(MCDate timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public Object getTag() {
		return tag;
	}

	@Override
	public void setTag(Object tag) {
		this.tag = tag;
	}
}
