/*
 * Stand-in for the document SDK's reader view (com.tencent.smtt.sdk.TbsReaderView of the served tbssdk
 * jar). The real view renders documents with a reader core that the SDK fetches from its maker at run
 * time, which can't be had here, so the jar's class throws "Current SDK not support TbsReaderView".
 * This class has the same name and the members that the app calls; the build compiles it into
 * target/classes, which comes before the jar on the class path, so it takes the jar's class's place.
 * It renders nothing: it shows the opened file's name and size.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

public class TbsReaderView extends FrameLayout {
    public static final String KEY_FILE_PATH = "filePath";
    public static final String KEY_TEMP_PATH = "tempPath";

    /** The document types that the reader opens. */
    private static final String[] TYPES = {"doc", "docx", "ppt", "pptx", "xls", "xlsx", "pdf", "txt", "epub"};

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    /** Whether the reader opens files of this extension. */
    public boolean preOpen(String ext, boolean download) {
        for (String type : TYPES) {
            if (type.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    /** Shows the file named by KEY_FILE_PATH: its name and size. */
    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString(KEY_FILE_PATH));
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(file.getName() + "\n" + Formatter.formatFileSize(getContext(), file.length()));
        removeAllViews();
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onStop() {
        removeAllViews();
    }
}
