/*
 * Saves a Bitmap to a file path as JPEG at quality 100 and returns whether that worked; SO_TIMEOUT
 * is not read here.
 */
package com.zaldevo.imooc.logic.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadUtils {

    /** 超时 */
    public static final int SO_TIMEOUT = 60;

    /**
     * 将图片保存到文件
     * 
     * @param bm
     *            传入bitmap对象
     * @param uriPath
     *            保存路径
     */
    public static final boolean saveBitmapToFile(Bitmap bm, String uriPath) {
        boolean bf = false;

        // 存入文件
        File file = new File(uriPath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bf = bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            // A bad path, a null bitmap or any other failure while opening or compressing yields
            // false.
            bf = false;
        } finally {
            // Close errors are only printed; they leave bf as set.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bf;
    }

}
