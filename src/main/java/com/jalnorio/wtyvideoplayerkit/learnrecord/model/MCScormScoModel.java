/*
 * Turns a JSON course entry into a three-level tree of this same class: one course node, one
 * section node under it, and one node per sco under the section. The course node becomes the only
 * child of the object that modelWithData is called on, and that object is then returned. The cid
 * read for the course is copied down to the section and to every sco. All values stay strings, and
 * sco times are normalised while parsing.
 */
package com.jalnorio.wtyvideoplayerkit.learnrecord.model;

import com.zaldevo.base.model.MCDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分章节及sco数据model
 */
public class MCScormScoModel extends MCDataModel implements Serializable {
  private String id;//	string	sco ID
  private String cid;
  private String level;//	string	层级（2为章，3为节，4为资源）
  private String seq;//	string	顺序
  private String title;//	string	标题
  private String total_time;//	string	总时长，SCORM标准格式
  private String type;
  private String click_num;//	string	点击数
  private String create_time;//	string	创建时间
  private String update_time;//	string	更新时间
  private String start_time;//	string	最后一次开始学习时间
  private String endTime;//	string	最后一次学习结束时间
  private String start_study_time;//	string	最后一次学习开始时间
  private String total_study_time;//	string	累计学习时长，SCORM标准格式
  private String percent;//	string	进度(level=3是有效)
  private String study_time;
  private String status;//sco的状态 1完成 0未完成
  private String recordTime;//时长
  /**
   * Child nodes in the tree built by modelWithData: course to section to sco. Stays null on a node
   * that never gets children.
   */
  private List<MCScormScoModel> childRecordModels;

  /**
   * Only changed through setLastSco; parsing never sets it, so parsed nodes keep false.
   */
  private boolean isLastSco = false;

  public String getCid() {
    return cid;
  }

  public void setCid(String cid) {
    this.cid = cid;
  }

  public String getStudy_time() {
    return study_time;
  }

  public void setStudy_time(String study_time) {
    this.study_time = study_time;
  }

  public String getStart_time() {
    return start_time;
  }

