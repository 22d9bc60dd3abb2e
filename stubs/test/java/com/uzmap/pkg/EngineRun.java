package com.uzmap.pkg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.uzmap.pkg.uzcore.AppController;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.widget.DeviceEventMonitor;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import server.RoomSocketServer;
import server.SiteServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Not a test (surefire's patterns skip it): the engine's part of the program, run by {@link Engine}.
 * It runs the application delegates of assets/module.json, opens the entrance Activity, makes the
 * modules by their feature names and calls their jsmethod_ methods from the call list
 * ({@code Feature.method {json}}, {@code object.method(args)} for a JavaScript interface of the
 * web page on top of the top screen, {@code wait MS}, {@code show} for the top screen's view tree,
 * {@code screen CLASS {args}} to open one of the app's screens as its modules do, {@code camera} for a frame of
 * the phone's camera, {@code listen NAME} for the page's device event, {@code battery}, {@code shake} and
 * {@code screenshot} for the phone's side of them), opens the Activities and Services that the calls
 * start (a service of the manifest is created when the code first starts or binds it, and a bind gets
 * that service's binder), plays the WebView engine's page load callbacks ({@link PageLoads}), and
 * prints what reaches the page, the scripts that the code's web pages get and the requests that the
 * site server answers, then the top screen's view tree. With -Dsite=DIR the
 * app's servers answer from the files under DIR ({@link SiteServer}); when DIR/room/webSocketServer is
 * there, the live room's WebSocket server sends its lines ({@link RoomSocketServer}) and {@code ${room}}
 * in a call stands for its address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {EngineRun.LazyServices.class, EngineRun.PageLoads.class, EngineRun.CameraFrames.class})
public class EngineRun {
    private static final Pattern MODULE_CALL = Pattern.compile("(\\w+)\\.(\\w+)\\s*(\\{.*\\})?");
    private static final Pattern SCRIPT_CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)");
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /** The services the code started or bound, by class name: one instance each, as on a device. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, UZModule> modules = new HashMap<>();
    private JSONObject registry;
    private Activity top;
    private ActivityController<? extends Activity> screen;
    private String room = "";
    private SiteServer siteServer;
    private int requestsShown;
    private DeviceEventMonitor monitor;

    @Test
    public void run() throws Exception {
        // a phone with its storage mounted (downloads, caches and the update package go there), where
        // the user has allowed the permissions the app asks for
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // an installed app has a folder for its native libraries (Fresco's SoLoader looks there)
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", 0).getPath();
        // and a phone's free space on it (4 KiB blocks: 32 GB, 16 GB free)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8 << 20, 4 << 20, 4 << 20);
        wifi(app);
        // with an accelerometer
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions == null ? new String[0] : permissions);
        String site = System.getProperty("site", "");
        if (!site.isEmpty()) {
            siteServer = SiteServer.start(new File(site));
            System.out.println("site server on 127.0.0.1:" + siteServer.port() + " for " + site);
            File roomMessages = new File(site, "room/webSocketServer");
            if (roomMessages.isFile()) {
                room = new RoomSocketServer(Files.readAllLines(roomMessages.toPath())).address();
                System.out.println("room WebSocket server on " + room);
            }
        }
        try (InputStream in = app.getAssets().open("module.json")) {
            registry = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        AppInfo appInfo = new AppInfo(app);
        List<ApplicationDelegate> delegates = new ArrayList<>();
        JSONArray names = registry.getJSONArray("delegates");
        for (int i = 0; i < names.length(); i++) {
            Class<?> cls = load(names.getString(i));
            if (cls != null) {
                ApplicationDelegate delegate = (ApplicationDelegate) cls.getDeclaredConstructor().newInstance();
                delegate.onApplicationCreate(app, appInfo);
                delegates.add(delegate);
            }
        }
        // the app is entered through its entrance Activity, whose resume the delegates hear
        screen = Robolectric.buildActivity(EntranceActivity.class).setup();
        EntranceActivity entrance = (EntranceActivity) screen.get();
        entrance.getPage().setPage(line -> System.out.println("page <- " + line));
        // the window's device-event monitor, which the page's event listeners are subscribed to
        monitor = new DeviceEventMonitor(entrance);
        AppController.from(entrance).setEventMonitor(monitor);
        top = entrance;
        for (ApplicationDelegate delegate : delegates) {
            delegate.onActivityResume(entrance, appInfo);
        }
        settle();
        String activity = System.getProperty("activity", "");
        if (!activity.isEmpty()) {
            open(withExtras(System.getProperty("extras", "{}")).setClassName(app, activity));
            // its lists come from the servers off the main thread: let them arrive before the screen is shown
            call(entrance, "wait 1500");
        } else {
            String calls = System.getProperty("calls", "");
            for (String line : calls.isEmpty() ? new ArrayList<String>() : Files.readAllLines(Paths.get(calls))) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    System.out.println("call " + line.trim());
                    call(entrance, line.trim().replace("${room}", room));
                    settle();
                }
            }
        }
        View root = show();
        String png = System.getProperty("screenshot", "");
        if (!png.isEmpty()) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot written to " + png);
        }
    }

    /** Prints the top screen's view tree. */
    private View show() {
        View root = top.getWindow().getDecorView();
        System.out.println("== " + top.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        dump(root, 0);
        return root;
    }

    private void call(EntranceActivity entrance, String line) throws Exception {
        if (line.equals("show")) {
            show();
            return;
        }
        if (line.equals("camera")) {
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                camera(window);
            }
            return;
        }
        if (line.startsWith("listen ")) {
            // the page listens for a device event: subscribed to the window's monitor, what it delivers reaches the page
            String name = line.substring(7).trim();
            monitor.subscribe(new DeviceEventMonitor.EventSubscription() {
                @Override
                public String getEventName() {
                    return name;
                }

                @Override
                public int getIntParam(String param) {
                    return 0;
                }

                @Override
                public boolean deliver(Object data) {
                    entrance.getPage().deliver("event " + name + " " + data);
                    return true;
                }
            });
            return;
        }
        if (line.startsWith("battery ")) {
            // the phone's battery: "battery LEVEL [charging]" is at that level, "battery low LEVEL" runs low
            String[] words = line.split("\\s+");
            boolean low = words[1].equals("low");
            app.sendBroadcast(new Intent(low ? Intent.ACTION_BATTERY_LOW : Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(words[low ? 2 : 1]))
                    .putExtra(BatteryManager.EXTRA_STATUS, line.endsWith(" charging")
                            ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING));
            return;
        }
        if (line.equals("shake")) {
            // the phone is shaken: its accelerometer reads at rest, a jolt 100 ms later, at rest again 500 ms on (too
            // slow a move back for the detector: one shake)
            SensorManager sensors = app.getSystemService(SensorManager.class);
            float[][] readings = {{0, 0, 9.8f}, {40, 30, -20}, {0, 0, 9.8f}};
            long[] before = {100, 100, 500};
            for (int i = 0; i < readings.length; i++) {
                Thread.sleep(before[i]);
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(readings[i]).build());
            }
            return;
        }
        if (line.startsWith("screenshot ")) {
            // a picture is saved on the phone (DIR/NAME of its storage): its media store (Robolectric's) adds it now
            // and tells its observers, as the phone's does
            File picture = new File(line.substring(11).trim());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.RELATIVE_PATH, picture.getParent() + "/");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(picture.getName()));
            app.getContentResolver().notifyChange(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values), null);
            return;
        }
        if (line.startsWith("screen ")) {
            // the host opens one of the app's screens as the modules open theirs (ScreenManager.pushScreen)
            String[] parts = line.substring(7).trim().split("\\s+", 2);
            load("com.jalnorio.webkit.baselib.manager.ScreenManager").getMethod("pushScreen", Class.class, Bundle.class)
                    .invoke(null, load(parts[0]), withExtras(parts.length > 1 ? parts[1] : "{}").getExtras());
            return;
        }
        if (line.startsWith("wait ")) {
            long end = SystemClock.uptimeMillis() + Long.parseLong(line.substring(5).trim());
            while (SystemClock.uptimeMillis() < end) {
                Thread.sleep(20);
                // the main thread's clock moves only when told to: with the real time that passed
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                settle();
            }
            return;
        }
        Matcher m = MODULE_CALL.matcher(line);
        if (m.matches() && moduleClass(m.group(1)) != null) {
            UZModule module = modules.get(m.group(1));
            if (module == null) {
                Class<?> cls = load(moduleClass(m.group(1)));
                if (cls == null) {
                    return;
                }
                module = (UZModule) cls.getConstructor(UZWebView.class).newInstance(entrance.getPage());
                modules.put(m.group(1), module);
            }
            JSONObject params = new JSONObject(m.group(3) == null ? "{}" : m.group(3));
            Method method = module.getClass().getMethod("jsmethod_" + m.group(2), UZModuleContext.class);
            method.invoke(module, new UZModuleContext(m.group(1) + "." + m.group(2), params, entrance.getPage()));
            return;
        }
        m = SCRIPT_CALL.matcher(line);
        if (!m.matches()) {
            throw new IllegalArgumentException("not a call: " + line);
        }
        Object bridge = bridge(top.getWindow().getDecorView(), m.group(1));
        if (bridge == null) {
            throw new IllegalArgumentException("no JavaScript interface " + m.group(1) + " on " + top);
        }
        JSONArray args = new JSONArray("[" + m.group(3) + "]");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(m.group(2)) && method.getParameterCount() == args.length()) {
                Object[] values = new Object[args.length()];
                for (int i = 0; i < values.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    values[i] = type == String.class ? args.getString(i)
                            : type == int.class ? args.getInt(i)
                            : type == boolean.class ? args.getBoolean(i) : args.get(i);
                }
                Object result = method.invoke(bridge, values);
                System.out.println("page <- returned " + result);
                return;
            }
        }
        throw new IllegalArgumentException("no method " + m.group(2) + " with " + args.length() + " arguments");
    }

    /** Runs the main thread's pending work, then opens what it started, as the system would. */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        turn(screen);
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started activity " + intent);
            open(intent);
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("started service " + intent);
            ServiceController<? extends Service> service = service(intent);
            if (service != null) {
                service.startCommand(0, ++startId);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        while (siteServer != null && requestsShown < siteServer.requests().size()) {
            String request = siteServer.requests().get(requestsShown++);
            try {
                request = URLDecoder.decode(request, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException notFormEncoded) {
                // shown as it came
            }
            System.out.println("site <- " + request);
        }
    }

    /**
     * The display turns to the orientation that the Activity asks for, as the system does: the Activity
     * gets the new configuration (onConfigurationChanged where its manifest entry handles the change).
     */
    public static void turn(ActivityController<? extends Activity> screen) {
        if (screen == null) {
            return;
        }
        int asked = screen.get().getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        boolean port = asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        int now = screen.get().getResources().getConfiguration().orientation;
        if (land && now != Configuration.ORIENTATION_LANDSCAPE || port && now != Configuration.ORIENTATION_PORTRAIT) {
            RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
            screen.configurationChange();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The service that the intent names, created with that intent the first time it is started or bound. */
    private static ServiceController<? extends Service> service(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name != null && !services.containsKey(name)) {
            Class<?> cls = load(name);
            services.put(name, cls == null ? null : Robolectric.buildService(cls.asSubclass(Service.class), intent).create());
        }
        return name == null ? null : services.get(name);
    }

    /** bindService as the system answers it: the service is created if it isn't running, and the connection gets its binder. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class LazyServices extends ShadowContextImpl {
        @Override
        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ServiceController<? extends Service> service = service(intent);
            if (service == null) {
                return super.bindService(intent, connection, flags);
            }
            System.out.println("bound service " + intent);
            IBinder binder = service.get().onBind(intent);
            new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(intent.getComponent(), binder));
            return true;
        }
    }

    /**
     * Robolectric's native graphics have no JPEG encoder for camera frames (YuvImage): the NV21 frame's
     * pixels (BT.601) are compressed as a Bitmap's are.
     */
    @Implements(YuvImage.class)
    public static class CameraFrames {
        @RealObject
        private YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream out) {
            byte[] nv21 = image.getYuvData();
            int stride = image.getStrides()[0], chroma = stride * image.getHeight();
            int[] pixels = new int[rect.width() * rect.height()];
            for (int y = 0; y < rect.height(); y++) {
                for (int x = 0; x < rect.width(); x++) {
                    int row = y + rect.top, column = x + rect.left;
                    int uv = chroma + row / 2 * stride + (column & ~1);
                    float luma = (nv21[row * stride + column] & 0xff) - 16;
                    float v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
                    pixels[y * rect.width() + x] = Color.rgb(clamp(1.164f * luma + 1.596f * v),
                            clamp(1.164f * luma - 0.392f * u - 0.813f * v), clamp(1.164f * luma + 2.017f * u));
                }
            }
            return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, out);
        }

        private static int clamp(float value) {
            return Math.max(0, Math.min(255, Math.round(value)));
        }
    }

    /**
     * The part of the WebView engine that the code waits for: a loaded page's start and finish reach
     * the WebView's client, and its title (read from what the server answers) the chrome client.
     */
    @Implements(WebView.class)
    public static class PageLoads extends ShadowWebView {
        @Override
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            if (url.startsWith("javascript:")) {
                System.out.println("web page <- " + url.substring(11));
                return;
            }
            WebView view = (WebView) realView;
            String title = null;
            if (url.startsWith("http")) {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(2000);
                    c.setReadTimeout(2000);
                    try (InputStream in = c.getInputStream()) {
                        Matcher m = TITLE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        title = m.find() ? m.group(1).trim() : null;
                    }
                } catch (Exception e) {
                    System.out.println("page load " + url + ": " + e);
                }
            }
            String pageTitle = title;
            new Handler(Looper.getMainLooper()).post(() -> {
                System.out.println("web page loaded " + url + (pageTitle == null ? "" : " \"" + pageTitle + "\""));
                if (getWebViewClient() != null) {
                    getWebViewClient().onPageStarted(view, url, null);
                }
                if (getWebChromeClient() != null && pageTitle != null) {
                    getWebChromeClient().onReceivedTitle(view, pageTitle);
                }
                if (getWebViewClient() != null) {
                    getWebViewClient().onPageFinished(view, url);
                }
            });
        }

        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            System.out.println("web page <- " + script);
        }
    }

    private void open(Intent intent) {
        Class<?> cls = intent.getComponent() == null ? null : load(intent.getComponent().getClassName());
        if (cls != null && Activity.class.isAssignableFrom(cls)) {
            screen = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
            top = screen.get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String moduleClass(String name) throws Exception {
        JSONArray list = registry.getJSONArray("modules");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("name").equals(name)) {
                return list.getJSONObject(i).getString("class");
            }
        }
        return null;
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("not built: " + name);
            return null;
        }
    }

    /** The phone's network becomes Wi-Fi (Robolectric's phone starts on a mobile network). */
    public static void wifi(Application app) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
    }

    /** The JavaScript interface of the web page on top: of the shown pages under root with that interface, the last one drawn. */
    public static Object bridge(View root, String name) {
        Object bridge = null;
        for (WebView webView : webViews(root, new ArrayList<>())) {
            Object found = webView.isShown() ? shadowOf(webView).getJavascriptInterface(name) : null;
            bridge = found != null ? found : bridge;
        }
        return bridge;
    }

    /** The web views under a view, in layout order. */
    public static List<WebView> webViews(View v, List<WebView> found) {
        return views(v, WebView.class, found);
    }

    /** The call's or the command line's JSON object of strings as an Intent's extras. */
    private static Intent withExtras(String json) throws Exception {
        Intent intent = new Intent();
        JSONObject extras = new JSONObject(json);
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            intent.putExtra(key, extras.getString(key));
        }
        return intent;
    }

    /**
     * The phone's camera: a preview frame (grey, 320x240) to each camera preview in root's tree, as Camera2Helper
     * hands its frames on; they are worked on off the main thread.
     */
    public static void camera(View root) throws Exception {
        Class<?> preview = load("com.jalnorio.webkit.wtymainframekit.view.Camera2.Camera2Listener");
        byte[] y = new byte[320 * 240], uv = new byte[320 * 240 / 4];
        Arrays.fill(y, (byte) 128);
        Arrays.fill(uv, (byte) 128);
        for (Object camera : views(root, preview, new ArrayList<>())) {
            preview.getMethod("onPreview", byte[].class, byte[].class, byte[].class, Size.class, int.class)
                    .invoke(camera, y, uv, uv, new Size(320, 240), 320);
        }
    }

    /** The views of that type in v's tree, v itself too. */
    private static <T> List<T> views(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            Drawable d = ((ImageView) v).getDrawable();
            sb.append(" image ").append(d.getIntrinsicWidth()).append('x').append(d.getIntrinsicHeight());
        }
        if (v instanceof VideoView && shadowOf((VideoView) v).getVideoPath() != null) {
            sb.append(" video ").append(shadowOf((VideoView) v).getVideoPath())
                    .append(((VideoView) v).isPlaying() ? " playing" : "");
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), depth + 1);
            }
        }
    }
}
