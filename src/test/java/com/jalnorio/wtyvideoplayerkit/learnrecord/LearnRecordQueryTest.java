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
import com.jalnorio.wtyvideoplayerkit.learntime.DBManager;
import com.jalnorio.wtyvideoplayerkit.learntime.model.LearnTimeModel;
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;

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
                    : ex.getRequestURI().getPath().equals("/taken") ? "{\"errorCode\":\"1\",\"errorMessage\":\"ok\"}"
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

    private static MCSectionModel watched(String course, String item, long total, long start, long end) {
        MCSectionModel section = new MCSectionModel();
        section.setCourseId(course);
        section.setId(item);
        section.setTotalTime(total);
        section.setStartTime(start);
        section.setEndTime(end);
        return section;
    }

    private static void idleUntil(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The course's records go to the server, each item with its own total time; once it takes them, those are deleted, and one watched meanwhile or of another course stays. */
    @Test
    public void takenRecordsGoAndTheRestStay() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String url = RequestUrl.POST_VIDEO_LEARNRECORD_URL;
        RequestUrl.POST_VIDEO_LEARNRECORD_URL = base + "/taken";
        try {
            LearnRecordManager.addLearnRecord(ctx, watched("k1", "item1", 300, 5, 65));
            LearnRecordManager.addLearnRecord(ctx, watched("k1", "item2", 120, 0, 30));
            LearnRecordManager.addLearnRecord(ctx, watched("k2", "item3", 60, 0, 10));
            LearnRecordUtils records = LearnRecordUtils.getInstance(ctx);
            records.commitLearnRecords("u1", "k1");
            LearnRecordManager.addLearnRecord(ctx, watched("k1", "item1", 300, 65, 95));
            idleUntil(() -> records.getAllLearnRecordByCourseId("u1", "k1").size() < 3);

            assertEquals(1, records.getAllLearnRecordByCourseId("u1", "k1").size());
            assertEquals(65, records.getAllLearnRecordByCourseId("u1", "k1").get(0).getStartTime());
            assertEquals(1, records.getAllLearnRecordByCourseId("u1", "k2").size());
            String body = URLDecoder.decode(posts.get(0), "UTF-8");
            JSONArray items = new JSONArray(body.substring(body.indexOf("entity.itemRecords=") + 19).split("&")[0]);
            assertEquals(2, items.length());
            for (int i = 0; i < 2; i++) {
                boolean first = items.getJSONObject(i).getString("itemId").equals("item1");
                assertEquals(body, first ? "00:05:00" : "00:02:00", items.getJSONObject(i).getString("resourceTotalTime"));
            }
        } finally {
            RequestUrl.POST_VIDEO_LEARNRECORD_URL = url;
        }
    }

    /** The learning time goes the same way: once the server takes it, only the rows sent are deleted. */
    @Test
    public void takenLearningTimeGoesAndTheRestStays() throws Exception {
        String url = RequestUrl.POST_VIDEO_LEARNTIME_URL;
        RequestUrl.POST_VIDEO_LEARNTIME_URL = base + "/taken";
        try {
            DBManager times = new DBManager();
            LearnTimeModel time = new LearnTimeModel();
            time.setLoginId("u1");
            time.setCourseId("k1");
            time.setLearnTime("30");
            times.insertTimeData(time);
            times.commitLearnRecords("u1", "k1");
            time.setLearnTime("12");
            times.insertTimeData(time);
            idleUntil(() -> times.getAllLearnRecordByCourseId("u1", "k1").size() < 2);

            assertEquals(1, times.getAllLearnRecordByCourseId("u1", "k1").size());
            assertEquals("12", times.getAllLearnRecordByCourseId("u1", "k1").get(0).getLearnTime());
        } finally {
            RequestUrl.POST_VIDEO_LEARNTIME_URL = url;
        }
    }
}
