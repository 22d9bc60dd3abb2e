package com.jalnorio.wtyvideoplayerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorio.mediaplayer.Course;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.MainFrameHost;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordUtils;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle.AliBigVideoPlayViewTitle;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.window.floatwindow.PIPWindowManager;

import com.uzmap.pkg.EngineRun;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
/** The module's calls: records, the inline video and its credits, audio, course space, downloads, learning time. */
public class PlayerModuleTest extends PlayerModuleCase {
    /** The record endpoints are kept; the resume point goes to the breakpoint URL saved. */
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

    /** The audio page opens and queues a download on the main frame's queue, which fetches it. */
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

    /** Audio plays in the mini bar to its end; the service then posts the learning record. */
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

    /** The course-space page's bridge sets up its player and keeps the token; leaving it posts the learning time. */
    @Test
    public void courseSpacePageRunsItsPlayerAndPostsTheLearningTime() throws Exception {
        MainFrameHost.serve(folder.getRoot(), "pages.example/space.html",
                "<html><head><title>space</title></head></html>".getBytes(StandardCharsets.UTF_8));
        BaseConstants.learnspaceAddress = "http://learn.example"; // as initializeConfiguration leaves it
        call("openCourseSpaceKit", "{\"spaceURL\":\"http://pages.example/space.html\",\"courseID\":\"c1\"}");
        List<WebView> pages = EngineRun.webViews(host.entrance.getWindow().getDecorView(), new ArrayList<>());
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

    /** Switching sections saves the resume point of the section left, not of the one switched to. */
    @Test
    public void switchingSectionsSavesTheLeftSectionsResumePoint() throws Exception {
        MainFrameHost.serve(folder.getRoot(), "pages.example/space.html",
                "<html><head><title>space</title></head></html>".getBytes(StandardCharsets.UTF_8));
        call("openCourseSpaceKit", "{\"spaceURL\":\"http://pages.example/space.html\",\"courseID\":\"c1\"}");
        List<WebView> pages = EngineRun.webViews(host.entrance.getWindow().getDecorView(), new ArrayList<>());
        WebView space = pages.get(pages.size() - 1);
        String section = "{\"courseID\":\"c1\",\"itemID\":\"%s\",\"resourceURL\":\"/course/%s/index.json\",\"title\":\"%s\","
                + "\"top\":\"0\",\"left\":\"0\",\"width\":\"320\",\"height\":\"180\"}";
        local("videoPlayerInitializationKit", String.format(section, "v1", "v1", "Video 1"));
        local("openSwitchNodeKit", String.format(section, "v2", "v2", "Video 2"));
        assertTrue(shadowOf(space).getLastLoadedUrl(), shadowOf(space).getLastLoadedUrl().startsWith("javascript:saveBreakPointKit(")
                && shadowOf(space).getLastLoadedUrl().contains("\"itemId\":\"v1\""));
    }

    /** The page opens the video inline and drives it; states, times and the back button reach its listeners. */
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
        call("getCurrentTime", "{}");
        assertTrue(last("getCurrentTime").endsWith("{\"id\":\"i1\",\"currentTime\":5}"));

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

    /** The inline video without a rect: in portrait the video takes the default place and plays. */
    @Test
    public void inlineVideoWithoutARectPlays() throws Exception {
        call("openPlayer", "{\"type\":\"video\",\"itemID\":\"i8\",\"courseID\":\"c1\","
                + "\"resourceAddress\":{\"LD\":\"http://media.example/lesson.m3u8\"},\"autoplay\":true}");
        AliBigVideoPlayView view = find(host.entrance.getWindow().getDecorView(), AliBigVideoPlayView.class);
        host.await("playing", view::isPlaying);
    }

    /** The inline video with a rect in fractional pixels, as pages measure it: the video takes its place and plays. */
    @Test
    public void inlineVideoAtAFractionalPlacePlays() throws Exception {
        call("openPlayer", "{\"type\":\"video\",\"itemID\":\"i8\",\"courseID\":\"c1\",\"rect\":{\"x\":\"12.5\",\"y\":\"40.5\",\"w\":320,\"h\":200},"
                + "\"resourceAddress\":{\"LD\":\"http://media.example/lesson.m3u8\"},\"autoplay\":true}");
        AliBigVideoPlayView view = find(host.entrance.getWindow().getDecorView(), AliBigVideoPlayView.class);
        host.await("playing", view::isPlaying);
    }

    /** The opening clip plays before the lesson, which starts when it ends; the closing clip plays after the lesson, then the page hears the end. */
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
        playUntil("the lesson", lesson::isPlaying);
        assertNull(find(window, AliBigVideoPlayViewTitle.class));

        call("seekTo", "{\"seconds\":5}");
        playUntil("the closing clip", () -> find(window, AliBigVideoPlayViewTitle.class) != null);
        AliBigVideoPlayViewTitle foot = find(window, AliBigVideoPlayViewTitle.class);
        host.await("the closing clip", () -> foot.getDurition() == 1000);
        assertEquals(View.GONE, lesson.getVisibility());
        assertFalse(host.page.contains(END));
        playUntil("the end", () -> host.page.contains(END));
    }

