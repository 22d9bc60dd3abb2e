package com.jalnorio.wtyvideoplayerkit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.TextView;

import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitlesCoding;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** An HLS video through the Aliyun player adapter: referer, resume point, subtitles, end. */
@RunWith(RobolectricTestRunner.class)
public class AliPlayerViewTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> referers = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        BaseConstants.isCache = false;
        BaseConstants.isPrepard = false;
        BaseConstants.mainActivity = null;
        JalnorioIsHeader.header_key_list = null;
        JalnorioIsHeader.header_value_list = null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            String referer = exchange.getRequestHeaders().getFirst("Referer");
            if (referer != null) referers.add(referer);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Test
    public void playsPlaylistFromResumePointWithSubtitlesToTheEnd() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serve("/v/index.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.000,\ns0.ts\n#EXTINF:2.500,\ns1.ts\n#EXT-X-ENDLIST\n");
        serve("/v/c.srt", "1\n00:00:02,500 --> 00:00:04,000\n你好\nHello\n\n2\n00:00:05,000 --> 00:00:06,000\n再见\nBye\n");
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/";

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseConstants.mainActivity = activity;
        BaseConstants.isCache = true;
        JalnorioIsHeader.header_key_list = Arrays.asList("Referer");
        JalnorioIsHeader.header_value_list = Arrays.asList("https://course.example/");
        SubtitlesCoding.code_srt(base + "c.srt");
        await(() -> SubtitlesCoding.getSubtitles().size() == 2);

        JalnorioAliPlayerView view = new JalnorioAliPlayerView(activity, new SurfaceView(activity));
        SubtitleView subtitles = new SubtitleView(activity);
        view.setAli_Subtitle(subtitles);
        view.setPlayerViewListener(new JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener() {
            @Override public void onPrepared() { events.add("prepared"); }
            @Override public void onBuffering() { events.add("buffering"); }
            @Override public void onBufferComplete() { events.add("bufferComplete"); }
            @Override public void onError() { events.add("error"); }
            @Override public void onPause() { events.add("pause"); }
            @Override public void onPlaying() { events.add("playing"); }
            @Override public void onCompletion() { events.add("completion"); }
            @Override public void onSeekComplete() { events.add("seekComplete"); }
        });
        view.setSeekTime("2");
        view.setVideoPath(null, base + "index.m3u8", "");
        await(() -> events.contains("prepared"));

        // duration from the playlist; started at the resume point, the referer went with the request
        assertEquals(6500, view.getDuration());
        assertTrue(view.isPlaying());
        assertEquals(Arrays.asList("https://course.example/"), referers);
        assertEquals(Arrays.asList("bufferComplete", "prepared", "seekComplete"), events);

        advance(1000);
        assertEquals(3000, view.getCurrentPosition());
        assertEquals("你好", ((TextView) subtitles.getChildAt(0)).getText().toString());
        assertEquals("Hello", ((TextView) subtitles.getChildAt(1)).getText().toString());

        view.pause();
        advance(2000);
        assertEquals(3000, view.getCurrentPosition());
        view.start();
        advance(4000);
        assertEquals("completion", events.get(events.size() - 1));
        assertEquals(6500, view.getCurrentPosition());
        assertFalse(view.isPlaying());
        assertEquals("", ((TextView) subtitles.getChildAt(0)).getText().toString());
    }
}
