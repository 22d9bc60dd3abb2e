/*
 * Builds quality-report event records and batches them for upload. A QualityReportHelper is
 * created per event and stamps its start time there. init sets the result code and text, and
 * report turns them into an EvtItem with the elapsed delay, then hands it to the ReportWorker held
 * by IMContext. reportDeviceID sends a separate item carrying MD5 hex digests of device
 * identifiers. ReportWorker groups items into lists under a shared lock and queues each list when
 * it fills up or when a timer fires, and its thread uploads each queued list through an online
 * user.
 */
package com.tencent.imsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.imsdk.core.IMContext;
import com.tencent.imsdk.core.IMFunc;
import com.tencent.imsdk.core.IMUser;
import com.tencent.imsdk.log.QLog;
import com.tencent.imsdk.net.NetworkHelper;
import com.tencent.imsdk.protocol.common;
import com.tencent.imsdk.protocol.im_quality_report;
import com.tencent.qcloud.netcore.mobilepb.ByteStringMicro;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class QualityReportHelper {
    private static final String TAG = QualityReportHelper.class.getSimpleName();

    /**
     * Event fields filled by the constructor, init and report; descr stays empty unless init
     * receives non-empty text.
     */
    private int eventId;
    private int code;
    private String descr;
    private long startTime;
    private long endTime;

    /**
     * The start time is taken here, so the delay reported later covers everything from
     * construction to report; the default event id of 99 is always replaced by eventID.
     */
    public QualityReportHelper(int eventID) {
        this.eventId = 99;
        this.code = 0;
        this.descr = "";
        this.startTime = 0;
        this.endTime = 0;

        this.eventId = eventID;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * code is always overwritten, but an empty or null description leaves the previous text,
     * initially empty, in place.
     */
    public void init(int code, String description) {
        this.code = code;
        if (!TextUtils.isEmpty(description)) {
            this.descr = description;
        }
    }

    /**
     * Failures while building or queueing are logged and swallowed, so callers never see an
     * exception from here.
     */
    public void report() {
        try {
            this.endTime = System.currentTimeMillis();
            im_quality_report.EvtItem item = new im_quality_report.EvtItem();
            long tickCount = System.currentTimeMillis();
            long r = IMFunc.random32();
            // The key is the decimal time followed by the random number, e.g. time 5000 and random
            // 42 give "500042".
            item.bytes_uniq_key
                    .set(ByteStringMicro.copyFrom(("" + tickCount + r).getBytes()));
            item.uint32_event_id.set(eventId);
            item.uint32_report_time.set((int) IMFunc.getServerTime());
            // Delay is end minus start in milliseconds, e.g. constructed at 1000 and reported at
            // 1250 gives 250; the result is cast to int.
            item.uint32_delay_ms.set((int) (this.endTime - this.startTime));

            // The nested error message is marked present and created before its code and text
            // fields are filled.
            item.msg_cmd_error_code.setHasFlag(true);
            item.msg_cmd_error_code.set(new common.CmdErrorCode());
            item.msg_cmd_error_code.uint32_code.set(this.code);
            item.msg_cmd_error_code.bytes_err_msg
                    .set(ByteStringMicro.copyFromUtf8(this.descr));

            final IMContext context = IMContext.getInstance();
            // Only enqueues the item; the upload happens later, in batches, on the worker thread.
            context.getReportWorker().addItem(item);
        } catch (Throwable e) {
            QLog.e(TAG, Log.getStackTraceString(e));
        }

    }


    /**
     * Builds an item with the fixed event id 23 and no delay or error fields, carrying three
     * hashed identifiers; any lookup that fails contributes an empty string.
     */
    public void reportDeviceID() {
        try {
            im_quality_report.EvtItem item = new im_quality_report.EvtItem();
            long tickCount = System.currentTimeMillis();
            long r = IMFunc.random32();
            item.bytes_uniq_key
                    .set(ByteStringMicro.copyFrom(("" + tickCount + r).getBytes()));
            item.uint32_event_id.set(23);
            item.uint32_report_time.set((int) IMFunc.getServerTime());
            item.msg_device_id.setHasFlag(true);
            item.msg_device_id.set(new im_quality_report.DeviceID());

            item.msg_device_id.bytes_android_id.set(ByteStringMicro.copyFromUtf8(getAndroidId()));
            item.msg_device_id.bytes_imei.set(ByteStringMicro.copyFromUtf8(getIMEI()));
            item.msg_device_id.bytes_mac_md5.set(ByteStringMicro.copyFromUtf8(getMacAddress()));

            final IMContext context = IMContext.getInstance();
            context.getReportWorker().addItem(item);
        } catch (Throwable e) {
            QLog.e(TAG, Log.getStackTraceString(e));
        }

    }


    /**
     * Returns the MD5 of the ANDROID_ID setting as hex, or empty when there is no context or any
     * step throws.
     */
    private String getAndroidId() {
        Context context = IMContext.getInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(androidID.getBytes());

            String result = IMFunc.byte2hexInternal(messageDigest.digest());

            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Throwable t) {
            QLog.e(TAG, "get android id failed: " + QLog.getStackTraceString(t));
        }
        return "";
    }

    private String getIMEI() {
        Context context = IMContext.getInstance().getContext();
        if (context == null) {
            return "";
        }

        try {
            TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The device id is read only when READ_PHONE_STATE is granted; otherwise this falls
            // through and returns empty.
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String deviceId = "";
                if (telephonyMgr != null) {
                    deviceId = telephonyMgr.getDeviceId();
                }
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(deviceId.getBytes());

                String result = IMFunc.byte2hexInternal(messageDigest.digest());

                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            }
        } catch (Throwable t) {
            QLog.e(TAG, "get imei failed: " + QLog.getStackTraceString(t));
        }
        return "";
    }


    private String getMacAddress() {
        try {
            // Looks only at the interface named wlan0; if it is absent the result is empty.
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            if (networkInterface != null) {
                byte[] buffer = networkInterface.getHardwareAddress();

                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(buffer);

                String result = IMFunc.byte2hexInternal(messageDigest.digest());

                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            }
        } catch (Throwable t) {
            QLog.e(TAG, "get mac address failed: " + QLog.getStackTraceString(t));
        }
        return "";
    }


    /**
     * Items accumulate in a list, and that list is moved into the blocking queue either when it
     * grows past 20 items or when the periodic timer fires; the thread's loop takes lists off the
     * queue and sends them.
     */
    public static class ReportWorker extends Thread {

        private static final String TAG = ReportWorker.class.getSimpleName();

        /**
         * buffers holds finished batches for the upload loop; items is the batch currently being
         * filled, replaced with a new list whenever it is queued.
         */
        BlockingQueue<List<im_quality_report.EvtItem>> buffers;
        List<im_quality_report.EvtItem> items;

        public ReportWorker() {
            super("QualityReportWorker");
            buffers = new LinkedBlockingQueue<>();
            items = new LinkedList<>();
        }


        public void addItem(im_quality_report.EvtItem item) {
            if (item == null) {
                return;
            }
            // The lock is the ReportWorker TAG string, which the timer task also uses, so adding
            // and flushing never interleave on the same list.
            synchronized (TAG) {
                items.add(item);
                // A batch is queued when it reaches 21 items; swapping in a fresh list afterwards
                // keeps later adds out of the queued one.
                if (items.size() > 20) {

                    try {
                        buffers.put(items);
                        items = new ArrayList<>();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        @Override
        public void run() {

            // Daemon timer: the first flush runs one minute after start, then every thirty
            // minutes, queueing any nonempty partial batch.
            Timer timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (TAG) {
                        if (items.isEmpty()) {
                            return;
                        }

                        try {
                            buffers.put(items);
                            items = new ArrayList<>();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, TimeUnit.MINUTES.toMillis(1), TimeUnit.MINUTES.toMillis(30));

            // Loops forever; with no online user it waits a minute and checks again, leaving
            // batches queued.
            while (true) {
                IMUser anyone = IMContext.getInstance().getAnyOnlineUser();
                if (anyone == null) {
                    try {
                        TimeUnit.MINUTES.sleep(1);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }

                try {
                    // Blocks until a batch is available; the user found before blocking is the one
                    // used to send it.
                    List<im_quality_report.EvtItem> poped = buffers.take();
                    final im_quality_report.ReqBody reqbody = new im_quality_report.ReqBody();
                    reqbody.main_version.set(ByteStringMicro.copyFromUtf8("LiteIM 1.3.0"));
                    reqbody.version.set(ByteStringMicro.copyFromUtf8("124"));

                    // Each item is serialized and added as raw bytes to the request's repeated
                    // field.
                    for (im_quality_report.EvtItem item : poped) {
                        ByteStringMicro bf = ByteStringMicro.copyFrom(item.toByteArray());
                        reqbody.rpt_msg_evt_item.add(bf);
                    }
                    NetworkHelper.sendSSOMsg(anyone.getIdentifier(), "imopenstat.report", reqbody.toByteArray(), null);
                } catch (Throwable e) {
                    QLog.e(TAG, Log.getStackTraceString(e));
                }
            }
        }
    }
}
