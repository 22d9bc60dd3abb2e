package com.jalnorio.webkit.wtythreevideokit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBOpenHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.MoocContentProvider;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtythreevideokit.offlineplay.SFPMediaOffLineActivity;

import com.jalnorio.webkit.wtymainframekit.MainFrameHost;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtythreevideokit.play.common.ChapterDirView;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThreeVideoBaseFragment;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.widget.JalnorioAliPlayerView;
import com.uzmap.pkg.EngineRun;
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

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The three-video module as the page calls it: the lesson's XML, stream URLs and media from the site server. */
@RunWith(RobolectricTestRunner.class)
public class ThreeVideoTest {
    static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><presentation>"
            + "<properties><video>video.mp4</video><screen>screen.mp4</screen><title>第一讲</title></properties>"
            + "<chapters><chapter id=\"c1\"><title>导论</title><time>00:00:00</time></chapter></chapters>"
            + "<slides><slide id=\"s1\"><title>封面</title><time>00:00:00</time><thumb>thumb/1.png</thumb><file>file/1.png</file></slide></slides>"
            + "</presentation>";
    static final String LESSON = "\"id\":\"item1\",\"courseID\":\"c1\",\"title\":\"第一讲\",\"autoplay\":true,\"seekTime\":\"0\","
            + "\"transcodeType\":\"0\",\"rect\":{\"x\":0,\"y\":0,\"w\":360,\"h\":210},"
            + "\"resourceAddress\":{\"couldAddress\":{\"cloudPath\":\"/course/l1\",\"cloudUserName\":\"u1\",\"cloudSiteCode\":\"s1\"}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainFrameHost host;
    private ApiThreeVideoUZModule module;

