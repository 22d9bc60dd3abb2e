/*
 * Shows the video kit's modal dialogs through one shared instance. getInstance refreshes the
 * stored context on every call, while getInstance1 only records the video view that
 * hideHomeworkDialog later resumes. The network dialog either closes its activity or saves the
 * non-WiFi permission, and the download dialog saves the continue choice and announces it by
 * broadcast. The homework dialog is shown and hidden as a fragment through
 * VideoConfig.fragmentManager.
 */
package com.jalnorio.wtyvideoplayerkit.maneger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.activity.MediaSimpleActivity;
import com.jalnorio.wtyvideoplayerkit.fragment.HomeworkDialog;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;

public class DialogManager {
    /**
     * Lazily created by whichever of getInstance or getInstance1 runs first, then shared by every
     * caller.
     */
    private static DialogManager instance;
    private Context mContext;
    private HomeworkDialog homeworkDialog;
    /**
     * Static, and set only by getInstance1, so the view survives across callers until
     * hideHomeworkDialog resumes it.
     */
    private static JalnorioVideoView jalnorioVideoView1;

    private DialogManager(Context mContext) {
        this.mContext = mContext;
    }

    public static DialogManager getInstance(Context mContext) {
        if (instance == null) {
            instance = new DialogManager(mContext);
        }
        // Replaced on every call, even when the instance already existed, so showDownloadDialog
        // inflates and broadcasts with the latest caller's context.
        instance.mContext = mContext;
        return instance;
    }

    public static DialogManager getInstance1(Context mContext, JalnorioVideoView jalnorioVideoView) {
        if (instance == null) {
            instance = new DialogManager(mContext);
        }
        // Unlike getInstance, this keeps whatever context was stored before and only swaps the
        // video view.
        jalnorioVideoView1 = jalnorioVideoView;
        return instance;
    }

    public void showNetWorkDialog(final MediaSimpleActivity mediaSimpleActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mediaSimpleActivity);
        View view = LayoutInflater.from(mediaSimpleActivity).inflate(R.layout.mo_wtyvideoplayerkit_network_dialog_layout, null);
        final AlertDialog alertDialog = builder.setView(view).create();
        // With both flags false, neither an outside tap nor the back key closes the dialog, so the
        // user must press one of the two buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        TextView dialog_setting = view.findViewById(R.id.dialog_setting);

        TextView dialog_cancel = view.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Cancel dismisses first and then finishes the hosting activity, so playback does
                // not go on without a choice.
                mediaSimpleActivity.finish();
            }
        });
        dialog_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存sharedPrefrence 为true
                SharedPreferencesUtil.saveBooleanData(mediaSimpleActivity, MediaSimpleActivity.WIFISWITCH, true);
                // After saving the permission, the activity's not-WiFi status bar is shown and the
                // dialog closes while the activity stays open.
                mediaSimpleActivity.mLl_notWifiStatu.setVisibility(View.VISIBLE);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    public void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.mo_wtyvideoplayerkit_download_dialog_layout, null);
        final AlertDialog alertDialog = builder.setView(view).create();
        // Outside taps close this dialog, but the back key does not.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(false);

        TextView dialog_title = view.findViewById(R.id.dialog_title);
        TextView dialog_cancel = view.findViewById(R.id.dialog_cancel);
        TextView dialog_confirm = view.findViewById(R.id.dialog_confirm);
        dialog_title.setText("添加成功，为保护您的流量已为您自动暂停，是否继续缓存");
        dialog_cancel.setText("取消");
        dialog_confirm.setText("继续缓存");
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The value 2 is the one DownloadManager.changeDownloadStatus and adb treat as
                // "continue caching". The default there is 0.
                SharedPreferencesUtil.saveIntData(mContext, VideoConfig.CONTINUE_SWITCH, 2);

                Intent intent = new Intent("com.jalnorio.wtyvideoplayerkit.MY_BROADCAST");

                // The extra carries the CONTINUE_SWITCH key itself, telling receivers of this
                // action which saved setting just changed.
                intent.putExtra("ACTION_STATUS", VideoConfig.CONTINUE_SWITCH);
                mContext.sendBroadcast(intent);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void showHomeworkDialog(String info) {
        Bundle args = new Bundle();
        args.putString("INFO", info);
        // A new fragment replaces any earlier reference, and the text travels under the INFO key
        // of its arguments.
        homeworkDialog = HomeworkDialog.newInstance(args);
        homeworkDialog.show(VideoConfig.fragmentManager, homeworkDialog.getTag());
    }

    public void hideHomeworkDialog(WebView webview) {
        // This does nothing if no homework dialog has been shown. Otherwise playback resumes on
        // the view stored by getInstance1 before the dialog is dismissed.
        if (homeworkDialog != null){
            jalnorioVideoView1.startPlay();
            homeworkDialog.dismiss();
        }
    }
}
