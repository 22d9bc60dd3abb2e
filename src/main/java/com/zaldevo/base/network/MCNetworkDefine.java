package com.zaldevo.base.network;

public class MCNetworkDefine {

    //网络状态
    public enum MCNetworkStatus {
        MC_NETWORK_STATUS_NONE,  //无网络
        MC_NETWORK_STATUS_WIFI,  //WIFI
        MC_NETWORK_STATUS_WWAN;  //2G/3G

        //广播里传的状态值
        public int value() {
            return ordinal();
        }
    }
}
