/*
 * Reports install and run events through MCRunStart, each with fixed service, platform, app and
 * run type constants, the channel from getChannel, the stored user id and the device screen size.
 */
package com.zaldevo.imooc.logic.manager;

import android.content.Context;

import com.zaldevo.base.runstat.MCRunStart;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.uikit.resolution.MCResolution;

public class MCRunStartManager {
    private static final String TAG = MCRunStartManager.class.getSimpleName();
	/**
	 * 上传安装包信息
	 * @param context
	 */
	public static void installapp(Context context){
		// userid stays 0 when the stored UID is missing or not an integer, because any exception
		// from reading or parsing it is swallowed.
		int userid = 0;
        try {
            userid = Integer.parseInt(MCSaveData.getUserInfo(Contants.UID, context).toString());
        } catch (Exception e) {
        }
		MCRunStart.installrun(MCRunStart.MCServiceType.MC_SERVICE_TYPE_APP, getChannel(context), MCRunStart.MCPlatType.MC_PLAT_TYPE_ANDROID, MCRunStart.MCAPPType.MC_APP_TYPE_IMOOC, userid, MCRunStart.MCRunType.MC_Run_TYPE_RUN, MCResolution.getInstance(context).getDevScreenSize(), context);
	}
	
	/**
	 * 上传运行信息
	 * @param context
	 */
	public static void runapp(Context context){
        // Same fallback as installapp: 0 when the UID cannot be read or parsed.
        int userid = 0;
        try {
            userid = Integer.parseInt(MCSaveData.getUserInfo(Contants.UID, context).toString());
        } catch (Exception e) {
        }
		MCRunStart.apprun(MCRunStart.MCServiceType.MC_SERVICE_TYPE_APP, getChannel(context), MCRunStart.MCPlatType.MC_PLAT_TYPE_ANDROID, MCRunStart.MCAPPType.MC_APP_TYPE_IMOOC, userid,MCRunStart.MCRunType.MC_Run_TYPE_RUN, MCResolution.getInstance(context).getDevScreenSize(), context);
	}
	
	/**
	 * 获取渠道号
	 * @param context
	 * @return
	 */
	public static String getChannel(Context context){
		// Returns the same fixed channel string on every call; context is not used.
		String channel = "00-0";
		return channel;
	}
}
