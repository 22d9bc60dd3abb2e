package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.zaldevo.imooc.logic.model.MCCrashInfo;
import com.zaldevo.imooc.logic.model.MCResultModel;
import com.zaldevo.imooc.logic.utils.RequestUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置相关的Service: 结果是只有 result 的 MCResultModel
 */
public class MCSettingService extends MCBaseService implements MCSettingServiceInterface {

    @Override
    public void checkedUpgrade(String token, int platformType, int versionCode, int siteId, MCAnalyzeBackBlock resultBack, Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("platformType", platformType + "");
        params.put("versionCode", versionCode + "");
        params.put("siteId", siteId + "");
        post(RequestUrl.getInstance().CHECKED_UPGRADE, params, MCResultModel.class, resultBack, context);
    }

    @Override
    public void sendCrashInfo(MCCrashInfo crashInfo, MCAnalyzeBackBlock resultBack, Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("crashInfo.phoneType", crashInfo.getPhoneType());
        params.put("crashInfo.remarks", crashInfo.getRemarks());
        params.put("crashInfo.crashInfo", crashInfo.getCrashInfo());
        params.put("crashInfo.packageName", crashInfo.getPackageName());
        params.put("crashInfo.version", crashInfo.getVersion());
        params.put("crashInfo.exceptionType", crashInfo.getExceptionType());
        post(RequestUrl.getInstance().SEND_CRASH_INFO, params, MCResultModel.class, resultBack, context);
    }

    @Override
    public void sendSuggest(String contact, String content, MCAnalyzeBackBlock resultBack, Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("contact", contact);
        params.put("content", content);
        post(RequestUrl.getInstance().SEND_SUGGEST, params, MCResultModel.class, resultBack, context);
    }
}
