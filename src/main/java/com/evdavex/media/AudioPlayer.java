/*
 * Plays audio from a local file, an asset or, when the static flag allows, an HTTP address, using
 * one MediaPlayer at a time. play either resumes a paused player for the same source or releases
 * the current player and builds a new one. Local sources are opened through DataSourceOpener and
 * stay open until stop. On error or completion the player is released before the PlaybackListener
 * is told, and error codes are turned into readable messages.
 */
package com.evdavex.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.evdavex.core.util.FileUtils;
import com.evdavex.core.util.PathUtils;
import com.evdavex.core.util.StringUtils;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;

/**
 * 播放已有音频
 */
public class AudioPlayer {
    /**
     * Package-wide switch; while it is false, addresses starting with http are handled as local
     * paths.
     */
    static boolean httpEnabled;
    /**
     * Holds the open file or asset descriptor behind the current player; stop closes it.
     */
    private Closeable dataResource;
    private String currentPath;
    private boolean paused;
    private MediaPlayer player;
    private PlaybackListener listener;
    private Context context;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    private void reportError(int what, int extra) {
        if (this.listener != null) {
            String errorMessage;
            String causeMessage;
            // Worked example: what 100 with extra -110 gives "MEDIA_ERROR_SERVER_DIED >
            // MEDIA_ERROR_TIMED_OUT". Unrecognised extras fall back to the IO cause.
            if (what == 1) {
                errorMessage = "MEDIA_ERROR_UNKNOWN";
            } else if (what == 100) {
                errorMessage = "MEDIA_ERROR_SERVER_DIED";
            } else {
                errorMessage = "UNKNOWN";
            }
            switch (extra) {
                case -1010:
                    causeMessage = " > MEDIA_ERROR_UNSUPPORTED";
                    break;
                case -1007:
                    causeMessage = " > MEDIA_ERROR_MALFORMED";
                    break;
                case -1004:
                    causeMessage = " > MEDIA_ERROR_IO";
                    break;
                case -110:
                    causeMessage = " > MEDIA_ERROR_TIMED_OUT";
                    break;
                default:
                    causeMessage = " > MEDIA_ERROR_IO";
                    break;
            }
            this.listener.onError(errorMessage + causeMessage);
        }
    }

    private void startPlayer(MediaPlayer player) throws IllegalStateException, IOException {
        player.prepare();
        player.start();
    }

    private void prepareAsyncAndStart(final MediaPlayer player) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Playback of a network source starts only once asynchronous preparation
                // completes.
                player.start();
            }
        });
        player.prepareAsync();
    }

    private boolean isSameSource(String path) {
        return this.currentPath != null && this.currentPath.equals(path);
    }

    public void pause() {
        if (this.player != null && this.player.isPlaying()) {
            this.player.pause();
            this.paused = true;
        }
    }

    public void setListener(PlaybackListener l) {
        this.listener = l;
    }

    public boolean play(String path) {
        // Resumes only when a player exists, is paused, and the path is empty or equals the
        // current source. For example, pausing "a.mp3" and then calling play("a.mp3") continues
        // from the paused position, while any other path rebuilds the player.
        if (this.player == null || !this.paused || !(StringUtils.isEmpty(path) || isSameSource(path))) {
            stop();
            this.player = new MediaPlayer();
            try {
                boolean isNetwork = httpEnabled && path.startsWith("http");
                if (isNetwork) {
                    this.player.setDataSource(path);
                } else {
                    path = PathUtils.toLocalPath(path);
                    long offset = 0;
                    long length = 0;
                    FileDescriptor descriptor = null;
                    DataSourceOpener.DataSource source = DataSourceOpener.open(this.context, path);
                    // When the source cannot be opened, the descriptor stays null with zero offset
                    // and length, and a resulting exception from setDataSource lands in the catch
                    // below.
                    if (source != null) {
                        descriptor = source.descriptor;
                        offset = source.offset;
                        length = source.length;
                        this.dataResource = source.resource;
                    }
                    this.player.setDataSource(descriptor, offset, length);
                }
                this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        AudioPlayer.this.stop();
                        AudioPlayer.this.reportError(what, extra);
                        // Returning true marks the error as handled, so the completion callback is
                        // not also triggered.
                        return true;
                    }
                });
                this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        AudioPlayer.this.stop();
                        if (AudioPlayer.this.listener != null) {
                            AudioPlayer.this.listener.onCompletion();
                        }
                    }
                });
                if (isNetwork) {
                    prepareAsyncAndStart(this.player);
                } else {
                    // Local sources are prepared synchronously on the calling thread before
                    // playback starts.
                    startPlayer(this.player);
                }
                // currentPath holds the path after local conversion, and that converted form is
                // what later play calls are compared against.
                this.currentPath = path;
                this.paused = false;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                stop();
                // This is reported as "UNKNOWN > MEDIA_ERROR_IO", since -1 and 0 match no specific
                // case.
                reportError(-1, 0);
                return false;
            }
        }
        this.player.start();
        this.paused = false;
        return true;
    }

    public void stop() {
        if (this.player != null) {
            try {
                // If release throws, the player reference is kept, but the data resource is still
                // closed below.
                this.player.release();
                this.player = null;
                this.paused = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            FileUtils.closeQuietly(this.dataResource);
        }
    }
}