  public void setStart_time(String start_time) {
    this.start_time = start_time;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public String getStart_study_time() {
    return start_study_time;
  }

  public void setStart_study_time(String start_study_time) {
    this.start_study_time = start_study_time;
  }

  /**
   * Overrides the base model's id accessor, so code working with MCDataModel reads the sco id
   * here.
   */
  @Override
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getLevel() {
    return level;
  }

  public void setLevel(String level) {
    this.level = level;
  }

  public String getSeq() {
    return seq;
  }

  public void setSeq(String seq) {
    this.seq = seq;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTotal_time() {
    return total_time;
  }

  public void setTotal_time(String total_time) {
    this.total_time = total_time;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getClick_num() {
    return click_num;
  }

  public void setClick_num(String click_num) {
    this.click_num = click_num;
  }

  public String getCreate_time() {
    return create_time;
  }

  public void setCreate_time(String create_time) {
    this.create_time = create_time;
  }

  public String getUpdate_time() {
    return update_time;
  }

  public void setUpdate_time(String update_time) {
    this.update_time = update_time;
  }

  public String getTotal_study_time() {
    return total_study_time;
  }

  public void setTotal_study_time(String total_study_time) {
    this.total_study_time = total_study_time;
  }

  public String getPercent() {
    return percent;
  }

  public void setPercent(String percent) {
    this.percent = percent;
  }

  public List<MCScormScoModel> getChildRecordModels() {
    return childRecordModels;
  }

  public void setChildRecordModels(List<MCScormScoModel> childRecordModels) {
    this.childRecordModels = childRecordModels;
  }

  public boolean isLastSco() {
    return isLastSco;
  }

  public void setLastSco(boolean lastSco) {
    isLastSco = lastSco;
  }

  @Override
  public MCDataModel modelWithData(Object object) {
    // The JSON text comes from the argument's toString, so any object whose string form is a JSON
    // object can be passed in.
    String mStudyResponse = object.toString();
    if (mStudyResponse != null && mStudyResponse.length() > 0) {
      try {
        JSONObject entityJSON = new JSONObject(mStudyResponse);

        MCScormScoModel courseScormScoModel = new MCScormScoModel();
        courseScormScoModel.setCid(entityJSON.getString("cid"));
        courseScormScoModel.setId(entityJSON.getString("id"));
        courseScormScoModel.setLevel(entityJSON.getString("level"));
        courseScormScoModel.setSeq(entityJSON.getString("seq"));
        courseScormScoModel.setTitle(entityJSON.getString("title"));
        courseScormScoModel.setType(entityJSON.getString("type"));

        // Only one section object is read, so the course node always ends up with exactly one
        // section child.
        JSONObject sectionObject = entityJSON.getJSONObject("sections");
        MCScormScoModel scormScoModel = new MCScormScoModel();
        scormScoModel.setClick_num(sectionObject.getString("click_num"));
        scormScoModel.setId(sectionObject.getString("id"));
        // The section takes the course's cid rather than reading one from its own JSON.
        scormScoModel.setCid(courseScormScoModel.getCid());
        scormScoModel.setLevel(sectionObject.getString("level"));
        scormScoModel.setTitle(sectionObject.getString("sectionTitle"));
        scormScoModel.setSeq(sectionObject.getString("seq"));
        scormScoModel.setType(sectionObject.getString("type"));
        // Percent is optional. The other keys are read with getString, which throws when a key is
        // missing; the catch below then stops parsing.
        if (sectionObject.has("percent"))
          scormScoModel.setPercent(sectionObject.getString("percent"));
        List<MCScormScoModel> sectionsLists = new ArrayList<>();
        sectionsLists.add(scormScoModel);
        courseScormScoModel.setChildRecordModels(sectionsLists);
        List<MCScormScoModel> scoModels = new ArrayList<>();
        JSONArray jsonArray = sectionObject.getJSONArray("scos");
        for (int i = 0; i < jsonArray.length(); i++) {
          MCScormScoModel scormScoModel1 = new MCScormScoModel();
          // Each array element is turned back into text and parsed again as its own JSONObject.
          JSONObject scoObject = new JSONObject(jsonArray.get(i).toString());
          scormScoModel1.setId(scoObject.getString("id"));
          scormScoModel1.setCid(courseScormScoModel.getCid());
          scormScoModel1.setLevel(scoObject.getString("level"));
          scormScoModel1.setSeq(scoObject.getString("seq"));
          scormScoModel1.setStart_time(scoObject.getString("start_time"));
          scormScoModel1.setTitle(scoObject.getString("title"));
          // An empty study time becomes "0", so later code gets a number-like value for unstudied
          // scos.
          String studyTotalTime = scoObject.getString("total_study_time");
          if (studyTotalTime == null || "".equals(studyTotalTime)) {
            studyTotalTime = "0";
          }
          scormScoModel1.setTotal_study_time(studyTotalTime);
          String totalTime = scoObject.getString("total_time");
          // Cuts a fractional part: "00:12:34.56" becomes "00:12:34". A dot at index 0 is not cut,
          // because the test is > 0.
          if (totalTime != null && totalTime.indexOf(".") > 0) {
            totalTime = totalTime.substring(0, totalTime.indexOf("."));
          }
          // A missing time, read as the text "null", becomes "00:00:01", so the total is never
          // zero or "null".
          if (totalTime == null || "null".equals(totalTime)) {
            totalTime = "00:00:01";
          }
          scormScoModel1.setTotal_time(totalTime);
          scormScoModel1.setType(scoObject.getString("type"));
          scormScoModel1.setStatus(scoObject.getString("status"));
          scoModels.add(scormScoModel1);
          // The same list is set again on each pass. If "scos" is empty, the section's children
          // stay null instead of becoming an empty list.
          scormScoModel.setChildRecordModels(scoModels);
        }
        List<MCScormScoModel> courseModels = new ArrayList<>();
        courseModels.add(courseScormScoModel);
        // This runs only when every read above succeeded, so a parse failure leaves the receiver's
        // earlier children as they were.
        this.setChildRecordModels(courseModels);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    // Returns the receiver itself, not a new instance, whether or not parsing succeeded.
    return this;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }
  public String getRecordTime() {
    return recordTime;
  }

  public void setRecordTime(String recordTime) {
    this.recordTime = recordTime;
  }

}
