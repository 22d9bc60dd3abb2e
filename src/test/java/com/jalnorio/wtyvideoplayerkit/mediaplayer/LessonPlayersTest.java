package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.jalnorio.mediaplayer.Course.await;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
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

/** E: the two-screen lesson players as the three-video views place them, side by side in one Activity. */
@RunWith(RobolectricTestRunner.class)
public class LessonPlayersTest {
    private HttpServer server;
    private Activity activity;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v/", exchange -> {
            byte[] bytes = "#EXTM3U\n#EXTINF:4.000,\ns0.ts\n#EXTINF:6.000,\ns1.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseConstants.mainActivity = activity;
        BaseConstants.mContext = activity;
        // the user allowed playing over the mobile network
        SharedPreferencesUtil.saveBooleanData(activity, ConstantConfig.ALLOWSWITCH, true);
    }

    @After
    public void tearDown() {
        server.stop(0);
        BaseConstants.mainActivity = null;
        BaseConstants.mContext = null;
        BaseConstants.isPrepard = false;
        BaseConstants.is = false;
    }

    private void place(Fragment... fragments) {
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        for (Fragment f : fragments) {
            RelativeLayout holder = new RelativeLayout(activity);
            holder.setId(View.generateViewId());
            root.addView(holder);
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

        assertEquals(10000, screen.getVideoView().getDuration());
        assertEquals(View.GONE, screen.mRootView.findViewById(com.jalnorio.wtyvideoplayerkit.R.id.rl_notWifiStatu).getVisibility());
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

        assertEquals(10000, screen.getVideoView().getDuration());
        assertTrue(ppt.getImageView() != null);
    }
}
