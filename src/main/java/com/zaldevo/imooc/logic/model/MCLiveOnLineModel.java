/*
 * Parses a JSON live-session entry into an MCLiveOnLineModel and formats it for display. It
 * derives the button label from status and builds a time range string from startTime and endTime.
 * The time helpers need both strings to be non-null and to use DateUtil.FORMAT_FULL.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.base.utils.DateUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MCLiveOnLineModel extends MCDataModel {

    private String startTime;

    private String endTime;

    private String itemId;

    private int status;

    private String title;

    private String note;

    private String liveLink;

    /**
     * Always returns a new object, even when parsing fails. itemId is never read from the JSON.
     */
    @Override
    public MCDataModel modelWithData(Object json) {
        MCLiveOnLineModel mcLiveOnLineModel = new MCLiveOnLineModel();
        try {
            // Logs the raw input at error level on every call.
            MCLog.e("arg1=== ", json.toString());
            JSONObject object = new JSONObject(json.toString());
            mcLiveOnLineModel.setStartTime(object.optString("startTime"));
            mcLiveOnLineModel.setEndTime(object.optString("endTime"));
            // A missing status becomes 0, which getButtonText shows as not yet started.
            mcLiveOnLineModel.setStatus(object.optInt("status"));
            mcLiveOnLineModel.setLiveLink(object.optString("liveLink"));
            mcLiveOnLineModel.setTitle(object.optString("title"));
            mcLiveOnLineModel.setNote(object.optString("note"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mcLiveOnLineModel;
    }

    /**
     * Entries carry no id through this accessor; it always returns null.
     */
    @Override
    public String getId() {
        return null;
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

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLiveLink() {
        return liveLink;
    }

    public void setLiveLink(String liveLink) {
        this.liveLink = liveLink;
    }

    /**
     * Status 0, 1 and 2 each get their own label; any other value gets the fallback text.
     */
    public String getButtonText() {
        return getStatus() == 0 ? "直播未开始哦~" : getStatus() == 1 ? "进入直播室" : getStatus() == 2 ? "查看回放回放" : "暂无的状态";
    }


    /**
     * Hides the year when startTime contains the current year, so it uses the month-day pattern
     * then and the full-date pattern otherwise.
     */
    public String showTime() {
        String fomat = DateUtil.FORMAT_yyyy_MM_DD_CN;
        if (oneY())
            fomat = DateUtil.FORMAT_MM_DD_CN;
        return showTime(fomat);
    }

    /**
     * Strips a trailing " hh:mm:ss.d" time, for example " 10:30:00.0", from both strings and
     * compares what is left. If that pattern does not match, the whole strings are compared.
     */
    public boolean oneDate() {
        String startDate = startTime.replaceAll("\\s([\\d]{2}:){2}\\d{2}\\.\\d$", "");
        String endDate = endTime.replaceAll("\\s([\\d]{2}:){2}\\d{2}\\.\\d$", "");
        return startDate.equals(endDate);
    }

    /**
     * Adds "-" and the end time in hour-minute form only when start and end fall on the same date.
     * Otherwise only the start is shown.
     */
    public String showTime(String format) {
        StringBuilder sb = new StringBuilder();
        sb.append(DateUtil.getFormatfromTimeStr(startTime, DateUtil.FORMAT_FULL, format));
        sb.append(oneDate() ? "-" + DateUtil.getFormatfromTimeStr(endTime, DateUtil.FORMAT_FULL, DateUtil.FORMAT_HH_MM_CN) : "");
        return sb.toString();
    }

    /**
     * This is a substring test on startTime, so the year text matching anywhere in the string
     * counts.
     */
    public boolean oneY() {
        return startTime.contains(DateUtil.getYear(new Date()));
    }

}
