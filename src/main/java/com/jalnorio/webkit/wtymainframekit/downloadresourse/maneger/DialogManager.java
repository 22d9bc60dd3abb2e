/*
 * Shows one confirmation dialog offering to continue caching; confirming stores the choice in
 * shared preferences and broadcasts it to the player module. A single process-wide instance holds
 * the most recent Context, and the dialog is built and its broadcast sent with that Context.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;

public class DialogManager {

    private Context mContext;

    private static DialogManager instance;

    private DialogManager(Context context) {
        this.mContext = context;
    }

    public static DialogManager getInstance(Context context) {
        if (instance == null) {
            instance = new DialogManager(context);
        }
        // The Context is replaced on every call, even when the instance already exists, so the
        // dialog inflates against the Context passed in most recently rather than the first one.
        instance.mContext = context;
        return instance;
    }

    public void showDownloadDialog(){
        //布局
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        View view = LayoutInflater.from(mContext).inflate(R.layout.mo_wtymainframekit_download_download_dialog_layout, null);
        final AlertDialog adit = builder.setView(view).create();

        adit.setCanceledOnTouchOutside(true);
        // With cancelable turned off, the back key does not close the dialog, and the two buttons
        // call dismiss explicitly.
        adit.setCancelable(false);

        TextView title = view.findViewById(R.id.dialog_title);
        TextView cancel = view.findViewById(R.id.dialog_cancel);
        TextView confirm = view.findViewById(R.id.dialog_confirm);
        title.setText("添加成功，为保护您的流量已为您自动暂停，是否继续缓存");
        cancel.setText("取消");
        confirm.setText("继续缓存");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves CONTINUE_SWITCH unchanged, so
                // DownloadManager.adb can show this dialog again on a later request.
                adit.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores 2, the exact value DownloadManager.changeDownloadStatus treats as
                // permission to keep downloading without Wi-Fi and that makes adb stop showing
                // this dialog.
                SharedPreferencesUtil.saveIntData(mContext,VideoConfig.CONTINUE_SWITCH,2);
                Intent intent = new Intent("com.jalnorio.wtyvideoplayerkit.MY_BROADCAST");
                // The extra carries the preference key itself as the status value, and dismiss
                // follows only after the preference is saved and the broadcast sent.
                intent.putExtra("ACTION_STATUS", VideoConfig.CONTINUE_SWITCH);
                mContext.sendBroadcast(intent);
                adit.dismiss();
            }
        });
        adit.show();
    }

}
