/*
 * Performs a two-step post. It first fetches a room ticket using the current live model's sign and
 * product code. It then adds that ticket and the sign to the caller's form map and posts the map
 * to the given URL, and both steps report to one callback.
 */
package com.jalnorio.wtylivekit;

import android.text.TextUtils;

import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.HttpUtil;
import com.jalnorio.wtylivekit.liveroom.RoomTicketModel;
import com.jalnorio.wtylivekit.xiaozhibo.login.TCUserMgr;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

public class LiveNetUtil {


    /**
     * Every failure reaches callback.onError: a network error passes the original call, while an
     * empty body, unparseable JSON or a code other than 200 passes a null call. The caller's map
     * is modified in place. Example: code 200 with ticket "t1" adds ticket=t1 and sign before the
     * second request.
     */
    public static void ticket2Post(final String url, final Map<String, String> map, final StringCallback callback) {
        HttpUtil.OkGet(String.format(LiveConfig.LIVE_DOMAIN + "/room/ticket?sign=%s&productCode=%s",
                TCUserMgr.getInstance().getLiveModel().getSign(),
                TCUserMgr.getInstance().getLiveModel().getProductCode()), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                callback.onError(call, e, i);
            }

            @Override
            public void onResponse(String response, int i) {
                if (!TextUtils.isEmpty(response)) {
                    RoomTicketModel instanceByJson = DataFactory
                            .getInstanceByJson(RoomTicketModel.class, response);
                    if (instanceByJson != null && instanceByJson.getCode() == 200) {
                        map.put("ticket", instanceByJson.getData().getTicket());
                        map.put("sign", TCUserMgr.getInstance().getLiveModel().getSign());
                        post(url, map, callback);
                        return;
                    }
                }
                callback.onError(null, new Exception("ticket request failed"), i);
            }
        });
    }

    /**
     * Second step: posts the map, now carrying the ticket, and hands the response straight to the
     * original callback.
     */
    private static void post(final String url, final Map<String, String> map, final StringCallback callback) {
        HttpUtil.OkPost(url, map, callback);

    }


}
