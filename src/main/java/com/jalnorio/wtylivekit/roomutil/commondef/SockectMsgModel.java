package com.jalnorio.wtylivekit.roomutil.commondef;

import java.io.Serializable;

/**
 * 聊天室消息：{"code":200,"data":{"cmd":1,"author":"..","msg":"..","barrage":1}}，
 * 公告 {"cmd":2,"note":".."}，禁言 {"cmd":4/5,"isCanSay":true,"loginId":".."}
 */
public class SockectMsgModel implements Serializable {
    private int code;
    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int cmd;
        private String author;
        private String msg;
        private int barrage;
        private String note;
        private Boolean isCanSay;
        private String loginId;

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
