package com.jalnorio.webkit.wtymainframekit.downloadresourse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.FileDisplayActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger.DownloadBroadcastReceiver;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.widget.SlideLayout;
import com.jalnorio.webkit.wtymainframekit.i.UZModuleListener;
import com.jalnorio.webkit.wtymainframekit.utils.Tools;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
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
import java.util.ArrayList;
import java.util.List;

/** Download a resource, the offline centre lists it and opens it, its download status. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private final byte[] content = new byte[200_000];
    private HttpServer server;
    private DownloadEnv env;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7 + i / 300);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.getResponseHeaders().add("Content-Type", ex.getRequestURI().getPath().endsWith(".pdf") ? "application/pdf" : "video/mp4");
            ex.sendResponseHeaders(200, content.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(content);
            }
        });
        server.start();
        env = DownloadEnv.start();
    }

    @After
    public void tearDown() {
        Tools.getInstance().listener = null;
        env.stop();
        server.stop(0);
    }

    @Test
    public void downloadFileIsFetchedRecordedListedAndReported() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/course/lesson1.mp4";
        String json = DownloadEnv.downloadFileJson("sec-1", "course-1", "Lesson 1", "video", url);
        ResDownloadManager manager = ResDownloadManager.getInstanceManager(env.main);
        assertFalse(manager.isDownloaded(json, "sec-1"));

        // Not downloaded yet, so jsmethod_downloadFile opens the detail screen, which queues the download
        Intent intent = new Intent(env.main, DownloadDetailActivity.class).putExtra("download_info", json);
        DownloadDetailActivity detail = Robolectric.buildActivity(DownloadDetailActivity.class, intent).setup().get();
        env.await(() -> manager.isDownloaded(json, "sec-1"));

        DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(env.column("sec-1", "TASK_ID"));
        File file = new File(MCDownloadHelper.getInstance().getHttpFilePath(task));
        assertEquals("lesson1.mp4", file.getName());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        assertEquals(String.valueOf(content.length), env.column("sec-1", "fileSize"));
        assertEquals(String.valueOf(content.length), env.column("sec-1", "downloadSize"));
        assertEquals(String.valueOf(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE.value()), env.column("sec-1", "type"));
        assertEquals(file.getPath(), env.column("sec-1", "localPath"));
        env.await(() -> "预   览".equals(((TextView) detail.findViewById(R.id.tv_function)).getText().toString()));

        // a document: when it is down, the detail screen opens it in the reader
        String pdf = DownloadEnv.downloadFileJson("sec-2", "course-1", "Notes", "doc", url.replace("lesson1.mp4", "notes.pdf"));
        Robolectric.buildActivity(DownloadDetailActivity.class, new Intent(env.main, DownloadDetailActivity.class)
                .putExtra("download_info", pdf)).setup();
        env.await(() -> manager.isDownloaded(pdf, "sec-2"));
        env.await(() -> FileDisplayActivity.class.getName().equals(nextStarted()));

        // The offline centre lists them under "视频" and "文档"
        DownLoadCenterActivity center = Robolectric.buildActivity(DownLoadCenterActivity.class).setup().get();
        RecyclerView list = center.findViewById(R.id.recyclerView);
        env.await(() -> list.getChildCount() == 4);
        assertEquals("视频", ((TextView) list.getChildAt(0).findViewById(R.id.tv_download_title)).getText().toString());
        assertEquals("Lesson 1", ((TextView) list.getChildAt(1).findViewById(R.id.tv_download_item)).getText().toString());
        assertEquals("195KB", ((TextView) list.getChildAt(1).findViewById(R.id.tv_download_net)).getText().toString());
        assertEquals("文档", ((TextView) list.getChildAt(2).findViewById(R.id.tv_download_title)).getText().toString());
        // tapping it hands the local task to the video player module (ApiMainModule.onController 10100)
        final List<Bundle> calls = new ArrayList<>();
        Tools.getInstance().listener = new UZModuleListener() {
            @Override
            public void onKeyback() {
            }

            @Override
            public void onController(int tag, Bundle bundle) {
                assertEquals(10100, tag);
                calls.add(bundle);
            }
        };
        // a swipe shows the delete button, a tap then closes it, the next tap opens the item
        SlideLayout row = list.getChildAt(1).findViewById(R.id.slide_layout);
        touch(row, MotionEvent.ACTION_DOWN, 0.9f, MotionEvent.ACTION_MOVE, 0.6f, MotionEvent.ACTION_MOVE, 0.3f, MotionEvent.ACTION_UP, 0.3f);
        assertTrue(row.isOpen());
        touch(row, MotionEvent.ACTION_DOWN, 0.3f, MotionEvent.ACTION_UP, 0.3f);
        assertFalse(row.isOpen());
        assertEquals(0, calls.size());
        touch(row, MotionEvent.ACTION_DOWN, 0.3f, MotionEvent.ACTION_UP, 0.3f);
        assertEquals(1, calls.size());
        String script = calls.get(0).getString("param");
        assertTrue(script, script.startsWith("(function (p){var o=api.require(\"WTYVideoPlayerKit\")"));
        assertTrue(script, script.contains("\"task_info\":'" + task.getId() + "',\"courseId_info\":'course-1',"
                + "\"sectionId_info\":'sec-1',\"title_info\":'Lesson 1'"));
        assertSame(task, BaseConstants.downloadTask);
        // tapping the document opens it in the reader, which shows its name and size
        touch(list.getChildAt(3), MotionEvent.ACTION_DOWN, 0.3f, MotionEvent.ACTION_UP, 0.3f);
        Intent open = shadowOf(env.app).getNextStartedActivity();
        FileDisplayActivity reader = Robolectric.buildActivity(FileDisplayActivity.class, open).setup().get();
        File document = new File(open.getStringExtra("path"));
        assertEquals("notes.pdf", document.getName());
        ViewGroup page = ((ViewGroup) reader.findViewById(android.R.id.content));
        TextView shown = (TextView) ((ViewGroup) ((ViewGroup) page.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("notes.pdf\n" + Formatter.formatFileSize(env.app, content.length), shown.getText().toString());

        // The page asks for the status by download address (AndroidInterface.openDownloadStatuKit's
        // broadcast); the answer is broadcast to the page's fragment
        final List<String> answers = new ArrayList<>();
        env.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent.getStringExtra("DOWNLOAD_STATUS"));
            }
        }, new IntentFilter("updata_downloadstatus_broadcast"));
        for (String asked : new String[]{url, url + "?other"}) {
            new DownloadBroadcastReceiver().onReceive(env.app,
                    new Intent(VideoConfig.GET_DOWNLOADSTATUS_BROADCAST).putExtra("download_info", asked));
        }
        env.await(() -> answers.size() == 2);
        // the two questions are answered on a pool: {address: status}, -1 for an address never downloaded
        JSONObject status = new JSONObject();
        for (String answer : answers) {
            JSONObject one = new JSONObject(answer);
            status.put(one.keys().next(), one.getInt(one.keys().next()));
        }
        int downloaded = MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED);
        assertEquals(downloaded, status.getInt(url));
        assertEquals(-1, status.getInt(url + "?other"));
    }

    /** The class name of the next Activity that the code started, or null. */
    private String nextStarted() {
        Intent intent = shadowOf(env.app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A finger on the view: pairs of action and x as a fraction of its width, at half its height. */
    private void touch(View view, Object... steps) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < steps.length; i += 2) {
            MotionEvent event = MotionEvent.obtain(down, down + i * 10L, (Integer) steps[i],
                    view.getWidth() * (Float) steps[i + 1], view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
