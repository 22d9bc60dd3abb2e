/*
 * Answers a download-status query broadcast. It reads the download_info extra, looks up that
 * item's status on a network handler thread, and then sends the result from the UI thread as the
 * DOWNLOAD_STATUS extra of an updata_downloadstatus_broadcast intent. Any other action is ignored.
 */
package com.jalnorio.wtyvideoplayerkit.maneger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.wtyvideoplayerkit.download.service_.ResDownloadManager;

public class DownloadBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // TextUtils.equals accepts a null action, so an intent without one is simply skipped.
        if (TextUtils.equals(intent.getAction(), "com.jalnorio.wtyvideoplayerkit.DOWNLOADSTATUS_BroadcastReceiver")) {
            final String download_info = intent.getStringExtra("download_info");
            ThreadManager.postTaskToFastNetworkHandler(new Runnable() {
                @Override
                public void run() {
                    // The lookup runs off the main thread, and its result is captured as final for
                    // the UI runnable that rebroadcasts it.
                    final String downloadStuta = ResDownloadManager.getInstanceManager(context).getDownloadStuta(download_info);
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("DOWNLOAD_STATUS", downloadStuta);
                            intent.setAction("updata_downloadstatus_broadcast");
                            context.sendBroadcast(intent);
                        }
                    });
                }
            });
        }
    }
}
