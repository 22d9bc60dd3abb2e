/*
 * Bridges JavaScript calls from the hybrid page to the native live-streaming screens. Creating the
 * module inserts a full-window host layout and registers the module as the shared listener. Each
 * jsmethod_ call fills the live model held by TCUserMgr, either from a JSON "value" string or from
 * separate fields, and then pushes a publisher, browser or PPT fragment through ScreenManager.
 * Before publishing, the room state is fetched from the server, and an occupied stream stops the
 * flow with an error dialog. Fragments report back through onController, which swaps or pops
 * screens and forwards results or scripts to the page; onClean removes the view and clears the
 * shared static state.
 */
package com.jalnorio.wtylivekit;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.rtmp.TXLiveBase;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.ToastUtils;
import com.jalnorio.webkit.baselib.utils.WaitingDialogUtils;
import com.jalnorio.wtylivekit.uzListener.Tools;
import com.jalnorio.wtylivekit.uzListener.UZModuleListener;
import com.jalnorio.wtylivekit.xiaozhibo.common.activity.ErrorDialogFragment;
import com.jalnorio.wtylivekit.xiaozhibo.common.utils.TCLog;
import com.jalnorio.wtylivekit.xiaozhibo.login.TCUserMgr;
import com.jalnorio.wtylivekit.xiaozhibo.play.LiveBrowserFragment;
import com.jalnorio.wtylivekit.xiaozhibo.play.LivePPTFragment;
import com.jalnorio.wtylivekit.xiaozhibo.push.camera.TCLivePublisherFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播接口模块
 */

public class ApiLiveUZModule extends UZModule implements UZModuleListener {
    /**
     * Loading dialog for the openLive flow; each exit path of that flow closes it, including
     * initReplace. Because it is public and static, there is one instance per process rather than
     * one per module.
     */
    public static Dialog loadingDialog;
    /**
     * Set to true only by openLiveWebKit; onController reads it to decide whether Destroy_WEB and
     * Destroy_PPT pop the current screen.
     */
    private boolean isWebType; //判断hybrid打开的直播为web页面

    /**
     * 异常退出房间时提示弹窗的ErrorDialogFragment
     */
    private ErrorDialogFragment mErrDlgFragment = new ErrorDialogFragment();
    /**
     * Host layout inserted over the window; null means it is not inserted yet. This lets
     * initReplaceView run repeatedly without adding a second copy, and onClean resets it to null
     * so it can be inserted again.
     */
    private View inflate;
    private boolean is;

    /**
     * Prepares the host view and the listener registration as soon as the module is created.
     */
    public ApiLiveUZModule(UZWebView webView) {
        super(webView);
        initReplaceView();
    }


