package com.zaldevo.imooc.logic.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;

import java.io.File;

/**
 * 文件工具: 大小格式、存储卡空间与复制用主框架的 FileUtil, 另查下载文件是否还在
 */
public class FileUtils extends FileUtil {

    //下载的文件(路径, 或外部存储或下载存储卡下的相对名, 或主框架下载表中以此为名的记录的本地路径)是否还在
    public static boolean isFileExistsInPhoneOrSdcard(String filename, Context context) {
        return getDownloadedFile(filename, context) != null;
    }

    //下载的文件在哪里(同上), 不在时为 null
    public static File getDownloadedFile(String filename, Context context) {
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        for (File file : new File[]{new File(filename), new File(Environment.getExternalStorageDirectory(), filename),
                new File(getDownloadSDcardPath(context), filename)}) {
            if (file.exists()) {
                return file;
            }
        }
        Cursor cursor = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
                new String[]{"localPath"}, "filename=? and localPath is not null", new String[]{filename}, null);
        File found = null;
        while (found == null && cursor.moveToNext()) {
            File file = new File(cursor.getString(0));
            found = file.exists() ? file : null;
        }
        cursor.close();
        return found;
    }
}
