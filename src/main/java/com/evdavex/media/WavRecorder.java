/*
 * Records 16 kHz mono 16-bit microphone audio on a background thread into a raw .pcm file. When
 * recording ends, it writes a .wav copy with a header and switches getFile to that copy. A
 * volatile state field coordinates the caller and the thread: 2 means idle, 1 means recording, and
 * 0 asks the loop to stop. start only runs from idle, and setCallback both stores the result
 * callback and requests the stop.
 */
package com.evdavex.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evdavex.core.util.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavRecorder {
    private File file = null;
    private RecordThread thread;
    /**
     * Written by the caller and read by the recording loop; volatile makes a stop request visible
     * to the recording thread.
     */
    private volatile int state = 2;
    private AudioRecorder.RecordCallback callback;

    /**
     * 录制线程，在录制线程中不断从设备中读取音频数据
     */
    private class RecordThread extends Thread {
        private int bufferSize;
        private AudioRecord recorder;

        RecordThread() {
            // The read buffer is the minimum size AudioRecord accepts for this sample rate and
            // format.
            this.bufferSize = AudioRecord.getMinBufferSize(
                    16000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            this.recorder = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    16000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);
        }

        private void writeHeader(FileOutputStream fos, long pcmAudioByteCount, long totalLength, long longSampleRate, int channels, long byteRate) throws IOException {
            fos.write(WavRecorder.this.buildWavHeader(pcmAudioByteCount, totalLength, longSampleRate, channels, byteRate));
        }

        private void convertToWav() throws IOException {
            File pcmFile = WavRecorder.this.getFile();
            FileInputStream fis = new FileInputStream(pcmFile);
            long pcmAudioByteCount = fis.getChannel().size();
            long longSampleRate = 16000;
            int channels = this.recorder.getChannelCount();
            // 16000 samples per second times 16 bits, divided by 8, gives 32000 bytes per second
            // for mono.
            long byteRate = ((long) (256000 * channels)) / 8;
            String dir = pcmFile.getParent();
            String wavFileName = pcmFile.getName().replaceFirst("pcm", "wav");
            File file = new File(dir + "/" + wavFileName);
            FileOutputStream fos = new FileOutputStream(file);
            // The total length passed is the audio byte count plus 36, so 32000 bytes of audio
            // gives 32036.
            writeHeader(fos, pcmAudioByteCount, pcmAudioByteCount + 36, longSampleRate, channels, byteRate);
            byte[] buffer = new byte[8192];
            while (true) {
                int size = fis.read(buffer);
                if (size <= 0) {
                    break;
                }
                fos.write(buffer, 0, size);
            }
            fos.flush();
            // From here on, getFile returns the .wav file instead of the raw .pcm.
            WavRecorder.this.setFile(file);
            FileUtils.closeQuietly((Closeable) fis);
            FileUtils.closeQuietly(fos);
        }

        private void releaseRecorder() {
            if (this.recorder != null) {
                this.recorder.release();
            }
        }

        public void run() {
            String causeString = "";
            boolean success = true;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(WavRecorder.this.getFile());
                try {
                    this.recorder.startRecording();
                    byte[] buffer = new byte[this.bufferSize];
                    // Loops until setCallback changes the state; reads that return zero or a
                    // negative code write nothing.
                    while (WavRecorder.this.state == 1) {
                        int readed = this.recorder.read(buffer, 0, this.bufferSize);
                        if (readed > 0) {
                            fos.write(buffer, 0, readed);
                        }
                    }
                    fos.flush();
                    this.recorder.stop();
                    // Conversion runs only after the loop ends, so the callback fires after the
                    // .wav file is complete.
                    convertToWav();
                    releaseRecorder();
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                    causeString = e.getMessage();
                } finally {
                    FileUtils.closeQuietly(fos);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                causeString = e2.getMessage();
                success = false;
            }
            // Returning to idle before notifying means start succeeds if it is called from within
            // the callback.
            WavRecorder.this.state = 2;
            WavRecorder.this.notifyResult(success, causeString);
        }
    }

    private void setFile(File file) {
        this.file = file;
    }

    /**
     * 获得录制结果文件
     */
    public final File getFile() {
        return this.file;
    }

    /**
     * 设置录制结果回调并结束录音
     */
    public final void setCallback(AudioRecorder.RecordCallback l) {
        // Ignored while idle, so a callback set before start or after a recording has finished is
        // never stored or called.
        if (this.state != 2) {
            this.callback = l;
            this.state = 0;
        }
    }

    /**
     * 开始录音
     *
     * @param path 目标路径
     */
    public final void start(String path) {
        if (this.state == 2) {
            // A .wav path first records into a sibling .pcm file, so "rec/a.wav" records to
            // "rec/a.pcm".
            setFile(new File(path.endsWith(".wav") ? path.substring(0, path.length() - 4) + ".pcm" : path));
            this.thread = new RecordThread();
            // State becomes 1 before the thread starts, so the loop cannot see idle and exit at
            // once.
            this.state = 1;
            this.thread.start();
        }
    }

    private void notifyResult(boolean success, String cause) {
        if (this.callback != null) {
            this.callback.onRecordFinished(success, cause);
        }
    }

    /**
     * 构建wav音频头
     */
    private byte[] buildWavHeader(long pcmAudioByteCount, long totalDataLen, long longSampleRate, int channels, long byteRate) {
        // Builds a fixed 44-byte header. Each variable field is split into four bytes, lowest
        // first, by shifting 0, 8, 16 and 24 bits and masking with 255, and channels takes a
        // single byte.
        return new byte[]{82, 73, 70, 70, (byte) ((int) (totalDataLen & 255)), (byte) ((int) ((totalDataLen >> 8) & 255)), (byte) ((int) ((totalDataLen >> 16) & 255)), (byte) ((int) ((totalDataLen >> 24) & 255)), 87, 65, 86, 69, 102, 109, 116, 32, 16, 0, 0, 0, 1, 0, (byte) channels, 0, (byte) ((int) (longSampleRate & 255)), (byte) ((int) ((longSampleRate >> 8) & 255)), (byte) ((int) ((longSampleRate >> 16) & 255)), (byte) ((int) ((longSampleRate >> 24) & 255)), (byte) ((int) (byteRate & 255)), (byte) ((int) ((byteRate >> 8) & 255)), (byte) ((int) ((byteRate >> 16) & 255)), (byte) ((int) ((byteRate >> 24) & 255)), 2, 0, 16, 0, 100, 97, 116, 97, (byte) ((int) (pcmAudioByteCount & 255)), (byte) ((int) ((pcmAudioByteCount >> 8) & 255)), (byte) ((int) ((pcmAudioByteCount >> 16) & 255)), (byte) ((int) ((pcmAudioByteCount >> 24) & 255))};
    }
}
