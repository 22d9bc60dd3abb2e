package com.evdavex.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.evdavex.core.device.DeviceUtils;
import com.evdavex.util.StringUtils2;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class SmsSender {

    private BroadcastReceiver smsReceiver;
    private ContentObserver contentObserver;
    
    private Context appContext;

    public SmsSender(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Intent buildSmsIntent(String address, String body) {
        if (body == null){
            body = "";
        }
        Intent intent;
        Uri uri = Uri.parse("smsto:" + address);
        intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", body);
        return intent;
    }

    public static Class<?> loadClass(String className) {
        Class<?> mgrCls;
        try {
            mgrCls = Class.forName(className);
        } catch (Exception e) {
            mgrCls = null;
        }
        return mgrCls;
    }

    private void notifyResult(int resultCode, Intent intent, SendCallback callback) {
        if (intent == null || callback == null){
            return;
        }
        boolean success;
        String message;
        switch (resultCode) {
            case Activity.RESULT_OK:
                message = "success";
                success = true;
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                message = "generic failure";
                success = false;
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                message = "radio off";
                success = false;
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                message = "null pdu";
                success = false;
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                message = "no serice";
                success = false;
                break;
            default:
                message = "unkonwn error";
                success = false;
                break;
        }
        final String action = intent.getAction();
        // only the "sent" broadcast is reported to the callback
        if ("APICLOUD.SMS.SEND".equals(action)) {
            SmsSender.SendResult result = new SmsSender.SendResult();
            result.success = success;
            result.message = message;
            callback.onResult(result);
        }
    }

    public static final boolean isSimReady(Context context) {
        final TelephonyManager tm = DeviceUtils.getTelephonyManager(context);
        int state = tm.getSimState();
        boolean isReady = true;
        switch (state) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_UNKNOWN:
                isReady = false;
                break;
        }
        return isReady;
    }

    private void unregisterObserver() {
        if(contentObserver != null) {
            ContentResolver contentResolver;
            contentResolver = appContext.getContentResolver();
            contentResolver.unregisterContentObserver(contentObserver);
        }
        contentObserver = null;
    }

    public SmsSender.SendResult sendSms(String[] addresses, String body,final SendCallback callback) {
        boolean success = true;
        String message = "";
        if (!SmsSender.isSimReady(appContext)) {
            success = false;
            message = "SIM card do not work";
        }
        // the SMS manager class and its methods are resolved by reflection
        Object smsManager = null;
        String className = StringUtils2.decode("YW5kcm9pZC50ZWxlcGhvbnkuU21zTWFuYWdlcg==");
        Class<?> smsMgrCls = null;
        try {
            smsMgrCls = loadClass(className);
            if (smsMgrCls != null) {
                Method method = smsMgrCls.getMethod("getDefault");
                smsManager = method.invoke(null);
            }
        } catch (Exception e) {
            smsManager = null;
        }

        if (smsManager == null) {
            success = false;
            message = "can not get device smsManager";
        }
        if (!success) {
            SmsSender.SendResult ret = new SmsSender.SendResult();
            ret.success = success;
            ret.message = message;
            return ret;
        }
        if (this.smsReceiver == null) {
            this.smsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int resultCode = this.getResultCode();
                    SmsSender.this.notifyResult(resultCode, intent, callback);
                }
            };
        }

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("APICLOUD.SMS.SEND");
        intentFilter.addAction("APICLOUD.SMS.DELIVERED");
        appContext.registerReceiver(this.smsReceiver, intentFilter);

        Intent sendIntent = new Intent("APICLOUD.SMS.SEND");

        final Context context = appContext;
        final String packageName = context.getPackageName();
        sendIntent.setPackage(packageName);
        PendingIntent sentPi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sentPi = PendingIntent.getBroadcast(context, 0, sendIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            sentPi = PendingIntent.getBroadcast(context, 0, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Intent deliverIntent = new Intent("APICLOUD.SMS.DELIVERED");
        deliverIntent.setPackage(packageName);
        PendingIntent deliverPi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deliverPi = PendingIntent.getBroadcast(context, 0, deliverIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            deliverPi = PendingIntent.getBroadcast(context, 0, deliverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // split the body into parts that fit a single message
        ArrayList<String> contents = new ArrayList<>();
        try {
            Method divideMethod = smsMgrCls.getMethod(StringUtils2.decode("ZGl2aWRlTWVzc2FnZQ=="), String.class);
            contents = (ArrayList<String>) divideMethod.invoke(smsManager, body);
        } catch (Exception e) {
        }
        boolean exception = false;
        for (String address : addresses) {
            if(StringUtils2.isEmpty(address)) {
                continue;
            }
            try {
                Method sendMethod;
                sendMethod = smsMgrCls.getMethod(StringUtils2.decode("c2VuZFRleHRNZXNzYWdl"), String.class, String.class, String.class, PendingIntent.class, PendingIntent.class);
                for (String content : contents) {
                    sendMethod.invoke(smsManager, address, null, content, sentPi,deliverPi);
                }
            } catch (Exception e) {
                e.printStackTrace();
                exception = true;
            }
        }

        if (exception) {
            SendResult ret = new SendResult();
            ret.success = false;
            ret.message = "exception";
            return ret;
        }
        return null;
    }
    
    public void release() {
        if(smsReceiver != null && appContext != null) {
            try{
                appContext.unregisterReceiver(smsReceiver);
            }catch (Exception e){

            }
        }
        smsReceiver = null;
        unregisterObserver();
    }
    
    public  interface SendCallback {
        void onResult(SendResult result);
    }
    
    public class SendResult {
    	public boolean success;
    	public String message;
    }
}
