package com.jalnorio.webkit.wtymainframekit.view.Camera2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;
import android.view.TextureView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Camera2 的封装：打开摄像头，预览到 TextureView，逐帧回调 YUV 数据，录制视频
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Helper {
    /**
     * 录像文件
     */
    private static final String VIDEO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/1234.mp4";
    private static final int MAX_PREVIEW_AREA = 1920 * 1080;

    private Camera2Listener camera2Listener;
    private String specificCameraId;
    private TextureView mTextureView;
    private Point previewViewSize;
    private int rotation;

    private String mCameraId;
    private boolean isFront;
    private int mSensorOrientation;
    private Size mPreviewSize;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCaptureSession;
    private ImageReader mImageReader;
    private MediaRecorder mMediaRecorder;
    private volatile boolean isRecording;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;

    private getWidthAndHei mGetWidthAndHei;
    private CloseCamera mCloseCamera;
    private BlockVideo mBlockVideo;

    /**
     * 选定预览尺寸后回调：预览控件宽高与摄像头输出尺寸
     */
    public interface getWidthAndHei {
        void setNum(int width, int heigth, Size subViewSize);
    }

    /**
     * 摄像头关闭后回调：1 已关闭，0 摄像头未打开
     */
    public interface CloseCamera {
        void close_camera(int status);
    }

    /**
     * 停止录像后回调录像文件的 base64
     */
    public interface BlockVideo {
        void blockVideo(String videoBase64);
    }

    private Camera2Helper(Builder builder) {
        mTextureView = builder.previewDisplayView;
        specificCameraId = builder.specificCameraId;
        camera2Listener = builder.camera2Listener;
        previewViewSize = builder.previewViewSize;
        rotation = builder.rotation;
    }

    public void setGetWidthAndHei(getWidthAndHei getWidthAndHei) {
        mGetWidthAndHei = getWidthAndHei;
    }

    public void setCloseCamera(CloseCamera closeCamera) {
        mCloseCamera = closeCamera;
    }

    public void setBlockVideo(BlockVideo blockVideo) {
        mBlockVideo = blockVideo;
    }

    public void setTextureView(TextureView textureView) {
        mTextureView = textureView;
    }

    /**
     * 预览铺满 viewWidth x viewHeight 的 TextureView，并按屏幕当前的方向转正（悬浮窗横竖切换后调用）
     */
    public void configureTransform(int viewWidth, int viewHeight) {
        if (mTextureView == null || mPreviewSize == null) {
            return;
        }
        int displayRotation = ((WindowManager) mTextureView.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0, mPreviewSize.getHeight(), mPreviewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (displayRotation == Surface.ROTATION_90 || displayRotation == Surface.ROTATION_270) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max((float) viewHeight / mPreviewSize.getHeight(), (float) viewWidth / mPreviewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (displayRotation - 2), centerX, centerY);
        } else if (displayRotation == Surface.ROTATION_180) {
            matrix.postRotate(180, centerX, centerY);
        }
        mTextureView.setTransform(matrix);
    }

    public synchronized void start() {
        if (mCameraDevice != null) {
            return;
        }
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        if (mTextureView.isAvailable()) {
            openCamera();
        } else {
            mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    private void openCamera() {
        CameraManager cameraManager = (CameraManager) mTextureView.getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            setUpCameraOutputs(cameraManager);
            if (mGetWidthAndHei != null) {
                mGetWidthAndHei.setNum(previewViewSize.x, previewViewSize.y, mPreviewSize);
            }
            cameraManager.openCamera(mCameraId, mDeviceStateCallback, mBackgroundHandler);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            if (camera2Listener != null) {
                camera2Listener.onCameraError(e);
            }
        }
    }

    /**
     * 选摄像头（指定的 id，没有则第一个）和与预览控件比例最接近的 YUV 输出尺寸
     */
    private void setUpCameraOutputs(CameraManager cameraManager) throws CameraAccessException {
        String[] ids = cameraManager.getCameraIdList();
        if (ids.length == 0) {
            throw new IllegalArgumentException("no camera");
        }
        mCameraId = Arrays.asList(ids).contains(specificCameraId) ? specificCameraId : ids[0];
        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(mCameraId);
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        isFront = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        mSensorOrientation = sensorOrientation == null ? 0 : sensorOrientation;
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        mPreviewSize = getBestSupportedSize(map == null ? null : map.getOutputSizes(ImageFormat.YUV_420_888));
        mImageReader = ImageReader.newInstance(mPreviewSize.getWidth(), mPreviewSize.getHeight(), ImageFormat.YUV_420_888, 2);
        mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);
    }

    private Size getBestSupportedSize(Size[] sizes) {
        if (sizes == null || sizes.length == 0) {
            return new Size(previewViewSize.x, previewViewSize.y);
        }
        // 传感器横置时，预览控件的宽对应输出的高
        boolean swap = mSensorOrientation % 180 != rotation * 90 % 180;
        float viewRatio = swap ? (float) previewViewSize.y / previewViewSize.x : (float) previewViewSize.x / previewViewSize.y;
        List<Size> candidates = new ArrayList<>();
        for (Size size : sizes) {
            if (size.getWidth() * size.getHeight() <= MAX_PREVIEW_AREA) {
                candidates.add(size);
            }
        }
        if (candidates.isEmpty()) {
            candidates.addAll(Arrays.asList(sizes));
        }
        Size best = candidates.get(0);
        for (Size size : candidates) {
            float diff = Math.abs((float) size.getWidth() / size.getHeight() - viewRatio);
            float bestDiff = Math.abs((float) best.getWidth() / best.getHeight() - viewRatio);
            if (diff < bestDiff || (diff == bestDiff && size.getWidth() * size.getHeight() > best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        return best;
    }

    /**
     * 预览图像需要旋转的角度
     */
    private int getDisplayOrientation() {
        int degrees = rotation * 90;
        if (isFront) {
            return (360 - (mSensorOrientation + degrees) % 360) % 360;
        }
        return (mSensorOrientation - degrees + 360) % 360;
    }

    private final CameraDevice.StateCallback mDeviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            mCameraDevice = cameraDevice;
            createCaptureSession(false);
            if (camera2Listener != null) {
                camera2Listener.onCameraOpened(cameraDevice, mCameraId, mPreviewSize, getDisplayOrientation(), false);
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            cameraDevice.close();
            mCameraDevice = null;
            if (camera2Listener != null) {
                camera2Listener.onCameraClosed();
            }
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            cameraDevice.close();
            mCameraDevice = null;
            if (camera2Listener != null) {
                camera2Listener.onCameraError(new Exception("camera error " + error));
            }
        }
    };

    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            if (camera2Listener != null && image.getFormat() == ImageFormat.YUV_420_888) {
                Image.Plane[] planes = image.getPlanes();
                camera2Listener.onPreview(bytesOf(planes[0]), bytesOf(planes[1]), bytesOf(planes[2]),
                        mPreviewSize, planes[0].getRowStride());
            }
            image.close();
        }
    };

    private static byte[] bytesOf(Image.Plane plane) {
        ByteBuffer buffer = plane.getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    /**
     * 预览会话：TextureView + ImageReader，录像时再加 MediaRecorder
     */
    private void createCaptureSession(final boolean record) {
        if (mCameraDevice == null || mTextureView.getSurfaceTexture() == null) {
            return;
        }
        try {
            closeSession();
            SurfaceTexture texture = mTextureView.getSurfaceTexture();
            texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            List<Surface> surfaces = new ArrayList<>();
            surfaces.add(new Surface(texture));
            surfaces.add(mImageReader.getSurface());
            if (record) {
                setUpMediaRecorder();
                surfaces.add(mMediaRecorder.getSurface());
            }
            final CaptureRequest.Builder requestBuilder = mCameraDevice.createCaptureRequest(
                    record ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW);
            for (Surface surface : surfaces) {
                requestBuilder.addTarget(surface);
            }
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, record
                    ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            mCameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    if (mCameraDevice == null) {
                        return;
                    }
                    mCaptureSession = session;
                    try {
                        session.setRepeatingRequest(requestBuilder.build(), null, mBackgroundHandler);
                        if (record) {
                            mMediaRecorder.start();
                            isRecording = true;
                        }
                    } catch (CameraAccessException | IllegalStateException e) {
                        if (camera2Listener != null) {
                            camera2Listener.onCameraError(e);
                        }
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    if (camera2Listener != null) {
                        camera2Listener.onCameraError(new Exception("configure capture session failed"));
                    }
                }
            }, mBackgroundHandler);
        } catch (CameraAccessException | IOException | IllegalStateException e) {
            if (camera2Listener != null) {
                camera2Listener.onCameraError(e);
            }
        }
    }

    private void setUpMediaRecorder() throws IOException {
        int degrees = rotation * 90;
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(VIDEO_PATH);
        mMediaRecorder.setVideoEncodingBitRate(1000000);
        mMediaRecorder.setVideoFrameRate(30);
        mMediaRecorder.setVideoSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setOrientationHint(isFront ? (mSensorOrientation + degrees) % 360 : (mSensorOrientation - degrees + 360) % 360);
        mMediaRecorder.prepare();
    }

    /**
     * 开始录像（预览和逐帧回调不停）
     */
    public void record() {
        if (isRecording) {
            return;
        }
        createCaptureSession(true);
    }

    /**
     * 停止录像，回调录像文件的 base64，回到只预览
     */
    public void stopRecordingVideo() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        closeSession();
        String base64 = null;
        try {
            mMediaRecorder.stop();
            base64 = fileToBase64(new File(VIDEO_PATH));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        if (mBlockVideo != null) {
            mBlockVideo.blockVideo(base64);
        }
        createCaptureSession(false);
    }

    private static String fileToBase64(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
        } finally {
            in.close();
        }
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    private void closeSession() {
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
        }
    }

    /**
     * 关闭摄像头，释放录像和后台线程
     */
    public synchronized void release() {
        closeSession();
        if (mMediaRecorder != null) {
            if (isRecording) {
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                isRecording = false;
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        int status = mCameraDevice != null ? 1 : 0;
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
            if (camera2Listener != null) {
                camera2Listener.onCameraClosed();
            }
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mBackgroundThread != null) {
            mBackgroundThread.quitSafely();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        }
        if (mCloseCamera != null) {
            mCloseCamera.close_camera(status);
        }
    }

    public static final class Builder {
        private TextureView previewDisplayView;
        private String specificCameraId;
        private Camera2Listener camera2Listener;
        private Point previewViewSize;
        private int rotation;

        public Builder() {
        }

        public Builder previewOn(TextureView val) {
            previewDisplayView = val;
            return this;
        }

        public Builder specificCameraId(String val) {
            specificCameraId = val;
            return this;
        }

        public Builder cameraListener(Camera2Listener val) {
            camera2Listener = val;
            return this;
        }

        public Builder previewViewSize(Point val) {
            previewViewSize = val;
            return this;
        }

        public Builder rotation(int val) {
            rotation = val;
            return this;
        }

        public Camera2Helper build() {
            return new Camera2Helper(this);
        }
    }
}
