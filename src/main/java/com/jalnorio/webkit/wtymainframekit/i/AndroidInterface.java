/*
 * Lets JavaScript in a WebView call into the app through @JavascriptInterface methods. Most
 * methods put the string argument into a fresh Bundle and hand it, with a numeric code, to the
 * listener held by the Tools singleton. Several actions share code 101 and are told apart by a
 * "TAG" entry. The other methods start activities, send broadcasts (some after a fixed delay), or
 * clear cookies, cache and stored data and pop the fragment back stack. Work that touches views or
 * fragments is posted to the UI handler, because bridge methods are called off the main thread.
 */
package com.jalnorio.webkit.wtymainframekit.i;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.BarUtils;
import com.jalnorio.webkit.wtymainframekit.activity.SettingActivity;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.wtymainframekit.fragment.SecondBrowserFragment;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicEngine;
import com.jalnorio.webkit.wtymainframekit.utils.CookieUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtymainframekit.utils.Tools;

/**
 * Holds no state besides the Context, and each call builds its own Bundle, so calls share nothing
 * through this object.
 */
public class AndroidInterface {

    /**
     * Used to start activities, send broadcasts and reach SharedPreferences, so it must stay valid
     * as long as the page can call in.
     */
    private Context context;

    public AndroidInterface(Context context) {
        this.context = context;
    }

    /**
     * navtive方法与JS交互
     * 前台H5调用Native方法传参调用
     */
    @android.webkit.JavascriptInterface
    public void appExecScript(String param) {
        // The script string is passed on unparsed under "param" with code 10100, so a null or
        // empty value reaches the listener unchanged.
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        Tools.getInstance().listener.onController(
                10100, bundle);
    }

    @android.webkit.JavascriptInterface
    public void invokeAPICloud(String param) {
        // Same shape as appExecScript; only the code, 10008, tells the listener which action was
        // asked for.
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        Tools.getInstance().listener.onController(
                10008, bundle);
    }

    /**
     * 设置
     *
     * @param setting
     */
    @android.webkit.JavascriptInterface
    public void pushSettingClick(String setting) {
        // Skips the listener and opens SettingActivity directly, passing the raw string as the
        // "SETTING" extra.
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("SETTING", setting);
        context.startActivity(intent);
    }

    /**
     * 播放个人资料
     */
    @android.webkit.JavascriptInterface
    public void playInformation(String playUrl) {
        // "play_url" is the key here and in several other methods, so the listener must tell the
        // actions apart by code (10001 here), not by key.
        Bundle bundle = new Bundle();
        bundle.putString("play_url", playUrl);
        Tools.getInstance().listener.onController(
                10001, bundle);
    }

    /**
     * 点击订单详情
     */
    @android.webkit.JavascriptInterface
    public void getOrderInfo(String playUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("play_url", playUrl);
        Tools.getInstance().listener.onController(
                10017, bundle);
    }

    @android.webkit.JavascriptInterface
    public void selectPay() {
        // The Bundle stays empty, so the listener must not expect any key for code 10018.
        Bundle bundle = new Bundle();
        Tools.getInstance().listener.onController(
                10018, bundle);
    }


    /**
     * 开启我的课程页面
     */
    @android.webkit.JavascriptInterface
    public void openCourseSpaceKit(String playUrl) {
        // Code 10005 with the same "play_url" key as playInformation; only the code differs.
        Bundle bundle = new Bundle();
        bundle.putString("play_url", playUrl);
        Tools.getInstance().listener.onController(
                10005, bundle);
    }


    /**
     * 打开本地的H5页面
     *
     * @param webInfo
     */
    @android.webkit.JavascriptInterface
    public void openNativeWebPageKit(String webInfo) {
        // The web info string goes under "WEB_INFO", and the fragment's class and the same Bundle
        // are given to ScreenManager to push the new screen.
        Bundle bundle = new Bundle();
        bundle.putString("WEB_INFO", webInfo);
        ScreenManager.pushScreen(
                SecondBrowserFragment.getInstance(bundle).getClass(), bundle);
        // 发送广播，隐藏播放器
        sendModeuleMethod("hidePlayerKit");
    }


    /**
     * 给模块发送方法
     *
     * @param moduleMethod
     */
    private void sendModeuleMethod(String moduleMethod) {
        // A broadcast with no target component, whose action and "MODULE_METHOD" extra must match
        // what the receiving module filters on, e.g. "hidePlayerKit" from openNativeWebPageKit.
        Intent intent = new Intent();
        intent.putExtra("MODULE_METHOD", moduleMethod);
        intent.setAction("module_method_broadcast");
        context.sendBroadcast(intent);
    }


