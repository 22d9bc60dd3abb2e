package com.zaldevo.base.type;

import java.io.Serializable;
import java.util.Date;

/**
 * 日期(服务器时间戳)
 */
public class MCDate implements Serializable {
    private Date date;

    public static MCDate dateWithMilliseconds(long milliseconds) {
        MCDate d = new MCDate();
        d.date = new Date(milliseconds);
        return d;
    }
}
