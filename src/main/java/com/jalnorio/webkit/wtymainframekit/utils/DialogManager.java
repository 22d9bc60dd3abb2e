/*
 * Builds and shows the app's modal dialogs for an app update, resuming a paused cache download,
 * Wi-Fi-only downloading and autoplay on mobile data. The update path runs from showUpDateDialog,
 * through the confirm button, to downloadAndInstallApk. That method starts a DownloadApk whose
 * listener drives the dialog's progress bar and launches the system installer once the file
 * exists. The other three dialogs write flags to SharedPreferencesUtil, then either send a
 * broadcast or post a Message to SettingActivity.handler. All of them share the single mContext,
 * and the update flow also shares the downloadApk field.
 */
package com.jalnorio.webkit.wtymainframekit.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.activity.SettingActivity;
import com.jalnorio.webkit.wtymainframekit.bean.UpdateApkBean;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.controller.DownloadApk;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹框管理控制类
 */
public class DialogManager {
    /**
     * Context used to inflate the layouts, build every dialog, write preferences, send broadcasts
     * and start the installer activity.
     */
    private Context mContext;
    /**
     * Shared instance, replaced with a new one on every getInstance call that passes a non-null
     * context.
     */
    private static DialogManager instance;
    /**
     * Last download started by downloadAndInstallApk. It is null until the update confirm button
     * is first pressed, and the cancel-download listener reads it.
     */
    private DownloadApk downloadApk;


    /**
     * 获取实例，传入非空context时重新创建
     */
    public static DialogManager getInstance(Context context) {
        // A non-null context always replaces the previous instance. A null context returns
        // whatever was stored last, which is null if no instance was ever created.
        if (context != null) {
            instance = new DialogManager(context);
        }
        return instance;
    }

    private DialogManager(Context context) {
        this.mContext = context;
    }

    /**
     * 更新对话框
     *
     * @param isMustUpdate
     * @param context2   点取消时用于传给js的消息
     */
    public void showUpDateDialog(final UpdateApkBean updateApkBean, final boolean isMustUpdate, final UZModuleContext context2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.mo_wtymainframekit_update_dialog_layout, null);
        final AlertDialog alertDialog = builder.setView(view).create();
        // With both flags off, neither the back key nor an outside touch closes the dialog, so
        // only the buttons or a finished install dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        final TextView dialog_title = view.findViewById(R.id.dialog_title);
        TextView dialog_desc = view.findViewById(R.id.dialog_desc);
        final TextView dialog_version = view.findViewById(R.id.dialog_version);
        final TextView dialog_cancel = view.findViewById(R.id.dialog_cancel);
        final TextView dialog_confirm = view.findViewById(R.id.dialog_confirm);
        final ProgressBar dialog_pb = view.findViewById(R.id.dialog_progressbar);

