/*
 * Keeps one WebSocket connection to the live-room chat server open while the service runs. Each
 * incoming JSON frame becomes a Bundle keyed by its cmd and goes to a single static listener, and
 * static helpers send JSON commands over the same socket. The connection is set up on a worker
 * thread started from onCreate. Two Handler runnables share sendTime, currentTime and isSuccess:
 * one sends a heartbeat every ten seconds while detection is on, and the other retries the
 * connection every five seconds for up to forty seconds after a failure, then reports a timeout.
 * onDestroy closes the socket and nulls the Handler, and the other paths check for that null
 * before scheduling more work.
 */
package com.jalnorio.wtylivekit.xiaozhibo.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.wtylivekit.LiveConfig;
import com.jalnorio.wtylivekit.liveplayer.bean.TCPPTQuestionBean;
import com.jalnorio.wtylivekit.liveplayer.bean.TCPPTResultBean;
import com.jalnorio.wtylivekit.roomutil.commondef.SockectMsgModel;
import com.jalnorio.wtylivekit.roomutil.commondef.SockectStartModel;
import com.jalnorio.wtylivekit.roomutil.commondef.SocketCMD29Model;
import com.jalnorio.wtylivekit.roomutil.commondef.SocketCMD30Model;
import com.jalnorio.wtylivekit.xiaozhibo.login.TCUserMgr;

