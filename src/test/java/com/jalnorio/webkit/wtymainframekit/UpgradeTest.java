package com.jalnorio.webkit.wtymainframekit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** App upgrade: the version check at start, the update dialog, the download and the install. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private static final String CHECK = "app-download.example/cms/qyXYBAndroid/index.htm";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainFrameHost host;

    @After
    public void tearDown() {
        host.close();
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private AlertDialog awaitDialog() throws InterruptedException {
        host.await("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        MainFrameHost.serve(folder.getRoot(), "app-download.example/apk/qyXYB-1.2.0.apk", apk);
        MainFrameHost.serve(folder.getRoot(), CHECK, utf8("{\"curAppVersion\":\"1.2.0\",\"enforeUpdate\":\"0\","
                + "\"desc\":\"修复了一些问题\",\"apkUrl\":\"http://app-download.example/apk/qyXYB-1.2.0.apk\"}"));
        host = new MainFrameHost(folder.getRoot());

        AlertDialog dialog = awaitDialog();
        assertEquals("发现新版本V1.2.0，体验更优哦~", ((TextView) dialog.findViewById(R.id.dialog_version)).getText().toString());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.dialog_desc)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();

        host.await("install", () -> shadowOf(host.app).peekNextStartedActivity() != null);
        Intent install = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://" + host.app.getPackageName() + ".provider", "content://" + install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File saved = new File(FileUtil.getApkPath(host.app, "1.2.0"));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertTrue(install.getData().getPath().endsWith(saved.getName()));
        assertTrue(host.site.requests().get(0).startsWith("POST http://" + CHECK));
    }

    @Test
    public void upToDateOrDeclinedTellsThePageAndForcedCannotBeDeclined() throws Exception {
        host = new MainFrameHost(folder.getRoot());
        // this app's config names its appCode, so the delegate made the check at start; the
        // page's own check runs where the config names none
        ConstantConfig.UPDATA_V = false;
        MainFrameHost.serve(folder.getRoot(), CHECK, utf8("{\"curAppVersion\":\"" + MainFrameHost.VERSION + "\"}"));
        host.call("checkAndroidVersionUpdate", "{\"appCode\":\"qyXYB\"}");
        host.await("answer", () -> !host.page.isEmpty());
        assertEquals(List.of("callback WTYMainFrameKit.checkAndroidVersionUpdate {\"isUpdate\":\"1\"}"), host.page);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ConstantConfig.UPDATA_V = false;
        MainFrameHost.serve(folder.getRoot(), CHECK, utf8("{\"curAppVersion\":\"1.2.0\",\"enforeUpdate\":\"0\",\"apkUrl\":\"\"}"));
        host.call("checkAndroidVersionUpdate", "{\"appCode\":\"qyXYB\"}");
        AlertDialog optional = awaitDialog();
        optional.findViewById(R.id.dialog_cancel).performClick();
        assertEquals("callback WTYMainFrameKit.checkAndroidVersionUpdate {\"isUpdate\":\"1\"}", host.page.get(1));
        assertTrue(!optional.isShowing());

        ConstantConfig.UPDATA_V = false;
        MainFrameHost.serve(folder.getRoot(), CHECK, utf8("{\"curAppVersion\":\"1.2.0\",\"enforeUpdate\":\"1\",\"apkUrl\":\"\"}"));
        host.call("openDetectingVersionUpdatesKit", "{\"appCode\":\"qyXYB\"}");
        host.await("forced update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != optional);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.dialog_cancel).getVisibility());
        assertNotNull(forced.findViewById(R.id.dialog_confirm));
    }
}
