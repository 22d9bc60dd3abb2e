/*
 * Keeps the download queue paused or running to match storage space and network rules.
 * setSDListener starts the queue and a polling loop that checks free space every 2.5 seconds. When
 * availability flips, the loop updates the MEMORY flag and calls changeDownloadStatus, which
 * combines MEMORY, WiFi state, WIFISWITCH and CONTINUE_SWITCH to resume or pause the queue.
 * removeAll stops the loop, and adb tells the user how caching behaves off WiFi.
 */
package com.jalnorio.wtyvideoplayerkit.maneger;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.jalnorio.wtyvideoplayerkit.download.base.MCDownloadQueue;
import com.jalnorio.wtyvideoplayerkit.download.network.MCNetwork;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.baselib.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class DownloadManager {
    private Context mContext;
    private static DownloadManager instance;
    /**
     * Created on the first setSDListener call and kept so that removeAll can cancel pending
     * checks.
     */
    private MyHandler mHandler;

    private DownloadManager(Context mContext) {
        this.mContext = mContext;
    }

    public static DownloadManager getInstance(Context mContext) {
        if (instance == null) {
            instance = new DownloadManager(mContext);
        }
        return instance;
    }

    public void setSDListener() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        // The first check runs 2.5 seconds after this call, and each check then schedules the next
        // one.
        mHandler.sendEmptyMessageDelayed(1, 2500);
        // The queue starts at once instead of waiting for the first space check.
        MCDownloadQueue.getInstance().initQueue();
    }

    public void removeAll() {
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
        }
    }

    class MyHandler extends Handler {
        WeakReference<DownloadManager> mActivity;

        public MyHandler(DownloadManager activity) {
            mActivity = new WeakReference<DownloadManager>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // MEMORY defaults to true, so space is assumed available until a check fails.
                    // Only a change in availability triggers changeDownloadStatus, so steady ticks
                    // do no work.
                    if (SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.MEMORY, true)) {
                        if (!FileUtil.isAvaiableSpace()) {
                            SharedPreferencesUtil.saveBooleanData(mContext, VideoConfig.MEMORY, false);
                            changeDownloadStatus();
                        }
                    } else {
                        if (FileUtil.isAvaiableSpace()) {
                            SharedPreferencesUtil.saveBooleanData(mContext, VideoConfig.MEMORY, true);
                            changeDownloadStatus();
                        }
                    }
                    // Rescheduling keeps the loop alive until removeAll clears message 1.
                    mHandler.sendEmptyMessageDelayed(1, 2500);
                    break;
                case 2:
                    break;
            }
        }
    }

    public void changeDownloadStatus() {
        Boolean wifiSwitch = SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.WIFISWITCH, false); //土豪是否允许非wifi连接
        int continueSwitch = SharedPreferencesUtil.getIntData(mContext, VideoConfig.CONTINUE_SWITCH, 0); // 本次缓存选择
        // Only 2 counts as on. The default 0 and any other value count as off.
        Boolean continueSwitchOn = continueSwitch == 2 ? true : false;
        if (SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.MEMORY, true)) {
            // Example: on mobile data with WIFISWITCH true and CONTINUE_SWITCH 0, this check
            // passes but the next fails, so the queue pauses. With 2 it resumes. On WiFi both
            // checks pass whatever the switches hold.
            if (MCNetwork.isWifiContected(mContext) || wifiSwitch) {
                if (continueSwitchOn || MCNetwork.isWifiContected(mContext)) {
                    MCDownloadQueue.getInstance().initQueue();
                } else {
                    // 用户取消的继续缓存
                    MCDownloadQueue.getInstance().pauseDownLoadingTask();
                }
            } else {
                MCDownloadQueue.getInstance().pauseDownLoadingTask();
            }
        } else {
            // Without free space the queue pauses whatever the network state is.
            MCDownloadQueue.getInstance().pauseDownLoadingTask();
        }
        noticeIsDownloaded();
    }

    public void adb() {
        /* 手机没接Wi-Fi网络 */
        if (!MCNetwork.isWifiContected(mContext)) {
            Boolean wifiSwitch = SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.WIFISWITCH, false); //土豪是否允许非wifi连接
            int continueSwitch = SharedPreferencesUtil.getIntData(mContext, VideoConfig.CONTINUE_SWITCH, 0); // 本次缓存选择
            // This runs only off WiFi. WIFISWITCH true with 0 shows the download dialog, whose
            // confirm stores 2. WIFISWITCH true with 2 stays silent. Every other combination shows
            // the WiFi-only toast.
            if (wifiSwitch && continueSwitch == 0) {
                /* 有土豪标志 */
                DialogManager.getInstance(mContext).showDownloadDialog();
            } else if (!(wifiSwitch && continueSwitch == 2)) {
                // The toast is centred on screen.
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("当前设置仅在WIFI下缓存，如需更改请至“设置”");
            }
        }
    }

    public void noticeIsDownloaded() {
    }
}
