package com.jalnorio.mediaplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnorio.flv.FlvWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * A course video for the tests and the HTTP server (127.0.0.1) it is loaded from: the manifest
 * {@code course/v1/index.json} with the levels 360p (640x360) and 720p (1280x720), each three FLV
 * segments of 30 s (H.264 frame and AAC frame every second, keyframe every 5 s, onMetaData
 * keyframe index). Paths under {@code good/} serve the same, {@code bad/} answers 500,
 * {@code search} the search-server answer. Range requests get 206, or 416 past the end. The
 * first request for {@link #holdPath} gets half the file, then ends once {@link #release} opens.
 */
public class Course implements AutoCloseable {
    public static final String MANIFEST = "course/v1/index.json";
    public static final int SEGMENTS = 3;
    public static final int SEGMENT_SECONDS = 30;

    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, long[]> keyframePositions = new HashMap<>();
    /** "path?query Range" of each request. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    String searchAnswer = "{}";
    volatile String holdPath;
    volatile boolean held;
    final CountDownLatch release = new CountDownLatch(1);
    final HttpServer server;

    public Course() throws IOException {
        StringBuilder levels = new StringBuilder();
        levels.append(level("360p", 640, 360)).append(',').append(level("720p", 1280, 720));
        files.put(MANIFEST, ("{\"duration\":" + SEGMENTS * SEGMENT_SECONDS + ",\"levels\":{" + levels + "}}")
                .getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static String segment(String level, int index) {
        return level + "/seg" + index + ".flv";
    }

    @Override
    public void close() {
        release.countDown();
        server.stop(0);
    }

    private String level(String name, int width, int height) throws IOException {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < SEGMENTS; i++) {
            files.put("course/v1/" + segment(name, i), flv(segment(name, i), width, height));
            list.append(i > 0 ? "," : "").append("{\"filename\":\"").append(segment(name, i))
                    .append("\",\"start\":").append(i * SEGMENT_SECONDS)
                    .append(",\"end\":").append((i + 1) * SEGMENT_SECONDS).append('}');
        }
        return "\"" + name + "\":{\"height\":" + height + ",\"width\":" + width + ",\"list\":[" + list + "]}";
    }

    private byte[] flv(String name, int width, int height) throws IOException {
        ByteArrayOutputStream tags = new ByteArrayOutputStream();
        byte[] sps = sps(width, height);
        byte[] pps = {0x68, (byte) 0xCE, 0x38, (byte) 0x80};
        ByteArrayOutputStream config = new ByteArrayOutputStream();
        config.write(new byte[]{0x17, 0, 0, 0, 0, 1, 66, 0, 30, (byte) 0xFF, (byte) 0xE1, 0, (byte) sps.length});
        config.write(sps);
        config.write(new byte[]{1, 0, (byte) pps.length});
        config.write(pps);
        tags.write(FlvWriter.tag(9, 0, config.toByteArray(), 0));
        tags.write(FlvWriter.tag(8, 0, new byte[]{(byte) 0xAF, 0, 0x12, 0x10}, 0));
        List<Integer> keyOffsets = new ArrayList<>();
        for (int s = 0; s < SEGMENT_SECONDS; s++) {
            boolean key = s % 5 == 0;
            if (key) keyOffsets.add(tags.size());
            tags.write(FlvWriter.tag(9, s * 1000, new byte[]{(byte) (key ? 0x17 : 0x27), 1, 0, 0, 0,
                    0, 0, 0, 2, (byte) (key ? 0x65 : 0x41), (byte) s}, 0));
            tags.write(FlvWriter.tag(8, s * 1000, new byte[]{(byte) 0xAF, 1, (byte) s, 0x21}, 0));
        }
        double[] times = new double[keyOffsets.size()];
        double[] positions = new double[keyOffsets.size()];
        for (int i = 0; i < times.length; i++) times[i] = i * 5;
        int scriptLength = FlvWriter.tag(18, 0, FlvWriter.metaData(SEGMENT_SECONDS, times, positions), 0).length;
        long[] keyPositions = new long[times.length];
        for (int i = 0; i < times.length; i++) {
            keyPositions[i] = 13 + scriptLength + keyOffsets.get(i);
            positions[i] = keyPositions[i];
        }
        keyframePositions.put(name, keyPositions);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0});
        out.write(FlvWriter.tag(18, 0, FlvWriter.metaData(SEGMENT_SECONDS, times, positions), 0));
        out.write(tags.toByteArray());
        return out.toByteArray();
    }

    /** An H.264 baseline SPS for this picture size (bottom cropping when it is no multiple of 16). */
    private static byte[] sps(int width, int height) {
        Bits b = new Bits();
        b.u(8, 0x67); b.u(8, 66); b.u(8, 0); b.u(8, 30);
        b.ue(0); b.ue(0); b.ue(2); b.ue(1); b.u(1, 0);
        int heightInMbs = (height + 15) / 16;
        b.ue(width / 16 - 1); b.ue(heightInMbs - 1);
        b.u(1, 1); b.u(1, 1);
        int crop = heightInMbs * 16 - height;
        if (crop > 0) {
            b.u(1, 1); b.ue(0); b.ue(0); b.ue(0); b.ue(crop / 2);
        } else {
            b.u(1, 0);
        }
        b.u(1, 0); b.u(1, 1);
        return b.bytes();
    }

    private static class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int current, count;

        void u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = current << 1 | (value >> i & 1);
                if (++count == 8) { out.write(current); current = 0; count = 0; }
            }
        }

        void ue(int value) {
            int bits = 32 - Integer.numberOfLeadingZeros(value + 1);
            u(bits - 1, 0);
            u(bits, value + 1);
        }

        byte[] bytes() {
            while (count != 0) u(1, 0);
            return out.toByteArray();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String query = ex.getRequestURI().getRawQuery();
        String range = ex.getRequestHeaders().getFirst("Range");
        requests.add(path + (query == null ? "" : "?" + query) + " " + range);
        if (path.startsWith("good/")) path = path.substring(5);
        byte[] data = path.equals("search") ? searchAnswer.getBytes(StandardCharsets.UTF_8) : files.get(path);
        if (path.startsWith("bad/") || data == null) {
            ex.sendResponseHeaders(path.startsWith("bad/") ? 500 : 404, -1);
            ex.close();
            return;
        }
        int from = 0, to = data.length - 1;
        if (range != null) {
            from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            if (from >= data.length) {
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            to = Math.min(to, Integer.parseInt(range.replaceAll("bytes=\\d+-(\\d+)", "$1")));
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        boolean hold = path.equals(holdPath) && from == 0;
        ex.sendResponseHeaders(range == null ? 200 : 206, hold ? 0 : to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            if (hold) {
                out.write(data, 0, data.length / 2);
                out.flush();
                held = true;
                release.await(20, TimeUnit.SECONDS);
                return;
            }
            out.write(data, from, to - from + 1);
        } catch (InterruptedException | IOException e) {
            // broken off
        }
    }

    /** Runs the main looper's due tasks until the condition holds (20 s at most, real time). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Seeks the player and waits until it reports a state after the seek, and that state is playing. */
    public static void seekAndAwaitPlaying(JalnorioMediaPlayer player, Runnable seek) throws InterruptedException {
        AtomicBoolean heard = new AtomicBoolean();
        JalnorioMediaPlayer.Listener listener = new JalnorioMediaPlayer.Listener() {
            @Override public void onPlaybackStateChange(JalnorioMediaPlayer p) { heard.set(true); }
            @Override public void onVideoSizeChanged(JalnorioMediaPlayer p) { }
            @Override public void onSubtitle(JalnorioMediaPlayer p, String subtitle) { }
        };
        player.addListener(listener);
        seek.run();
        await(() -> heard.get() && player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING);
        player.removeListener(listener);
    }
}
