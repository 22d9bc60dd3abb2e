package com.jalnorio.webkit.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnorio.webkit.wtymainframekit.utils.HttpUtil;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

/** HttpUtil's error path and its rule that a POST without an http URL is not sent (server on 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private HttpServer server;
    private String base;
    private final List<String> hits = new CopyOnWriteArrayList<>();

    /** Remembers what reached the callback, and on which thread. */
    static class Result extends StringCallback {
        volatile String response;
        volatile Exception error;
        volatile boolean onMainThread;

        @Override
        public void onError(Call call, Exception e, int id) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            error = e;
        }

        @Override
        public void onResponse(String response, int id) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            this.response = response;
        }

        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10_000;
            while (response == null && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body;
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                body = buf.toString(StandardCharsets.UTF_8.name());
            }
            String line = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body;
            hits.add(line);
            byte[] out = line.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void failuresGoToOnErrorAndNonHttpPostsAreNotSent() throws Exception {
        Result skipped = new Result();
        HttpUtil.OkPost("/live/saveWatchTrackRecord", new HashMap<String, String>(), skipped);

        Result failed = new Result();
        HttpUtil.OkGet(base + "/fail", failed);
        failed.await();
        assertNull(failed.response);
        assertTrue(failed.error.getMessage().contains("500"));
        assertTrue(failed.onMainThread);

        // the POST without an http URL never left: only the failing GET reached the server
        assertEquals(1, hits.size());
        assertNull(skipped.response);
        assertNull(skipped.error);
    }
}
