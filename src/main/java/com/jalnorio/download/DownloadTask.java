/*
 * Holds one download's description and last known progress, for either a segmented video resource
 * or a plain HTTP file. While a runner is attached, updateFromRunner copies the runner's counters
 * and state into this record. The record round-trips through toJson and fromJson, so the key names
 * in both must stay the same. getDownloadPercent works from byte counts when a total size is
 * known, and from playback position and duration otherwise.
 */
package com.jalnorio.download;

import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载任务
 */
public class DownloadTask {
    //region 属性

    /**
     * 任务编号
     */
    String id;

    /**
     * 下载类型
     */
    DownloadTaskType downloadTaskType;

    /**
     * Url
     */
    String url;

    /**
     * 下载目录
     */
    String dir;

    /**
     * 下载状态
     */
    DownloadState state = DownloadState.Stopped;

    /**
     * 总大小
     */
    long totalSize = -1;

    /**
     * 已下载大小
     */
    long downloadSize;

    /**
     * 错误信息
     */
    String errorMsg;

    //region 分片下载属性

    /**
     * 时长
     */
    long duration = -1;

    /**
     * 已下载到的位置
     */
    long downloadPosition;

    /**
     * 优先码率
     */
    String[] preferQualities;

    /**
     * 指定服务器列表
     */
    String[] servers;

    /**
     * 当前码率
     */
    String currentQualityLabel;

    //endregion

    //region Http下载属性

    /**
     * 文件名
     */
    String filename;

    //endregion

    //endregion

    /**
     * 下载任务器
     */
    DownloadTaskRunner runner;

    /**
     * Extra HTTP arguments for the task. May be null, in which case toJson leaves the key out and
     * fromJson leaves the field null.
     */
    Map<String, String> customHttpArgs;

    //region 构造函数

    DownloadTask() {
    }

    /**
     * 用于分片资源
     */
    DownloadTask(String id, String dir, String url, String[] preferQualities, String[] servers, Map<String, String> customHttpArgs) {
        // The caller's map is copied into a new HashMap, so later changes to that map do not reach
        // this task. A null map leaves the field null.
        this.id = id;
        this.downloadTaskType = DownloadTaskType.VIDEOSEG;
        this.dir = dir;
        this.url = url;
        this.preferQualities = preferQualities;
        this.servers = servers;
        if (customHttpArgs != null) {
            this.customHttpArgs = new HashMap<>(customHttpArgs);
        }
    }

    /**
     * 用于Http资源
     */
    DownloadTask(String id, String dir, String url, String filename) {
        // The HTTP form leaves preferQualities, servers and customHttpArgs null and duration at
        // -1, so getDownloadPercent can only use byte counts.
        this.id = id;
        this.downloadTaskType = DownloadTaskType.HTTP;
        this.dir = dir;
        this.url = url;
        this.filename = filename;
    }

    //endregion

    //region Task方法

    /**
     * 从Runner同步信息
     */
    void updateFromRunner() {
        // With no runner attached, every field keeps its last value, such as the values restored
        // by fromJson.
        if (this.runner != null) {
            // The runner's getTotalSize is already adjusted: it returns downloadSize once the
            // runner is Completed, or when the downloaded count has grown past a known total.
            this.totalSize = this.runner.getTotalSize();
            this.downloadSize = this.runner.getDownloadSize();
            this.errorMsg = this.runner.getErrorMsg();
            // Only the segment runner supplies duration, position and quality label. The HTTP
            // runner supplies the filename, which it may settle during the download.
            if (this.runner instanceof JalnorioSegDownloadTaskRunner) {
                JalnorioSegDownloadTaskRunner vsdTaskRunner = (JalnorioSegDownloadTaskRunner) this.runner;
                this.duration = vsdTaskRunner.getDuration();
                this.downloadPosition = vsdTaskRunner.getDownloadPosition();
                this.currentQualityLabel = vsdTaskRunner.getCurrentQualityLabel();
            } else if (this.runner instanceof HttpDownloadTaskRunner) {
                HttpDownloadTaskRunner httpTaskRunner = (HttpDownloadTaskRunner) this.runner;
                this.filename = httpTaskRunner.getFilename();
            }
            // The runner's Completed and Error states are copied over. A runner reporting Running
            // leaves this state unchanged, since no case handles it.
            switch (this.runner.getDownloadState()) {
                case Completed:
                    this.state = DownloadState.Completed;
                    break;
                case Error:
                    this.state = DownloadState.Error;
                    break;
                case Stopped:
                    // A task recorded as Running whose runner has stopped becomes Waiting, not
                    // Stopped. A task already Stopped or Waiting keeps its state.
                    if (this.state == DownloadState.Running) {
                        this.state = DownloadState.Waiting;
                    }
                    break;
            }
        }
    }

    //endregion

    //region Json方法

