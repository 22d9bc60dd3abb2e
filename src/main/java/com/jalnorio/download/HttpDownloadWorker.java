/*
 * Runs one HTTP download on its own thread and resumes from the byte count kept in the task's
 * resume record. run() holds task.lock for the whole job: it loads the resume state, makes sure
 * the directory exists, then calls download() again and again, pausing one second between
 * attempts, until the task reports Completed or the worker is cancelled. Each download() attempt
 * sends a byte range, reads the size headers into the resume record, picks a file name and streams
 * chunks into the task. The cancelled flag is volatile, so a cancel() from another thread is seen
 * between reads.
 */
package com.jalnorio.download;

import android.util.Log;
import android.webkit.URLUtil;

import com.jalnorio.JalnorioIsHeader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

public class HttpDownloadWorker extends Thread {

    volatile boolean cancelled = false;

    HttpDownloadTaskRunner task;

    HttpDownloadWorker(HttpDownloadTaskRunner task) {
        this.task = task;
    }

    /**
     * Counts failed attempts in a row; it is reset after each written chunk, so only failures with
     * no progress between them add up.
     */
    int failCount = 0;

    void download() throws DownloadException {
        if (cancelled)
            return;

        String tempName = "jalnorioPresentation.xml";
        HttpURLConnection http = null;
        InputStream is = null;
        try {
            URL url = new URL(task.resume.url);
            http = (HttpURLConnection) url.openConnection();
            ArrayList<Byte> b = new ArrayList<Byte>();

            http.setConnectTimeout(2000);
            http.setReadTimeout(2000);
            // The Range header is sent for every URL except one that ends in the presentation file
            // name and has no "dirId", so that file is always fetched whole.
            if (!task.resume.url.endsWith(tempName) || (task.resume.url.endsWith(tempName) && task.resume.url.contains("dirId"))) {
                http.setRequestProperty("Range", "bytes=" + task.resume.downloadSize + "-");
            }

            // Keys and values come from two parallel lists read at the same index.
            if (JalnorioIsHeader.header_key_list != null && JalnorioIsHeader.header_key_list.size() > 0) {
                for (int i=0; i<JalnorioIsHeader.header_key_list.size(); i++) {
                    http.setRequestProperty(JalnorioIsHeader.header_key_list.get(i), JalnorioIsHeader.header_value_list.get(i));
                }

            }
            int code = http.getResponseCode();
            // 服务器认为已经传输完毕
            if (code == 416) {
                task.markCompleted();
                return;
            }
            if (code != 200 && code != 206) {
                task.raiseError("http service return " + code);
            }
            // For "bytes 100-999/1000" the text after the last slash gives a total of 1000; if
            // parsing fails, totalSize keeps its old value.
            String totalLen = http.getHeaderField("Content-Range");
            if(null!=totalLen){
                try {
                    task.resume.totalSize = Integer.parseInt(totalLen.substring(totalLen.lastIndexOf("/") + 1));
                    task.syncProgress();
                }catch (Exception e){
                }
            }else {
                // Without Content-Range the body is treated as starting at byte zero, and
                // Content-Length becomes the total.
                task.resume.downloadSize = 0;
                String len = http.getHeaderField("Content-Length");
                if (len != null) {
                    try {
                        task.resume.totalSize = Integer.parseInt(len);
                    }catch (Exception e){}
                }
                task.syncProgress();
            }

            // check file name
            String name = URLUtil.guessFileName(task.resume.url, http.getHeaderField("Content-Disposition"), http.getHeaderField("Content-Type"));
            // 临时图片 file name 没名获取类型处理
            if (name.endsWith("bin") && http.getHeaderField("Content-Disposition") != null) {
                // Takes the text after "filename=" (9 characters), URL-decodes it as UTF-8, then
                // removes quotes and any directory part.
                name = URLDecoder.decode(http.getHeaderField("Content-Disposition").substring(http.getHeaderField("Content-Disposition").indexOf("filename=") + 9), "UTF-8");

                name = name.replaceAll("\"", "");
                name = stripDirectories(name);
            }

            // presentation.xml file name 处理
            if (name.endsWith("txt") && task.resume.url.endsWith(tempName)) {
                name = tempName;
            }
            // The guessed name is offered on every attempt; setFilenameIfAbsent decides whether it
            // is kept.
            task.setFilenameIfAbsent(name);

            // open input stream
            if (cancelled)
                return;
            is = http.getInputStream();
            if (cancelled)
                return;
            // Each 1024-byte chunk is written, and then saveIfDue lets the task store its
            // progress.
            byte[] data = new byte[1024];
            while (true) {
                int readed = is.read(data);
                if (readed == -1) {
                    // finished
                    task.markCompleted();
                    return;
                }

                task.writeData(data, 0, readed);
                task.saveIfDue();
                failCount = 0;
                if (cancelled)
                    return;
            }
        } catch (IOException e) {
            // The IOException is counted and swallowed so that run() can retry; the eleventh
            // failure in a row raises an error instead.
            failCount++;
            if (failCount > 10) {
                task.raiseError("too many failed times!");
            }
            Log.d("HttpDownloadTask", "IOException:" + task.resume.url);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            if (http != null) {
                http.disconnect();
            }
        }
    }

    @Override
    public void run() {
        // Holding task.lock for the whole run stops another worker on the same task from running
        // until this one ends.
        synchronized (task.lock) {
            try {
                if (cancelled)
                    return;
                task.loadResume();

                task.ensureDirectory();
                while (true) {
                    if (cancelled)
                        return;

                    download();

                    // Any attempt that ends without completion is retried after one second,
                    // including one ended by a swallowed IOException.
                    if (!cancelled && task.getDownloadState() != DownloadState.Completed) {
                        try {
                            sleep(1000L);
                        } catch (InterruptedException e) {

                            Log.d("HttpDownloadTask", Log.getStackTraceString(e));
                        }
                    } else {
                        return;
                    }
                }
            } catch (DownloadException err) {

                Log.d("HttpDownloadTask", Log.getStackTraceString(err));
            } catch (Exception err) {
                Log.e("HttpDownloadTask", Log.getStackTraceString(err));
                // Unexpected exceptions are logged and recorded on the task; a DownloadException
                // is only logged.
                task.setError("not catch exception " + err.getMessage());
            } finally {
                // Whatever the outcome, pending progress is saved before the file is closed.
                try {
                    task.saveIfChanged();
                    task.closeFile();
                } catch (IOException e) {
                    Log.e("HttpDownloadTask", Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * interrupt() cuts short the one-second sleep in run(); the loops stop because of the flag.
     */
    public void cancel() {
        cancelled = true;
        this.interrupt();
    }

    /**
     * Keeps only the text after the last '/' or '\', so "a/b\c.png" becomes "c.png"; "." and ".."
     * become empty.
     */
    private static String stripDirectories(String name) {
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        if (name.equals(".") || name.equals("..")) {
            name = "";
        }
        return name;
    }
}
