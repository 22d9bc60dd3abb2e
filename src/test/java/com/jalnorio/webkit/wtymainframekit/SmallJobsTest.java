package com.jalnorio.webkit.wtymainframekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.jalnorio.webkit.baselib.receiver.PhoneReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Save a base64 image, clipboard, timer, players paused on a phone call. */
@RunWith(RobolectricTestRunner.class)
public class SmallJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainFrameHost host;

    @Before
    public void setUp() throws Exception {
        host = new MainFrameHost(folder.getRoot());
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void savesABase64ImageInsideTheGivenFolderOnly() throws Exception {
        byte[] png;
        try (InputStream in = host.app.getResources().openRawResource(R.drawable.snap_default)) {
            png = in.readAllBytes();
        }
        String base64 = Base64.encodeToString(png, Base64.NO_WRAP);

        host.call("saveImage", "{\"imgPath\":\"fs://pics/\",\"album\":false,\"base64Str\":\"" + base64 + "\",\"imgName\":\"cover.jpg\"}");
        host.call("saveImage", "{\"imgPath\":\"fs://pics/\",\"album\":false,\"base64Str\":\"" + base64 + "\",\"imgName\":\"../escape.jpg\"}");
        assertEquals(List.of("callback WTYMainFrameKit.saveImage {\"status\":true}",
                "callback WTYMainFrameKit.saveImage {\"status\":false}"), host.page);
        assertTrue(new File(host.app.getFilesDir(), "pics/cover.jpg").length() > 0);
        assertFalse(new File(host.app.getFilesDir(), "escape.jpg").exists());
    }

    @Test
    public void copiesToTheClipboard() throws Exception {
        host.call("saveToClipboard", "{\"content\":\"邀请码 A1B2\"}");
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 A1B2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(List.of("callback WTYMainFrameKit.saveToClipboard {\"status\":true}"), host.page);
    }

    @Test
    public void timerReportsStartAndEnd() throws Exception {
        long before = System.currentTimeMillis();
        host.call("startTimer", "{\"id\":\"exam1\"}");
        host.call("endTimer", "{\"id\":\"exam1\"}");
        String line = host.page.get(0);
        assertTrue(line, line.startsWith("callback WTYMainFrameKit.endTimer "));
        JSONObject ret = new JSONObject(line.substring("callback WTYMainFrameKit.endTimer ".length()));
        assertEquals("exam1", ret.getString("id"));
        assertTrue(ret.getLong("startTimerStamp") >= before);
        assertTrue(ret.getLong("endTimerStamp") >= ret.getLong("startTimerStamp"));
    }

    @Test
    public void phoneCallPausesAndRestartsThePlayers() throws Exception {
        final List<String> players = new CopyOnWriteArrayList<>();
        host.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                players.add(intent.getStringExtra("MODULE_METHOD"));
            }
        }, new IntentFilter("module_method_broadcast"));

        new PhoneReceiver().onReceive(host.app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        host.await("players told the line is idle", () -> players.size() == 1);
        TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        host.await("players paused", () -> players.size() == 2);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        host.await("still paused", () -> players.size() == 3);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        host.await("players restarted", () -> players.size() == 4);
        assertEquals(List.of("start", "pause", "pause", "start"), players);
    }
}
