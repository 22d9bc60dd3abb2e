/*
 * Answers a download-status query broadcast: the "download_info" string is looked up through
 * ResDownloadManager on a background network handler, then the result is re-sent from the UI
 * handler as an "updata_downloadstatus_broadcast" intent with a "DOWNLOAD_STATUS" extra. Intents
 * with any other action are ignored.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;

/**
 * 广播监听，下载状态
 */

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();

        // TextUtils.equals tolerates a null action, so an intent without an action simply falls
        // through.
        if (TextUtils.equals(action, "com.jalnorio.wtyvideoplayerkit.DOWNLOADSTATUS_BroadcastReceiver")) {
            final String download_info = intent.getStringExtra("download_info");
            // The lookup is moved off the thread onReceive runs on; context and download_info are
            // final so both nested runnables can capture them.
            ThreadManager.postTaskToFastNetworkHandler(new Runnable() {
                @Override
                public void run() {
                    final String downloadStuta =
                            ResDownloadManager.getInstanceManager(context).getDownloadStuta(download_info);
                    // The reply is posted back to the UI handler before the broadcast is sent.
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            // 发送广播
                            Intent downLoadIntent = new Intent();
                            downLoadIntent.putExtra("DOWNLOAD_STATUS", downloadStuta);
                            downLoadIntent.setAction("updata_downloadstatus_broadcast");
                            context.sendBroadcast(downLoadIntent);
                        }
                    });
                }
            });
        }
    }
}
