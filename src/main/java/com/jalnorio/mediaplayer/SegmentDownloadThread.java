/*
 * A worker thread that performs one download pass for a JalnorioSegDownloadTaskRunner and also
 * serves as the stream reader its loader calls back. run restores saved state, makes sure the
 * directory exists, fetches the manifest when none is known, then requests segment data in byte
 * ranges until every segment is stored. Data arrives through read in chunks of up to 100 KiB, and
 * complete advances the runner to the next segment. Saved state is flushed and both file handles
 * are closed whatever the outcome.
 */
package com.jalnorio.mediaplayer;

import android.util.Log;

import com.jalnorio.download.DownloadException;
import com.jalnorio.download.DownloadState;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;

class SegmentDownloadThread extends LoaderThread implements SegmentLoader.StreamReader {

    final JalnorioSegDownloadTaskRunner runner;

    SegmentDownloadThread(JalnorioSegDownloadTaskRunner runner) {
        super(runner.hostProvider, runner.serverSelector,
                runner.serverBlacklist, false);
        // Request metadata marks this as a download. Each extra header is copied with a "c_"
        // prefix, so a key "X" becomes "c_X".
        loader.playerInfo.put("type", "download");
        loader.collectAppInfo(runner.getContext());
        if (runner.extraHeaders != null) {
            for (Map.Entry<String, String> entry :
                    runner.extraHeaders.entrySet()) {
                loader.playerInfo.put("c_" + entry.getKey(),
                        entry.getValue());
            }
        }
        this.runner = runner;
    }

    void fetchMeta() throws IOException, DownloadException {
        SegmentLoader.LoadResult result =
                loader.loadSegment(runner.progress.url);
        // The raw manifest is stored before it is parsed, so it can be restored on the next run.
        // Result states other than Success and NotFound do nothing here.
        switch (result.state) {
            case Success:
                try {
                    runner.saveSegmentData(result.data);
                    runner.parseMeta(result.data);
                    runner.maybeSave();
                } catch (JSONException e) {
                    Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
                    runner.raiseError("meta.json parse error!");
                }
                break;
            case NotFound:
                runner.raiseError("load meta.json failed!");
                break;
        }
    }

    void downloadSegments() throws IOException {
        while (!cancelled && !runner.allSegmentsDone) {
            long from = runner.progress.currentLoadPos;
            // request up to the end of the current 4 MB block
            long to = (long) Math.floor(from / 4194304L) * 4194304L + 4194304L - 1;
            try {
                loader.downloadSegment(this, runner.mediaInfo, runner.progress.currentQuality,
                        runner.progress.currentSegment, runner.progress.url,
                        from, to);
            } catch (InterruptedException e) {
                // An interruption is only logged, and the loop continues unless the thread was
                // cancelled.
                Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
            }
            runner.maybeSave();
        }
    }

    @Override
    public void run() {
        synchronized (runner.threadLock) {
            try {
                // Cancellation is checked between steps so that a stop takes effect without
                // starting the next phase.
                if (!cancelled) {
                    runner.runDownload();
                    runner.ensureDirectory();
                    if (!cancelled) {
                        if (runner.mediaInfo == null) {
                            fetchMeta();
                        }
                        if (!cancelled) {
                            if (!runner.allSegmentsDone) {
                                downloadSegments();
                            }
                            if (!cancelled) {
                                if (runner.allSegmentsDone) {
                                    runner.setDownloadState(DownloadState.Completed);
                                }
                            }
                        }
                    }
                }
            } catch (DownloadException e) {
                Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
            } catch (Exception e) {
                // Any other exception is turned into an error state on the runner instead of
                // escaping the thread.
                Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
                runner.setError("not catch exception " + e.getMessage());
            } finally {
                try {
                    // The nested finally blocks make both closes run even if flushing or closing
                    // the writer throws.
                    try {
                        runner.flushIfDirty();
                    } finally {
                        try {
                            runner.closeWriteFile();
                        } finally {
                            runner.closeReadFile();
                        }
                    }
                } catch (IOException e) {
                    Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
                }
            }
        }
    }

    @Override
    public void complete() {
        // Records the finished segment's byte range and moves to the next segment, which resets
        // the load position used by downloadSegments.
        runner.completeSegment();
    }

    @Override
    public int read(InputStream is) {
        try {
            byte[] data = new byte[100 * 1024];
            // The read count is passed back as it is, including -1 at the end of the stream. A
            // save check runs even when no bytes arrived.
            int readCount = is.read(data);
            if (readCount > 0) {
                runner.onDataReceived(data, 0, readCount);
            }
            runner.maybeSave();
            return readCount;
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    @Override
    public boolean isRunning() {
        // Always reports running, so the loader is not stopped through this check.
        return true;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic T makes an IOException pass through read, which cannot declare it.
        throw (T) thrown;
    }

}
