/*
 * Turns one JSON description of a course section into a new section model and holds the section's
 * fields behind plain getters and setters. modelWithData parses the JSON and builds a fresh
 * instance, leaving this one untouched. The convert helpers map server strings and ints to the
 * nested enums and to MCBaseDefine media types. For video sections, a relative .mp4 link is
 * rebuilt from the learning-space address stored in shared preferences plus VideoConfig.BASE_PATH.
 * Other section types keep the link as both media and share URL. Parse failures are printed, and
 * the method returns null or a partly filled model.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.model;

import android.text.TextUtils;

import com.jalnorio.webkit.wtymainframekit.bean.MCDataModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.zaldevo.base.type.MCDate;
import com.zaldevo.base.type.MCTime;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtymainframekit.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 章节一级结构数据
 */
public class MCSectionModel extends MCDataModel implements Serializable{
    private String courseId;                    //课程id
    private int chapterId;                      //所属章节id
    private String id;                          //主键id
    private int chapterSeq;                     //所属章节排序
    private int seq;                            //章节排序
    private String name;                        //章节名
    /**
     * modelWithData fills this from the same JSON title as name, and the two only differ if a
     * setter changes one later.
     */
    private String orgName;                     //原始章节名
    private MCTime duration;                    //章节时长
    private MCTime progress;                    //播放进度
    private String seekTime;                    //最后一次播放时间
    private String sectionTimeTotal;            //全部播放时间
    private MCSectionStatus status;             //章节播放状态
    /**
     * modelWithData sets this to the parsed status, so it records the status as first received.
     */
    private MCSectionStatus orgStatus;          //原始播放状态
    private MCCourseFocusStatus isFocused;      //收藏状态
    private MCBaseDefine.MCMediaType mediaType; //课件类型
    private String mediaUrl;                    //章节地址
    private String sharedUrl;                   //分享地址
    private long mediaSize;                     //媒体文件的大小
    /**
     * modelWithData sets this to 1 for every video section; other types keep the default 0.
     */
    private long downloadMediaSize;             //已下载大小
    private MCDate lastdate;                    //最后一次播放时间
    private String note;                        //评分课件做的笔记
    private String title;
    private VideoItemModel.RectBean rect;      //评分区域
    private String type;
    /**
     * These three default to 0, and modelWithData never sets them, so only callers of the setters
     * give them values.
     */
    private long startTime = 0;
    private long endTime = 0;
    private long totalTime = 0;
    private String time;

