package com.evdavex.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.evdavex.AppHolder;
import com.evdavex.debug.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

/**
 * IO操作工具
 * 
 */
public class IoUtils {
    /**
     * Resolves through the application context held by AppHolder. When the provider cannot open
     * the URI, it logs and returns null.
     */
    public static InputStream openContentStream(Uri uri) {
        InputStream is = null;

        try {
            is = AppHolder.getContext().getContentResolver().openInputStream(uri);
        } catch (Exception e) {
            Logger.error("IoUtils.openContentResolver: " + uri + " not found!");
        }

        return is;
    }

    /**
     * Wraps the stream in a GZIP decoder for .zip and .svgz paths
     *
     * @param path target path
     * @param is   target stream
     * @throws java.io.IOException
     */
    private static InputStream wrapInputStream(
            String path, InputStream is) throws IOException {
        // The choice rests only on the suffix: paths ending in .zip or .svgz are decoded as GZIP
        // data, and all others pass through unchanged.
        if (path.endsWith(".zip") || path.endsWith(".svgz"))
            return new GZIPInputStream(is);
        else
            return is;
    }

    /**
     * Gets the address of the cache directory
     *
     * @param context
     * @return cache directory path String
     */
    static String cachePath = null;

    public final static String getCacheDirPath(Context context) {

        // The first computed path is kept for the life of the process, so later calls ignore their
        // context. A null result is not kept and is recomputed on the next call.
        if (cachePath != null) {
            return cachePath;
        }

        String pathString = null;
        // The external cache is preferred and the internal cache is the fallback. The trailing
        // separator lets callers append a relative asset path directly.
        File file = context.getExternalCacheDir();
        if (file == null) {
            file = context.getCacheDir();
        }

        if (file != null) {
            pathString = file.toString();
            pathString += File.separator;
        }

        cachePath = pathString;
        return cachePath;
    }

    public static String readString(InputStream input) {
        byte[] bytes = null;
        try {
            bytes = readAllBytes(input);
        } catch (IOException e) {
            Logger.error("can not read string, input = " + input);
        }
        // A null stream makes readAllBytes throw, and that exception is caught above, so this
        // never returns null. Bytes decode with the platform default charset.
        return bytes != null ? new String(bytes) : "";
    }

    public static String readStringWithCharset(InputStream in, String charset) {
        byte[] bytes = null;
        try {
            bytes = readAllBytes(in);
        } catch (IOException e) {
            Logger.error("IoUtils can not read string, input=" + in + ", charset=" + charset);
        }

        // A null or empty charset means the platform default. An unsupported name is logged and
        // also falls back to the default.
        if (charset == null || charset.length() == 0) {
            return bytes != null ? new String(bytes) : "";
        } else {
            try {
                return bytes != null ? new String(bytes, charset) : "";
            } catch (UnsupportedEncodingException e) {
                Logger.error("IoUtils unsupported encoding: " + charset);
                return bytes != null ? new String(bytes) : "";
            }
        }
    }

    /**
     * Computes Hash for object
     *
     * @param object target object
     * @return object Hash
     */
    public static String objectHash(Object object) {
        return HashUtil.hexHash(object);
    }

    /**
     * Calculate String Hash
     *
     * @param target target String
     * @return String Hash
     */
    public static String hashString(String target) {
        return HashUtil.splitHash(target);
    }

    public static boolean fileExists(String path) {
        boolean exist;

        // Exceptions, such as the NullPointerException from new File(null), are reported as a
        // missing file.
        try {
            File f = new File(path);
            exist = f.exists();
        } catch (Exception e) {
            exist = false;
        }

        return exist;
    }

    public static boolean isDataUri(String url) {
        return PathUtil.isDataUri(url);
    }

    public static String normalizePath(String path) {
        return PathUtil.normalizePath(path);
    }

