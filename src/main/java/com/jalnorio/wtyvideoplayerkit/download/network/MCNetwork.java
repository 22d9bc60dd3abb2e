/*
 * Static helpers that ask Android's connectivity and Wi-Fi services whether a network is usable,
 * whether Wi-Fi is on or connected, and which kind of link is current. Each helper first resolves
 * the caller's context through ContextUtils. The class also holds one process-wide
 * MCNetwokConfigInteface that other code can read once it has been set.
 */
package com.jalnorio.wtyvideoplayerkit.download.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.network.MCNetworkDefine;

public class MCNetwork {
    /**
     * Shared by every caller and null until setMCNetworkConfig runs, so getMCNetworkConfig returns
     * null before that.
     */
    private static MCNetwokConfigInteface config;
    private static String TAG = "MCNetwork";

    @Deprecated
    public static boolean checkDeepNetwork() {
        return true;
    }

    /**
     * Returns false when there is no active network, or when any exception is thrown while
     * querying it.
     */
    public static boolean checkedNetwork(Context context) {
        Context context1 = ContextUtils.getContext(context);
        boolean result = false;
        try {

            ConnectivityManager manager = (ConnectivityManager) context1
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                result = info.isAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * True when the Wi-Fi radio is switched on, even if no network is joined; a null WifiManager
     * gives false.
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wm=(WifiManager)ContextUtils.getContext(context).getSystemService(Context.WIFI_SERVICE);
        boolean isConnected = (wm != null && wm.isWifiEnabled());
        if(isConnected) {
            Log.i(TAG,"Wifi网络已经开启");
        }else {
            Log.i(TAG,"Wifi网络还未开启");
        }
        return  isConnected;
    }




    /**
     * Unlike isWifiEnabled, this needs an established Wi-Fi connection, not just the radio turned
     * on.
     */
    public static boolean isWifiContected(Context context)
    {
        Context context1 = ContextUtils.getContext(context);
        ConnectivityManager cm = (ConnectivityManager)context1.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isConnected = (networkInfo != null && networkInfo.isConnected());
        if(isConnected) {
            Log.i(TAG,"Wifi网络连接成功");
        }else {
            Log.i(TAG,"Wifi网络连接失败");
        }
        return isConnected;

    }




    /**
     * Wi-Fi wins over mobile: if both are connected or connecting, WIFI is returned. Any other
     * available active network, such as Ethernet, is reported as WWAN.
     */
    public static MCNetworkDefine.MCNetworkStatus currentNetwork(Context context) {
        Context context1 = ContextUtils.getContext(context);
        MCNetworkDefine.MCNetworkStatus result = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE;
        try {

            ConnectivityManager manager = (ConnectivityManager) context1
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiNetInfo=manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetInfo=manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
           // isConnectedOrConnecting also counts a link that is still being set up.
           if(wifiNetInfo!=null&&wifiNetInfo.isConnectedOrConnecting()) {
                result= MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WIFI;
            }else if(mobileNetInfo!=null&&mobileNetInfo.isConnectedOrConnecting()) {
                result= MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
           } else {
                // With no active network, getActiveNetworkInfo returns null, and the exception
                // thrown here is caught below, leaving the result at NONE.
                if(manager.getActiveNetworkInfo().isAvailable()) {
                    result= MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
                } else {
                    result=MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    public static MCNetwokConfigInteface getMCNetworkConfig() {
        return config;
    }

    public static void setMCNetworkConfig(MCNetwokConfigInteface target) {
        config = target;
    }

}
