package com.jalnorio.webkit.wtymainframekit.record.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.record.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 录音页面：extra maxRecordTime（秒）为最长录音时间，到时自动结束；
 * 结束后返回 RESULT_OK，extra {@link StringUtil#AUDIO_CONTENT} 为录音文件路径
 */
public class AudioRecordActivity extends Activity implements View.OnClickListener {
    private static final int DEFAULT_MAX_RECORD_TIME = 60;
    private static final int REQUEST_RECORD_AUDIO = 1;

    private TextView tvRecordTime;
    private TextView tvRecord;
    private MediaRecorder mediaRecorder;
    private String filePath;
    private int maxRecordTime;
    private int seconds;
    private final Handler handler = new Handler();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            showTime();
            if (seconds >= maxRecordTime) {
                finishRecord();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mo_wtymainframekit_audio_record_activity_layout);
        tvRecordTime = findViewById(R.id.tv_record_time);
        tvRecord = findViewById(R.id.tv_record);
        tvRecord.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        try {
            maxRecordTime = Integer.parseInt(getIntent().getStringExtra("maxRecordTime"));
        } catch (NumberFormatException e) {
            maxRecordTime = DEFAULT_MAX_RECORD_TIME;
        }
        if (maxRecordTime <= 0) {
            maxRecordTime = DEFAULT_MAX_RECORD_TIME;
        }
        showTime();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_record) {
            if (mediaRecorder != null) {
                finishRecord();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                startRecord();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            }
        } else if (v.getId() == R.id.tv_cancel) {
            stopRecorder();
            if (filePath != null) {
                new File(filePath).delete();
            }
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_RECORD_AUDIO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecord();
            } else {
                Toast.makeText(this, R.string.mainframe_devices_no_record_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startRecord() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        filePath = new File(dir, "record_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            mediaRecorder = null;
            Toast.makeText(this, R.string.mainframe_devices_record_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        seconds = 0;
        showTime();
        tvRecord.setText(R.string.mainframe_devices_record_finish);
        handler.postDelayed(tick, 1000);
    }

    /**
     * 停止录音并把文件路径返回给调用者
     */
    private void finishRecord() {
        if (!stopRecorder()) {
            // 录音太短时 MediaRecorder 没有写出有效文件
            new File(filePath).delete();
            tvRecord.setText(R.string.mainframe_devices_record_start);
            Toast.makeText(this, R.string.mainframe_devices_record_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra(StringUtil.AUDIO_CONTENT, filePath);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * @return 录音文件是否完整
     */
    private boolean stopRecorder() {
        handler.removeCallbacks(tick);
        if (mediaRecorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        mediaRecorder.release();
        mediaRecorder = null;
        return ok;
    }

    private void showTime() {
        tvRecordTime.setText(String.format(Locale.US, "%02d:%02d / %02d:%02d",
                seconds / 60, seconds % 60, maxRecordTime / 60, maxRecordTime % 60));
    }

    @Override
    protected void onDestroy() {
        // 页面关闭时还在录音：丢弃
        if (mediaRecorder != null) {
            stopRecorder();
            new File(filePath).delete();
        }
        super.onDestroy();
    }
}
