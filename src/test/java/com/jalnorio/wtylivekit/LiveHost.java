package com.jalnorio.wtylivekit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.wtylivekit.uzListener.Tools;
import com.jalnorio.wtylivekit.xiaozhibo.common.TCLiveRoomMgr;
import com.jalnorio.wtylivekit.xiaozhibo.login.TCUserMgr;
import com.jalnorio.wtylivekit.xiaozhibo.push.service.SocketService;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.RoomSocketServer;
import server.SiteServer;

/**
 * The engine's part for one live test, as the start does it: the app's servers (a SiteServer on a
 * copy of example/site, the room's WebSocket server), the live delegate, the entrance Activity with
 * its page and the module made for it. What reaches the page is kept in {@link #page}.
 */
public class LiveHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<String> page = new CopyOnWriteArrayList<>();
    public final SiteServer site;
    public final RoomSocketServer room;
    public final EntranceActivity entrance;
    public final ApiLiveUZModule module;
    private final ActivityController<EntranceActivity> controller;
    private final List<ServiceController<?>> services = new ArrayList<>();

    public LiveHost(File siteRoot, List<String> roomMessages) throws Exception {
        resetProcessState();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", 0).getPath();
        Path example = new File("example/site").toPath();
        try (Stream<Path> files = Files.walk(example)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = siteRoot.toPath().resolve(example.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        site = SiteServer.start(siteRoot);
        room = new RoomSocketServer(roomMessages);
        // the main frame's delegate starts these when the app starts
        ThreadManager.init();
        AppInfo appInfo = new AppInfo(app);
        LiveFrameDelegate delegate = new LiveFrameDelegate();
        delegate.onApplicationCreate(app, appInfo);
        controller = Robolectric.buildActivity(EntranceActivity.class).setup();
        entrance = controller.get();
        entrance.getPage().setPage(page::add);
        delegate.onActivityResume(entrance, appInfo);
        // the main frame's delegate sets it when the page's Activity resumes
        BaseConstants.mainActivity = entrance;
        module = new ApiLiveUZModule(entrance.getPage());
        idle();
    }

    /** The state a new process starts with: these statics outlive a test in Robolectric's sandbox. */
    private static void resetProcessState() throws Exception {
        Tools.getInstance().listener = null;
        TCUserMgr.getInstance().setLiveModel("{}");
        Field room = TCLiveRoomMgr.class.getDeclaredField("mLiveRoom");
        room.setAccessible(true);
        room.set(null, null);
        BaseConstants.IS_Start = false;
        BaseConstants.liveStartTime = null;
        BaseConstants.liveStartTimeMills = 0;
        LiveConfig.moduleContext = null;
    }

    /** Calls jsmethod_NAME as the engine does, with the call's parameters as JSON. */
    public void call(String name, String json) throws Exception {
        ApiLiveUZModule.class.getMethod("jsmethod_" + name, UZModuleContext.class)
                .invoke(module, new UZModuleContext("WTYLiveKit." + name, new JSONObject(json), entrance.getPage()));
        idle();
    }

    /** Lets the main thread run what is due and creates the services the code started, as the system would. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits (main thread running) until the condition holds; fails after 10 s. */
    public void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; page got " + page + "; site got " + site.requests());
            }
            Thread.sleep(10);
            idle();
        }
    }

    /** Whether the site server got a request that starts with the prefix ("METHOD URL"). */
    public boolean requested(String prefix) {
        for (String request : site.requests()) {
            if (request.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public void close() throws Exception {
        controller.pause().stop().destroy();
        for (ServiceController<?> service : services) {
            if (service.get() instanceof SocketService) {
                // its onCreate makes the client on a thread; onDestroy shuts that client down
                await("room socket", () -> !room.requests().isEmpty());
            }
            service.destroy();
        }
        site.stop();
        room.stop();
    }
}
