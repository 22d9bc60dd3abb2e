package com.jalnorio.webkit.wtymainframekit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadingActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.NFDownloadService;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger.DownloadManager;
import com.jalnorio.webkit.wtymainframekit.fragment.TabBar;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtymainframekit.utils.Tools;
import com.uzmap.pkg.EngineRun;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.SiteServer;

/**
 * The engine's part for one test, as the start does it: the app's servers (a SiteServer on a
 * folder), the delegate's create and resume work, the entrance Activity with its page, and the
 * module made for that page. What reaches the page is kept in {@link #page}.
 */
public class MainFrameHost {
    public static final String VERSION = "1.0.0";
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<String> page = new CopyOnWriteArrayList<>();
    public final SiteServer site;
    public final EntranceActivity entrance;
    public final ApiMainModule module;
    private final ServiceController<NFDownloadService> downloadService;
    private final ActivityController<EntranceActivity> screen;

    public MainFrameHost(File siteRoot) throws Exception {
        resetProcessState();
        // a phone with its storage mounted, with free space on it as the start gives (16 GB of 32 GB)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8 << 20, 4 << 20, 4 << 20);
        // the installed app's version, which the upgrade check compares with the server's
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = VERSION;
        site = SiteServer.start(siteRoot);
        AppInfo appInfo = new AppInfo(app);
        MainFrameDelegate delegate = new MainFrameDelegate();
        delegate.onApplicationCreate(app, appInfo);
        screen = Robolectric.buildActivity(EntranceActivity.class).setup();
        entrance = screen.get();
        entrance.getPage().setPage(page::add);
        entrance.getPage().loadUrl("http://pages.example/index.html");
        // ConstantConfig's paths are made from the current Activity when the class is first used
        BaseConstants.mContext = entrance;
        ConstantConfig.UPDATA_V = false;
        ConstantConfig.packageName = null;
        ConstantConfig.LoginId = ConstantConfig.LOGIN_INFO;
        // the delegate binds the download service: answered the way the system would, with its binder
        Intent bind = new Intent(app, NFDownloadService.class);
        downloadService = Robolectric.buildService(NFDownloadService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, NFDownloadService.class), downloadService.get().onBind(bind));
        delegate.onActivityResume(entrance, appInfo);
        module = new ApiMainModule(entrance.getPage());
        idle();
    }

    /** The state a new process starts with: these statics outlive a test in Robolectric's sandbox. */
    public static void resetProcessState() throws Exception {
        Tools.getInstance().listener = null;
        BaseTools.getInstance().keyBackEventHandler = null;
        BaseTools.getInstance().mWebView = null;
        BaseConstants.currentScreen = null;
        BaseConstants.LoginId = "";
        TabBar.selectInterFace = null;
        clearStatic(ApiMainModule.class, "tabBar");
        clearStatic(DownloadManager.class, "instance");
        // the download package's singletons, queue and database handles (a database file is per test)
        clearStatic(MCDownloadQueue.class, "queue");
        clearStatic(ResDownloadManager.class, "manager");
        clearStatic(MCDownloadHelper.class, "openHelper");
        clearStatic(MCDownloadHelper.class, "db");
        MCDownloadQueue.mDownloadTasks.clear();
        DownLoadCenterActivity.mHandler = null;
        DownloadingActivity.mHandler = null;
        DownloadDetailActivity.mHandler = null;
        MCDownloadHelper.mService = null;
        MCDownloadHelper.isBind = false;
        // holds the preferences of the Application it first saw; each test has a new one
        clearStatic(SharedPreferencesUtil.class, "sharedPreferences");
        // Glide's engine keeps its loads by address and size: one that a test left running joins the next test's
        clearStatic(Glide.class, "glide");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Calls jsmethod_NAME as the engine does, with the call's parameters as JSON. */
    /** The main frame as a page starts it: the tabs of MainFrameStartTest.TABS, then openMainFrameKit. */
    public void startMainFrame() throws Exception {
        call("initializeConfiguration", "{\"themeColor\":\"#1E90FF\",\"data\":" + MainFrameStartTest.TABS
                + ",\"appCode\":\"qyXYB\"}");
        call("openMainFrameKit", "{}");
    }

    public void call(String name, String json) throws Exception {
        ApiMainModule.class.getMethod("jsmethod_" + name, UZModuleContext.class)
                .invoke(module, new UZModuleContext("WTYMainFrameKit." + name, new JSONObject(json), entrance.getPage()));
        idle();
    }

    /** Lets the main thread run what is due. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        EngineRun.turn(screen);
    }

    /** Lets time pass on the main thread. */
    public void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits (main thread running) until the condition holds; fails after 10 s. */
    public void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; page got " + page);
            }
            Thread.sleep(10);
            idle();
        }
    }

    /** The next Activity the code started, opened as the system would, or null. */
    public <T extends Activity> T openStarted(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            return null;
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Writes a file the app's servers answer with: http://HOST/PATH is ROOT/HOST/PATH. */
    public static void serve(File root, String hostAndPath, byte[] content) throws Exception {
        File file = new File(root, hostAndPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    public void close() {
        site.stop();
        downloadService.destroy();
    }

    /** The lines the page got that start with the prefix. */
    public List<String> pageLines(String prefix) {
        List<String> lines = new ArrayList<>();
        for (String line : page) {
            if (line.startsWith(prefix)) {
                lines.add(line);
            }
        }
        return lines;
    }
}
