package com.jalnorio.webkit.wtymainframekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalnorio.webkit.wtymainframekit.record.ui.AudioRecordActivity;
import com.jalnorio.webkit.wtymainframekit.record.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** showRecordView's screen records until maxRecordTime (seconds) and returns the file's path. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {

    @Test
    public void recordingStopsAtMaxRecordTimeAndReturnsThePath() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioRecordActivity.class);
        intent.putExtra("maxRecordTime", "3");
        AudioRecordActivity activity = Robolectric.buildActivity(AudioRecordActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra(StringUtil.AUDIO_CONTENT);
        assertTrue(path, path.endsWith(".m4a") && path.startsWith(activity.getExternalFilesDir(null).getParent()));
    }
}
