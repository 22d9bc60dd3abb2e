package com.zaldevo.base.model;

import java.io.Serializable;

/**
 * 服务器返回的额外结果(ext)
 */
public class MCExtraResult implements Serializable {
    private long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
