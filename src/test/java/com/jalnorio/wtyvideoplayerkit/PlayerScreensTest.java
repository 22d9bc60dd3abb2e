package com.jalnorio.wtyvideoplayerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.wtyvideoplayerkit.activity.AliMediaOfflineActivity;
import com.jalnorio.wtyvideoplayerkit.activity.CompositeActivity;
import com.jalnorio.wtyvideoplayerkit.activity.MediaOfflineActivity;
import com.jalnorio.wtyvideoplayerkit.activity.MediaSimpleActivity;
import com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment;
import com.jalnorio.wtyvideoplayerkit.fragment.MediaPlayerFragment;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AliJalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.window.floatwindow.FloatWindowManager;

import com.uzmap.pkg.EngineRun;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
/** The screens the module opens: detail page, simple player, offline player, face capture, composite screen and player screen. */
public class PlayerScreensTest extends PlayerModuleCase {
    /** The audio page opens the detail page, whose bridge reaches the app's page and goes back. */
    @Test
    public void detailPageOverTheAudioPage() throws Exception {
        call("openAudioPlayerKit", "{\"value\":{\"param\":\"{\\\"audioURL\\\":\\\"http://pages.example/audio.html\\\"}\"}}");
        local("openNativeWebPageKit", "{\"webURL\":\"http://pages.example/detail.html\",\"isSystemRefresh\":\"true\",\"isRightSlideBack\":\"true\"}");
        List<WebView> pages = EngineRun.webViews(host.entrance.getWindow().getDecorView(), new ArrayList<>());
        WebView detail = pages.get(pages.size() - 1);
        assertEquals("http://pages.example/detail.html", shadowOf(detail).getLastLoadedUrl());
        local("invokeAPICloud", "from the detail page");
        assertTrue(host.page.toString(), host.page.contains("event invokeAPICloud {\"param\":\"from the detail page\"}"));
        local("goBackClick");
        assertFalse(EngineRun.webViews(host.entrance.getWindow().getDecorView(), new ArrayList<>()).contains(detail));
        assertTrue(AudioPlayerFragment.mWebView.isShown());
    }

