/*
 * Exposes native Android features to scripts in a hosted web view. Each jsmethod_ method reads its
 * arguments from a UZModuleContext and replies through success or through events sent to the page.
 * The features are tab bar and browser screens pushed through ScreenManager, overlay forms and
 * dialogs, resource downloads and offline playback, image saving, fingerprint checks, QR scanning,
 * audio and camera recording, a timer and the clipboard. Configuration goes into the static fields
 * of ConstantConfig and BaseConstants and into shared preferences, where other screens read it.
 * Fingerprint, scan, audio, camera and tab-change callbacks answer through the moduleContext
 * field, so they reach whichever call stored it last. Native screens call back in through
 * onController with a numeric id, which becomes a page event or a script run, and onClean removes
 * inserted views and releases the camera.
 */
package com.jalnorio.webkit.wtymainframekit;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.sdk.QbSdk;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.BarUtils;
import com.jalnorio.webkit.baselib.widget.CommonBaseDialog;
import com.jalnorio.webkit.wtymainframekit.activity.SettingActivity;
import com.jalnorio.webkit.wtymainframekit.bean.BasicConfigBean;
import com.jalnorio.webkit.wtymainframekit.bean.LoginInfoMainodel;
import com.jalnorio.webkit.wtymainframekit.bean.NativeWebPageBean;
import com.jalnorio.webkit.wtymainframekit.boxDialog.bean.CustomDialogBean;
import com.jalnorio.webkit.wtymainframekit.boxDialog.manager.DialogManager;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.controller.ActivityCollector;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.wtymainframekit.finger.FingerListener;
import com.jalnorio.webkit.wtymainframekit.finger.JsFingerUtils;
import com.jalnorio.webkit.wtymainframekit.fragment.SecondBrowserFragment;
import com.jalnorio.webkit.wtymainframekit.fragment.TabBar;
import com.jalnorio.webkit.wtymainframekit.fragment.TabMain;
import com.jalnorio.webkit.wtymainframekit.i.UZModuleListener;
import com.jalnorio.webkit.wtymainframekit.record.ui.AudioRecordActivity;
import com.jalnorio.webkit.wtymainframekit.record.util.StringUtil;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicEngine;
import com.jalnorio.webkit.wtymainframekit.utils.CheckedUpgrade;
import com.jalnorio.webkit.wtymainframekit.utils.CookieUtil;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtymainframekit.utils.Tools;
import com.jalnorio.webkit.wtymainframekit.view.Camera2.Camera2Helper;
import com.jalnorio.webkit.wtymainframekit.view.CameraView;
import com.jalnorio.webkit.wtymainframekit.view.RoundImageView;
import com.jalnorio.webkit.wtymainframekit.view.JalnorioFormView;
import com.jalnorio.webkit.wtymainframekit.view.JalnorioTabBarView;
import com.jalnorio.webkit.wtymainframekit.view.camera_model.CameraItemModel;
import com.jalnorio.webkit.wtymainframekit.widget.zxinglibrary.android.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UZModuleListener so native screens can route numbered requests through onController,
 * and FingerListener so the fingerprint helper reports progress to the dialog opened by
 * jsmethod_verifyTouchID.
 */
