/*
 * Fetches a room ticket and uses it in further GET requests that build the video and screen stream
 * addresses and read the room-wide forbid flag, the user's own forbid flag and the praise count.
 * The ticket field is shared state: getTicket stores it and then calls getLiveUrl. getInputStatus
 * queries the room flag with whatever ticket is held, and also fetches a fresh ticket before
 * calling getUserStatus and getParseCount. Results arrive in asynchronous callbacks, so their
 * order is not fixed. They reach the fragment through updateView, netErrorUpdateView and
 * setParseCount, and reach the static flags in LiveConfig.
 */
package com.jalnorio.wtylivekit.liveplayer.controller;

import android.text.TextUtils;

import com.jalnorio.webkit.baselib.i.ControllerInterface;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.HttpUtil;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.wtylivekit.LiveConfig;
import com.jalnorio.wtylivekit.liveplayer.SuperPlayerModel;
import com.jalnorio.wtylivekit.liveplayer.bean.TCVodPPTUrlBean;
import com.jalnorio.wtylivekit.liveroom.RoomTicketModel;
import com.jalnorio.wtylivekit.xiaozhibo.login.TCUserMgr;
import com.jalnorio.wtylivekit.xiaozhibo.play.LivePPTFragment;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module:   TCVodPPTUrlModel
 * <p>
 * Function: 获取直播地址、禁言状态和点赞数的 Model。
 * <p>
 * 1. 获取 ticket 后拼接视频流和课件流的播放地址；
 * <p>
 * 2. 查询全员禁言、个人禁言状态及点赞数。
 */
public class TCVodPPTUrlModel {

    private LivePPTFragment livePPTFragment;
    /**
     * Set by the ticket callbacks and read by each room query; null until a ticket response with
     * code 200 has arrived.
     */
    private String ticket;
    public SuperPlayerModel superPlayerModel;
    /**
     * Written by getParseCount from the response code, whatever its value; the local code
     * variables in the forbid queries leave it untouched.
     */
    public int code;
    public int praiseCount;

    /**
     * The argument must be a LivePPTFragment, or the cast throws ClassCastException; every
     * fragment callback below goes to it.
     */
    public TCVodPPTUrlModel(ControllerInterface playerInterFace) {
        livePPTFragment = (LivePPTFragment) playerInterFace;
    }

    /**
     * 获取视频播放时的ticket信息
     */
    public void getTicket() {
        String url = String.format("https://media-host.example/room/ticket?" +
                "sign=%s" +
                "&productCode=%s", TCUserMgr.getInstance().getLiveModel().getSign(), TCUserMgr.getInstance().getLiveModel().getProductCode());
        HttpUtil.OkGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                livePPTFragment.netErrorUpdateView();
            }

