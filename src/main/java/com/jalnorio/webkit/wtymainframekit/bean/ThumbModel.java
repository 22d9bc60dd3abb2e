/*
 * Holds one string, stored in thumb_task_id and exposed through getThumb_url and setThumb_url.
 */
package com.jalnorio.webkit.wtymainframekit.bean;

public class ThumbModel {
    private String thumb_task_id;

    public String getThumb_url() {
        return thumb_task_id;
    }

    public void setThumb_url(String thumb_task_id) {
        this.thumb_task_id = thumb_task_id;
    }
}
