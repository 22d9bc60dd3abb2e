package com.jalnorio.wtylivekit.xiaozhibo.login;

/**
 * 直播房间和观看者的信息（由页面传入）
 */
public class LiveModel {
    private String httpServer;
    private String loginId;
    private String nickName;
    private String productCode;
    private String roomCode;
    private String sign;
    private String role;
    private String watchURL;

    public String getHttpServer() {
        return httpServer;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public String getSign() {
        return sign;
    }

    public String getRole() {
        return role;
    }

    public String getWatchURL() {
        return watchURL;
    }
}
