/*
 * Plays a stream described by a manifest, fetched online from a URL or read from a download task
 * runner, through an underlying player fed by video, audio and optional subtitle renderers.
 * prepareAsync starts a loader thread whose result returns through onResult on the main thread;
 * onManifestLoaded parses it, picks a quality level and moves to Prepared, after which start
 * builds renderers and plays. Quality, rate, subtitle and surface changes all go through seekTo,
 * which records positionOffset and rebuilds the renderers from there. The reported state merges
 * the stored playerState with the player's own state, and changes are posted to listeners on the
 * main handler.
 */
package com.jalnorio.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.a.a.a.c.a_2;
import com.a.a.a.e_2;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

// a wrapper class for the underlying player that supports switching quality levels
class DefaultMediaPlayer implements com.a.a.a.c.f, JalnorioMediaPlayer, SegmentLoadThread.LoadListener {
    /**
     * Copy-on-write, so the notify loops iterate a snapshot even if listeners are added or removed
     * meanwhile.
     */
    private final CopyOnWriteArraySet<JalnorioMediaPlayer.Listener> listeners;

    /**
     * Index into playlist.levels; onManifestLoaded sets it to the level labelled "360P" or to a
     * saved label, else 0.
     */
    int currentQualityIndex;
    String dataSourceUrl = null;
    String subtitleUrl = null;

    /**
     * Stored coarse state; getPlaybackState refines Preparing and Prepared from the network flag
     * and the player's state.
     */
    JalnorioMediaPlayer.PlayerState playerState = JalnorioMediaPlayer.PlayerState.Idle;
    /**
     * Last state reported to listeners; null makes the next notifyStateChanged fire whatever the
     * state is.
     */
    JalnorioMediaPlayer.PlayerState lastPlayerState = null;

    // 下面三个不是一次创建必备的数据
    Surface videoSurface = null;
    SurfaceHolder surfaceHolder;
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Stream position in ms where the current renderers start; player positions are scaled by
     * playbackRate relative to it.
     */
    long positionOffset = 0;

    com.a.a.a.f player;
    com.a.a.a.m videoRenderer = null;
    com.a.a.a.j audioRenderer = null;
    com.a.a.a.c.g textRenderer = null;
    TrackSampleSource segmentSource;
    com.a.a.a.t subtitleSource;
    SegmentLoadThread loader;
    JalnorioSegDownloadTaskRunner segDownloadTask;

    /**
     * -1 means no known size; updateScreenOn needs both above zero.
     */
    int videoWidth =- 1, videoHeight = -1;
    boolean keepScreenOn = true;
    double playbackRate = 1.0;

    ManifestInfo playlist;
    final Handler mainHandler;
    final Context context;
    PlayerSettings cacheHolder;
    ServerSelector searchServers;
    ServerList serverList;
    int bufferSize;
    MediaCache buffer;
    boolean allowNetworkLoading = true;
    Map<String, String> customHttpArgs = new ConcurrentHashMap<>();