            @Override
            public void onResponse(String response, int id) {
                // Empty, unparseable or non-200 responses fall through to netErrorUpdateView; the
                // return on success keeps the error path from also running.
                if (!TextUtils.isEmpty(response)) {
                    RoomTicketModel model = DataFactory.getInstanceByJson(RoomTicketModel.class, response);
                    if (model != null && model.getCode() == 200) {
                        ticket = model.getData().getTicket();
                        // The stream request is chained here, so it runs with the ticket just
                        // received.
                        getLiveUrl();
                        return;
                    }
                }
                livePPTFragment.netErrorUpdateView();
            }
        });
    }

    /**
     * 获取视频播放时的视频信息
     */
    public void getLiveUrl() {
        String url = String.format(
                "https://media-host.example/room/live-path-tencen?sign=%s&productCode=%s&roomCode=%s&ticket=%s&status=1",
                TCUserMgr.getInstance().getLiveModel().getSign(),
                TCUserMgr.getInstance().getLiveModel().getProductCode(),
                TCUserMgr.getInstance().getLiveModel().getRoomCode(), ticket
        );
        HttpUtil.OkGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                livePPTFragment.netErrorUpdateView();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.i("LiveUrl", response);
                if (!TextUtils.isEmpty(response)) {
                    TCVodPPTUrlBean model = DataFactory.getInstanceByJson(TCVodPPTUrlBean.class, response);
                    // Only a transport error notifies the fragment; an empty or non-200 response
                    // here leaves superPlayerModel as it was and calls nothing.
                    if (model != null && model.getCode() == 200) {
                        superPlayerModel = new SuperPlayerModel();
                        superPlayerModel.videoURL = model.getData().getPath() + model.getData().getLiveStream() + ".flv";

                        if (superPlayerModel.videoURL.contains("rtmp")) {
                            superPlayerModel.videoURL = superPlayerModel.videoURL.replace("rtmp", "http");
                        }
                        // The screen address is built the same way, from the same path.
                        superPlayerModel.screenURL = model.getData().getPath() + model.getData().getScreenStream() + ".flv";

                        if (superPlayerModel.screenURL.contains("rtmp")) {
                            superPlayerModel.screenURL = superPlayerModel.screenURL.replace("rtmp", "http");
                        }
                        superPlayerModel.title = TCUserMgr.getInstance().getLiveModel().getTitle();
                        // updateView is called only after both addresses and the title are set.
                        livePPTFragment.updateView();
                    }
                }
            }
        });
    }

    /**
     * 获取当前课堂是否全员禁言
     */
    public void getInputStatus() {
        // This request is sent with the ticket held at call time; the fresh ticket fetched below
        // is not used for it.
        String url = String.format("https://media-host.example/live/checkRoomForbid?" +
                        "sign=%s&productCode=%s&roomCode=%s&ticket=%s",
                TCUserMgr.getInstance().getLiveModel().getSign(),
                TCUserMgr.getInstance().getLiveModel().getProductCode(),
                TCUserMgr.getInstance().getLiveModel().getRoomCode(),
                ticket);
        HttpUtil.OkGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("TCVodPPTUrlModel", String.valueOf(id));
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.i("TCVodPPTUrlModel", response + id);
                if (!TextUtils.isEmpty(response)) {
                    //创建对象
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        //解析数据
                        int code = jsonObject.getInt("code");
                        String data = jsonObject.getString("data");
                        if (code == 200) {
                            JSONObject dataJson = new JSONObject(data);
                            boolean isAllCanSay = dataJson.getBoolean("isAllCanSay");
                            // The flag is only ever set to true here; a later response with
                            // isAllCanSay true does not clear it.
                            if (!isAllCanSay) {
                                LiveConfig.mInputAllBan = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        // A second, independent ticket request. On success it runs getUserStatus and getParseCount
        // with the new ticket; on a transport error it reports to the fragment.
        String url2 = String.format("https://media-host.example/room/ticket?sign=%s&productCode=%s",
                TCUserMgr.getInstance().getLiveModel().getSign(),
                TCUserMgr.getInstance().getLiveModel().getProductCode());
        HttpUtil.OkGet(url2, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                livePPTFragment.netErrorUpdateView();
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    RoomTicketModel model = DataFactory.getInstanceByJson(RoomTicketModel.class, response);
                    if (model != null && model.getCode() == 200) {
                        ticket = model.getData().getTicket();
                        getUserStatus();
                        getParseCount();
                    }
                }
            }
        });
    }

    /**
     * 获取点赞数
     */
    public void getParseCount() {
        String url = String.format("https://media-host.example/live/thumbUpCount?" +
                        "productCode=%s&roomCode=%s&sign=%s&ticket=%s", TCUserMgr.getInstance().getLiveModel().getProductCode(),
                TCUserMgr.getInstance().getLiveModel().getRoomCode(), TCUserMgr.getInstance().getLiveModel().getSign(), ticket);
        HttpUtil.OkGet(url, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {

                if (!TextUtils.isEmpty(response)) {
                    //解析json
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The code is stored and praiseCount is parsed without checking for 200.
                        // If data is not a JSON object, the exception is caught, and the code is
                        // already updated while praiseCount keeps its previous value.
                        code = jsonObject.getInt("code");
                        String data = jsonObject.getString("data");
                        JSONObject dataJson = new JSONObject(data);
                        praiseCount = dataJson.getInt("praiseCount");
                        livePPTFragment.setParseCount(praiseCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                //get失败，不做处理
            }
        });
    }

    /**
     * 获取当前用户是否被禁言
     */
    private void getUserStatus() {
        // Called only from the second ticket callback in getInputStatus, after ticket has been
        // set.
        HttpUtil.OkGet(String.format("https://media-host.example/live/getUserMsg?" +
                        "sign=%s&productCode=%s&roomCode=%s&loginId=%s&ticket=%s",
                TCUserMgr.getInstance().getLiveModel().getSign(),
                TCUserMgr.getInstance().getLiveModel().getProductCode(),
                TCUserMgr.getInstance().getLiveModel().getRoomCode(),
                TCUserMgr.getInstance().getLiveModel().getLoginId(),
                ticket), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("TCVodPPTUrlModel", String.valueOf(id));
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.i("TCVodPPTUrlModel", response + id);
                if (!TextUtils.isEmpty(response)) {
                    //创建对象
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        //解析数据
                        int code = jsonObject.getInt("code");
                        String data = jsonObject.getString("data");
                        if (code == 200) {
                            JSONObject dataJson = new JSONObject(data);
                            // canSay false sets LiveConfig.mInputBan; as with the room flag, a
                            // true value does not reset it.
                            boolean isSend = dataJson.getBoolean("canSay");
                            if (!isSend) {
                                LiveConfig.mInputBan = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