    private static final String END = "callback WTYVideoPlayerKit.playerEventListener {\"id\":\"\",\"state\":\"7\"}";

    /** The inline video with a segmented video: the page's servers array reaches the JSON player, which loads the manifest from them. */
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

    /** The inline video with a segmented video to its end: the page hears the end (7) once, then the pause. */
    @Test
    public void segmentedVideoEndsOnce() throws Exception {
        try (Course course = new Course()) {
            call("openPlayer", video("i6", "\"/" + Course.MANIFEST + "\"", ",\"servers\":[\"" + course.base()
                    + "\"],\"seekTime\":\"" + (Course.SEGMENTS * Course.SEGMENT_SECONDS - 2) + "\""), "playerEventListener", "{}");
            playUntil("the end", () -> host.page.toString().contains("\"state\":\"7\""));
            play(2000);
        }
        assertEquals(host.page.toString(), 1, host.page.stream().filter(line -> line.contains("\"state\":\"7\"")).count());
        assertTrue(last("playerEventListener").endsWith("\"state\":\"6\"}"));
    }

    /** The inline video with a segmented video to its end: the record query names the lesson's total time. */
    @Test
    public void segmentedVideoQueriesItsRecordWithItsTotalTime() throws Exception {
        try (Course course = new Course()) {
            call("setRecord", "{\"queryRecordUrl\":\"http://learn.example/q.json\"}", "openPlayer", video("i7", "\"/" + Course.MANIFEST + "\"",
                    ",\"servers\":[\"" + course.base() + "\"],\"seekTime\":\"" + (Course.SEGMENTS * Course.SEGMENT_SECONDS - 2) + "\""));
            playUntil("the record query", () -> host.site.requests().stream().anyMatch(r -> r.startsWith("POST http://learn.example/q.json")));
        }
        assertTrue(host.site.requests().toString(), host.site.requests().stream()
                .anyMatch(r -> r.startsWith("POST http://learn.example/q.json") && r.contains("videoTotalTime=00%3A01%3A30")));
    }

    /** The inline video in full screen: the screen turns to the page's toggle; there the speed and definition pop-ups change speed and source, swipes the volume and brightness, and the lock holds them. */
    @Test
    public void fullScreenControlsWork() throws Exception {
        call("openPlayer", video("i5", "{\"LD\":\"http://media.example/lesson.m3u8\",\"HD\":\"http://media.example/head.m3u8\"}",
                ",\"doubleSpeed\":[\"1.0X\",\"1.5X\"]"), "toggleFullScreen", "{}");
        call("isFullScreen", "{}");
        assertTrue(last("isFullScreen").endsWith("\"isFullScreen\":true}"));
        AliBigVideoPlayView view = find(host.entrance.getWindow().getDecorView(), AliBigVideoPlayView.class);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_landscape_btn).getVisibility());
        TextView speed = view.findViewById(R.id.tv_ratio);
        speed.performClick();
        pick(R.id.list_menu_speed, 1);
        assertEquals("1.5X", speed.getText().toString());
        TextView definition = view.findViewById(R.id.tv_resolution);
        definition.performClick();
        pick(R.id.list_menu, 1);
        assertEquals("高清", definition.getText().toString());
        host.await("the HD source", () -> view.getDurition() == 2000);

        // a swipe up on the right half raises the volume, on the left half the brightness; locked, a swipe does nothing
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        View surface = view.findViewById(R.id.ali_sur);
        swipe(surface, 400);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        swipe(surface, 50);
        assertEquals(0.6f, host.entrance.getWindow().getAttributes().screenBrightness, 0.01f);
        view.findViewById(R.id.lock_screen).performClick();
        volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        swipe(surface, 400);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        view.findViewById(R.id.lock_screen).performClick();
        call("toggleFullScreen", "{}");
        call("isFullScreen", "{}");
        assertTrue(last("isFullScreen").endsWith("\"isFullScreen\":false}"));
    }

    /** A finger goes 100 px up at x (apart from the last touch, which a second touch within 500 ms would take for a double tap). */
    private void swipe(View surface, float x) throws InterruptedException {
        Thread.sleep(600);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 250, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 150, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 150, 0));
        host.idle();
    }

    /** Taps the item of the list in the pop-up shown last. */
    private void pick(int list, int position) {
        ListView items = shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(list);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        host.idle();
    }

    /** The inline video in picture in picture: the page allows it, the video's button moves it into a window of its own, the window's return button brings it back. */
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