    /**
     * Deduplicates against the last reported state, so the many calls from player callbacks and
     * setters only notify on a real change.
     */
    protected void notifyStateChanged() {
        if(lastPlayerState == getPlaybackState())return;
        lastPlayerState = getPlaybackState();
        updateScreenOn();
        for(final Listener l: listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onPlaybackStateChange(DefaultMediaPlayer.this);
                }
            });
        }
    }

    protected void setState(PlayerState playerState) {
        this.playerState = playerState;
        notifyStateChanged();
    }

    public DefaultMediaPlayer(Context context, int minBufferMs, int minRebufferMs) {
        listeners = new CopyOnWriteArraySet<>();
        this.context = context.getApplicationContext();
        this.cacheHolder = PlayerSettings.getInstance(this.context);
        this.mainHandler = new Handler(context.getMainLooper());
        this.searchServers = cacheHolder.getServerList();
        // use up to half of the max heap, capped at 50 MB
        bufferSize = (int)Math.min(50*1024*1024, Runtime.getRuntime().maxMemory() / 2);
        buffer = new MediaCache(bufferSize);
        // Builds the player with the caller's buffer thresholds; renderers are attached later in
        // createRenderers.
        player = com.a.a.a.f.b.a(3, minBufferMs, minRebufferMs);

        // 监听播放器状态
        player.a(new com.a.a.a.f.c() {
            @Override
            public void a(boolean b, int i) {
                // Any player change funnels into notifyStateChanged, which drops it if the merged
                // state did not change.
                notifyStateChanged();
            }

            @Override
            public void a() {

            }

            @Override
            public void a(e_2 e) {

            }
        });
    }

    @Override
    public void addListener(Listener l) {
        listeners.add(l);
    }

    @Override
    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    @Override
    public void setDataSource(String url) {
        dataSourceUrl = url;
    }

    @Override
    public Object getDataSource() {
        // A download task takes precedence over the URL; getPlaybackState tests this with
        // instanceof to treat the task as an offline source.
        if(segDownloadTask != null)return segDownloadTask;
        return dataSourceUrl;
    }

    @Override
    public void setDataSource(JalnorioSegDownloadTaskRunner downloadTaskRunner) {
        segDownloadTask = downloadTaskRunner;
    }

    @Override
    public void setSubtitle(String subtitle) {
        // Returns early only when the value is unchanged: both null, or equal strings. Null to "x"
        // skips the outer test and proceeds; "a" to null passes the outer test but fails the inner
        // one, so the subtitle is cleared.
        if(subtitleUrl != null || subtitle == null) {
            if(subtitleUrl == null || subtitleUrl.equals(subtitle))return;
        }
        subtitleUrl = subtitle;
        // Dropping the source makes createRenderers build one for the new URL, and the seek
        // rebuilds the renderers at the current position.
        subtitleSource = null;
        seekTo(getCurrentPosition());
    }

    @Override
    public void setSearchServers(String[] servers) {
        // Replaces the default list; stop restores it from the settings.
        searchServers = new ServerSelector(cacheHolder.getPrefs(), servers);
    }

    @Override
    public void setServers(String[] servers) {
        // A null or empty array clears the list, and createLoader then passes null.
        if(servers != null && servers.length > 0) {
            serverList = new ServerList(cacheHolder.getStore(), servers);
        } else {
            serverList = null;
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        keepScreenOn = screenOn;
        updateScreenOn();
    }

    /**
     * The screen stays on only while PLAYING with a known video size; called on every state or
     * size change.
     */
    void updateScreenOn() {
        if(surfaceHolder != null) {
            surfaceHolder.setKeepScreenOn(keepScreenOn
                    && getPlaybackState() == PlayerState.PLAYING
                    && getVideoHeight() > 0
                    && getVideoWidth() > 0);
        }

    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
            // Detaches the callback from the previous holder so its surface events stop reaching
            // this player; holder must not be null, as its surface is read directly.
            if(surfaceHolder != null && surfaceCallback != null)surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = holder;
            // a holder whose surface is not there yet (null under Robolectric) gets it in surfaceCreated
            if(holder.getSurface() != null && holder.getSurface().isValid())setVideoSurface(holder.getSurface());
            // The callback is stored so a later setDisplay or release can remove it.
            surfaceHolder.addCallback(surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    setVideoSurface(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    setVideoSurface((Surface) null);
                }
            });
        updateScreenOn();
    }

    public void setVideoSurface(Surface surface) {
        // The same surface can arrive from setDisplay and again from surfaceCreated; the identity
        // check avoids a second rebuild.
        if(videoSurface == surface)return;
        videoSurface = surface;
        if(surface != null) {
            // A new surface is attached by rebuilding the renderers at the current position, since
            // createRenderers hands videoSurface to the player.
            seekTo(getCurrentPosition());
        } else {
            if(videoRenderer != null) {
                // Passes null for the video renderer with the same argument 1 that createRenderers
                // uses to pass the surface.
                player.b(videoRenderer, 1, null);
            }
        }
    }

    /**
     * Does nothing while segmentSource exists; the sample source starts at positionOffset, and
     * subtitleSource is reused across rebuilds until setSubtitle clears it.
     */
    void createRenderers() {
        if(segmentSource == null) {
            segmentSource = new TrackSampleSource(positionOffset, this);

            videoRenderer = new com.a.a.a.m(context, segmentSource, 1, -1, mainHandler,
                    new com.a.a.a.m.a() {
                @Override
                public void a(int i, int i1, int i2, float v) {
                    // The first two values are forwarded as width and height.
                    notifyVideoSize(i, i1);
                }

                @Override
                public void a(Surface surface) {

                }

                @Override
                public void a(int i, long l) {

                }

                @Override
                public void a(MediaCodec.CryptoException e) {

                }

                @Override
                public void a(String s, long l, long l1) {

                }

                @Override
                public void a(com.a.a.a.k.a a) {

                }
            }, 50);
            audioRenderer = new com.a.a.a.j(segmentSource);
            if(subtitleUrl != null) {
                if(subtitleSource == null) {
                    com.a.a.a.d.f  f = new com.a.a.a.d.f(context, "android_");
                    subtitleSource = new com.a.a.a.t(Uri.parse(subtitleUrl), f,
                            com.a.a.a.n.a(null, "application/x-subrip", -1, -2, null));
                }
                // A text renderer is added only when a subtitle URL is set; otherwise just video
                // and audio are registered.
                textRenderer = new PlaybackRateSyncSource(this, subtitleSource, this, null);
                player.a(new com.a.a.a.v[] {videoRenderer, audioRenderer, textRenderer});
            } else {
                player.a(videoRenderer, audioRenderer);
            }
            // Sent after registration; videoSurface may still be null until the holder creates it.
            player.a(videoRenderer, 1, videoSurface);
        }
    }

    /**
     * Drops the renderer references and builds fresh ones at the new positionOffset, but only if
     * renderers already existed, so a seek before start leaves them to start.
     */
    void releaseRenderers() {
        if(segmentSource != null) {
            segmentSource = null;
            videoRenderer = null;
            audioRenderer = null;
            textRenderer = null;

            createRenderers();
        }
    }

    @Override
    public void start() {
        // Ignored unless the manifest has loaded; a completed stream restarts from 0.
        if(playerState != JalnorioMediaPlayer.PlayerState.Prepared) return;
        if(getPlaybackState() == JalnorioMediaPlayer.PlayerState.PlaybackCompleted)seekTo(0);

        createRenderers();
        player.a(true);
    }

    @Override
    public void prepareAsync() {
        // No-op while a loader thread is running or when neither a task nor a non-empty URL is
        // set; the state stays unchanged then.
        if(loader != null && loader.isAlive())return;
        if(segDownloadTask != null) {
            loader = createLoader();
        } else if(dataSourceUrl != null && !dataSourceUrl.equals("")) {   // 以下为在线播放的loader
            loader = createLoader();
        } else {
            return;
        }

        // The loader's result comes back through onResult.
        setState(PlayerState.Preparing);
        loader.start();
    }

    @Override
    public long getDuration() {
        // Manifest duration times 1000, rounded; 12.3456 gives 12346 ms. A negative duration means
        // unknown and returns -1.
        if(playlist == null || playlist.duration < 0) return -1;
        return Math.round(playlist.duration * 1000);
    }

    @Override
    public boolean isPlaying() {
        // Buffering states count as playing, since playback resumes without a new start call.
        return getPlaybackState() == PlayerState.PLAYING || getPlaybackState() == PlayerState.Buffering
        || getPlaybackState() == PlayerState.BufferingPaused;
    }

    @Override
    public int getBufferPercentage() {
        long buf = getBufferedPosition();
        long duration = getDuration();
        // 30000 ms buffered of 120000 ms gives 25; unknown or zero duration gives 0.
        return duration > 0 ? (int)(100 * buf / duration) : 0;
    }

    @Override
    public long getBufferedPosition() {
        // For a URL source the player's buffered position gets the same rate scaling as
        // getCurrentPosition; a task reports how far it has downloaded.
        if(segDownloadTask == null)
            return (long)((player.f() - positionOffset) * playbackRate + positionOffset);
        else
            return segDownloadTask.getDownloadPosition();
    }

    long clampPosition(long pos) {
        // Caps only the upper end, and only when the duration is known.
        return getDuration() > 0 ? Math.min(getDuration(), pos) : pos;
    }

    @Override
    public long getCurrentPosition() {
        // With offset 10000 ms, player position 14000 and rate 2.0: (14000 - 10000) * 2.0 + 10000
        // = 18000, then capped at the duration.
        return clampPosition((long)((player.e() - positionOffset) * playbackRate + positionOffset));
    }

    @Override
    public JalnorioMediaPlayer.PlayerState getPlaybackState() {
        if(playerState == PlayerState.Preparing) {
            // With network loading off, a URL source reports PreparingPaused; a task source reads
            // local data and stays Preparing.
            return (istAllowNetworkLoading() || getDataSource() instanceof JalnorioSegDownloadTaskRunner)
                    ? JalnorioMediaPlayer.PlayerState.Preparing
                    : JalnorioMediaPlayer.PlayerState.PreparingPaused;
        } else if(playerState == PlayerState.Prepared) {
            // Codes 2 and 3 map to Buffering or BufferingPaused when the player's b() flag is set,
            // else Paused; 4 maps to PLAYING or Paused; 5 to PlaybackCompleted; any other code
            // stays Prepared.
            int st = player.a();

            if (st == 2 || st == 3) {
                if(player.b()) {
                    return (istAllowNetworkLoading() || getDataSource() instanceof JalnorioSegDownloadTaskRunner)
                            ? PlayerState.Buffering :PlayerState.BufferingPaused;
                } else {
                    return PlayerState.Paused;
                }
            } else if(st == 4) {
                return player.b() ? PlayerState.PLAYING : PlayerState.Paused;
            } else if(st == 5) {
                return PlayerState.PlaybackCompleted;
            }
        }

        return playerState;
    }

    @Override
    public String[] getQualityLevels() {
        // Labels in level order; null until a manifest is loaded.
        if(playlist != null && playlist.levels != null) {
            String[] ret = new String[playlist.levels.length];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = playlist.levels[i].getQualityLabel();
            }
            return ret;
        }
        return null;
    }

    @Override
    public int getCurrentQuality() {
        return currentQualityIndex;
    }

    @Override
    public void setCurrentQuality(int index) {
        setCurrentQuality(index, false);
    }

    @Override
    public void setCurrentQuality(int index, boolean saveToLocal) {
        // Ignored before a manifest, for an index past the end, or for the level already selected.
        if(playlist != null && playlist.levels != null
                && index < playlist.levels.length
                && index != currentQualityIndex) {
            currentQualityIndex = index;
            // A level whose index field is zero or less resets the reported video size to -1 x -1.
            if(playlist.levels[currentQualityIndex].index <= 0) {
                notifyVideoSize(-1, -1);
            }
            // The switch takes effect through a seek that rebuilds the renderers at the current
            // position.
            seekTo(getCurrentPosition());

            if(saveToLocal) {
                SharedPreferences.Editor editor = cacheHolder.getPrefs().edit();
                // The stored label is matched on later manifest loads and overrides the "360P"
                // default.
                editor.putString("qualityLabel", playlist.levels[index].getQualityLabel());
                editor.apply();
            }
        }
    }

    void notifyVideoSize(int w, int h) {
        videoWidth = w; videoHeight = h;
        updateScreenOn();
        for(final Listener l:listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onVideoSizeChanged(DefaultMediaPlayer.this);
                }
            });
        }
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public double getPlayBackRate() {
        return playbackRate;
    }

    @Override
    public void setPlayBackRate(double rate) {
        // Rates outside the open range 0.1 to 10 are ignored without error.
        if(rate > 0.1 && rate < 10) {
            // seek to current position to adjust playback rate
            long currentPosition = getCurrentPosition();
            // The position must be read before the rate changes, because getCurrentPosition scales
            // by the old rate.
            playbackRate = rate;
            seekTo(currentPosition);
        }
    }

    @Override
    public long getDownloadSpeed() {
        // A download task reports its own speed; otherwise the segment source is asked; 0 when
        // neither exists.
        if(segDownloadTask != null) {
            return segDownloadTask.getDownloadSpeed();
        } else if(segmentSource != null) {
            return segmentSource.f();
        }
        return 0;
    }

    SegmentLoadThread createLoader() {
        if(segDownloadTask == null) {
            // The last flag is the inverse of allowNetworkLoading, taken when the loader is
            // created.
            return new SegmentLoadThread(searchServers, serverList,
                                cacheHolder.getStore(), !allowNetworkLoading, dataSourceUrl, this);
        } else {
            return new SegmentDownloadThread2(segDownloadTask, this);
        }
    }

    @Override
    public int getAudioSessionId() {
        // Always 0.
        return 0;
    }

    @Override
    public void pause() {
        player.a(false);
    }

    @Override
    public void seekTo(long position) {
        // A task source cannot seek past what it has downloaded; a URL source is capped at the
        // known duration.
        if(segDownloadTask != null) {
            position = Math.min(position, segDownloadTask.getDownloadPosition());
        } else {
            position = clampPosition(position);
        }

        // positionOffset must change before the rebuild, since the new TrackSampleSource is built
        // from it and getCurrentPosition scales relative to it.
        positionOffset = position;
        player.c();
        player.a(positionOffset);
        releaseRenderers();
    }

    @Override
    public void stop() {
        // A cancelled loader is nulled, so onResult drops any result it still posts.
        if(loader != null && loader.isAlive()) {
            loader.cancel();
            loader = null;
        }
        player.c();
        player.a(0);
        dataSourceUrl = null;
        subtitleUrl = null;
        if(segDownloadTask != null) {
            try {
                // A close failure is only logged; the task is dropped either way.
                segDownloadTask.closeReadFile();
            } catch (IOException e) {
                Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
            }
            segDownloadTask = null;
        }
        playlist = null;
        positionOffset = 0;
        notifyVideoSize(-1, -1);
        segmentSource = null;
        subtitleSource = null;
        videoRenderer = null;
        audioRenderer = null;
        textRenderer = null;
        // Restores the defaults that setSearchServers, setServers and setAllowNetworkLoading may
        // have changed.
        searchServers = cacheHolder.getServerList();
        serverList = null;
        // Cleared so the Idle notification below always fires.
        lastPlayerState = null;
        allowNetworkLoading = true;
        setState(PlayerState.Idle);
    }

    @Override
    public void setAllowNetworkLoading(boolean allow) {
        // No-op when unchanged; otherwise pauses or resumes both the manifest loader and the
        // segment source's loader, then notifies because Preparing and Buffering depend on this
        // flag.
        if(allowNetworkLoading == allow) return;

        allowNetworkLoading = allow;
        if(loader != null)loader.setPaused(!allow);
        if(segmentSource != null && segmentSource.loader != null)segmentSource.loader.setPaused(!allow);
        notifyStateChanged();
    }
    
    @Override
    public boolean istAllowNetworkLoading() {
        return allowNetworkLoading;
    }

    @Override
    public void release() {
        // Stops first unless already Idle, then detaches the surface callback before releasing the
        // player.
        if(playerState != PlayerState.Idle)stop();
        if(surfaceHolder != null && surfaceCallback != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceCallback = null;
        }
        player.d();
    }

    public ServerSelector getSearchServers() {
        return searchServers;
    }

    public String getDataSourceUrl() {
        return dataSourceUrl;
    }

    @Override
    public Map<String, String> getCustomHttpArgsMap() {
        return customHttpArgs;
    }

    public Clip[] getSegments() {
        // Segments of the selected level; null before a manifest is loaded.
        if(playlist != null && playlist.levels.length > currentQualityIndex)
            return playlist.levels[currentQualityIndex].streams;
        return null;
    }

    public MediaCache getBuffer() {
        return buffer;
    }

    /**
     * Decodes the bytes with the platform charset into JSON; null data, no levels or a JSON error
     * end in PrepareError.
     */
    public void onManifestLoaded(byte[] manifest) {
        if(manifest == null) {
            setState(PlayerState.PrepareError);
            return;
        }
        try {
            playlist = new ManifestInfo(new JSONObject(new String(manifest)));
            if(playlist.levels.length == 0) {
                setState(PlayerState.PrepareError);
                return ;
            }

            if(segDownloadTask != null) {
                if(segDownloadTask.progress.currentQuality >= playlist.levels.length) {
                    setState(PlayerState.PrepareError);
                    return ;
                }
                // Keeps only the task's quality, so the list shrinks to one level and the
                // selection below ends at 0; quality 2 of 4 levels becomes the only level.
                playlist.levels = new StreamQuality[] { playlist.levels[segDownloadTask.progress.currentQuality] };
            }
            // Selection order: 0, then the first "360P" level, then the saved label, which wins if
            // present.
            currentQualityIndex = 0;
            for(int i = 0; i < playlist.levels.length; i++) {
                if(playlist.levels[i].getQualityLabel().equals("360P")) {
                    currentQualityIndex = i;
                    break;
                }
            }
            String qualityLabel = cacheHolder.getPrefs().getString("qualityLabel", "");
            for(int i = 0; i < playlist.levels.length; i++) {
                if(qualityLabel.equals(playlist.levels[i].getQualityLabel())){
                    currentQualityIndex = i;
                    break;
                }
            }

            setState(PlayerState.Prepared);
        } catch (JSONException e) {
            Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
            setState(PlayerState.PrepareError);
        }
    }

    @Override
    public void onResult(final SegmentLoadThread segmentLoader, final SegmentLoader.LoadResult result) {
        // Runs on the main thread; results from a replaced or stopped loader, and cancel results,
        // are dropped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(DefaultMediaPlayer.this.loader != segmentLoader)return;
                if(result.state == SegmentLoader.LoadState.LoadCancel)return;

                onManifestLoaded(result.data);
            }
        });

    }

    void notifySubtitle(final String text) {
        for (final Listener l : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onSubtitle(DefaultMediaPlayer.this, text);
                }
            });
        }
    }

    @Override
    public void a(List<a_2> list) {
        if(list.size() > 0) {
            // Uses the first entry's text with every {...} block removed non-greedily, so
            // "{b}Hi{/b}" becomes "Hi"; an empty list sends "" to clear the subtitle.
            notifySubtitle(list.get(0).a.toString().replaceAll("\\{.*?\\}", ""));
        } else {
            notifySubtitle("");
        }
    }
}