public class ApiMainModule extends UZModule implements UZModuleListener , FingerListener{
    /**
     * Both storage permissions are requested together by getStrogePermission, but only the write
     * permission is checked before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private TabMain fragment;
    /**
     * Tab entries, rebuilt from scratch on every jsmethod_openTabbar call and handed to TabBar in
     * a bundle under the key "info".
     */
    private ArrayList<BasicConfigBean> baseConfigBeans = new ArrayList<>();
    /**
     * Still picture laid over the camera preview. insertCameraView creates it hidden,
     * jsmethod_pauseCamera shows it and jsmethod_restoreCamera hides it again. It is static, so
     * every module object shares one instance.
     */
    public static RoundImageView roundImageView;
    /**
     * Context of the latest call that stored it. Fingerprint, scan, audio record, camera and tab
     * callbacks read this field when they fire, so a later call that replaces it also redirects
     * those answers.
     */
    private UZModuleContext moduleContext;
    private JalnorioTabBarView jalnorioTabBarView;
    /**
     * Static, so a tab bar opened by one module object can be hidden, selected or closed through
     * another.
     */
    private static TabBar tabBar;
    /**
     * Payload set by jsmethod_setWinResultData. It stays until replaced and is sent with every
     * later jsmethod_closeWin.
     */
    private String winResultData;
    private JalnorioFormView jalnorioFormView;
    /**
     * Static camera preview. While it is non-null, insertCameraView builds nothing and
     * jsmethod_startRecord skips creating a camera. jsmethod_closeCamera and onClean set it back
     * to null.
     */
    private static CameraView cameraView;
    private static UZWebView wwebView;
    /**
     * Capture interval in seconds, as passed to insertCameraView, which converts it to
     * milliseconds.
     */
    private static double frequency;
    private ArrayList<BasicConfigBean> basicConfigBeans;
    private static int devicePosition;
    /**
     * Public static copies of the high-resolution and custom pictures read from BaseConstants at
     * the last jsmethod_pauseCamera call.
     */
    public static String base64;
    public static String cus_base64;
    private String start_id;
    private String end_id;
    /**
     * Wall-clock milliseconds saved by jsmethod_startTimer and reported by jsmethod_endTimer. It
     * stays 0 until a timer is started.
     */
    private long sys_startTime;
    private long sys_endTime;
    /**
     * Fingerprint dialog created by jsmethod_verifyTouchID. The FingerListener callbacks below
     * update its message and dismiss it.
     */
    private AlertDialog dialog;
    private JsFingerUtils jsFingerUtils;
    /**
     * uz_context is used when recording starts, close_context when the camera closes and
     * uzz_context when recording stops. Each is kept separate from moduleContext so those answers
     * do not follow later calls.
     */
    UZModuleContext uz_context;
    public  UZModuleContext close_context;
    public  UZModuleContext uzz_context;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult: 222
     * for audio recording, 111 for QR scanning.
     */
    private int AUDIO_RECORD=222;
    /**
     * Failed fingerprint attempts in the current verification. jsmethod_verifyTouchID resets it
     * and onFail counts it.
     */
    private int error_num=0;
    private int REQUEST_CODE_SCAN=111;
    /**
     * Full-screen layout inserted once by initReplace and removed in onClean.
     */
    private View inflate;
    /**
     * Runs only above Lollipop, which means API 22 and up. Request code 2 goes to the main
     * activity, so the user's answer is delivered to that activity rather than to this module.
     */
    private void getStrogePermission(){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ActivityCompat.checkSelfPermission(BaseConstants.mainActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(BaseConstants.mainActivity, PERMISSIONS_STORAGE, 2);
            }
        }
    }
    /**
     * Registers this object as the shared Tools listener only if none is set yet, so the first
     * module created receives onController calls. jsmethod_initializeConfiguration and
     * jsmethod_openTabbar register unconditionally. The static wwebView is overwritten by every
     * new instance.
     */
    public ApiMainModule(UZWebView webView) {
        super(webView);
        if (Tools.getInstance().listener==null){
            Tools.getInstance().setUZModuleListener(this);
        }
        wwebView=webView;
    }

    /**
     * Stores the caller's context and copies the main activity's fragment manager and inflater
     * into both config holders. It then restores the login id and theme color from preferences and
     * returns the caller's "value" argument. jsmethod_openTabbar and jsmethod_openMainFrameKit
     * call it before pushing screens.
     */
    public String initParams(UZModuleContext moduleContext) {
        this.moduleContext = moduleContext;
        if (Tools.getInstance().listener==null){
            Tools.getInstance().setUZModuleListener(this);
        }
        // ConstantConfig and BaseConstants receive the same boot flag, fragment manager and
        // inflater, so code reading either holder sees the current main activity.
        ConstantConfig.isFirstBoot = true;
        ConstantConfig.fragmentManager = BaseConstants.mainActivity.getFragmentManager();
        ConstantConfig.INFLATER = BaseConstants.mainActivity.getLayoutInflater();
        BaseConstants.isFirstBoot=true;
        BaseConstants.fragmentManager = BaseConstants.mainActivity.getFragmentManager();
        BaseConstants.INFLATER = BaseConstants.mainActivity.getLayoutInflater();
        // The package name is filled in only once. A value already set elsewhere is kept.
        if (TextUtils.isEmpty(ConstantConfig.packageName)) {
            ConstantConfig.packageName = moduleContext.getContext().getApplicationContext().getPackageName();
            LogUtil.i("========appId====2===", moduleContext.getContext().getApplicationContext().getPackageName());
        }
        // The "login_id" preference is parsed as JSON into LoginInfoMainodel. A null result leaves
        // both LoginId fields unchanged.
        LoginInfoMainodel loginInfoMainodel = DataFactory.getInstanceByJson(LoginInfoMainodel.class, SharedPreferencesUtil.getStringData(mContext, "login_id", ""));
        if (loginInfoMainodel != null) {
            ConstantConfig.LoginId = loginInfoMainodel.getLoginID();
            BaseConstants.LoginId=ConstantConfig.LoginId;
        }
        // Falls back to BaseConstants.THEMECOLOR_STRING_Default when no theme was ever saved.
        ConstantConfig.THEMECOLOR_STRING = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", BaseConstants.THEMECOLOR_STRING_Default);
        return moduleContext.optString("value");
    }

    /**
     * Copies the page's theme, navigation colors, login data and address into the static config,
     * and persists the config JSON, theme and cookie to preferences. It then applies the window
     * setup and starts the upgrade check once.
     */
    public void jsmethod_initializeConfiguration(final UZModuleContext moduleContext) {
        Tools.getInstance().setUZModuleListener(this);
        // Declared outside the try so the upgrade check below still sees the app code when a later
        // step throws.
        String       PROJECT_CODE="";
        try {
            String THEMECOLOR_STRING = moduleContext.optString("themeColor");
            String CONFIG = moduleContext.optString("data");
            PROJECT_CODE = moduleContext.optString("appCode");
            String StatusBarStyle = moduleContext.optString("statusBarStyle");
            String NavBarTintColor = moduleContext.optString("navBarTintColor");
            String NavAttributeClolor = moduleContext.optString("navAttributeClolor");
            BaseConstants.STATUSBAR_STYLE_STRING = StatusBarStyle;
            BaseConstants.NAVBARTINTCOLOR_STRING = NavBarTintColor;
            BaseConstants.NAVATTRIBUTE_COLOR_STRING = NavAttributeClolor;
            ConstantConfig.THEMECOLOR_STRING = THEMECOLOR_STRING;
            ConstantConfig.PROJECT_NAME = PROJECT_CODE;
            // downloadUrl is a format pattern and the app code fills its placeholder.
            ConstantConfig.DOWNURL = String.format(ConstantConfig.downloadUrl, PROJECT_CODE);
            BaseConstants.LoginId = moduleContext.optString("loginId");
            BaseConstants.learnspaceAddress=moduleContext.optString("learnspaceAddress");
            SharedPreferencesUtil.saveStringData(mContext, "CONFIG", CONFIG);
            SharedPreferencesUtil.saveStringData(mContext, "THEMECOLOR", THEMECOLOR_STRING);
            // The cookie is read from the argument key "UC00OOIIll11" exactly as written and saved
            // under "cookie".
            SharedPreferencesUtil.saveStringData(mContext,"cookie", moduleContext.optString("UC00OOIIll11"));
            // Parsed into basicConfigBeans, separate from the baseConfigBeans list built by
            // jsmethod_openTabbar.
            basicConfigBeans= DataFactory.jsonToArrayList(CONFIG, BasicConfigBean.class);
            //增加一些字段值
            ConstantConfig.isSystemNavBar=moduleContext.optString("isSystemNavBar");
            ConstantConfig.isSystemRefresh=moduleContext.optString("isSystemRefresh");
            ConstantConfig.isWebElasticity=moduleContext.optString("isWebElasticity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initReplace();
        // UPDATA_V makes the check run at most once per process. After one call with a non-empty
        // appCode, later calls here, in jsmethod_setAppAttr or in the two version-check methods do
        // nothing.
        if (!ConstantConfig.UPDATA_V) {
            if (!TextUtils.isEmpty(PROJECT_CODE)) {
                CheckedUpgrade.getInstance(mContext);
                ConstantConfig.UPDATA_V = true;
            }
        }
    }
    /**
     * Same once-only guard as jsmethod_initializeConfiguration, but it checks no appCode, so an
     * empty code still starts the check and sets UPDATA_V.
     */
    public void jsmethod_openDetectingVersionUpdatesKit(UZModuleContext moduleContext){
        if (!ConstantConfig.UPDATA_V){
            String PROJECT_CODE= moduleContext.optString("appCode");
            ConstantConfig.PROJECT_NAME=PROJECT_CODE;
            ConstantConfig.DOWNURL=String.format(ConstantConfig.downloadUrl,PROJECT_CODE);
            CheckedUpgrade.getInstance(mContext);
            ConstantConfig.UPDATA_V=true;
        }
    }
    /**
     * Same as jsmethod_openDetectingVersionUpdatesKit, except that the caller's context is passed
     * to CheckedUpgrade, which can then answer the page.
     */
    public void jsmethod_checkAndroidVersionUpdate(UZModuleContext uzModuleContext){
        if (!ConstantConfig.UPDATA_V){
            String PROJECT_CODE= uzModuleContext.optString("appCode");
            ConstantConfig.PROJECT_NAME=PROJECT_CODE;
            ConstantConfig.DOWNURL=String.format(ConstantConfig.downloadUrl,PROJECT_CODE);
            CheckedUpgrade.getInstance(mContext,uzModuleContext);
            ConstantConfig.UPDATA_V=true;
        }
    }
    /**
     * Builds a fresh JsFingerUtils and reports status false when its description contains "没有"; a
     * null result counts as supported. A positive answer also stores the "openFinger" preference,
     * which gates jsmethod_verifyTouchID. Nothing here sets that preference back to false.
     */
    public void jsmethod_isSupportTouchID(UZModuleContext uzModuleContext){
        jsFingerUtils = new JsFingerUtils(mContext);
        String result = jsFingerUtils.isFinger();
        JSONObject jsonObject = new JSONObject();
        try {
            if (result != null && result.contains("没有")) {
                jsonObject.put("status",false);
            } else {
                SharedPreferencesUtil.saveBooleanData(mContext,"openFinger",true);
                jsonObject.put("status",true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uzModuleContext.success(jsonObject,false);
    }
    /**
     * Shows a non-cancelable dialog and starts fingerprint listening with this object as listener.
     * The replies come from the button or from onSuccess and onFail. If "openFinger" was never
     * stored as true, the method returns without any callback.
     */
    public void jsmethod_verifyTouchID(final UZModuleContext uzModuleContext){
        moduleContext=uzModuleContext;
        // Resetting here gives every verification its own allowance of failed attempts in onFail.
        error_num=0;
        if (SharedPreferencesUtil.getBooleanData(mContext,"openFinger",false)){
            dialog = new AlertDialog.Builder(mContext)
                    .setTitle("指纹识别")//标题
                    .setMessage("\n   开始识别指纹")//内容
                    .setIcon(R.mipmap.finger_blue)//图标
                    .setCancelable(false)
                    .setPositiveButton("暂不识别", new DialogInterface.OnClickListener() {
                // The "暂不识别" button replies status false with code 1. The fingerprint success
                // reply in onSuccess also uses code 1, but with status true.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status",false);
                        jsonObject.put("code",1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    uzModuleContext.success(jsonObject,false);
                }
            }).create();
            dialog.show();
            // Reuses the helper made by jsmethod_isSupportTouchID when there is one.
            if (jsFingerUtils == null) {
                jsFingerUtils = new JsFingerUtils(mContext);
            }
            jsFingerUtils.startListening(this);
        }
    }
    /**
     * Opens the recorder screen with maxRecordTime as a string extra. The recorded path comes back
     * in onActivityResult under request code 222.
     */
    public void jsmethod_showRecordView(UZModuleContext moduleContext) {
        this.moduleContext=moduleContext;
        String maxRecordTime=moduleContext.optString("maxRecordTime");
        Intent intent=new Intent(mContext, AudioRecordActivity.class);
        intent.putExtra("maxRecordTime",maxRecordTime);
        startActivityForResult(intent,AUDIO_RECORD);
    }
    public void jsmethod_cancelTouchID(UZModuleContext UZModuleContext) {
    }
    /**
     * Replies at once with the default tab index, then builds the tab list and pushes the TabBar
     * screen. Each later switch to a different tab replies again with the new index. All replies
     * use the group name "group1".
     */
    public void jsmethod_openTabbar(final UZModuleContext moduleContext) {
       initReplace();
        Tools.getInstance().setUZModuleListener(this);
        this.moduleContext = moduleContext;
        String defaultSelect = moduleContext.optString("defaultSelect");
        // A missing or empty defaultSelect selects tab 0.
        if (TextUtils.isEmpty(defaultSelect)) {
            defaultSelect = "0";
        }
        JSONObject jsonObject1 = new JSONObject();
        try {
            // A non-numeric value such as "abc" throws NumberFormatException before any key is
            // put, so the first reply is an empty object. The raw string still goes to
            // setDefaultSelect.
            jsonObject1.put("index", Integer.parseInt(defaultSelect));
            jsonObject1.put("name", "group1");
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        // The reply is sent before the tab screen exists, and it is kept open with false so later
        // tab changes can reuse the context.
        moduleContext.success(jsonObject1,false);
        baseConfigBeans = new ArrayList<>();
        JSONArray jsonArray = moduleContext.optJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                BasicConfigBean bean = new BasicConfigBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                bean.setTabName(jsonObject.optString("tabName"));
                bean.setTabIcon(jsonObject.optString("tabIcon"));
                bean.setSelectIcon(jsonObject.optString("tabSelectIcon"));
                bean.setImageUrl(makeRealPath("widget://image/" + jsonObject.optString("tabIcon")) + ".png");
                bean.setSelectIamgeUrl(makeRealPath("widget://image/" + jsonObject.optString("tabSelectIcon")) + ".png");
                baseConfigBeans.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Also replaces moduleContext and refreshes the shared fragment manager and inflater
        // before the screen is pushed.
        initParams(moduleContext);
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList("info",baseConfigBeans);
        tabBar=TabBar.getInstance(bundle);
        tabBar.setDefaultSelect(defaultSelect);
        // Tapping the tab that is already selected gives old equal to news, so no event is sent.
        tabBar.setSelectInterface(new TabBar.SelectInterFace() {
            @Override
            public void select(int old, int news) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("index", news);
                    jsonObject.put("name", "group1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (old != news) {
                    ApiMainModule.this.moduleContext.success(jsonObject, false);
                }
            }
        });
        // ScreenManager builds the screen from the class and bundle, so the field is then replaced
        // with BaseConstants.currentScreen, the instance actually shown.
        ScreenManager.pushScreen(tabBar.getClass(),bundle);
        tabBar = (TabBar) BaseConstants.currentScreen;
    }
    //隐藏底导航
    public void jsmethod_hideTabbar(UZModuleContext moduleContext) {
        // Covers both kinds of tab bar, and either may be null. TabBar's view is null until the
        // fragment has created it.
        if (jalnorioTabBarView!=null){
            jalnorioTabBarView.setVisibility(View.GONE);
        }
        if (tabBar!=null&&tabBar.getView()!=null){
            tabBar.getView().setVisibility(View.GONE);
        }
    }

    public void jsmethod_showTabbar(UZModuleContext moduleContext) {
        if (jalnorioTabBarView!=null){
            jalnorioTabBarView.setVisibility(View.VISIBLE);
        }
        if (tabBar!=null&&tabBar.getView()!=null){
            tabBar.getView().setVisibility(View.VISIBLE);
        }
    }
    /**
     * The index is passed on as a string. Each bar parses it itself.
     */
    public void jsmethod_selectTabbarMenu(UZModuleContext moduleContext) {
        this.moduleContext=moduleContext;
        String index=moduleContext.optString("index");
        if (jalnorioTabBarView!=null){
            jalnorioTabBarView.setDefaultSelect(index);
        }
        if (tabBar!=null){
            tabBar.setDefaultSelect_(index);
        }
    }
    //关闭底导航
    public void jsmethod_closeTabbar(UZModuleContext moduleContext) {
        // The custom tab bar view is emptied and dropped. The TabBar screen is popped from
        // ScreenManager only when its view exists.
        if (jalnorioTabBarView!=null){
            jalnorioTabBarView.removeAllViews();
            jalnorioTabBarView=null;
        }
        if (tabBar!=null&&tabBar.getView()!=null){
            ScreenManager.pullScreenLast();
        }
    }

    /**
     * The "rect" JSON becomes a RectBean for the dialog's geometry. The page at webURL is shown in
     * a custom dialog managed by DialogManager.
     */
    public void jsmethod_openWin(UZModuleContext uzModuleContext) {
        CustomDialogBean bean = new CustomDialogBean();
        CustomDialogBean.RectBean rectBean =
                DataFactory.getInstanceByJson(CustomDialogBean.RectBean.class, uzModuleContext.optString("rect"));
        bean.setRectBean(rectBean);
        bean.setWebURL(uzModuleContext.optString("webURL"));
        DialogManager.getInstance(mContext).showCustomDialog(bean);
    }

    public void jsmethod_setWinResultData(UZModuleContext uzModuleContext) {
        winResultData = uzModuleContext.optString("info");
    }

    /**
     * Sends addEventCloseWin with status true and the last stored winResultData, which may be null
     * if none was set, and then hides the dialog.
     */
    public void jsmethod_closeWin(UZModuleContext uzModuleContext) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("status",true);
            jsonObject.put("info",winResultData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventToHtml5("addEventCloseWin",jsonObject);
        DialogManager.getInstance(mContext).hideCustomDialog();
    }
    /**
     * Starts the X5 web environment on the main activity. The callback only logs whether the view
     * initialized.
     */
    public void initTbs() {
        QbSdk.PreInitCallback initCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isOk) {
                LogUtil.e("QWER", "jsmethod_downloadFile--->" + isOk);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(BaseConstants.mainActivity,initCallback);
    }
    /**
     * Builds a ResDownloadBean from the page arguments and serializes it to JSON. Resources
     * already downloaded open for offline viewing through offlineOfCheck, and all others open the
     * download detail screen.
     */
    public void jsmethod_downloadFile(UZModuleContext uzModuleContext) {
        // Sets the global cache flags every download request relies on, before the X5 environment
        // is started.
        BaseConstants.watchFromCache = false;
        BaseConstants.isCache = true;
        initTbs();
        // The static header lists are replaced on every call. When no headers are given they
        // become null rather than empty.
        JalnorioIsHeader.header_key_list = new ArrayList<>();
        JalnorioIsHeader.header_value_list = new ArrayList<>();
        String headers = uzModuleContext.optString("headers");
        if (!TextUtils.isEmpty(headers)) {
            try {
                JSONObject jsonObject = new JSONObject(headers);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.optString(key);
                    JalnorioIsHeader.header_key_list.add(key);
                    JalnorioIsHeader.header_value_list.add(value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JalnorioIsHeader.header_key_list = null;
            JalnorioIsHeader.header_value_list = null;
        }
        ResDownloadBean resDownloadBean = new ResDownloadBean();
        resDownloadBean.setTitle(uzModuleContext.optString("title"));
        // The page's type "courseware" is stored as "threeVideo". Any other type is kept as given.
        if (uzModuleContext.optString("type").equals("courseware")) {
            resDownloadBean.setType("threeVideo");
        } else {
            resDownloadBean.setType(uzModuleContext.optString("type"));
        }
        resDownloadBean.setImageURL(uzModuleContext.optString("imageURL"));
        List<ResDownloadBean.ResourceAddressBean> resourceAddressBeans =
                new ArrayList<>();
        // A non-empty resourceAddress array marks a multi-part download, and isSFP_Download is set
        // to match. Otherwise the single resourceURL is used.
        JSONArray resourceAddress = new JSONArray(uzModuleContext.optArray("resourceAddress"));
        if (resourceAddress.length() > 0) {
            BaseConstants.isSFP_Download = true;
            for (int i = 0; i < resourceAddress.length(); i++) {
                try {
                    JSONObject jsonObject = resourceAddress.getJSONObject(i);
                    ResDownloadBean.ResourceAddressBean bean = new ResDownloadBean.ResourceAddressBean();
                    bean.setId(jsonObject.optString("id"));
                    bean.setSubtitleURL(jsonObject.optString("subtitleURL"));
                    bean.setTitle(jsonObject.optString("title"));
                    bean.setType(jsonObject.optString("type"));
                    bean.setOrigin(jsonObject.optString("origin"));
                    ResDownloadBean.ResourceAddressBean.CouldAddressBean couldAddressBean = new ResDownloadBean.ResourceAddressBean.CouldAddressBean();
                    // couldAddress is itself a JSON string. An entry whose string does not parse
                    // throws, is logged and is left out of the list.
                    JSONObject couldAddress = new JSONObject(jsonObject.optString("couldAddress"));
                    couldAddressBean.setCloudPath(couldAddress.optString("cloudPath"));
                    couldAddressBean.setCloudSiteCode(couldAddress.optString("cloudSiteCode"));
                    couldAddressBean.setCloudUserName(couldAddress.optString("cloudUserName"));
                    couldAddressBean.setDirId(couldAddress.optString("dirId"));
                    couldAddressBean.setMetaId(couldAddress.optString("metaId"));
                    bean.setCouldAddress(couldAddressBean);
                    resourceAddressBeans.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            resDownloadBean.setResourceAddress(resourceAddressBeans);
        } else {
            BaseConstants.isSFP_Download = false;
            if (uzModuleContext.optString("resourceURL").startsWith("http://yunpan")) {
                resDownloadBean.setResourceURL(uzModuleContext.optString("resourceURL").replace("http://", "https://"));
            } else {
                resDownloadBean.setResourceURL(uzModuleContext.optString("resourceURL"));
            }
        }
        resDownloadBean.setId(uzModuleContext.optString("id"));
        resDownloadBean.setCourseID(uzModuleContext.optString("courseID"));
        try {
            String json = com.jalnorio.webkit.baselib.utils.DataFactory.objToJson(resDownloadBean);
            // offlineOfCheck repeats this isDownloaded test itself before routing by node type.
            if (ResDownloadManager.getInstanceManager(mContext).isDownloaded(json, resDownloadBean.getId())) {
                offlineOfCheck(json, resDownloadBean.getId());
            } else {
                actionStatus(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up the local download record and replies with its status, size, name and path. A
     * missing record or a size of 0 gives a fixed "本地没有此文件" reply with size "0".
     */
    public void jsmethod_getLocalFileInfo(UZModuleContext uzModuleContext){
        moduleContext=uzModuleContext;
        int status = 0;
        String fileSize = "";
        String fileName = "";
        String filePath = "";
        // The path is URL-decoded first, so it matches the downloadUrl column in the stored form.
        String downloadPath=DataFactory.toURLDecoded(uzModuleContext.optString("downloadPath"));
        String itemID = moduleContext.optString("itemID");
        ResDownloadBean resDownloadBean = new ResDownloadBean();
        resDownloadBean.setResourceURL(downloadPath);
        Cursor currentCursor=null;
        try {
            // A non-empty itemID is matched against sectionId. Without it, the decoded URL is
            // matched against downloadUrl.
            if (!TextUtils.isEmpty(itemID)) {
                currentCursor = mContext.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
                        DBCommon.DownloadColumns.projects, "sectionId=?", new String[]{itemID}, null);
            } else {
                currentCursor = mContext.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
                        DBCommon.DownloadColumns.projects, "downloadUrl=?", new String[]{downloadPath}, null);
            }
            // If several rows match, each one overwrites the values and the last row is reported.
            while (currentCursor.moveToNext()) {
                status = currentCursor.getInt(currentCursor.getColumnIndex("download_status"));
                fileSize = currentCursor.getString(currentCursor.getColumnIndex("fileSize"));
                fileName = currentCursor.getString(currentCursor.getColumnIndex("filename"));
                filePath = currentCursor.getString(currentCursor.getColumnIndex("localPath"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (currentCursor!=null){
                currentCursor.close();
            }
        }
        if (fileSize.equals("0") || fileSize.equals("")) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("downloadStatus", "");
                jsonObject.put("fileSize", "0");
                jsonObject.put("fileName", "本地没有此文件");
                jsonObject.put("filePath", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(jsonObject, false);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("downloadStatus", status);
                jsonObject.put("fileSize", fileSize);
                jsonObject.put("fileName", fileName);
                jsonObject.put("filePath", filePath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(jsonObject, false);
        }
    }
    public void jsmethod_openLocalFileLib(final UZModuleContext moduleContext) {
        context().startActivity(new Intent(context(), DownLoadCenterActivity.class));
    }
    //进入设置页
    public void jsmethod_openSetting(final UZModuleContext moduleContext) {
        context().startActivity(new Intent(context(), SettingActivity.class));
    }
    /**
     * Writes the theme, setting and text colors into ConstantConfig, BaseConstants and VideoConfig
     * and persists the theme. It starts the once-only upgrade check when an appCode is given, and
     * asks for storage permission two seconds later.
     */
    public void jsmethod_setAppAttr(UZModuleContext moduleContext) {
        ConstantConfig.Setting_color = moduleContext.optString("settingColor");
        ConstantConfig.THEMECOLOR_STRING = moduleContext.optString("themeColor");
        ConstantConfig.NAVATTRIBUTE_COLOR_STRING = moduleContext.optString("textColor");
        ConstantConfig.APPCODE_STRING = moduleContext.optString("appCode");
        BaseConstants.THEMECOLOR_STRING = moduleContext.optString("themeColor");
        BaseConstants.NAVATTRIBUTE_COLOR_STRING = moduleContext.optString("textColor");
        VideoConfig.THEMECOLOR_STRING = moduleContext.optString("themeColor");
        SharedPreferencesUtil.saveStringData(mContext, "THEMECOLOR", ConstantConfig.THEMECOLOR_STRING);
        // Needs both conditions: with UPDATA_V already true, or with an empty appCode, no check
        // starts.
        if (!ConstantConfig.UPDATA_V && !TextUtils.isEmpty(ConstantConfig.APPCODE_STRING)) {
            ConstantConfig.DOWNURL = String.format(ConstantConfig.downloadUrl, ConstantConfig.APPCODE_STRING);
            CheckedUpgrade.getInstance(mContext);
            ConstantConfig.UPDATA_V = true;
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getStrogePermission();
            }
        }, 2000);
    }
    /**
     * Stores the switch state and notifies the video player kit by broadcast. Status true stores
     * CONTINUE_SWITCH 2 with WIFISWITCH true, and false stores 0 with false.
     */
    public void jsmethod_changeWifiStatus(UZModuleContext moduleContext) {
        if (moduleContext.optBoolean("status")) {
            SharedPreferencesUtil.saveIntData(mContext, ConstantConfig.CONTINUE_SWITCH, 2);
            SharedPreferencesUtil.saveBooleanData(mContext, ConstantConfig.WIFISWITCH, true);
            Intent startIntent = new Intent("com.jalnorio.wtyvideoplayerkit.MY_BROADCAST");
            startIntent.putExtra("ACTION_STATUS", ConstantConfig.WIFISWITCH);
            startIntent.putExtra("ACTION_STATUS", ConstantConfig.CONTINUE_SWITCH);
            context().sendBroadcast(startIntent);
        } else {
            SharedPreferencesUtil.saveIntData(mContext, ConstantConfig.CONTINUE_SWITCH, 0);
            SharedPreferencesUtil.saveBooleanData(mContext, ConstantConfig.WIFISWITCH, false);
            Intent startIntent = new Intent("com.jalnorio.wtyvideoplayerkit.MY_BROADCAST");
            startIntent.putExtra("ACTION_STATUS", ConstantConfig.WIFISWITCH);
            context().sendBroadcast(startIntent);
        }
    }
    /**
     * Decodes base64Str and writes it as JPEG into the resolved imgPath under imgName, with an
     * optional second copy in the gallery. The reply is true only if the private file exists
     * afterwards with a non-zero length.
     */
    public void jsmethod_saveImage(UZModuleContext moduleContext) {
       this.moduleContext=moduleContext;
        String imgPath = moduleContext.optString("imgPath");
        boolean album = moduleContext.optBoolean("album");
        String base64Str = moduleContext.optString("base64Str");
        String name = moduleContext.optString("imgName");
        // stringtoBitmap returns null for invalid base64 or image data, which leads to the early
        // false reply.
        Bitmap bitmap = stringtoBitmap(base64Str);
        String targetPath =makeRealPath(imgPath);
        // Rejects names that resolve outside the target folder, such as "../x.jpg", before
        // anything is written.
        if (bitmap == null || !isInsideDirectory(new File(targetPath), new File(targetPath, name))) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(jsonObject,false);
            return;
        }
        //保存图片
        if(album){
            // The gallery copy is written first and does not affect the status. Only the private
            // file below is checked.
            saveBmp2Gallery(bitmap,name);
        }
        saveBitmap(targetPath,name,bitmap);
        //保存失败
        File savedFile = new File(targetPath, name);
        if (!savedFile.isFile() || savedFile.length() == 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(jsonObject,false);
        }else{ //保存成功
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(jsonObject,false);
        }
    }
    /**
     * Writes a quality-90 JPEG into DCIM/Camera, then inserts the bitmap into MediaStore and
     * broadcasts a media scan for the file so gallery apps list it.
     */
    public static void saveBmp2Gallery(Bitmap bmp, String picName) {
        String fileName = null;
        //系统相册目录
        String gallery = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
        FileOutputStream out = null;
        File file= null;
        try {
           file = new File(gallery, picName);
            // Returns before any write, insert or broadcast when picName would leave the Camera
            // folder.
            if (!isInsideDirectory(new File(gallery), file)) {
                return;
            }
            fileName = file.toString();
            out = new FileOutputStream(fileName);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //其次把文件插入到系统图库
        MediaStore.Images.Media.insertImage(BaseConstants.mainActivity.getContentResolver(), bmp, fileName, null);
        // Asks the media scanner to index the written file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        BaseConstants.mainActivity.sendBroadcast(intent);
    }


    /**
     * Compares canonical paths, which resolve ".." and symbolic links. For example, base "/s/img"
     * gives the prefix "/s/img/": "/s/img/a.jpg" passes, "../a.jpg" resolves to "/s/a.jpg" and
     * fails. The file "/s/img2/a.jpg" fails too, which a check without the trailing separator
     * would let through. An I/O error counts as outside.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    // base64转成bitmap
    public Bitmap stringtoBitmap(String string) {
        // Invalid base64 throws IllegalArgumentException, which is caught here, and bytes that are
        // not an image make decodeByteArray return null, so callers only need a null check.
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 保存图片到本地
     * @param targetPath
     * @param name
     * @param bitmap
     */
    public void saveBitmap(String targetPath,String name, Bitmap bitmap) {
        // Writes a quality-80 JPEG, while the gallery copy uses 90. When the folder cannot be
        // created, nothing is written and only a log line records it.
        Log.d("Save Bitmap", "Ready to save picture");
        //判断目录是否存在
        if(!fileIsExist(targetPath)){
            Log.d("Save Bitmap", "TargetPath isn't exist");
        }else {
            File file = new File(targetPath, name);
            if (!isInsideDirectory(new File(targetPath), file)) {
                Log.d("Save Bitmap", "Picture path is outside the target path");
                return;
            }
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                fileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    //判断文件目录是否存在，不存在时创建目录
    public boolean fileIsExist(String path) {
        // Returns true when the path exists or mkdirs creates it, and false when creation fails.
        // An existing regular file at the path also returns true.
        File file = new File(path);
        if (file.exists()) {//如果文件存在
            return true;
        } else {//文件不存在
            return file.mkdirs();
        }
    }
    /**
     * Shows a full-window form sized by the "rect" JSON and loads either webURL or, when that is
     * empty, the raw data. The hide flag is passed to the form's layout listener.
     */
    public void jsmethod_openForm(UZModuleContext moduleContext) {
        this.moduleContext=moduleContext;
        String webURL = moduleContext.optString("webURL");
        boolean hide=moduleContext.optBoolean("hide");
        String data = moduleContext.optString("data");
        CustomDialogBean.RectBean rectBean =
                DataFactory.getInstanceByJson(CustomDialogBean.RectBean.class, moduleContext.optString("rect"));
        // An existing form is kept as it is, so its size and content are set only when it is first
        // created. Later calls insert it and update the hide flag.
        if (jalnorioFormView == null) {
            jalnorioFormView = new JalnorioFormView(mContext);
            if (TextUtils.isEmpty(webURL)) {
                jalnorioFormView.setDataAndShow(rectBean.getW(), rectBean.getH(), data);
            } else {
                jalnorioFormView.setDataAndShow(rectBean.getW(), rectBean.getH(), webURL);
            }
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The form is inserted into the current window on every call.
        insertViewToCurWindow(jalnorioFormView, lp);
        jalnorioFormView.setGlobalLayoutListener(hide);
    }
    public void jsmethod_closeForm(UZModuleContext uzModuleContext) {
        // Clears the form and drops the reference, so the next jsmethod_openForm builds a new one
        // with fresh content.
        if (jalnorioFormView!=null){
            jalnorioFormView.removeAllViews();
            jalnorioFormView=null;
        }
    }

    public void jsmethod_showForm(UZModuleContext uzModuleContext) {
        if (jalnorioFormView!=null){
            jalnorioFormView.setVisibility(View.VISIBLE);
        }
    }

    public void jsmethod_hideForm(UZModuleContext uzModuleContext) {
        if (jalnorioFormView!=null){
            jalnorioFormView.setVisibility(View.GONE);
        }
    }

    public void jsmethod_setStatusBarStyle(UZModuleContext uzModuleContext) {
        String style=uzModuleContext.optString("style");
        // "dark" turns status bar light mode on. Any other value, including an empty one, turns it
        // off. initReplace uses the value "0" for the same setting.
        if (TextUtils.equals(style,"dark")){
            BarUtils.setStatusBarLightMode(BaseConstants.mainActivity,true);
        }else {
            BarUtils.setStatusBarLightMode(BaseConstants.mainActivity,false);
        }
    }

    /**
     * The scan result arrives in onActivityResult under request code 111 and is answered through
     * moduleContext.
     */
    public void jsmethod_openQRCode(UZModuleContext moduleContext) {
        this.moduleContext=moduleContext;
        Intent intent1=new Intent(context(),CaptureActivity.class);
        startActivityForResult(intent1,REQUEST_CODE_SCAN);
    }
    /**
     * Applies the shared setup, then pushes the main TabMain screen. Below Lollipop it also shows
     * a dialog whose only button closes the activity and ends the process.
     */
    public void jsmethod_openMainFrameKit(UZModuleContext uzModuleContext){
        initParams(uzModuleContext);
        ScreenManager.pushScreen(TabMain.class, new Bundle());

        if (android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.LOLLIPOP){
            final CommonBaseDialog commonBaseDialog = new CommonBaseDialog(mContext);
            commonBaseDialog.setViewLocation(Gravity.CENTER);
            View titleview = commonBaseDialog.addTitleView(R.layout.mo_wtybaselibkit_dialog_title);
            View footview = commonBaseDialog.addBottomView(R.layout.mo_wtybaselibkit_dialog_foot);

            TextView dialog_titile =  titleview.findViewById(R.id.dialog_titile);
            TextView cancel =  footview.findViewById(R.id.cancel);
            TextView submit = footview.findViewById(R.id.submit);
            // The single submit button finishes the activity and calls System.exit, so the app
            // cannot continue on these versions.
            commonBaseDialog.seteEcursion(0,0);
            commonBaseDialog.setCanceledOnTouchOutside(false);
            commonBaseDialog.show();
            dialog_titile.setText("当前系统版本过低，不支持运行该应用");
            cancel.setVisibility(View.GONE);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonBaseDialog.dismiss();
                    mContext.finish();
                    System.exit(0);
                }
            });

        }
    }
    /**
     * With a "value" JSON, its "param" string is passed as WEB_INFO unchanged. Without one, the
     * separate flags are packed into a NativeWebPageBean and serialized instead. Both paths push
     * SecondBrowserFragment and broadcast hidePlayerKit.
     */
    public void jsmethod_openNativeWebPageKit(UZModuleContext uzModuleContext) {
        String value=uzModuleContext.optString("value");
        if (!TextUtils.isEmpty(value)){
            JSONObject jsonObject= null;
            String param = null;
            try {
                // A missing "param" or bad JSON is logged and leaves param null in the bundle.
                jsonObject = new JSONObject(value);
                 param=jsonObject.getString("param");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Bundle bundle=new Bundle();
            bundle.putString("WEB_INFO", param);
            ScreenManager.pushScreen(SecondBrowserFragment.getInstance(bundle).getClass(),bundle);
            sendModeuleMethod("hidePlayerKit");
        }else {
            NativeWebPageBean nativeWebPageBean=new NativeWebPageBean();
            nativeWebPageBean.setWebURL(uzModuleContext.optString("webURL"));
            nativeWebPageBean.setIsSystemNavBar(uzModuleContext.optString("isSystemNavBar"));
            nativeWebPageBean.setIsRightSlideBack(uzModuleContext.optString("isRightSlideBack"));
            nativeWebPageBean.setIsSystemRefresh(uzModuleContext.optString("isSystemRefresh"));
            nativeWebPageBean.setIsWebElasticity(uzModuleContext.optString("isWebElasticity"));
            nativeWebPageBean.setIsHorizontalScreen(uzModuleContext.optString("isHorizontalScreen"));
            String webinfos= com.jalnorio.webkit.baselib.utils.DataFactory.objToJson(nativeWebPageBean);
            Bundle bundle=new Bundle();
            bundle.putString("WEB_INFO", webinfos);
            ScreenManager.pushScreen(SecondBrowserFragment.getInstance(bundle).getClass(),bundle);
            sendModeuleMethod("hidePlayerKit");
        }
    }
    /**
     * Stores the login id and broadcasts "login_broadcast" after one second.
     */
    public void jsmethod_loginSuccessfulKit(UZModuleContext uzModuleContext){
        SharedPreferencesUtil.saveStringData(mContext, "login_id",uzModuleContext.optString("loginID"));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.setAction("login_broadcast");
                mContext.sendBroadcast(intent);
            }
        }, 1000);
    }
    public void jsmethod_logoutSuccessfulKit(UZModuleContext uzModuleContext){
        // Cookies and the SonicEngine cache are cleared for every logout type before the type is
        // checked.
        CookieUtil.removeCookie(mContext);
        SonicEngine.getInstance().cleanCache();
        // Type "1" pops every back-stack entry on the UI thread: with 3 entries the loop calls
        // popBackStack three times. Any other type broadcasts "login_broadcast" after 500 ms.
        if (TextUtils.equals("1",uzModuleContext.optString("type"))){
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fragmentManager = BaseConstants.fragmentManager;
                    int count = fragmentManager.getBackStackEntryCount();
                    for (int i=count;i>=1;i--){
                        fragmentManager.popBackStack();
                    }
                }
            });
        }else {
            ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction("login_broadcast");
                    mContext.sendBroadcast(intent);
                }
            },500);
        }
    }
    /**
     * Simplified form of jsmethod_downloadFile: no headers, image, course id or multi-part
     * addresses. sectionId_info serves as the resource id.
     */
    public void jsmethod_downloadResourcesKit(UZModuleContext uzModuleContext){
        String sectionId_info=uzModuleContext.optString("sectionId_info");
        String titlte=uzModuleContext.optString("title");
        String type=uzModuleContext.optString("type");
        String resourceURL=uzModuleContext.optString("resourceURL");
        ResDownloadBean resDownloadBean = new ResDownloadBean();
        //构造数据
        resDownloadBean.setTitle(titlte);
        resDownloadBean.setType(type);
        resDownloadBean.setImageURL("");
        resDownloadBean.setResourceURL(resourceURL);
        resDownloadBean.setId(sectionId_info);
        try {
            String json = com.jalnorio.webkit.baselib.utils.DataFactory.objToJson(resDownloadBean);
            if (ResDownloadManager.getInstanceManager(mContext).isDownloaded(json, sectionId_info)) {
                offlineOfCheck(json, sectionId_info);
            } else {
                actionStatus(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each call overwrites the previous start. The id is stored, but jsmethod_endTimer does not
     * read it.
     */
    public void jsmethod_startTimer(UZModuleContext uzModuleContext){
        this.moduleContext=uzModuleContext;
        start_id=uzModuleContext.optString("id");
        sys_startTime=System.currentTimeMillis();
    }
    /**
     * Replies with the end call's id, the last start stamp and the current time. Nothing checks
     * that the ids match, and without a prior start the start stamp is 0.
     */
    public void jsmethod_endTimer(UZModuleContext uzModuleContext){
        this.moduleContext=uzModuleContext;
        end_id=uzModuleContext.optString("id");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("id",end_id);
            jsonObject.put("startTimerStamp",sys_startTime);
            jsonObject.put("endTimerStamp",System.currentTimeMillis());
        }catch (Exception e){
        }
        moduleContext.success(jsonObject,false);
    }
    /**
     * Copies loginID into both config holders, then saves the cookie the web view holds for its
     * current URL.
     */
    public void jsmethod_saveUserInfo(UZModuleContext uzModuleContext){
        this.moduleContext=uzModuleContext;
        ConstantConfig.LoginId = moduleContext.optString("loginID");
        BaseConstants.LoginId=ConstantConfig.LoginId;
        String cookie = com.jalnorio.webkit.wtymainframekit.utils.CookieUtil.getCookie(mContext, mWebView.getUrl());
        SharedPreferencesUtil.saveStringData(mContext,"cookie",cookie);
    }
    //退出页面
    public void jsmethod_closeCurrentPage(UZModuleContext uzModuleContext){
        // Pops the top screen from ScreenManager.
        ScreenManager.pullScreen();
    }
    public void jsmethod_clearUserInfo(UZModuleContext uzModuleContext){
        // Only ConstantConfig is cleared. BaseConstants.LoginId and the stored "login_id" keep
        // their values.
        ConstantConfig.LoginId="";
    }
    public void jsmethod_keyBack(UZModuleContext uzModuleContext){

    }
    public void jsmethod_refreshHeaderLoading(UZModuleContext uzModuleContext){

    }
    public void jsmethod_loadingAnmation(UZModuleContext uzModuleContext){

    }
    public void jsmethod_refreshHeaderLoadDone(UZModuleContext uzModuleContext){

    }
    public void jsmethod_setCustomRefreshHeaderInfo(UZModuleContext uzModuleContext){

    }
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {

    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

    }
    @Override
    public void onStartListening() {
        // Needs the dialog from jsmethod_verifyTouchID, because listening is only started there.
        dialog.setMessage("\n   识别中...");
    }

    @Override
    public void onStopListening() {

    }

    @Override
    public void onSuccess(FingerprintManager.AuthenticationResult result) {
        // The dialog closes one second after the success message, but the reply of status true and
        // code 1 is sent at once.
        dialog.setMessage("\n   指纹识别成功");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        },1000);
        JSONObject jsonObject=new JSONObject();
        try {
        jsonObject.put("status",true);
        jsonObject.put("code",1);
        }catch (JSONException e){
            e.printStackTrace();
        }
        moduleContext.success(jsonObject,false);
    }

    @Override
    public void onFail(boolean allowAttempt, String errorMessage) {
        // Each attempt that may be retried increases error_num. The first failure shows 1
        // remaining and the second shows 0. The third finds error_num at 2, closes the dialog,
        // stops listening and replies status false with code 2. Failures that may not be retried
        // only show the error text and send no reply.
        if (allowAttempt) {
            if (error_num == 2) {
                dialog.setMessage("\n   指纹识别失败三次，请使用密码退出");
                dialog.dismiss();
                jsFingerUtils.cancelListening();
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("status",false);
                    jsonObject.put("code",2);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                moduleContext.success(jsonObject,false);
                return;
            }
            error_num++;
            dialog.setMessage("\n   指纹识别失败,还有" + (2 - error_num)+"次");
        } else {
            dialog.setMessage("\n   "+errorMessage);
        }
    }
    /**
     * Adds the preview and the hidden still image at the given rect, but only while no camera
     * exists. It also wires the frame and status callbacks to moduleContext.
     */
    private  void insertCameraView(CameraItemModel model, double fillet, double frequency_m) {
        // -1 equals MATCH_PARENT, so w_P and width resolve to the same values, and both heights
        // default to 210.
        int w_P=-1, h_P=210,height=0,width = 0;
        if (model.getRect() != null && model.getRect().getW() > 0) {
            w_P=width = model.getRect().getW();
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (model.getRect() != null && model.getRect().getH()>0) {
            h_P=height = (int)model.getRect().getH();
        } else {
            height = 210;
        }
        int marginTop = 0;
        if (model.getRect() != null && model.getRect().getY()!=null) {
            // The Y value is parsed whole, while X drops any decimal part below. For example,
            // "12.5" for X gives a margin of 12.
            marginTop = Integer.parseInt(model.getRect().getY());
        }
        int marginLeft = 0;
        if (model.getRect() != null && model.getRect().getX() != null) {
            marginLeft = Integer.parseInt(model.getRect().getX().split("\\.")[0]);
        }
        //高清图片视图
        roundImageView=new RoundImageView(context());
        // Each call replaces the static roundImageView, but only the branch below, which runs when
        // no camera exists, inserts it into the window.
        roundImageView.setImageDrawable(context().getResources().getDrawable(R.drawable.snap_default));
        if (cameraView == null) {
            BaseConstants.width=width;
            BaseConstants.height=height;
            // The interval is in seconds, so 0.5 becomes 500 ms. A value that casts to 0 or below,
            // such as 0.0004, falls back to 1000 ms.
            int time_sle = (int) (frequency_m * 1000);
            time_sle=time_sle<=0?1000:time_sle;
            cameraView = new CameraView(context(),fillet,time_sle);
            cameraView.setCallScannerResultBack(new CameraView.Call_Scanner4_ResultBack() {
                @Override
                public void call_result_back(String base64Data,String base64DataHigh,int status){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("base64Data", base64Data);
                        jsonObject.put("base64DataHigh", base64DataHigh);
                        jsonObject.put("status", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The first frame after jsmethod_creatCamera is held back. The flag is cleared
                    // 500 ms after a frame, so later frames reach the page.
                    if (!BaseConstants.isFirstPreview) {//首次预览时不通知H5
                        moduleContext.success(jsonObject, false);
                    }
                    runOnUiThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            BaseConstants.isFirstPreview=false;
                        }
                    },500);
                }
            });
            cameraView.setCameraStatus(new CameraView.CameraStatus() {
                @Override
                public void camera_status(int status) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Camera state changes go to the same moduleContext as the frames, so the page
                    // must tell them apart by their keys.
                    moduleContext.success(jsonObject,false);
                }
            });
            RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(width,height);
            layParams.setMargins(marginLeft,marginTop, 0, 0);
                RelativeLayout.LayoutParams layParams2 = new RelativeLayout.LayoutParams(w_P,h_P);
                layParams2.setMargins(marginLeft,marginTop, 0, 0);
            // The preview is inserted before the still image, so the still image lies above it
            // when shown.
            insertViewToCurWindow(cameraView, layParams);
            insertViewToCurWindow(roundImageView, layParams2);
            roundImageView.setVisibility(View.GONE);
        }
    }


    /**
     * Sets the recording flags, reads the lens position, capture frequency and "rect", and then
     * inserts the camera. A rect that fails to parse is logged, and the view then uses full width
     * and a height of 210.
     */
    public void jsmethod_creatCamera(UZModuleContext uzModuleContext) {
        BaseConstants.isRecord=true;
        BaseConstants.isFirstPreview=true;
        moduleContext = uzModuleContext;
        devicePosition = moduleContext.optInt("devicePosition");
        frequency = uzModuleContext.optDouble("frequency");
        CameraItemModel model = new CameraItemModel();
        try {
            CameraItemModel.RectBean rectBean = com.jalnorio.webkit.baselib.utils.DataFactory.
                    getInstanceByJson(CameraItemModel.RectBean.class, moduleContext.optString("rect"));
            model.setRect(rectBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The rect size is also written to BaseConstants here, and insertCameraView writes it
        // again only when it builds a new view.
        if (model.getRect()!=null){
            BaseConstants.width=model.getRect().getW();
            BaseConstants.height=(int)model.getRect().getH();
        }
        insertCameraView(model, uzModuleContext.optDouble("fillet"), frequency);
    }
    public void jsmethod_closeCamera(UZModuleContext uzModuleContext) {
               // The close listener is attached before the release below and replies through
               // close_context with the status the camera helper reports.
               close_context=uzModuleContext;
               if (cameraView!=null&&cameraView.getCameraHelper()!=null){
                   cameraView.getCameraHelper().setCloseCamera(new Camera2Helper.CloseCamera() {
                       @Override
                       public void close_camera(int status) {
                           JSONObject jsonObject = new JSONObject();

                           try {
                               jsonObject.put("status", status);
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                           close_context.success(jsonObject,false);
                       }
                   });
               }
               // The view is released, removed and nulled so that the next jsmethod_creatCamera
               // builds a new one.
               if (cameraView!=null){
                   cameraView.releaseCamera();
                   removeViewFromCurWindow(cameraView);
                   cameraView=null;
               }
               if (roundImageView!=null){
                   removeViewFromCurWindow(roundImageView);
                   roundImageView.setVisibility(View.GONE);
                   roundImageView=null;
               }
    }
    /**
     * Marks recording as active. If no camera exists, one is created from this call's arguments.
     * mSchedule is cleared before initRecord starts recording.
     */
    public void jsmethod_startRecord(UZModuleContext uzModuleContext) {
               BaseConstants.isRealyRecord =true;
               uz_context=uzModuleContext;
               if (cameraView==null){
                   // jsmethod_creatCamera also replaces moduleContext with this call's context, so
                   // camera events then go to the startRecord caller.
                   jsmethod_creatCamera(uz_context);
               }
               BaseConstants.mSchedule = false;
               cameraView.initRecord();
    }
    /**
     * Clears both recording flags, attaches a callback that returns the recorded video as base64
     * and then asks the camera to stop recording.
     */
    public void jsmethod_stopRecord(UZModuleContext uzModuleContext) {
        BaseConstants.isRecord=false;
        BaseConstants.isRealyRecord=false;
        uzz_context=uzModuleContext;
               if (cameraView!=null&&cameraView.getCameraHelper()!=null){
                   cameraView.getCameraHelper().setBlockVideo(new Camera2Helper.BlockVideo() {
                       @Override
                       public void blockVideo(String videoBase64) {
                           JSONObject jsonObject=new JSONObject();
                           try {
                               jsonObject.put("base64Data",videoBase64);
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                           uzz_context.success(jsonObject,false);
                           // Once the video is sent, the two fixed temporary files in the storage
                           // root are deleted if they exist.
                           File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/1234.mp4");
                           File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/2345.mp4");
                           if (file.exists() && file.isFile()) {
                               file.delete();
                           }
                           if (file2.exists() && file2.isFile()) {
                               file2.delete();
                           }
                       }
                   });
               }
               if (cameraView!=null&&cameraView.getCameraHelper()!=null){
                   cameraView.stopRecoder();
               }
    }
    /**
     * Copies the latest pictures into the static fields and shows the high-resolution one over the
     * preview when it decodes. Both pictures are replied whether or not an image was shown.
     */
    public void jsmethod_pauseCamera(UZModuleContext uzModuleContext) {
               base64 = BaseConstants.highPicture;
               cus_base64 = BaseConstants.customPicture;
               Bitmap bitmap = stringtoBitmap(base64);
               if (bitmap != null) {
                   if (roundImageView != null) {
                       roundImageView.setImageBitmap(bitmap);
                       roundImageView.setVisibility(View.VISIBLE);
                   }
               }
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("base64DataHigh", BaseConstants.highPicture);
            jsonObject.put("base64Data",BaseConstants.customPicture);
        }catch (JSONException e){
            e.printStackTrace();
        }
        uzModuleContext.success(jsonObject,false);
    }
    /**
     * Hides the still image so the live preview is visible again.
     */
    public void jsmethod_restoreCamera(UZModuleContext uzModuleContext) {
               if (roundImageView!=null){
                   roundImageView.setVisibility(View.GONE);
               }

    }
    public void jsmethod_saveToClipboard(UZModuleContext uzModuleContext) {
            // 获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) BaseConstants.mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            String content = uzModuleContext.optString("content");
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("VueLinkContent", content);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("status",true);
            }catch (JSONException e){
                e.printStackTrace();
            }
            uzModuleContext.success(jsonObject,false);
    }
    public void jsmethod_destroy(UZModuleContext uzModuleContext) {
        destroy();
    }
    /**
     * Opens the download detail screen with the serialized ResDownloadBean under "download_info".
     */
    private void actionStatus(String json) {
        Intent intent = new Intent(mContext, DownloadDetailActivity.class);
        intent.putExtra("download_info", json);
        startActivity(intent);
    }

    /**
     * For a downloaded resource, the node type picks the player. Video and multi-part nodes build
     * a script that calls the player module's downloadResourcesKit and send it through
     * onController 10100, which runs it in the web view. Audio and other types open a file
     * preview.
     */
    private void offlineOfCheck(String json, String ocsID) {
        if (ResDownloadManager.getInstanceManager(mContext).isDownloaded(json, ocsID)) {
            MCDownloadVideoNode taskNode = ResDownloadManager.getInstanceManager(mContext).getTaskNode(json, "");
            if (taskNode.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE)) {
                //视频播放
                DownloadTask downloadTask = MCDownloadHelper.getInstance().
                        getDownloadTaskById(taskNode.getTaskId());
                // Task, course and section ids are placed inside single quotes as they are. The
                // course name is escaped with JSONObject.quote and carries its own double quotes.
                String param = "(function (p){var o=api.require(\"WTYVideoPlayerKit\");if(!o){return}o.downloadResourcesKit(p)}).call(this, " +
                        "{\"task_info\":'" + taskNode.getTaskId() +
                        "',\"courseId_info\":'" + taskNode.getCourseId() +
                        "',\"sectionId_info\":'" + taskNode.getSectionId() +
                        "',\"title_info\":" + JSONObject.quote(String.valueOf(taskNode.getCourseName())) + "});";
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                BaseConstants.downloadTask = downloadTask;
                // The shared listener may be another module instance, which then runs the script
                // in its own web view.
                Tools.getInstance().listener.onController(10100, bundle);
            } else if (taskNode.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE)) {
                //三分屏播放
                String param = "(function (p){var o=api.require(\"WTYThreeVideoKit\");if(!o){return}o.downloadResourcesKit(p)}).call(this, " +
                        "{\"task_info\":'" + "" +
                        "',\"courseId_info\":'" + "" +
                        "',\"sectionId_info\":'" + taskNode.getSectionId() +
                        "',\"title_info\":'" + "" + "'});";
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                Tools.getInstance().listener.onController(10100, bundle);
            } else if (taskNode.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_AUDIO_TYPE)) {
                String task_info = taskNode.getTaskId();
                FileUtil.resPreview(mContext, task_info);
            } else {
                String task_info = taskNode.getTaskId();
                FileUtil.resPreview(mContext, task_info);
            }
        } else {
            // Reached only when the download check fails at this point, since both callers test
            // isDownloaded first.
            Toast.makeText(mContext, "已添加下载，请在离线中心查看", Toast.LENGTH_SHORT).show();
        }
    }
    public void jsmethod_openOfflineCenterKit(UZModuleContext uzModuleContext){
        mContext.startActivity(new Intent(mContext, DownLoadCenterActivity.class));
    }

    /**
     * Sets the status bar mode from STATUSBAR_STYLE_STRING ("0" gives light mode), makes the
     * window resize for the soft keyboard and adds a translucent status bar on KitKat and later.
     * It also inserts the full-window layout once per module.
     */
    private void initReplace() {
        if (TextUtils.equals("0", BaseConstants.STATUSBAR_STYLE_STRING)) {
            BarUtils.setStatusBarLightMode(BaseConstants.mainActivity, true);
        } else {
            BarUtils.setStatusBarLightMode(BaseConstants.mainActivity, false);
        }
        if (mContext!=null){
            mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        // The inflate field stops repeated calls from stacking layouts. onClean removes the layout
        // and resets the field.
        if (inflate==null){
            inflate = getContext().getLayoutInflater().inflate(R.layout.mo_wtybaselibkit_replace_activity_layout, null);
            RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            insertViewToCurWindow(inflate, layParams);
        }
    }


    /**
     * Turns numeric requests from native screens into page events, script runs or view changes.
     * Ids 10002 and 10007 are accepted and ignored, and unknown ids do nothing.
     */
    @Override
    public void onController(int processid, Bundle bundle) {
        if (processid == 10001) {
            setEventCallPlay(bundle);
        } else if (processid == 10003) {
            setEventCallOffineCenter();
        } else if (processid == 10004) {
            setEventCallDownload(bundle);
        } else if (processid == 10002) {
        } else if (processid == 10005) {
            setEventCallPlayCourse(bundle);
        } else if (processid == 10006) {
            setEventCallPlayAudio(bundle);
        } else if (processid == 101) {
            setEventCallGp(bundle);
        }else if (processid==100011){//音频选集
            setEventCallMothed("audioPlayerListKit",bundle);
        }else if (processid==100012){//最小化
            setEventCallMothed("audioPlayerMinimizeKit",bundle);
        }else if (processid==100013){//销毁
            setEventCallMothed("audioPlayerDestroyKit",bundle);
        } else if (processid == 10007) {
        } else if (processid == 10008) {
            setEventCallAPICloud(bundle);
        } else if (processid == 10009) {
            setEventCallMothed("openLiveKit",bundle);
        } else if (processid == 10010) {
            setEventCallMothed("openLiveWebKit",bundle);
        } else if (processid == 10011) {
            setEventCallMothed("openLiveWatch",bundle);
        }
        else if (processid == 10015) {
            setEventCallMothed("openThreeVideoKit",bundle);
        }
        else if (processid == 10016) {
            setEventCallMothed("openSmThreeVideoKit",bundle);
        }
        else if (processid == 10019) {
            setEventCallMothed("openPlayerKit",bundle);
        }else if (processid == 10020) {
            setEventCallMothed("setPathKit",bundle);
        }else if (processid == 10021) {
            setEventCallMothed("startPlayerKit",bundle);
        }else if (processid == 10022) {
            setEventCallMothed("pausePlayerKit",bundle);
        }else if (processid == 10023) {
            setEventCallMothed("stopPlayerKit",bundle);
        }else if (processid == 10024) {
            setEventCallMothed("closePlayerKit",bundle);
        }else if (processid == 10025) {
            setEventCallMothed("showPlayerKit",bundle);
        }else if (processid == 10026) {
            setEventCallMothed("hidePlayerKit",bundle);
        }else if (processid == 10027) {
            setEventCallMothed("seekToKit",bundle);
        }else if (processid == 10017) {
            setEventCallMothed("getOrderInfo",bundle);
        }else if (processid == 111) {
            setEventCallMothed("saveUserClass",bundle);
        }else if (processid==10018){
            setEventCallMothed("selectPay",bundle);
        }
        else if (processid == 10100) {
            // The bundle's "param" must hold script text. It is run as it is in this module's web
            // view.
            String param = bundle.getString("param");
            execScript(null, null, param);
        }else if (processid==10101){
            apiSendEvent();
        }else if (processid==10102){
            // Removes the form from the window but keeps the reference, so jsmethod_showForm and
            // jsmethod_hideForm still act on the removed view.
            if (jalnorioFormView!=null){
                removeViewFromCurWindow(jalnorioFormView);
            }
        }
        else if (processid == 10103) {
            setKeyBoardEventCallMothed("addEventKeyboardshow", bundle);
        }else if (processid == 10104) {
            setKeyBoardEventCallMothed("addEventKeyboardhide", bundle);
        }
    }
    /**
     * Wraps the bundle's "param" string in {param} and sends it to the page as the named event.
     */
    private void setEventCallMothed(String event,Bundle bundle){
        String param = bundle.getString("param");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("param", param);
            sendEventToHtml5(event, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs a script that raises the page event addEventSignOut.
     */
    public  void apiSendEvent() {
        String param = "javascript: api.sendEvent({name: 'addEventSignOut'});";
        execScript(null, null, param);
    }
    /**
     * Sends the keyboard height from the bundle's "h" double, which is 0.0 when absent.
     */
    private void setKeyBoardEventCallMothed(String event,Bundle bundle){
        double h = bundle.getDouble("h");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("h", h);
            sendEventToHtml5(event, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void setEventCallAPICloud(Bundle bundle) {
        String param = bundle.getString("param");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("param", param);
            sendEventToHtml5("invokeAPICloud", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The bundle's "TAG" goes out as "param". teamId, courseId and classInfo are added only when
     * non-empty, so the page must treat them as optional.
     */
    private void setEventCallGp(Bundle bundle) {
        String param = bundle.getString("TAG");
        String classInfo = bundle.getString("classInfo");
        String teamId = bundle.getString("teamId");
        String courseId = bundle.getString("courseId");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("param", param);
            if (!TextUtils.isEmpty(teamId)) {
                jsonObject.put("teamId", teamId);
            }
            if (!TextUtils.isEmpty(courseId)) {
                jsonObject.put("courseId", courseId);
            }
            if (!TextUtils.isEmpty(classInfo)) {
                jsonObject.put("classInfo", classInfo);
            }
            sendEventToHtml5("go_gp", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes every tracked activity and then the application.
     */
    @Override
    public void onKeyback() {
        ActivityCollector.finishAll();
        finishApplication();
    }

    /**
     * Teardown when the page is cleaned: inserted views are removed and the camera is stopped and
     * released, with its static state reset. The tab bar is cleaned and the module is destroyed
     * last.
     */
    @Override
    protected void onClean() {
        super.onClean();
        if (jalnorioTabBarView!=null){
            removeViewFromCurWindow(jalnorioTabBarView);
        }
        if (cameraView!=null){
            cameraView.releaseTimer();
            // The recorder is stopped only while a recording is actually running, and before the
            // camera is released.
            if (BaseConstants.isRealyRecord){
                cameraView.stopRecoder();
            }
            cameraView.releaseCamera();
            BaseConstants.isRecord=false;
            BaseConstants.isRealyRecord=false;
            cameraView=null;
        }
        if (tabBar!=null){
            tabBar.onClean();
        }
        if (inflate!=null){
            removeViewFromCurWindow(inflate);
            inflate=null;
        }
        if (roundImageView!=null){
            removeViewFromCurWindow(roundImageView);
            roundImageView.setVisibility(View.GONE);
            roundImageView=null;
        }
        destroy();
    }

    //打开视频
    private void setEventCallPlay(Bundle bundle) {
        // Forwards the bundle's "play_url" as "param" of openVideoPlayerKit. The two methods below
        // do the same for course and audio players.
        String url = bundle.getString("play_url");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("param", url);
            sendEventToHtml5("openVideoPlayerKit", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setEventCallPlayCourse(Bundle bundle) {
        String url = bundle.getString("play_url");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("param", url);
            sendEventToHtml5("openCourseSpaceKit", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setEventCallPlayAudio(Bundle bundle) {
        String url = bundle.getString("play_url");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("param", url);
            sendEventToHtml5("openAudioPlayerKit", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setEventCallDownload(Bundle bundle) {
        // Here "play_url" holds serialized download JSON, not a URL. It opens offline when already
        // downloaded and the detail screen otherwise.
        String url = bundle.getString("play_url");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("param", url);
            boolean isDownloaded = ResDownloadManager.getInstanceManager(mContext).isDownloaded(url, "");
            if (isDownloaded) {
                offlineOfCheck(url, "");
            } else {
                actionStatus(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends openOfflineCenterKit with an empty payload.
     */
    private void setEventCallOffineCenter() {
        JSONObject jsonObject = new JSONObject();
        sendEventToHtml5("openOfflineCenterKit", jsonObject);
    }

    /**
     * Broadcasts the method name under "MODULE_METHOD" for receivers of "module_method_broadcast".
     */
    private void sendModeuleMethod(String mothed){
        Intent intent = new Intent();
        intent.putExtra("MODULE_METHOD",mothed);
        intent.setAction("module_method_broadcast");
        mContext.sendBroadcast(intent);
    }




    /**
     * 扫码与录音页面返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Canceled results or a null intent send no reply, so the page's
        // callback never fires.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUEST_CODE_SCAN&&resultCode==-1){
            if(data!=null){
                   JSONObject jsonObject=new JSONObject();
                   String result=data.getStringExtra("codedContent");
                   try {
                   // A scan counts as successful only when its text is non-empty and does not
                   // contain "失败". The text is returned in both cases.
                   if (!TextUtils.isEmpty(result) && !result.contains("失败")) {
                        jsonObject.put("status",true);
                        jsonObject.put("info",result);
                    }else {
                        jsonObject.put("status",false);
                        jsonObject.put("info",result);
                    }
                    }catch (JSONException e){
                       e.printStackTrace();
                    }
                  moduleContext.success(jsonObject,false);
            }
        }else if (requestCode==AUDIO_RECORD&&resultCode==-1){
            // Returns the recorder's result path under "path" through moduleContext, which
            // jsmethod_showRecordView set unless a later call replaced it.
            if (data!=null) {
                JSONObject jsonObject=new JSONObject();
                String result=data.getStringExtra(StringUtil.AUDIO_CONTENT);
                try {
                   jsonObject.put("path",result);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                moduleContext.success(jsonObject,false);
            }
        }
    }

}
