package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's web servers (the upgrade check, the pages and their data, downloads),
 * which can't be reached here. It listens on 127.0.0.1 and the code's fixed hosts reach it
 * through the JVM's proxy settings (http.proxyHost / http.proxyPort, which okhttp and
 * HttpURLConnection follow), so no URL in the code changes.
 * <p>
 * It answers from files under its root: {@code http://HOST/PATH} is the file {@code ROOT/HOST/PATH}
 * ({@code index.html} for a path ending in "/"); a request with a {@code path} parameter (query or
 * form), as the cloud's file APIs take, is answered from {@code ROOT/HOST/PATH/<path>} where that file
 * is. Every method reads that file (404 when there is none; a Range of bytes gets that part, 206), answered with
 * the type of its extension, as a web server does. Every request is remembered
 * ({@link #requests()}: "METHOD URL BODY").
 * <p>
 * https is answered the same way: https.proxyHost / https.proxyPort point at a tunnel that hands each
 * CONNECT to an https server on 127.0.0.1, whose certificate the JDK's keytool makes for the run, for the
 * https hosts the app and its pages name; the run trusts it as the phone would an installed certificate
 * (javax.net.ssl.trustStore, which MainFrameDelegate.handleSSLHandshake's default trust manager reads).
 * <p>
 * While it runs, the okhttputils client sends https requests to it as plain http (okhttp does not take
 * the run's self-signed certificate).
 */
public final class SiteServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private final HttpServer server;
    private final HttpsServer secure;
    private final ServerSocket tunnel;
    private final File root;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final String[] oldProxy = new String[PROXY_KEYS.length];

    private SiteServer(File root) throws Exception {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
        secure.createContext("/", this::handle);
        secure.start();
        tunnel = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptTunnels, "site-tunnel");
        accept.setDaemon(true);
        accept.start();
        String[] values = {"127.0.0.1", String.valueOf(port()), "127.0.0.1", String.valueOf(tunnel.getLocalPort())};
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            oldProxy[i] = System.getProperty(PROXY_KEYS[i]);
            System.setProperty(PROXY_KEYS[i], values[i]);
        }
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder().scheme("http").build()).build())).build());
    }

    /** The https hosts that the app, its pages and the tests name, for the certificate. */
    private static final String[] HOSTS = {
            "1-searchvideo.example", "2-searchvideo.example", "3-searchvideo.example", "app-download.example",
            "audio.example", "cloud.example", "cloud.sdk.example", "course.example", "downloads.example",
            "elearn.example", "files.example", "h.example", "learn.example", "learnhost.example", "live.example",
            "live.platform.example", "media-host.example", "media.example", "pages.example", "portal.example",
            "question.feedback.example", "records.example", "stream.example", "trainhub.example",
            "training-site.example", "video.example", "weblog.example", "www.elearn.example", "www.learnhost.example",
            "www.portal.example", "www.trainhub.example", "example.org", "playvideo.qcloud.com"};

    /** A key and self-signed certificate for the https server, made by the JDK's keytool. */
    private static SSLContext selfSigned() throws Exception {
        File store = File.createTempFile("site", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keyalg", "RSA", "-dname", "CN=site", "-alias", "site", "-validity", "2", "-ext", "SAN=ip:127.0.0.1,dns:" + String.join(",dns:", HOSTS),
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "sitepass")
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "sitepass");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "sitepass".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "sitepass".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** Each CONNECT request is answered and its bytes are piped to and from the https server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                for (int last = 0, c; last != 0x0d0a0d0a && (c = in.read()) >= 0; ) {
                    last = last << 8 | c;
                }
                Socket target = new Socket("127.0.0.1", secure.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pipe(in, target.getOutputStream(), target);
                pipe(target.getInputStream(), client.getOutputStream(), client);
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private static void pipe(InputStream in, OutputStream out, Socket closeAtEnd) {
        Thread thread = new Thread(() -> {
            try {
                in.transferTo(out);
            } catch (IOException e) {
                // the other side closed
            } finally {
                try {
                    closeAtEnd.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }, "site-pipe");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts a server answering from the files under root and points plain http at it. */
    public static SiteServer start(File root) throws Exception {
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
        secure.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            restore(PROXY_KEYS[i], oldProxy[i]);
        }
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
            String named = parameter(uri.getRawQuery() + "&" + new String(body, StandardCharsets.UTF_8), "path");
            if (named != null && new File(file, named).isFile()) {
                file = new File(file, named).getCanonicalFile();
            }
            if (!file.getPath().startsWith(root.getPath() + File.separator)) {
                reply(exchange, 403, new byte[0], "text/plain");
            } else if (file.isFile()) {
                byte[] data = "HEAD".equals(method) ? null : Files.readAllBytes(file.toPath());
                Matcher range = RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
                if (data != null && range.matches()) {
                    // a part of the file (bytes=FROM- or bytes=FROM-TO), or 416 past its end
                    int from = Integer.parseInt(range.group(1));
                    int to = range.group(2).isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(range.group(2)));
                    if (from >= data.length) {
                        reply(exchange, 416, null, type(file.getName()));
                    } else {
                        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                        reply(exchange, 206, Arrays.copyOfRange(data, from, to + 1), type(file.getName()));
                    }
                } else {
                    reply(exchange, 200, data, type(file.getName()));
                }
            } else {
                reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        } finally {
            exchange.close();
        }
    }

    /** The value of a parameter in "a=1&b=2" form, decoded, or null. */
    private static String parameter(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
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
        }
        // the others by their extension, from the JDK's table (.pdf, .doc, .ppt, .xls, .png, .jpg, .mp4, .mp3...)
        String type = URLConnection.guessContentTypeFromName(n);
        return type != null ? type : "application/octet-stream";
    }
}