    /**
     * 下载资源
     */
    @android.webkit.JavascriptInterface
    public void downloadResources(String playUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("play_url", playUrl);
        Tools.getInstance().listener.onController(
                10004, bundle);
    }

    /**
     * 打开资源，当前不做处理
     */
    @android.webkit.JavascriptInterface
    public void openResourcesKit(String playUrl) {
    }

    /**
     * 保存用户选择的班级信息
     *
     * @param classInfo
     */
    @android.webkit.JavascriptInterface
    public void saveUserClass(String classInfo) {
        // Code 101 is shared; the "TAG" value "SaveClassInfo" selects the action, and "classInfo"
        // carries the payload.
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "SaveClassInfo");
        bundle.putString("classInfo", classInfo);
        Tools.getInstance().listener.onController(
                101, bundle);
    }

    /**
     * 打开离线下载中心
     */
    @android.webkit.JavascriptInterface
    public void pushOfflineCenterClick(String param) {
        // This overload takes a string and ignores it, opening DownLoadCenterActivity directly;
        // the no-argument overload below forwards code 10003 instead, so the argument count
        // decides which path runs.
        context.startActivity(new Intent(context, DownLoadCenterActivity.class));
    }

/***************************************switch************************************************/

    /**
     * 点击离线资料中心
     */
    @android.webkit.JavascriptInterface
    public void pushOfflineCenterClick() {
        Bundle bundle = new Bundle();
        Tools.getInstance().listener.onController(
                10003, bundle);
    }

    /**
     * 点击作业详情
     *
     * @param courseId
     */
    @android.webkit.JavascriptInterface
    public void openHomeworkDeteail(String courseId) {
        // Same TAG-on-101 pattern; the TAG spelling "openHomeworkDeteail" must match exactly what
        // the listener compares against.
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openHomeworkDeteail");
        bundle.putString("courseId", courseId);
        Tools.getInstance().listener.onController(
                101, bundle);
    }

    /**
     * 打开我的课程
     */
    @android.webkit.JavascriptInterface
    public void openMyCourse() {
        // No payload besides the TAG. This and the following 101 methods differ only in the TAG
        // string.
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openMyCourse");
        Tools.getInstance().listener.onController(
                101, bundle);
    }

    /**
     * 我的作业
     */
    @android.webkit.JavascriptInterface
    public void openMyHomework() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openMyHomework");
        Tools.getInstance().listener.onController(
                101, bundle);
    }

    /**
     * 我的团队
     */
    @android.webkit.JavascriptInterface
    public void openTeam() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openTeam");
        Tools.getInstance().listener.onController(
                101, bundle);
    }

    /**
     * 我的工作日志
     */
    @android.webkit.JavascriptInterface
    public void openSummary() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openSummary");
        Tools.getInstance().listener.onController(
                101, bundle);
    }

    /**
     * 团队滚动日志
     */
    @android.webkit.JavascriptInterface
    public void openNews() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openNews");
        Tools.getInstance().listener.onController(
                101, bundle);
    }

    /**
     * 团队详情
     */
    @android.webkit.JavascriptInterface
    public void openTeamDeteail(String teamId) {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openTeamDeteail");
        // "teamId" is the only extra key besides "TAG"; a null id is stored as is.
        bundle.putString("teamId", teamId);
        Tools.getInstance().listener.onController(
                101, bundle);
    }

    /**
     * 我的绩效
     */
    @android.webkit.JavascriptInterface
    public void openMyPerformance() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openMyPerformance");
        Tools.getInstance().listener.onController(
                101, bundle);
    }

    /**
     * 设置
     */
    @android.webkit.JavascriptInterface
    public void openSetting() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openSetting");
        Tools.getInstance().listener.onController(
                101, bundle);
    }

    /**
     * 我的班级
     */
    @android.webkit.JavascriptInterface
    public void openMyClasses() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openMyClasses");
        Tools.getInstance().listener.onController(
                101, bundle);
    }

