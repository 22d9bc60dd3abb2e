/*
 * Holds one string, written by setPic_url and read back unchanged by getFilePic_url.
 */
package com.jalnorio.webkit.wtymainframekit.bean;

public class FilePicModel {
    private String file_task_id;

    public String getFilePic_url() {
        return file_task_id;
    }

    public void setPic_url(String file_task_id) {
        this.file_task_id = file_task_id;
    }
}
