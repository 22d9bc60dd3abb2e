package com.jalnorio.wtylivekit.roomutil.commondef;

import java.io.Serializable;

/**
 * 聊天室消息：{"code":200,"data":{"cmd":1,"author":"..","msg":".."}}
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

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
