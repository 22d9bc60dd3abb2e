package com.jalnorio.webkit.wtymainframekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalnorio.webkit.wtymainframekit.record.ui.AudioRecordActivity;
import com.jalnorio.webkit.wtymainframekit.record.util.StringUtil;
import com.jalnorio.webkit.wtymainframekit.view.CameraView;
import com.jalnorio.webkit.wtymainframekit.widget.zxinglibrary.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.List;

/** Fingerprint, camera view, audio recording, QR scan: the module's side of the device jobs. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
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
    public void fingerprintIsCheckedThenVerified() throws Exception {
        ShadowFingerprintManager fingerprints = Shadow.extract(host.app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        host.call("isSupportTouchID", "{}");
        host.call("verifyTouchID", "{}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        fingerprints.authenticationSucceeds();
        host.idleFor(1000);
        assertEquals(List.of("callback WTYMainFrameKit.isSupportTouchID {\"status\":true}",
                "callback WTYMainFrameKit.verifyTouchID {\"status\":true,\"code\":1}"), host.page);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void cameraViewSitsInTheWindowUntilClosed() throws Exception {
        host.call("creatCamera", "{\"devicePosition\":1,\"frequency\":1,\"fillet\":10,\"rect\":{\"x\":\"20\",\"y\":\"40\",\"w\":300,\"h\":200}}");
        CameraView camera = null;
        for (int i = 0; i < host.entrance.getWindowLayout().getChildCount(); i++) {
            View child = host.entrance.getWindowLayout().getChildAt(i);
            camera = child instanceof CameraView ? (CameraView) child : camera;
        }
        assertNotNull("camera view in the window", camera);
        assertEquals(300, camera.getLayoutParams().width);
        host.call("closeCamera", "{}");
        assertTrue(camera.getParent() == null);
    }

    @Test
    public void recordingAndScanResultsComeBackToThePage() throws Exception {
        host.call("showRecordView", "{\"maxRecordTime\":\"60\"}");
        Intent record = shadowOf(host.entrance).getNextStartedActivityForResult().intent;
        assertEquals(AudioRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("60", record.getStringExtra("maxRecordTime"));
        shadowOf(host.entrance).receiveResult(record, Activity.RESULT_OK,
                new Intent().putExtra(StringUtil.AUDIO_CONTENT, "/sdcard/record/voice.amr"));

        host.call("openQRCode", "{}");
        Intent scan = shadowOf(host.entrance).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(host.entrance).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "https://pages.example/s?c=42"));
        host.call("openQRCode", "{}");
        scan = shadowOf(host.entrance).getNextStartedActivityForResult().intent;
        shadowOf(host.entrance).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "解析失败"));

        assertEquals(List.of("callback WTYMainFrameKit.showRecordView {\"path\":\"\\/sdcard\\/record\\/voice.amr\"}",
                "callback WTYMainFrameKit.openQRCode {\"status\":true,\"info\":\"https:\\/\\/pages.example\\/s?c=42\"}",
                "callback WTYMainFrameKit.openQRCode {\"status\":false,\"info\":\"解析失败\"}"), host.page);
    }
}
