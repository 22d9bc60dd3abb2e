package com.zaldevo.base.runstat;

import android.content.Context;

import com.zaldevo.base.network.MCBaseRequest;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.imooc.logic.utils.RequestUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行统计: 安装和每次运行时把应用、渠道、平台、用户和屏幕尺寸报给服务器, 结果不处理
 */
public class MCRunStart {

	public enum MCServiceType {
		MC_SERVICE_TYPE_APP
	}

	public enum MCPlatType {
		MC_PLAT_TYPE_ANDROID
	}

	public enum MCAPPType {
		MC_APP_TYPE_IMOOC
	}

	public enum MCRunType {
		MC_Run_TYPE_RUN
	}

	public static void installrun(MCServiceType serviceType, String channel, MCPlatType platType, MCAPPType appType,
			int uid, MCRunType runType, String screen, Context context) {
		send(RequestUrl.getInstance().RUNSTAT_INSTALL, serviceType, channel, platType, appType, uid, runType, screen, context);
	}

	public static void apprun(MCServiceType serviceType, String channel, MCPlatType platType, MCAPPType appType,
			int uid, MCRunType runType, String screen, Context context) {
		send(RequestUrl.getInstance().RUNSTAT_RUN, serviceType, channel, platType, appType, uid, runType, screen, context);
	}

	private static void send(String url, MCServiceType serviceType, String channel, MCPlatType platType, MCAPPType appType,
			int uid, MCRunType runType, String screen, Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceType", serviceType.name());
		params.put("channel", channel);
		params.put("platType", platType.name());
		params.put("appType", appType.name());
		params.put("uid", String.valueOf(uid));
		params.put("runType", runType.name());
		params.put("screen", screen);
		MCBaseRequest request = new MCBaseRequest();
		request.requestUrl = url;
		request.requestParams = params;
		MCNetwork.post(request, context);
	}
}
