/*
 * Full-screen viewer for one image whose URL arrives in the "url" extra: Glide loads it into a
 * zoomable PhotoView, and the window is flagged secure so its content cannot be captured in
 * screenshots. Every touch is first handed to registered listeners; the single listener set up
 * here toggles the title bar on each press and tracks vertical swipes. The download button asks
 * for storage permission, then renders the view into a half-size JPEG under DCIM, registers it
 * with MediaStore and broadcasts a media scan.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.photoview.photo.PhotoView;
import com.jalnorio.webkit.baselib.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImagePageActivity extends Activity implements View.OnClickListener {

    PhotoView mPhotoView;
    String url = "";
    RelativeLayout titlebar_ll;
    /**
     * Flipped in dispathTouchEvent each time a qualifying vertical swipe is seen; true means the
     * title bar is treated as hidden for swipe purposes.
     */
    private boolean mIsTitleHide = false;
    /**
     * Set on a swipe and cleared 300 ms after HideCell or ShowCell starts, matching the animation
     * length.
     */
    private boolean mIsAnim = false;
    /**
     * Updated on every press and every move, so swipe distances are measured between consecutive
     * events, not from the press.
     */
    private float lastX = 0;
    private float lastY = 0;
    private FileDisplayActivity.MyOnTouchListener myOnTouchListener;
    /**
     * Called by dispatchTouchEvent in registration order for every event.
     */
    private ArrayList<FileDisplayActivity.MyOnTouchListener> onTouchListeners = new ArrayList<FileDisplayActivity.MyOnTouchListener>(10);
    private boolean isDown = false;
    private boolean isUp = false;
    /**
     * Tracks whether the title bar is showing; each ACTION_DOWN flips it and runs the matching
     * slide animation.
     */
    private boolean isShow = true;
    private ImageView iv_download;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the content is never shown without the secure flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_img);
        this.url = getIntent().getStringExtra("url");

        mPhotoView = findViewById(R.id.img1);
        titlebar_ll = findViewById(R.id.titlebar_ll);
        iv_download = findViewById(R.id.iv_download);
        iv_back = findViewById(R.id.iv_back);
        iv_download.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // 启用图片缩放功能
        mPhotoView.enable();
        Glide.with(this).load(url).crossFade().into(mPhotoView);

        initListener();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners see each event before normal dispatch and their return values are ignored, so
        // PhotoView still receives every event for zooming.
        for (FileDisplayActivity.MyOnTouchListener listener : onTouchListeners) {
            listener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void registerMyOnTouchListener(FileDisplayActivity.MyOnTouchListener listener) {
        onTouchListeners.add(listener);
    }

    public void unregisterMyOnTouchListener(FileDisplayActivity.MyOnTouchListener listener) {
        onTouchListeners.remove(listener);
    }

    public interface MyOnTouchListener {
        boolean dispatchTouchEvent(MotionEvent ev);
    }

    @Override
    public void onClick(View v) {

        // Saving goes through checkPermission, which may defer the save until
        // onRequestPermissionsResult.
        if (v.getId() == R.id.iv_download) {
            checkPermission();
        } else {
            if (v.getId() == R.id.iv_back) {
                finish();
            }
        }
    }

    private void initListener() {
        myOnTouchListener = new FileDisplayActivity.MyOnTouchListener() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                return dispathTouchEvent(ev);
            }
        };
        registerMyOnTouchListener(myOnTouchListener);

    }

    /**
     * Always returns false, and the caller ignores the result anyway; every press, including the
     * first finger of a pinch, toggles the title bar.
     */
    private boolean dispathTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                if (isShow == true) {
                    HideCell();
                    isShow = false;
                } else {
                    ShowCell();
                    isShow = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getY();
                float currentX = ev.getX();
                float deltaX = Math.abs(currentX - lastX);
                float deltaY = Math.abs(currentY - lastY);
                // Screen y grows downward, so currentY > lastY means the finger moved down. From
                // (100, 400) to (103, 385): deltaX 3 < 8, deltaY 15 > 12 and moving up, so isUp is
                // true if the title was showing and mIsTitleHide becomes true.
                boolean isUpCurMove = currentY > lastY;
                lastY = currentY;
                lastX = currentX;
                // 往上滑
                isUp = deltaX < 8 && deltaY > 12 && !mIsTitleHide && !isUpCurMove;
                // 往下滑
                isDown = (deltaX < 8 && deltaY > 12 && mIsTitleHide && isUpCurMove);
                if (isUp || isDown) {
                    mIsTitleHide = !mIsTitleHide;
                    mIsAnim = true;
                }
                break;
        }
        return false;
    }

    /**
     * Slides the bar up by its measured height over 300 ms; a bar not yet measured has height 0
     * and does not move.
     */
    private void HideCell() {
        int height = titlebar_ll.getMeasuredHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bg = ObjectAnimator.ofFloat(titlebar_ll, "translationY", 0, -height);
        animatorSet.playTogether(bg);
        animatorSet.setDuration(300).start();
        // Posts on the main looper to clear mIsAnim when the 300 ms animation is due to end.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsAnim = false;
            }
        }, 300);
    }

    /**
     * Reverse of HideCell: slides the bar from one height above back to its resting place.
     */
    private void ShowCell() {
        int height = titlebar_ll.getMeasuredHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bg = ObjectAnimator.ofFloat(titlebar_ll, "translationY", -height, 0);
        animatorSet.playTogether(bg);
        animatorSet.setDuration(300).start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsAnim = false;
            }
        }, 300);
    }


    /**
     * 保存 View
     *
     * @param view 被保存的 View
     */
    public void SaveBitmapFromView(View view) {
        // Needs a laid-out view, since Bitmap.createBitmap rejects a zero width or height with
        // IllegalArgumentException.
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Lays the view out at the origin with its own size so draw renders it from (0, 0) onto
        // the bitmap.
        view.layout(0, 0, w, h);
        view.draw(canvas);
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例
        // Halves both sides with filtering: a 1080 × 1920 view yields a 540 × 960 bitmap.
        Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        // The name has one-second resolution, so two saves in the same second share a name and
        // saveBitmap replaces the first file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        saveBitmap(resizeBmp, sdf.format(new Date()) + ".JPEG");
    }

    /**
     * ask user write permission
     */

    private void checkPermission() {
        // Only the write permission is checked, but read and write are requested together with
        // request code 1; the save then waits for onRequestPermissionsResult.
        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, permission, 1);
            return;
        }
        SaveBitmapFromView(mPhotoView);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks the write permission itself rather than reading grantResults; if it is still
        // missing nothing is saved.
        if (requestCode == 1 && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            SaveBitmapFromView(mPhotoView);
        }
    }

    public void saveBitmap(Bitmap bm, String picName) {
        String imgName = "";
        // One device brand stores under DCIM/Camera, all others directly in DCIM, both on the
        // primary external storage.
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            imgName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + picName;

        } else {
            imgName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + picName;
        }
        File f = new File(imgName);
        // An existing file with the same name is removed first so the new image replaces it.
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // Quality 90; compress returning false shows the failure toast and returns before the
            // success toast and scan broadcast.
            if (bm.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                // Registers the written file with MediaStore under picName as its title.
                MediaStore.Images.Media.insertImage(ImagePageActivity.this.getContentResolver(),
                        f.getAbsolutePath(), picName, null);
            } else {
                ToastUtils.showLong("保存失败");
                return;
            }
        } catch (FileNotFoundException e) {
            ToastUtils.showLong("保存失败");
            e.printStackTrace();
            return;
        } catch (IOException e) {
            ToastUtils.showLong("保存失败");
            e.printStackTrace();
            return;
        } finally {
            // Closes the stream on every path; out stays null when the FileOutputStream
            // constructor failed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        ToastUtils.showLong("保存成功");
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.parse("file://" + imgName);
        intent.setData(uri);
        sendBroadcast(intent);

    }

}
