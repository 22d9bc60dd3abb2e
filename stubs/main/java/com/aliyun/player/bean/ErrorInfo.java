package com.aliyun.player.bean;

/** Stand-in for the Aliyun player SDK's error event: why the source could not be played. */
public class ErrorInfo {
    private final String msg;

    public ErrorInfo(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return msg;
    }
}