/********************************登录*****************************************************/

    /**
     * 登录成功，切换界面
     *
     * @param loginId
     */
    @android.webkit.JavascriptInterface
    public void loginSuccessfulClick(final String loginId) {
        // The id is saved before the delayed broadcast is scheduled, so it is already stored when
        // the broadcast fires one second later.
        SharedPreferencesUtil.saveStringData(context, "login_id", loginId);
        // The 1000 ms delay holds back the "login_broadcast" rather than sending it at once; the
        // Handler is created on the thread that called in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("login_broadcast");
                context.sendBroadcast(intent);
            }
        }, 1000);
    }

    /**
     * 退出登录，切换界面
     */
    @android.webkit.JavascriptInterface
    public void logoutClick() {
        // Cookies and the SonicEngine cache are cleared first, so receivers of the broadcast 500
        // ms later no longer see the old session.
        CookieUtil.removeCookie(context);
        SonicEngine.getInstance().cleanCache();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("login_broadcast");
                context.sendBroadcast(intent);
            }
        }, 500);
    }

    /**
     * 用来监听是否是注销登录或失效登录等
     *
     * @param flag
     */
    @android.webkit.JavascriptInterface
    public void logoutClick(final String flag) {
        CookieUtil.removeCookie(context);
        SonicEngine.getInstance().cleanCache();
        // Only the exact string "1" takes the pop branch; null, "0" or any other value falls
        // through to the delayed "login_broadcast".
        if (TextUtils.equals("1", flag)) {
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    // Reads a static field, so BaseConstants.fragmentManager must have been set
                    // before the page can call this.
                    FragmentManager fragmentManager = BaseConstants.fragmentManager;
                    // Pops a single entry, and only when at least one exists.
                    if (fragmentManager.getBackStackEntryCount() >= 1) {
                        fragmentManager.popBackStack();
                    }
                }
            });
        } else {
            ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction("login_broadcast");
                    context.sendBroadcast(intent);
                }
            }, 500);
        }
    }


