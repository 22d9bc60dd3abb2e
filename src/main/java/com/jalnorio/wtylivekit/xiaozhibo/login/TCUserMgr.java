package com.jalnorio.wtylivekit.xiaozhibo.login;

import android.content.Context;

import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.wtylivekit.LiveConfig;
import com.jalnorio.wtylivekit.LiveNetUtil;
import com.jalnorio.wtylivekit.liveplayer.SuperPlayerView;
import com.jalnorio.wtylivekit.xiaozhibo.common.TCLiveRoomMgr;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 直播用户信息管理：保存当前的直播房间信息，查询房间状态，进入房间的消息通道
 */
public class TCUserMgr {
    private LiveModel liveModel = new LiveModel();
    private Context mContext;

    private TCUserMgr() {
    }

    public static TCUserMgr getInstance() {
        return TCUserMgrHolder.INSTANCE;
    }

    public void initContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public LiveModel getLiveModel() {
        return liveModel;
    }

    /** 页面传入的房间信息（JSON） */
    public void setLiveModel(String json) {
        LiveModel model = DataFactory.getInstanceByJson(LiveModel.class, json);
        if (model != null) {
            liveModel = model;
        }
    }

    public String getUserId() {
        return liveModel.getLoginId();
    }

    public String getNickname() {
        return liveModel.getNickName();
    }

    public String getHeadPic() {
        return liveModel.getHeadPic();
    }

    public String getCoverPic() {
        return liveModel.getCoverPic();
    }

    /**
     * 主播开播前查询房间状态：{"code":200,"data":{"liveStatus":"s","streamStatus":"1"}}
     */
    public void initRoomFromWeb(final Callback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("productCode", liveModel.getProductCode());
        map.put("roomCode", liveModel.getRoomCode());
        map.put("loginId", liveModel.getLoginId());
        LiveNetUtil.ticket2Post(LiveConfig.LIVE_DOMAIN + "/room/roomStatus", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onFailure(-1, "房间状态获取失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject data = new JSONObject(response);
                    if (data.optInt("code") == 200) {
                        callback.onSuccess(data);
                        return;
                    }
                    callback.onFailure(data.optInt("code"), data.optString("msg", "房间状态获取失败"));
                } catch (Exception e) {
                    callback.onFailure(-1, "房间状态获取失败");
                }
            }
        });
    }

    /** 进入房间的消息通道（聊天、弹幕、点赞、答题） */
    public void initIMLogin(SuperPlayerView playerView) {
        TCLiveRoomMgr.getLiveRoom().enterRoom(playerView.getContext());
    }

    public interface Callback {
        void onSuccess(JSONObject data);

        void onFailure(int code, String msg);
    }

    private static class TCUserMgrHolder {
        private static final TCUserMgr INSTANCE = new TCUserMgr();
    }
}
