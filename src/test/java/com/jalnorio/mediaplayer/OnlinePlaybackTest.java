package com.jalnorio.mediaplayer;

import static com.jalnorio.mediaplayer.Course.await;
import static com.jalnorio.mediaplayer.Course.seekAndAwaitPlaying;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer.PlayerState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Online playback of a segmented FLV video, as the player views drive it. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePlaybackTest {
    private final Course course = new Course();
    private final List<String> subtitles = new CopyOnWriteArrayList<>();
    private JalnorioMediaPlayer player;

    public OnlinePlaybackTest() throws Exception {
    }

    @After
    public void tearDown() {
        if (player != null) player.release();
        course.close();
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String lastSubtitle() {
        return subtitles.isEmpty() ? null : subtitles.get(subtitles.size() - 1);
    }

    @Test
    public void playsWithQualityLevelsSpeedSeekAndSubtitles() throws Exception {
        File srt = File.createTempFile("course", ".srt");
        srt.deleteOnExit();
        Files.write(srt.toPath(), ("1\n00:00:00,500 --> 00:00:03,000\nHello\n\n"
                + "2\n00:00:41,500 --> 00:00:43,000\n{\\an8}World\n").getBytes(StandardCharsets.UTF_8));
        player = JalnorioMediaPlayer.Factory.newInstance(RuntimeEnvironment.getApplication());
        player.addListener(new JalnorioMediaPlayer.Listener() {
            @Override public void onPlaybackStateChange(JalnorioMediaPlayer p) { }
            @Override public void onVideoSizeChanged(JalnorioMediaPlayer p) { }
            @Override public void onSubtitle(JalnorioMediaPlayer p, String subtitle) { subtitles.add(subtitle); }
        });
        player.setServers(new String[]{course.base()});
        player.setDataSource("/" + Course.MANIFEST);
        player.setSubtitle(srt.getPath());
        player.prepareAsync();
        assertEquals(PlayerState.Preparing, player.getPlaybackState());
        await(() -> player.getPlaybackState() == PlayerState.Prepared);
        assertEquals(90_000, player.getDuration());
        // levels by height, highest first; 360P is the default
        assertArrayEquals(new String[]{"720P", "360P"}, player.getQualityLevels());
        assertEquals(1, player.getCurrentQuality());

        player.start();
        await(() -> player.getPlaybackState() == PlayerState.PLAYING && player.getVideoWidth() == 640);
        assertEquals(360, player.getVideoHeight());
        assertEquals(0, player.getCurrentPosition());
        advance(1500);
        assertEquals(1500, player.getCurrentPosition());
        await(() -> "Hello".equals(lastSubtitle()));

        // another quality goes on from the same place: the 720p segment is read from its keyframe at 40 s
        player.seekTo(40_000);
        player.setCurrentQuality(0);
        await(() -> player.getPlaybackState() == PlayerState.PLAYING && player.getVideoWidth() == 1280);
        assertEquals(720, player.getVideoHeight());
        assertEquals(40_000, player.getCurrentPosition());
        long keyframeAt10s = course.keyframePositions.get(Course.segment("720p", 1))[2];
        assertTrue(course.requests.toString(), course.requests.stream().anyMatch(r -> r.startsWith(
                "course/v1/720p/seg1.flv?") && r.endsWith(" bytes=" + keyframeAt10s + "-4194303")));

        // twice the speed: media time runs twice as fast, subtitles follow it
        seekAndAwaitPlaying(player, () -> player.setPlayBackRate(2.0));
        advance(1000);
        assertEquals(42_000, player.getCurrentPosition());
        await(() -> "World".equals(lastSubtitle()));

        seekAndAwaitPlaying(player, () -> player.seekTo(88_000));
        advance(1000);
        await(() -> player.getPlaybackState() == PlayerState.PlaybackCompleted);
        assertEquals(90_000, player.getCurrentPosition());
    }
}