import java.io.IOException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketService extends Service {
    private static final long HEART_BEAT_RATE = 10 * 1000;//10秒执行一次心跳

    /**
     * Length of the retry window measured from currentTime; a failure opens a new window only when
     * more than this has passed, and the reconnect loop gives up once it has passed.
     */
    private static final long HEART_BEAT_TIME = 40 * 1000;//40秒未检测到Socket则每5秒去连接

    private static final long HEART_BEAT_CONNECT = 5 * 1000;//5秒检测一次重连

    /**
     * Command codes for the cmd field, used both to dispatch received frames in onMessage and to
     * build outgoing frames.
     */
    public static final int SEND_MESSAGE = 1;

    public static final int CHANGE_STATUS = 11;

    public static final int ANSWER_THE_QUESTION = 19;

    public static final int ONLINER_NUMBER = 13;

    public static final int QUESTION_INFO = 21;

    public static final int CHANGE_SCREEN = 27;//屏幕方向切换

    public static final int STOP_ANSWER = 28;//停止答题

    public static final int WS_CMD_CLICK_HEART = 29;//点击心形

    public static final int CLICK_HEART_NUMBER = 30;//有人点了喜欢按钮


    public static final int DETECTION_MESSAGE = 9;//心跳检测

    /**
     * Single static listener shared by all instances; setLiveMsgListener replaces it and every
     * callback site checks it for null.
     */
    private static LiveMessageListener mLiveMsgListener;

    private static SockectStartModel sockectStartModel;

    private static SockectMsgModel sockectMsgModel;

    private OkHttpClient client;

    /**
     * Static so the static send helpers can reach the current socket; onOpen and each reconnect
     * replace it.
     */
    private static WebSocket mWebSocket;

    /**
     * Format arguments in order: server host, room code, product code, URL-encoded login id,
     * URL-encoded nick name, role.
     */
    private static String WEBSOCKET_HOST_AND_PORT = "ws://%s/webSocketServer?roomCode=%s&productCode=%s&loginId=%s&nickName=%s&role=%s";

    private boolean isConnected = false;//是否连接成功

    private boolean isDetection = false;//是否检测Socket

    /**
     * Start of the current retry window in milliseconds; reset to 0 on a successful open so the
     * next failure always opens a new window.
     */
    private long currentTime = 0;

    /**
     * Time of the last heartbeat or reconnect check; both runnables read and write it, so a recent
     * heartbeat also delays the next reconnect check.
     */
    private long sendTime = 0;

    /**
     * Created with the Looper of the thread that constructs the service, so both runnables run
     * there; set to null in onDestroy to stop further scheduling.
     */
    private Handler mHandler = new Handler();

    /**
     * Result of the most recent send on the socket from any helper, or false after a failure; the
     * reconnect loop treats false as disconnected.
     */
    static boolean isSuccess = false;

    private static final String TAG = ".service.SocketService-msg";

    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Sends only while detection is on, which onOpen sets and onFailure clears; the
            // runnable reschedules itself either way.
            if (isDetection) {
                if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                    isSuccess = detectionSocket();
                    sendTime = System.currentTimeMillis();
                    LogUtil.i(TAG, "Socket心跳检测" + isSuccess);
                }
            }

            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    /**
     * Socket重连机制
     */
    private Runnable reConnectedRunnable = new Runnable() {

        @Override
        public void run() {
            // Example: a failure at t=100s sets currentTime to 100s and posts this at 110s; since
            // 110-100 is at most 40, the socket is cancelled and rebuilt, and the checks repeat
            // every five seconds until onOpen removes this runnable or, after t=140s, the timeout
            // is reported.
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_CONNECT) {
                if (!isSuccess && System.currentTimeMillis() - currentTime <= HEART_BEAT_TIME) {
                    LogUtil.i(TAG, "Socket重连");
                    // The old heartbeat is removed because initSocket posts a fresh one for the
                    // new socket.
                    mHandler.removeCallbacks(heartBeatRunnable);
                    if (mWebSocket != null)
                        mWebSocket.cancel();
                    new InitSocketThread().start();
                } else if (!isSuccess && System.currentTimeMillis() - currentTime > HEART_BEAT_TIME) {
                    LogUtil.i(TAG, "Socket重连失败" + isSuccess);
                    if (mLiveMsgListener != null) {
                        mLiveMsgListener.connectedTimeOut();
                    }
                    // Returning skips the repost, so retries stop until another failure opens a
                    // new window.
                    return;
                }
                // Also reached when the last send succeeded; the loop then just keeps polling.
                sendTime = System.currentTimeMillis();
            }

            mHandler.postDelayed(this, HEART_BEAT_CONNECT);
        }
    };

    public SocketService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initSocket runs on a worker thread, and any exception it throws goes to onInitFailed.
        new InitSocketThread().start();
    }

    class InitSocketThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                initSocket();
            } catch (UnknownHostException e) {
                e.printStackTrace();
                onInitFailed();
            } catch (IOException e) {
                e.printStackTrace();
                onInitFailed();
            } catch (Exception e) {
                e.printStackTrace();
                onInitFailed();
            }
        }
    }

    /**
     * Same window rule as onFailure: a retry loop is scheduled only when more than forty seconds
     * have passed since currentTime and the service hasn't been destroyed.
     */
    private void onInitFailed() {
        isSuccess = false;
        Handler handler = mHandler;
        if (handler != null && System.currentTimeMillis() - currentTime > HEART_BEAT_TIME) {
            handler.postDelayed(reConnectedRunnable, HEART_BEAT_RATE);
            currentTime = System.currentTimeMillis();
        }
    }

    private void initSocket() throws java.net.UnknownHostException, java.io.IOException {

        // A read timeout of zero disables it, so an idle long-lived socket isn't dropped by the
        // client.
        client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
        String baseUrl = "";
        // A server string that already holds the full endpoint is used as is; otherwise it is
        // treated as the host and the query is built, with String.valueOf turning a null login id
        // or nick name into the text null before encoding.
        if (!TCUserMgr.getInstance().getLiveModel().getHttpServer().contains("/webSocketServer?")) {
            baseUrl = String.format(WEBSOCKET_HOST_AND_PORT, TCUserMgr.getInstance().getLiveModel().getHttpServer(), TCUserMgr.getInstance().getLiveModel().getRoomCode(), TCUserMgr.getInstance().getLiveModel().getProductCode(), URLEncoder.encode(String.valueOf(TCUserMgr.getInstance().getLiveModel().getLoginId()), "UTF-8"), URLEncoder.encode(String.valueOf(TCUserMgr.getInstance().getLiveModel().getNickName()), "UTF-8"),TCUserMgr.getInstance().getLiveModel().getRole());
        } else {
            baseUrl = TCUserMgr.getInstance().getLiveModel().getHttpServer();
        }
        Request request = new Request.Builder().url(baseUrl).build();
        // newWebSocket connects asynchronously; the listener callbacks below run on OkHttp's
        // threads, not on the Handler's thread.
        mWebSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                LogUtil.i(TAG, "长连接连接成功" + response.code());
                mWebSocket = webSocket;
                // isConnected stays true after the first open, so socketConnected fires once per
                // service instance while the status message is sent on every open.
                if (!isConnected) {
                    if (mLiveMsgListener != null) {
                        mLiveMsgListener.socketConnected();
                    }
                    isConnected = true;
                }
                setDanmuReConncted("聊天服务连接成功");
                // Stops the retry loop once connected.
                mHandler.removeCallbacks(reConnectedRunnable);
                isDetection = true;
                currentTime =0;   //连接成功后清除连接时间
            }

            @Override
            public void onMessage(WebSocket webSocket, String message) {
                super.onMessage(webSocket, message);
                LogUtil.i(TAG, message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // Frames whose code is not 200 are dropped; a missing data object throws
                    // JSONException, which is caught and logged.
                    if (jsonObject.optInt("code") == 200) {
                        int cmd = jsonObject.getJSONObject("data").optInt("cmd");
                        Bundle bundle = new Bundle();
                        // The bundle always carries cmd; model is added only when parsing returns
                        // non-null, so listeners must allow a missing model.
                        bundle.putInt("cmd", cmd);
                        if (cmd == CHANGE_STATUS) {
                            sockectStartModel = DataFactory.getInstanceByJson(SockectStartModel.class, message);
                            if (sockectStartModel != null) {
                                bundle.putSerializable("model", sockectStartModel);
                            }
                        } else if (cmd == QUESTION_INFO) {
                            TCPPTQuestionBean questionBean = DataFactory.getInstanceByJson(TCPPTQuestionBean.class, message);
                            if (questionBean != null) {
                                bundle.putSerializable("model", questionBean);
                            }
                        } else if (cmd == ANSWER_THE_QUESTION) {
                            TCPPTResultBean resultBean = DataFactory.getInstanceByJson(TCPPTResultBean.class, message);
                            if (resultBean != null) {
                                bundle.putSerializable("model", resultBean);
                            }
                        } else if (cmd == STOP_ANSWER) {
                            // 停止答题不带数据，只传递cmd
                        } else if (cmd == WS_CMD_CLICK_HEART) {
                            SocketCMD29Model cmd29 = DataFactory.getInstanceByJson(SocketCMD29Model.class, message);
                            if (cmd29 != null) {
                                bundle.putSerializable("model", cmd29);
                            }
                        } else if (cmd == CLICK_HEART_NUMBER) {
                            SocketCMD30Model cmd30 = DataFactory.getInstanceByJson(SocketCMD30Model.class, message);
                            if (cmd30 != null) {
                                bundle.putSerializable("model", cmd30);
                            }
                        } else {
                            // Any other cmd, including SEND_MESSAGE and ONLINER_NUMBER, is parsed
                            // as a chat-style SockectMsgModel.
                            sockectMsgModel = DataFactory.getInstanceByJson(SockectMsgModel.class, message);
                            if (sockectMsgModel != null) {
                                bundle.putSerializable("model", sockectMsgModel);
                            }

                        }
                        if (mLiveMsgListener != null) {
                            mLiveMsgListener.updataMsg(bundle);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                LogUtil.i(TAG, "长连接连接断开");
                isSuccess = false;
                // Opens a retry window only if the last one began more than forty seconds ago;
                // failures of the reconnect attempts themselves fall inside the current window and
                // are left to the running loop.
                if (System.currentTimeMillis() - currentTime > HEART_BEAT_TIME && mHandler != null) {
                    setDanmuReConncted("聊天服务重连中...");
                    mHandler.postDelayed(reConnectedRunnable, HEART_BEAT_RATE);
                    currentTime = System.currentTimeMillis();
                }
                isDetection = false;
            }
        });

        // Shutting down the dispatcher's executor after the connect call was queued lets that call
        // finish while refusing new calls on this client; each reconnect builds a new client.
        client.dispatcher().executorService().shutdown();

        Handler handler = mHandler;
        // A null handler means onDestroy already ran, so the new socket is cancelled instead of
        // starting heartbeats.
        if (handler == null) {
            mWebSocket.cancel();
            return;
        }
        handler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);

    }

    public static WebSocket getWebSocket() {
        return mWebSocket;
    }

    /*
    心跳检测
     */
    private boolean detectionSocket() {
        // The heartbeat frame carries cmd 9 and roomRole 1; OkHttp's send returns false when the
        // frame can't be queued, such as on a closing or cancelled socket, and that value lands in
        // isSuccess.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", DETECTION_MESSAGE);
            jsonObject.put("roomRole", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mWebSocket != null) {
            isSuccess = mWebSocket.send(jsonObject.toString());
        }
        return isSuccess;
    }

    private void setDanmuReConncted(String text) {
        // Builds a local chat message with an empty author, so connection status reaches the
        // listener through the same updataMsg path as received chat.
        SockectMsgModel model = new SockectMsgModel();
        SockectMsgModel.DataBean dataBean = new SockectMsgModel.DataBean();
        dataBean.setAuthor("");
        dataBean.setMsg(text);
        model.setData(dataBean);

        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        bundle.putInt("cmd", SEND_MESSAGE);
        if (mLiveMsgListener != null)
            mLiveMsgListener.updataMsg(bundle);
    }

    public static void sendMessage(String start) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends a CHANGE_STATUS frame with fixed mode, vside, page, btnStart and ppt values;
            // only start varies, and the room and product codes come from the logged-in live
            // model.
            jsonObject.put("cmd", 11);

            jsonObject.put("mode", 0);
            jsonObject.put("vside", 0);

            jsonObject.put("page", 1);

            jsonObject.put("start", start);
            jsonObject.put("btnStart", 1);
            jsonObject.put("ppt", "");
            jsonObject.put("roomCode", TCUserMgr.getInstance().getLiveModel().getRoomCode());
            jsonObject.put("productCode", TCUserMgr.getInstance().getLiveModel().getProductCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, jsonObject.toString());
        // Like the other helpers, nothing is sent while no socket exists, and the send result
        // overwrites the shared isSuccess.
        if (mWebSocket != null) {
            isSuccess = mWebSocket.send(jsonObject.toString());
            LogUtil.i(TAG, "88" + isSuccess);
        }

    }

    /**
     * 发送消息屏幕切换消息
     * @param value
     * @param rotateScreenTime
     */
    public static void sendScreenMessage(String value, long rotateScreenTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", CHANGE_SCREEN);
            jsonObject.put("value", value);
            jsonObject.put("rotateScreenTime", rotateScreenTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mWebSocket != null) {
            isSuccess = mWebSocket.send(jsonObject.toString());
        }

    }

    public static void sendDanmuMessage(String msg, long sendTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", SEND_MESSAGE);
            jsonObject.put("roomCode", TCUserMgr.getInstance().getLiveModel().getRoomCode());
            jsonObject.put("productCode", TCUserMgr.getInstance().getLiveModel().getProductCode());
            jsonObject.put("loginId", TCUserMgr.getInstance().getLiveModel().getLoginId());
            jsonObject.put("sendTime", sendTime);
            // barrage mirrors the global LiveConfig.mDanmuOpen flag as 1 or 0.
            if (LiveConfig.mDanmuOpen) {
                jsonObject.put("barrage", 1);
            } else {
                jsonObject.put("barrage", 0);
            }

            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mWebSocket != null) {
            isSuccess = mWebSocket.send(jsonObject.toString());
        }

    }

    //    {"cmd":29,"roomCode":"","productCode":"","loginId":"","nickName":""}
    public static void sendAddFavorMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", WS_CMD_CLICK_HEART);
            jsonObject.put("roomCode", TCUserMgr.getInstance().getLiveModel().getRoomCode());
            jsonObject.put("productCode", TCUserMgr.getInstance().getLiveModel().getProductCode());
            jsonObject.put("loginId", TCUserMgr.getInstance().getLiveModel().getLoginId());
            jsonObject.put("nickName", TCUserMgr.getInstance().getLiveModel().getNickName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mWebSocket != null) {
            isSuccess = mWebSocket.send(jsonObject.toString());
        }

    }

    public static void sendQuestionAnswer(int questionId, String answer, long useTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Answer frame with newlive fixed to yes; questionId, answer and useTime are sent as
            // given.
            jsonObject.put("cmd", ANSWER_THE_QUESTION);
            jsonObject.put("questionId", questionId);
            jsonObject.put("answer", answer);
            jsonObject.put("useTime", useTime);
            jsonObject.put("newlive", "yes");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mWebSocket != null) {
            isSuccess = mWebSocket.send(jsonObject.toString());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down the executor of the most recent client; closing with code 1000 sends a normal
        // close to the server.
        client.dispatcher().executorService().shutdown();
        if (mWebSocket != null) {
            sockectMsgModel = null;
            mWebSocket.close(1000, null);
        }

        if (mHandler != null) {
            // Removing both runnables and clearing the Handler stops both loops; onFailure,
            // onInitFailed and initSocket check for the null before scheduling.
            mHandler.removeCallbacks(reConnectedRunnable);
            mHandler.removeCallbacks(heartBeatRunnable);
            mHandler = null;
        }

    }

    /**
     * Only one listener is kept; a new call replaces the old one, and passing null silences
     * callbacks. Returns its argument.
     */
    public static LiveMessageListener setLiveMsgListener(LiveMessageListener listener) {
        mLiveMsgListener = listener;
        return listener;
    }

    /**
     * updataMsg and socketConnected are called on OkHttp's socket threads, while connectedTimeOut
     * is called on the Handler's thread.
     */
    public interface LiveMessageListener {
        /*
        状态更新信息
         */
        void updataMsg(Bundle bundle);

        /**
         * 连接超时
         */
        void connectedTimeOut();

        /**
         * 是否已经连接有了
         */
        void roomHaveExist();

        /**
         * 第一次socket连接成功
         */
        void socketConnected();
    }
}
