/*
 * Feeds FLV audio and video tags, pulled from a background segment loader, out as formats and
 * samples retimed for the player's playback rate. a(long) starts a loader (DownloadSegmentLoader
 * when the player has a segDownloadTask, else SegmentLoader2) and succeeds once both streams are
 * ready. The five-argument a drains the loader's tag queues, turning sequence headers into formats
 * and other tags into timed samples. b(long) replaces the loader at a new start; a() and e() count
 * references and cancel the loader at zero.
 */
package com.jalnorio.mediaplayer;

import com.a.a.a.n;
import com.a.a.a.o;
import com.a.a.a.q;
import com.a.a.a.r;
import com.jalnorio.flv.FlvAudioTag;
import com.jalnorio.flv.FlvVideoTag;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class TrackSampleSource implements r, r.a {

    DefaultMediaPlayer player;
    long startTimeMs;
    /**
     * Indexed by track number; b(long) sets both, and the next read of each track returns -5 once.
     */
    boolean[] pendingFormatFlags = new boolean[] { false, false };
    int audioTrack = -1;
    int videoTrack = -1;
    int refCount;
    boolean prepared;
    boolean hasAudio;
    boolean hasVideo;
    SegmentLoader2 loader;
    boolean audioEnabled;
    boolean videoEnabled;
    boolean readStarted;
    /**
     * pendingAudio is the last AAC frame taken and audioRepeatCount how many more reads return it;
     * zero drops the frame.
     */
    FlvAudioTag pendingAudio;
    int audioRepeatCount;
    int audioSampleCount;
    long lastVideoTimeUs;

    FlvAudioTag lastAudioConfig;
    FlvVideoTag lastVideoConfig;
    int nalLengthSize;
    long frameDurationUs;

    TrackSampleSource(long startTimeMs, DefaultMediaPlayer player) {
        audioEnabled = true;
        videoEnabled = true;
        readStarted = false;
        audioRepeatCount = 0;
        audioSampleCount = 0;
        lastVideoTimeUs = 0;
        prepared = false;
        refCount = 0;
        this.player = player;
        this.startTimeMs = startTimeMs;
    }

    long toMediaTime(long timestamp) {
        // Start 1000, timestamp 3000, rate 2 gives (1000 + 1000) * 1000 = 2000000; the cast drops
        // fractions before the multiply.
        return (long) ((timestamp - startTimeMs) / player.getPlayBackRate() + startTimeMs) * 1000;
    }

    @Override
    public boolean a(long positionUs) {
        if (prepared) {
            return true;
        }
        // A live loader is left running; a new one starts if there is none or the old thread ended
        // without both streams ready.
        if (loader == null || !loader.isAlive() && !(loader.videoReady && loader.audioReady)) {
            if (player.segDownloadTask != null) {
                loader = new DownloadSegmentLoader(this, player, startTimeMs);
            } else {
                loader = new SegmentLoader2(this, player, startTimeMs, !player.istAllowNetworkLoading());
            }
            loader.start();
        }
        if (!loader.videoReady || !loader.audioReady) {
            return false;
        }
        hasAudio = loader.response.hasAudio();
        hasVideo = loader.response.hasVideo();
        // Audio takes 0 and video 1 when both exist; a lone stream takes 0 and the missing one
        // stays -1.
        if (hasAudio && hasVideo) {
            audioTrack = 0;
            videoTrack = 1;
        } else {
            audioTrack = hasAudio ? 0 : -1;
            videoTrack = hasVideo ? 0 : -1;
        }
        return true;
    }

    @Override
    public int c() {
        if (hasAudio && hasVideo) {
            return 2;
        } else if (hasAudio || hasVideo) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public n a(int track) {
        if (track == audioTrack) {
            return n.a(null, "audio/mp4a-latm", -1, -1L);
        } else if (track == videoTrack) {
            return n.a(null, "video/avc", -1, -1L);
        } else {
            return null;
        }
    }

    @Override
    public void a(int track, long positionUs) {
        boolean audioEnabledOld = audioEnabled;
        boolean videoEnabledOld = videoEnabled;
        if (track == audioTrack) {
            audioEnabled = true;
        }
        if (track == videoTrack) {
            videoEnabled = true;
        }
        // Only a real change in the enabled flags restarts loading through b(positionUs).
        if (audioEnabledOld != audioEnabled || videoEnabledOld != videoEnabled) {
            b(positionUs);
        }
    }

    @Override
    public void b(int track) {
        if (track == audioTrack) {
            audioEnabled = false;
        }
        if (track == videoTrack) {
            videoEnabled = false;
        }
    }

    @Override
    public boolean b(int track, long positionUs) {
        // A finished loader counts as ready for every track; audio is also ready while a repeat is
        // pending.
        if (loader.finished) {
            return true;
        }
        if (track == audioTrack) {
            return audioRepeatCount != 0 || loader.audioFrames.size() > 0;
        } else {
            return loader.videoFrames.size() > 0;
        }
    }

    @Override
    public int a(int track, long positionUs, o formatHolder, q sampleHolder, boolean onlyReadDiscontinuity) {
        readStarted = true;
        // A pending format flag is answered first, even when only a discontinuity is asked for.
        if (pendingFormatFlags[track]) {
            pendingFormatFlags[track] = false;
            return -5;
        }
        if (onlyReadDiscontinuity) {
            return -2;
        }
        // Skipped tags (duplicate configs, dropped or late frames, other video packet types) loop
        // to the next one.
        while (true) {
            if (track == audioTrack) {
                FlvAudioTag audio;
                if (audioRepeatCount > 0 && pendingAudio != null) {
                    // Repeat the pending audio frame to follow the playback rate
                    audio = pendingAudio;
                    audioRepeatCount--;
                    if (audioRepeatCount == 0) {
                        pendingAudio = null;
                    }
                } else {
                    audio = loader.audioFrames.poll();
                    if (audio == null) {
                        if (loader.finished) {
                            return -1;
                        } else {
                            return -2;
                        }
                    }
                    loader.addBytes(-audio.data.length);
                    if (!audio.isAacSequenceHeader()) {
                        audioSampleCount++;
                        pendingAudio = audio;
                        // Sample n gets floor((n+0.5)/rate) - floor((n-0.5)/rate) plays: at rate 2
                        // sample 1 gets 0 and sample 2 gets 1, so every other frame survives; at
                        // rate 0.5 sample 1 gets 3 - 1 = 2.
                        audioRepeatCount = (int) (
                                Math.floor((audioSampleCount + 0.5) / player.getPlayBackRate())
                                        - Math.floor((audioSampleCount - 0.5) / player.getPlayBackRate()));
                        if (audioRepeatCount > 0) {
                            pendingAudio = audio;
                        }
                        // Back at the top, the repeat branch serves pendingAudio, or the next tag
                        // is polled when the count is zero.
                        continue;
                    }
                }
                // A tag whose sound format is not 10, repeats included, is consumed and the call
                // returns -2.
                if (audio.getSoundFormat() != 10) {
                    return -2;
                }
                if (audio.isAacSequenceHeader()) {
                    // An identical sequence header is skipped; b(long) clears lastAudioConfig so
                    // it is sent again after a restart.
                    if (lastAudioConfig != null && Arrays.equals(lastAudioConfig.data, audio.data)) {
                        continue;
                    }
                    lastAudioConfig = audio;
                    // The config is whatever writeAudioData puts in a 1024-byte buffer, cut to
                    // length by flip and limit.
                    ByteBuffer config = ByteBuffer.allocate(1024);
                    audio.writeAudioData(config);
                    config.flip();
                    byte[] configBytes = new byte[config.limit()];
                    config.get(configBytes);
                    List<byte[]> initializationData = new ArrayList<>();
                    initializationData.add(configBytes);
                    AudioSpecificConfig aacConfig = new AudioSpecificConfig(configBytes);
                    formatHolder.a = n.a(null, "audio/mp4a-latm", -1, -1, -1L,
                            aacConfig.getChannelConfig(), aacConfig.getSampleRate(), initializationData, null);
                    // Integer math: frame length 1024 at 44100 Hz gives 1024000 / 44100 = 23.
                    frameDurationUs = aacConfig.getFrameLength() * 1000 / aacConfig.getSampleRate();
                    return -4;
                } else {
                    if (sampleHolder.b != null) {
                        sampleHolder.c = audio.writeAudioData(sampleHolder.b);
                    } else {
                        sampleHolder.c = 0;
                    }
                    // The timestamp moves on by one frameDurationUs before retiming; every audio
                    // sample sets the low bit of sampleHolder.d.
                    sampleHolder.e = toMediaTime(audio.getTimestamp() + frameDurationUs);
                    sampleHolder.d |= 1;
                    return -3;
                }
            } else if (track == videoTrack) {
                FlvVideoTag video = loader.videoFrames.poll();
                if (video == null) {
                    if (loader.finished) {
                        return -1;
                    } else {
                        return -2;
                    }
                }
                loader.addBytes(-video.data.length);
                // A codec id other than 7, or an AVC packet type other than 0 or 1, matches no
                // branch and the loop polls again.
                if (video.getCodecId() == 7) {
                    if (video.getAvcPacketType2() == 1) {
                        // Skip frames that are late or would play faster than the playback rate allows
                        if (video.isKeyFrame()
                                && (toMediaTime(video.getTimestamp() + video.getCompositionTimeOffset() + 40) < positionUs
                                || video.getTimestamp() - lastVideoTimeUs < player.getPlayBackRate() * 40.0)) {
                            continue;
                        }
                        // The raw timestamp is kept, so the spacing check compares unscaled times.
                        lastVideoTimeUs = video.getTimestamp();
                        if (sampleHolder.b != null) {
                            sampleHolder.c = video.writeNalUnitsSized(sampleHolder.b, nalLengthSize);
                        } else {
                            sampleHolder.c = 0;
                        }
                        // Presentation time is timestamp plus composition offset, retimed; frame
                        // type 1 sets the low bit of sampleHolder.d.
                        sampleHolder.e = toMediaTime(video.getTimestamp() + video.getCompositionTimeOffset());
                        if (video.getFrameType() == 1) {
                            sampleHolder.d |= 1;
                        }
                        return -3;
                    } else if (video.getAvcPacketType2() == 0) {
                        if (lastVideoConfig != null && Arrays.equals(lastVideoConfig.data, video.data)) {
                            continue;
                        }
                        lastVideoConfig = video;
                        nalLengthSize = video.getNaluLengthSize();
                        SpsBitReader sps = new SpsBitReader(video.getSps());
                        ByteBuffer config = ByteBuffer.allocate(1024);
                        video.writeNalUnits(config);
                        config.flip();
                        byte[] configBytes = new byte[config.limit()];
                        config.get(configBytes);
                        List<byte[]> initializationData = new ArrayList<>();
                        initializationData.add(configBytes);
                        formatHolder.a = n.a(null, "video/avc", -1, -1, -1L,
                                sps.width, sps.height, initializationData);
                        return -4;
                    }
                }
            }
        }
    }

    @Override
    public void b(long positionUs) {
        // Restarts only after a read since the last restart, or when the start in ms differs; a
        // repeat call at the same start before any read does nothing.
        if (readStarted || startTimeMs != positionUs / 1000) {
            startTimeMs = positionUs / 1000;
            pendingFormatFlags[0] = true;
            pendingFormatFlags[1] = true;

            // Clearing these lets the next sequence headers pass the duplicate checks and be sent
            // again.
            lastAudioConfig = null;
            lastVideoConfig = null;

            if (loader != null && loader.isAlive()) {
                loader.cancel();
                loader = null;
            }

            if (player.segDownloadTask != null) {
                loader = new DownloadSegmentLoader(this, player, startTimeMs);
            } else {
                loader = new SegmentLoader2(this, player, startTimeMs, !player.istAllowNetworkLoading());
            }
            loader.start();

            readStarted = false;
        }
    }

    @Override
    public long d() {
        // Returns -3 once the loader has finished, otherwise its last timestamp retimed like
        // samples.
        if (loader.finished) {
            return -3L;
        } else {
            return toMediaTime(loader.lastTimestamp);
        }
    }

    @Override
    public r.a a() {
        refCount++;
        return this;
    }

    @Override
    public void b() {
        // NOP
    }

    @Override
    public void e() {
        refCount--;
        // Only the last release cancels a running loader; a later a(long) then starts a new one.
        if (refCount == 0 && loader != null && loader.isAlive()) {
            loader.cancel();
            loader = null;
        }
    }

    /**
     * Reports the live loader's measured download speed, or 0 when none is running.
     */
    public long f(){
        if (loader != null && loader.isAlive()){
            return loader.bandwidthMeter.getSpeed();
        }
        return 0;
    }
}
