package com.jalnorio.mediaplayer;

import static com.jalnorio.mediaplayer.Course.await;
import static com.jalnorio.mediaplayer.Course.seekAndAwaitPlaying;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnorio.ZipUtils;
import com.jalnorio.download.DownloadService;
import com.jalnorio.download.DownloadState;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer.PlayerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

/**
 * A segmented video downloaded by the download service, also across a restart of the service;
 * that download played offline.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineVideoTest {
    private Course course;
    private ServiceController<DownloadService> controller;
    private DownloadService service;
    private JalnorioMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        course = new Course();
        controller = Robolectric.buildService(DownloadService.class).create();
        service = controller.get();
        service.setAllowsCellularAccess(true);
    }

    @After
    public void tearDown() {
        if (player != null) player.release();
        course.close();
    }

    private DownloadTask download(String[] preferQualities) throws Exception {
        DownloadTask task = service.addVideoSegTask("/" + Course.MANIFEST, preferQualities,
                Collections.singletonMap("token", "t1"), new String[]{course.base()});
        await(() -> task.getState() == DownloadState.Completed);
        return task;
    }

    @Test
    public void downloadsTheSegmentsOfThePreferredQuality() throws Exception {
        DownloadTask task = download(new String[]{"720P"});
        await(() -> task.getDownloadPosition() == 90_000);
        assertEquals(90_000, task.getDuration());
        assertEquals("720P", task.getCurrentQualityLabel());

        // the block file holds the manifest (compressed) and each 720p segment as served
        JalnorioSegDownloadTaskRunner runner = (JalnorioSegDownloadTaskRunner) service.getDownloadTaskRunner(task);
        long segmentBytes = 0;
        for (int i = 0; i < Course.SEGMENTS; i++) {
            String name = Course.segment("720p", i);
            byte[] served = course.files.get("course/v1/" + name);
            byte[] stored = new byte[served.length];
            assertEquals(served.length, runner.readSegment(name, stored, 0, stored.length, 0));
            assertArrayEquals(served, stored);
            assertEquals(-1, runner.readSegment(name, stored, 0, 1, served.length));
            segmentBytes += served.length;
        }
        File data = new File(task.getDir(), "data_0");
        assertEquals(data.length(), task.getDownloadSize());
        assertTrue(data.length() > segmentBytes);
        await(() -> new File(task.getDir(), "resume").exists());
        // segments are asked for as downloads, with the custom argument; 416 ends each one
        for (String request : course.requests) {
            if (request.startsWith("course/v1/720p/")) {
                assertTrue(request, request.contains("PlayerVersion=android_") && request.contains("type=download")
                        && request.contains("c_token=t1"));
            }
            assertTrue(request, !request.startsWith("course/v1/360p/"));
        }
        assertEquals(Course.SEGMENTS, course.requests.stream().filter(r -> r.contains("/seg")
                && r.endsWith("-4194303") && !r.endsWith(" bytes=0-4194303")).count());
    }

    @Test
    public void aDownloadCutOffByTheServiceStoppingGoesOnWhereItWasAfterARestart() throws Exception {
        String held = "course/v1/" + Course.segment("360p", 1);
        course.holdPath = held;
        DownloadTask task = service.addVideoSegTask("/" + Course.MANIFEST, null, null, new String[]{course.base()});
        long half = course.files.get(held).length / 2;
        long stored = ZipUtils.compress(course.files.get(Course.MANIFEST)).length
                + course.files.get("course/v1/" + Course.segment("360p", 0)).length + half;
        await(() -> new File(task.getDir(), "data_0").length() == stored);
        Thread thread = ((JalnorioSegDownloadTaskRunner) service.getDownloadTaskRunner(task)).downloadThread;
        controller.destroy();
        course.release.countDown();
        thread.join(20_000);

        service = Robolectric.buildService(DownloadService.class).create().get();
        service.setAllowsCellularAccess(true);
        DownloadTask again = service.getDownloadTaskById(task.getId());
        await(() -> again.getState() == DownloadState.Completed);
        assertTrue(course.requests.toString(), course.requests.stream().anyMatch(r -> r.startsWith(held + "?")
                && r.endsWith(" bytes=" + half + "-4194303")));
        JalnorioSegDownloadTaskRunner runner = (JalnorioSegDownloadTaskRunner) service.getDownloadTaskRunner(again);
        for (int i = 0; i < Course.SEGMENTS; i++) {
            byte[] served = course.files.get("course/v1/" + Course.segment("360p", i));
            byte[] read = new byte[served.length];
            assertEquals(served.length, runner.readSegment(Course.segment("360p", i), read, 0, read.length, 0));
            assertArrayEquals(served, read);
        }
    }

    @Test
    public void playsTheDownloadedVideoWithoutNetwork() throws Exception {
        DownloadTask task = download(null);
        JalnorioSegDownloadTaskRunner runner = (JalnorioSegDownloadTaskRunner) service.getDownloadTaskRunner(task);
        course.close();

        player = JalnorioMediaPlayer.Factory.newInstance(RuntimeEnvironment.getApplication());
        player.setDataSource(runner);
        player.prepareAsync();
        await(() -> player.getPlaybackState() == PlayerState.Prepared);
        assertEquals(90_000, player.getDuration());
        assertArrayEquals(new String[]{"360P"}, player.getQualityLevels());

        player.start();
        await(() -> player.getPlaybackState() == PlayerState.PLAYING && player.getVideoWidth() == 640);
        assertEquals(360, player.getVideoHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2000, player.getCurrentPosition());
        assertEquals(90_000, player.getBufferedPosition());

        seekAndAwaitPlaying(player, () -> player.seekTo(75_000));
        assertEquals(75_000, player.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15_000));
        await(() -> player.getPlaybackState() == PlayerState.PlaybackCompleted);
        assertEquals(90_000, player.getCurrentPosition());
    }
}
