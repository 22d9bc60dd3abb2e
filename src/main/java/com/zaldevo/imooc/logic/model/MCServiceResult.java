/*
 * Wraps a server reply's status. resultWithData(String) parses the JSON body, works out an integer
 * error code from one of several fields, maps a few codes to MCResultCode values, and picks a
 * description and optional timestamps. The other resultWithData builds a result directly from a
 * code and text without parsing. isExposedToUser and isReNickName test only the stored error code,
 * so they depend on it having been set.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCAdditionalData;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCExtraResult;
import com.zaldevo.base.type.MCDate;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 服务器接口返回回馈数据信息
 */
public class MCServiceResult extends MCCommonResult implements Serializable {
    private int errorcode;
    private MCAdditionalData addtionalData; //附加数据
    private MCExtraResult extraResult; //额外的结果
    private MCDate timestamp; //返回时间戳
    
    
    
    public int getErrorcode() {
        return errorcode;
    }

    
    public MCExtraResult getExtraResult() {
        return extraResult;
    }
    
    public MCDate getTimestamp() {
        return timestamp;
    }
    
    public static MCServiceResult resultWithData( MCResultCode resultCode, String desc ){
        MCServiceResult r = new MCServiceResult();
        r.setResultCode(resultCode);
        r.setResultDesc(desc);
        return r;
    }
    /**
     * The range is inclusive: 2000 and 4000 give true, while 1999 and 4001 give false.
     */
    public boolean isExposedToUser(){
    	return this.getErrorcode()>=2000&&this.getErrorcode()<=4000;
    }
    public boolean isReNickName(){
    	return this.getErrorcode()==4009;
    }
    
	/**
	 * Never returns null; if strJson is not valid JSON, the outer catch returns a result with none
	 * of its fields set.
	 */
	public static MCServiceResult resultWithData( String strJson ){
        MCServiceResult r = new MCServiceResult();
        
        try {
            JSONObject jsonObj  = new JSONObject(strJson);
            int errorCode = 0;
            // The literal "{}" counts as code 0, which maps to failure below.
            if( "{}".equals(strJson) ){
                errorCode = 0;
            } else {
                try{
                    // A missing errorCode throws and moves to the login fields. The text "unknow"
                    // gives 0, and a numeric string such as "1005" is read as the int 1005.
                    if( !"unknow".equals(jsonObj.getString("errorCode"))){
                        errorCode = jsonObj.getInt("errorCode");
                    } else {
                        errorCode = 0;
                    }
                } catch (Exception e ){
                    try{
                        int loginStatus;
                        // isNull is also true for a missing key, so with no loginStatus the code
                        // defaults to 1. One fixed loginTip text forces 1 whatever loginStatus
                        // was. If reading these fields throws, errorCode stays 0.
                        if( !jsonObj.isNull("loginStatus") ){
                            loginStatus = jsonObj.getInt("loginStatus");
                            
                        } else {
                            loginStatus = 1;
                        }
                        if( !jsonObj.isNull("loginTip")){
                            String tip = jsonObj.getString("loginTip");
                            if(tip!=null&&"本用户名有多个站点".equals(tip)){
                                errorCode = 1; //强制返回1
                            } else {
                                errorCode = loginStatus;
                            }
                        } else {
                            errorCode = loginStatus;
                        }
                    } catch (Exception ee ){
                        
                    }
                }
            }
            r.setErrorcode(errorCode);
            // Only 0, 1, 1000 and 1005 set a result code. Any other value, such as 2001, leaves
            // the code the new object already had, while the number is still kept in errorcode.
            if( errorCode == 1 ){
                r.setResultCode(MCResultCode.MC_RESULT_CODE_SUCCESS);
            } else if ( errorCode == 1005 ){
                r.setResultCode(MCResultCode.MC_RESULT_CODE_EMPTY);
            } else if ( errorCode == 0) {
                r.setResultCode(MCResultCode.MC_RESULT_CODE_FAILURE);
            } else if ( errorCode == 1000 ){ //以成功返回
                r.setResultCode(MCResultCode.MC_RESULT_CODE_SUCCESS);
            }
            // The description comes from the first of errorDesc, errorMsg, errorMessage and
            // loginTip that is present, or else a fixed login-error text. A failure in the
            // fallback lookups leaves it empty.
            try{
                r.setResultDesc( jsonObj.getString("errorDesc"));
            } catch (Exception e ){
                try{
                    if(!jsonObj.isNull("errorMsg")){
                        r.setResultDesc( jsonObj.getString("errorMsg"));
                    } else if(!jsonObj.isNull("errorMessage")){
                        r.setResultDesc( jsonObj.getString("errorMessage"));
                    }else if(!jsonObj.isNull("loginTip")){
                        r.setResultDesc( jsonObj.getString("loginTip"));
                    }else{
                        r.setResultDesc("登陆错误");
                    }
                } catch (Exception ee ){
                    r.setResultDesc("");
                }
                
            }
                 
            // A missing or non-numeric timestamp is ignored and the field stays null.
            try{
                r.setTimestamp(MCDate.dateWithMilliseconds(jsonObj
                        .getLong("timestamp")));
            } catch (Exception e ){
                
            }
            
            
            
            if( jsonObj.has("ext") ){
                // ext is read as a string and parsed again; if that fails, the outer catch ends
                // parsing but keeps the fields already set. An extra result is made only when ext
                // has a timestamp, and an unreadable one falls back to the current time minus 2000
                // ms.
                JSONObject ext = new JSONObject(jsonObj.getString("ext"));
                if( ext.has("timestamp") ){
                    long timestamp;
                    try{
                      timestamp = ext.getLong("timestamp");
                    } catch( Exception e ){
                        timestamp = System.currentTimeMillis() - 2000L;
                    }
                    MCExtraResult extr = new MCExtraResult(); 
                    extr.setTimestamp(timestamp);
                    r.setExtraResult(extr);
                }
            }
        
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return r;
    }
    
    public void show(){
        
    }

    public void show( String format ){
        
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public void setExtraResult(MCExtraResult extraResult) {
        this.extraResult = extraResult;
    }


    public MCAdditionalData getAddtionalData() {
        return addtionalData;
    }


    public void setAddtionalData(MCAdditionalData addtionalData) {
        this.addtionalData = addtionalData;
    }


    public void setTimestamp(MCDate timestamp) {
        this.timestamp = timestamp;
    }
    
}
