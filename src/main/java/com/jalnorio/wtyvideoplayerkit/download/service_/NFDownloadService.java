/*
 * Supplies the ongoing-download notification for the inherited download service. Its text shows
 * the total speed and the running and waiting task counts. Tapping it reopens the app's launch
 * activity.
 */
package com.jalnorio.wtyvideoplayerkit.download.service_;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.jalnorio.download.DownloadService;
import com.jalnorio.wtyvideoplayerkit.R;

public class NFDownloadService extends DownloadService {


    @Override
    protected Notification createNotification() {
        // When the package has no launch activity, an empty intent is used so that the
        // PendingIntent can still be built.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Intent notificationIntent = launchIntent != null ? launchIntent : new Intent();

        // CLEAR_TOP with SINGLE_TOP brings back an existing instance of the launch activity
        // instead of stacking a new one.
        notificationIntent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
        );
        PendingIntent mainIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        Notification notification = null;

        notification = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_icon)
                .setContentTitle("资源下载中")
                .setContentText(this.getTotalDownloadSpeed() / 1000 + "KB/S  " + runningTasks.size() + "任务下载中" + "   "+waitingTasks.size()+"个任务等待中")
                .setContentIntent(mainIntent).build();

        return notification;
    }
}
