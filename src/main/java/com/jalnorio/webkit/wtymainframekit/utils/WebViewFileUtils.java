package com.jalnorio.webkit.wtymainframekit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 功效：网页选择文件、拍照上传
 * 拍照存到相册目录的新文件里，选用前压缩到 compressPath 目录。
 */
public class WebViewFileUtils {
    /** 压缩后图片的目录（selectImage 设置） */
    public static String compressPath = "";
    /** 压缩后图片的最长边 */
    private static final int MAX_SIDE = 1280;

    /**
     * 准备选图：建好压缩图片的目录
     */
    public static void selectImage() {
        File dir = new File(Environment.getExternalStorageDirectory(), "jalnorio/takePic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        compressPath = dir.getAbsolutePath();
    }

    /**
     * 拍照用的新图片文件
     */
    public static File createImageFile() throws IOException {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * 把拍好的图片压缩到 newPath 目录，返回压缩后图片的地址；图片读不出或写不下时返回 null
     */
    public static Uri afterChosePic(String oldPath, String newPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(oldPath, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(oldPath, options);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(newPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File compressed = new File(dir, new File(oldPath).getName());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(compressed);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Uri.fromFile(compressed);
    }
}