    public static String readStringFromPath(String url, String charset) throws IOException {
        InputStream in = openStream(url);
        String content = null;
        if (in != null) {
            content = readStringWithCharset(in, charset);
        }
        // closeQuietly accepts null, so the stream is released whether or not it opened. content
        // stays null when the path cannot be opened.
        closeQuietly(in);
        return content;
    }

    public static void closeQuietly(Closeable target) {
        if (target != null) {
            try {
                target.close();
            } catch (Exception e) {
            }
        }
    }

    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else {
            // Children are deleted first because File.delete fails on a non-empty directory.
            // listFiles returns null for non-directories or on I/O errors, which leaves only the
            // delete attempt.
            File[] contents = file.listFiles();
            if (contents != null && contents.length != 0) {
                for (File f : contents) {
                    deleteRecursively(f);
                }
                file.delete();
            } else {
                file.delete();
            }
        }
    }

    public static void deleteOlderThan(File file, long timeLimit) {
        if (file.isFile()) {
            long time = file.lastModified();
            // lastModified returns 0 when the file is missing or an I/O error occurs, so such
            // files are kept. Only files strictly older than timeLimit, in epoch milliseconds, are
            // removed.
            if (time > 0 && time < timeLimit) {
                file.delete();
            }
        } else {
            File[] contents = file.listFiles();
            if (contents != null && contents.length != 0) {
                for (File f : contents) {
                    deleteOlderThan(f, timeLimit);
                }
                // This delete succeeds only once the directory is empty. Directories still holding
                // newer files survive, while emptied or already empty ones are removed whatever
                // their age.
                file.delete();
            } else {
                file.delete();
            }
        }
    }

    public static boolean assetExists(Context context, String assetName) {
        try {
            // Existence is probed by opening and closing the asset; any exception counts as
            // absent.
            InputStream is = context.getAssets().open(assetName);
            is.close();
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean writeFile(File file, String data, boolean append) throws IOException {
        // Missing parent directories and the file itself are created first. The method either
        // returns true or throws.
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!file.exists()) {
            file.createNewFile();
        }

        FileWriter writer = new FileWriter(file, append);
        try {
            writer.write(data);
            writer.flush();
        } finally {
            closeQuietly(writer);
        }
        return true;
    }

    private static boolean copyAssetToFile(String assetName, File targetFile) {
        InputStream is = null;
        FileOutputStream os = null;

        // A missing asset makes openAssetStream return null. The read below then throws inside the
        // try, so the copy reports false.
        try {
            is = openAssetStream(assetName);
            os = new FileOutputStream(targetFile);
            byte[] buf = new byte[8192];
            int len = 0;
            // Copies in 8 KB chunks until read signals the end of the stream with -1.
            while ((len = is.read(buf)) >= 0) {
                os.write(buf, 0, len);
            }
            os.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
        return false;
    }

    public static boolean writeFileByPath(
            String path, String data, boolean append) throws IOException {
        File file = new File(path);
        return writeFile(file, data, append);
    }

    public static byte[] readBytes(InputStream input, int byteSizeHint) throws IOException {
        if (input == null) {
            throw new IOException("InputStream can not be null");
        }

        byte[] b;

        // The hint is only the starting capacity and must not be negative. Growth takes the larger
        // of double the capacity or the needed size. With a hint of 8192 and 20000 bytes read in
        // full chunks, capacity goes 8192, 16384, 32768, and toByteArray trims the copy to 20000.
        ByteArrayBuilder outbuf = new ByteArrayBuilder(byteSizeHint);

        b = new byte[8192];
        int chunksize = 0;
        // The stream is read to its end but not closed here; closing is left to the caller.
        while (-1 != (chunksize = input.read(b))) {
            outbuf.append(b, 0, chunksize);
        }

        b = outbuf.toByteArray();
        return b;
    }

    public static byte[] readBytesFromPath(String url) {
        byte[] bytes = null;
        InputStream input = null;

        // Returns null for an empty or unopenable path or a read failure, since readAllBytes
        // throws on a null stream.
        try {
            input = openStream(url);
            bytes = readAllBytes(input);
        } catch (Exception e) {
            Logger.error("can not read byte, input = " + url);
        } finally {
            closeQuietly(input);
        }
        return bytes;
    }

    /**
     * convert data resource to local file resource
     *
     * @param context
     * @param url
     * @return null when the asset can not be copied
     */
    public static String getLocalFileUrl(Context context, String url) {
        //不为空数据资源路径
        if (StringUtils2.isEmpty(url)) {
            return url;
        }

        try {
            // The normalized path is used both as the asset name and as the relative path under
            // the cache directory, so the asset tree is mirrored on disk.
            String assetPath = normalizePath(url);

            //output file
            String localPath = getCacheDirPath(context) + assetPath;
            File outFile = new File(localPath);

            // An existing cached file is reused without comparing it to the asset, so an outdated
            // copy stays until it is deleted.
            if (!outFile.exists()) {
                File parentFile = outFile.getParentFile();
                parentFile.mkdirs();

                if (!copyAssetToFile(assetPath, outFile)) {
                    // A failed copy yields null. Other exceptions in this block fall through to
                    // returning the original url.
                    return null;
                }
            }
            return "file://" + localPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String loadString(String url) {
        String content = null;
        InputStream input = null;

        try {
            input = openStream(url);
            // readString never returns null, so content is null only when the path could not be
            // opened or opening threw.
            content = input != null ? readString(input) : null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(input);
        }
        return content;
    }

    public static byte[] readAllBytes(InputStream input) throws IOException {
        return readBytes(input, 1024 * 8);
    }

    public static InputStream openStream(String path) throws IOException {
        if (StringUtils2.isEmpty(path)) {
            return null;
        }

        InputStream is = null;
        Uri uri = Uri.parse(path);


        // For file URIs, the path part is opened as an asset when PathUtil.isDataUri accepts it,
        // and as a file otherwise. Content URIs go to the resolver. Anything without either
        // scheme, such as a bare /data/a.txt, is opened as a file path.
        if ("file".equals(uri.getScheme())) {
            String filePath = uri.getPath();
            is = isDataUri(filePath) ? openAssetStream(normalizePath(filePath))
                    : openFileStream(filePath);
        } else if ("content".equals(uri.getScheme())) {
            is = openContentStream(uri);
        } else {
            is = openFileStream(path);
        }

        return is;
    }


    public static InputStream openAssetStream(String path) {
        int mode = AssetManager.ACCESS_STREAMING;
        String filePath = path;
        InputStream is = null;
        try {
            //trim  "/"
            if (path.length() > 1 && path.charAt(0) == '/') {
                // Asset names are relative to the assets root, so one leading slash is dropped; a
                // lone "/" is left as it is.
                filePath = path.substring(1);
            }
            is = wrapInputStream(filePath, AppHolder.getContext().getAssets().open(
                    filePath, mode));
        } catch (Exception e) {
            Logger.error("IoUtils.openAssets: " + filePath + " not found!");
        }
        return is;
    }

    /**
     * Checks whether the path can be opened as an asset
     *
     * @param path asset path
     */
    public static boolean canOpen(String path) {
        if (StringUtils2.isEmpty(path)) {
            return false;
        }
        // Paths that PathUtil.isDataUri accepts are refused before any open attempt. Other paths
        // are normalized and probed as assets.
        if (isDataUri(path)) {
            return false;
        }

        path = normalizePath(path);

        try {
            InputStream is = openAssetStream(path);
            if (is != null) {
                closeQuietly(is);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static InputStream openFileStream(String path) {
        InputStream is = null;

        try {
            String fileName = path.replaceFirst("file://", "");
            File file = new File(fileName);
            is = new FileInputStream(file);

        } catch (Exception e) {
            Logger.error("IoUtils.openFile: " + path + " not found!");
        }

        return is;
    }

}