    /**
     * 转为Json对象
     */
    JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", this.id);
        // fromJson reads downloadTaskType and state back with getString and valueOf, so their
        // string form must match the enum constant names.
        jsonObject.put("downloadTaskType", this.downloadTaskType);
        jsonObject.put("url", this.url);
        if (customHttpArgs != null) {
            jsonObject.put("customHttpArgs", new JSONObject(customHttpArgs));
        }
        jsonObject.put("dir", this.dir);
        jsonObject.put("state", this.state);
        jsonObject.put("totalSize", this.totalSize);
        jsonObject.put("downloadSize", this.downloadSize);
        // A null errorMsg, filename or currentQualityLabel leaves its key out of the object.
        // fromJson's has checks then leave that field at its default.
        jsonObject.put("errorMsg", this.errorMsg);
        jsonObject.put("filename", this.filename);
        jsonObject.put("duration", this.duration);
        jsonObject.put("downloadPosition", this.downloadPosition);
        jsonObject.put("currentQualityLabel", this.currentQualityLabel);
        // A null array and an empty array are both left out, so after fromJson the field is null
        // in both cases.
        if (this.preferQualities != null && this.preferQualities.length > 0) {
            JSONArray qualitiesJsonArray = new JSONArray();
            for (String preferQuality : this.preferQualities) {
                qualitiesJsonArray.put(preferQuality);
            }
            jsonObject.put("preferQualities", qualitiesJsonArray);
        }
        if (this.servers != null && this.servers.length > 0) {
            JSONArray serversJsonArray = new JSONArray();
            for (String server : this.servers) {
                serversJsonArray.put(server);
            }
            jsonObject.put("servers", serversJsonArray);
        }
        return jsonObject;
    }

    /**
     * 从Json读取
     */
    void fromJson(JSONObject json) throws JSONException {
        // id, downloadTaskType, dir and url are required, and getString throws JSONException if
        // any is missing. Every later key is optional and keeps the field's current value when
        // absent, for example totalSize -1 or state Stopped on a fresh task.
        this.id = json.getString("id");
        this.downloadTaskType = DownloadTaskType.valueOf(json.getString("downloadTaskType"));
        this.dir = json.getString("dir");
        this.url = json.getString("url");
        // The stored map is rebuilt key by key into a new HashMap. This replaces any map the task
        // held before.
        if (json.has("customHttpArgs")) {
            customHttpArgs = new HashMap<>();
            JSONObject tempJson = json.getJSONObject("customHttpArgs");
            Iterator<String> keys = tempJson.keys();
            while (keys.hasNext()){
                String key = keys.next();
                customHttpArgs.put(key,tempJson.getString(key));
            }
        }
        if (json.has("state")) {
            this.state = DownloadState.valueOf(json.getString("state"));
        }
        if (json.has("totalSize")) {
            this.totalSize = json.getLong("totalSize");
        }
        if (json.has("downloadSize")) {
            this.downloadSize = json.getLong("downloadSize");
        }
        if (json.has("errorMsg")) {
            this.errorMsg = json.getString("errorMsg");
        }
        if (json.has("filename")) {
            this.filename = json.getString("filename");
        }
        if (json.has("duration")) {
            this.duration = json.getLong("duration");
        }
        if (json.has("downloadPosition")) {
            this.downloadPosition = json.getLong("downloadPosition");
        }
        if (json.has("currentQualityLabel")) {
            this.currentQualityLabel = json.getString("currentQualityLabel");
        }
        // Both arrays are rebuilt in their stored order, which keeps the order of quality
        // preference and of servers.
        if (json.has("preferQualities")) {
            JSONArray qualitiesJsonArray = json.getJSONArray("preferQualities");
            String[] qualities = new String[qualitiesJsonArray.length()];
            for (int qualityIndex = 0; qualityIndex < qualitiesJsonArray.length(); qualityIndex++) {
                qualities[qualityIndex] = qualitiesJsonArray.getString(qualityIndex);
            }
            this.preferQualities = qualities;
        }
        if (json.has("servers")) {
            JSONArray serversJsonArray = json.getJSONArray("servers");
            String[] serverArray = new String[serversJsonArray.length()];
            for (int serverIndex = 0; serverIndex < serversJsonArray.length(); serverIndex++) {
                serverArray[serverIndex] = serversJsonArray.getString(serverIndex);
            }
            this.servers = serverArray;
        }
    }

    //endregion

    //region 属性访问器

    /**
     * 获取下载百分比
     */
    public double getDownloadPercent() {
        // Returns a fraction from 0 to 1, not a percentage. With totalSize 1000 and downloadSize
        // 250 it gives 0.25. With an unknown total (-1 or 0), duration 120 and position 30 it also
        // gives 0.25. If neither is known it gives 0.
        if (getTotalSize() > 0) {
            return getDownloadSize() * 1.0 / getTotalSize();
        } else if (getDuration() > 0) {
            return getDownloadPosition() * 1.0 / getDuration();
        } else {
            return 0;
        }
    }

    /**
     * 下载速率B/S
     */
    public long getDownloadSpeed() {
        // Speed is live only while a runner is attached. After a restore from JSON it is 0.
        if (this.runner != null) {
            return this.runner.getDownloadSpeed();
        } else {
            return 0;
        }
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public DownloadTaskType getDownloadTaskType() {
        return downloadTaskType;
    }

    public DownloadState getState() {
        return state;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getDuration() {
        return duration;
    }

    public long getDownloadPosition() {
        return downloadPosition;
    }

    public String[] getPreferQualities() {
        return preferQualities;
    }

    public String[] getServers() {
        return servers;
    }

    public String getCurrentQualityLabel() {
        return currentQualityLabel;
    }

    public String getDir() {
        return dir;
    }

    public String getFilename() {
        return filename;
    }

    public Map<String, String> getCustomHttpArgs() {
        return customHttpArgs;
    }

    /**
     * Unlike the segment constructor, the setter stores the given map as is, so the caller and the
     * task share it.
     */
    public void setCustomHttpArgs(Map<String, String> customHttpArgs) {
        this.customHttpArgs = customHttpArgs;
    }

    //endregion
}
