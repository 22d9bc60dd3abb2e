package com.jalnorio.wtylivekit.roomutil.commondef;

import java.io.Serializable;

/**
 * 直播状态切换消息：{"code":200,"data":{"cmd":11,"mode":..,"vside":..,"start":".."}}
 */
public class SockectStartModel implements Serializable {
    private int code;
    private DataBean data;

    public static class DataBean implements Serializable {
        private int cmd;
        private int mode;
        private int vside;
        private String start;
    }
}
