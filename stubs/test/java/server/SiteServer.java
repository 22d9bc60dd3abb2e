package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the app's web servers (the upgrade check, the pages and their data, downloads),
 * which can't be reached here. It listens on 127.0.0.1 and the code's fixed hosts reach it
 * through the JVM's proxy settings (http.proxyHost / http.proxyPort, which okhttp and
 * HttpURLConnection follow), so no URL in the code changes.
 * <p>
 * It answers from files under its root: {@code http://HOST/PATH} is the file {@code ROOT/HOST/PATH}
 * (so is {@code https://HOST/PATH}: while it runs, the okhttputils client sends https requests to it as
 * plain http, as no TLS is stood in for)
 * ({@code index.html} for a path ending in "/"); every method reads that file (404 when there is
 * none). Every request is remembered ({@link #requests()}: "METHOD URL BODY").
 */
public final class SiteServer {
    private final HttpServer server;
    private final File root;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final String oldHost;
    private final String oldPort;

    private SiteServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        oldHost = System.getProperty("http.proxyHost");
        oldPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder().scheme("http").build()).build())).build());
    }

    /** Starts a server answering from the files under root and points plain http at it. */
    public static SiteServer start(File root) throws IOException {
        return new SiteServer(root);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The requests so far, oldest first: "METHOD URL BODY". */
    public List<String> requests() {
        return requests;
    }

    /** Stops the server and gives the proxy settings back. */
    public void stop() {
        server.stop(0);
        OkHttpUtils.initClient(null);
        restore("http.proxyHost", oldHost);
        restore("http.proxyPort", oldPort);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.contains(":")) {
                host = host.substring(0, host.indexOf(':'));
            }
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String method = exchange.getRequestMethod();
            requests.add(method + " http://" + host + uri.getRawPath()
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
                    + " " + new String(body, StandardCharsets.UTF_8));
            File file = new File(new File(root, String.valueOf(host)), path.endsWith("/") ? path + "index.html" : path)
                    .getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath() + File.separator)) {
                reply(exchange, 403, new byte[0], "text/plain");
            } else if (file.isFile()) {
                reply(exchange, 200, "HEAD".equals(method) ? null : Files.readAllBytes(file.toPath()), type(file.getName()));
            } else {
                reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".htm") || n.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (n.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (n.endsWith(".xml")) {
            return "text/xml; charset=utf-8";
        } else if (n.endsWith(".txt") || n.endsWith(".srt")) {
            return "text/plain; charset=utf-8";
        } else if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
