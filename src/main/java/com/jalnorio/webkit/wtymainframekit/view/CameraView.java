package com.jalnorio.webkit.wtymainframekit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.utils.ImageUtil;
import com.jalnorio.webkit.wtymainframekit.view.Camera2.Camera2Helper;
import com.jalnorio.webkit.wtymainframekit.view.Camera2.Camera2Listener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 这个是摄像头View
 */

public class CameraView extends RelativeLayout implements Camera2Listener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final int CAMERA_ID = 1;
    private static final int PROCESS_INTERVAL = 30;
    private byte[] nv21;

    private DetectRoundTextureView textureView;
    private Camera2Helper cameraHelper;
    private int displayOrientation;
    private boolean isMirrorPreview;
    private double mRadius;
    public String openedCameraId;
    private Camera.Size previewSize;
    public CameraStatus status;
    private int currentIndex = 0;

    public interface CameraStatus {
        void camera_status(int status);
    }

    private Context mContext;
    Timer timer;
    TimerTask timerTask;

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public CameraView(Context context, double radius, int second) {
        super(context);
        mContext = context;
        initView(context);
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                mSchedule = false;
            }
        };
        timer.schedule(timerTask, 0, second);
    }

    public void releaseTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private RelativeLayout mRootView;

    private void initView(Context context) {
        BaseConstants.mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = context;
        if (mRootView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = (RelativeLayout) mInflater.inflate(R.layout.camera_view, this);
        }
        textureView = mRootView.findViewById(R.id.texture_preview);

        cameraHelper = new Camera2Helper.Builder()
                .cameraListener(this)
                .specificCameraId(String.valueOf(CAMERA_ID))
                .previewOn(textureView)
                .previewViewSize(new Point(textureView.getLayoutParams().width, textureView.getLayoutParams().height))
                .rotation(BaseConstants.mainActivity.getWindowManager().getDefaultDisplay().getRotation())
                .build();
        cameraHelper.setGetWidthAndHei(new Camera2Helper.getWidthAndHei() {
            @Override
            public void setNum(int width, int heigth, Size subViewSize) {
                    textureView.setRadius(width, heigth);
                    textureView.turnRound();
            }
        });
        cameraHelper.setTextureView(textureView);
        initCamera();
    }

    public Camera2Helper getCameraHelper() {
        return cameraHelper;
    }

    void initCamera() {
        cameraHelper.start();
    }

    public void releaseCamera() {
        cameraHelper.release();
    }

    public void initRecord() {
        cameraHelper.record();
    }

    public void stopRecoder() {
        cameraHelper.stopRecordingVideo();
    }

    @Override
    public void onGlobalLayout() {
        textureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        int min = Math.min(textureView.getWidth(), textureView.getHeight());
        para.width = min;
        para.height = min * textureView.getHeight() / textureView.getWidth();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        textureView.setLayoutParams(para);
    }

    public void setCameraStatus(CameraStatus status) {
        this.status = status;
    }

    public String saveImageToGallery(Context context, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory() + "/DAYUOld111/Screen");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = "Screen_" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onCameraOpened(CameraDevice cameraDevice, String cameraId, Size previewSize, int displayOrientation, boolean isMirrorPreview) {
        this.displayOrientation = displayOrientation;
        this.isMirrorPreview = isMirrorPreview;
        this.openedCameraId = cameraId;
        if (status != null) {
            status.camera_status(1);
        }
    }

    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public boolean filterPhoneModel() {

        String model = getSystemModel().replace(" ", "");
        return model.contains("RedmiK20") || model.contains("RedmiK30") || model.contains("RedmiK40") ||
                model.contains("RedmiK50") || model.contains("Mi9") || model.contains("Mi10") ||
                model.contains("M2011K2G") || model.contains("M2102K1AC") || model.contains("M2011K2C") ||
                model.contains("M2012K11AC") || model.contains("M2012K11C") || model.contains("Mi12") ||
                model.contains("2106118C") || model.contains("1913A");
    }

    public boolean mSchedule = true;

    @Override
    public void onPreview(final byte[] y, final byte[] u, final byte[] v, final Size previewSize, final int stride) {
        ThreadManager.postTaskToIOHandlerAtFront(new Runnable() {
            @Override
            public void run() {
                if (!mSchedule) {
                    mSchedule = true;
                } else {
                    return;
                }
                if (nv21 == null) {
                    nv21 = new byte[stride * previewSize.getHeight() * 3 / 2];
                }
                if (y.length / u.length == 2) {
                    if (filterPhoneModel()) {
                        ImageUtil.yuv422ToYuv420sp(y, v, u, nv21, stride, previewSize.getHeight());
                    } else {
                        ImageUtil.yuv422ToYuv420sp(y, u, v, nv21, stride, previewSize.getHeight());
                    }
                } else if (y.length / u.length == 4) {
                    ImageUtil.yuv420ToYuv420sp(y, u, v, nv21, stride, previewSize.getHeight());
                }
                YuvImage yuv = new YuvImage(nv21, ImageFormat.NV21, stride, previewSize.getHeight(), null);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int quality = 100;  //最高质量
                yuv.compressToJpeg(new Rect(0, 0, previewSize.getWidth(), previewSize.getHeight()), quality, out);
                byte[] imageBytes = out.toByteArray();
                BitmapFactory.Options o = new BitmapFactory.Options();
                BitmapFactory.Options highQualityOptions = new BitmapFactory.Options();
                Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, o);
                Bitmap highQualityBmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, highQualityOptions);

                // 解决预览方向问题
                Matrix matrix = new Matrix();
                matrix.postRotate("1".equals(CAMERA_ID) ? displayOrientation : -displayOrientation);
                if ("1".equals(openedCameraId) ^ isMirrorPreview) {
                    matrix.postScale(-1, 1);
                }
                Bitmap faceBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
                faceBitmap = cropBitmapSquare(faceBitmap);
                faceBitmap = scaleBitmap(faceBitmap, 300, 300);
                Bitmap highQualityBitmap = Bitmap.createBitmap(highQualityBmp, 0, 0, highQualityBmp.getWidth(), highQualityBmp.getHeight(), matrix, false);
                highQualityBitmap = cropBitmapSquare(highQualityBitmap);
                highQualityBitmap = scaleBitmap(highQualityBitmap, 500, 500);
                String base64 = bitmapToBase64(faceBitmap);
                String highQualityBase64 = bitmapToBase64(highQualityBitmap);

                BaseConstants.highPicture = highQualityBase64;
                BaseConstants.customPicture = base64;
                if (callScannerResultBack != null && BaseConstants.isRecord) {
                    callScannerResultBack.call_result_back(base64, highQualityBase64, 1);
                }
            }
        });

    }

    private Bitmap cropBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        int nw;
        int nh;
        if (w < h) { // 裁切后所取的方形区域边长
            nw = nh = w;
        } else {
            nw = nh = h;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, nw, nh, null, false);
    }

    public static Bitmap cropBitmapSquare(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int length = w < h ? w : h;
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - length) / 2, (bitmap.getHeight() - length) / 2, length, length);
    }

    private Bitmap scaleBitmap(Bitmap sourceBitmap, int w, int h) {
        if (sourceBitmap == null) {
            return null;
        }
        // 裁剪成方形
        Bitmap croppedBitmap = cropBitmap(sourceBitmap);
        float xScale;
        if (croppedBitmap.getWidth() >= croppedBitmap.getHeight()) {
            xScale = croppedBitmap.getHeight();
        } else {
            xScale = croppedBitmap.getWidth();
        }
        float scaleWidth = ((float) w / xScale); // 按比例大小缩放
        float scaleHeight = ((float) h / xScale); // 按比例大小缩放
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight(), matrix, false);
        if (!sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        return scaledBitmap;
    }

    @Override
    public void onCameraClosed() {
    }

    @Override
    public void onCameraError(Exception e) {
        if (status != null) {
            status.camera_status(0);
        }
    }

    public interface Call_Scanner4_ResultBack {
        /**
         * @param notoBase64     顶照  base 64
         * @param scannerBase64  高拍   base 64
         */
        void call_result_back(String notoBase64, String scannerBase64, int flagAnswerPage);
    }


    public CameraView.Call_Scanner4_ResultBack callScannerResultBack;

    public void setCallScannerResultBack(CameraView.Call_Scanner4_ResultBack callScannerResultBack) {
        this.callScannerResultBack = callScannerResultBack;
    }
}
