package com.zaldevo.base.model;

import java.io.Serializable;

/**
 * 请求结果: 结果码和结果描述
 */
public class MCCommonResult implements Serializable {

    public enum MCResultCode {
        MC_RESULT_CODE_SUCCESS,         //成功
        MC_RESULT_CODE_FAILURE,         //失败
        MC_RESULT_CODE_EMPTY,           //无数据
        MC_RESULT_CODE_NETWORK_FAILURE  //网络不可用
    }

    private MCResultCode resultCode;
    private String resultDesc;
    private Object tag;

    public static MCCommonResult resultWithData(MCResultCode resultCode, String desc) {
        MCCommonResult r = new MCCommonResult();
        r.setResultCode(resultCode);
        r.setResultDesc(desc);
        return r;
    }

    public MCResultCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(MCResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    //是否把结果提示给用户, 由子类按错误码判断
    public boolean isExposedToUser() {
        return false;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
