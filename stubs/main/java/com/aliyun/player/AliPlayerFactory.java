package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Aliyun player SDK's factory (com.aliyun.player, served only from Aliyun's
 * repository, with native decoders). The player it makes decodes and draws nothing: prepare()
 * reads the source in the background only to learn its duration (the #EXTINF lengths of an HLS
 * playlist, or the mvhd box of an MP4 file), then reports prepared; while started, a clock on
 * the creating thread moves the position at the set speed, reports it as
 * {@link InfoCode#CurrentPosition} every 500 ms and completes at the end. States and callbacks
 * follow the SDK (idle 0 ... error 7).
 */
public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new ClockPlayer();
    }

    private static class ClockPlayer implements AliPlayer, Runnable {
        private static final long TICK_MS = 500;

        private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        private PlayerConfig config = new PlayerConfig();
        private String uri;
        private int state = idle;
        private long duration;
        private long position;
        private long clockBase;
        private float speed = 1f;
        private boolean rendered;
        private int generation;

        private OnPreparedListener onPrepared;
        private OnLoadingStatusListener onLoadingStatus;
        private OnErrorListener onError;
        private OnRenderingStartListener onRenderingStart;
        private OnInfoListener onInfo;
        private OnCompletionListener onCompletion;
        private OnSeekCompleteListener onSeekComplete;
        private OnStateChangedListener onStateChanged;

        @Override
        public PlayerConfig getConfig() {
            return config;
        }

        @Override
        public void setConfig(PlayerConfig config) {
            this.config = config;
        }

        @Override
        public void setDataSource(UrlSource source) {
            uri = source.getUri();
            duration = 0;
            position = 0;
            rendered = false;
            setState(initalized);
        }

        @Override
        public void prepare() {
            final String source = uri;
            final String referrer = config.mReferrer;
            final int gen = ++generation;
            if (onLoadingStatus != null) {
                onLoadingStatus.onLoadingBegin();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long found = -1;
                    String failure = null;
                    try {
                        found = readDuration(source, referrer);
                    } catch (Exception e) {
                        failure = String.valueOf(e);
                    }
                    final long result = found;
                    final String why = failure;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (gen != generation) {
                                return;
                            }
                            if (onLoadingStatus != null) {
                                onLoadingStatus.onLoadingEnd();
                            }
                            if (why != null) {
                                setState(error);
                                if (onError != null) {
                                    onError.onError(new ErrorInfo(why));
                                }
                                return;
                            }
                            duration = result;
                            setState(prepared);
                            if (onPrepared != null) {
                                onPrepared.onPrepared();
                            }
                        }
                    });
                }
            }, "AliPlayer-prepare").start();
        }

        @Override
        public void start() {
            if (state != prepared && state != paused && state != completion) {
                return;
            }
            if (state == completion) {
                position = 0;
            }
            clockBase = SystemClock.elapsedRealtime();
            setState(started);
            if (!rendered) {
                rendered = true;
                if (onRenderingStart != null) {
                    onRenderingStart.onRenderingStart();
                }
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, TICK_MS);
        }

        @Override
        public void pause() {
            if (state != started) {
                return;
            }
            position = currentPosition();
            handler.removeCallbacks(this);
            setState(paused);
        }

        @Override
        public void stop() {
            if (state == idle || state == stopped) {
                return;
            }
            position = currentPosition();
            handler.removeCallbacks(this);
            generation++;
            setState(stopped);
        }

        @Override
        public void reset() {
            handler.removeCallbacks(this);
            generation++;
            uri = null;
            duration = 0;
            position = 0;
            setState(idle);
        }

        @Override
        public void release() {
            handler.removeCallbacks(this);
            generation++;
            state = idle;
        }

        @Override
        public void seekTo(long position) {
            seekTo(position, SeekMode.Inaccurate);
        }

        @Override
        public void seekTo(long to, SeekMode mode) {
            if (to < 0) {
                to = 0;
            }
            if (duration > 0 && to > duration) {
                to = duration;
            }
            position = to;
            clockBase = SystemClock.elapsedRealtime();
            if (onSeekComplete != null) {
                onSeekComplete.onSeekComplete();
            }
        }

        @Override
        public void setSpeed(float speed) {
            position = currentPosition();
            clockBase = SystemClock.elapsedRealtime();
            this.speed = speed;
        }

        @Override
        public long getDuration() {
            return duration;
        }

        @Override
        public int getVideoWidth() {
            return 0;
        }

        @Override
        public int getVideoHeight() {
            return 0;
        }

        @Override
        public void setDisplay(SurfaceHolder holder) {
        }

        @Override
        public void redraw() {
        }

        /** One clock tick while started: report the position, complete at the end. */
        @Override
        public void run() {
            if (state != started) {
                return;
            }
            long now = currentPosition();
            if (duration > 0 && now >= duration) {
                position = duration;
                if (onInfo != null) {
                    onInfo.onInfo(new InfoBean(InfoCode.CurrentPosition, position));
                }
                setState(completion);
                if (onCompletion != null) {
                    onCompletion.onCompletion();
                }
                return;
            }
            if (onInfo != null) {
                onInfo.onInfo(new InfoBean(InfoCode.CurrentPosition, now));
            }
            handler.postDelayed(this, TICK_MS);
        }

        private long currentPosition() {
            if (state != started) {
                return position;
            }
            long now = position + (long) ((SystemClock.elapsedRealtime() - clockBase) * speed);
            position = now;
            clockBase = SystemClock.elapsedRealtime();
            return now;
        }

        private void setState(int newState) {
            state = newState;
            if (onStateChanged != null) {
                onStateChanged.onStateChanged(newState);
            }
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            onPrepared = listener;
        }

        @Override
        public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
            onLoadingStatus = listener;
        }

        @Override
        public void setOnErrorListener(OnErrorListener listener) {
            onError = listener;
        }

        @Override
        public void setOnRenderingStartListener(OnRenderingStartListener listener) {
            onRenderingStart = listener;
        }

        @Override
        public void setOnInfoListener(OnInfoListener listener) {
            onInfo = listener;
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            onCompletion = listener;
        }

        @Override
        public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
            onSeekComplete = listener;
        }

        @Override
        public void setOnStateChangedListener(OnStateChangedListener listener) {
            onStateChanged = listener;
        }

        private static InputStream open(String source, String referrer) throws IOException {
            if (source == null) {
                throw new IOException("no source");
            }
            if (source.startsWith("http://") || source.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                if (referrer != null) {
                    connection.setRequestProperty("Referer", referrer);
                }
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " " + source);
                }
                return connection.getInputStream();
            }
            return new FileInputStream(new File(source.startsWith("file://") ? source.substring(7) : source));
        }

        /** The source's duration in ms: an HLS playlist's #EXTINF sum, or an MP4's mvhd. */
        private static long readDuration(String source, String referrer) throws IOException {
            if (source.contains("m3u8")) {
                double seconds = 0;
                String variant = null;
                BufferedReader reader = new BufferedReader(new InputStreamReader(open(source, referrer), "UTF-8"));
                try {
                    String line;
                    boolean streamInf = false;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.startsWith("#EXTINF:")) {
                            String value = line.substring(8);
                            int comma = value.indexOf(',');
                            seconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
                        } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                            streamInf = true;
                        } else if (streamInf && variant == null && line.length() > 0 && !line.startsWith("#")) {
                            variant = line;
                        }
                    }
                } finally {
                    reader.close();
                }
                if (seconds == 0 && variant != null) {
                    return readDuration(new URL(new URL(source), variant).toString(), referrer);
                }
                return (long) (seconds * 1000);
            }
            DataInputStream in = new DataInputStream(open(source, referrer));
            try {
                return mp4Duration(in, Long.MAX_VALUE);
            } finally {
                in.close();
            }
        }

        private static long mp4Duration(DataInputStream in, long limit) throws IOException {
            long read = 0;
            while (read + 8 <= limit) {
                long size;
                String type;
                try {
                    size = in.readInt() & 0xffffffffL;
                } catch (EOFException e) {
                    break;
                }
                byte[] name = new byte[4];
                in.readFully(name);
                type = new String(name, "ISO-8859-1");
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if ("moov".equals(type)) {
                    return mp4Duration(in, size - header);
                }
                if ("mvhd".equals(type)) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3);
                    long timescale;
                    long length;
                    if (version == 1) {
                        in.skipBytes(16);
                        timescale = in.readInt() & 0xffffffffL;
                        length = in.readLong();
                    } else {
                        in.skipBytes(8);
                        timescale = in.readInt() & 0xffffffffL;
                        length = in.readInt() & 0xffffffffL;
                    }
                    return timescale == 0 ? 0 : length * 1000 / timescale;
                }
                long skip = size - header;
                while (skip > 0) {
                    long done = in.skip(skip);
                    if (done <= 0) {
                        if (in.read() < 0) {
                            return 0;
                        }
                        done = 1;
                    }
                    skip -= done;
                }
                read += size;
            }
            return 0;
        }
    }
}
