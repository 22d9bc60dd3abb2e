package com.jalnorio.wtyvideoplayerkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.view.CameraView;
import com.jalnorio.webkit.wtymainframekit.view.DetectRoundTextureView;

/**
 * 抓拍悬浮窗里的圆形摄像头预览：主框架的 CameraView，由播放模块开、停摄像头
 */
public class DetectCameraView extends CameraView {
    /** 预览（悬浮窗横竖切换后重新裁圆） */
    public static DetectRoundTextureView textureView;

    public DetectCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = findViewById(R.id.texture_preview);
    }

    /** 抓拍结果：照片的 base64 和标记 */
    public interface Call_Scanner4_ResultBack {
        void call_result_back(String result, int tag);
    }

    public void setCallScannerResultBack(final Call_Scanner4_ResultBack resultBack) {
        super.setCallScannerResultBack(new CameraView.Call_Scanner4_ResultBack() {
            @Override
            public void call_result_back(String notoBase64, String scannerBase64, int flagAnswerPage) {
                resultBack.call_result_back(notoBase64, flagAnswerPage);
            }
        });
    }

    public void initCamera() {
        BaseConstants.isRecord = true;
        getCameraHelper().start();
    }

    /** 抓拍时每一帧都交给回调（没有主框架 CameraView 的取帧定时器） */
    @Override
    public void onPreview(byte[] y, byte[] u, byte[] v, Size previewSize, int stride) {
        mSchedule = false;
        super.onPreview(y, u, v, previewSize, stride);
    }

    public void stopCamera() {
        getCameraHelper().release();
    }
}
