package com.jalnorio.webkit.wtymainframekit.finger;

import android.hardware.fingerprint.FingerprintManager;

/**
 * 指纹识别的回调
 */
public interface FingerListener {

    void onAuthenticationError(int errMsgId, CharSequence errString);

    void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

    /**
     * 开始监听指纹
     */
    void onStartListening();

    /**
     * 停止监听指纹
     */
    void onStopListening();

    void onSuccess(FingerprintManager.AuthenticationResult result);

    /**
     * @param allowAttempt 还可以再试（指纹不匹配）；false 时本次识别已结束（错误、锁定）
     * @param errorMessage 提示信息
     */
    void onFail(boolean allowAttempt, String errorMessage);
}
