package com.jalnorio.wtylivekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalnorio.wtylivekit.liveplayer.SuperPlayerView;
import com.jalnorio.wtylivekit.xiaozhibo.danmaku.ui.widget.DanmakuView;
import com.jalnorio.wtylivekit.xiaozhibo.im.TCChatEntity;
import com.jalnorio.wtylivekit.xiaozhibo.play.LiveBrowserFragment;
import com.jalnorio.wtylivekit.xiaozhibo.play.LivePPTFragment;
import com.jalnorio.wtylivekit.xiaozhibo.push.camera.TCLivePublisherFragment;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The live module's jobs as the page starts them: the SDKs, push, the PPT class, the web page, the class's close, the room's commands. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    /** The room as the page gives it; the room server is this machine's WebSocket server. */
    private static final String ROOM = "{\"loginId\":\"s1\",\"nickName\":\"小明\",\"productCode\":\"p1\",\"roomCode\":\"r1\","
            + "\"title\":\"第三章\",\"sign\":\"sg1\",\"role\":\"0\",\"lastStart\":\"2026-01-01 08:00:00\","
            + "\"watchURL\":\"http://pages.example/live.html\",\"httpServer\":\"%s\"}";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LiveHost host;

    @After
    public void tearDown() throws Exception {
        if (host != null) {
            host.close();
        }
    }

    private void start(List<String> roomMessages) throws Exception {
        host = new LiveHost(folder.getRoot(), roomMessages);
    }

    private String room() throws Exception {
        return new JSONObject().put("value", new JSONObject().put("param",
                new JSONObject(String.format(ROOM, host.room.address()))).toString()).toString();
    }

    private <T extends Fragment> T screen(Class<T> type) {
        return type.cast(host.entrance.getFragmentManager().findFragmentByTag(type.getName()));
    }

    /** The class with its room commands from example/site. */
    private SuperPlayerView watch() throws Exception {
        start(Files.readAllLines(Paths.get("example/site/room/webSocketServer")));
        // the room's commands (the class starting among them) come once the class's stream plays
        host.room.hold();
        host.call("openWatch", room());
        host.await("the screen's stream", () -> host.requested("GET http://media-host.example/live/screen.flv"));
        host.room.open();
        return (SuperPlayerView) screen(LivePPTFragment.class).getView().findViewById(R.id.superPlayerView);
    }

    private static List<String> chat(SuperPlayerView player) {
        ListView list = player.findViewById(R.id.im_msg_listview);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TCChatEntity entity = (TCChatEntity) list.getAdapter().getItem(i);
            lines.add(entity.getSenderName() + " " + entity.getContext());
        }
        return lines;
    }

    @Test
    public void sdkSetUpTakesTheConfigsIds() throws Exception {
        start(List.of());
        assertEquals("demo-sdk-app-id", LiveConfig.mSdkAppID);
        assertEquals("demo-account-type", LiveConfig.mAccountType);
        host.call("initLiveSDK", "{}");
        assertTrue(Fresco.hasBeenInitialized());
    }

    @Test
    public void anchorPushOpensThePublisherWhenTheRoomIsFree() throws Exception {
        start(List.of());
        host.call("openLive", room());
        host.await("publisher", () -> screen(TCLivePublisherFragment.class) != null);
        assertTrue(host.requested("POST http://live.platform.example/room/roomStatus"));
        TextView title = screen(TCLivePublisherFragment.class).getView().findViewById(R.id.tv_room_title);
        assertEquals("第三章", title.getText().toString());
    }

    @Test
    public void anchorPushIsRefusedInAnOccupiedRoom() throws Exception {
        start(List.of());
        Files.write(folder.getRoot().toPath().resolve("live.platform.example/room/roomStatus"),
                "{\"code\":200,\"data\":{\"liveStatus\":\"s\",\"streamStatus\":\"1\"}}".getBytes());
        host.call("openLive", room());
        host.await("error dialog", () -> host.entrance.getFragmentManager().findFragmentByTag("loading") != null);
        assertEquals(null, screen(TCLivePublisherFragment.class));
    }

    @Test
    public void watchPlaysTheTeachersAndTheScreensStreams() throws Exception {
        SuperPlayerView player = watch();
        host.await("both streams", () -> host.requested("GET http://media-host.example/live/screen.flv")
                && host.requested("GET http://media-host.example/live/teacher.flv"));
        assertTrue(host.requested("GET http://media-host.example/room/live-path-tencen?sign=sg1&productCode=p1&roomCode=r1&ticket=tk-media-1"));
        assertEquals("第三章", ((TextView) player.mVodControllerLarge.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void roomSocketCarriesTheRoomAndItsHeartbeat() throws Exception {
        watch();
        host.await("socket", () -> !host.room.requests().isEmpty());
        assertTrue(host.room.requests().get(0).startsWith(
                "GET /webSocketServer?roomCode=r1&productCode=p1&loginId=s1&nickName=%E5%B0%8F%E6%98%8E&role=0 "));
        // the clock goes on until a beat is due (the socket may open, and post its first beat, later than the request)
        host.await("heartbeat", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return host.room.received().contains("{\"cmd\":9,\"roomRole\":1}");
        });
    }

    @Test
    public void chatDanmakuAndLikesGoThroughTheRoom() throws Exception {
        SuperPlayerView player = watch();
        host.await("chat", () -> chat(player).contains("公告: 今天讲第三章"));
        assertTrue(chat(player).contains("张老师 同学们好"));
        assertTrue(((DanmakuView) player.findViewById(R.id.danmakuView)).texts().contains("同学们好"));
        assertEquals("41", ((TextView) player.mVodControllerLarge.findViewById(R.id.tv_praise_count)).getText().toString());
        player.mVodControllerLarge.findViewById(R.id.tv_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("老师好");
        input.findViewById(R.id.confirm_btn).performClick();
        player.mVodControllerLarge.findViewById(R.id.iv_dianzan).performClick();
        host.await("like and chat sent", () -> host.room.received().stream().anyMatch(m -> m.contains("\"cmd\":29,\"msg\":\"42\""))
                && host.room.received().stream().anyMatch(m -> m.contains("\"msg\":\"老师好\"")));
        assertTrue(chat(player).contains("我 老师好"));
    }

    @Test
    public void mutedStudentCanNotSend() throws Exception {
        start(List.of("{\"code\":200,\"data\":{\"cmd\":5,\"isCanSay\":false}}"));
        host.call("openWatch", room());
        SuperPlayerView player = (SuperPlayerView) screen(LivePPTFragment.class).getView().findViewById(R.id.superPlayerView);
        host.await("mute", () -> chat(player).contains("系统: 全员禁言已开启"));
        player.mVodControllerLarge.findViewById(R.id.tv_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("老师好");
        input.findViewById(R.id.confirm_btn).performClick();
        host.idle();
        assertFalse(host.room.received().stream().anyMatch(m -> m.contains("老师好")));
    }

    @Test
    public void anotherStudentsMuteDoesNotStopThisStudent() throws Exception {
        start(List.of("{\"code\":200,\"data\":{\"cmd\":4,\"isCanSay\":false,\"loginId\":\"s2\"}}",
                "{\"code\":200,\"data\":{\"cmd\":1,\"author\":\"张老师\",\"msg\":\"安静\",\"barrage\":0}}"));
        host.call("openWatch", room());
        SuperPlayerView player = (SuperPlayerView) screen(LivePPTFragment.class).getView().findViewById(R.id.superPlayerView);
        host.await("mute and chat", () -> chat(player).contains("张老师 安静"));
        player.mVodControllerLarge.findViewById(R.id.tv_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("老师好");
        input.findViewById(R.id.confirm_btn).performClick();
        host.await("chat sent", () -> host.room.received().stream().anyMatch(m -> m.contains("\"msg\":\"老师好\"")));
    }

    @Test
    public void chatOverOneHundredSixtyBytesIsNotSent() throws Exception {
        SuperPlayerView player = watch();
        host.await("room", () -> chat(player).contains("张老师 同学们好"));
        player.onTextSend("好好学习天天向上好好学习天天向上好好学习天天向上好好学习天天向上好好学习天天向上好好学习天天向上好好学习天天", false);
        player.onTextSend("好好学习", false);
        host.await("short chat sent", () -> host.room.received().stream().anyMatch(m -> m.contains("\"msg\":\"好好学习\"")));
        assertFalse(host.room.received().stream().anyMatch(m -> m.contains("天天向上")));
    }

    @Test
    public void noRecordIsUploadedWithoutTheClassStart() throws Exception {
        start(List.of());
        host.call("openWatch", room().replace("2026-01-01 08:00:00", ""));
        screen(LivePPTFragment.class).fragmentOnKeyDown();
        host.await("ticket", () -> host.requested("GET http://live.example/room/ticket?sign=sg1&productCode=p1"));
        Thread.sleep(200);
        host.idle();
        assertFalse(host.requested("POST http://live.example/live/saveWatchTrackRecord"));
    }

    @Test
    public void questionCardOpensWithItsChoicesAndCloses() throws Exception {
        SuperPlayerView player = watch();
        host.await("question card", () -> player.mVodControllerLarge.isShow_Answer);
        View card = player.mVodControllerLarge.findViewById(R.id.checkTextViewGroup);
        assertEquals(View.VISIBLE, card.getVisibility());
        screen(LivePPTFragment.class).onRecvRoomCustomMsg("", "", "", "", "28", "{}");
        assertFalse(player.mVodControllerLarge.isShow_Answer);
    }

    @Test
    public void questionCardSendsTheAnswerToTheRoom() throws Exception {
        SuperPlayerView player = watch();
        host.await("question card", () -> player.mVodControllerLarge.isShow_Answer);
        ArrayList<View> choices = new ArrayList<>();
        player.mVodControllerLarge.findViewsWithText(choices, "B", View.FIND_VIEWS_WITH_TEXT);
        choices.get(0).performClick();
        // the card counts down from the question's 30 s limit
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        player.mVodControllerLarge.findViewById(R.id.answer_commit).performClick();
        host.await("answer", () -> host.room.received().stream().anyMatch(m -> m.contains("\"cmd\":19")));
        assertTrue(host.room.received().toString(),
                host.room.received().contains("{\"cmd\":19,\"questionId\":7,\"answer\":\"B\",\"useTime\":4,\"newlive\":\"yes\"}"));
    }

    @Test
    public void playerControlsLockAndAskForTheFloatWindow() throws Exception {
        SuperPlayerView player = watch();
        View large = player.mVodControllerLarge;
        large.findViewById(R.id.tv_speed).performClick();
        assertEquals("1.25X", ((TextView) large.findViewById(R.id.tv_speed)).getText().toString());
        large.findViewById(R.id.iv_float).performClick();
        Intent settings = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        large.findViewById(R.id.iv_lock).performClick();
        assertEquals(View.GONE, large.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void backUploadsTheWatchRecordAndTellsThePage() throws Exception {
        watch();
        host.call("closeEventListener", "{}");
        screen(LivePPTFragment.class).fragmentOnKeyDown();
        host.await("record", () -> host.requested("POST http://live.example/live/saveWatchTrackRecord"));
        String post = host.site.requests().stream().filter(r -> r.contains("saveWatchTrackRecord")).findFirst().get();
        assertTrue(post, post.contains("ticket=tk-live-1") && post.contains("sign=sg1") && post.contains("studyRecord="));
        assertTrue(host.page.toString(), host.page.contains("callback WTYLiveKit.closeEventListener {\"type\":\"1\"}"));
    }

    @Test
    public void webLivePageOpensTheWatchUrl() throws Exception {
        start(List.of());
        host.module.jsmethod_openLiveWatch(new UZModuleContext("WTYLiveKit.openLiveWatch", new JSONObject(room()), host.entrance.getPage()));
        host.entrance.getFragmentManager().executePendingTransactions();
        View web = screen(LiveBrowserFragment.class).getView().findViewById(R.id.sWebView);
        assertEquals("http://pages.example/live.html", shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
        Object bridge = shadowOf((android.webkit.WebView) web).getJavascriptInterface("local");
        bridge.getClass().getMethod("appExecScript", String.class).invoke(bridge, "setLiveStatus(1)");
        assertTrue(((android.webkit.WebView) web).getSettings().getJavaScriptEnabled());
        assertTrue(host.page.toString(), host.page.contains("script setLiveStatus(1)"));
    }
}
