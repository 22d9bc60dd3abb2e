/*
 * Holds one user note built from a JSON string. modelWithData returns a new instance and leaves
 * the receiver untouched. Title and note text pass through StringUtils.htmlStrToTextStr, and the
 * other text fields are copied with optString, so a missing key becomes an empty string.
 * lastPerateDate is derived from updateDate, or from createDate when updateDate is JSON null. The
 * two flags become true only for the value "1". Null input, empty input or any exception while
 * parsing yields null.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.imooc.logic.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 我的笔记
 *
 */
public class MCMyNoteModel extends MCDataModel implements Serializable {

    /**
     * Exposed only through the static getTag(); it is not the note's tag field.
     */
    private static final String TAG = MCMyNoteModel.class.getSimpleName();
    private String id;
    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private String content;
    /**
     * 标签
     */
    private String tag;
    /**
     * 课程ID
     */
    private String courseId;
    /**
     * 用户ID
     */
    private String userId; // 登陆id
    /**
     * ssouserid
     */
    private String ssuUserId;
    /**
     * 用户名
     */
    private String ssoUserTrueName;
    /**
     * 是否公开
     */
    private boolean isPublic;
    /**
     * Like isPublic, this stays false unless the JSON value reads "1".
     */
    private boolean isTRecommend;
    /**
     * 创建时间
     */
    private String createDate;
    /**
     * 更新时间
     */
    private String updateDate;
    /**
     * Has no JSON key of its own; modelWithData fills it from updateDate or createDate.
     */
    private String lastPerateDate;
    private String photo;

    public String getLastPerateDate() {
        return lastPerateDate;
    }

    public void setLastPerateDate(String lastPerateDate) {
        this.lastPerateDate = lastPerateDate;
    }


    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * An instance getTag() cannot coexist with the static getTag() below, so the note's tag field
     * is read through this method.
     */
    public String getMTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSsuUserId() {
        return ssuUserId;
    }

    public void setSsuUserId(String ssuUserId) {
        this.ssuUserId = ssuUserId;
    }

    public String getSsoUserTrueName() {
        return ssoUserTrueName;
    }

    public void setSsoUserTrueName(String ssoUserTrueName) {
        this.ssoUserTrueName = ssoUserTrueName;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isTRecommend() {
        return isTRecommend;
    }

    public void setTRecommend(boolean isTRecommend) {
        this.isTRecommend = isTRecommend;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public static String getTag() {
        return TAG;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public MCMyNoteModel modelWithData(Object paramObject) {
        // The input's toString() is what gets parsed, so a JSONObject or a raw JSON String both
        // work; an empty string returns null without parsing.
        if (paramObject != null && paramObject.toString().length() > 0) {
            MCMyNoteModel queryMyNoteModel = new MCMyNoteModel();
            try {
                JSONObject json = new JSONObject(paramObject.toString());
                queryMyNoteModel.setId(json.optString("id"));
                queryMyNoteModel.setTitle(StringUtils.htmlStrToTextStr(json.optString("title")));
                queryMyNoteModel.setContent(StringUtils.htmlStrToTextStr(json.optString("note")));
                queryMyNoteModel.setTag(json.optString("tag"));
                queryMyNoteModel.setCourseId(json.optString("courseId"));
                queryMyNoteModel.setUserId(json.optString("loginId"));
                queryMyNoteModel.setSsuUserId(json.optString("ssuUserId"));
                queryMyNoteModel.setSsoUserTrueName(json.optString("ssoUserTrueName"));
                // For a JSON null value, optString returns the text "null". That case falls back
                // to createDate: {"updateDate":null,"createDate":"c"} gives "c". A missing
                // updateDate key yields "" rather than "null", so it gives "" and no fallback
                // happens.
                queryMyNoteModel.setLastPerateDate(json.optString("updateDate").equals("null")?json.optString("createDate"):json.optString("updateDate"));
                queryMyNoteModel.setCreateDate(json.optString("createDate"));
                queryMyNoteModel.setUpdateDate(json.optString("updateDate"));
                // isNull is true both for a missing key and for JSON null, so photo stays null in
                // either case.
                if (!json.isNull("photo")) {
                    queryMyNoteModel.setPhoto(json.optString("photo"));
                }
                if (json.has("isPublic")) {
                    // Only a value reading "1" sets the flag; "0", "true" or anything else leaves
                    // it false.
                    if ("1".equals(json.getString("isPublic"))) {
                        queryMyNoteModel.setPublic(true);
                    }
                }
                if (json.has("isTRecommend")) {
                    if ("1".equals(json.getString("isTRecommend"))) {
                        queryMyNoteModel.setTRecommend(true);
                    }
                }
                return queryMyNoteModel;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

}
