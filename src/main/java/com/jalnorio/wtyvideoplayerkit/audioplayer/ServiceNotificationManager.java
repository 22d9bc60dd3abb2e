/*
 * Builds and caches a single notification for a foreground service on Android 8.0 and above,
 * together with a low-importance channel "service_01" that is created on demand. The static
 * manager, channel and notification are shared by every caller. removeNotification cancels
 * notification id 1 and deletes the channel, and only works after getNotification has obtained the
 * manager.
 */
package com.jalnorio.wtyvideoplayerkit.audioplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.jalnorio.wtyvideoplayerkit.R;

public class ServiceNotificationManager {

    public static final String NOTIFICATION_CHANNEL_ID = "service_01";
    private static NotificationManager mNotificationManager = null;

    // --------通知渠道，Android8.0后引入---------
    private static NotificationChannel mChannel = null;

    // --------前台服务使用的通知---------
    public static Notification mNotification = null;

    public static final int NOTIFICATION_FOREGROUND_ID = 1;

    /**
     * Below API 26 nothing is created and the field's current value is returned. Otherwise the
     * channel is registered on every call, and creating an existing channel id again does not add
     * a second one. The notification is built once, with only the channel set.
     */
    public static Notification getNotification(Context context) {
        //-----------设置状态通知信息-------------
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            if (mNotificationManager == null) {
                mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (mChannel == null) {
                mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_LOW);
            }

            mNotificationManager.createNotificationChannel(mChannel);
            if (mNotification == null) {
                mNotification = new Notification.Builder(context,NOTIFICATION_CHANNEL_ID).build();
            }
        }
        return mNotification;
    }

    public static void removeNotification(){
        // The manager is assigned only in getNotification's API 26 branch, so a null here means
        // there is nothing to remove; both branches return.
        if (mNotificationManager == null){
            if (Build.MODEL.equals("NTH-AN00")){ //该机型上未创建通知时直接返回
                return;
            }
            return;
        }
        // Cancels first, then deletes the channel. The cached mChannel object stays, so a later
        // getNotification registers the channel again from it.
        mNotificationManager.cancel(ServiceNotificationManager.NOTIFICATION_FOREGROUND_ID);
        mNotificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
    }
}