    public String getNote() {
        return note;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public VideoItemModel.RectBean getRect() {
        return rect;
    }

    public void setRect(VideoItemModel.RectBean rect) {
        this.rect = rect;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setNote(String note) {
        this.note = note;
    }


    /**
     * Only 1 maps to focused; 0, negatives and any other int map to unfocused.
     */
    MCCourseFocusStatus convertCourseFocusStatusFromInt(int index){
        switch (index){
            case 1:
                return MCCourseFocusStatus.MC_COURSE_FOCUSED;
            default:
                return MCCourseFocusStatus.MC_COURSE_UNFOCUSED;
        }
    }
    /**
     * Unknown, empty or null strings all fall through to UNPLAY, and MC_SECTION_PLAYING is never
     * produced here. For example, "incomplete" gives PLAYED.
     */
    MCSectionStatus convertStatusFromString(String data){
        if ("untouch".equals(data))
            return MCSectionStatus.MC_SECTION_UNPLAY;
        else if ("incomplete".equals(data))
            return  MCSectionStatus.MC_SECTION_PLAYED;
        else if ("completed".equals(data))
            return  MCSectionStatus.MC_SECTION_FINISH;
        return MCSectionStatus.MC_SECTION_UNPLAY;
    }

    /**
     * Matching is exact and case-sensitive, and some names differ from their constants: "text"
     * gives MC_PROGRAMME_TYPE and "test" gives MC_EVALUATION_TYPE.
     */
    MCBaseDefine.MCMediaType convertMediaTypeFromString(String data){
        if ("video".equals(data))
            return MCBaseDefine.MCMediaType.MC_VIDEO_TYPE;
        else if ("text".equals(data))
            return MCBaseDefine.MCMediaType.MC_PROGRAMME_TYPE;
        else if ("doc".equals(data))
            return MCBaseDefine.MCMediaType.MC_DOC_TYPE;
        else if ("resource".equals(data))
            return MCBaseDefine.MCMediaType.MC_RESOURCE_TYPE;
        else if ("courseware".equals(data))
            return MCBaseDefine.MCMediaType.MC_COURSEWARE_TYPE;
        else if ("homework".equals(data))
            return MCBaseDefine.MCMediaType.MC_HOMEWORK_TYPE;
        else if ("topic".equals(data))
            return MCBaseDefine.MCMediaType.MC_TOPIC_TYPE;
        else if ("test".equals(data))
            return MCBaseDefine.MCMediaType.MC_EVALUATION_TYPE;
        else if ("link".equals(data))
            return MCBaseDefine.MCMediaType.MC_LINK_TYPE;
        else if ("live".equals(data))
            return MCBaseDefine.MCMediaType.MC_LIVE_TYPE;
        // A null result is stored as the media type, so modelWithData sends the link down its
        // non-video branch.
        return null;
    }
    public void setSectionTimeTotal(String sectionTimeTotal) {
        this.sectionTimeTotal = sectionTimeTotal;
    }

    public String getSectionTimeTotal() {
        return sectionTimeTotal;
    }

    public void setSeekTime(String seekTime) {
        this.seekTime = seekTime;
    }

    public String getSeekTime() {
        return seekTime;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getChapterSeq() {
        return chapterSeq;
    }

    public long getDownloadMediaSize() {
        return downloadMediaSize;
    }

    public MCTime getDuration() {
        return duration;
    }

    public MCCourseFocusStatus getIsFocused() {
        return isFocused;
    }

    public MCDate getLastdate() {
        return lastdate;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getName() {
        return name;
    }

    public MCTime getProgress() {
        return progress;
    }

    public int getSeq() {
        return seq;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    public MCSectionStatus getStatus() {
        return status;
    }

    public MCBaseDefine.MCMediaType getMediaType() {
        return mediaType;
    }

    /**
     * Reads obj.toString() as a JSON object, so either a JSON string or a JSONObject works; the
     * result is always a new model or null.
     */
    @Override
    public MCSectionModel modelWithData(Object obj) {
        MCSectionModel sectionModel = null;
        // A null argument returns null without any parsing.
        if (obj==null)return sectionModel;
        try {
            JSONObject sectionObj = new JSONObject(obj.toString());
            // The model is created only after the JSON text parses. Malformed text therefore
            // yields null, while a failure later on yields a partly filled model.
            sectionModel = new MCSectionModel();

            if (sectionObj.has("id"))
                sectionModel.setId(sectionObj.getString("id"));

            if (sectionObj.has("title")) {
                sectionModel.setName(sectionObj.getString("title"));
                sectionModel.setOrgName(sectionObj.getString("title"));
            }
            // The media type must be set before the link is read, because the link handling below
            // branches on it.
            if (sectionObj.has("mediaType"))
                sectionModel.setMediaType(convertMediaTypeFromString(sectionObj.getString("mediaType")));

            if (sectionObj.has("link")) {
                String url = sectionObj.getString("link");
                if (sectionModel.getMediaType() == MCBaseDefine.MCMediaType.MC_VIDEO_TYPE) {
                    // Stripping one leading slash avoids a double slash when the path is joined
                    // after "/" below; "/a/b.mp4" becomes "a/b.mp4".
                    if (url.startsWith("/")){
                        url = url.substring(1,url.length());
                    }
                    // Only local-looking .mp4 paths are rebuilt. Network URLs (as judged by
                    // StringUtils.isNetUrl) and other extensions are kept as they are after the
                    // slash strip.
                    if (url.endsWith(".mp4") && !StringUtils.isNetUrl(url)) {
                        //视频类的，采用学习空间的地址拼接url
                        String LEARNSPACEADRESS = SharedPreferencesUtil.getStringData(VideoConfig.mContext, "learnspaceaddress", "");
                        // Each parse copies the stored "learnspaceaddress" value (default "") into
                        // the static VideoConfig field, so other readers of that field see the
                        // latest stored address.
                        VideoConfig.LEARNSPACEADRESS = LEARNSPACEADRESS;
                        String learnspaceadress = VideoConfig.LEARNSPACEADRESS;
                        if (!TextUtils.isEmpty(learnspaceadress) && !learnspaceadress.startsWith("http://") && !learnspaceadress.startsWith("https://")) {
                            //处理没有http的情形
                            learnspaceadress = "http://" + learnspaceadress;
                        }
                        //拼接成最终地址
                        url = learnspaceadress + VideoConfig.BASE_PATH + "/" + url;
                    }
                    // Video sections set only the media URL, so their shared URL stays null.
                    sectionModel.setMediaUrl(url);
                }else {
                    // A non-network link is only logged. It is still stored as both the media and
                    // the shared URL.
                    if (!StringUtils.isNetUrl(url)){
                        //提示后台返回的地址有误
                        LogUtil.e("错误的地址");
                    }else {
                        // When the link has the fixed host prefix but no "/learning", a
                        // "/learning" segment is inserted after the host. replace changes every
                        // occurrence of that prefix.
                        if (url.contains("http://www.trainhub.example") && !url.contains("/learning")){
                            url = url.replace("http://www.trainhub.example","http://www.trainhub.example/learning");
                        }
                    }
                    sectionModel.setMediaUrl(url);
                    sectionModel.setSharedUrl(url);
                }
            }
            // Checking isNull as well as has leaves the total unset for a JSON null, instead of
            // storing text for it.
            if (sectionObj.has("timeInHMS")&&!sectionObj.isNull("timeInHMS")){
                sectionModel.setSectionTimeTotal(sectionObj.optString("timeInHMS"));
            }
            if (sectionObj.has("note")&&!sectionObj.isNull("note")){
                sectionModel.setNote(sectionObj.getString("note"));
            }
            if (sectionModel.getMediaType() == MCBaseDefine.MCMediaType.MC_COURSEWARE_TYPE){
                if (sectionModel.getName() != null && sectionModel.getName().contains("FLASH"))
                    ;
            }

            // optString gives "" for a missing key, which maps to UNPLAY.
            sectionModel.setStatus(convertStatusFromString(sectionObj.optString("status")));
            sectionModel.setOrgStatus(sectionModel.getStatus());
             if (sectionModel.getMediaType() == MCBaseDefine.MCMediaType.MC_VIDEO_TYPE){
                 int time = 0;
                 if (sectionObj.has("time")){
                     // The "time" value is read as seconds and stored as milliseconds, so 90
                     // becomes 90000. A non-numeric value throws and is caught below, leaving the
                     // duration unset. Values above 2147483 seconds overflow the int.
                     time = sectionObj.getInt("time")*1000;
                 }
                 MCTime mcTime = MCTime.timeWithMilliseconds(time);
                 sectionModel.setDuration(mcTime);
                 // Every newly parsed video starts with zero progress.
                 sectionModel.setProgress(MCTime.timeWithMilliseconds(0));
                 sectionModel.setDownloadMediaSize(1);

             }
        }catch (Exception e){
            // Exceptions are printed and swallowed, so the caller still gets whatever was built so
            // far.
            e.printStackTrace();
        }
        return sectionModel;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterSeq(int chapterSeq) {
        this.chapterSeq = chapterSeq;
    }

    public void setDownloadMediaSize(long downloadMediaSize) {
        this.downloadMediaSize = downloadMediaSize;
    }

    public void setDuration(MCTime duration) {
        this.duration = duration;
    }

    /**
     * Overrides the base model's id accessor and returns this section's key string.
     */
    @Override
    public  String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFocused(MCCourseFocusStatus isFocused) {
        this.isFocused = isFocused;
    }

    public void setLastdate(MCDate lastdate) {
        this.lastdate = lastdate;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(MCTime progress) {
        this.progress = progress;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSharedUrl(String sharedUrl) {
        this.sharedUrl = sharedUrl;
    }

    public void setStatus(MCSectionStatus status) {
        this.status = status;
    }

    public void setMediaType(MCBaseDefine.MCMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public enum MCCourseFocusStatus{
        MC_COURSE_FOCUSED,
        MC_COURSE_UNFOCUSED,
    }

    /**
     * Each constant carries a key string and a number from 0 to 3 in declaration order; only the
     * number is exposed, through value().
     */
    public enum MCSectionStatus{
        MC_SECTION_UNPLAY("MC_SECTION_UNPLAY", 0)        ,//未播放
        MC_SECTION_PLAYING ("MC_SECTION_PLAYING", 1)        ,//正在播放
        MC_SECTION_PLAYED ("MC_SECTION_PLAYED", 2)         ,//播过一些
        MC_SECTION_FINISH ("MC_SECTION_FINISH", 3);         //完成播放

        private String key;
        private int value;
        MCSectionStatus(String key,int value){
            this.key = key;
            this.value = value;
        }
        public int value(){
            return this.value;
        }
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public MCSectionStatus getOrgStatus() {
        return orgStatus;
    }

    public void setOrgStatus(MCSectionStatus orgStatus) {
        this.orgStatus = orgStatus;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setTime(String time){
        this.time = time;
    }

    public String getTime(){
        return time;
    }

    /**
     * A serializable holder of four ints named x, y, w and h with getters and setters. It is a
     * separate type from the VideoItemModel.RectBean that the rect field uses.
     */
    public static class RectBean implements Serializable {
        private int x;
        private int y;
        private int w;
        private int h;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }
    }

}
