/*
 * Appends plain-text log lines to files under the app's external files directory. init must run
 * first to set the shared static logPath; until then every write logs an Android error and is
 * dropped. The five level methods pass a one-letter level code to writeToFile, which builds the
 * line, creates the directory if needed and appends it to a file named after the current second.
 */
package com.jalnorio.webkit.wtymainframekit.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogToFile {

    private static String TAG = "LogToFile";

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
    private static Date date = new Date();

    private static String logPath;

    private static final char VERBOSE = 'v';

    private static final char DEBUG = 'd';

    private static final char INFO = 'i';

    private static final char WARN = 'w';

    private static final char ERROR = 'e';

    public static void init(Context context) {
        // Result is the external files directory plus /Logs; the directory itself is only created
        // by writeToFile on the first write.
        logPath = getFilePath(context) + "/Logs";
    }

    private static String getFilePath(Context context) {
        return context.getExternalFilesDir(null).getPath();
    }


    public static void v(String tag, String text) {
        writeToFile(VERBOSE, tag, text);
    }

    public static void d(String tag, String text) {
        writeToFile(DEBUG, tag, text);
    }

    public static void i(String tag, String text) {
        writeToFile(INFO, tag, text);
    }

    public static void w(String tag, String text) {
        writeToFile(WARN, tag, text);
    }

    public static void e(String tag, String text) {
        writeToFile(ERROR, tag, text);
    }

    private static void writeToFile(char type, String tag, String text) {

        // Guard for calls made before init: nothing is written and the caller gets no error.
        if (logPath == null) {
            Log.e(TAG, "logPath == null \uff0c\u672a\u521d\u59cb\u5316LogToFile");
            return;
        }

        String dirPath = logPath;
        // The file name carries the time down to the second, so writes in different seconds go to
        // different files named log_<yyyy-MM-dd_HH-mm-ss>.log.
        String fileNameTimeStamp = dateFormat.format(new Date());
        String logTimeStamp = dateFormat.format(new Date());

        String fileName = "log_" + fileNameTimeStamp + ".log";
        // Fields are joined by single spaces, e.g. a w call with tag Net and text timeout yields
        // "<stamp> w Net timeout" plus a newline.
        String log = logTimeStamp + " " + type + " " + tag + " " + text + "\n";

        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        BufferedWriter bw = null;
        try {
            // Append mode keeps lines written earlier in the same second; the writer chain is
            // opened and closed again on every call.
            FileOutputStream fos = new FileOutputStream(dirPath + "/" + fileName, true);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            bw = new BufferedWriter(osw);
            bw.write(log);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // bw is still null if opening the file failed; closing it flushes the buffered line
            // and closes the wrapped streams.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
