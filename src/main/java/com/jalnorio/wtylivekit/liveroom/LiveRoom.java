package com.jalnorio.wtylivekit.liveroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.wtylivekit.LiveConfig;
import com.jalnorio.wtylivekit.LiveNetUtil;
import com.jalnorio.wtylivekit.xiaozhibo.login.LiveModel;
import com.jalnorio.wtylivekit.xiaozhibo.login.TCUserMgr;
import com.jalnorio.wtylivekit.xiaozhibo.push.service.SocketService;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.WebSocket;

/**
 * 直播房间：房间消息走房间服务器的 WebSocket（SocketService）。进入房间时启动 SocketService；
 * 它收到的命令在主线程交给 onRecvRoomCustomMsg(cmd, 命令的 data JSON)，答题（socket 21）按房间命令 17 交出。
 */
public class LiveRoom implements SocketService.LiveMessageListener {
    public boolean isIMGroup;
    private ILiveRoomListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void setLiveRoomListener(ILiveRoomListener listener) {
        mListener = listener;
    }

    public void enterRoom(Context context) {
        SocketService.setLiveMsgListener(this);
        context.startService(new Intent(context, SocketService.class));
    }

    public void sendRoomCustomMsg(String cmd, String msg, SendCustomMessageCallback callback) {
        LiveModel model = TCUserMgr.getInstance().getLiveModel();
        WebSocket socket = SocketService.getWebSocket();
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", Integer.parseInt(cmd));
            json.put("msg", msg);
            json.put("roomCode", model.getRoomCode());
            json.put("productCode", model.getProductCode());
            json.put("loginId", model.getLoginId());
            json.put("nickName", model.getNickName());
            json.put("role", model.getRole());
            if (socket != null && socket.send(json.toString())) {
                callback.onSuccess();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onError(-1, "房间未连接");
    }

    public void sendDanmuMessage(String msg, int sendTime) {
        SocketService.sendDanmuMessage(msg, sendTime);
    }

    /** 点赞：{"code":200,"data":{"praiseCount":".."}} */
    public void praiseMessage(StringCallback callback) {
        LiveModel model = TCUserMgr.getInstance().getLiveModel();
        Map<String, String> map = new HashMap<>();
        map.put("productCode", model.getProductCode());
        map.put("roomCode", model.getRoomCode());
        map.put("loginId", model.getLoginId());
        map.put("nickName", model.getNickName());
        LiveNetUtil.ticket2Post(LiveConfig.LIVE_DOMAIN + "/live/thumbUp", map, callback);
    }

    @Override
    public void updataMsg(Bundle bundle) {
        int cmd = bundle.getInt("cmd");
        Serializable model = bundle.getSerializable("model");
        String msg = "{}";
        try {
            if (model != null) {
                JSONObject data = new JSONObject(DataFactory.objToJson(model)).optJSONObject("data");
                if (cmd == SocketService.QUESTION_INFO && data != null) {
                    data = data.optJSONObject("question");
                    cmd = 17;
                }
                msg = String.valueOf(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String command = String.valueOf(cmd);
        final String message = msg;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecvRoomCustomMsg("", "", "", "", command, message);
                }
            }
        });
    }

    @Override
    public void connectedTimeOut() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onDisconnected();
                }
            }
        });
    }

    @Override
    public void roomHaveExist() {
    }

    @Override
    public void socketConnected() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onConnected();
                }
            }
        });
    }

    public interface SendCustomMessageCallback {
        void onError(int errorCode, String errorInfo);

        void onSuccess();
    }
}
