/*
 * Holds one section node in a parent/child hierarchy, mostly through getter and setter pairs, with
 * some fields left public for direct access. A node links up to its parent, carries video and
 * screen URLs plus two nested holders of SD, LD and HD addresses, and keeps display and state
 * flags. The class and both holders implement Serializable, so a node can be serialized with the
 * objects it references.
 */
package com.zaldevo.base.model;

import java.io.Serializable;

public class MCXmlSectionModel implements Serializable {
	/**
	 * No serialVersionUID is declared, so Java derives one from the class structure; changing
	 * fields can make earlier serialized instances unreadable.
	 */
	private String id;
	/**
	 * 是否是父节点
	 */
	private boolean isParent;
	/**
	 * Serializing a node also writes this parent and everything it references, since default
	 * serialization follows object references.
	 */
	private MCXmlSectionModel parentModel;
	private String title;
	/**
	 * Duration as a number; strTime holds a separate text form that no setter keeps in step with
	 * it.
	 */
	private int time;
	private String strTime;
	private String type;
	private String videoUrl;
	private String screenUrl;
	private String thumbImage;
	private VideoM3U8Info videom3U8Info;
	private ScreenM3U8Info screenm3U8Info;
	private boolean isPlaying;
	private boolean isLocal;
	/**
	 * Public and also exposed through getXmlPath and setXmlPath, so callers may read or write it
	 * either way.
	 */
	public String xmlPath;
	public String subtitlePath;
	public String elementId;
	public boolean isChapter;
	public int currnetCheck;

	public int file_count;
	public int thumb_count;
	public String file;
	public String filePicName;
	public String thumbName;
	public boolean isVideo_Image;

	public String getXmlPath() {
		return xmlPath;
	}

	public void setXmlPath(String xmlPath) {
		this.xmlPath = xmlPath;
	}

	public String getSubtitlePath() {
		return subtitlePath;
	}

	public void setSubtitlePath(String subtitlePath) {
		this.subtitlePath = subtitlePath;
	}

	public VideoM3U8Info getVideoM3U8Info() {
		return videom3U8Info;
	}

	public void setVideoM3U8Info(VideoM3U8Info videom3U8Info) {
		this.videom3U8Info = videom3U8Info;
	}

	public ScreenM3U8Info getScreenM3U8Info() {
		return screenm3U8Info;
	}

	public void setScreenM3U8Info(ScreenM3U8Info screenm3U8Info) {
		this.screenm3U8Info = screenm3U8Info;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getScreenUrl() {
		return screenUrl;
	}

	public void setScreenUrl(String screenUrl) {
		this.screenUrl = screenUrl;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isParent() {
		return isParent;
	}

	/**
	 * Only sets the flag; parentModel is tracked separately and is not changed here.
	 */
	public void setParent(boolean isParent) {
		this.isParent = isParent;
	}

	public MCXmlSectionModel getParentModel() {
		return parentModel;
	}

	public void setParentModel(MCXmlSectionModel parentModel) {
		this.parentModel = parentModel;
	}

	public String getStrTime() {
		return strTime;
	}

	public void setStrTime(String strTime) {
		this.strTime = strTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public String getThumbImage() {
		return thumbImage;
	}

	public void setThumbImage(String thumbImage) {
		this.thumbImage = thumbImage;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	/**
	 * Static nested, so it serializes without an enclosing node; it must stay Serializable, or
	 * writing a node whose screen info is set fails.
	 */
	public static class ScreenM3U8Info implements Serializable {
		private String SD;
		private String LD;
		private String HD;

		public String getSD() {
			return SD;
		}

		public void setSD(String sD) {
			this.SD = sD;
		}

		public String getLD() {
			return LD;
		}

		public void setLD(String lD) {
			LD = lD;
		}

		public String getHD() {
			return HD;
		}

		public void setHD(String hD) {
			HD = hD;
		}
	}

	public static class VideoM3U8Info implements Serializable {
		private String SD;
		private String LD;
		private String HD;

		public String getSD() {
			return SD;
		}

		public void setSD(String sD) {
			this.SD = sD;
		}

		public String getLD() {
			return LD;
		}

		public void setLD(String lD) {
			LD = lD;
		}

		public String getHD() {
			return HD;
		}

		public void setHD(String hD) {
			HD = hD;
		}
	}
}