/******************************登录结束*************************************************************/
    /**
     * 发送广播刷新网页
     *
     * @param webUrl
     */
    @android.webkit.JavascriptInterface
    public void refreshWebKit(final String webUrl) {
        // Sends the given URL as "web_url" on "refresh_web_broadcast" after one second; the URL is
        // not checked here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("web_url", webUrl);
                intent.setAction("refresh_web_broadcast");
                context.sendBroadcast(intent);
            }
        }, 1000);
    }

    /**
     * 返回上一级页面
     */
    @android.webkit.JavascriptInterface
    public void goBackClick() {
        // Posted to the UI handler so the screen change runs on the main thread, not on the
        // JavaScript bridge thread.
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                ScreenManager.pullScreen();
            }
        });
    }

    /**
     * cookie失效处理，回到主界面
     */
    @android.webkit.JavascriptInterface
    public void cookieInvalidKit() {
        // Before Lollipop, CookieSyncManager must be created before cookies are changed and then
        // synced; from Lollipop on, CookieManager.flush() takes its place.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are removed first, then all cookies, so nothing from the WebView cookie
        // store is left.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        // Persists the removal: sync() on old versions, flush() on newer ones, matching the check
        // above.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
        // Clears data through SharedPreferencesUtil, the same helper loginSuccessfulClick uses to
        // save "login_id".
        SharedPreferencesUtil.clearData(context);
        // The FragmentManager comes from the static ConstantConfig.mainActivity, which must be
        // set; one back-stack entry is popped only if the stack is not empty.
        FragmentManager fragmentManager = ConstantConfig.mainActivity
                .getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() >= 1) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * 打开音频播放
     *
     * @param playUrl
     */
    @android.webkit.JavascriptInterface
    public void openAudioPlayerKit(String playUrl) {
        // Code 10006 with the URL under "play_url".
        Bundle bundle = new Bundle();
        bundle.putString("play_url", playUrl);
        Tools.getInstance().listener.onController(
                10006, bundle);
    }

    /**
     * 打开播放列表
     *
     * @param param
     */
    @android.webkit.JavascriptInterface
    public void audioPlayerListKit(String param) {
        // The audio list, minimize and destroy actions use codes 100011, 100012 and 100013, each
        // with the raw string under "param".
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        Tools.getInstance().listener.onController(
                100011, bundle);
    }

    /**
     * 缩小音频界面
     *
     * @param param
     */
    @android.webkit.JavascriptInterface
    public void audioPlayerMinimizeKit(String param) {
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        Tools.getInstance().listener.onController(
                100012, bundle);
    }

    /**
     * 销毁音频界面
     *
     * @param param
     */
    @android.webkit.JavascriptInterface
    public void audioPlayerDestroyKit(String param) {
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        Tools.getInstance().listener.onController(
                100013, bundle);
    }

    /**
     * 开启下载界面与下载状态监听
     *
     * @param info
     */
    @android.webkit.JavascriptInterface
    public void openDownloadStatuKit(final String info) {
        // Posted with no delay; the info string travels as "download_info" in the broadcast.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("download_info", info);
                // The receiver must register this exact action string, or the download status info
                // is dropped.
                intent.setAction("com.jalnorio.wtyvideoplayerkit.DOWNLOADSTATUS_BroadcastReceiver");
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * 跳转到直播模块
     *
     * @param param
     */
    @android.webkit.JavascriptInterface
    public void openLiveKit(String param) {
        // Live actions use codes 10009, 10010 and 10011, each passing the raw "param" string.
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        Tools.getInstance().listener.onController(
                10009, bundle);
    }

    /**
     * 直播内跳转到直播回看界面
     *
     * @param param
     */
    @android.webkit.JavascriptInterface
    public void openLiveWebKit(String param) {
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        Tools.getInstance().listener.onController(
                10010, bundle);
    }

    /**
     * 直播回看页面
     *
     * @param param
     */
    @android.webkit.JavascriptInterface
    public void openLiveWatch(String param) {
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        Tools.getInstance().listener.onController(
                10011, bundle);
    }

    /**
     * 一对三视频播放
     *
     * @param param
     */
    @android.webkit.JavascriptInterface
    public void openThreeVideoKit(String param) {
        // The two video layouts use codes 10015 and 10016 with the same "param" key.
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        Tools.getInstance().listener.onController(
                10015, bundle);
    }

    /**
     * 一对多视频播放
     *
     * @param param
     */
    @android.webkit.JavascriptInterface
    public void openSmThreeVideoKit(String param) {
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        Tools.getInstance().listener.onController(
                10016, bundle);
    }

    /**
     * 打开播放器
     *
     * @param param
     */
    @android.webkit.JavascriptInterface
    public void openPlayerKit(String param) {
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        Tools.getInstance().listener.onController(
                10019, bundle);
    }


    /**
     * 设置viewFrame
     *
     * @param param
     */
    @android.webkit.JavascriptInterface
    public void setPathKit(String param) {
        // The value is forwarded unparsed with code 10020; any format rules are up to the
        // listener.
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        Tools.getInstance().listener.onController(
                10020, bundle);
    }

    /**
     * 开始播放
     */
    @android.webkit.JavascriptInterface
    public void startPlayerKit() {
        // Player controls from 10021 to 10026 send an empty Bundle, so only the code carries
        // meaning.
        Bundle bundle = new Bundle();
        Tools.getInstance().listener.onController(
                10021, bundle);
    }

    /**
     * 暂停播放
     */
    @android.webkit.JavascriptInterface
    public void pausePlayerKit() {
        Bundle bundle = new Bundle();
        Tools.getInstance().listener.onController(
                10022, bundle);
    }

    /**
     * 结束播放
     */
    @android.webkit.JavascriptInterface
    public void stopPlayerKit() {
        Bundle bundle = new Bundle();
        Tools.getInstance().listener.onController(
                10023, bundle);
    }

    /**
     * 关闭播放器
     */
    @android.webkit.JavascriptInterface
    public void closePlayerKit() {
        Bundle bundle = new Bundle();
        Tools.getInstance().listener.onController(
                10024, bundle);
    }


    /**
     * 显示播放界面
     */
    @android.webkit.JavascriptInterface
    public void showPlayerKit() {
        Bundle bundle = new Bundle();
        Tools.getInstance().listener.onController(
                10025, bundle);
    }

    /**
     * 隐藏播放界面
     */
    @android.webkit.JavascriptInterface
    public void hidePlayerKit() {
        Tools.getInstance().listener.onController(
                10026, new Bundle());
    }

    /**
     * 设置快进
     *
     * @param param
     */
    @android.webkit.JavascriptInterface
    public void seekToKit(String param) {
        // The seek value stays a string, so code 10027's handler must parse it and deal with bad
        // input.
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        Tools.getInstance().listener.onController(
                10027, bundle);
    }

    /**
     * 提供定制化控制使用
     *
     * @param msg
     */
    @android.webkit.JavascriptInterface
    public void webCustomMadeKit(final String msg) {
        // Posted to the UI handler because status bar changes touch the window and must run on the
        // main thread.
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                // "0" turns on light mode (dark icons) and "1" turns it off; any other value,
                // including null, changes nothing.
                if (TextUtils.equals("0", msg)) {    // 白色，黑色字体
                    BarUtils.setStatusBarLightMode(
                            BaseConstants.mainActivity, true);
                } else if (TextUtils.equals("1", msg)) {    // 白色字体，黑色
                    BarUtils.setStatusBarLightMode(
                            BaseConstants.mainActivity, false);
                }
            }
        });
    }

}
