/*
 * Wraps the outcome of a service call: a result code and description inherited from
 * MCCommonResult, plus a numeric error code, an optional server timestamp, an optional extra
 * result and a tag. Results are made either from a code and text, or by parsing a JSON reply
 * string. When parsing, the error code is chosen first and mapped onto a result code, then the
 * description, the timestamp and the "ext" timestamp are filled in. Any step that cannot read its
 * field is skipped, so a partly filled result is still returned.
 */
package com.jalnorio.wtyvideoplayerkit.download.service_;

import com.zaldevo.base.type.MCDate;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCExtraResult;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务结果
 */

public class MCServiceResult extends MCCommonResult implements Serializable {
    /**
     * Shared prebuilt instances whose fields can still be changed, so a setter called on one is
     * seen by every other user of it.
     */
    public static MCServiceResult RESULT_SUCCESS = resultWithData(
            MCResultCode.MC_RESULT_CODE_SUCCESS, "成功！");
    public static MCServiceResult RESULT_FAIL = resultWithData(
            MCResultCode.MC_RESULT_CODE_FAILURE, "失败！");

    /**
     * Stays null unless a reply with a readable top-level "timestamp" was parsed.
     */
    private MCDate timestamp;
    private MCExtraResult extraResult;

    /**
     * Raw status read from the reply, kept alongside the coarser result code that is derived from
     * it.
     */
    private int errorcode;

    private Object tag;

    public void show(String str) {
    }

    public void show() {

    }

    public int getErrorcode() {
        return errorcode;
    }

    public MCExtraResult getExtraResult() {
        return extraResult;
    }

    public MCDate getTimestamp() {
        return timestamp;
    }

    public static MCServiceResult resultWithData(MCResultCode resultCode,
                                                 String info) {
        MCServiceResult result = new MCServiceResult();
        result.setResultCode(resultCode);
        result.setResultDesc(info);
        return result;
    }

    @Override
    public boolean isExposedToUser() {
        // The check is inclusive at both ends, so codes 2000 and 4000 count as shown to the user
        // and 4001 does not.
        if (getErrorcode() >= 2000 && getErrorcode() <= 4000)
            return true;
        return false;
    }

    public boolean isReNickName() {
        if (getErrorcode() == 4009)
            return true;
        return false;
    }

    public static MCServiceResult resultWithData(String data) {
        MCServiceResult result = new MCServiceResult();

        try {
            JSONObject json = new JSONObject(data);

            int status = 0;
            // This is a plain string match, so only the exact text "{}" skips the status lookup
            // and leaves status 0, which becomes a failure.
            if (!"{}".equals(data)) {

                try {
                    // A string errorCode of "unknow" leaves status at 0. A missing or unreadable
                    // errorCode throws into the login fallback below.
                    if (!"unknow".equals(json.getString("errorCode"))) {
                        status = json.getInt("errorCode");

                    }
                } catch (Exception e) {
                    try {
                        // A null or absent loginStatus means success (1). One particular loginTip
                        // text also forces success, whatever loginStatus held.
                        status = !json.isNull("loginStatus") ? json
                                .getInt("loginStatus") : 1;
                        if (!json.isNull("loginTip")) {
                            String loginTip = json.getString("loginTip");
                            if (loginTip != null
                                    && "本用户名有多个站点".equals(loginTip)) {
                                status = 1;
                            }
                        }
                    } catch (Exception e1) {
                    }
                }
            }

            // 1 and 1000 both mean success, 1005 means empty and 0 means failure. Any other status
            // sets no result code here but is still stored as the error code. For example,
            // {"errorCode":1005,"errorDesc":"x"} gives EMPTY with error code 1005 and description
            // "x".
            if (status == 1) {
                result.setResultCode(MCResultCode.MC_RESULT_CODE_SUCCESS);
            } else if (status == 1005) {
                result.setResultCode(MCResultCode.MC_RESULT_CODE_EMPTY);
            } else if (status == 0) {
                result.setResultCode(MCResultCode.MC_RESULT_CODE_FAILURE);
            } else if (status == 1000) {
                result.setResultCode(MCResultCode.MC_RESULT_CODE_SUCCESS);
            }
            result.setErrorcode(status);
            try {
                // The description is tried from errorDesc, then errorMsg, errorMessage and
                // loginTip, and falls back to a fixed login-error text. If reading any of these
                // throws, it becomes an empty string.
                result.setResultDesc(json.getString("errorDesc"));
            } catch (Exception e) {
                try {
                    if (!json.isNull("errorMsg")) {
                        result.setResultDesc(json.getString("errorMsg"));
                    } else if (!json.isNull("errorMessage")) {
                        result.setResultDesc(json.getString("errorMessage"));
                    } else if (!json.isNull("loginTip")) {
                        result.setResultDesc(json.getString("loginTip"));
                    } else {
                        result.setResultDesc("登陆错误");
                    }
                } catch (Exception e1) {
                    result.setResultDesc("");
                }
            }

            try {
                result.setTimestamp(MCDate
                        .dateWithMilliseconds(json.getLong("timestamp")));
            } catch (Exception e) {
            }

            // Replies without "ext", or whose ext lacks a timestamp, return here with no extra
            // result.
            if (!json.has("ext")) {
                return result;
            }

            String ext = json.getString("ext");
            JSONObject jsonExt = new JSONObject(ext);

            if (!jsonExt.has("timestamp"))
                return result;

            long timestamp;
            try {
                timestamp = jsonExt.getLong("timestamp");
            } catch (Exception e) {
                // An ext timestamp that cannot be read as a long is replaced by the current time
                // minus two seconds.
                timestamp = System.currentTimeMillis() - 2000;
            }

            MCExtraResult extraResult = new MCExtraResult();
            extraResult.setTimestamp(timestamp);

            result.setExtraResult(extraResult);
        } catch (JSONException e) {
            e.printStackTrace();
            if (result.getErrorcode() == 0) {
                result.setResultCode(MCResultCode.MC_RESULT_CODE_FAILURE);
            }
        }

        return result;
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

    /**
     * Getter & Setter
     */
    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }
}
