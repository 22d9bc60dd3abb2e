package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import static com.jalnorio.mediaplayer.Course.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A: one course video inline on the page, as the video player module inserts it: resume point, states to the page. */
@RunWith(RobolectricTestRunner.class)
public class CourseVideoViewTest {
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

    @Test
    public void playlistPlaysFromTheResumePointToTheEnd() throws Exception {
        AliBigVideoPlayView view = new AliBigVideoPlayView(activity, false);
        view.setBigVideoView(view);
        page.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 600));
        view.setCallBackState((type, state) -> states.add(state));
        view.setData(item(base + "index.m3u8"));
        await(() -> states.contains("5"));

        assertEquals(6000, view.getDurition());
        assertTrue(view.isPlaying());
        // started at the resume point (2 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int position = view.getCurrentPosition();
        assertTrue(position + " ms", position >= 3000 && position < 3500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(() -> states.contains("7"));
        view.onDestroy();
    }
}
