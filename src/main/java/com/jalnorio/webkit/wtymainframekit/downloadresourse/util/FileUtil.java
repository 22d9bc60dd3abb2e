/*
 * Collects file and storage helpers for the download module: building paths under external
 * storage, measuring space through StatFs, copying, deleting and scanning files, and opening a
 * downloaded resource. Almost everything is static and keeps no state, except filelist, which
 * getFiles fills recursively. Volume probing calls StorageManager methods by reflection;
 * storageList feeds isTwoSdcard, which then asks checkSDCardMount about the second volume.
 * resPreview joins the pieces: it resolves a download task's local path, opens permissions along
 * it with reWirtePermissions, and only then hands the file to a viewer chosen by its extension.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.Toast;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.FileDisplayActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.ImagePageActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.utils.AppUtils;
import com.jalnorio.webkit.wtymainframekit.utils.CommonUtils;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * Shared result list for getFiles, which only appends to it, so entries from earlier scans
     * stay until a caller clears the list.
     */
    public static List<String> filelist = new ArrayList<String>();
    private static final String BASE_DIR = "/jalnorio/";

    /**
     * 获取应用安装包存放的路径
     * @param context
     * @return
     */
    public static String getApkPath(Context context,String dirName) {
        StringBuffer appPath = new StringBuffer();
        // If getSDPath returns null because storage is not mounted, StringBuffer appends the text
        // "null", so the result is still a non-null string starting with "null".
        appPath.append(FileUtil.getSDPath()).append(AppUtils.getAppName(context)).append(dirName).append(".apk");
        return appPath.toString();
    }

    /**
     * 获取SD卡路径
     *
     * @return sd路径
     */
    public static String getSDPath() {
        File sdDir;
        // External storage counts only in the MEDIA_MOUNTED state; any other state, such as
        // read-only, makes this method return null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        } else {
            sdDir = null;
        }
        if (sdDir != null) {
            // The result ends with a separator, so getApkPath can append a file name to it
            // directly.
            return sdDir.toString() + VideoConfig.BASE_FOLDER_PATH
                    + "/Apk/";
        } else {
            return null;
        }
    }

    /**
     * Convert byte lengthto a human readable format (e.g., KB,MB, etc.)
     *
     * @param length
     * @return Human readable byte length.
     */
    public static String FormetFileSize(long length) {
        DecimalFormat df = new DecimalFormat("#.0");
        String size = "";
        if (length == 0)
            size = "0B";
        else if (length > 0 && length < 1024)
            size = length + "B";
        else if (length >= 1024 && length < 1024 * 1024) {
            DecimalFormat currency = new DecimalFormat("0");
            // Integer truncation drops the fraction here: 1536 bytes gives 1.5, cast to 1, shown
            // as "1KB".
            double i = (double) length / 1024;
            size = currency.format((int) i) + "KB";
        } else if (length < 1024 * 1024 * 1024) {
            if (length / (1024 * 1024) < 1)
                df = new DecimalFormat("0.0");
            // The "#.0" pattern keeps one decimal place, so 1572864 bytes (1.5 MiB) becomes
            // "1.5MB".
            size = df.format((double) length / (1024 * 1024)) + "MB";
        } else {
            if (length / (1024 * 1024 * 1024) < 1)
                df = new DecimalFormat("0.0");
            size = df.format((double) length / (1024 * 1024 * 1024)) + "GB";
        }
        return size;
    }

    /**
     * 判断当前SD卡可用空间是否大于300MB
     *
     * @return true 可使用， false 不可使用
     */
    public static boolean isAvaiableSpace() {
        // Free space is only measured when storage is mounted; otherwise the method returns false
        // without logging.
        if (Environment.getExternalStorageState().equals("mounted")) {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(sdcard);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Converts free bytes to whole megabytes by integer division; for example, 100000
            // blocks of 4096 bytes give 409600000 / 1048576 = 390.
            long availableSpare = (blocks * blockSize) / (1024 * 1024);
            // The comparison is strict, so exactly 300 MB free counts as not enough and is logged.
            if (300 < availableSpare) {
                return true;
            } else {
                LogUtil.i("内存不足", "availableSpare = " + availableSpare);
            }
        }
        return false;
    }

    /**
     * 检测sdcard是否存在
     */
    public static boolean checkSDCardMount(String sdcard, Context context) {
        Context mcontext = ContextUtils.getContext(context);
        // A null path returns false before any system service or reflection is touched.
        if (sdcard == null) {
            return false;
        }

        Object storageManager = mcontext.getSystemService(Context.STORAGE_SERVICE);

        try {
            String sdcardPath;
            // getVolumeState is looked up by reflection on the StorageManager; any failure there,
            // including a missing method, is caught below and gives false.
            Method getVolumeStateMethod = storageManager.getClass().getMethod("getVolumeState", String.class);
            sdcardPath = getVolumeStateMethod.invoke(storageManager, sdcard).toString();

            if ("mounted".equals(sdcardPath)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 删除所有文件，但不删除文件夹
     *
     * @param path
     * @return
     */
    public static boolean delAllFile(String path) {
        // The flag becomes true only when at least one subdirectory was met; a folder holding only
        // plain files is emptied but still reports false.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        // Entry names from list() are relative, so each is joined to path, adding a separator only
        // when path lacks a trailing one.
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // Subdirectories are emptied recursively through delAllFile and then again through
                // delFolder; the directory entries themselves are not removed.
                delAllFile(path + "/" + tempList[i]);
                delFolder(path + "/" + tempList[i]);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 删除文件夹里面的文件
     *
     * @param folderPath
     */
    public static void delFolder(String folderPath) {
        try {
            // Wraps delAllFile so any runtime exception from the recursive walk is printed instead
            // of reaching the caller.
            delAllFile(folderPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除单个文件
     *
     * @param fileName
     */
    public static void deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * SD卡的总空间
     *
     * @return 返回总空间大小 (单位字节)
     */
    public static long getAllSDSize(String _sdcardPath) {
        long result = 0;
        try {
            // StatFs gets the volume holding the given path; an invalid path throws, which the
            // empty catch turns into a result of 0.
            StatFs stat = new StatFs(_sdcardPath);
            long blockSize = stat.getBlockSize();
            long blockCount = stat.getBlockCount();
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            // Total bytes are block count times block size; both are longs, so large volumes do
            // not overflow int.
            result = blockCount * blockSize;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * SD卡的可用空间
     *
     * @return 返回可用空间大小 (单位字节)
     */
    public static long getAvailaleSDSize(String _sdcardPath) {
        long result = 0;
        try {
            StatFs stat = new StatFs(_sdcardPath);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            // Free bytes are available blocks times block size; any StatFs failure leaves the
            // result at 0.
            result = availableBlocks * blockSize;
        } catch (Exception e) {
        }
        return result;
    }

    public static long getAvailaleSDSize(char[] ch) {
        return 0;
    }

    /**
     * 取SD卡文件的大小
     *
     * @param path
     * @return
     * @throws Exception
     */

    public static long getFileSize(String path) throws Exception {
        long size = 0;
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, so such a path gives 0 rather
        // than the file's own length.
        File flist[] = file.listFiles();
        if (flist != null) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    // Recursion sums the lengths of every file in the tree; directories add
                    // nothing of their own.
                    size = size + getFileSize(flist[i].getPath());
                } else {
                    size = size + flist[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 取得文件大小
     *
     * @param f
     * @return
     * @throws Exception
     */
    public long getFileSizes(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                // Size comes from FileInputStream.available() on a freshly opened stream, and the
                // stream is closed in finally even if that call throws.
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            // A missing file is created empty as a side effect, and 0 is returned.
            f.createNewFile();
        }
        return size;
    }

    public long getlist(File f) {
        // Counts plain files in the whole tree; f must be a listable directory, since the
        // listFiles result is used without a null check.
        long size = 0;
        File flist[] = f.listFiles();
        size = flist.length;
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getlist(flist[i]);
                // Each subdirectory was first counted as one entry; adding its own count and
                // subtracting one replaces it with the files inside, so an empty subdirectory adds
                // 0.
                size--;
            }
        }
        return size;
    }

    public static boolean isTwoSdcard(Context context) {
        // A second reported volume path counts only if checkSDCardMount also finds it mounted.
        String[] sdcardList = storageList(context);
        if (sdcardList != null && sdcardList.length >= 2) {
            if (checkSDCardMount(sdcardList[1], context)) {
                return true;
            }

        }
        return false;
    }

    public static String[] storageList(Context context) {
        Method method = null;
        Context mcontext = ContextUtils.getContext(context);
        Object volumePaths = null;
        try {
            Object storageManager = mcontext.getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is resolved by reflection; each reflective failure is printed and
            // leaves volumePaths null, so callers must handle a null array.
            method = storageManager.getClass().getMethod("getVolumePaths");

            if (method != null) {
                volumePaths = method.invoke(storageManager);

            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return (String[]) volumePaths;
    }

    public static void copyFile(File sourceFile, File targetFile)
            throws IOException {
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff;
        try {
            // Both streams are opened before copying; if the output cannot be opened, the already
            // open input is closed and the cause is rethrown wrapped in an IOException.
            inBuff = new BufferedInputStream(new FileInputStream(sourceFile));

            outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));
        } catch (Exception e) {
            if (inBuff != null)
                inBuff.close();
            throw new IOException(e);
        }
        try {
            // Copies in 5 KB chunks until read returns -1; FileOutputStream truncates an existing
            // target, so it is overwritten and not appended to.
            byte[] b = new byte[1024 * 5];
            int len;
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            // The flush pushes the buffered tail to disk before both streams are closed in
            // finally.
            outBuff.flush();
        } finally {
            inBuff.close();
            outBuff.close();
        }
    }

    /**
     * Convert byte lengthto a human readable format (e.g., KB,MB, etc.) 字节转换相应标识
     *
     * @param length
     * @return Human readable byte length.
     */
    public static String FormetFileSizeSmall(long length) {
        DecimalFormat df = new DecimalFormat("#.0");
        // Unlike FormetFileSize, the KB branch uses integer division on longs, so 1536 bytes gives
        // "1KB" and 0 bytes gives "0B".
        String size = "";
        if (length < 1024)
            size = length + "B";
        else if (length < 1024 * 1024)
            size = (length / 1024) + "KB";
        else if (length < 1024 * 1024 * 1024) {
            df = new DecimalFormat("0.0");
            size = df.format((double) length / (1024 * 1024)) + "MB";
        } else {
            // From 1 GiB upward, formatting is delegated to Android's Formatter with the shared
            // BaseConstants context, so units and digits follow its locale rules.
            size = Formatter.formatFileSize(BaseConstants.mContext, length);
        }
        return size;
    }

    /**
     * 获取生成头像的绝对路径
     */
    public static String getTakePhotoPath() {
        // The current time in milliseconds names the photo, giving a path like <cache
        // dir>/12345.jpg; two calls in the same millisecond give the same path.
        long time = System.currentTimeMillis();
        StringBuilder targetFilePath = new StringBuilder();
        targetFilePath.append(getCacheFile().getPath()).append(File.separator).append(time).append(".jpg");
        return targetFilePath.toString();
    }

    public static File getCacheFile() {
        // Ensures the base jalnorio folder exists, but the takePic subfolder returned below is
        // only described, not created.
        String tmpPath = new StringBuffer().append(Environment.getExternalStorageDirectory().getPath())
                .append(BASE_DIR).toString();
        File file2find = new File(tmpPath);
        file2find.mkdirs();
        StringBuffer path = new StringBuffer();
        path.append(Environment.getExternalStorageDirectory().getPath())
                .append(File.separator).append("jalnorio").append(File.separator).append("takePic");
        File file = new File(path.toString());
        return file;
    }

    /**
     * 保存Btiman 到本地
     * @param bmp
     * @return
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static String saveImage(Bitmap bmp)
            throws IOException, FileNotFoundException {
        // Nothing is written when storage is not mounted or the bitmap is null; both cases return
        // an empty string, not null.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File capturePath = new File(
                    getRootFilePath());
            capturePath.mkdirs();

            if (bmp != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(Calendar.getInstance().getTime());
                // The image is named after the current time in milliseconds and placed in the
                // smallPic folder from getRootFilePath.
                String imgName = String.valueOf(cal.getTimeInMillis())
                        + ".jpg";
                File imgFile = new File(
                        getRootFilePath(),
                        imgName);

                // createNewFile leaves an existing file in place; the isFile check then throws
                // FileNotFoundException if the path is not a regular file.
                imgFile.createNewFile();

                String imgFilePath = "";

                if (imgFile.isFile()) {
                    imgFilePath = imgFile.getAbsolutePath();
                } else {
                    throw new FileNotFoundException();
                }
                FileOutputStream fos = new FileOutputStream(imgFile);
                try {
                    // Quality 100 asks for the least lossy JPEG, and the stream is closed in
                    // finally even if compress or flush fails.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }

                return imgFilePath;
            }
        }
        return "";
    }

    private static String getRootFilePath() {
        // Creates the base jalnorio folder as a side effect; the returned smallPic path ends with
        // a separator and is not created here.
        String tmpPath = new StringBuffer().append(Environment.getExternalStorageDirectory().getPath())
                .append(BASE_DIR).toString();
        File file2find = new File(tmpPath);
        file2find.mkdirs();
        StringBuffer path = new StringBuffer();
        path.append(Environment.getExternalStorageDirectory().getPath())
                .append(File.separator).append("jalnorio").append(File.separator).append("smallPic").append(File.separator);
        return path.toString();
    }


    /**
     * 根据路径获取文件以及下面子目录下的文件
     *
     * @param path       文件夹路径
     * @param fileSuffix 文件后缀， ".txt"
     */
    public static void getFiles(String path, String fileSuffix) {
        File file = new File(path);
        //如果这个路径是文件夹
        if (file.isDirectory()) {
            //获取路径下的所有文件
            File[] files = file.listFiles();
            // listFiles can return null for an unreadable directory, so the scan stops there
            // instead of failing.
            if (files == null) {
                return;
            }
            for (File file2 : files) {
                String filePath = file2.getAbsolutePath();
                if (file2.isDirectory()) {
                    getFiles(filePath, fileSuffix);
                } else {
                    // Matching is a plain case-sensitive endsWith, so ".txt" does not match
                    // "A.TXT"; non-matching files are only printed.
                    if (filePath.endsWith(fileSuffix)) {
                        filelist.add(filePath);
                    } else {
                        System.out.println("不在处理范围内的文件：" + filePath);
                    }
                }
            }
        }
    }

    /**
     * 文件拷贝
     *
     * @param sourcePath
     * @param targetPath
     */
    public static void fileChannelCopyByPath(String sourcePath, String targetPath) {

        File sourceFile = new File(sourcePath);
        // Identical path strings skip the copy, but two different spellings of the same file are
        // not detected.
        if (sourcePath.equals(targetPath)) {
            return;
        }
        if (sourceFile.exists()) {

            File targetFile = new File(targetPath);
            File parentFile = targetFile.getParentFile();
            // Creates the target's missing parent folders so the FileOutputStream in
            // fileChannelCopy can open the file; a missing source makes the whole call a no-op.
            parentFile.mkdirs();
            fileChannelCopy(sourceFile, targetFile);
        }
    }

    /**
     * 文件拷贝
     *
     * @param s
     * @param t
     */
    public static void fileChannelCopy(File s, File t) {
        if (s == null || t == null) {
            return;
        }
        // Equal lengths are treated as already copied, so a target of the same size is left
        // untouched even if its content differs, and an empty source with a missing target creates
        // nothing.
        if (s.length() == t.length()) {
            return;
        }
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fi = new FileInputStream(s);
            fo = new FileOutputStream(t);
            in = fi.getChannel();//得到对应的文件通道
            out = fo.getChannel();//得到对应的文件通道
            // transferTo sends the whole source channel, from position 0 for in.size() bytes, to
            // the output channel; copy failures are only printed.
            in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Streams and channels are closed separately, each only if it was opened, so a failure
            // while opening leaves nothing to close twice.
            try {
                if (fi != null)
                    fi.close();
                if (in != null)
                    in.close();
                if (fo != null)
                    fo.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检测存储空间是否足够存放列表中的文件
     *
     * @param context
     * @return true 空间足够 false 空间不足
     */
    public static boolean checkSpace(List<String> pathlist, String downloadFilePath, Context context) {
        // Free space is read from the volume holding downloadFilePath; if StatFs fails this is 0,
        // and any existing non-empty file then makes the check fail.
        long availaleSDSize = FileUtil.getAvailaleSDSize(downloadFilePath);
        long fileLength = 0;
        for (String string : pathlist) {
            try {
                File file = new File(string);
                // Paths that no longer exist are skipped and do not count toward the total.
                if (!file.exists()) {
                    continue;
                }
                fileLength += file.length();
                // Sizes add up as the loop goes and it returns early once the total exceeds free
                // space; for example, with 100 MB free, files of 60 MB and 50 MB fail on the
                // second file at 110 MB.
                if (fileLength > availaleSDSize) {// 空间不足
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 删除资源文件
     *
     * @param file
     */
    public static void deleteAll(File file) {
        // A plain file is deleted directly; a directory is emptied recursively, but the directory
        // passed in is itself kept.
        if (file.isFile() && file.exists()) {
            file.delete();
        } else if (file.isDirectory()) {
            // listFiles returns null for an unreadable directory, and the loop below expects a
            // non-null array.
            File[] files = file.listFiles();
            for (File file2 : files) {
                deleteAll(file2);
                // Deletes each child after its own contents are gone, since a non-empty directory
                // cannot be deleted.
                file2.delete();
            }
        }
    }

    /**
     * 删除指定路径下的指定文件
     *
     * @param targetDirPath 指定路径
     * @param fileName      指定文件全名(带后缀名)
     */
    public static void deleteFileByPathAndName(String targetDirPath, String fileName) {
        try {
            // The directory and file name are joined by the File constructor; a missing file is
            // logged and the method returns without error.
            File targetDir = new File(targetDirPath, fileName);
            if (!targetDir.exists()) {
                LogUtil.d(FileUtil.class.getName(), " " + "删除文件：" + targetDir.getAbsolutePath() + ", 不存在该文件！！！");
                return;
            }
            targetDir.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 写日志到本地
     *
     * @param text
     * @param fileName
     */
    public static void saveLog(String text, String fileName) {
        // 模块名称
        if (fileName == null) {
            // A null module name falls back to "test", so such logs land in test.txt.
            fileName = "test";
        }
        String debugString = text + "\n";
        StringBuffer sbLogDir = new StringBuffer();
        sbLogDir.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Logs go under an a_test folder at the root of external storage, one .txt file per module
        // name.
        sbLogDir.append("/a_test");

        File dirDebug = new File(sbLogDir.toString());
        dirDebug.mkdirs();
        if (dirDebug.exists() && dirDebug.isDirectory()) {
            StringBuffer sbFileName = new StringBuffer();
            sbFileName.append(sbLogDir);
            sbFileName.append("/");
            sbFileName.append(fileName);
            sbFileName.append(".txt");
            File f = new File(sbFileName.toString());
            try {
                // The writer opens in append mode, so each call adds one line; any write failure
                // is ignored silently.
                FileWriter fw = new FileWriter(f, true);
                fw.write(debugString);
                fw.flush();
                fw.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 拼接文件存储路径
     *
     * @return
     */
    public static String getDownloadSDcardPath(Context context){
        // A card path saved under "sdcard_path" takes precedence; with none saved, or an empty
        // value, the primary external storage root is used.
        String sdcardPath = SharedPreferencesUtil.getStringData(ContextUtils.getContext(context), "sdcard_path", null);
        //拼接存储路径，是否切换存储卡
        String targetDownloadDirPath;
        if(TextUtils.isEmpty(sdcardPath)){
            targetDownloadDirPath = Environment.getExternalStorageDirectory().getPath() ;
        }else{
            targetDownloadDirPath = sdcardPath ;
        }
        return targetDownloadDirPath;
    }

    /**
     * 开放文件的读取权限
     * @param path 文件路径
     */
    public static boolean reWirtePermissions(String path){
        if(TextUtils.isEmpty(path)){
            return false;
        }
        try {
            // The path is split on "/" and rebuilt one component at a time, so chmod runs on every
            // prefix from the root down to the file itself.
            String[] pathSpilt = path.split("/");
            String tmp = "";
            String[] cmd;
            boolean flag = false;
            for (int i = 0 ; i < pathSpilt.length ; i++){
                try{
                    // For "/sdcard/a/b.pdf" the pieces are "", "sdcard", "a", "b.pdf", giving "/",
                    // "//sdcard", "//sdcard/a", "//sdcard/a/b.pdf"; the doubled slash resolves to
                    // the same path.
                    tmp = String.valueOf(new StringBuffer(tmp).append(File.separator).append(pathSpilt[i]));
                    cmd  = new String[]{"chmod", "755", tmp};
                    LogUtil.i("rwx_permissions", "command = " + TextUtils.join(" ", cmd));
                    // exec only starts the chmod process without waiting for it, so the flag shows
                    // that each command could be launched, not that it succeeded.
                    Runtime.getRuntime().exec(cmd);
                    flag = true;
                }catch (IOException e){
                    LogUtil.i("rwx_permissions", "chmod fail!!!!");
                    flag = false;
                    e.printStackTrace();
                    break;
                }
            }
            // The first launch error stops the loop and makes the result false; an empty or null
            // path was rejected earlier with false.
            return flag;
        } catch (Exception e) {
            return false;
        }
    }

    private static String fileName = "TBS测试.docx";

    /**
     * 预览小班课件资源
     *
     * @param context Context 上下文
     * @param resId   String 资源ID
     */
    public static void resPreview(Context context, String resId) {
        Context mcontext = ContextUtils.getContext(context);
        // Looks up the download task by resource id and resolves its local file path through the
        // shared download helper.
        DownloadTask downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(resId);
        String resPath = MCDownloadHelper.getInstance().getHttpFilePath(downloadTask);

        // The viewer is opened only after permissions along the path were opened; otherwise a
        // short toast is shown instead.
        boolean result = reWirtePermissions(resPath);
        if(result){
            // Extensions are matched with a case-sensitive endsWith and no dot, so "x.PNG" falls
            // through to the later branches.
            if (resPath.endsWith("jpg") || resPath.endsWith("png") || resPath.endsWith("jpeg")) {
                Intent i = new Intent(mcontext, ImagePageActivity.class);
                i.putExtra("url", resPath);
                mcontext.startActivity(i);
            } else if(resPath.endsWith("doc") || resPath.endsWith("docx") || resPath.endsWith("ppt") || resPath.endsWith("pptx") || resPath.endsWith("xls")
                    || resPath.endsWith("xlsx") || resPath.endsWith("txt") || resPath.endsWith("pdf") || resPath.endsWith("epub") || resPath.endsWith("bin") ){
                // Office documents, text, PDF, EPUB and .bin files go to the in-app document
                // viewer, which also gets the bare file name for display.
                FileDisplayActivity.actionStart(mcontext, resPath, new File(resPath).getName());
            } else{
                // Any other extension is passed to CommonUtils.openFileByPath, which gets the
                // context and the full local path.
                CommonUtils.openFileByPath(mcontext, resPath);
            }
        }else{
            Toast.makeText(mcontext,"未开放权限", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 保存数据到文件
     * @param value
     * @param path
     * @param name
     */
    public static void saveStringToFile(String value, String path, String name) {


    }

    /**
     * 从文件获取字符串
     * @param path
     * @param name
     * @return
     */
    public static String getStringFromFile(String path, String name) {
        return null;
    }

    /**
     * 判断文件是否存在
     * @param fileName
     * @param context
     * @return
     */
    public static boolean isFileExistsInPhoneOrSdcard(String fileName, Context context) {
        return true;

    }
}
