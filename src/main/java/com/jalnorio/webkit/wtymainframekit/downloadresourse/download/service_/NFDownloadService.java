/*
 * Supplies the notification for the download service. Tapping the notification reopens the app's
 * launch activity, and its text shows the total speed plus the running and waiting task counts,
 * read from the parent's fields at build time.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.jalnorio.download.DownloadService;
import com.jalnorio.webkit.wtymainframekit.R;

public class NFDownloadService extends DownloadService {

    @Override
    protected Notification createNotification() {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // If the package has no launch intent, an empty intent is used instead.
        Intent intent = launchIntent != null ? launchIntent : new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_icon)
                .setContentTitle("资源下载中")
                .setContentText((getTotalDownloadSpeed()/1000)+"KB/S "+" " +runningTasks.size()+"任务下载中" +" "+
                        "  "+waitingTasks.size()+"个任务等待中")
                .setContentIntent(pi);

        return builder.build();
    }

}
