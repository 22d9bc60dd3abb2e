/*
 * Checks connectivity before every request and hands it to MCHttpClient, and it holds the network
 * config that MCHttpClient reads. config starts null and is passed straight through, so
 * setMCNetworkConfig must run before the first request. When offline, the async post, get and
 * upload call the listener at once with a network-failure result, while getWithSynchronous returns
 * an empty string. currentNetwork classifies the link as Wi-Fi, mobile or none.
 */
package com.zaldevo.base.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.network.MCNetworkDefine.MCNetworkStatus;

public class MCNetwork {
    private static String TAG = "MCNetwork";
    private static MCNetwokConfigInteface config;


    //检测网络是否可用
    public static boolean checkedNetwork(Context context) {
        boolean netstatus = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = new NetworkInfo[2];
                // Only the active network is consulted. No connectivity service, no active
                // network, or any exception all give false.
                info[0] = connectivity.getActiveNetworkInfo();
                if (info[0] != null) {
                    //获取网络的状态信息
                    netstatus = info[0].isAvailable();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netstatus;
    }


    //获取当前网络的状态
    public static MCNetworkStatus currentNetwork(Context context) {

        MCNetworkStatus currentNetStatus = MCNetworkStatus.MC_NETWORK_STATUS_NONE;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Wifi 网络
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // 2G/3G 网络
            NetworkInfo wwanInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Wi-Fi wins. If neither Wi-Fi nor mobile is up but some other active network is
            // available, it is still reported as WWAN.
            if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
                currentNetStatus = MCNetworkStatus.MC_NETWORK_STATUS_WIFI;
            } else if (wwanInfo != null && wwanInfo.isConnectedOrConnecting()) {
                currentNetStatus = MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
            }else if (connectivityManager.getActiveNetworkInfo().isAvailable()) {
                currentNetStatus = MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
            }  else {
                currentNetStatus = MCNetworkStatus.MC_NETWORK_STATUS_NONE;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return currentNetStatus;
    }

    public static MCNetwokConfigInteface getMCNetworkConfig() {
        return config;
    }


    public static void post(final MCBaseRequest request, Context context) {
        if (MCNetwork.checkedNetwork(context)) {
            MCHttpClient.post(request, MCNetwork.getMCNetworkConfig(), context);
        } else {
            // The offline result is delivered synchronously on the calling thread, before this
            // method returns.
            if (request.listener != null)
                request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE, "MC_RESULT_CODE_NETWORK_FAILURE"), "MC_RESULT_CODE_NETWORK_FAILURE");
        }
    }

    public static void get(final MCBaseRequest request, Context context) {
        if (MCNetwork.checkedNetwork(context)) {
            MCHttpClient.get(request, MCNetwork.getMCNetworkConfig(), context);
        } else {
            if (request.listener != null)
                request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE, "MC_RESULT_CODE_NETWORK_FAILURE"), "MC_RESULT_CODE_NETWORK_FAILURE");
        }
    }

    /**
     * Blocks the calling thread. When offline or on any exception it returns an empty string, and
     * a successful body is not passed through html2Str.
     */
    public static String getWithSynchronous(MCBaseRequest request, Context context) {
        if (MCNetwork.checkedNetwork(context)) {
            try {
                String result =  MCHttpClient.getResponseOfGetMethod(request, MCNetwork.getMCNetworkConfig(), context);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static void upload(final MCBaseRequest request, Context context) {
        if (MCNetwork.checkedNetwork(context)) {
            MCHttpClient.upload(request, MCNetwork.getMCNetworkConfig(), context);
        } else {
            if (request.listener != null)
                request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE, "MC_RESULT_CODE_NETWORK_FAILURE"), "MC_RESULT_CODE_NETWORK_FAILURE");
        }
    }

    public static void setMCNetworkConfig(MCNetwokConfigInteface config) {
        MCNetwork.config = config;
    }

    public static void upload(Bitmap picture, Context context, MCBaseRequest request) {
        if (MCNetwork.checkedNetwork(context)) {

        } else {
            // Offline, this overload passes null as both the result data and the text.
            if (request.listener != null)
                request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE, null), null);
        }
    }
}
