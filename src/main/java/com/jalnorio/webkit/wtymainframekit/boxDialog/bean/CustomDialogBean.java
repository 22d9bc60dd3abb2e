package com.jalnorio.webkit.wtymainframekit.boxDialog.bean;

import java.io.Serializable;

/**
 * 弹出网页窗口（openWin）：网页地址和窗口位置大小 rect{x,y,w,h}（dp）
 */
public class CustomDialogBean implements Serializable {
    private String webURL;
    private RectBean rectBean;

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    public RectBean getRectBean() {
        return rectBean;
    }

    public void setRectBean(RectBean rectBean) {
        this.rectBean = rectBean;
    }

    public static class RectBean implements Serializable {
        private int x;
        private int y;
        private int w;
        private int h;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }
    }
}