    /** The simple player waits on a mobile network and plays once Wi-Fi comes. */
    @Test
    public void simplePlayerWaitsForWifi() throws Exception {
        call("openVideoPlayerKit", "{\"value\":{\"param\":\"{\\\"resourceURL\\\":\\\"http://media.example/lesson1.mp4\\\",\\\"title\\\":\\\"Lesson 1\\\"}\"}}");
        MediaSimpleActivity screen = host.openStarted(MediaSimpleActivity.class);
        JalnorioVideoView video = screen.findViewById(R.id.video_fragment);
        assertEquals(View.VISIBLE, screen.mRl_notWifiStatu.getVisibility());
        assertFalse(video.isPlaying());
        EngineRun.wifi(host.app);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.idle();
        assertEquals(View.GONE, screen.mRl_notWifiStatu.getVisibility());
        VideoView surface = screen.findViewById(R.id._mp4_fragment_).findViewById(R.id.surfaceView);
        assertEquals("http://media.example/lesson1.mp4", shadowOf(surface).getVideoPath());
        assertTrue(video.isPlaying());
        // play info that can't be read: the screen opens and says so
        call("openVideoPlayerKit", "{\"value\":{\"param\":\"none\"}}");
        assertNotNull(host.openStarted(MediaSimpleActivity.class));
        assertEquals("无效播放地址", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** A downloaded video plays from its file offline, goes on in picture-in-picture, paused by its action; from the course-space page too. */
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
        // the course-space page asks for the same lesson: MediaOfflineActivity plays it from its file
        call("openCourseSpaceKit", "{\"spaceURL\":\"http://pages.example/detail.html\",\"courseID\":\"c1\"}");
        local("downloadResources", item);
        MediaOfflineActivity offline = host.openStarted(MediaOfflineActivity.class);
        VideoView surface = offline.findViewById(R.id._mp4_fragment_).findViewById(R.id.surfaceView);
        assertTrue(shadowOf(surface).getVideoPath(), new File(shadowOf(surface).getVideoPath()).isFile());
        assertTrue(((JalnorioVideoView) offline.findViewById(R.id.video_fragment)).isPlaying());
    }

    /** An item not downloaded opens its download page, which shows it; the offline center opens. */
    @Test
    public void notDownloadedItemOpensItsDownloadPage() throws Exception {
        call("downloadResourcesKit", "{\"sectionId_info\":\"s9\",\"courseId_info\":\"c1\",\"title_info\":\"Lesson 9\"}");
        DownloadDetailActivity detail = host.openStarted(DownloadDetailActivity.class);
        assertEquals("Lesson 9", ((TextView) detail.findViewById(R.id.tv_download_title)).getText().toString());
        call("openOfflineCenterKit", "{}");
        assertNotNull(host.openStarted(DownLoadCenterActivity.class));
    }

    /** The face-capture window sits over the page, counts down to the snapshot, shows success, moves and closes. */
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
        // the camera's next frame (grey, 320x240) is the photo: it reaches the page and shows in the window
        EngineRun.camera(window);
        View photoView = window.findViewById(R.id.iv_default);
        host.await("the photo", () -> photoView.getVisibility() == View.VISIBLE);
        byte[] jpeg = Base64.decode(new JSONObject(last("initSnap").replaceAll("^[^{]*", "")).getString("base64"), Base64.DEFAULT);
        assertEquals(300, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        call("siteSnapHint", "{\"snapState\":3,\"hintText\":\"抓拍成功\"}");
        assertEquals("抓拍成功", text.getText().toString());
        call("updateLayout", "{\"point\":{\"x\":20,\"y\":60}}");
        assertEquals(20f, BaseConstants.snapInitX, 0f);
        call("closeSnap", "{}");
        assertFalse(window.isAttachedToWindow());
    }

    /** The host opens the composite screen (manifest) on a page; a page without a video changes nothing, the page's script hands it its video, which plays. */
    @Test
    public void compositeScreenPlaysThePagesVideo() throws Exception {
        // on a mobile network the screen shows its notice first, and a tap on it plays
        CompositeActivity onMobile = Robolectric.buildActivity(CompositeActivity.class,
                new Intent(host.app, CompositeActivity.class).putExtra("Play_info", "http://pages.example/detail.html")).setup().get();
        Object bridge = shadowOf((WebView) onMobile.findViewById(R.id.webview)).getJavascriptInterface("local");
        bridge.getClass().getMethod("showSource", String.class).invoke(bridge,
                "<head></head><body><video resourceURL=\"http://media.example/lesson2.mp4\" title=\"Lesson 2\"></video></body>");
        host.idle();
        View notice = onMobile.findViewById(R.id.rl_notWifiStatu);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(View.GONE, onMobile.findViewById(R.id.shimmer_layout).getVisibility());
        assertFalse(((JalnorioVideoView) onMobile.findViewById(R.id.video_fragment)).isPlaying());
        notice.performClick();
        host.idle();
        assertTrue(((JalnorioVideoView) onMobile.findViewById(R.id.video_fragment)).isPlaying());
        EngineRun.wifi(host.app);
        Intent intent = new Intent(host.app, CompositeActivity.class).putExtra("Play_info", "http://pages.example/detail.html");
        CompositeActivity screen = Robolectric.buildActivity(CompositeActivity.class, intent).setup().get();
        WebView page = screen.findViewById(R.id.webview);
        assertEquals("http://pages.example/detail.html", shadowOf(page).getLastLoadedUrl());
        // what the page's script sends once loaded (onPageFinished: window.local.showSource(...)); first a page with no video
        shadowOf(page).getJavascriptInterface("local").getClass().getMethod("showSource", String.class)
                .invoke(shadowOf(page).getJavascriptInterface("local"), "<head></head><body><p>Lesson 1</p></body>");
        host.idle();
        shadowOf(page).getJavascriptInterface("local").getClass().getMethod("showSource", String.class)
                .invoke(shadowOf(page).getJavascriptInterface("local"), "<head></head><body><video resourceURL=\"http://media.example/lesson1.mp4\" "
                        + "courseid=\"c1\" id=\"s1\" title=\"Lesson 1\" width=\"auto\"></video></body>");
        host.idle();
        VideoView surface = screen.findViewById(R.id._mp4_fragment_).findViewById(R.id.surfaceView);
        assertEquals("http://media.example/lesson1.mp4", shadowOf(surface).getVideoPath());
        assertTrue(((JalnorioVideoView) screen.findViewById(R.id.video_fragment)).isPlaying());
    }

    /** The host opens MediaPlayerFragment as the modules open their screens; on Wi-Fi it plays its video. */
    @Test
    public void playerScreenPlaysItsVideo() throws Exception {
        EngineRun.wifi(host.app);
        Bundle args = new Bundle();
        args.putString("Play_info", "{\"resourceURL\":\"http://media.example/lesson1.mp4\",\"title\":\"Lesson 1\"}");
        ScreenManager.pushScreen(MediaPlayerFragment.class, args);
        host.idle();
        JalnorioVideoView video = find(host.entrance.getWindow().getDecorView(), JalnorioVideoView.class);
        VideoView surface = video.findViewById(R.id._mp4_fragment_).findViewById(R.id.surfaceView);
        assertEquals("http://media.example/lesson1.mp4", shadowOf(surface).getVideoPath());
        assertTrue(video.isPlaying());
    }
}
