/*
 * Holds one video resource's learning record: resource id, watched part index, study time and
 * total resource time as strings, plus a list of study sessions. Each session stores a start time,
 * an end time and a save flag, and the nested class is built through its three-argument
 * constructor. The class only stores values: nothing here parses, converts or checks them.
 */
package com.jalnorio.wtyvideoplayerkit.learnrecord.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个资源的学习记录数据model
 */
public class MCItemLearnRecordModel  {

  private String itemId;//视频资源id
  /**
   * Defaulting to "0" rather than null means a record that was never set still reads as zero for
   * the part index and both times.
   */
  private String videoIndex = "0";//观看到第几部分  默认为0
  private String studyTime = "0";//学习时间
  private String resourceTotalTime = "0";//资源总时长
  /**
   * Starts as an empty list, so getStudyRecords never returns null unless a null is passed to
   * setStudyRecords.
   */
  private List<StudyRecordsBean> studyRecords = new ArrayList<StudyRecordsBean>();//学习记录

  public String getItemId() {
    return itemId;
  }

  public void setItemId(String itemId) {
    this.itemId = itemId;
  }

  public String getVideoIndex() {
    return videoIndex;
  }

  public void setVideoIndex(String videoIndex) {
    this.videoIndex = videoIndex;
  }

  public String getStudyTime() {
    return studyTime;
  }

  public void setStudyTime(String studyTime) {
    this.studyTime = studyTime;
  }

  public String getResourceTotalTime() {
    return resourceTotalTime;
  }

  public void setResourceTotalTime(String resourceTotalTime) {
    this.resourceTotalTime = resourceTotalTime;
  }

  public List<StudyRecordsBean> getStudyRecords() {
    return studyRecords;
  }

  /**
   * Replaces the list reference; later changes to the caller's list show up here too.
   */
  public void setStudyRecords(List<StudyRecordsBean> studyRecords) {
    this.studyRecords = studyRecords;
  }

  /**
   * There is no no-argument constructor, so every session must be created with all three values at
   * once.
   */
  public static class StudyRecordsBean {

    private String startTime;
    private String endTime;
    private String saveStudyTimeFlag;

    public StudyRecordsBean(String startTime, String endTime, String saveStudyTimeFlag) {
      this.startTime = startTime;
      this.endTime = endTime;
      this.saveStudyTimeFlag = saveStudyTimeFlag;
    }

    public String getStartTime() {
      return startTime;
    }

    public void setStartTime(String startTime) {
      this.startTime = startTime;
    }

    public String getEndTime() {
      return endTime;
    }

    public void setEndTime(String endTime) {
      this.endTime = endTime;
    }

    public String getSaveStudyTimeFlag() {
      return saveStudyTimeFlag;
    }

    public void setSaveStudyTimeFlag(String saveStudyTimeFlag) {
      this.saveStudyTimeFlag = saveStudyTimeFlag;
    }
  }
}
