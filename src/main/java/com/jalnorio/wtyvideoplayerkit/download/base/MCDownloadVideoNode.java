/*
 * Holds one downloadable section's metadata: course, chapter and section sequence, URL, file names
 * and the service task id. It persists this as a row of the download-info content provider, keyed
 * by sectionId. saveInitVideoNodeToDB replaces the row, and the update methods then rewrite single
 * columns of it; MCDownloadHelper calls updateVideoNodeInDB and updateStatusInDB on progress and
 * completion. Deleting removes the row and the local file, except MC_SFP_TYPE nodes, whose whole
 * directory and rows are removed inside a service callback. All resolver access goes through the
 * constructor's Context.
 */
package com.jalnorio.wtyvideoplayerkit.download.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.wtyvideoplayerkit.download.service_.MCAnalyzeBackBlock;
import com.jalnorio.wtyvideoplayerkit.download.service_.MCDownloadService;
import com.jalnorio.wtyvideoplayerkit.download.service_.MCServiceResult;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class MCDownloadVideoNode extends MCDownloadNode implements Serializable {

    /**
     * 缓存大小
     */
    private final static int BUFFER_SIZE = 80 * 1024;
    private static String TAG = MCDownloadVideoNode.class.getSimpleName();
    // 物理上的下载任务
    private MCDownloadTask task;

    public String task_id;

    //课程id
    private String courseId;

    private String courseName;

    private String courseImageUrl;

    //课程所属的章id
    private int chapter_seq;
    //课程所属的节id
    private int section_seq;

    /**
     * Stored in the localPath column and used by deleteFile to find the file.
     */
    public String filePath;

    private Context mContext;

    private String resourceSection;

    //是否已经被选中了
    private boolean isChecked = false;

    //课件xml地址
    private String wareXmlPath;

    //课件id
    private String itemId;

    /**
     * Separate from filePath; the database localPath column is written from filePath, not from
     * this field.
     */
    private String localPath;
    public String thumbName;
    public String filePicName;

    /**
     * In-memory only; the update methods write status to the database without changing this field.
     */
    private int download_status;


    /**
     * Written by MCDownloadTask.execute once the service registers a task, and compared by
     * MCDownloadHelper.getMatchTask to route events back to this node.
     */
    public String taskId;//下载服务中的下载任务id

    public int getDownload_status() {
        return download_status;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getLocalPath() {
        return localPath;
    }
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Every database method uses this context, so it must be non-null.
     */
    public MCDownloadVideoNode(Context context) {
        mContext = context;
    }

    public String getWareXmlPath() {
        return wareXmlPath;
    }

    public void setWareXmlPath(String wareXmlPath) {
        this.wareXmlPath = wareXmlPath;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public void deleteFileFromLocal() {
        // MC_SFP_TYPE content is a directory named after resourceSection, not one file under the
        // base path.
        if(nodeType == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE){ //富媒体文件删除特殊处理
            MCDownloadService service = new MCDownloadService();
            String sectionId = getResourceSection();
            // Everything below happens only when the service calls back; the result and data
            // arguments are not checked.
            service.getSFPFilenameBySectionId(sectionId, new MCAnalyzeBackBlock() {
                @Override
                public void OnAnalyzeBackBlock(MCServiceResult result, List data) {
                    // Despite its name, the local holds resourceSection; for example, "r12" gives
                    // BASE_DOWNLOAD_PATH/video/r12.
                    File file = new File(VideoConfig.BASE_DOWNLOAD_PATH + "/video/" + sectionId);
                    FileUtil.deleteAll(file);
                    // After deleteAll clears the directory, this deletes the directory entry
                    // itself.
                    file.delete();
                    // Rows are matched on resourceSection here, not on sectionId.
                    mContext.getContentResolver().delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, "resourceSection=?", new String[]{String.valueOf(sectionId)});
                }
            }, mContext);

        }else{
                // The row is removed first, then the file BASE_DOWNLOAD_PATH/filename, and a
                // missing file is only logged.
                mContext.getContentResolver().delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, "sectionId=?", new String[]{String.valueOf(getSectionId())});
                this.deleteFileByPathAndName(VideoConfig.BASE_DOWNLOAD_PATH, getFilename());
        }
    }


    /**
     * Unlike deleteFileFromLocal, this finds the file through filePath. The row is always deleted
     * first, and a null filePath makes the File constructor throw, which the catch only prints.
     */
    public void deleteFile() {
        mContext.getContentResolver().delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, "sectionId=?", new String[]{String.valueOf(getSectionId())});
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                LogUtil.d(TAG, " 删除文件：" + file.getAbsolutePath() + ", 不存在该文件！！！");
            } else {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * A missing file is only logged, and the result of File.delete is not checked.
     */
    private void deleteFileByPathAndName(String path, String name) {

        try {

            File file = new File(path, name);
            if (!file.exists()) {
                LogUtil.d(TAG, " 删除文件：" + file.getAbsolutePath() + ", 不存在该文件！！！");
                return;
            } else {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deleting before inserting leaves exactly one row per sectionId even when a section is added
     * again. The new row has status 1 and no TASK_ID until execute writes one.
     */
    public void saveInitVideoNodeToDB() {

        ContentResolver resolver = mContext.getContentResolver();

        ContentValues values = new ContentValues();
        values.put("courseId", getCourseId());
        values.put("courseName", getCourseName());
        values.put("courseImageUrl", getCourseImageUrl());
        values.put("chapter_seq", getChapter_seq());
        values.put("section_seq", getSection_seq());
        values.put("downloadUrl", getDownloadUrl());
        values.put("sectionName", getSectionName());
        values.put("sectionId", getSectionId());
        values.put("resourceSection", getResourceSection());
        values.put("type", getNodeType().value());
        values.put("fileSize", getFileSize());
        values.put("xmlPath", getWareXmlPath());
        values.put("itemId", getItemId());
        values.put("file_pic", filePicName);
        values.put("thumb", thumbName);
        values.put("localPath", filePath);
        values.put("filename", filename);
        values.put("download_status", 1);

        resolver.delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, "sectionId=?", new String[]{String.valueOf(getSectionId())});
        resolver.insert(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values);
    }

    /**
     * Writes the status code as given, with no range check, to the row with this sectionId.
     */
    public void updateStatusInDB(int status) {
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("download_status", status);

        resolver.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values, "sectionId=?", new String[]{String.valueOf(getSectionId())});
    }

    @Override
    public void updateDownloadSizeInDB() {
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("downloadSize", getDownloadSize());
        values.put("fileSize", fileSize);

        resolver.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values, "sectionId=?", new String[]{String.valueOf(getSectionId())});
    }

    public void updateVideoNodeInDB() {

        ContentResolver resolver = mContext.getContentResolver();

        ContentValues values = new ContentValues();
        // For MC_SFP_TYPE nodes the filename column gets the section name instead of the file
        // name.
        if (getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE)) {
            values.put("filename", getSectionName());
        } else {
            values.put("filename", filename);
        }
        values.put("localPath", filePath);
        values.put("type", getNodeType().value());
        values.put("fileSize", getFileSize());
        values.put("downloadSize", getDownloadSize());

        resolver.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values, "sectionId=?", new String[]{String.valueOf(getSectionId())});
    }


    public long initFileSize(String urlString, int connectTime) {
        return 0;
    }

    @Override
    public long download(MCDownloadTask task) throws Exception {
        return 0;
    }

    @Override
    public void cancel() {

    }

    /**
     * isDownloading is cleared only when a task was attached.
     */
    public void release() {
        if (task != null) {
            task.cancel(true);
            isDownloading = false;
        }
    }

    public void setChapter_seq(int chapter_seq) {
        this.chapter_seq = chapter_seq;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseImageUrl(String courseImageUrl) {
        this.courseImageUrl = courseImageUrl;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setSection_seq(int section_seq) {
        this.section_seq = section_seq;
    }

    public int getChapter_seq() {
        return chapter_seq;
    }

    public String getCourseImageUrl() {
        return courseImageUrl;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getResourceSection() {
        return resourceSection;
    }

    public void setResourceSection(String resourceSection) {
        this.resourceSection = resourceSection;
    }

    public int getSection_seq() {
        return section_seq;
    }
}
