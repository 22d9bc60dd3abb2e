/*
 * Starts an update check and shows the update dialog when the server reports a newer version. Each
 * getInstance call with a non-null context builds a new instance and replaces the stored one. That
 * instance's constructor hands itself to UpgradeModle as the callback and starts checkedUpgrade at
 * once. UpgradeModle later calls back through ControllerInterface: updateView compares the
 * installed versionName with updateApkBean's version and passes the bean, the mandatory flag and
 * any module context to DialogManager.
 */
package com.jalnorio.webkit.wtymainframekit.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.jalnorio.webkit.baselib.i.ControllerInterface;
import com.jalnorio.webkit.wtymainframekit.controller.UpgradeModle;

public class CheckedUpgrade implements ControllerInterface {
    private static CheckedUpgrade instance = null;
    private Context mContext;
    private UpgradeModle upgradeModle;
    private UZModuleContext uzModuleContext;
    /**
     * Static, so it is shared by all instances; updateView sets it before each dialog.
     */
    private static boolean isMustUpdate = false;

    private CheckedUpgrade(Context context) {
        super();
        this.mContext = context;
        upgradeModle = new UpgradeModle(this);
        upgradeModle.checkedUpgrade(null);
    }
    private CheckedUpgrade(Context context, UZModuleContext moduleContext) {
        super();
        this.mContext = context;
        this.uzModuleContext = moduleContext;
        upgradeModle = new UpgradeModle(this);
        upgradeModle.checkedUpgrade(moduleContext);
    }


    /**
     * A null context returns the previous instance, which is null until one has been built, and
     * starts no new check.
     */
    public static CheckedUpgrade getInstance(Context context) {
        if (context != null) {
            instance = new CheckedUpgrade(context);
        }
        return instance;

    }
    public static CheckedUpgrade getInstance(Context context, UZModuleContext moduleContext) {
        if (context != null) {
            instance = new CheckedUpgrade(context, moduleContext);
        }
        return instance;

    }
    public static String getVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // 获取当前应用的包信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        return version;
    }

    /** Compares dotted versions part by part, numerically where both parts are numbers: 1.10 is newer than 1.9. */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A missing part counts as 0, so 1.2 and 1.2.0 compare equal.
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                long m = Long.parseLong(p);
                long n = Long.parseLong(q);
                c = m < n ? -1 : (m > n ? 1 : 0);
            } catch (NumberFormatException e) {
                // If either part is not a plain number, the two parts are compared as strings: 2a
                // against 2b gives a negative result.
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    public void updateView() {
        // The dialog opens only when the versions differ and the installed one is older; a server
        // version older than the installed one shows nothing.
        if (!TextUtils.equals(getVersionName(mContext), upgradeModle.updateApkBean.getCurAppVersion())) {
            if (compareVersion(getVersionName(mContext), upgradeModle.updateApkBean.getCurAppVersion()) < 0) {
                // An enforce flag of exactly "0" means an optional update; any other value, null
                // included, makes the update mandatory.
                if (TextUtils.equals(upgradeModle.updateApkBean.getEnforeUpdate(), "0")) {
                    //非强制更新
                    isMustUpdate = false;
                } else {
                    isMustUpdate = true;
                }
                DialogManager.getInstance(mContext).showUpDateDialog(upgradeModle.updateApkBean, isMustUpdate, uzModuleContext);
            }
        }
    }

    /**
     * Nothing is shown when the check returns no data or fails on the network.
     */
    @Override
    public void emptyUpdateView() {

    }

    @Override
    public void netErrorUpdateView() {

    }

}
