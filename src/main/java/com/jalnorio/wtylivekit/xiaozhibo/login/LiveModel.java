package com.jalnorio.wtylivekit.xiaozhibo.login;

/**
 * 直播房间和观看者的信息（由页面传入）
 */
public class LiveModel {
    private String httpServer;
    private String loginId;
    private String nickName;
    private String productCode;
    private String roomId;
    private String roomCode;
    private String title;
    private String sign;
    private String userSig;
    private String role;
    private String ticket;
    private String status;
    private String isValid;
    private String watchURL;
    private String lastStart;
    private String headPic;
    private String coverPic;

    public String getHttpServer() {
        return httpServer;
    }

    public void setHttpServer(String httpServer) {
        this.httpServer = httpServer;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public String getWatchURL() {
        return watchURL;
    }

    public void setWatchURL(String watchURL) {
        this.watchURL = watchURL;
    }

    public String getLastStart() {
        return lastStart;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getCoverPic() {
        return coverPic;
    }
}
