/*
 * Holds one course section as a serializable model, built mainly by modelWithData from JSON text.
 * That parser maps the JSON media-type and status strings to enums through the package-private
 * convert helpers. It rewrites the link into a media URL, and into a share URL as well, depending
 * on the media type. For video sections it also fills in duration, a zero progress and a download
 * size. The other fields are plain properties that callers fill after parsing. orgName and
 * orgStatus keep the parsed title and status next to name and status.
 */
package com.jalnorio.wtyvideoplayerkit.download.model;

import android.text.TextUtils;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.zaldevo.base.type.MCDate;
import com.zaldevo.base.type.MCTime;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtymainframekit.utils.StringUtils;
import com.zaldevo.base.model.MCDataModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Extends MCDataModel, so modelWithData and getId override the base model. Because of
 * Serializable, every non-transient field type added here must also be serializable when an
 * instance is serialized.
 */
public class MCSectionModel extends MCDataModel implements Serializable {

	private boolean hideBack;
	private VideoItemModel.M3U8Info m3U8Info;

	public String getNote() {
		return note;
	}

	public boolean isHideBack() {
		return hideBack;
	}

	public void setHideBack(boolean hideBack) {
		this.hideBack = hideBack;
	}

	public VideoItemModel.M3U8Info getM3U8Info() {
		return m3U8Info;
	}

