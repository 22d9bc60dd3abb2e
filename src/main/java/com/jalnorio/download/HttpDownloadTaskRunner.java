/*
 * Downloads one URL into a file under dir and keeps resumable progress in a ResumeFile in the same
 * directory. start hands this runner to an HttpDownloadWorker thread. The package-level helpers
 * then load saved progress once, create the directory, append bytes at resume.downloadSize, copy
 * the counters into the base fields, and save the resume record by time or by size. resume is
 * where progress is kept; syncProgress mirrors it into totalSize and downloadSize. stateLock
 * guards resume loading and fileLock guards the file handle and saves, and purge takes them in
 * that order.
 */
package com.jalnorio.download;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalnorio.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONException;

public class HttpDownloadTaskRunner extends DownloadTaskRunner {

    /**
     * 数据文件
     */
    RandomAccessFile file;

    /**
     * 状态锁
     */
    final Object stateLock = new Object();

    /**
     * 文件锁
     */
    final Object fileLock = new Object();

    Object lock = new Object();

    /**
     * 断电续传数据
     */
    ResumeFile resume;

    /**
     * 下载线程
     */
    HttpDownloadWorker worker;

    public HttpDownloadTaskRunner(Context context, String dir, String url) {
        this(context, null, dir, url, null);
    }

    public HttpDownloadTaskRunner(Context context, Handler handler, String dir, String url, String filename) {
        super(context, handler, dir, url);
        // The resume record lives in the same directory as the data. It starts with this url and
        // the given filename, which may be null.
        resume = new ResumeFile(dir);
        resume.url = url;
        resume.filename = filename;
    }

    //region 执行方法

    @Override
    synchronized public void start() {
        // A Completed download is never restarted. A worker that is still alive is reused, but the
        // state is set to Running either way.
        if (this.state == DownloadState.Completed) {
            return;
        }
        if (this.worker == null || !this.worker.isAlive()) {
            this.worker = new HttpDownloadWorker(this);
            this.worker.start();
        }
        setDownloadState(DownloadState.Running);
    }

    @Override
    synchronized public void stop() {
        // The worker is cancelled and dropped even when the download is complete. The Completed
        // state is kept rather than being changed to Stopped.
        if (this.worker != null) {
            this.worker.cancel();
            this.worker = null;
        }
        if (this.state == DownloadState.Completed) {
            return;
        }
        setDownloadState(DownloadState.Stopped);
    }

    @Override
    synchronized public void purge() {
        // Closes the data file, then hands the resume files and dir to delete2 and
        // ZipUtils.deletePath. disposed is set last, so from then on loadResume, ensureDirectory,
        // openFile, writeData and saveProgress all return early and no more events are sent.
        stop();
        synchronized (stateLock) {
            synchronized (fileLock) {
                try {
                    closeFile();
                } catch (IOException e) {
                    Log.e("HttpDownloadTask", Log.getStackTraceString(e));
                }
                resume.delete2();
                ZipUtils.deletePath(dir);
                reset();

                disposed = true;
            }
        }
    }

    @Override
    synchronized public void close() {
        // Unlike purge, close keeps the data and does not set disposed. It only flushes progress
        // that has not been saved yet.
        stop();
        try {
            saveIfChanged();
        } catch (IOException e) {
            Log.e("HttpDownloadTask", Log.getStackTraceString(e));
        }
    }

    //endregion

    //region 公共数据方法

    //region 文件名

    public String getFilename() {
        return resume.filename;
    }

    void setFilenameIfAbsent(String filename) {
        // The name is taken only if it is non-empty, none is set yet, and no bytes have been
        // written. For example, "a.mp4" is accepted at downloadSize 0 but ignored after one byte.
        // The file is closed so that the next openFile uses the new path.
        if (filename != null && !filename.isEmpty() && (resume.filename == null || resume.filename.isEmpty()) && resume.downloadSize == 0) {
            resume.filename = filename;
            try {
                closeFile();
            } catch (IOException e) {
                Log.e("HttpDownloadTask", Log.getStackTraceString(e));
            }
        }
    }

