/*
 * Checks with the server whether a newer app version exists. checkedUpgrade posts to the download
 * URL, parses the reply into an UpdateApkBean kept in a public field, and compares its current
 * version with the installed versionName. When the installed version is not older, it answers the
 * module context with isUpdate "1". Otherwise it calls updateView on the controller, which has
 * been cast to CheckedUpgrade. Network errors are also sent to that controller.
 */
package com.jalnorio.webkit.wtymainframekit.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.i.ControllerInterface;
import com.jalnorio.webkit.wtymainframekit.bean.UpdateApkBean;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.utils.CheckedUpgrade;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.HttpUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeModle extends BaseModel {

    /**
     * Set to whatever the latest response parsed into, which may be null.
     */
    public UpdateApkBean updateApkBean;
    private CheckedUpgrade checkedUpgrade;

    public UpgradeModle(ControllerInterface controllerInterface) {
        super(controllerInterface);
        // The controller passed in must also be a CheckedUpgrade, or this cast throws
        // ClassCastException.
        checkedUpgrade = (CheckedUpgrade) controllerInterface;
    }

    /**
     * @param context 用于返回检查结果的模块上下文
     * @brief 检查APP是否需要更新
     */
    public void checkedUpgrade(final UZModuleContext context) {
        // Sent empty, so the request carries no parameters.
        HashMap<String, String> params = new HashMap<>();
        StringCallback httpCallback = new StringCallback() {// 成功从服务器返回数据
            @Override
            public void onError(Call call, Exception e, int id) {
                checkedUpgrade.netErrorUpdateView();
            }

            @Override
            public void onResponse(String response, int id) {
                updateApkBean = DataFactory.getInstanceByJson(UpdateApkBean.class, response);
                // A reply that parses to null ends here with no callback to either the module
                // context or the controller.
                if (updateApkBean != null) {
                    // Equal version strings count as up to date before compareVersion is
                    // consulted; a non-negative compareVersion result also means no update is
                    // needed.
                    if (TextUtils.equals(getVersionName(BaseConstants.mainActivity), updateApkBean.getCurAppVersion()) ||
                            CheckedUpgrade.compareVersion(getVersionName(BaseConstants.mainActivity), updateApkBean.getCurAppVersion()) >= 0) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("isUpdate", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (context != null) {
                            context.success(ret, false);// 成功标志返回
                        }
                    } else {
                        // Installed version compares lower than the server's, so the controller's
                        // updateView is invoked instead of answering the module context.
                        checkedUpgrade.updateView();
                    }


                }
            }
        };
        HttpUtil.OkPost(ConstantConfig.DOWNURL, params, httpCallback);
    }


    /**
     * 获取当前版本名字
     *
     * @param context 上下文
     * @return 当前版本名
     */
    public static String getVersionName(Context context) {
        // Reads versionName from the package info of the app's own package.
        PackageManager packageManager = context.getPackageManager();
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

}
