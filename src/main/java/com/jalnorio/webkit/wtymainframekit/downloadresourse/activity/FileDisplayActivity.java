package com.jalnorio.webkit.wtymainframekit.downloadresourse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jalnorio.webkit.wtymainframekit.utils.CommonUtils;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * 离线文档(doc/ppt/xls/pdf/txt/epub)阅读: 用 X5 的 TbsReaderView 打开本地文件;
 * 该类型 X5 打不开时交给系统中能打开它的应用
 */
public class FileDisplayActivity extends Activity implements TbsReaderView.ReaderCallback {
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_NAME = "name";

    private TbsReaderView readerView;

    public interface MyOnTouchListener {
        boolean dispatchTouchEvent(MotionEvent ev);
    }

    public static void actionStart(Context context, String path, String name) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_NAME, name);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        setTitle(getIntent().getStringExtra(EXTRA_NAME));
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        readerView = new TbsReaderView(this, this);
        root.addView(readerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        String ext = path.substring(path.lastIndexOf('.') + 1);
        if (readerView.preOpen(ext, false)) {
            Bundle bundle = new Bundle();
            bundle.putString(TbsReaderView.KEY_FILE_PATH, path);
            File temp = new File(getCacheDir(), "TbsReaderTemp");
            temp.mkdirs();
            bundle.putString(TbsReaderView.KEY_TEMP_PATH, temp.getPath());
            readerView.openFile(bundle);
        } else {
            CommonUtils.openFileByPath(this, path);
            finish();
        }
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (readerView != null) {
            readerView.onStop();
        }
    }
}
