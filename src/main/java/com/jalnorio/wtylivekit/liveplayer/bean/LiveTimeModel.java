package com.jalnorio.wtylivekit.liveplayer.bean;

/**
 * 观看直播的记录：time1 进入时刻、time2 当前时刻（都是距开播的秒数）
 */
public class LiveTimeModel {
    private String loginId;
    private String productCode;
    private String roomCode;
    private String time1;
    private String time2;
    private int watchType;

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    public void setWatchType(int watchType) {
        this.watchType = watchType;
    }
}
