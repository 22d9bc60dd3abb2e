package com.evdavex.media;

/**
 * 录音格式：PCM 和 WAV 由 WavRecorder 录制，其余由 MediaRecorder 录制 (AMR_NB)
 */
public enum AudioFormat {
    PCM, WAV
}
