/*
 * Static checks of the device's connection state through ConnectivityManager and WifiManager, each
 * resolving the given Context through ContextUtils first. currentNetwork reduces that state to one
 * MCNetworkStatus, preferring Wi-Fi over mobile. The class also holds a process-wide
 * MCNetwokConfigInteface slot, which is null until setMCNetworkConfig is called.
 */
package com.jalnorio.webkit.wtymainframekit.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.network.MCNetworkDefine.MCNetworkStatus;

public class MCNetwork {

	private static String TAG = "MCNetwork";
	public static boolean checkedNetwork(Context ctx) {
		ctx = ContextUtils.getContext(ctx);
		boolean isNetwork = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// With no active network the info is null and the result stays false. An exception
			// from the lookup is printed and also yields false.
			if (netInfo != null) {
				if (netInfo.isAvailable()) {
					isNetwork = true;
				} else {
					isNetwork = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isNetwork;
	}

	/**
	 * 判断Wifi网络是否开启
	 *
	 * @param context
	 * @return true 开启 false 未开启
	 */
	public static boolean isWifiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager) ContextUtils.getContext(context)
				.getSystemService(Context.WIFI_SERVICE);
		// Reports whether the Wi-Fi radio is switched on, not whether it is connected; a missing
		// service counts as off.
		if (wifiManager == null||!wifiManager.isWifiEnabled()) {
			Log.i(TAG,"Wifi网络还未开启");
			return false;
		}else{
			Log.i(TAG,"Wifi网络已经开启");
			return true;
		}
	}

	/**
	 * 判断Wifi网络是否连接成功
	 *
	 * @param context
	 * @return true 连接成功 false 连接失败
	 */
	public static boolean isWifiContected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) ContextUtils.getContext(context)
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
			Log.i(TAG,"Wifi网络连接成功");
			return true;
		}else{
			Log.i(TAG,"Wifi网络连接失败");
			return false;
		}
	}

	// return current network
	public static MCNetworkStatus currentNetwork(Context ctx) {
		ctx = ContextUtils.getContext(ctx);
		MCNetworkStatus nds = MCNetworkStatus.MC_NETWORK_STATUS_NONE;
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo wifiinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Wi-Fi is tested first, so with both up the result is WIFI; connecting counts as well
			// as connected.
			if(wifiinfo != null && wifiinfo.isConnectedOrConnecting()){
				nds = MCNetworkStatus.MC_NETWORK_STATUS_WIFI;
			}else if(mobileinfo != null && mobileinfo.isConnectedOrConnecting()){
				nds = MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
			}else {
				// Reached when neither Wi-Fi nor mobile is up, for example on another transport.
				// An available active network is reported as WWAN; with no active network this
				// call throws and the catch leaves NONE.
				boolean disconnect = cm.getActiveNetworkInfo().isAvailable();
				if (disconnect) {
					nds = MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
				}else{
					nds = MCNetworkStatus.MC_NETWORK_STATUS_NONE;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nds;
	}
	
	//deprecated, always returns true
	@Deprecated
	public static boolean checkDeepNetwork(){
		return true;
	}

	/**
	 * Static, so one config is shared across the process; the setter replaces it without any
	 * checks.
	 */
	private static MCNetwokConfigInteface config;
	public static MCNetwokConfigInteface getMCNetworkConfig(){
		return config;
	}
	public static void setMCNetworkConfig(MCNetwokConfigInteface mcNetworkConfig){
		config=mcNetworkConfig;
	}
}
