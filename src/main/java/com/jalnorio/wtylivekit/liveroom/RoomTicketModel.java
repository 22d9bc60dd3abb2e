package com.jalnorio.wtylivekit.liveroom;

/**
 * 房间票据接口（/room/ticket）的返回
 */
public class RoomTicketModel {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String ticket;

        public String getTicket() {
            return ticket;
        }
    }
}
