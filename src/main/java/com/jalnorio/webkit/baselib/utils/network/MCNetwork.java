/*
 * Static helpers that read network state from ConnectivityManager and WifiManager, each first
 * passing the given context through ContextUtils.getContext. A separate static holder keeps one
 * MCNetwokConfigInteface: setMCNetworkConfig stores it and getMCNetworkConfig returns it, so it
 * must be set before callers read it.
 */
package com.jalnorio.webkit.baselib.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jalnorio.webkit.baselib.utils.ContextUtils;

public class MCNetwork {
	private static String TAG = "MCNetwork";

	/**
	 * Null until setMCNetworkConfig is called; a later call replaces the earlier value.
	 */
	private static MCNetwokConfigInteface config;

	/**
	 * Returns true whatever the actual network state is.
	 */
	@Deprecated
	public static boolean checkDeepNetwork()
	{
		return true;
	}

	/* check network state */
	public static boolean checkedNetwork(Context context) {
		boolean bRet = false;

		context = ContextUtils.getContext(context);
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			// False when there is no active network; it also stays false if any exception is
			// thrown above, for example when the service lookup fails.
			bRet = (activeNetInfo != null) ? activeNetInfo.isAvailable()
					: false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRet;
	}

	public static boolean isWifiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager) ContextUtils.getContext(context).getSystemService(
				Context.WIFI_SERVICE);
		// Checks only that the Wi-Fi radio is switched on, not that it is connected to a network.
		if (wifiManager != null && wifiManager.isWifiEnabled()) {
			Log.i(TAG, "Wifi网络已经开启");
			return true;
		}
		Log.i(TAG, "Wifi网络还未开启");
		return false;
	}

	public static boolean isWifiContected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ContextUtils.getContext(context)
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Requires an actual connection; a Wi-Fi link that is still connecting counts as not
		// connected here.
		if (networkInfo != null && networkInfo.isConnected()) {
			Log.i(TAG, "Wifi网络连接成功");
			return true;
		}
		Log.i(TAG, "Wifi网络连接失败");
		return false;
	}

	public static MCNetworkDefine.MCNetworkStatus currentNetwork(Context context) {
		context = ContextUtils.getContext(context);
		MCNetworkDefine.MCNetworkStatus netType = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobInfo = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

			// Wi-Fi is checked first, then mobile data, and a link that is still connecting counts
			// as connected in both cases.
			if (info != null && info.isConnectedOrConnecting()) {
				netType = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WIFI;
			} else if (mobInfo != null && mobInfo.isConnectedOrConnecting()) {
				netType = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
			} else {
				// Any other available active network, such as Ethernet, is reported as WWAN; with
				// none, or on an exception, the result stays NONE.
				boolean isAvailable = (activeNetInfo != null) ? activeNetInfo
						.isAvailable() : false;
				if (isAvailable) {
					netType = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return netType;
	}

	public static MCNetwokConfigInteface getMCNetworkConfig() {
		return config;
	}

	public static void setMCNetworkConfig(MCNetwokConfigInteface config) {
		MCNetwork.config = config;
	}
}
