package com.zaldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;


import com.sun.net.httpserver.HttpServer;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.base.network.MCBaseRequest;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkBackListener;
import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The HTTP base the imooc services post through, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MoocApplication.class)
public class MCNetworkTest {
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;
    private Context context;
    private MCUserDefaults userInfo;

    private MCCommonResult result;
    private String back;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
            }
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body.toString("UTF-8"));
            if (ex.getRequestURI().getPath().equals("/broken.json")) {
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=abc42; Path=/; HttpOnly");
            byte[] out = "<p>{\"errorCode\":1,\"name\":\"课程\"}</p>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        context = RuntimeEnvironment.getApplication();
        userInfo = MCUserDefaults.getUserDefaults(context, Contants.USERINFO_FILE);
        userInfo.putString(Contants.LOGINTYPE, "tok1");
        userInfo.putString(Contants.ADDRESS, "learn-7");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private MCBaseRequest request(String url, Map<String, String> params) {
        result = null;
        back = null;
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = url;
        request.requestParams = params;
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult returnValue, String realBack) {
                result = returnValue;
                back = realBack;
            }
        };
        return request;
    }

    private void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (result == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new TreeMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : null);
        }
        return fields;
    }

    @Test
    public void postSendsTheLoginFieldsAndKeepsTheCookie_getReadsTheBody() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", "c1");
        params.put("params.title", "第一讲");
        params.put("skipped", null);
        MCNetwork.post(request(base + "/save.json", params), context);
        await();

        assertEquals(MCResultCode.MC_RESULT_CODE_SUCCESS, result.getResultCode());
        assertEquals("{\"errorCode\":1,\"name\":\"课程\"}", back);
        String sent = requests.get(0);
        assertTrue(sent, sent.startsWith("POST /save.json "));
        Map<String, String> expected = new TreeMap<>();
        expected.put("loginType", "tok1");
        expected.put("params.loginType", "tok1");
        expected.put("unTyxlLoginToken", "learn-7");
        expected.put("courseId", "c1");
        expected.put("params.title", "第一讲");
        assertEquals(expected, form(sent.substring("POST /save.json ".length())));
        assertEquals("JSESSIONID=abc42; Path=/; HttpOnly", userInfo.getString(Contants.COOKIES));

        // a saved learning-platform token wins over the fallback
        userInfo.putString("learloginType", "lt-9");
        MCNetwork.get(request(base + "/info.json?id=5", null), context);
        await();
        assertEquals(MCResultCode.MC_RESULT_CODE_SUCCESS, result.getResultCode());
        assertEquals("{\"errorCode\":1,\"name\":\"课程\"}", back);
        assertEquals("GET /info.json?id=5 ", requests.get(1));

        MCNetwork.post(request(base + "/save.json", new HashMap<String, String>()), context);
        await();
        assertEquals("lt-9", form(requests.get(2).substring("POST /save.json ".length())).get("unTyxlLoginToken"));
    }

    @Test
    public void serverErrorUnreachableHostAndNoNetworkFail() throws Exception {
        MCNetwork.post(request(base + "/broken.json", new HashMap<String, String>()), context);
        await();
        assertEquals(MCResultCode.MC_RESULT_CODE_FAILURE, result.getResultCode());
        assertEquals(1, requests.size());

        int closed;
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        MCNetwork.get(request("http://127.0.0.1:" + closed + "/info.json", null), context);
        await();
        assertEquals(MCResultCode.MC_RESULT_CODE_FAILURE, result.getResultCode());
        assertNotNull(back);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MCNetwork.post(request(base + "/save.json", new HashMap<String, String>()), context);
        // answered at once, without a request
        assertEquals(MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE, result.getResultCode());
        assertEquals(Arrays.asList(requests.get(0)), requests);
    }
}
