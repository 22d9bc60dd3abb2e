/*
 * Builds a course-section record from a JSON object and holds it, with converters that map the
 * server's status, media-type and focus codes to enums. modelWithData parses the string form of
 * its argument into a new instance and leaves the receiver untouched. For video sections it
 * resolves relative links against a learning-space address kept in preferences. The original-name
 * and original-status copies are seeded from the parsed values, and the record is Serializable so
 * it can be passed or stored whole.
 */
package com.jalnorio.webkit.wtymainframekit.bean;

import android.text.TextUtils;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.zaldevo.base.type.MCDate;
import com.zaldevo.base.type.MCTime;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtymainframekit.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MCSectionModel extends MCDataModel implements Serializable{
    private String id;
    private String name;
    private MCBaseDefine.MCMediaType type;
    private String courseId;
    private int chapterId;
    private int seq;
    private int chapterSeq;
    private String sectionTimeTotal;
    private MCSectionStatus status;
    private MCTime duration;
    private MCTime progress;
    /**
     * orgStatus and orgName receive the same parsed status and title as status and name, so they
     * keep the first-read values if status or name is later changed through setters.
     */
    private MCSectionStatus orgStatus;
    private String orgName;
    private String seekTime;
    /**
     * startTime, endTime and totalTime default to 0 and change only through their setters; parsing
     * never sets them.
     */
    private long startTime = 0;
    private long endTime = 0;
    private long totalTime = 0;

    public String getNote() {
        return note;
    }

    private String note;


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
     * Only 1 maps to focused; any other value, including 0 or a negative number, maps to
     * unfocused.
     */
    MCCourseFocusStatus convertCourseFocusStatusFromInt(int status) {
        return  status == 1 ? MCSectionModel.MCCourseFocusStatus.MC_COURSE_FOCUSED : MCSectionModel.MCCourseFocusStatus.MC_COURSE_UNFOCUSED;
    }
    /**
     * Matches exact lowercase strings: 'incomplete' gives MC_SECTION_PLAYED and 'completed' gives
     * MC_SECTION_FINISH. 'untouch', null, empty or any other text gives MC_SECTION_UNPLAY, so
     * MC_SECTION_PLAYING never comes from here.
     */
    MCSectionStatus convertStatusFromString(String status) {
        return "untouch".equals(status) ? MCSectionStatus.MC_SECTION_UNPLAY : "incomplete".equals(status) ? MCSectionStatus.MC_SECTION_PLAYED : "completed".equals(status) ? MCSectionStatus.MC_SECTION_FINISH : MCSectionStatus.MC_SECTION_UNPLAY;
    }
    /**
     * Maps ten server keywords to media types, for example 'text' to MC_PROGRAMME_TYPE and 'test'
     * to MC_EVALUATION_TYPE. An unknown or null string returns null, so any code comparing
     * getType() must allow for null.
     */
    MCBaseDefine.MCMediaType convertMediaTypeFromString(String type) {
        return "video".equals(type) ? MCBaseDefine.MCMediaType.MC_VIDEO_TYPE : "text".equals(type) ? MCBaseDefine.MCMediaType.MC_PROGRAMME_TYPE : "doc".equals(type) ? MCBaseDefine.MCMediaType.MC_DOC_TYPE : "resource".equals(type) ? MCBaseDefine.MCMediaType.MC_RESOURCE_TYPE : "courseware".equals(type) ? MCBaseDefine.MCMediaType.MC_COURSEWARE_TYPE : "homework".equals(type) ? MCBaseDefine.MCMediaType.MC_HOMEWORK_TYPE : "topic".equals(type) ? MCBaseDefine.MCMediaType.MC_TOPIC_TYPE : "test".equals(type) ? MCBaseDefine.MCMediaType.MC_EVALUATION_TYPE : "link".equals(type) ? MCBaseDefine.MCMediaType.MC_LINK_TYPE : "live".equals(type) ? MCBaseDefine.MCMediaType.MC_LIVE_TYPE : null;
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

    /**
     * The constructor arguments are not stored, so each constant carries no key or value beyond
     * itself.
     */
    public enum MCCourseFocusStatus {
        MC_COURSE_FOCUSED("MC_COURSE_FOCUSED", 0), MC_COURSE_UNFOCUSED("MC_COURSE_UNFOCUSED", 1);
        MCCourseFocusStatus(String key, int value) {
        }
    }

    /**
     * Each constant stores its key and a numeric value, 0 to 3 in declaration order, which value()
     * returns.
     */
    public enum MCSectionStatus {
        MC_SECTION_UNPLAY("MC_SECTION_UNPLAY", 0), MC_SECTION_PLAYING("MC_SECTION_PLAYING", 1), MC_SECTION_PLAYED("MC_SECTION_PLAYED", 2), MC_SECTION_FINISH("MC_SECTION_FINISH", 3);

        private String key;
        private int value;

        MCSectionStatus(String key, int value) {
            this.key = key;
            this.value = value;
        }
        public int value(){return value;}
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

    public MCBaseDefine.MCMediaType getType() {
        return type;
    }

    /**
     * Returns null for null data, or when data.toString() is not valid JSON. If a later step
     * throws, the stack trace is printed and the partly filled model is still returned. Each key
     * is read only when present, and 'title' fills both name and orgName.
     */
    @Override
    public MCSectionModel modelWithData(Object data) {
        MCSectionModel model = null;
        if (data == null) {
        } else {
            try {
                JSONObject d_data = new JSONObject(data.toString());
                model = new MCSectionModel();
                if (d_data.has("id")) {
                    model.setId(d_data.getString("id"));
                }
                if (d_data.has("title")) {
                    model.setName(d_data.getString("title"));
                    model.setOrgName(d_data.getString("title"));
                }
                if (d_data.has("type")) {
                    model.setType(convertMediaTypeFromString(d_data.getString("type")));
                }
                if (d_data.has("link")) {
                    String mediaUrl = d_data.getString("link");
                    if (model.getType() == MCBaseDefine.MCMediaType.MC_VIDEO_TYPE) {
                        if(mediaUrl.startsWith("/")){
                            mediaUrl = mediaUrl.substring(1,mediaUrl.length());
                        }
                        if (mediaUrl.endsWith(".mp4")) {
                            if(!StringUtils.isNetUrl(mediaUrl)) {
                                // Refreshes the shared static address from preferences on every
                                // relative video link, so other readers of
                                // ConstantConfig.LEARNSPACEADRESS see the stored value. An empty
                                // stored value leaves the URL as BASE_PATH + '/' + path.
                                ConstantConfig.LEARNSPACEADRESS = SharedPreferencesUtil.getStringData(BaseConstants.mainActivity, "learnspaceaddress", "");
                                String learnSpace = ConstantConfig.LEARNSPACEADRESS;
                                if(!TextUtils.isEmpty(learnSpace) && !learnSpace.startsWith("http://") && !learnSpace.startsWith("https://")){
                                    learnSpace = "http://"+learnSpace;
                                }
                                mediaUrl = learnSpace + ConstantConfig.BASE_PATH + "/"+mediaUrl;
                            }

                        }
                    } else {
                        if (!StringUtils.isNetUrl(mediaUrl)) {
                            LogUtil.i("错误的地址");
                        } else {

                            // Inserts a /learning segment after a fixed host prefix when the link
                            // contains that host and has no '/learning' anywhere.
                            if(mediaUrl.contains("http://www.elearn.example") && !mediaUrl.contains("/learning")){
                                mediaUrl = mediaUrl.replace("http://www.elearn.example","http://www.elearn.example/learning");
                            }

                        }
                        model.setMediaUrl(mediaUrl);
                        model.setSharedUrl(mediaUrl);
                    }
                    // Runs for every type, so video sections also get mediaUrl, but sharedUrl is
                    // set only in the non-video branch.
                    model.setMediaUrl(mediaUrl);
                }
                // Both checks are needed because has() is also true for a key that holds JSON
                // null.
                if (d_data.has("timeInHMS")) {
                    if (!d_data.isNull("timeInHMS")) {
                        model.setSectionTimeTotal(d_data.optString("timeInHMS"));
                    }
                }
                if (d_data.has("note")) {
                    if (!d_data.isNull("note")) {
                        model.setNote(d_data.getString("note"));
                    }
                }
                if (model.getType() == MCBaseDefine.MCMediaType.MC_COURSEWARE_TYPE) {
                    if (model.getName() != null && model.getName().contains("FLASH")) {
                    }
                }
                // optString yields an empty string when 'status' is missing, which the converter
                // maps to MC_SECTION_UNPLAY; orgStatus then copies that result.
                model.setStatus(convertStatusFromString(d_data.optString("status")));
                model.setOrgStatus(model.getStatus());
                if (model.getType() == MCBaseDefine.MCMediaType.MC_VIDEO_TYPE) {
                	// Only video sections get timing. 'time' is read as whole seconds and scaled
                	// by 1000, so 90 gives a 90000 ms duration, and a missing 'time' gives 0.
                	// Progress starts at zero and downloadMediaSize is set to 1.
                	model.setDuration(MCTime.timeWithMilliseconds(1000 * (d_data.has("time") ? d_data.getInt("time") : 0)));
                	 model.setProgress(MCTime.timeWithMilliseconds(0));
                	 model.setDownloadMediaSize(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return model;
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
     * Implements the abstract getId from MCDataModel and returns the parsed 'id', or null if none
     * was given.
     */
    public String getId() {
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

	public void setType(MCBaseDefine.MCMediaType type) {
		this.type = type;
	}

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public MCSectionModel.MCSectionStatus getOrgStatus() {
        return orgStatus;
    }

    public void setOrgStatus(MCSectionModel.MCSectionStatus orgStatus) {
        this.orgStatus = orgStatus;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setTime(String time) {this.time = time;}
    public String getTime(){return time;}

    /**
     * These fields back the accessors above. mediaSize and downloadMediaSize default to 0, and
     * parsing a video section sets downloadMediaSize to 1.
     */
    private String time;
    private MCDate lastdate;
    private String sharedUrl;
    private long mediaSize;
    private long downloadMediaSize;
    private String mediaUrl;
    private MCCourseFocusStatus isFocused;
}
