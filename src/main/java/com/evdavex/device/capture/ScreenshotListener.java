package com.evdavex.device.capture;

/**
 * 截屏回调
 */
public interface ScreenshotListener {
    /**
     * @param file 截屏图片的文件路径
     */
    void onScreenshot(String file);
}