    /**
     * Installs the log listener and sets the app ID from LiveConfig, which LiveFrameDelegate may
     * have replaced from app features. It then gives TCUserMgr the context and initializes image
     * loading and the share platforms; no callback is made to the page.
     */
    public void jsmethod_initLiveSDK(UZModuleContext moduleContext) {

        TXLiveBase.setListener(new TCLog(context()));
        TXLiveBase.setAppID(LiveConfig.mSdkAppID);
        TCUserMgr.getInstance().initContext(context());
        Fresco.initialize(context());
        PlatformConfig.setWeixin("", "");
        PlatformConfig.setSinaWeibo("", "", "http://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setQQZone("", "");

    }

    /**
     * Kept as an alias that forwards to openLive.
     */
    @Deprecated
    public void jsmethod_openLiveKit(UZModuleContext moduleContext) {
        jsmethod_openLive(moduleContext);
    }

    /**
     * Publisher entry point. When "value" is non-empty, its JSON "param" becomes the live model;
     * otherwise initLiveModel copies separate fields. The room is then checked on the server
     * before the publisher screen opens. Malformed JSON closes the dialog and returns without
     * calling back to the page.
     */
    public void jsmethod_openLive(final UZModuleContext moduleContext) {
        // Refreshes the global fragment manager from the current activity before any screen is
        // pushed.
        BaseConstants.fragmentManager = getContext().getFragmentManager();
        // Created before parsing, so every failure branch below has a dialog to close.
        loadingDialog = WaitingDialogUtils.createLoadingDialog(mContext, "请稍候...");
        String type = moduleContext.optString("value");

        if (!TextUtils.isEmpty(type)) {
            try {
                JSONObject jsonObject = new JSONObject(type);
                String param = jsonObject.getString("param");
                TCUserMgr.getInstance().setLiveModel(param);
            } catch (Exception e) {
                e.printStackTrace();
                WaitingDialogUtils.closeDialog(loadingDialog);
                return;
            }
        } else {
            initLiveModel(moduleContext);
        }

        // Asynchronous room lookup; the dialog stays up until one of the callbacks closes it.
        TCUserMgr.getInstance().initRoomFromWeb(new TCUserMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                String liveStatus = "";
                String status = "";

                try {
                    // The response carries the room info as a JSON string under "data". A missing
                    // liveStatus or streamStatus aborts silently after closing the dialog.
                    JSONObject jsonObject = new JSONObject(data.getString("data"));
                    liveStatus = jsonObject.getString("liveStatus");
                    status = jsonObject.getString("streamStatus");
                } catch (Exception e) {
                    e.printStackTrace();
                    WaitingDialogUtils.closeDialog(loadingDialog);
                    return;
                }

                // Example: liveStatus "s" with streamStatus "1" counts as occupied and ends in the
                // error dialog; any other pair, such as "s" with "0", opens the publisher.
                if (liveStatus.equals("s") && status.equals("1")) {
                    //流被占用即不能推流不能播放
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        WaitingDialogUtils.closeDialog(loadingDialog);
                    }
                    showErrorAndQuit("当前房间已被占用");
                } else {
                    initReplace();
                }

            }

            @Override
            public void onFailure(int code, final String msg) {
                // On failure the server message is shown as a toast, and nothing is reported to
                // the page.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    WaitingDialogUtils.closeDialog(loadingDialog);
                }
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * Shows the non-cancelable error dialog at most once: it is skipped when the fragment is
     * already added or BaseConstants.isStop is set. commitAllowingStateLoss lets the commit go
     * through even after the activity has saved its state.
     */
    protected void showErrorAndQuit(String errorMsg) {
        if (!mErrDlgFragment.isAdded() && !BaseConstants.isStop) {
            Bundle args = new Bundle();
            args.putString("errorMsg", errorMsg);
            mErrDlgFragment.setArguments(args);
            mErrDlgFragment.setCancelable(false);
            FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
            ft.add(mErrDlgFragment, "loading");
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * Runs only after the room check passes. It closes the dialog, lets the soft keyboard pan the
     * window, makes the status bar translucent on API 19 and later, and passes user and room
     * details from TCUserMgr to the publisher fragment.
     */
    private void initReplace() {
        WaitingDialogUtils.closeDialog(loadingDialog);

        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        Bundle bundle = new Bundle();
        bundle.putString("room_title", TCUserMgr.getInstance().getLiveModel().getTitle());
        bundle.putString("user_id", TCUserMgr.getInstance().getUserId());
        bundle.putString("user_nick", TCUserMgr.getInstance().getNickname());
        bundle.putString("user_headpic", TCUserMgr.getInstance().getHeadPic());
        bundle.putString("cover_pic", TCUserMgr.getInstance().getCoverPic());
        // Bitrate and location are fixed here rather than taken from the page.
        bundle.putInt("bitrate", 0);
        bundle.putString("user_location", "");
        bundle.putSerializable("share_platform", SHARE_MEDIA.MORE);
        // Apps whose package name contains "qyWTLV" open the publisher with pushScreenLive instead
        // of pushScreen.
        if (mContext.getPackageName().contains("qyWTLV")) {
            ScreenManager.pushScreenLive(TCLivePublisherFragment.class, bundle);
        } else {
            ScreenManager.pushScreen(TCLivePublisherFragment.class, bundle);
        }
    }

    /**
     * web直播方式
     */
    @Deprecated
    public void jsmethod_openLiveWebKit(UZModuleContext moduleContext) {
        // Web-page live mode: the JSON "param" from "value" becomes the WEB_INFO argument of the
        // browser fragment. With an empty value the fields go into the live model and WEB_INFO is
        // null. A parse error is only logged, and the screen still opens with a null param.
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        String type = moduleContext.optString("value");
        String param = null;
        if (TextUtils.isEmpty(type)) {
            initLiveModel(moduleContext);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(type);
                param = jsonObject.getString("param");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Marks this module as web mode, so later Destroy_WEB and Destroy_PPT events pop the
        // browser screen.
        isWebType = true;
        Bundle bundle = new Bundle();
        bundle.putString("WEB_INFO", param);
        ScreenManager.pushScreen(LiveBrowserFragment.class, bundle);

        LiveConfig.webLiveStatus = true;
    }

    /**
     * ppt直播方式
     */
    @Deprecated
    public void jsmethod_openPPTLiveWatchKit(UZModuleContext moduleContext) {
        // Copies the fields directly into the existing live model and skips them if no model
        // exists yet; the PPT fragment is opened in either case. Unlike initLiveModel, it sets no
        // ticket, status, isValid or watchURL.
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (TCUserMgr.getInstance().getLiveModel() != null) {
            TCUserMgr.getInstance().getLiveModel().setHttpServer(moduleContext.optString("httpServer"));
            TCUserMgr.getInstance().getLiveModel().setLoginId(moduleContext.optString("loginId"));
            TCUserMgr.getInstance().getLiveModel().setNickName(moduleContext.optString("nickName"));
            TCUserMgr.getInstance().getLiveModel().setProductCode(moduleContext.optString("productCode"));
            TCUserMgr.getInstance().getLiveModel().setRoomId(moduleContext.optString("roomId"));
            TCUserMgr.getInstance().getLiveModel().setRoomCode(moduleContext.optString("roomCode"));
            TCUserMgr.getInstance().getLiveModel().setTitle(moduleContext.optString("title"));
            TCUserMgr.getInstance().getLiveModel().setSign(moduleContext.optString("sign"));
            TCUserMgr.getInstance().getLiveModel().setUserSig(moduleContext.optString("userSig"));
            TCUserMgr.getInstance().getLiveModel().setRole(moduleContext.optString("role"));
        }

        ScreenManager.pushScreen(LivePPTFragment.class, new Bundle());

    }

    /**
     * Safe to call repeatedly. It registers this module as the Tools listener only when that slot
     * is empty, refreshes the global fragment manager, and inserts the full-screen host layout
     * once.
     */
    private void initReplaceView() {
        if (Tools.getInstance().listener == null) {
            Tools.getInstance().setUZModuleListener(this);
        }
        BaseConstants.fragmentManager = getContext().getFragmentManager();
        if (inflate == null) {
            inflate = getContext().getLayoutInflater().inflate(R.layout.mo_replace_activity_layout, null);
            RelativeLayout.LayoutParams forwardParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            insertViewToCurWindow(inflate, forwardParams);
        }
    }


    @Deprecated
    public void jsmethod_openLiveWatch(UZModuleContext moduleContext) {
        // Sets up the model the same way as openLive but without the room check or loading dialog.
        // A parse failure returns before any screen is pushed.
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        String type = moduleContext.optString("value");
        if (!TextUtils.isEmpty(type)) {
            try {
                JSONObject jsonObject = new JSONObject(type);
                String param = jsonObject.getString("param");
                TCUserMgr.getInstance().setLiveModel(param);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            initLiveModel(moduleContext);
        }

        ScreenManager.pushScreen(LiveBrowserFragment.class, new Bundle());
        LiveConfig.webLiveStatus = true;
    }

    /**
     * Copies each named page field into the existing live model; fields are dropped when TCUserMgr
     * has no model yet. Any exception thrown by a setter is only logged.
     */
    private void initLiveModel(UZModuleContext moduleContext) {
        try {
            if (TCUserMgr.getInstance().getLiveModel() != null) {
                TCUserMgr.getInstance().getLiveModel().setHttpServer(moduleContext.optString("httpServer"));
                TCUserMgr.getInstance().getLiveModel().setLoginId(moduleContext.optString("loginId"));
                if (moduleContext.optString("nickName") != null) {
                    TCUserMgr.getInstance().getLiveModel().setNickName(moduleContext.optString("nickName"));
                }
                TCUserMgr.getInstance().getLiveModel().setProductCode(moduleContext.optString("productCode"));
                TCUserMgr.getInstance().getLiveModel().setRoomId(moduleContext.optString("roomId"));
                TCUserMgr.getInstance().getLiveModel().setRoomCode(moduleContext.optString("roomCode"));
                TCUserMgr.getInstance().getLiveModel().setTitle(moduleContext.optString("title"));
                TCUserMgr.getInstance().getLiveModel().setSign(moduleContext.optString("sign"));
                TCUserMgr.getInstance().getLiveModel().setUserSig(moduleContext.optString("userSig"));
                TCUserMgr.getInstance().getLiveModel().setRole(moduleContext.optString("role"));
                TCUserMgr.getInstance().getLiveModel().setTicket(moduleContext.optString("ticket"));
                TCUserMgr.getInstance().getLiveModel().setStatus(moduleContext.optString("status"));
                TCUserMgr.getInstance().getLiveModel().setIsValid(moduleContext.optString("isValid"));
                TCUserMgr.getInstance().getLiveModel().setWatchURL(moduleContext.optString("watchURL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls initReplaceView again, because onClean removes the host view and nulls it; then loads
     * the model and pushes the PPT fragment without a bundle.
     */
    public void jsmethod_openWatch(UZModuleContext moduleContext) {
        initReplaceView();
        String type = moduleContext.optString("value");
        if (!TextUtils.isEmpty(type)) {
            try {
                JSONObject jsonObject = new JSONObject(type);
                String param = jsonObject.getString("param");
                TCUserMgr.getInstance().setLiveModel(param);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            initLiveModel(moduleContext);
        }

        ScreenManager.pushScreen(LivePPTFragment.class);
    }

    /**
     * Stores this context globally so the Destroy_PPT branch of onController can later report
     * close events to the page.
     */
    public void jsmethod_closeEventListener(UZModuleContext moduleContext) {
        LiveConfig.moduleContext = moduleContext;
    }

    /**
     * Removes the host layout and clears the statics this module sets. It releases the Tools
     * listener slot only if this module holds it, so another module's registration survives.
     */
    @Override
    protected void onClean() {
        super.onClean();
        if (inflate != null) {
            removeViewFromCurWindow(inflate);
            inflate = null;
        }
        LiveConfig.webLiveStatus = false;
        LiveConfig.moduleContext = null;
        if (Tools.getInstance().listener == this) {
            Tools.getInstance().listener = null;
        }
    }

    /**
     * Cached PPT screen: set when Switch_fragment first pushes it, and cleared by Destroy_WEB
     * outside web mode.
     */
    private LivePPTFragment livePPTFragment;
    private LiveBrowserFragment liveBrowserFragment;

    /**
     * Handles UZModuleListener events. Switch_fragment reuses the cached PPT fragment or pushes a
     * new one. Destroy_WEB pops the browser in web mode or tears down the cached PPT screen.
     * Destroy_PPT reloads the browser, pops it in web mode and reports the bundle's "type".
     * EXECSCRIPT_KIT runs the bundle's "param" as script.
     */
    @Override
    public void onController(int type, Bundle bundle) {
        if (type == LiveConfig.Switch_fragment) {
            if (livePPTFragment != null) {
                livePPTFragment.showSuperPlayer();
            } else {
                ScreenManager.pushScreen(LivePPTFragment.class, new Bundle());
                // Reads the new screen back from BaseConstants.currentScreen right after pushing
                // it.
                livePPTFragment = (LivePPTFragment) BaseConstants.currentScreen;
            }
        } else if (type == LiveConfig.Destroy_WEB) {
            if (isWebType) {
                ScreenManager.pullScreen();
            } else {
                if (livePPTFragment != null) {
                    // The fragment is removed before the screen is popped, and the reference is
                    // cleared afterwards, so the next Switch_fragment pushes a fresh one.
                    livePPTFragment.removeFragment();
                    ScreenManager.pullScreen();
                    livePPTFragment = null;
                }
            }
        } else if (type == LiveConfig.Destroy_PPT) {
            LiveBrowserFragment.reload();
            if (isWebType) {
                ScreenManager.pullScreen();
            }
            if (LiveConfig.moduleContext != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", bundle.getString("type"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: a bundle with type "close" is sent to the page as {"type":"close"}.
                LiveConfig.moduleContext.success(jsonObject, false);
            }
        } else if (type == LiveConfig.EXECSCRIPT_KIT) {
            String param = bundle.getString("param");
            // Passes null for both target names and runs the param string as script.
            execScript(null, null, param);
        }
    }

}
