package com.jalnorio.wtyvideoplayerkit.learnrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.quantity.RequestUrl;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The watch-record query a video view makes before playing: the server's segments when it answers
 * errorCode "1" with data, else the records kept on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnRecordQueryTest {
    private HttpServer server;
    private String base;
    private final List<String> posts = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                posts.add(ex.getRequestURI().getPath() + " " + buf.toString(StandardCharsets.UTF_8.name()));
            }
            String body = ex.getRequestURI().getPath().equals("/records")
                    ? "{\"errorCode\":\"1\",\"data\":[{\"StartTime\":\"00:00:10\",\"EndTime\":\"00:01:00\",\"Type\":\"done\"},"
                      + "{\"StartTime\":\"00:01:00\",\"EndTime\":\"00:02:00\",\"Type\":\"undo\"}]}"
                    : "{\"errorCode\":\"0\",\"data\":[]}";
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        BaseConstants.mContext = Robolectric.buildActivity(Activity.class).setup().get();
        RequestUrl.QUERY_VIDEO_LEARNRECORD_URL = "";
        VideoConfig.loginId = "u1";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private List<QueryLearnRecordModel.DataBean> query(Context ctx, MCSectionModel section) throws Exception {
        final List<List<QueryLearnRecordModel.DataBean>> got = new CopyOnWriteArrayList<>();
        LearnRecordManager.queryLearnRecord(ctx, section, new JalnorioVideoView.RecordCallBack() {
            @Override
            public void getRecord(List<QueryLearnRecordModel.DataBean> learnRecord) {
                got.add(learnRecord);
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void serverSegmentsElseDeviceRecords() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        MCSectionModel section = new MCSectionModel();
        section.setCourseId("c1");
        section.setId("item1");
        section.setTotalTime(300);

        VideoConfig.queryRecordUrl = base + "/records";
        List<QueryLearnRecordModel.DataBean> fromServer = query(ctx, section);
        assertEquals(2, fromServer.size());
        assertEquals("00:00:10", fromServer.get(0).getStartTime());
        assertEquals("undo", fromServer.get(1).getType());
        assertTrue(posts.get(0), posts.get(0).contains("page.searchItem.itemId=item1"));
        assertTrue(posts.get(0), posts.get(0).contains("page.searchItem.courseId=c1"));

        // no data from the server: the spans watched on this device, as HH:MM:SS
        section.setStartTime(5);
        section.setEndTime(65);
        LearnRecordManager.addLearnRecord(ctx, section);
        VideoConfig.queryRecordUrl = base + "/none";
        List<QueryLearnRecordModel.DataBean> local = query(ctx, section);
        assertEquals(1, local.size());
        assertEquals("00:00:05", local.get(0).getStartTime());
        assertEquals("00:01:05", local.get(0).getEndTime());
        assertEquals("done", local.get(0).getType());
        assertNotNull(posts.get(1));
    }
}
