/*
 * Serves as the base for download executors. It keeps the target dir and url, the state, the byte
 * counters and a speed meter, and sends state and progress events to listeners by posting them on
 * a Handler, which is the main looper unless one is given. Subclasses implement start, stop, purge
 * and close, and report through setDownloadState, setError or raiseError, and notifyProgress. Once
 * a subclass sets disposed, both notify methods return at once.
 */
package com.jalnorio.download;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalnorio.mediaplayer.SpeedMeter;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 下载执行器
 */
public abstract class DownloadTaskRunner {
    //region Listener接口

    public interface Listener {
        /**
         * Called on the handler's thread, not on the thread that changed the state.
         */
        void onDownloadStateChanged(DownloadTaskRunner downloadTaskRunner);

        void onProgress(DownloadTaskRunner downloadTaskRunner);
    }

    /**
     * A CopyOnWriteArraySet lets the notify methods iterate without locking while listeners are
     * added or removed. Adding the same listener twice has no effect.
     */
    final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Posts one callback per listener. A listener removed after the post still receives that
     * callback, because the Runnable holds it.
     */
    protected void notifyStateChanged() {
        if (disposed) {
            return;
        }
        for (final Listener listener : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadStateChanged(DownloadTaskRunner.this);
                }
            });
        }
    }

    /**
     * 上一次发送进度时间
     */
    long lastProgressTime;

    /**
     * Throttled to one round of callbacks per 1000 ms. Calls inside that window are dropped, not
     * deferred. After reset, lastProgressTime is 0, so the first call always fires.
     */
    protected void notifyProgress() {
        if (disposed) {
            return;
        }
        if (System.currentTimeMillis() - lastProgressTime > 1000) {
            for (final Listener listener : listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(DownloadTaskRunner.this);
                    }
                });
            }
            lastProgressTime = System.currentTimeMillis();
        }
    }

    //endregion

    //region 属性

    public static final int UNKNOWN = -1;

    /**
     * Stores the application context rather than the one passed in.
     */
    final Context context;

    /**
     * 任务线程句柄
     */
    final Handler handler;

    /**
     * 下载目录
     */
    protected final String dir;

    /**
     * 视频Url
     */
    protected final String url;

    /**
     * 下载状态
     */
    protected DownloadState state = DownloadState.Stopped;

    /**
     * 总大小
     */
    protected long totalSize;

    /**
     * 下载大小
     */
    protected long downloadSize;

    /**
     * 错误信息
     */
    String errorMsg;

    /**
     * 速率测算器
     */
    protected SpeedMeter speedMeter;

    /**
     * 是否已释放资源
     */
    protected boolean disposed = false;

    //endregion

    //region 构造函数

    public DownloadTaskRunner(Context context, String dir, String url) {
        // A null handler makes the other constructor post on the main looper.
        this(context, null, dir, url);
    }

    public DownloadTaskRunner(Context context, Handler handler, String dir, String url) {
        this.speedMeter = new SpeedMeter();

        this.context = context.getApplicationContext();
        if (handler != null) {
            this.handler = handler;
        } else {
            this.handler = new Handler(context.getMainLooper());
        }
        this.dir = dir;
        this.url = url;
    }

    //endregion

    //region 执行方法

    public abstract void start();

    public abstract void stop();

    public abstract void purge();

    public abstract void close();

    //endregion

    //region 错误操作方法

    /**
     * 设置错误
     */
    protected void setError(String errorMsg) {
        // The message is stored before the state changes, so by the time listeners run the Error
        // callback, getErrorMsg already returns it.
        this.errorMsg = errorMsg;
        if (errorMsg != null) {
            Log.e("JalnorioMediaPlayer", errorMsg);
        }
        setDownloadState(DownloadState.Error);
    }

    /**
     * 触发错误异常
     */
    protected void raiseError(String errorMsg) throws DownloadException {
        // Records the error and notifies, then throws so that the caller's download loop unwinds.
        setError(errorMsg);
        throw new DownloadException(errorMsg);
    }

    //endregion

    //region 私有逻辑方法

    /**
     * 重置下载状态
     */
    protected void reset() {
        // Gives a fresh speed meter and clears the throttle timestamp. Moving to Stopped sends an
        // event only if the state was something else.
        this.speedMeter = new SpeedMeter();
        this.lastProgressTime = 0;
        setDownloadState(DownloadState.Stopped);
    }

    //endregion

    //region 下载状态

    /**
     * 设置下载状态
     */
    protected void setDownloadState(DownloadState state) {
        // Setting the same state twice sends no second event.
        if (this.state != state) {
            this.state = state;
            notifyStateChanged();
        }
    }

    /**
     * 当前下载状态
     */
    public DownloadState getDownloadState() {
        return state;
    }

    //endregion

    //region 访问器
    public long getTotalSize() {
        // Examples: a Completed runner returns downloadSize. With totalSize -1 (unknown) it
        // returns -1. With total 1000 and 400 downloaded it returns 1000. With total 1000 and 1200
        // downloaded it returns 1200.
        if (this.state == DownloadState.Completed) {
            return this.downloadSize;
        }
        if (this.totalSize < 0 || this.totalSize > this.downloadSize) {
            return this.totalSize;
        }
        return this.downloadSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    /**
     * 获取下载速率（字节/秒）
     */
    public long getDownloadSpeed() {
        return speedMeter.getSpeed();
    }

    /**
     * 获取错误信息
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    public Context getContext() {
        return context;
    }

    //endregion

}
