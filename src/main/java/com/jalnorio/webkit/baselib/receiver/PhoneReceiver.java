/*
 * Broadcast receiver that, for any action other than a new outgoing call, registers a call-state
 * listener with the telephony service and turns call-state changes into "pause" or "start"
 * broadcasts. Ringing and off-hook send "pause", idle sends "start"; each broadcast carries that
 * word under the MODULE_METHOD extra with action module_method_broadcast. Broadcasts are sent from
 * the ThreadManager pool using the context saved by the latest onReceive.
 */
package com.jalnorio.webkit.baselib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jalnorio.webkit.baselib.manager.ThreadManager;

public class PhoneReceiver extends BroadcastReceiver {

    /**
     * Saved on each onReceive so the listener's later broadcasts, sent from a pool thread, have a
     * context.
     */
    private Context mContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        System.out.println("action"+intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            System.out.println("拨出");
        } else {
            System.out.println("来电");
            // Registering for LISTEN_CALL_STATE is what routes call-state changes to the listener
            // below.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && listener != null) {
                tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    PhoneStateListener listener=new PhoneStateListener(){
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // States not matched here produce no broadcast.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:    //有电话的时候
                    System.out.println("响铃:来电号码"+incomingNumber);
                    sendModuleKit("pause");

                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    System.out.println("挂断");
                    sendModuleKit("start");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:    //通话状态
                    System.out.println("接听");
                    sendModuleKit("pause");

                    break;
            }
        }
    };

    /**
     * Goes through the ThreadManager pool; if ThreadManager.init() has not run, the pool is null
     * and no broadcast is sent.
     */
    private void sendModuleKit(final String mothod){
        ThreadManager.postTaskToFastNetworkHandler(new Runnable() {
            @Override
            public void run() {
                Intent module = new Intent();
                // Receivers of module_method_broadcast read "pause" or "start" from this extra.
                module.putExtra("MODULE_METHOD", mothod);
                module.setAction("module_method_broadcast");

                mContext.sendBroadcast(module);

            }
        });

    }
}
