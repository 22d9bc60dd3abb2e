package com.jalnorio.wtylivekit.roomutil.commondef;

import java.io.Serializable;

/**
 * 点赞消息：{"code":200,"data":{"cmd":29,"praiseCount":".."}}
 */
public class SocketCMD29Model implements Serializable {
    private int code;
    private DataBean data;

    public static class DataBean implements Serializable {
        private int cmd;
        private String praiseCount;
    }
}