    @Before
    public void setUp() throws Exception {
        MainFrameHost.serve(folder.getRoot(), "cloud.sdk.example/api/downloadbyte/course/l1/Data/jalnorioPresentation.xml", XML.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream slide = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, slide);
        MainFrameHost.serve(folder.getRoot(), "cloud.sdk.example/api/downloadbyte/course/l1/file/1.png", slide.toByteArray());
        MainFrameHost.serve(folder.getRoot(), "cloud.sdk.example/api/play/video/uri",
                "{\"videoURL\":\"http://media.example/v/lesson.m3u8\"}".getBytes(StandardCharsets.UTF_8));
        MainFrameHost.serve(folder.getRoot(), "media.example/v/lesson.m3u8",
                "#EXTM3U\n#EXTINF:4.000,\ns0.ts\n#EXTINF:6.000,\ns1.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
        host = new MainFrameHost(folder.getRoot());
        module = new ApiThreeVideoUZModule(host.entrance.getPage());
    }

    @After
    public void tearDown() {
        module.onClean();
        host.close();
    }

    private void call(String name, String json) throws Exception {
        host.page.clear();
        ApiThreeVideoUZModule.class.getMethod("jsmethod_" + name, UZModuleContext.class)
                .invoke(module, new UZModuleContext("WTYThreeVideoKit." + name, new JSONObject(json), host.entrance.getPage()));
        host.idle();
    }

    private String reply(String name) throws Exception {
        call(name, "{}");
        return String.join("\n", host.page);
    }

    private void awaitPlaying() throws Exception {
        host.await("the lesson's 10 s stream", () -> {
            host.idleFor(100);
            try {
                return reply("getTotalTime").contains("\"totalTime\":\"10\"");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void embeddedVideoLessonPlaysBothStreams() throws Exception {
        call("openPlayer", "{\"type\":\"video_video\",\"screenMode\":\"non-fullScreen\"," + LESSON + "}");
        awaitPlaying();

        String requests = String.join("\n", host.site.requests());
        assertTrue(requests.contains("GET http://cloud.sdk.example/api/downloadbyte?token=u1/s1&path=/course/l1/Data/jalnorioPresentation.xml"));
        assertTrue(requests.contains("POST http://cloud.sdk.example/api/play/video/uri path=%2Fcourse%2Fl1%2Fvideo.mp4"));
        assertTrue(requests.contains("POST http://cloud.sdk.example/api/play/video/uri path=%2Fcourse%2Fl1%2Fscreen.mp4"));
        assertTrue(reply("getPlayState").contains("\"playState\":\"play\""));
    }

    @Test
    public void embeddedSlidesLessonPlays() throws Exception {
        call("openPlayer", "{\"type\":\"video_image\",\"screenMode\":\"non-fullScreen\",\"servers\":[\"a\",\"b\"]," + LESSON + "}");
        awaitPlaying();
        assertTrue(reply("getPlayState").contains("\"playState\":\"play\""));
    }

    /**
     * Waits until the lesson's slide pane shows the 4:3 slide (wider than its square placeholder); the clock moves
     * with real time, so the 10 s lesson doesn't end before its slide list has arrived.
     */
    private void awaitSlide() throws Exception {
        host.await("the slide", () -> {
            host.idleFor(10);
            View pane = host.entrance.findViewById(R.id.fm_video_ppt_);
            ImageView slide = pane == null ? null : (ImageView) pane.findViewById(R.id.image_surface_view);
            return slide != null && slide.isShown() && slide.getDrawable() != null
                    && slide.getDrawable().getIntrinsicWidth() > slide.getDrawable().getIntrinsicHeight();
        });
    }

    @Test
    public void embeddedSlidesLessonShowsTheSlide() throws Exception {
        call("openPlayer", "{\"type\":\"video_image\",\"screenMode\":\"non-fullScreen\"," + LESSON + "}");
        awaitPlaying();
        awaitSlide();
    }

    @Test
    public void fullScreenSlidesLessonShowsTheSlide() throws Exception {
        host.startMainFrame();
        call("openPlayer", "{\"type\":\"video_image\",\"screenMode\":\"fullScreen\"," + LESSON + "}");
        awaitSlide();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.entrance.getRequestedOrientation());
    }

    @Test
    public void fullScreenLessonPlaysBothStreams() throws Exception {
        host.startMainFrame();
        EngineRun.wifi(host.app); // on a mobile network the players wait for the user
        call("openPlayer", "{\"type\":\"video_video\",\"screenMode\":\"fullScreen\"," + LESSON + "}");
        // the lesson loads 300 ms after the screen opens; its streams play on the stream player (the first is a placeholder)
        host.await("full-screen players", () -> {
            host.idleFor(100);
            return ThreeVideoBaseFragment.fm_video_screen != null
                    && ThreeVideoBaseFragment.fm_video_screen.getVideoView() instanceof JalnorioAliPlayerView
                    && ThreeVideoBaseFragment.fm_video_ppt.getVideoView() instanceof JalnorioAliPlayerView
                    && ThreeVideoBaseFragment.fm_video_screen.isPlaying() && ThreeVideoBaseFragment.fm_video_ppt.isPlaying();
        });
    }

    /** A lesson with chapters but no thumbnails keeps its chapter list in the third area; the player's chapter button opens a panel beside it. */
    @Test
    public void fullScreenLessonWithOnlyChaptersOpensTheChapterPanel() throws Exception {
        MainFrameHost.serve(folder.getRoot(), "cloud.sdk.example/api/downloadbyte/course/l1/Data/jalnorioPresentation.xml",
                XML.replace("<thumb>thumb/1.png</thumb>", "").getBytes(StandardCharsets.UTF_8));
        host.startMainFrame();
        call("openPlayer", "{\"type\":\"video_video\",\"screenMode\":\"fullScreen\"," + LESSON + "}");
        host.await("the chapter list in the third area", () -> {
            host.idleFor(100);
            ViewGroup third = host.entrance.findViewById(R.id.rl_third_area);
            return third != null && third.getChildCount() == 2; // the thumbnail strip, then the chapter list
        });
        call("toggleFullScreen", "{}"); // the chapter button answers in landscape
        ThreeVideoBaseFragment.fm_video_screen.getView().findViewById(R.id.iv_chapter).performClick();
        assertTrue(shadowOf(host.app).getLatestPopupWindow().isShowing());
        assertTrue(((ViewGroup) host.entrance.findViewById(R.id.rl_third_area)).getChildAt(1) instanceof ChapterDirView);
    }

    @Test
    public void fullScreenLessonStartsAtItsSeekTimeAndQueriesItsRecordWithItsTotal() throws Exception {
        host.startMainFrame();
        EngineRun.wifi(host.app); // on a mobile network the players wait for the user
        call("setRecord", "{\"queryRecordUrl\":\"http://records.example/query\"}");
        call("openPlayer", "{\"type\":\"video_video\",\"screenMode\":\"fullScreen\"," + LESSON.replace("\"seekTime\":\"0\"", "\"seekTime\":\"5\"") + "}");
        // the players report their position each 500 ms of the clock
        host.await("both players' first position", () -> {
            host.idleFor(100);
            return ThreeVideoBaseFragment.fm_video_screen.getVideoView().getCurrentPosition() > 0
                    && ThreeVideoBaseFragment.fm_video_ppt.getVideoView().getCurrentPosition() > 0;
        });
        assertTrue(ThreeVideoBaseFragment.fm_video_screen.getVideoView().getCurrentPosition() >= 5000);
        assertTrue(ThreeVideoBaseFragment.fm_video_ppt.getVideoView().getCurrentPosition() >= 5000);
        host.await("the record query", () -> String.join("\n", host.site.requests()).contains("POST http://records.example/query"));
        assertTrue(String.join("\n", host.site.requests()).contains("page.searchItem.videoTotalTime=00%3A00%3A10"));
    }

    @Test
    public void pageControlsTheEmbeddedLesson() throws Exception {
        call("openPlayer", "{\"type\":\"video_video\",\"screenMode\":\"non-fullScreen\"," + LESSON + "}");
        awaitPlaying();
        call("playerEventListener", "{}");
        // a seek to 6.5 s is there within 2 s, well before the lesson would play to it
        call("seekTo", "{\"seconds\":\"6.5\"}");
        String time = "";
        for (int i = 0; i < 20 && !time.contains("\"currentTime\":\"6\""); i++) {
            host.idleFor(100);
            time = reply("getCurrentTime");
        }
        assertTrue(time, time.contains("\"currentTime\":\"6\""));
        call("pause", "{}");
        assertTrue(reply("getPlayState").contains("\"playState\":\"pause\""));
        // another screen closes the player kit with a global broadcast
        host.entrance.sendBroadcast(new Intent("module_method_broadcast").putExtra("MODULE_METHOD", "closePlayerKit"));
        host.idle();
        assertEquals("", reply("getPlayState"));
    }

    @Test
    public void setRecordKeepsUrlsAndCookie() throws Exception {
        call("setRecord", "{\"learnRecordUrl\":\"http://records.example/learn\",\"queryRecordUrl\":\"http://records.example/query\","
                + "\"saveBreakpointUrl\":\"http://records.example/bp\",\"cookie\":\"UNTYXLCOOKIE=abc\"}");
        assertEquals("http://records.example/learn", VideoConfig.learnRecordUrl);
        assertEquals("UNTYXLCOOKIE=abc", SharedPreferencesUtil.getStringData(host.entrance, "cookie", ""));
    }

    /** The download table's row of a downloaded two-video lesson, as the download center leaves it. */
    private void downloadedLesson(String sectionId) {
        VideoConfig.packageName = host.app.getPackageName();
        MoocContentProvider.initMatchUri();
        Robolectric.setupContentProvider(MoocContentProvider.class, VideoConfig.packageName);
        ContentValues lesson = new ContentValues();
        lesson.put("sectionId", sectionId);
        lesson.put("type", "5");
        lesson.put("download_status", MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED));
        host.app.getContentResolver().insert(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, lesson);
    }

    @Test
    public void downloadedLessonOpensOffline() throws Exception {
        downloadedLesson("sec1");
        ContentValues file = new ContentValues();
        file.put("parentid", "sec1");
        file.put("sectionId", "f1");
        file.put("filename", "第一讲");
        file.put("screenTaskId", "t2");
        file.put("cloudPath", "/course/l1");
        file.put("origin", "3");
        new DBOpenHelper(BaseConstants.mainActivity).getWritableDatabase().insert("sfpdownloadinfo", null, file);

        call("downloadResourcesKit", "{\"sectionId_info\":\"sec1\"}");
        SFPMediaOffLineActivity offline = host.openStarted(SFPMediaOffLineActivity.class);
        assertEquals("第一讲", ((TextView) offline.findViewById(R.id.tv_course_name)).getText().toString());
    }

    /** A downloaded lesson whose files were deleted: the offline player opens and closes itself. */
    @Test
    public void downloadedLessonWithoutFilesClosesOffline() throws Exception {
        downloadedLesson("sec2");

        call("downloadResourcesKit", "{\"sectionId_info\":\"sec2\"}");
        assertTrue(host.openStarted(SFPMediaOffLineActivity.class).isFinishing());
    }
}
