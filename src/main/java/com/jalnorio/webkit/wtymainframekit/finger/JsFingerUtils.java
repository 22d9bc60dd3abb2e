package com.jalnorio.webkit.wtymainframekit.finger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * 指纹识别工具：检查设备是否支持指纹，开始/取消监听
 */
public class JsFingerUtils {
    private FingerprintManager mFingerprintManager;
    private CancellationSignal mCancellationSignal;
    private FingerListener mListener;

    public JsFingerUtils(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    /**
     * 检查是否可以使用指纹识别
     *
     * @return 不可用时返回以"没有"开头的原因，可用时返回"支持指纹识别"
     */
    public String isFinger() {
        if (mFingerprintManager == null) {
            return "没有指纹识别功能，系统版本过低";
        }
        if (!mFingerprintManager.isHardwareDetected()) {
            return "没有指纹识别模块";
        }
        if (!mFingerprintManager.hasEnrolledFingerprints()) {
            return "没有录入指纹";
        }
        return "支持指纹识别";
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startListening(final FingerListener listener) {
        mListener = listener;
        if (mFingerprintManager == null) {
            listener.onFail(false, "没有指纹识别功能，系统版本过低");
            return;
        }
        mCancellationSignal = new CancellationSignal();
        listener.onStartListening();
        mFingerprintManager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                listener.onAuthenticationError(errMsgId, errString);
                // 取消时 cancelListening 已经通知过停止
                if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    listener.onFail(false, String.valueOf(errString));
                    listener.onStopListening();
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                listener.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                listener.onSuccess(result);
                listener.onStopListening();
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onFail(true, "指纹不匹配");
            }
        }, null);
    }

    public void cancelListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
            if (mListener != null) {
                mListener.onStopListening();
            }
        }
    }
}
