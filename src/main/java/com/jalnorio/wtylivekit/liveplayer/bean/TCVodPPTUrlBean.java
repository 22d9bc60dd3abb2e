package com.jalnorio.wtylivekit.liveplayer.bean;

/**
 * 直播流地址接口（/room/live-path-tencen）的返回：{"code":200,"data":{"path","liveStream","screenStream"}}
 */
public class TCVodPPTUrlBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String path;
        private String liveStream;
        private String screenStream;

        public String getPath() {
            return path;
        }

        public String getLiveStream() {
            return liveStream;
        }

        public String getScreenStream() {
            return screenStream;
        }
    }
}
