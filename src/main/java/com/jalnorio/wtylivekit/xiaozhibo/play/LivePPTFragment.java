/*
 * Shows a live PPT lesson in a full-screen landscape player, reacts to room custom messages (chat,
 * bans, likes, quizzes, mode switches), and reports the viewer's watch time. On creation it starts
 * a Timer that, every 300000 ms (five minutes), fetches a room ticket and then posts an encrypted
 * watch record. The shared BaseConstants fields IS_Start, currentTime, liveStartTime and
 * liveStartTimeMills carry that reporting state, so a second instance does not start a second
 * timer. The record holds the span from the last accepted report (or join) to now. onDestroy
 * cancels the timer and sends one final report before releasing the player and detaching from the
 * LiveRoom.
 */
package com.jalnorio.wtylivekit.xiaozhibo.play;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.BackBaseFragment;
import com.jalnorio.webkit.baselib.i.ControllerInterface;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.HttpUtil;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.wtylivekit.LiveConfig;
import com.jalnorio.wtylivekit.R;
import com.jalnorio.wtylivekit.liveplayer.SuperPlayerGlobalConfig;
import com.jalnorio.wtylivekit.liveplayer.SuperPlayerView;
import com.jalnorio.wtylivekit.liveplayer.bean.LiveTimeModel;
import com.jalnorio.wtylivekit.liveplayer.bean.TCPPTQuestionBean;
import com.jalnorio.wtylivekit.liveplayer.controller.TCVodPPTUrlModel;
import com.jalnorio.wtylivekit.liveplayer.utils.aes.AESUtils;
import com.jalnorio.wtylivekit.liveplayer.view.LiveReminderView;
import com.jalnorio.wtylivekit.liveroom.ILiveRoomListener;
import com.jalnorio.wtylivekit.liveroom.LiveRoom;
import com.jalnorio.wtylivekit.liveroom.RoomTicketModel;
import com.jalnorio.wtylivekit.roomutil.commondef.PusherInfo;
import com.jalnorio.wtylivekit.uzListener.Tools;
import com.jalnorio.wtylivekit.xiaozhibo.common.TCLiveRoomMgr;
import com.jalnorio.wtylivekit.xiaozhibo.im.TCChatEntity;
import com.jalnorio.wtylivekit.xiaozhibo.login.TCUserMgr;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePPTFragment extends BackBaseFragment implements ILiveRoomListener, SuperPlayerView.PlayerViewCallback, ControllerInterface {

    private static final String TAG = "LivePPTFragment";

    private LiveRoom mLiveRoom;
    private LiveReminderView mLiveReminderView;

    private SuperPlayerView mSuperPlayerView;

    private FrameLayout mFrameLayout;

    /**
     * Built with this fragment as its ControllerInterface; updateView later plays the
     * superPlayerModel it holds once that model is non-null.
     */
    private TCVodPPTUrlModel tcVodPPTUrlModel = new TCVodPPTUrlModel(this);

    private LiveBrowserFragment liveBrowserFragment;
    /**
     * Tracks chat-link state so the connected and reconnecting notices appear only when the state
     * actually changes.
     */
    private boolean isConnected = false;
    /**
     * Join time in epoch milliseconds, mirrored into BaseConstants.currentTime, which is the start
     * of the first reported interval.
     */
    long currentTime;
    private String liveStartTime;//直播开始时间
    private long liveStartTimeMills;//直播开始时间戳

    //提交直播记录
    private int count;
    private Timer timerRecord;
    private TimerTask taskRecord;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_live_super_player;
    }

    /**
     * Highest praise count seen from command 29, so a late message with a smaller count never
     * lowers the shown total.
     */
    private int startCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getActivity().getWindow().getDecorView();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View
                .SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View
                .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View
                .SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(uiOptions);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (!BaseConstants.IS_Start) {
            // The formatted return value is not needed here; the call runs for its side effect of
            // recording the join time.
            getCurrentTimeJoin();
            startTaskRecord_();
        }
    }

    /**
     * Stores the current epoch time both locally and in BaseConstants, and returns it as
     * "yyyy-MM-dd HH:mm:ss" text in the default time zone.
     */
    private String getCurrentTimeJoin() {
        currentTime = System.currentTimeMillis();
        BaseConstants.currentTime = currentTime;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(currentTime));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone, so "2000-01-01 10:00:00" becomes that
     * local instant in milliseconds. On a ParseException it returns 0, which makes
     * commitLearnRecords try the conversion again on its next call.
     */
    private long getTimeMillis(String time) {
        LogUtil.e("LIVV", time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        long millionSeconds = 0;
        try {
            date = format.parse(time);
            millionSeconds = date.getTime(); // 毫秒
        } catch (ParseException e) {
        }
        return millionSeconds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        boolean is_start = BaseConstants.IS_Start;
    }

    private void startTaskRecord() {
        if (taskRecord != null) {
            taskRecord.cancel();
        }
        if (taskRecord == null) {
            BaseConstants.IS_Start = true;
            taskRecord = new TimerTask() {
                @Override
                public void run() {
                    getTicket1();
                }
            };
        }
        if (timerRecord != null) {
            timerRecord.schedule(taskRecord, 300000, 300000);
        }
    }

    /**
     * Creates a fresh Timer and sets IS_Start before the first run, so onCreate in another
     * instance skips starting a second one. The first getTicket1 runs 300000 ms after scheduling
     * and then repeats every 300000 ms on the Timer's background thread.
     */
    private void startTaskRecord_() {
        timerRecord = new Timer();
        BaseConstants.IS_Start = true;
        taskRecord = new TimerTask() {
            @Override
            public void run() {
                getTicket1();
            }
        };
        timerRecord.schedule(taskRecord, 300000, 300000);
    }

    /**
     * Asks the server for a room ticket using the live model's sign and product code. A non-empty
     * response is parsed into a RoomTicketModel, and its ticket authorizes the record posted by
     * commitLearnRecords. Errors are dropped, so that interval is not reported.
     */
    public void getTicket1() {
        String url = String.format("https://live.example/room/ticket?sign=%s&productCode=%s",
                TCUserMgr.getInstance().getLiveModel().getSign(),
                TCUserMgr.getInstance().getLiveModel().getProductCode());
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    RoomTicketModel roomTicketModel = DataFactory.getInstanceByJson(RoomTicketModel.class, response);
                    commitLearnRecords(roomTicketModel.getData().getTicket());
                }
            }
        };
        HttpUtil.OkGet(url, callback);
    }

    /**
     * Builds one LiveTimeModel in which time1 and time2 are seconds since the live start. Example:
     * start 10:00:00, join 10:05:00, first run 10:10:00 gives time1 = 300 and time2 = 600. A
     * non-empty reply moves BaseConstants.currentTime to 10:10:00, so the 10:15:00 run gives 600
     * and 900.
     */
    private void commitLearnRecords(String ticket) {
        // The start time is converted only once; a cached non-zero value is reused on every later
        // call.
        if (BaseConstants.liveStartTimeMills == 0) {
            if (TextUtils.isEmpty(BaseConstants.liveStartTime)) {
                // Falls back to the live model's last start when no start time has been stored
                // yet.
                BaseConstants.liveStartTime = TCUserMgr.getInstance().getLiveModel().getLastStart();
            }
            // Without any start time the offsets cannot be computed, so nothing is submitted.
            if (TextUtils.isEmpty(BaseConstants.liveStartTime)) {
                return;
            }
            BaseConstants.liveStartTimeMills = getTimeMillis(BaseConstants.liveStartTime);
        }
        List<LiveTimeModel> list = new ArrayList<LiveTimeModel>();
        LiveTimeModel model = new LiveTimeModel();
        model.setLoginId(TCUserMgr.getInstance().getLiveModel().getLoginId());
        model.setProductCode(TCUserMgr.getInstance().getLiveModel().getProductCode());
        model.setRoomCode(TCUserMgr.getInstance().getLiveModel().getRoomCode());
        // Integer division truncates to whole seconds; 2999 ms becomes "2".
        model.setTime1(String.valueOf((BaseConstants.currentTime - BaseConstants.liveStartTimeMills) / 1000));
        LogUtil.e("LIVV", "time1 = " + String.valueOf((BaseConstants.currentTime - BaseConstants.liveStartTimeMills) / 1000));
        model.setTime2(String.valueOf((System.currentTimeMillis() - BaseConstants.liveStartTimeMills) / 1000));
        LogUtil.e("LIVV", "time2 = " + String.valueOf((System.currentTimeMillis() - BaseConstants.liveStartTimeMills) / 1000));
        // The list always holds just this one model.
        model.setWatchType(1);
        list.add(model);
        String liveTimeModel = DataFactory.objToJson(list);
        // Stripping the brackets turns the one-element JSON array into the text of its single
        // object before it is encrypted.
        String record = liveTimeModel.replace("[", "");
        record = record.replace("]", "");
        Map<String, String> objectMap = new HashMap<String, String>();
        // 加密
        objectMap.put("studyRecord", AESUtils.encrypt(record,
                "AES_KEY_PLACEHOLDER"));
        // The ticket fetched by getTicket1 and the user's sign go next to the encrypted study
        // record.
        objectMap.put("ticket", ticket);
        objectMap.put("sign", TCUserMgr.getInstance().getLiveModel().getSign());
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.d("LearnRecordUtils", String.valueOf(id));
            }

            @Override
            public void onResponse(String response, int id) {
                // currentTime advances only on a non-empty reply, so after a failed post the next
                // record starts from the same earlier point and covers the missed interval.
                if (!TextUtils.isEmpty(response)) {
                    BaseConstants.currentTime = System.currentTimeMillis();
                }
            }
        };
        if (!TextUtils.isEmpty("https://live.example")) {
            HttpUtil.OkPost("https://live.example/live/saveWatchTrackRecord", objectMap, callback);
        } else {
            HttpUtil.OkPost("https://live.example/live/saveWatchTrackRecord", objectMap, callback);
        }
    }

    private void initView() {
        // rootView is inflated by the base class from getContentLayout, so both views come from
        // fragment_live_super_player.
        mSuperPlayerView = rootView.findViewById(R.id.superPlayerView);
        mLiveReminderView = rootView.findViewById(R.id.liveReminderView);
        mSuperPlayerView.setPlayerViewCallback(this);
        // The loading indicator stays until the player starts playing the model delivered through
        // updateView.
        mSuperPlayerView.showLoading(true);
    }

    /**
     * Resets the shared PPT-live and chat-ban flags before the input-status request can set them,
     * then shows the player and requests the ticket and input status. It registers this fragment
     * as the LiveRoom listener (cleared again in onDestroy) and starts the IM login.
     */
    private void initData() {
        LiveConfig.pptLiveStatus = true;
        LiveConfig.mInputBan = false;
        LiveConfig.mInputAllBan = false;
        showSuperPlayer();
        tcVodPPTUrlModel.getTicket();
        tcVodPPTUrlModel.getInputStatus();
        mLiveRoom = TCLiveRoomMgr.getLiveRoom(mContext);

        mLiveRoom.setLiveRoomListener(this);
        mLiveRoom.isIMGroup = false;
        TCUserMgr.getInstance().initIMLogin(mSuperPlayerView);
        initSuperVodGlobalSetting();
    }

    /**
     * Fills the shared player config singleton; the float window is 810 by 540, a 3:2 box at the
     * top-left corner.
     */
    private void initSuperVodGlobalSetting() {
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        prefs.enableFloatWindow = true;
        SuperPlayerGlobalConfig.TXRect rect = new SuperPlayerGlobalConfig.TXRect();
        rect.x = 0;
        rect.y = 0;
        rect.width = 810;
        rect.height = 540;
        prefs.floatViewRect = rect;
        prefs.maxCacheItem = 5;
        prefs.enableHWAcceleration = true;
        prefs.renderMode = 1;
    }

    @Override
    public void updateView() {
        // Does nothing until the URL model has produced a player model, so an early callback
        // cannot start empty playback.
        if (tcVodPPTUrlModel.superPlayerModel != null) {
            mSuperPlayerView.initZoomOpera();
            mSuperPlayerView.playWithMode(tcVodPPTUrlModel.superPlayerModel);
        }
    }

    @Override
    public void emptyUpdateView() {

    }

    @Override
    public void netErrorUpdateView() {

    }

    @Override
    public void hideViews() {

    }

    @Override
    public void showViews() {

    }

    @Override
    public void onQuit(int type) {
        if (type == 3) {
            mSuperPlayerView.resetPlayer();
            ScreenManager.pullScreen_Live();
        } else if (type == 1) {
            if (mSuperPlayerView.getPlayState() == 1) {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            } else {
                mSuperPlayerView.resetPlayer();
                ScreenManager.pullScreen_Live();
            }
        }
    }

    /**
     * Handles command 11. Any start value other than "e" hides the reminder view. Mode 1 shows the
     * player, forces landscape, and shows or stops the small video from LiveConfig.isCameraOpen,
     * which the caller sets just before. Any other mode passes controller event 40025 with type
     * "0" to the registered listener.
     */
    private void changeWatchRoom(int mode, String start) {
        if (TextUtils.equals(start, "e")) {
            // 下课
            LiveConfig.pptLiveStatus = false;
        } else {
            mLiveReminderView.setVisibility(View.GONE);
            if (mode == 1) {
                showSuperPlayer();
                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                LiveConfig.pptLiveStatus = true;
                if (LiveConfig.isCameraOpen) {
                    mSuperPlayerView.visiableSmallVideoAndPlay();
                } else {
                    mSuperPlayerView.enVisiableSmallVideoAndStopPlay();
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("type","0");
                Tools.getInstance().listener.onController(40025, bundle);
            }
        }
    }

    /**
     * Makes the player visible and removes the browser child fragment if one is attached, so the
     * two views are never shown together.
     */
    public void showSuperPlayer() {
        mSuperPlayerView.setVisibility(View.VISIBLE);
        if (liveBrowserFragment != null) {
            getChildFragmentManager().beginTransaction().remove(liveBrowserFragment).commit();
        }
    }

    /**
     * Chat lines always go into the message list as type-0 entries; only barrage messages (isGood)
     * also scroll over the video, and they do so without a sender name.
     */
    private void sendDanmuMessage(String nickName, String msg, boolean isGood) {
        if (isGood) {
            mSuperPlayerView.addDanmuMsg("", msg);
        }
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(nickName);
        entity.setContext(msg);
        entity.setType(0);
        mSuperPlayerView.notifyMsg(entity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only when the player's play state is 1.
        if (mSuperPlayerView.getPlayState() == 1)
            mSuperPlayerView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Play mode 3 is left running when the fragment pauses; every other mode is paused.
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing IS_Start here lets the next instance start its own record timer.
        BaseConstants.IS_Start = false;
    }

    @Override
    public void fragmentOnKeyDown() {
        ScreenManager.pullScreen_Live();
        Bundle bundle = new Bundle();
        bundle.putString("type","1");
        Tools.getInstance().listener.onController(40025, bundle);
    }

    /**
     * Cancels and purges the Timer and drops both references, so no scheduled getTicket1 fires
     * after teardown. It is safe to call more than once.
     */
    public void removeTask() {
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord.purge();
            timerRecord = null;
        }
        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped before the final getTicket1, so the closing interval is reported
        // once and not again by a pending timer run.
        removeTask();
        getTicket1();
        mSuperPlayerView.setLivePlayerMute();
        mSuperPlayerView.onPause();
        mSuperPlayerView.release();
        LiveConfig.pptLiveStatus = false;

        removeFragment();
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.resetPlayer();
            mSuperPlayerView.setLivePlayerMute();
        }
        BaseConstants.IS_Start = false;
        mSuperPlayerView.setLivePlayerMute();
        // Detaching the listener keeps the shared LiveRoom from calling back into this destroyed
        // fragment.
        mLiveRoom.setLiveRoomListener(null);
    }

    /**
     * Removes the browser fragment through the activity's fragment manager. isDestroyed exists
     * only from API 17, hence the version check. executePendingTransactions makes the removal
     * happen before onDestroy continues.
     */
    public void removeFragment() {
        if (liveBrowserFragment != null) {
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                    fragmentManager != null && !fragmentManager.isDestroyed()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (ft != null) {
                    ft.remove(liveBrowserFragment).commit();
                    fragmentManager.executePendingTransactions();
                }
            }
        }
    }

    @Override
    public void onConnected() {
        // Repeated connect callbacks are ignored, so the notice is posted once per connection.
        if (isConnected) {
            return;
        }
        isConnected = true;
        String msg = "聊天服务连接成功";
        sendDanmuMessage("", msg, false);
    }

    @Override
    public void onDisconnected() {
        // Only a real drop from the connected state posts the reconnecting notice.
        if (!isConnected) {
            return;
        }
        isConnected = false;
        String msg = "聊天服务重连中...";
        sendDanmuMessage("", msg, false);
    }

    @Override
    public void onGetPusherList(List<PusherInfo> pusherInfoList) {
        LogUtil.d(TAG, "onGetPusherList");
    }

    @Override
    public void onPusherJoin(PusherInfo pusherInfo) {
        LogUtil.d(TAG, "onPusherJoin");
    }

    @Override
    public void onPusherQuit(PusherInfo pusherInfo) {
        LogUtil.d(TAG, "onPusherQuit");
    }

    @Override
    public void onRecvJoinPusherRequest(String userID, String userName, String userAvatar) {
        LogUtil.d(TAG, "onRecvJoinPusherRequest");
    }

    @Override
    public void onKickOut() {
        LogUtil.d(TAG, "onKickOut");
    }

    @Override
    public void onRecvPKRequest(String userID, String userName, String userAvatar, String streamName) {
        LogUtil.d(TAG, "onRecvPKRequest");
    }

    @Override
    public void onRecvPKFinishRequest(String userID) {
        LogUtil.d(TAG, "onRecvPKFinishRequest");
    }

    @Override
    public void onRecvRoomTextMsg(String userID, String userName, String userAvatar, String userImage, String msg) {
        LogUtil.d(TAG, "onRecvRoomTextMsg");
    }

    @Override
    public void onRecvRoomCustomMsg(String userID, String userName, String userAvatar, String userImage, String cmd, String msg) {
        LogUtil.d(TAG, "onRecvRoomCustomMsg");

        // cmd must be numeric text; Integer.valueOf throws NumberFormatException otherwise.
        // Command numbers with no case are ignored.
        int command = Integer.valueOf(cmd);
        switch (command) {
            // ppt问答关闭
            case 28: {
                // Both the player and its large controller must exist before the answer layout can
                // be removed.
                if (mSuperPlayerView != null && mSuperPlayerView.mVodControllerLarge != null) {
                    mSuperPlayerView.mVodControllerLarge.removeAnswerLayout(true);
                }
                break;
            }
            case 17: {
                //ppt抢答
                TCPPTQuestionBean tcpptQuestionBean = new TCPPTQuestionBean();
                TCPPTQuestionBean.DataBean dataBean = new TCPPTQuestionBean.DataBean();
                TCPPTQuestionBean.DataBean.QuestionBean questionBean = new TCPPTQuestionBean.DataBean.QuestionBean();
                // A missing field ends parsing at that field; the setters already run keep their
                // values, and the layout is still built from the partly filled bean.
                try {
                    JSONObject msgJson = new JSONObject(msg);
                    questionBean.setProductCode(msgJson.getString("productCode"));
                    questionBean.setRoomCode(msgJson.getString("roomCode"));
                    questionBean.setLoginId(msgJson.getString("loginId"));
                    questionBean.setNickName(msgJson.getString("nickName"));
                    questionBean.setTimePoint(msgJson.getInt("timePoint"));
                    questionBean.setType(msgJson.getInt("type"));
                    questionBean.setRightAnswer(msgJson.getString("rightAnswer"));
                    questionBean.setLimitTime(msgJson.getInt("limitTime"));
                    questionBean.setId(msgJson.getInt("id"));
                    questionBean.setCreateTime(msgJson.getInt("createTime"));
                    questionBean.setItems(msgJson.getString("items"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dataBean.setQuestion(questionBean);
                tcpptQuestionBean.setData(dataBean);
                if (mSuperPlayerView != null) {
                    mSuperPlayerView.initAnswerLayout(tcpptQuestionBean);
                }
                break;
            }
            // 点赞
            case 29: {
                try {
                    JSONObject msgJson = new JSONObject(msg);
                    int praiseCount = msgJson.getInt("praiseCount");
                    // Keeps the running maximum: with startCount 12 and a message count of 10, 12
                    // is still passed to handlePraiseMsg.
                    if (startCount <= praiseCount) {
                        startCount = praiseCount;
                    }
                    mSuperPlayerView.handlePraiseMsg(startCount);
                    } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // 点赞数量
            case 30: {
                try {
                    JSONObject msgJson = new JSONObject(msg);
                    int praiseCount = msgJson.getInt("praiseCount");
                    // Unlike command 29, this sets the count directly and leaves startCount
                    // unchanged.
                    mSuperPlayerView.setPraiseCount(praiseCount);
                    } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            //【公告】
            case 2: {
                try {
                    JSONObject msgJson = new JSONObject(msg);
                    String note = msgJson.getString("note");
                    sendDanmuMessage("公告:", note, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // 切换回放视频和直播视频
            case 11: {
                try {
                    JSONObject msgJson = new JSONObject(msg);
                    int mode = msgJson.getInt("mode");
                    int vside = msgJson.getInt("vside");
                    // Stored before changeWatchRoom because mode 1 reads it to show or hide the
                    // small video.
                    if (vside == 1) {
                        LiveConfig.isCameraOpen = true;
                    } else {
                        LiveConfig.isCameraOpen = false;
                    }
                    changeWatchRoom(mode, msgJson.getString("start"));
                    } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            //【聊天】普通消息 和 弹幕
            case 1: {
                JSONObject msgJson = null;
                try {
                    msgJson = new JSONObject(msg);
                    // A barrage value of 1 also puts the text on the video overlay; any other
                    // value sends it only to the chat list.
                    boolean isGood = msgJson.getInt("barrage") == 1;
                    sendDanmuMessage(msgJson.getString("author"), msgJson.getString("msg"), isGood);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 5: {
                //全员禁言  true 可以聊天  false不可以聊天
                try {
                    JSONObject msgJson = new JSONObject(msg);
                    boolean isCanSay = msgJson.getBoolean("isCanSay");

                    // The shared flag and the player's input bar are updated together; isCanSay
                    // false bans everyone.
                    LiveConfig.mInputAllBan = !isCanSay;
                    mSuperPlayerView.setInputBan(!isCanSay);
                    if (isCanSay) {
                        sendDanmuMessage("系统:", "全员禁言已关闭", false);
                    } else {
                        sendDanmuMessage("系统:", "全员禁言已开启", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 4: {
                //学生禁言  true 可以聊天  false不可以聊天
                try {
                    JSONObject msgJson = new JSONObject(msg);
                    boolean isCanSay = msgJson.getBoolean("isCanSay");
                    String loginId = msgJson.getString("loginId");
                    // The ban is applied and announced only when the target loginId matches the
                    // current user; bans for others change nothing here.
                    boolean isBanMy = loginId.equals(TCUserMgr.getInstance().getLiveModel().getLoginId());
                    if (isBanMy) {
                        LiveConfig.mInputBan = !isCanSay;
                        mSuperPlayerView.setInputBan(!isCanSay);
                    }
                    if (isCanSay) {
                        if (isBanMy)
                            sendDanmuMessage("系统:", "您已被解除禁言", false);
                    } else {
                        if (isBanMy)
                            sendDanmuMessage("系统:", "您已被禁言", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            }
        }
    }

    @Override
    public void onRoomClosed(String roomID) {
        LogUtil.d(TAG, "onRoomClosed");
    }

    @Override
    public void onDebugLog(String log) {
        LogUtil.d(TAG, "onDebugLog-----------" + log);
    }

    @Override
    public void onError(int errcode, String errinfo) {
        LogUtil.d(TAG, "onError-----------" + errcode + errinfo);
    }

    /**
     * Sets the praise count directly on the player if it exists; startCount is not changed.
     */
    public void setParseCount(int parseCount) {
        if (mSuperPlayerView != null) {
            mSuperPlayerView.setPraiseCount(parseCount);
        }
    }
}