	public void setM3U8Info(VideoItemModel.M3U8Info m3U8Info) {
		this.m3U8Info = m3U8Info;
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

	// 课程收藏状态
	public enum MCCourseFocusStatus {
		MC_COURSE_FOCUSED("MC_COURSE_FOCUSED", 0), MC_COURSE_UNFOCUSED("MC_COURSE_UNFOCUSED", 1);

		private MCCourseFocusStatus(String key, int value) {
		}
	}

	// 小节状态
	// 0未播放，1播放中，2部分播放，3有效播放
	public enum MCSectionStatus {
		MC_SECTION_UNPLAY("MC_SECTION_UNPLAY", 0), MC_SECTION_PLAYING("MC_SECTION_PLAYING",
				1), MC_SECTION_PLAYED("MC_SECTION_PLAYED", 2), MC_SECTION_FINISH("MC_SECTION_FINISH", 3);
		private String key = null;
		private int value = 0;

		private MCSectionStatus(String key, int value) {
			this.key = key;
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	private VideoItemModel.RectBean rect;
	private MCSectionStatus orgStatus;
	private String orgName;

	private String title;

	private String type;

	// videoRect
	private long startTime = 0, endTime = 0, totalTime = 0;

	private int chapterId;// 所属章节ID
	private int chapterSeq;// 章节序号
	private String id;// id
	private String courseId;
	private String name;// 文本
	private String mediaUrl;// 媒体地址
	private String sharedUrl;// 用于分享
	private String sectionTimeTotal;// 小节总时长
	private String seekTime;// 小节播放到的位置时间
	private MCDate lastdate;// 最后播放时间
	private MCTime duration;// 媒体时长
	private MCTime progress;// 媒体播放进度
	private String note;// 小节备注
	private int seq;
	private long mediaSize;// 媒体大小
	/**
	 * modelWithData sets this to 1 for video sections. For other sections it stays 0 unless a
	 * caller sets it.
	 */
	private long downloadMediaSize;
	private MCSectionStatus status;// 学习状态
	private MCBaseDefine.MCMediaType mediaType;// 媒体类型
	private MCCourseFocusStatus isFocused;// 是否收藏

	private String time;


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

	// 课程收藏状态
	MCCourseFocusStatus convertCourseFocusStatusFromInt(int value) {
		// Only 1 maps to MC_COURSE_FOCUSED. Zero, negative or any other value gives
		// MC_COURSE_UNFOCUSED, and the initial assignment is always overwritten.
		MCCourseFocusStatus status = MCCourseFocusStatus.MC_COURSE_FOCUSED;
		if (value == 1) {
			status = MCCourseFocusStatus.MC_COURSE_FOCUSED;
		} else {
			status = MCCourseFocusStatus.MC_COURSE_UNFOCUSED;
		}
		return status;
	}

	// 小节状态
	MCSectionStatus convertStatusFromString(String str) {
		// Null, empty or unknown text falls back to MC_SECTION_UNPLAY, since equals on the literal
		// accepts null. MC_SECTION_PLAYING is never produced here; for example, "incomplete"
		// yields MC_SECTION_PLAYED (value 2).
		MCSectionStatus status = MCSectionStatus.MC_SECTION_UNPLAY;
		if ("untouch".equals(str)) {
			status = MCSectionStatus.MC_SECTION_UNPLAY;
		} else if ("incomplete".equals(str)) {
			status = MCSectionStatus.MC_SECTION_PLAYED;
		} else if ("completed".equals(str)) {
			status = MCSectionStatus.MC_SECTION_FINISH;
		}
		return status;
	}

	// 小节类型
	MCBaseDefine.MCMediaType convertMediaTypeFromString(String str) {
		// Any string not listed returns null, which leaves mediaType null so every type check in
		// modelWithData fails. Note that "text" maps to MC_PROGRAMME_TYPE and "test" maps to
		// MC_EVALUATION_TYPE.
		MCBaseDefine.MCMediaType status = null;
		if ("video".equals(str)) {
			status = MCBaseDefine.MCMediaType.MC_VIDEO_TYPE;
		} else if ("text".equals(str)) {
			status = MCBaseDefine.MCMediaType.MC_PROGRAMME_TYPE;
		} else if ("doc".equals(str)) {
			status = MCBaseDefine.MCMediaType.MC_DOC_TYPE;
		} else if ("resource".equals(str)) {
			status = MCBaseDefine.MCMediaType.MC_RESOURCE_TYPE;
		} else if ("courseware".equals(str)) {
			status = MCBaseDefine.MCMediaType.MC_COURSEWARE_TYPE;
		} else if ("homework".equals(str)) {
			status = MCBaseDefine.MCMediaType.MC_HOMEWORK_TYPE;
		} else if ("topic".equals(str)) {
			status = MCBaseDefine.MCMediaType.MC_TOPIC_TYPE;
		} else if ("test".equals(str)) {
			status = MCBaseDefine.MCMediaType.MC_EVALUATION_TYPE;
		} else if ("link".equals(str)) {
			status = MCBaseDefine.MCMediaType.MC_LINK_TYPE;
		} else if ("live".equals(str)) {
			status = MCBaseDefine.MCMediaType.MC_LIVE_TYPE;
		}

		return status;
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

	public MCSectionModel() {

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

	@Override
	public MCSectionModel modelWithData(Object data) {

		// Builds and returns a fresh model from data.toString(). None of this instance's own
		// fields are read or changed. A null argument returns null at once.
		MCSectionModel sectionModel = null;
		if (data == null) {
			return sectionModel;
		}
		try {
			JSONObject object = new JSONObject(data.toString());
			sectionModel = new MCSectionModel();
			// Every key is optional, and a missing key leaves the matching field null.
			if (object.has("id")) {
				sectionModel.setId(object.getString("id"));
			}
			if (object.has("title")) {
				// Both fields receive the same title, so orgName keeps the parsed value even if
				// setName changes name later.
				sectionModel.setName(object.getString("title"));
				sectionModel.setOrgName(object.getString("title"));
			}

			// The media type must be set before the link is read, because the link handling
			// branches on it. A missing or unknown type sends the link down the non-video branch.
			if (object.has("mediaType")) {
				sectionModel.setMediaType(convertMediaTypeFromString(object.getString("mediaType")));
			}

			if (object.has("link")) {
				String mediaURL = object.getString("link");
				if (sectionModel.getMediaType() == MCBaseDefine.MCMediaType.MC_VIDEO_TYPE) {
					// Removes one leading slash so the join below has a single separator; for
					// example, "/v/a.mp4" becomes "v/a.mp4".
					if (mediaURL.startsWith("/")) {
						mediaURL = mediaURL.substring(1, mediaURL.length());
					}
					// Only relative .mp4 paths get a prefix; network URLs and other extensions are
					// kept as given. On each such call the address is re-read from shared
					// preferences, defaulting to empty, and cached in the static VideoConfig
					// field.
					if (mediaURL.endsWith(".mp4") && !StringUtils.isNetUrl(mediaURL)) {
						VideoConfig.LEARNSPACEADRESS = SharedPreferencesUtil.getStringData(VideoConfig.mContext,"learnspaceaddress","");
						String url = VideoConfig.LEARNSPACEADRESS;
						if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")){
							url = "http://" + url;
						}
						mediaURL = url + VideoConfig.BASE_PATH + "/" + mediaURL;
					}
					// Video sections set only mediaUrl, and sharedUrl stays unset.
					sectionModel.setMediaUrl(mediaURL);

				} else {
					// A network URL on that host without "/learning" gets "/learning" inserted
					// right after the host. Any other link is logged as a bad address but is still
					// stored as both the media URL and the share URL.
					if (StringUtils.isNetUrl(mediaURL)) {
						if (mediaURL.contains("http://www.learnhost.example") && !mediaURL.contains("/learning")) {
							mediaURL = mediaURL.replace("http://www.learnhost.example",
									"http://www.learnhost.example/learning");
						}
					}else{
						LogUtil.e("错误的地址");
					}
					sectionModel.setMediaUrl(mediaURL);
					sectionModel.setSharedUrl(mediaURL);
				}
			}
			// Each optional field is skipped when it is absent or JSON null. timeInHMS is kept as
			// the raw string.
			if (object.has("timeInHMS") && !object.isNull("timeInHMS"))
				sectionModel.setSectionTimeTotal(object.optString("timeInHMS"));
			if (object.has("note") && !object.isNull("note"))
				sectionModel.setNote(object.getString("note"));

			if (sectionModel.getMediaType() == MCBaseDefine.MCMediaType.MC_COURSEWARE_TYPE) {
				if (sectionModel.getName() != null && sectionModel.getName().contains("FLASH")) {

				}
			}

			// optString returns empty text for a missing status, which maps to MC_SECTION_UNPLAY.
			// orgStatus copies this value so the parsed status survives later setStatus calls.
			sectionModel.setStatus(convertStatusFromString(object.optString("status")));
			sectionModel.setOrgStatus(sectionModel.getStatus());
			if (sectionModel.getMediaType() == MCBaseDefine.MCMediaType.MC_VIDEO_TYPE) {
				// time is read in seconds and turned into milliseconds with int multiplication;
				// for example, 90 becomes 90000. Values above about 2,147,483 seconds overflow. A
				// non-numeric time throws and lands in the catch below.
				int seconds = object.has("time") ? object.getInt("time") : 0;
				sectionModel.setDuration(MCTime.timeWithMilliseconds(seconds * 1000));
				sectionModel.setProgress(MCTime.timeWithMilliseconds(0L));
				sectionModel.setDownloadMediaSize(1L);
			}

		} catch (Exception e) {
			// An error after the JSON itself was parsed returns the model filled up to that point.
			// An error while parsing the JSON itself returns null.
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
	 * Returns this class's own string id, which modelWithData fills from the JSON "id" key.
	 */
	@Override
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

	public void setMediaType(MCBaseDefine.MCMediaType mediaType) {
		this.mediaType = mediaType;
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

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}
}
