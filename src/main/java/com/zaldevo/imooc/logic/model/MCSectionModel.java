/*
 * Builds one course section from a JSON object, normalising its media link, media type and play
 * status, and holds them for later reads and writes. modelWithData uses the package-private
 * converters to map server strings to enums. The order of its steps matters, because the link
 * handling branches on the type parsed just before it. orgStatus keeps the status as first parsed,
 * so it stays available after status itself is changed.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.define.MCBaseDefine;
import com.zaldevo.base.define.MCBaseDefine.MCMediaType;
import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.base.type.MCDate;
import com.zaldevo.base.type.MCTime;
import com.zaldevo.imooc.logic.utils.RequestUrl;

import java.io.Serializable;

import org.json.JSONObject;

public class MCSectionModel extends MCDataModel implements Serializable {
	
	/**
	 * Only convertCourseFocusStatusFromInt produces these values; modelWithData does not set
	 * isFocused.
	 */
	public enum MCCourseFocusStatus{ //区块重点状态
		MC_COURSE_FOCUSED,
		MC_COURSE_UNFOCUSED
	}
	
	/**
	 * value() exposes the number paired with each constant, 0 to 3 in declaration order.
	 */
	public enum MCSectionStatus{  //播放状态
		MC_SECTION_UNPLAY("MC_SECTION_UNPLAY", 0),  //未播放
		MC_SECTION_PLAYING("MC_SECTION_PLAYING", 1), //播放中
		MC_SECTION_PLAYED("MC_SECTION_PLAYED", 2),  //暂停
		MC_SECTION_FINISH("MC_SECTION_FINISH", 3) ; //完成
		private String key;
		private int value;
		private MCSectionStatus(String key , int value){
			this.key = key;
			this.value = value;
		}
		public int value(){
			return value;
		}
	}

	private String id;
	private String name;
	/**
	 * May be null when the server type is missing or not one of the listed strings.
	 */
	private MCBaseDefine.MCMediaType type;
	private MCTime duration;
	private MCTime progress;
	private long mediaSize;
	private long downloadMediaSize;
	private String mediaUrl;
	/**
	 * Set only for non-video sections in modelWithData.
	 */
	private String sharedUrl;
	private MCDate lastdate;
	private MCSectionStatus status;
	/**
	 * Set to the same value as status at parse time.
	 */
	private MCSectionStatus orgStatus;
	private MCCourseFocusStatus isFocused;
	private int chapterId;
	private int chapterSeq;
	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	private int seq;
	private String courseId;
	
	
	private String orgName;
	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	private String note;

	/**
	 * Maps 1 to focused and every other value, including 0 and negatives, to unfocused; the
	 * initial assignment is overwritten in both branches.
	 */
	MCCourseFocusStatus convertCourseFocusStatusFromInt( int value ){
		MCCourseFocusStatus status = MCCourseFocusStatus.MC_COURSE_UNFOCUSED;
		if( value == 1 ){
			status = MCCourseFocusStatus.MC_COURSE_FOCUSED;
		} else {
			status = MCCourseFocusStatus.MC_COURSE_UNFOCUSED;
		}
		return status;
	}
	
	/**
	 * Compares with the constant first, so a null str falls to the last branch. Any string other
	 * than the three known ones gives MC_SECTION_UNPLAY, "incomplete" gives MC_SECTION_PLAYED, and
	 * MC_SECTION_PLAYING is never returned here.
	 */
	MCSectionStatus convertStatusFromString( String str ){
		MCSectionStatus status = null;
		if( "untouch".equals(str) ){
			status = MCSectionStatus.MC_SECTION_UNPLAY;
		} else if( "incomplete".equals(str)){
			status = MCSectionStatus.MC_SECTION_PLAYED;
		} else if( "completed".equals(str)){
			status = MCSectionStatus.MC_SECTION_FINISH;
		} else {
			status = MCSectionStatus.MC_SECTION_UNPLAY;
		}
		
		
		return status;
	}
	
	/**
	 * Returns null for null or any unlisted string, such as "audio", so callers must allow a null
	 * type. Note that "text" maps to MC_PROGRAMME_TYPE and "test" maps to MC_EVALUATION_TYPE.
	 */
	MCMediaType convertMediaTypeFromString( String str ){
		MCMediaType type = null;
		if( "video".equals(str)){
			type = MCBaseDefine.MCMediaType.MC_VIDEO_TYPE;
		} else if ( "text".equals(str)){
			type = MCBaseDefine.MCMediaType.MC_PROGRAMME_TYPE;
		} else if ( "doc".equals(str)){
			type = MCBaseDefine.MCMediaType.MC_DOC_TYPE;
		} else if ( "resource".equals(str)){
			type = MCBaseDefine.MCMediaType.MC_RESOURCE_TYPE;
		} else if ( "courseware".equals(str)){
			type = MCBaseDefine.MCMediaType.MC_COURSEWARE_TYPE;
		} else if ( "homework".equals(str)){
			type = MCBaseDefine.MCMediaType.MC_HOMEWORK_TYPE;
		} else if ( "topic".equals(str)){
			type = MCBaseDefine.MCMediaType.MC_TOPIC_TYPE;
		} else if ( "test".equals(str) ){
			type = MCBaseDefine.MCMediaType.MC_EVALUATION_TYPE;
		} else if ( "link".equals(str) ){
			type = MCMediaType.MC_LINK_TYPE;
		}
		return type;
	}
	
	public int getChapterSeq() {
		return chapterSeq;
	}

	public void setChapterSeq(int chapterSeq) {
		this.chapterSeq = chapterSeq;
	}

	/* (non-Javadoc)
	 * @see com.zaldevo.base.model.MCDataModel#modelWithData(java.lang.Object)
	 */
	@Override
	public MCSectionModel modelWithData(Object data) {
		// Returns null when data is null or its string is not a JSON object. Once the object
		// parses, any later failure still returns the section with only the fields set so far.
		MCSectionModel section = null;
		if (data != null) {
			try {
				JSONObject jsonObj = new JSONObject(data.toString());
				section = new MCSectionModel();
				if (jsonObj.has("id")) {
					section.setId(jsonObj.getString("id"));
				}
				// The title fills both name and orgName.
				if(jsonObj.has("title")){
					section.setName(jsonObj.getString("title"));
					section.setOrgName(jsonObj.getString("title"));
				}
				// Must run before the link step, which branches on the type set here; a missing or
				// unknown type leaves it null, which takes the non-video path.
				if(jsonObj.has("type")){
					section.setType(convertMediaTypeFromString(jsonObj.getString("type")));
				}
				if(jsonObj.has("link")){
					String mediaPath = jsonObj.getString("link");
					// For non-video sections the link becomes both the media and the shared URL. A
					// relative link is prefixed with MODEL_BASE, so "doc/a.html" becomes
					// MODEL_BASE + "doc/a.html", while an absolute link on one fixed host gets an
					// extra path segment after the host.
					if(section.getType()!= MCMediaType.MC_VIDEO_TYPE){
						if(!mediaPath.startsWith("http:")&&!mediaPath.startsWith("https:")){
							mediaPath = RequestUrl.getInstance().MODEL_BASE+mediaPath;
						}else{
							if(mediaPath.contains("http://www.portal.example")){
								mediaPath = mediaPath.replace("http://www.portal.example", "http://www.portal.example/learning");
							}
						}
						section.setMediaUrl(mediaPath);
						section.setSharedUrl(mediaPath);
					}else{
						// Video sections get no shared URL. A leading slash is dropped first, so
						// "/v/1.mp4" becomes "v/1.mp4" and then MODEL_BASE + "v/1.mp4". A relative
						// link not ending in ".mp4", such as "v/1.m3u8", is kept as it is, and so
						// is any absolute link.
						if(mediaPath.startsWith("/")){
							mediaPath = mediaPath.substring(1, mediaPath.length());
						}
						if(mediaPath.endsWith(".mp4")&&!mediaPath.startsWith("http:")&&!mediaPath.startsWith("https:")){
							section.setMediaUrl(RequestUrl.getInstance().MODEL_BASE+mediaPath);
						}else{
							section.setMediaUrl(mediaPath);
						}
					}
				}
				// Skips a note that is JSON null, so the note stays null instead of taking a value
				// from it.
				if(jsonObj.has("note")&&!jsonObj.isNull("note")){
					section.setNote(jsonObj.getString("note"));
				}
				if( section.getType() == MCMediaType.MC_COURSEWARE_TYPE && section.getName() != null){
					section.getName().contains("FLASH");
				}
				// optString gives "" for a missing status, which maps to MC_SECTION_UNPLAY.
				MCSectionStatus status = convertStatusFromString(jsonObj.optString("status"));
				section.setStatus(status);
				section.setOrgStatus(section.getStatus());
				
				// Only video sections get timing. "time" is in seconds and is converted to
				// milliseconds, so 90 gives 90000, and a missing time gives zero duration.
				// Progress starts at zero and downloadMediaSize is set to 1.
				if( section.getType() == MCBaseDefine.MCMediaType.MC_VIDEO_TYPE ){
					int seconds = 0;
					if(jsonObj.has("time")){
						seconds = jsonObj.getInt("time");
					}
					MCTime time =MCTime.timeWithMilliseconds( seconds * 1000);
					section.setDuration(time);
					time = MCTime.timeWithMilliseconds(0);
					section.setProgress(time);
					section.setDownloadMediaSize(1);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return section;
	}

	/**
	 * @return the downloadMediaSize
	 */
	public long getDownloadMediaSize() {
		return downloadMediaSize;
	}

	/**
	 * @param downloadMediaSize the downloadMediaSize to set
	 */
	public void setDownloadMediaSize(long downloadMediaSize) {
		this.downloadMediaSize = downloadMediaSize;
	}

	/**
	 * @return the duration
	 */
	public MCTime getDuration() {
		return duration;
	}

	/**
	 * @param duration the duration to set
	 */
	public void setDuration(MCTime duration) {
		this.duration = duration;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the isFocused
	 */
	public MCCourseFocusStatus getIsFocused() {
		return isFocused;
	}

	/**
	 * @param isFocused the isFocused to set
	 */
	public void setIsFocused(MCCourseFocusStatus isFocused) {
		this.isFocused = isFocused;
	}

	/**
	 * @return the lastdate
	 */
	public MCDate getLastdate() {
		return lastdate;
	}

	/**
	 * @param lastdate the lastdate to set
	 */
	public void setLastdate(MCDate lastdate) {
		this.lastdate = lastdate;
	}
	
	/**
	 * @return the mediaSize
	 */
	public long getMediaSize() {
		return mediaSize;
	}

	/**
	 * @param mediaSize the mediaSize to set
	 */
	public void setMediaSize(long mediaSize) {
		this.mediaSize = mediaSize;
	}

	/**
	 * @return the mediaUrl
	 */
	public String getMediaUrl() {
		return mediaUrl;
	}

	/**
	 * @param mediaUrl the mediaUrl to set
	 */
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the progress
	 */
	public MCTime getProgress() {
		return progress;
	}

	/**
	 * @param progress the progress to set
	 */
	public void setProgress(MCTime progress) {
		this.progress = progress;
	}

	/**
	 * @return the seq
	 */
	public int getSeq() {
		return seq;
	}

	/**
	 * @param seq the seq to set
	 */
	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * @return the sharedUrl
	 */
	public String getSharedUrl() {
		return sharedUrl;
	}

	/**
	 * @param sharedUrl the sharedUrl to set
	 */
	public void setSharedUrl(String sharedUrl) {
		this.sharedUrl = sharedUrl;
	}

	/**
	 * @return the status
	 */
	public MCSectionStatus getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(MCSectionStatus status) {
		this.status = status;
	}

	/**
	 * @return the type
	 */
	public MCMediaType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(MCMediaType type) {
		this.type = type;
	}

	public MCSectionStatus getOrgStatus() {
		return orgStatus;
	}

	public void setOrgStatus(MCSectionStatus orgStatus) {
		this.orgStatus = orgStatus;
	}
	
	
}
