/*
 * Static helpers that ask Android's ConnectivityManager and WifiManager about connectivity, plus a
 * static slot holding one MCNetwokConfigInteface implementation. Each query first passes the given
 * Context through ContextUtils.getContext before looking up system services. checkedNetwork and
 * currentNetwork catch exceptions and fall back to "no network"; the two Wi-Fi checks do not
 * catch. getMCNetworkConfig returns null until setMCNetworkConfig has been called.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.zaldevo.base.network.MCNetworkDefine;

/**
 * 网络种类的设置
 */
public class MCNetwork {
    private static String TAG = "MCNetwork";
    /**
     * Shared by every caller in the process; the last value passed to setMCNetworkConfig wins.
     */
    private static MCNetwokConfigInteface config;

    /**
     * Returns true only when an active network exists and reports itself available; any exception
     * gives false.
     */
    public static boolean checkedNetwork(Context context){
        boolean isNetwork = false;
        context = ContextUtils.getContext(context);
        try {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = mgr.getActiveNetworkInfo();
            if (activeInfo != null) isNetwork = activeInfo.isAvailable();
        }catch (Exception e){
            e.printStackTrace();
        }
        return isNetwork;
    }

    /**
     * Reports whether the Wi-Fi radio is switched on, not whether it is connected to anything.
     */
    public static boolean isWifiEnabled(Context context) {

        boolean isWifiEnabled = false;
        context = ContextUtils.getContext(context);
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        if (wm != null && wm.isWifiEnabled()) {
            Log.i(TAG, "Wifi网络已经开启");
            isWifiEnabled = true;
        } else {
            Log.i(TAG, "Wifi网络还未开启");
        }
        return isWifiEnabled;
    }

    /**
     * Checks the Wi-Fi network specifically, whether or not it is the active one.
     */
    public static boolean isWifiContected(Context context) {
        boolean isWifiContected = false;
        context = ContextUtils.getContext(context);
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiInfo = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifiInfo != null && wifiInfo.isConnected()) {
            Log.i(TAG, "Wifi网络连接成功");
            isWifiContected = true;
        } else {
            Log.i(TAG, "Wifi网络连接失败");
        }

        return isWifiContected;
    }

    /**
     * Performs no check and always returns true.
     */
    @Deprecated
    public static boolean checkDeepNetwork(){
        return true;
    }

    /**
     * Wi-Fi connected or connecting wins and gives WIFI. Otherwise mobile gives WWAN. Any
     * exception leaves the result at NONE.
     */
    public static MCNetworkDefine.MCNetworkStatus currentNetwork(Context context){
        context = ContextUtils.getContext(context);
        MCNetworkDefine.MCNetworkStatus status = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE;
        try {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info!=null&&info.isConnectedOrConnecting()){
                status = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WIFI;
            }else {
                info = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (info!=null&&info.isConnectedOrConnecting()){
                    status = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
                }else {
                    // If neither Wi-Fi nor mobile is up, an available active network of another
                    // type, such as Ethernet, is also reported as WWAN.
                    boolean isNetwork = mgr.getActiveNetworkInfo().isAvailable();
                    if (isNetwork){
                        status = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return status;
    }
    public static MCNetwokConfigInteface getMCNetworkConfig() {
        return config;
    }

    public static void setMCNetworkConfig(MCNetwokConfigInteface config) {
        MCNetwork.config =  config;
    }



}
