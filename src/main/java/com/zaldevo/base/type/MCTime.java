package com.zaldevo.base.type;

import java.io.Serializable;

/**
 * 时长
 */
public class MCTime implements Serializable {
    private long milliseconds;

    public static MCTime timeWithMilliseconds(long milliseconds) {
        MCTime t = new MCTime();
        t.milliseconds = milliseconds;
        return t;
    }
}
