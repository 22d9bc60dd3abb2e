/*
 * Stores HTTP download progress, meaning url, bytes done, total size and filename, as JSON passed
 * through ZipUtils.compress, in a file named "resume" inside a directory. save writes "resume.new"
 * first, then moves the current "resume" to "resume.old" and the new file into place. load falls
 * back to "resume.old" when "resume" is absent.
 */
package com.jalnorio.download;

import com.jalnorio.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeFile {

    //region 属性

    String version = "1.0";

    String url;

    long downloadSize = 0;

    /**
     * -1 means the total size is unknown.
     */
    long totalSize = -1;

    String filename;
    //endregion

    //region 构造函数

    public ResumeFile(String parentPath) {
        this.resumePath = parentPath + File.separator + "resume";
        this.oldPath = this.resumePath + ".old";
        this.newPath = this.resumePath + ".new";
    }

    //endregion

    //region 序列化相关方法

    byte[] serialize() throws JSONException {
        // The version is written but never read back by load. A null filename leaves its key out,
        // which matches load's has check.
        JSONObject object = new JSONObject();
        object.put("version", version);
        object.put("url", url);
        object.put("downloadSize", downloadSize);
        object.put("totalSize", totalSize);
        object.put("filename",filename);
        return object.toString().getBytes();
    }

    void load() throws IOException, JSONException {
        File resumeFile = new File(this.resumePath);
        File oldFile = new File(this.oldPath);
        // Recovers the copy left when save had moved "resume" to "resume.old" but had not yet put
        // the new file in place.
        if (!resumeFile.exists() && oldFile.exists()) {
            oldFile.renameTo(resumeFile);
        }
        if (resumeFile.exists()) {
            FileInputStream fileInputStream = new FileInputStream(resumeFile);
            byte[] zipBytes = new byte[fileInputStream.available()];
            fileInputStream.read(zipBytes);
            fileInputStream.close();
            JSONObject jsonObject = new JSONObject(new String(ZipUtils.decompress(zipBytes)));
            // url, downloadSize and totalSize are required, and JSONException is thrown if one is
            // missing. If neither file exists, the fields keep their defaults of 0 and -1.
            this.url = jsonObject.getString("url");
            this.downloadSize = jsonObject.getLong("downloadSize");
            this.totalSize = jsonObject.getLong("totalSize");
            if (jsonObject.has("filename")){
                this.filename = jsonObject.getString("filename");
            }
        }
    }

    void delete2() {
        new File(this.oldPath).delete();
        new File(this.newPath).delete();
        new File(this.resumePath).delete();
    }

    void save() throws IOException, JSONException {
        File oldFile = new File(this.oldPath);
        File resumeFile = new File(this.resumePath);
        File newFile = new File(this.newPath);
        // Writing to the new file first leaves the current "resume" untouched if compression or
        // writing fails.
        FileOutputStream fileOutputStream = new FileOutputStream(newFile);
        try {
            fileOutputStream.write(ZipUtils.compress(serialize()));
        } finally {
            fileOutputStream.close();
        }

        // A stale "resume.old" is removed only when a "resume" exists to replace it. Otherwise
        // "resume.old" is the last good copy.
        if (oldFile.exists() && resumeFile.exists()) {
            oldFile.delete();
        }
        if (resumeFile.exists()) {
            resumeFile.renameTo(oldFile);
        }
        newFile.renameTo(resumeFile);
        // Once the new file is in place as "resume", the previous copy is no longer needed.
        oldFile.delete();
    }

    //endregion

    /**
     * 断电续传路径
     */
    final String resumePath;

    final String oldPath;

    final String newPath;
}
