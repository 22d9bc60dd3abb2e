package com.zaldevo.imooc.ui.mymooc;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.zaldevo.base.network.MCNetwokConfigInteface;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkDefine.MCNetworkStatus;
import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.utils.Const;

/**
 * 应用: 保存全局实例, 给 MCNetwork 网络配置(登录凭证取自本地保存的用户信息), 装上崩溃记录(CrashHandler),
 * 网络变化时发本地广播 NETWORK_CHANGED_ACTION(previous_network 是变化前的状态值)
 */
public class MoocApplication extends Application implements MCNetwokConfigInteface {
    private static MoocApplication instance;
    private MCNetworkStatus network;

    public static MoocApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MCNetwork.setMCNetworkConfig(this);
        CrashHandler.getInstance().init(this);
        network = MCNetwork.currentNetwork(this);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MCNetworkStatus previous = network;
                network = MCNetwork.currentNetwork(context);
                if (network != previous) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Contants.NETWORK_CHANGED_ACTION)
                            .putExtra("previous_network", previous.value()));
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    //0: 用 MCHttpClient 的默认超时
    @Override
    public int getHttpConnectTimeOut() {
        return 0;
    }

    @Override
    public String getHttpServiceBaseUrl() {
        return Const.SITE_LOCAL_URL;
    }

    @Override
    public String getToken(Context context, String request) {
        return getLoginType(context);
    }

    @Override
    public String getLoginType(Context context) {
        return MCUserDefaults.getUserDefaults(context, Contants.USERINFO_FILE).getString(Contants.LOGINTYPE);
    }
}
