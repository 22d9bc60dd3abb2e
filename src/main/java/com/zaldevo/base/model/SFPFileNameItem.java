package com.zaldevo.base.model;

/**
 * 离线三分屏列表中的一项(文件名)
 */
public class SFPFileNameItem {
    private String file_name;

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }
}
