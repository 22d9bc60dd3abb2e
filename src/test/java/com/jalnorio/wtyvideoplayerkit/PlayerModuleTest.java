package com.jalnorio.wtyvideoplayerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalnorio.webkit.wtymainframekit.MainFrameHost;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordUtils;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The video player module as a page calls it (WTYVideoPlayerKit.jsmethod_*), on the main frame's
 * start and the site server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private static final String RECORDS = "http://learn.example/u/scorm/saveVideoLearnDetailRecordForBatch.json";
    private MainFrameHost host;
    private APIPlayerModule module;

    @Before
    public void setUp() throws Exception {
        MainFrameHost.serve(folder.getRoot(), "pages.example/audio.html",
                "<html><head><title>audio</title></head></html>".getBytes(StandardCharsets.UTF_8));
        MainFrameHost.serve(folder.getRoot(), "media.example/a1.mp3", new byte[4096]);
        MainFrameHost.serve(folder.getRoot(), "learn.example/bp.json", "{}".getBytes(StandardCharsets.UTF_8));
        host = new MainFrameHost(folder.getRoot());
        // the download singletons of an earlier test in this class loader: a new process has none
        for (Class<?> c : new Class<?>[]{MCDownloadQueue.class, ResDownloadManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        MCDownloadQueue.mDownloadTasks.clear();
        host.startMainFrame();
        module = new APIPlayerModule(host.entrance.getPage());
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void call(String name, String json) throws Exception {
        APIPlayerModule.class.getMethod("jsmethod_" + name, UZModuleContext.class)
                .invoke(module, new UZModuleContext("WTYVideoPlayerKit." + name, new JSONObject(json), host.entrance.getPage()));
        host.idle();
    }

    /** J1: the record endpoints are kept; the resume point goes to the breakpoint URL saved. */
    @Test
    public void setRecordKeepsTheBreakpointUrl() throws Exception {
        call("setRecord", "{\"saveBreakpointUrl\":\"http://learn.example/bp.json\",\"learnRecordUrl\":\"http://learn.example/rec.json\","
                + "\"queryRecordUrl\":\"http://learn.example/q.json\",\"cookie\":\"UNTYXLCOOKIE=1\"}");
        assertEquals("UNTYXLCOOKIE=1", SharedPreferencesUtil.getStringData(host.app, "cookie", ""));
        VideoConfig.saveBreakpointUrl = null; // a later process: the URL comes back from the preferences
        LearnRecordUtils.getInstance(host.app).commitLearnTime("item1", "c1", "42");
        host.await("the resume point posted", () -> host.site.requests().stream()
                .anyMatch(r -> r.startsWith("POST http://learn.example/bp.json") && r.contains("entity.videoTime=42")));
    }

    /** J4 and J9: the audio page opens and queues a download on the main frame's queue, which fetches it. */
    @Test
    public void audioPageQueuesADownload() throws Exception {
        call("openAudioPlayerKit", "{\"value\":{\"param\":\"{\\\"audioURL\\\":\\\"http://pages.example/audio.html\\\"}\"}}");
        assertNotNull(AudioPlayerFragment.mWebView);
        Object local = shadowOf(AudioPlayerFragment.mWebView).getJavascriptInterface("local");
        String json = "{\"id\":\"s1\",\"courseID\":\"c1\",\"title\":\"Lesson 1\",\"resourceURL\":\"http://media.example/a1.mp3\"}";
        Method download = local.getClass().getMethod("downloadResources", String.class);
        download.invoke(local, json);
        host.await("the download", () -> host.site.requests().contains("GET http://media.example/a1.mp3 "));
        assertTrue(ResDownloadManager.getInstanceManager(host.app).isInDownloadQueue(json));
        String status = shadowOf(AudioPlayerFragment.mWebView).getLastEvaluatedJavascript();
        assertTrue(status, status.startsWith("updatedDownloadStatuClick("));
        // asked again once it is down, the page hears "downloaded" (3)
        host.await("downloaded", () -> ResDownloadManager.getInstanceManager(host.app)
                .getDownloadStuta("http://media.example/a1.mp3").endsWith(":3}"));
        download.invoke(local, json);
        host.idle();
        status = shadowOf(AudioPlayerFragment.mWebView).getLastEvaluatedJavascript();
        assertTrue(status, status.endsWith(":3}\")"));
    }

    /** Moves the main thread's clock on by this much, no faster than real time (players and timers). */
    private void play(long millis) throws InterruptedException {
        for (long i = 0; i < millis; i += 20) {
            Thread.sleep(20);
            host.idleFor(20);
        }
    }

    /** J4 and J11: audio plays in the mini bar to its end; the service then posts the learning record. */
    @Test
    public void audioPlaysInTheMiniBarAndPostsItsRecord() throws Exception {
        MainFrameHost.serve(folder.getRoot(), "media.example/a1.m3u8",
                "#EXTM3U\n#EXTINF:2.0,\ns0.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
        call("setRecord", "{\"learnRecordUrl\":\"" + RECORDS + "\",\"cookie\":\"UNTYXLCOOKIE=1\"}");
        call("openPlayer", "{\"type\":\"audio\",\"resourceAddress\":\"{\\\"LD\\\":\\\"http://media.example/a1.m3u8\\\"}\","
                + "\"courseID\":\"c1\",\"itemID\":\"a1\",\"title\":\"Lesson 1\",\"autoplay\":true}");
        Intent started = shadowOf(host.app).getNextStartedService(); // the audio service, after the main frame's
        while (!AudioPlayService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(host.app).getNextStartedService();
        }
        Robolectric.buildService(AudioPlayService.class, started).create().startCommand(0, 1);
        call("openPlayerMini", "{}");
        play(1500);
        TextView title = host.entrance.findViewById(R.id.tv_audio_title);
        assertEquals("Lesson 1", title.getText().toString());
        assertTrue(AudioPlayService.getPlayStatus());
        play(2500);
        host.await("the record posted", () -> host.site.requests().stream()
                .anyMatch(r -> r.startsWith("POST " + RECORDS) && r.contains("a1") && r.contains("entity.courseId=c1")));
    }

    /** J5 and J11: the course-space page's bridge sets up its player and keeps the token; leaving it posts the learning time. */
    @Test
    public void courseSpacePageRunsItsPlayerAndPostsTheLearningTime() throws Exception {
        MainFrameHost.serve(folder.getRoot(), "pages.example/space.html",
                "<html><head><title>space</title></head></html>".getBytes(StandardCharsets.UTF_8));
        BaseConstants.learnspaceAddress = "http://learn.example"; // as initializeConfiguration leaves it
        call("openCourseSpaceKit", "{\"spaceURL\":\"http://pages.example/space.html\",\"courseID\":\"c1\"}");
        List<WebView> pages = MainFrameHost.webViews(host.entrance.getWindow().getDecorView(), new ArrayList<>());
        Object local = shadowOf(pages.get(pages.size() - 1)).getJavascriptInterface("local");
        local.getClass().getMethod("getHtmlToken", String.class).invoke(local, "t1");
        assertEquals("t1", SharedPreferencesUtil.getStringData(host.app, "LOGINTOKEN", ""));
        local.getClass().getMethod("videoPlayerInitializationKit", String.class).invoke(local, "{\"courseID\":\"c1\",\"itemID\":\"v1\","
                + "\"resourceURL\":\"/course/v1/index.json\",\"title\":\"Video 1\",\"top\":\"0\",\"left\":\"0\",\"width\":\"320\",\"height\":\"180\"}");
        host.idle();
        assertNotNull(host.entrance.getFragmentManager().findFragmentById(R.id._json_fragment_));
        play(1200);
        local.getClass().getMethod("goBackClick").invoke(local);
        host.await("the learning time posted", () -> host.site.requests().stream()
                .anyMatch(r -> r.startsWith("POST http://learn.example/u/scorm/saveLearnTimeForBatch.json") && r.contains("c1")));
    }
}