    String getFilePath() {
        if (resume.filename != null && !resume.filename.isEmpty()) {
            return dir + File.separator + resume.filename;
        } else {
            // Without a filename the data goes to "file" inside dir.
            return dir + File.separator + "file";
        }
    }

    //endregion

    /**
     * 是否已加载断点数据
     */
    boolean resumeLoaded = false;

    //endregion

    //region 私有方法

    /**
     * 加载断点数据
     */
    void loadResume() throws IOException, JSONException {
        synchronized (stateLock) {
            if (disposed) {
                return;
            }
            if (!resumeLoaded) {
                resume.load();
                // lastSavedSize starts at the loaded size, so saveIfDue's 1 MiB rule counts from
                // where the last run stopped.
                syncProgress();
                lastSavedSize = downloadSize;
                resumeLoaded = true;
            }
        }
    }

    /**
     * 确认目录存在
     */
    void ensureDirectory() throws DownloadException {
        synchronized (fileLock) {
            if (disposed) {
                return;
            }
            File file = new File(this.dir);
            if (file.isFile()) {
                // raiseError sets the Error state and throws DownloadException, which ends the
                // caller's setup.
                raiseError(dir + " is not dir!");
            }
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    void openFile() throws IOException {
        synchronized (fileLock) {
            if (disposed) {
                return;
            }
            if (this.file == null) {
                // "rw" creates the file if it is missing. The handle stays open across writes
                // until closeFile is called.
                this.file = new RandomAccessFile(getFilePath(), "rw");
            }
        }
    }

    void closeFile() throws IOException {
        synchronized (fileLock) {
            if (this.file != null) {
                this.file.close();
                this.file = null;
            }
        }
    }

    /**
     * 在数据文件的末尾写数据
     */
    void writeData(byte[] data, int offset, int len) throws IOException {
        synchronized (fileLock) {
            if (disposed) {
                return;
            }
            openFile();
            // Writes start at the recorded size, not at the end of the file. With downloadSize
            // 2048 and len 512, the bytes land at 2048 to 2559, downloadSize becomes 2560, and any
            // older bytes at those offsets are overwritten. Nothing is saved here; saving is left
            // to saveIfDue.
            this.file.seek(this.resume.downloadSize);
            this.file.write(data, offset, len);
            this.resume.downloadSize += len;
            dirty = true;
            this.speedMeter.addBytes(len);
            syncProgress();
            notifyProgress();
        }
    }

    /**
     * 上次保存时的downloadSize
     */
    long lastSavedSize;

    /**
     * 上次保存进度时间
     */
    long lastSaveTime = System.currentTimeMillis();

    /**
     * 数据已改变
     */
    boolean dirty = false;

    void syncProgress() {
        this.totalSize = resume.totalSize;
        this.downloadSize = resume.downloadSize;
    }

    void saveIfDue() throws IOException {
        synchronized (fileLock) {
            long now = System.currentTimeMillis();
            //  每10秒或每1M保存一次
            if (now - lastSaveTime > 10 * 1000 || resume.downloadSize > lastSavedSize + (1024 * 1024)) {
                saveIfChanged();
            }
        }
    }

    void saveIfChanged() throws IOException {
        synchronized (fileLock) {
            if (dirty) {
                saveProgress();
            }
        }
    }

    void saveProgress() throws IOException {
        synchronized (fileLock) {
            if (disposed) {
                return;
            }
            if (this.file != null) {
                // The data is flushed to disk before the resume record is written, so the recorded
                // downloadSize does not run ahead of bytes that have been synced.
                this.file.getFD().sync();
            }
            try {
                // A JSONException is only logged. The timestamps are still updated and dirty is
                // cleared, so the next save waits for new data.
                resume.save();
            } catch (JSONException e) {
                Log.e("HttpDownloadTask", Log.getStackTraceString(e));
            }
            lastSaveTime = System.currentTimeMillis();
            lastSavedSize = resume.downloadSize;
            dirty = false;
        }
    }

    void markCompleted() throws IOException {
        // The final size is taken to be the bytes received, so an unknown total of -1 becomes the
        // real size before the save and the Completed event.
        resume.totalSize = resume.downloadSize;
        dirty = true;
        syncProgress();
        saveIfChanged();
        setDownloadState(DownloadState.Completed);
    }

    //endregion
}