        dialog_version.setText("发现新版本V" + updateApkBean.getCurAppVersion() + "，体验更优哦~");
        if (!TextUtils.isEmpty(updateApkBean.getDesc())) {
            dialog_desc.setText(updateApkBean.getDesc());
        }
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no JS callback context is supplied, cancel only dismisses the dialog.
                // Otherwise it first reports isUpdate "1" back to the script.
                if (context2 != null) {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("isUpdate", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    context2.success(ret, false);
                }
                alertDialog.dismiss();
            }
        });
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //下载安装APk
                downloadAndInstallApk(updateApkBean, alertDialog, dialog_pb);

                dialog_cancel.setVisibility(View.GONE);
                dialog_title.setText("正在下载更新包");
                // For a mandatory update the listener is removed, so the button becomes an inert
                // label. For an optional one the same button is reused to cancel the download.
                if (isMustUpdate) {
                    dialog_confirm.setText("正在下载...");
                    dialog_confirm.setOnClickListener(null);
                } else {
                    dialog_confirm.setText("取消下载");
                    dialog_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The null check skips both the cancel and the dismiss if no download
                            // object exists. Otherwise cancel(true) is called on it before the
                            // dialog closes.
                            if (downloadApk != null) {
                                downloadApk.cancel(true);
                                alertDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
        // A mandatory update hides cancel before the dialog is shown, which leaves confirm as the
        // only way forward.
        if (isMustUpdate) {
            dialog_cancel.setVisibility(View.GONE);
        }
        alertDialog.show();
    }

    /**
     * 下载安装Apk
     *
     * @param updateApkBean apk配置信息
     */
    private void downloadAndInstallApk(UpdateApkBean updateApkBean, final AlertDialog alertDialog, final ProgressBar dialog_pb) {
        // The target path is derived from the new version string, so each version is written to
        // its own file.
        String apkPath = FileUtil.getApkPath(mContext, updateApkBean.getCurAppVersion());
        //判断该路径的父级目录是否存在
        File file = new File(apkPath);
        // The parent directories are created first so the download can write the file. When the
        // path has no parent, this step is skipped.
        if (file.getParentFile() != null) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        }
        // Each listener callback updates this dialog's views. onPrepare reveals the progress bar,
        // onDownload feeds it, and onSuccessful hands the file to the installer.
        downloadApk = new DownloadApk(apkPath, new DownloadApk.DownloadApkListener() {
            @Override
            public void onPrepare() {
                dialog_pb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDownload(int progress) {
                // The progress value is passed straight to the bar without scaling, so it must
                // match the bar's configured maximum.
                dialog_pb.setProgress(progress);
            }

            @Override
            public void onSuccessful(String savePath, boolean forcibly) {
                try {
                    File apkFile = new File(savePath);
                    // If the saved file is missing, nothing happens, and the dialog stays open in
                    // its downloading state.
                    if (apkFile.exists()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//做7.0版本的适配
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", apkFile);
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        }
                        mContext.startActivity(intent);
                        alertDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAlready() {

            }
        }, true);
        // Starts the download from the bean's APK URL. Results arrive through the listener above.
        downloadApk.execute(updateApkBean.getApkUrl());
    }

    /**
     * 显示下载任务是否继续下载对话框弹窗
     */
    public void showDownloadDialog() {
        // Asks whether to resume a paused cache download. Cancel only closes the dialog, while
        // confirm records the choice and notifies receivers.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.mo_wtymainframekit_download_dialog_layout, null);
        final AlertDialog alertDialog = builder.setView(view).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(false);
        final TextView dialog_title = view.findViewById(R.id.dialog_title);
        final TextView dialog_cancel = view.findViewById(R.id.dialog_cancel);
        final TextView dialog_confirm = view.findViewById(R.id.dialog_confirm);

        dialog_title.setText("添加成功，为保护您的流量已为您自动暂停，是否继续缓存");
        dialog_cancel.setText("取消");
        dialog_confirm.setText("继续缓存");

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value 2 is stored before the broadcast is sent, so any receiver that reads
                // CONTINUE_SWITCH on receipt sees the updated value.
                SharedPreferencesUtil.saveIntData(mContext, ConstantConfig.CONTINUE_SWITCH, 2);
                // Receivers registered for this action are told which setting changed through the
                // ACTION_STATUS extra.
                Intent intent = new Intent("com.jalnorio.wtyvideoplayerkit.MY_BROADCAST");
                intent.putExtra("ACTION_STATUS", ConstantConfig.CONTINUE_SWITCH);
                mContext.sendBroadcast(intent);

                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * 设置流量下载对话框
     */
    public void showButtonDialog() {
        // Confirms the Wi-Fi-only download setting. It uses the same layout as showDownloadDialog,
        // with the title taken from a string resource.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.mo_wtymainframekit_download_dialog_layout, null);
        final AlertDialog alertDialog = builder.setView(view).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(false);
        final TextView dialog_title = view.findViewById(R.id.dialog_title);
        final TextView dialog_cancel = view.findViewById(R.id.dialog_cancel);
        final TextView dialog_confirm = view.findViewById(R.id.dialog_confirm);

        dialog_title.setText(mContext.getResources().getString(R.string.only_wifi_download_dialog));
        dialog_cancel.setText("取消");
        dialog_confirm.setText("确定");

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining posts what=1 with CHECKBOX false to the static
                // SettingActivity.handler, so the settings screen can revert its toggle. The
                // handler must be non-null when this runs.
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("CHECKBOX", false);
                message.setData(bundle);
                message.what = 1;
                SettingActivity.handler.sendMessage(message);
                alertDialog.dismiss();
            }
        });
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting stores both the continue flag and the Wi-Fi switch before
                // broadcasting.
                SharedPreferencesUtil.saveIntData(mContext, ConstantConfig.CONTINUE_SWITCH, 2);
                SharedPreferencesUtil.saveBooleanData(mContext, ConstantConfig.WIFISWITCH,true);
                Intent intent = new Intent("com.jalnorio.wtyvideoplayerkit.MY_BROADCAST");
                intent.putExtra("ACTION_STATUS", ConstantConfig.WIFISWITCH);
                intent.putExtra("ACTION_STATUS", ConstantConfig.CONTINUE_SWITCH);
                mContext.sendBroadcast(intent);

                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    /**
     * 流量自动播放
     */
    public void showAllowAutoPlayDialog() {
        // Autoplay counterpart of showButtonDialog, built the same way but with its own preference
        // keys and message code.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.mo_wtymainframekit_download_dialog_layout, null);
        final AlertDialog alertDialog = builder.setView(view).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(false);
        final TextView dialog_title = view.findViewById(R.id.dialog_title);
        final TextView dialog_cancel = view.findViewById(R.id.dialog_cancel);
        final TextView dialog_confirm = view.findViewById(R.id.dialog_confirm);
        dialog_title.setText(mContext.getResources().getString(R.string.only_allow_auto_dialog));
        dialog_cancel.setText("取消");
        dialog_confirm.setText("确定");
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("CHECKBOX", false);
                message.setData(bundle);
                // what=2 lets SettingActivity.handler tell this autoplay reply apart from the
                // Wi-Fi dialog's what=1 on the same handler.
                message.what = 2;
                SettingActivity.handler.sendMessage(message);
                alertDialog.dismiss();
            }
        });
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores ALLOW_CONTINUE_SWITCH as 2 and ALLOWSWITCH as true, mirroring the Wi-Fi
                // dialog's pair of keys.
                SharedPreferencesUtil.saveIntData(mContext, ConstantConfig.ALLOW_CONTINUE_SWITCH, 2);
                SharedPreferencesUtil.saveBooleanData(mContext, ConstantConfig.ALLOWSWITCH,true);
                Intent intent = new Intent("com.jalnorio.wtyvideoplayerkit.MY_BROADCAST");
                intent.putExtra("ACTION_STATUS", ConstantConfig.ALLOWSWITCH);
                intent.putExtra("ACTION_STATUS", ConstantConfig.ALLOW_CONTINUE_SWITCH);
                mContext.sendBroadcast(intent);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
