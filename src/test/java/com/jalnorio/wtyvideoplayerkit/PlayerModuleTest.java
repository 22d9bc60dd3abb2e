package com.jalnorio.wtyvideoplayerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.MainFrameHost;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.wtyvideoplayerkit.activity.AliMediaOfflineActivity;
import com.jalnorio.wtyvideoplayerkit.activity.CompositeActivity;
import com.jalnorio.wtyvideoplayerkit.activity.MediaSimpleActivity;
import com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordUtils;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AliJalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.window.floatwindow.FloatWindowManager;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The video player module as a page calls it (WTYVideoPlayerKit.jsmethod_*) and the screens it opens,
 * on the main frame's start and the site server.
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
        // an MP4 of 60 s: a moov box with its mvhd (timescale 1000, duration 60000), which is all the players read
        ByteBuffer mp4 = ByteBuffer.allocate(116).putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII))
                .putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(60000);
        MainFrameHost.serve(folder.getRoot(), "media.example/lesson1.mp4", mp4.array());
        MainFrameHost.serve(folder.getRoot(), "pages.example/detail.html", "<title>detail</title>".getBytes(StandardCharsets.UTF_8));
        host = new MainFrameHost(folder.getRoot());
        // the module that a new process makes first is the one its views call back (set once)
        com.jalnorio.wtyvideoplayerkit.utils.Tools.getInstance().listener = null;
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

    /** Calls a method of the JavaScript interface "local" of the topmost page that has one. */
    private void local(String method, String... args) throws Exception {
        Object bridge = null;
        for (WebView webView : MainFrameHost.webViews(host.entrance.getWindow().getDecorView(), new ArrayList<>())) {
            Object found = shadowOf(webView).getJavascriptInterface("local");
            bridge = found != null && webView.isShown() ? found : bridge;
        }
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.invoke(bridge, (Object[]) args);
            }
        }
        host.idle();
    }

    /** J6: the audio page opens the detail page, whose bridge reaches the app's page and goes back. */
    @Test
    public void detailPageOverTheAudioPage() throws Exception {
        call("openAudioPlayerKit", "{\"value\":{\"param\":\"{\\\"audioURL\\\":\\\"http://pages.example/audio.html\\\"}\"}}");
        local("openNativeWebPageKit", "{\"webURL\":\"http://pages.example/detail.html\",\"isSystemRefresh\":\"true\",\"isRightSlideBack\":\"true\"}");
        List<WebView> pages = MainFrameHost.webViews(host.entrance.getWindow().getDecorView(), new ArrayList<>());
        WebView detail = pages.get(pages.size() - 1);
        assertEquals("http://pages.example/detail.html", shadowOf(detail).getLastLoadedUrl());
        local("invokeAPICloud", "from the detail page");
        assertTrue(host.page.toString(), host.page.contains("event invokeAPICloud {\"param\":\"from the detail page\"}"));
        local("goBackClick");
        assertFalse(MainFrameHost.webViews(host.entrance.getWindow().getDecorView(), new ArrayList<>()).contains(detail));
        assertTrue(AudioPlayerFragment.mWebView.isShown());
    }

    /** J7: the simple player waits on a mobile network and plays once Wi-Fi comes. */
    @Test
    public void simplePlayerWaitsForWifi() throws Exception {
        call("openVideoPlayerKit", "{\"value\":{\"param\":\"{\\\"resourceURL\\\":\\\"http://media.example/lesson1.mp4\\\",\\\"title\\\":\\\"Lesson 1\\\"}\"}}");
        MediaSimpleActivity screen = host.openStarted(MediaSimpleActivity.class);
        JalnorioVideoView video = screen.findViewById(R.id.video_fragment);
        assertEquals(View.VISIBLE, screen.mRl_notWifiStatu.getVisibility());
        assertFalse(video.isPlaying());
        wifi();
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.idle();
        assertEquals(View.GONE, screen.mRl_notWifiStatu.getVisibility());
        VideoView surface = screen.findViewById(R.id._mp4_fragment_).findViewById(R.id.surfaceView);
        assertEquals("http://media.example/lesson1.mp4", shadowOf(surface).getVideoPath());
        assertTrue(video.isPlaying());
    }

    /** J8: a downloaded video plays from its file offline, and goes on in picture-in-picture, paused by its action. */
    @Test
    public void downloadedVideoPlaysOfflineAndInPictureInPicture() throws Exception {
        String item = "{\"id\":\"s1\",\"courseID\":\"c1\",\"title\":\"Lesson 1\",\"type\":\"video\",\"resourceURL\":\"http://media.example/lesson1.mp4\"}";
        host.call("downloadFile", item);
        assertNotNull(host.openStarted(DownloadDetailActivity.class));
        host.await("the download", () -> ResDownloadManager.getInstanceManager(host.app).isDownloaded(item, "s1"));
        call("downloadResourcesKit", "{\"sectionId_info\":\"s1\",\"courseId_info\":\"c1\",\"title_info\":\"Lesson 1\"}");
        AliMediaOfflineActivity screen = host.openStarted(AliMediaOfflineActivity.class);
        AliJalnorioVideoView video = screen.findViewById(R.id.ali_video_fragment);
        host.await("the local file's length", () -> video.getDurition() == 60000);
        assertTrue(video.isPlaying());
        screen.findViewById(R.id.lin_pip_mo).performClick();
        assertTrue(screen.isInPictureInPictureMode());
        screen.sendBroadcast(new Intent("media_control").putExtra("control_type", 2));
        host.idle();
        assertFalse(video.isPlaying());
    }

    /** J10: the face-capture window sits over the page, counts down to the snapshot, shows success, moves and closes. */
    @Test
    public void faceCaptureWindowCountsDownMovesAndCloses() throws Exception {
        call("initSnap", "{}");
        View window = FloatWindowManager.getInstance().getmDisplayView();
        assertTrue(window.isAttachedToWindow());
        call("siteSnapHint", "{\"snapState\":1,\"hintText\":\"3s后抓拍\",\"time\":3}");
        TextView text = window.findViewById(R.id.contentText);
        assertEquals("3s后抓拍", text.getText().toString());
        assertEquals(View.VISIBLE, window.findViewById(R.id.cameraView).getVisibility());
        host.await("the countdown", () -> BaseConstants.misFaceDetectionTimerOver);
        assertEquals("1s后抓拍", text.getText().toString());
        call("siteSnapHint", "{\"snapState\":3,\"hintText\":\"抓拍成功\"}");
        assertEquals("抓拍成功", text.getText().toString());
        call("updateLayout", "{\"point\":{\"x\":20,\"y\":60}}");
        assertEquals(20f, BaseConstants.snapInitX, 0f);
        call("closeSnap", "{}");
        assertFalse(window.isAttachedToWindow());
    }

    /** The phone's network becomes Wi-Fi (Robolectric's phone starts on a mobile network). */
    private void wifi() {
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    /** J12: the host opens the composite screen (manifest) on a page; the page's script hands it its video, which plays. */
    @Test
    public void compositeScreenPlaysThePagesVideo() throws Exception {
        wifi();
        Intent intent = new Intent(host.app, CompositeActivity.class).putExtra("Play_info", "http://pages.example/detail.html");
        CompositeActivity screen = Robolectric.buildActivity(CompositeActivity.class, intent).setup().get();
        WebView page = screen.findViewById(R.id.webview);
        assertEquals("http://pages.example/detail.html", shadowOf(page).getLastLoadedUrl());
        // what the page's script sends once loaded (onPageFinished: window.local.showSource(...))
        shadowOf(page).getJavascriptInterface("local").getClass().getMethod("showSource", String.class)
                .invoke(shadowOf(page).getJavascriptInterface("local"), "<head></head><body><video resourceURL=\"http://media.example/lesson1.mp4\" "
                        + "courseid=\"c1\" id=\"s1\" title=\"Lesson 1\" width=\"auto\"></video></body>");
        host.idle();
        VideoView surface = screen.findViewById(R.id._mp4_fragment_).findViewById(R.id.surfaceView);
        assertEquals("http://media.example/lesson1.mp4", shadowOf(surface).getVideoPath());
        assertTrue(((JalnorioVideoView) screen.findViewById(R.id.video_fragment)).isPlaying());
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
