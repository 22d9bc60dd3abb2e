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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * The video player module as a page calls it (WTYVideoPlayerKit.jsmethod_*), on the main frame's
 * start and the site server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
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
    }
}
