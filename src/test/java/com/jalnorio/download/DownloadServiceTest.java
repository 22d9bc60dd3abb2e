package com.jalnorio.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** The resumable HTTP download of the download service, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final byte[] content = new byte[300_000];
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private DownloadService service;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31 + i / 1000);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            if (from >= content.length) {
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().add("Content-Type", "application/pdf");
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
            ex.sendResponseHeaders(206, content.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                int half = content.length / 2;
                if (from < half) {
                    // the first request stops half way until the test lets it go on
                    out.write(content, from, half - from);
                    out.flush();
                    release.await();
                    from = half;
                }
                out.write(content, from, content.length - from);
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
        service = Robolectric.buildService(DownloadService.class).create().get();
        service.setAllowsCellularAccess(true);
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadStopsAndResumesFromWhereItStopped() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/course.pdf";
        DownloadTask task = service.addHttpTask(url);
        // progress reports are throttled: the partial file tells when the first half is in
        await(() -> new File(service.getHttpFilePath(task)).length() >= content.length / 2);

        service.stopTask(task);
        await(() -> task.getState() == DownloadState.Stopped);
        release.countDown();

        service.startTask(task);
        await(() -> task.getState() == DownloadState.Completed);

        // the second request asks for the rest only: from what the first one left on disk
        assertEquals(2, ranges.size());
        assertEquals("bytes=0-", ranges.get(0));
        int resumedFrom = Integer.parseInt(ranges.get(1).replaceAll("bytes=(\\d+)-", "$1"));
        assertTrue(resumedFrom >= content.length / 2 && resumedFrom < content.length);
        assertEquals(content.length, task.getTotalSize());
        assertEquals("course.pdf", task.getFilename());
        File file = new File(service.getHttpFilePath(task));
        assertEquals(new File(service.getFilesDir(), "DownloadRoot/" + task.getId() + "/course.pdf"), file);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        assertTrue(new File(service.getFilesDir(), "DownloadRoot/" + task.getId() + "/resume").exists());
    }

    @Test
    public void downloadWithoutTypeOrDispositionTakesTheGuessedName() throws Exception {
        // this answer has neither a Content-Type nor a Content-Disposition header
        server.createContext("/files/lesson", ex -> {
            ex.sendResponseHeaders(200, content.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(content);
            }
        });
        DownloadTask task = service.addHttpTask("http://127.0.0.1:" + server.getAddress().getPort() + "/files/lesson");
        await(() -> task.getState() == DownloadState.Completed);
        assertEquals("lesson.bin", task.getFilename());
        assertArrayEquals(content, Files.readAllBytes(new File(service.getHttpFilePath(task)).toPath()));
    }
}
