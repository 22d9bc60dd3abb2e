package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import static com.jalnorio.mediaplayer.Course.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle.AliBigVideoPlayViewTitle;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player views as the modules place them: A one course video inline on the page (resume point, states to the
 * page), B its credits, C the controls, D picture in picture, E the two-screen lesson players side by side.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerViewsTest {
    private final List<String> states = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Activity activity;
    private RelativeLayout page;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v/", exchange -> {
            byte[] bytes = "#EXTM3U\n#EXTINF:4.000,\ns0.ts\n#EXTINF:2.000,\ns1.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/";
        ThreadManager.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new RelativeLayout(activity);
        activity.setContentView(page);
        BaseConstants.mainActivity = activity;
        BaseConstants.mContext = activity;
        SharedPreferencesUtil.saveBooleanData(activity, ConstantConfig.ALLOWSWITCH, true);
    }

    @After
    public void tearDown() {
        server.stop(0);
        BaseConstants.mainActivity = null;
        BaseConstants.mContext = null;
        BaseConstants.isPrepard = false;
        BaseConstants.is = false;
        BaseConstants.dragControl = true;
        BaseConstants.LargestTime = 0;
        BaseConstants.isSupportPIP = false;
        BaseConstants.isInPip = false;
    }

    private VideoItemModel item(String url) {
        VideoItemModel model = new VideoItemModel();
        model.setId("item1");
        model.setCourseID("course1");
        model.setTitle("第一讲");
        model.setResourceUrl(url);
        model.setSeekTime("2");
        model.setAutoplay(true);
        return model;
    }

    private AliBigVideoPlayView play(String url) throws InterruptedException {
        AliBigVideoPlayView view = new AliBigVideoPlayView(activity, false);
        view.setBigVideoView(view);
        page.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 600));
        view.setCallBackState((type, state) -> states.add(state));
        view.setData(item(url));
        await(() -> states.contains("5"));
        return view;
    }

    /** drags the seek bar to progress (of 1000) and returns where playback is 1 s later */
    private static long drag(AliBigVideoPlayView view, int progress) {
        SeekBar bar = view.findViewById(R.id.mediacontroller_seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return view.getCurrentPosition();
    }

    private static void assertAt(long expected, long position) {
        assertTrue(position + " ms", position >= expected && position <= expected + 1100);
    }

    @Test
    public void seekBarGoesNoFurtherThanWatchedWhenDraggingIsOff() throws Exception {
        AliBigVideoPlayView view = play(base + "index.m3u8");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // watched up to 3 s: forward past it goes back there, backward is free
        BaseConstants.dragControl = false;
        assertAt(3000, drag(view, 900));
        assertAt(600, drag(view, 100));

        BaseConstants.dragControl = true;
        assertAt(5400, drag(view, 900));
        view.onDestroy();
    }

    @Test
    public void playlistPlaysFromTheResumePointToTheEnd() throws Exception {
        AliBigVideoPlayView view = play(base + "index.m3u8");

        assertEquals(6000, view.getDurition());
        assertTrue(view.isPlaying());
        // started at the resume point (2 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertAt(3000, view.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(() -> states.contains("7"));
        view.onDestroy();
    }

    @Test
    public void openingCreditsPlayAndReportTheirEnd() throws Exception {
        AliBigVideoPlayViewTitle credits = new AliBigVideoPlayViewTitle(activity, false);
        credits.setBigVideoView(credits);
        page.addView(credits, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 600));
        credits.setCallBackState((type, state) -> states.add(state));
        VideoItemModel model = item(base + "index.m3u8");
        model.setVideoHeaderURL(base + "head.m3u8");
        credits.setData(model);
        await(() -> states.contains("5"));
        assertEquals(6000, credits.getDurition());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        await(() -> states.contains("8"));
        credits.onDestroy();
    }

    @Test
    public void controlsPauseResumeAndAskForLandscape() throws Exception {
        AliBigVideoPlayView view = play(base + "index.m3u8");
        View playPause = view.findViewById(R.id.mediacontroller_play_pause);

        playPause.performClick();
        assertFalse(view.isPlaying());
        long pausedAt = view.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(pausedAt, view.getCurrentPosition());
        playPause.performClick();
        assertTrue(view.isPlaying());

        view.findViewById(R.id.mediacontroller_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        view.onDestroy();
    }

    private void place(Fragment... fragments) {
        for (Fragment f : fragments) {
            RelativeLayout holder = new RelativeLayout(activity);
            holder.setId(View.generateViewId());
            page.addView(holder);
            activity.getFragmentManager().beginTransaction().add(holder.getId(), f).commitNow();
        }
    }

    @Test
    public void teacherAndScreenVideosPlayTogether() throws Exception {
        JalnorioMediaPlayerCommonFragment screen = new JalnorioMediaPlayerCommonFragment();
        JalnorioMediaPlayerCommonFragment ppt = new JalnorioMediaPlayerCommonFragment();
        place(screen, ppt);
        screen.setBindVideo(ppt);
        ppt.setBindVideo(screen);
        screen.setSeekTime("0");
        ppt.setSeekTime("0");
        screen.preparePlay(base + "teacher.m3u8", true);
        ppt.preparePlay(base + "screen.m3u8", false);
        await(() -> screen.isPlaying() && ppt.isPlaying());

        assertEquals(6000, screen.getVideoView().getDuration());
        assertEquals(View.GONE, screen.mRootView.findViewById(R.id.rl_notWifiStatu).getVisibility());
        ppt.pause();
        screen.pause();
        assertTrue(!screen.isPlaying() && !ppt.isPlaying());
    }

    @Test
    public void videoPlaysBesideTheSlides() throws Exception {
        JalnorioImageMediaPlayerCommonFragment screen = new JalnorioImageMediaPlayerCommonFragment();
        JalnorioImageMediaPlayerCommonFragment ppt = new JalnorioImageMediaPlayerCommonFragment();
        place(screen, ppt);
        screen.setBindVideo(ppt);
        ppt.setBindVideo(screen);
        screen.setSeekTime("0");
        screen.preparePlay(base + "teacher.m3u8", true);
        ppt.preparePlayImage(base + "teacher.m3u8", false);
        await(screen::isPlaying);

        assertEquals(6000, screen.getVideoView().getDuration());
        assertTrue(ppt.getImageView() != null);
    }
}
