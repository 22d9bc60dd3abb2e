package com.jalnorio.wtyvideoplayerkit;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.MainFrameHost;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;
import com.uzmap.pkg.EngineRun;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
/**
 * The video player module as a page calls it (WTYVideoPlayerKit.jsmethod_*), on the main frame's start and
 * the site server: the host, the files served and the calls that the module's tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerModuleCase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected static final String RECORDS = "http://learn.example/u/scorm/saveVideoLearnDetailRecordForBatch.json";
    protected MainFrameHost host;
    protected APIPlayerModule module;

    @Before
    public void setUp() throws Exception {
        MainFrameHost.serve(folder.getRoot(), "pages.example/audio.html",
                "<html><head><title>audio</title></head></html>".getBytes(StandardCharsets.UTF_8));
        MainFrameHost.serve(folder.getRoot(), "media.example/a1.mp3", new byte[4096]);
        MainFrameHost.serve(folder.getRoot(), "learn.example/bp.json", "{}".getBytes(StandardCharsets.UTF_8));
        for (String clip : new String[]{"lesson:6", "head:2", "foot:1"}) {
            MainFrameHost.serve(folder.getRoot(), "media.example/" + clip.split(":")[0] + ".m3u8",
                    ("#EXTM3U\n#EXTINF:" + clip.split(":")[1] + ".0,\ns0.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        }
        // an MP4 of 60 s: a moov box with its mvhd (timescale 1000, duration 60000), which is all the players read
        ByteBuffer mp4 = ByteBuffer.allocate(116).putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII))
                .putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(60000);
        MainFrameHost.serve(folder.getRoot(), "media.example/lesson1.mp4", mp4.array());
        MainFrameHost.serve(folder.getRoot(), "pages.example/detail.html", "<title>detail</title>".getBytes(StandardCharsets.UTF_8));
        host = new MainFrameHost(folder.getRoot());
        // the module that a new process makes first is the one its views call back (set once)
        com.jalnorio.wtyvideoplayerkit.utils.Tools.getInstance().listener = null;
        // the download singletons of an earlier test in this class loader: a new process has none
        for (Class<?> c : new Class<?>[]{MCDownloadQueue.class, ResDownloadManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        MCDownloadQueue.mDownloadTasks.clear();
        // the player module's statics of an earlier test: the first module stays the views' listener, the credits stay set
        Tools.getInstance().listener = null;
        BaseConstants.hasVideoHead = BaseConstants.hasVideoFoot = false;
        host.startMainFrame();
        module = new APIPlayerModule(host.entrance.getPage());
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Calls (name, json) pairs one after another, as one script of the page does, then lets the main thread run. */
    protected void call(String... namesAndJsons) throws Exception {
        for (int i = 0; i < namesAndJsons.length; i += 2) {
            String name = namesAndJsons[i];
            APIPlayerModule.class.getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module,
                    new UZModuleContext("WTYVideoPlayerKit." + name, new JSONObject(namesAndJsons[i + 1]), host.entrance.getPage()));
        }
        host.idle();
    }

    protected static String video(String item, String address, String more) {
        return "{\"type\":\"video\",\"itemID\":\"" + item + "\",\"courseID\":\"c1\",\"resourceAddress\":" + address
                + ",\"rect\":{\"x\":\"0\",\"y\":\"40\",\"w\":320,\"h\":200},\"autoplay\":true" + more + "}";
    }

    /** The first view of that type on the page's window, or null. */
    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected String last(String method) {
        List<String> lines = host.pageLines("callback WTYVideoPlayerKit." + method + " ");
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }

    /** Calls a method of the JavaScript interface "local" of the topmost page that has one. */
    protected void local(String method, String... args) throws Exception {
        Object bridge = EngineRun.bridge(host.entrance.getWindow().getDecorView(), "local");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.invoke(bridge, (Object[]) args);
            }
        }
        host.idle();
    }

    /** Moves the main thread's clock on by this much, no faster than real time (players and timers). */
    protected void play(long millis) throws InterruptedException {
        for (long i = 0; i < millis; i += 20) {
            Thread.sleep(20);
            host.idleFor(20);
        }
    }

    /** Moves the main thread's clock on with real time until the condition holds (the players run meanwhile); fails after 10 s. */
    protected void playUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); play(20)) {
            assertTrue("timed out waiting for " + what + "; page got " + host.page, System.currentTimeMillis() < end);
        }
    }

}
