package com.jalnorio.webkit.wtymainframekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.jalnorio.webkit.wtymainframekit.finger.FingerListener;
import com.jalnorio.webkit.wtymainframekit.finger.JsFingerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * isSupportTouchID reports "not supported" when isFinger() names what is missing ("没有…");
 * verifyTouchID counts failed attempts (onFail allowAttempt) and ends on onSuccess.
 */
@RunWith(RobolectricTestRunner.class)
public class JsFingerUtilsTest {

    @Test
    public void supportAndAuthentication() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowFingerprintManager fingerprints = Shadow.extract(activity.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(false);
        assertTrue(new JsFingerUtils(activity).isFinger().contains("没有"));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(0);
        assertTrue(new JsFingerUtils(activity).isFinger().contains("没有"));
        fingerprints.setDefaultFingerprints(1);
        JsFingerUtils utils = new JsFingerUtils(activity);
        assertFalse(utils.isFinger().contains("没有"));

        final List<String> events = new ArrayList<>();
        utils.startListening(new FingerListener() {
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                events.add("error");
            }

            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                events.add("help");
            }

            public void onStartListening() {
                events.add("start");
            }

            public void onStopListening() {
                events.add("stop");
            }

            public void onSuccess(FingerprintManager.AuthenticationResult result) {
                events.add("success");
            }

            public void onFail(boolean allowAttempt, String errorMessage) {
                events.add("fail " + allowAttempt);
            }
        });
        fingerprints.authenticationFails();
        fingerprints.authenticationSucceeds();
        assertEquals("[start, fail true, success, stop]", events.toString());
    }
}
