/*
 * Keeps downloads in step with free storage and the network. setSDListener starts a check that
 * repeats every 2.5 seconds on a Handler; when the stored MEMORY flag disagrees with
 * FileUtil.isAvaiableSpace, the flag is flipped and changeDownloadStatus resumes or pauses
 * MCDownloadQueue from the MEMORY, WIFISWITCH and CONTINUE_SWITCH preferences plus the Wi-Fi
 * state, then messages any live download screens. removeAll stops the checks, and adb reacts to a
 * download request made on mobile data.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadingActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.network.MCNetwork;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.baselib.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class DownloadManager {

    private Context mContext;

    private static DownloadManager instance;

    private MyHandler mHandler;

    private DownloadManager(Context context) {
        this.mContext = context;
    }

    /**
     * The Context from the first call is kept for the life of the process; later arguments are not
     * stored.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * Call removeAll before calling this again: each call posts one more message 1, and every
     * handled message 1 re-posts itself, so two calls leave two check loops running.
     */
    public void setSDListener(){
        if(mHandler==null){
            // Handler's no-argument constructor binds to the calling thread's Looper, so the first
            // call must come from a thread that has one, such as the main thread.
            mHandler = new MyHandler(this);
        }
        mHandler.sendEmptyMessageDelayed(1, 2500);

        // The queue is started at once, without waiting for the first space check.
        MCDownloadQueue.getInstance().initQueue();
    }

    class MyHandler extends Handler {

        WeakReference<DownloadManager> mActivity;

        public MyHandler(DownloadManager activitiy) {
            mActivity = new WeakReference<>(activitiy);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // MEMORY defaults to true, meaning space is assumed sufficient until a check
                    // says otherwise. Only transitions act: true to false when space runs out,
                    // false to true when it returns; a steady state changes nothing.
                    if (SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.MEMORY, true)) {
                        if (FileUtil.isAvaiableSpace()) {//空间足够
                        } else {//空间不够
                            SharedPreferencesUtil.saveBooleanData(mContext, VideoConfig.MEMORY, false);
                            changeDownloadStatus();
                        }
                    } else {//空间不够
                        if (FileUtil.isAvaiableSpace()) {//空间足够
                            SharedPreferencesUtil.saveBooleanData(mContext, VideoConfig.MEMORY, true);
                            changeDownloadStatus();
                        } else {//空间不够
                        }
                    }
                    // Re-posts itself every 2.5 seconds until removeAll removes the pending
                    // message.
                    mHandler.sendEmptyMessageDelayed(1, 2500);
                    break;
                case 2:
                    ;
                    break;
            }
        }
    }

    public void removeAll(){
        if (mHandler!=null) {
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
        }
    }

    public  void changeDownloadStatus(){
        Boolean boolean_wifi = SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.WIFISWITCH, false);
        // True only when CONTINUE_SWITCH is exactly 2, the value the dialog's confirm button
        // stores; unset reads as 0.
        boolean switch_is = SharedPreferencesUtil.getIntData(mContext, VideoConfig.CONTINUE_SWITCH,
                0) == 2;
        // Example: space sufficient, no Wi-Fi, WIFISWITCH true. With CONTINUE_SWITCH 0 the inner
        // test fails and downloads pause; with 2 the queue restarts. With WIFISWITCH false and no
        // Wi-Fi the outer test fails and downloads pause. Low space pauses whatever the network.
        if (SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.MEMORY, true)&&//空间足够
                (MCNetwork.isWifiContected(mContext) || boolean_wifi)) {//在流量和wifi环境下
            if (switch_is ||
                    MCNetwork.isWifiContected(mContext)) {
                MCDownloadQueue.getInstance().initQueue();
            } else {
                MCDownloadQueue.getInstance().pauseDownLoadingTask();
            }
        } else {
            MCDownloadQueue.getInstance().pauseDownLoadingTask();
        }

        // Runs after either branch so every open download screen refreshes.
        noticeIsDownloaded();
    }

    public  void noticeIsDownloaded() {
        // Each screen's static handler is messaged only when non-null; the download center gets 1
        // then 0, the other two screens get 0.
        if(DownLoadCenterActivity.mHandler!=null){
            DownLoadCenterActivity.mHandler.sendEmptyMessage(1);
            DownLoadCenterActivity.mHandler.sendEmptyMessage(0);
        }
        if(DownloadingActivity.mHandler!=null){
            DownloadingActivity.mHandler.sendEmptyMessage(0);
        }
        if(DownloadDetailActivity.mHandler!=null){
            DownloadDetailActivity.mHandler.sendEmptyMessage(0);
        }
    }

    public void adb(){
        // On Wi-Fi nothing is shown.
        if(!MCNetwork.isWifiContected(mContext)){//移动流量
            boolean boolean_wifi = SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.WIFISWITCH, false);
            // Here switch_is means CONTINUE_SWITCH is still 0, i.e. the dialog has not been
            // confirmed.
            boolean switch_is = SharedPreferencesUtil.getIntData(mContext, VideoConfig.CONTINUE_SWITCH,
                    0) == 0;
            // Example: WIFISWITCH true and CONTINUE_SWITCH 0 shows the dialog; true and 2 shows
            // nothing; true and any other value, or WIFISWITCH false, shows the Wi-Fi-only toast.
            if (boolean_wifi && switch_is) {//中断了
                DialogManager.getInstance(mContext).showDownloadDialog();
            }else if (!boolean_wifi || SharedPreferencesUtil.getIntData(mContext, VideoConfig.CONTINUE_SWITCH,
                    0) != 2) {
                ToastUtils.setGravity(Gravity.CENTER, 0,0);
                ToastUtils.showShort("当前设置仅在WIFI下缓存，如需更改请至“设置”");
            }
        }
    }

}
