/*
 * Application-wide lifecycle hooks that prepare shared state before any page runs. On application
 * create it starts the thread pool, builds a QbSdk WebView and a platform WebView with password
 * saving, JavaScript and file access turned off, and installs process-wide HTTPS defaults. On each
 * activity resume it fills static fields in BaseConstants, ConstantConfig and VideoConfig, seeds
 * first-start preferences, prepares the download classes and may start an upgrade check. Pause and
 * finish set ConstantConfig.isPause, and finish also calls ThreadManager.destroy(), so
 * ThreadManager.init() in onApplicationCreate must run before any use of it. Static helpers probe
 * build tags, a Superuser file and CPU info.
 */
package com.jalnorio.webkit.wtymainframekit;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.MoocContentProvider;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger.DownloadManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.utils.AppUtils;
import com.jalnorio.webkit.wtymainframekit.utils.CheckedUpgrade;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * UZApplicationDelegate 实例化的时机是随着程序启动而启动的， 如果需要在程序启动的时候就做一些初始化操作，就可以放在UZApplicationDelegate中
 */

public class MainFrameDelegate extends ApplicationDelegate {

    /**
     * Both callbacks have empty bodies, so nothing reacts to QbSdk init completion here.
     */
    QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean b) {

        }

        @Override
        public void onCoreInitFinished() {

        }
    };

    @Override
    public void onApplicationCreate(Context context, AppInfo info) {
        // The base delegate runs first, so the setup below sees it already initialised.
        super.onApplicationCreate(context, info);
        //异步线程池初始化
        ThreadManager.init();
        WebView webView = new WebView(context);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setAllowFileAccess(false);
        android.webkit.WebView wv = new android.webkit.WebView(context);
        wv.getSettings().setSavePassword(false);
        wv.getSettings().setJavaScriptEnabled(false);
        wv.getSettings().setAllowFileAccess(false);
        handleSSLHandshake();
    }

    /**
     * Replaces the default SSL socket factory and hostname verifier of HttpsURLConnection with
     * wrappers around the platform defaults, so checks still follow the system trust store.
     */
    public static void handleSSLHandshake() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform default trust store; the first
            // manager is cast to X509TrustManager.
            tmf.init((KeyStore) null);
            final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
            final HostnameVerifier defaultHv = HttpsURLConnection.getDefaultHostnameVerifier();
            // Despite the array's name, each method forwards to defaultTm, so certificates are
            // accepted or rejected exactly as the default manager decides.
            TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTm.getAcceptedIssuers();
                }

                public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    defaultTm.checkClientTrusted(certs, authType);
                }

                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    defaultTm.checkServerTrusted(certs, authType);
                }
            }};
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            // Affects HttpsURLConnection instances created after this call, not ones already open.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String urlHostName, SSLSession session) {
                    return defaultHv.verify(urlHostName, session);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Each resume points the shared static context fields at the resumed activity, so code reading
     * them uses the current screen.
     */
    public void onActivityResume(Activity mContext, AppInfo appInfo) {
        super.onActivityResume(mContext, appInfo);
        BaseConstants.isAppOnForeground = true;
        BaseConstants.mContext = mContext;
        ConstantConfig.mainActivity = mContext;
        BaseConstants.mainActivity = mContext;
        // Package-derived fields are filled once per process; the filter flag is true when the
        // package name contains any of the three fragments, e.g. a name containing "hdsf" gives
        // true.
        if (ConstantConfig.packageName == null) {
            ConstantConfig.packageName = mContext.getPackageName();
            VideoConfig.packageName = mContext.getPackageName();
            if (ConstantConfig.packageName.contains("YSXT") ||
                    ConstantConfig.packageName.contains("hdsf") ||
                    ConstantConfig.packageName.contains("SXZX")) {
                ConstantConfig.packageName_Fliter = true;
            } else {
                ConstantConfig.packageName_Fliter = false;
            }

        }
        MoocContentProvider.initMatchUri();
        if (mContext != null && mContext.getPackageName().contains("qyZHKT")) {
            BaseConstants.isZHKT = true;
            BaseConstants.isZHKS = true;
        }

        // A missing "firstStart" key reads as true; on a first start ALLOWSWITCH and WIFISWITCH
        // are stored as true and CONTINUE_SWITCH as 2.
        Boolean isFirstStart = SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "firstStart", true);
        BaseConstants.isFirstStart = isFirstStart;
        if (isFirstStart) {
            SharedPreferencesUtil.saveBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, true);
            SharedPreferencesUtil.saveBooleanData(BaseConstants.mainActivity, ConstantConfig.WIFISWITCH, true);
            SharedPreferencesUtil.saveIntData(BaseConstants.mainActivity, ConstantConfig.CONTINUE_SWITCH, 2);
        }
        // Reads from mainActivity set above, so the fragment manager and inflater belong to the
        // resumed activity.
        BaseConstants.fragmentManager = BaseConstants.mainActivity.getFragmentManager();
        BaseConstants.INFLATER = BaseConstants.mainActivity.getLayoutInflater();
        BaseConstants.isFirstBoot = true;
        //初始化下载管理 DownloadManager
        ConstantConfig.isPause = false;
        MCDownloadHelper.getInstance();
        DownloadManager.getInstance(mContext).setSDListener();
        AppUtils.setGlobalLayoutListener(mContext);

        //初始化下载管理 DownloadManager  end
        //自动升级封装
        if (!TextUtils.isEmpty(appInfo.getFeatureValue("WTYMainFrameKit", "appCode"))) {
            updateApk(appInfo.getFeatureValue("WTYMainFrameKit", "appCode"), mContext);
        }
    }

    /**
     * Returns true only when Build.TAGS is non-null and contains "test-keys"; release-keys builds
     * return false.
     */
    public static boolean checkDeviceDebuggable() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        return false;
    }

    /**
     * Any exception from the file check is caught and reported as false.
     */
    public static boolean checkSuperuserApk() {
        try {
            if (new File("/system/app/Superuser.apk").exists()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Runs cat on /proc/cpuinfo and returns its output lowercased; an IOException yields the empty
     * string.
     */
    public static String readCpuInfo() {
        String result = "";
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                // Lines are joined without separators, so line breaks are lost in the result.
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {

        }
        return result;
    }

    /**
     * Marks the app as in the background and sets isPause, which onActivityResume clears again.
     */
    public void onActivityPause(Activity activity, AppInfo appInfo) {
        super.onActivityPause(activity, appInfo);
        BaseConstants.isAppOnForeground = false;
        ConstantConfig.isPause = true;
    }

    /**
     * Sets isPause and calls ThreadManager.destroy() when the activity finishes.
     */
    public void onActivityFinish(Activity activity, AppInfo appInfo) {
        super.onActivityFinish(activity, appInfo);
        ConstantConfig.isPause = true;
        ThreadManager.destroy();
    }

    /**
     * Runs at most once per process because UPDATA_V is set after the first call; DOWNURL is
     * downloadUrl formatted with check, e.g. a single %s in downloadUrl is replaced by the appCode
     * value.
     */
    private void updateApk(String check, Activity context) {
        if (!ConstantConfig.UPDATA_V) {
            ConstantConfig.DOWNURL = String.format(ConstantConfig.downloadUrl, check);
            CheckedUpgrade.getInstance(context);
            ConstantConfig.UPDATA_V = true;
        }
    }

}
