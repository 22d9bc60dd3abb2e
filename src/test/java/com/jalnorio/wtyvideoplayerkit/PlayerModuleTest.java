package com.jalnorio.wtyvideoplayerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalnorio.mediaplayer.Course;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.MainFrameHost;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.wtyvideoplayerkit.activity.AliMediaOfflineActivity;
import com.jalnorio.wtyvideoplayerkit.activity.CompositeActivity;
import com.jalnorio.wtyvideoplayerkit.activity.MediaSimpleActivity;
import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordUtils;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AliJalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle.AliBigVideoPlayViewTitle;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;
import com.jalnorio.wtyvideoplayerkit.window.floatwindow.FloatWindowManager;
import com.jalnorio.wtyvideoplayerkit.window.floatwindow.PIPWindowManager;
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
import org.robolectric.shadows.ShadowSettings;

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
    private static final String RECORDS = "http://learn.example/u/scorm/saveVideoLearnDetailRecordForBatch.json";
    private MainFrameHost host;
    private APIPlayerModule module;

    @Before
    public void setUp() throws Exception {
        MainFrameHost.serve(folder.getRoot(), "pages.example/audio.html",
                "<html><head><title>audio</title></head></html>".getBytes(StandardCharsets.UTF_8));
        MainFrameHost.serve(folder.getRoot(), "media.example/a1.mp3", new byte[4096]);
        MainFrameHost.serve(folder.getRoot(), "learn.example/bp.json", "{}".getBytes(StandardCharsets.UTF_8));
        for (String clip : new String[]{"lesson:6", "head:2", "foot:1"}) {
            MainFrameHost.serve(folder.getRoot(), "media.example/" + clip.split(":")[0] + ".m3u8",
                    ("#EXTM3U\n#EXTINF:" + clip.split(":")[1] + ".0,\ns0.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        }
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
        // the player module's statics of an earlier test: the first module stays the views' listener, the credits stay set
        Tools.getInstance().listener = null;
        BaseConstants.hasVideoHead = BaseConstants.hasVideoFoot = false;
        host.startMainFrame();
        module = new APIPlayerModule(host.entrance.getPage());
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Calls (name, json) pairs one after another, as one script of the page does, then lets the main thread run. */
    private void call(String... namesAndJsons) throws Exception {
        for (int i = 0; i < namesAndJsons.length; i += 2) {
            String name = namesAndJsons[i];
            APIPlayerModule.class.getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module,
                    new UZModuleContext("WTYVideoPlayerKit." + name, new JSONObject(namesAndJsons[i + 1]), host.entrance.getPage()));
        }
        host.idle();
    }

    private static String video(String item, String address, String more) {
        return "{\"type\":\"video\",\"itemID\":\"" + item + "\",\"courseID\":\"c1\",\"resourceAddress\":" + address
                + ",\"rect\":{\"x\":\"0\",\"y\":\"40\",\"w\":320,\"h\":200},\"autoplay\":true" + more + "}";
    }

    /** The first view of that type on the page's window, or null. */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String last(String method) {
        List<String> lines = host.pageLines("callback WTYVideoPlayerKit." + method + " ");
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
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

    /** J2: the page opens the video inline and drives it; states, times and the back button reach its listeners. */
    @Test
    public void inlineVideoAnswersThePage() throws Exception {
        call("openPlayer", video("i1", "{\"LD\":\"http://media.example/lesson.m3u8\"}", ",\"seekTime\":\"2\""),
                "playerEventListener", "{}", "currentTimeEventListener", "{}", "closeEventListener", "{}");
        host.await("playing", () -> host.page.contains("callback WTYVideoPlayerKit.playerEventListener {\"id\":\"i1\",\"state\":\"5\"}"));
        host.idleFor(1000);
        // each second (a timer of its own) the position in seconds
        host.await("the time", () -> last("currentTimeEventListener").contains("\"currentTime\":\"3\""));
        call("pause", "{}", "getPlayState", "{}");
        assertTrue(last("getPlayState").endsWith("\"playState\":\"pause\"}"));
        call("seekTo", "{\"seconds\":4}", "start", "{}");
        host.idleFor(1000);
        call("getCurrentTime", "{}", "toggleFullScreen", "{}");
        assertTrue(last("getCurrentTime").endsWith("{\"id\":\"i1\",\"currentTime\":5}"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.entrance.getRequestedOrientation());

        // a native page over the frame hides the player (module_method_broadcast), the video's back button ends it
        host.app.sendBroadcast(new Intent("module_method_broadcast").putExtra("MODULE_METHOD", "hidePlayerKit"));
        host.idle();
        AliBigVideoPlayView view = find(host.entrance.getWindow().getDecorView(), AliBigVideoPlayView.class);
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertFalse(view.isPlaying());
        view.findViewById(R.id.fixed_back_to).performClick();
        assertEquals("callback WTYVideoPlayerKit.closeEventListener {\"id\":\"i1\"}", last("closeEventListener"));
        call("close", "{}");
        assertNull(find(host.entrance.getWindow().getDecorView(), AliBigVideoPlayView.class));
    }

    /** J3: the opening clip plays before the lesson, which starts when it ends; the closing clip plays after the lesson, then the page hears the end. */
    @Test
    public void creditsPlayAroundTheLesson() throws Exception {
        call("setPlayerCredits", "{\"rect\":{\"x\":\"0\",\"y\":\"40\",\"w\":320,\"h\":200},\"isSkippedHead\":1,\"isSkippedFoot\":1,"
                        + "\"videoHeaderURL\":\"http://media.example/head.m3u8\",\"videoFootURL\":\"http://media.example/foot.m3u8\"}",
                "openPlayer", video("i2", "{\"LD\":\"http://media.example/lesson.m3u8\"}", ""), "playerEventListener", "{}");
        View window = host.entrance.getWindow().getDecorView();
        AliBigVideoPlayView lesson = find(window, AliBigVideoPlayView.class);
        AliBigVideoPlayViewTitle head = find(window, AliBigVideoPlayViewTitle.class);
        host.await("the opening clip", () -> head.getDurition() == 2000);
        assertEquals(View.GONE, lesson.getVisibility());
        host.idleFor(2500);
        host.await("the lesson", lesson::isPlaying);
        assertNull(find(window, AliBigVideoPlayViewTitle.class));

        call("seekTo", "{\"seconds\":5}");
        host.idleFor(1500);
        AliBigVideoPlayViewTitle foot = find(window, AliBigVideoPlayViewTitle.class);
        host.await("the closing clip", () -> foot.getDurition() == 1000);
        assertEquals(View.GONE, lesson.getVisibility());
        assertFalse(host.page.contains(END));
        host.idleFor(1500);
        host.await("the end", () -> host.page.contains(END));
    }

    private static final String END = "callback WTYVideoPlayerKit.playerEventListener {\"id\":\"\",\"state\":\"7\"}";

    /** J2 with a segmented video: the page's servers array reaches the JSON player, which loads the manifest from them. */
    @Test
    public void segmentedVideoLoadsFromThePageServers() throws Exception {
        try (Course course = new Course()) {
            call("openPlayer", video("i3", "\"/" + Course.MANIFEST + "\"", ",\"servers\":[\"" + course.base() + "\"]"));
            BigVideoPlayView view = find(host.entrance.getWindow().getDecorView(), BigVideoPlayView.class);
            host.await("the manifest", () -> view.getDurition() > 0);
            call("getTotalTime", "{}");
            assertEquals("callback WTYVideoPlayerKit.getTotalTime {\"id\":\"i3\",\"totalTime\":" + Course.SEGMENTS * Course.SEGMENT_SECONDS + "}",
                    last("getTotalTime"));
            host.await("playing", view::isPlaying);
            view.onDestroy();
        }
    }

    /** J2 picture in picture: the page allows it, the video's button moves it into a window of its own, the window's return button brings it back. */
    @Test
    public void pictureInPictureGoesAndComesBack() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        call("openPlayer", video("i4", "{\"LD\":\"http://media.example/lesson.m3u8\"}", ",\"supportPIP\":true"));
        AliBigVideoPlayView view = find(host.entrance.getWindow().getDecorView(), AliBigVideoPlayView.class);
        host.await("playing", view::isPlaying);

        view.findViewById(R.id.lin_pip).performClick();
        assertTrue(BaseConstants.isInPip);
        assertFalse(view.getParent() instanceof ViewGroup);
        PIPWindowManager.getInstance().getIvReturn().performClick();
        host.idle();
        assertFalse(BaseConstants.isInPip);
        assertEquals(view, find(host.entrance.getWindow().getDecorView(), AliBigVideoPlayView.class));
        assertTrue(view.isPlaying());
    }
}
