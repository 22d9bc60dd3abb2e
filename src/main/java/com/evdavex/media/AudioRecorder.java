/*
 * Records microphone audio in one of two ways, chosen by the requested format. PCM and WAV go
 * through WavRecorder and end up as WAV; any other format records AMR narrowband through
 * MediaRecorder. start begins a recording only when none of that kind is in progress, and
 * supplying a callback through setCallback is what ends it. MediaRecorder recordings finish and
 * report synchronously, while WavRecorder reports later from its recording thread.
 */
package com.evdavex.media;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

/**
 * 音频录制
 */
public class AudioRecorder {
    private WavRecorder wavRecorder;
    private MediaRecorder recorder;
    private String path;
    private long startTime;
    /**
     * Measured from start to the stop request and truncated to whole seconds, so 2,900 ms reads as
     * 2.
     */
    private int durationSeconds;
    Context context;
    private RecordCallback callback;

    /**
     * 录制完成回调
     *
     */
    public interface RecordCallback {
        /**
         * 录制完成
         *
         * @param success 录制是否成功
         * @param cause   错误信息
         */
        void onRecordFinished(boolean success, String cause);
    }

    public AudioRecorder(Context context) {
        this.context = context;
    }

    private void startWav(String path) {
        if (wavRecorder == null) {
            try {
                ensureDirectory(path);
                this.path = path;
                this.wavRecorder = new WavRecorder();
                this.wavRecorder.start(path);
                this.startTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the recording is torn down through the same path as a normal stop.
                stopRecording();
            }
        }
    }

    private void notifyCallback(boolean success, String cause) {
        if (this.callback != null) {
            this.callback.onRecordFinished(success, cause);
        }
    }

    private void ensureDirectory(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    private void stopRecording() {
        if (this.wavRecorder != null) {
            stopWav();
        } else if (this.recorder != null) {
            // Success with an empty cause is reported when stop and release both succeed.
            String cause = "";
            boolean success = true;
            try {
                this.recorder.stop();
                this.recorder.release();
                this.durationSeconds = (int) ((System.currentTimeMillis() - this.startTime) / 1000);
            } catch (Exception e) {
                e.printStackTrace();
                cause = e.getMessage();
                success = false;
                // On failure the recorder is still released, and the exception message becomes the
                // reported cause.
                this.recorder.release();
            }
            this.recorder = null;
            notifyCallback(success, cause);
        }
    }

    private void stopWav() {
        WavRecorder r = this.wavRecorder;
        if (r != null) {
            try {
                // Handing over the callback is what tells WavRecorder to stop; its result arrives
                // later on its own thread.
                r.setCallback(this.callback);
                this.durationSeconds = (int) ((System.currentTimeMillis() - this.startTime) / 1000);
                // Clearing the field lets a new WAV recording start immediately while the old
                // recorder finishes converting in the background.
                this.wavRecorder = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getPath() {
        String result = this.path;
        if (result == null) {
            result = "";
        }
        // The WAV recorder writes a .pcm file and then converts it, so a path like "rec/a.pcm" is
        // reported as "rec/a.wav".
        if (result.endsWith(".pcm")) {
            result = result.replace(".pcm", ".wav");
        }
        return result;
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
        // Setting the callback also stops any recording in progress.
        stopRecording();
    }

    public void start(String path, AudioFormat format) {
        if (AudioFormat.PCM == format || AudioFormat.WAV == format) {
            startWav(path);
        } else if (this.recorder == null) {
            try {
                ensureDirectory(path);
                this.path = path;
                this.recorder = new MediaRecorder();
                this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                this.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                this.recorder.setOutputFile(path);
                this.recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                    public void onError(MediaRecorder mr, int what, int extra) {
                        // Any recorder error ends the recording, and the callback then reports the
                        // outcome of stopping.
                        AudioRecorder.this.stopRecording();
                    }
                });
                this.recorder.prepare();
                this.recorder.start();
                this.startTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
                stopRecording();
            }
        }
    }

    public int getDuration() {
        return this.durationSeconds;
    }
}
