package com.uzmap.pkg.uzcore.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.evdavex.device.BatteryMonitor;
import com.evdavex.device.ShakeDetector;
import com.evdavex.device.TouchMonitor;
import com.evdavex.device.capture.ScreenshotObserver;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The page's device events, subscribed to as the engine does and fed from the device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEventMonitorTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private DeviceEventMonitor monitor;

    /** One addEventListener of the page: what reaches it is written down as "name data". */
    private class Subscription implements DeviceEventMonitor.EventSubscription {
        private final String name;
        private final Map<String, Integer> params = new HashMap<>();

        Subscription(String name) {
            this.name = name;
        }

        @Override
        public String getEventName() {
            return name;
        }

        @Override
        public int getIntParam(String param) {
            Integer value = params.get(param);
            return value != null ? value : 0;
        }

        @Override
        public boolean deliver(Object data) {
            events.add(name + " " + data);
            return true;
        }
    }

    /** The media store's images as MediaStore gives them: newest first. */
    public static class MediaProvider extends ContentProvider {
        static final List<Object[]> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = images.size() - 1; i >= 0; i--) {
                cursor.addRow(images.get(i));
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            images.add(new Object[]{values.getAsString(MediaStore.Images.Media.DATA),
                    values.getAsLong(MediaStore.Images.Media.DATE_ADDED)});
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // the device monitors are process-wide singletons: each test starts with new ones
        for (Class<?> cls : new Class<?>[]{BatteryMonitor.class, ShakeDetector.class, TouchMonitor.class,
                ScreenshotObserver.class}) {
            java.lang.reflect.Field field = cls.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        monitor = new DeviceEventMonitor(activity);
        AppController.from(activity).setEventMonitor(monitor);
    }

    private Subscription subscribe(String name) {
        Subscription sub = new Subscription(name);
        monitor.subscribe(sub);
        return sub;
    }

    private void battery(String action, int level, int status) {
        activity.sendBroadcast(new Intent(action).putExtra("level", level).putExtra("status", status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryBroadcastReachesThePageWithLevelAndPlugged() {
        subscribe("batterystatus");
        subscribe("batterylow");

        battery(Intent.ACTION_BATTERY_CHANGED, 42, 2);     // charging
        battery(Intent.ACTION_BATTERY_LOW, 5, 3);          // discharging

        assertEquals(Arrays.asList(
                "batterystatus {\"level\":42,\"isPlugged\":true}",
                "batterylow {\"level\":5,\"isPlugged\":false}"), events);
    }

    @Test
    public void batteryRules() {
        subscribe("batterystatus");
        subscribe("batterylow");
        battery(Intent.ACTION_BATTERY_CHANGED, 100, 5);    // full: still on power
        battery(Intent.ACTION_BATTERY_CHANGED, 80, 4);     // not charging
        assertEquals(Arrays.asList(
                "batterystatus {\"level\":100,\"isPlugged\":true}",
                "batterystatus {\"level\":80,\"isPlugged\":false}"), events);

        // the monitor keeps listening while one of the two battery events is still subscribed
        events.clear();
        monitor.unsubscribe("batterystatus");
        battery(Intent.ACTION_BATTERY_LOW, 9, 3);
        battery(Intent.ACTION_BATTERY_CHANGED, 9, 3);
        assertEquals(Arrays.asList("batterylow {\"level\":9,\"isPlugged\":false}"), events);

        events.clear();
        monitor.unsubscribe("batterylow");
        assertFalse(BatteryMonitor.getInstance(activity).isRegistered());
        battery(Intent.ACTION_BATTERY_LOW, 8, 3);
        assertEquals(0, events.size());
    }

    @Test
    public void screenshotInTheMediaStoreReachesThePage() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MediaProvider.images.clear();
        subscribe("takescreenshot");
        long now = System.currentTimeMillis() / 1000;

        addImage("/sdcard/DCIM/Camera/IMG_0001.jpg", now);                      // a photo
        addImage("/sdcard/Pictures/Screenshots/Screenshot_old.png", now - 3600); // an old screenshot
        addImage("/sdcard/Pictures/Screenshots/Screenshot_0001.png", now);
        addImage("/sdcard/Pictures/Screenshots/Screenshot_0001.png", now);      // the same one again

        assertEquals(Arrays.asList(
                "takescreenshot {\"url\":\"\\/sdcard\\/Pictures\\/Screenshots\\/Screenshot_0001.png\"}"), events);

        monitor.resetAll();
        addImage("/sdcard/Pictures/Screenshots/Screenshot_0002.png", now);
        assertEquals(1, events.size());
    }

    private void addImage(String path, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(float fromX, float fromY, float toX, float toY, long durationMs) {
        long down = SystemClock.uptimeMillis();
        monitor.feedTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        monitor.feedTouchEvent(MotionEvent.obtain(down, down + durationMs, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void tapsAndSwipesReachThePageOnlyWhenSubscribed() {
        assertTrue(monitor.isIdle());
        subscribe("tap");
        subscribe("swipeleft");
        assertFalse(monitor.isIdle());

        touch(100, 100, 102, 101, 80);     // tap
        touch(300, 200, 100, 210, 200);    // swipe left
        touch(100, 200, 300, 210, 200);    // swipe right: not subscribed
        touch(100, 100, 100, 100, 2000);   // a long press is no tap
        touch(100, 100, 130, 100, 200);    // moved, but too little for a swipe
        assertEquals(Arrays.asList("tap null", "swipeleft null"), events);

        events.clear();
        monitor.unsubscribe("tap");
        touch(100, 100, 100, 100, 80);
        touch(100, 300, 110, 100, 200);    // swipe up: not subscribed
        touch(300, 200, 100, 190, 200);
        assertEquals(Arrays.asList("swipeleft null"), events);

        monitor.unsubscribe("swipeleft");
        assertTrue(monitor.isIdle());
    }

    @Test
    public void shakeVibratesAndReachesThePage() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        subscribe("shake");

        sense(sensors, accelerometer, 0, 0, 9.8f);
        sense(sensors, accelerometer, 0.5f, 0, 9.8f);  // a small move: no shake
        assertEquals(0, events.size());
        sense(sensors, accelerometer, 400f, 0, 9.8f);  // a hard jolt (a shake even if this thread is held up a second)
        assertEquals(Arrays.asList("shake null"), events);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[]{100, 300, 100, 300}, shadowOf(vibrator).getPattern());

        monitor.unsubscribe("shake");
        assertFalse(shadowOf(sensors).hasListener(ShakeDetector.getInstance(activity)));
    }

    private long lastSense;

    /** One accelerometer reading; the detector looks at readings at least 70 ms apart (wall clock). */
    private void sense(SensorManager sensors, Sensor sensor, float x, float y, float z) {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < lastSense + 100 && System.currentTimeMillis() < deadline) {
            Thread.onSpinWait();
        }
        lastSense = System.currentTimeMillis();
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, z}).build());
    }

    @Test
    public void keyboardShowAndHideReachThePage() {
        subscribe("keyboardshow");
        subscribe("keyboardhide");
        View decor = activity.getWindow().getDecorView();
        int height = decor.getRootView().getHeight();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());

        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        display.setHeight(height - 300);                    // the keyboard covers 300 px
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        display.setHeight(height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();

        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Arrays.asList("keyboardshow {\"h\":" + Math.round(300 / density) + "}", "keyboardhide null"),
                events);
    }

    @Test
    public void idleAndPendingAppEvents() {
        Subscription idle = new Subscription("appidle");
        idle.params.put("timeout", 0);                     // no timeout: nothing scheduled
        monitor.subscribe(idle);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(0, events.size());

        idle.params.put("timeout", 3);                     // seconds
        monitor.subscribe(idle);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, events.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList("appidle null"), events);

        events.clear();
        monitor.subscribe(idle);
        monitor.unsubscribe("appidle");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, events.size());

        // a notification tapped before the page listened reaches it once it subscribes
        AppController.from(activity).putPendingEvent("noticeclicked", "{\"id\":7}");
        subscribe("noticeclicked");
        subscribe("noticeclicked");
        assertEquals(Arrays.asList("noticeclicked {\"id\":7}"), events);
    }
}
