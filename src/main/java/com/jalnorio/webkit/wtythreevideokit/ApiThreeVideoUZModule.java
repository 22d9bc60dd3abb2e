/*
 * Bridges page calls to a set of embedded players. jsmethod_openPlayer turns the caller's
 * parameters into an SFPItemModel and resets shared flags in BaseConstants and VideoConfig. It
 * then either pushes ThreeVideoPlayFragment full screen or inserts a small SmThreeVideoPlayView or
 * SmThreeImagePlayerView into the current window. The other jsmethod_ entry points fan each
 * command or query out to whichever small view fields are non-null, replying once per live view.
 * openPlayer must run first, since it builds the model, creates the views and registers the
 * InfoReceiver that later accepts broadcast commands; close, onController, the receiver and
 * onClean all tear views down through the same remove methods.
 */
package com.jalnorio.webkit.wtythreevideokit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.wtymainframekit.utils.CookieUtil;
import com.jalnorio.webkit.baselib.utils.HiddenAnimUtils;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtythreevideokit.contants.ThreeVideoConfig;
import com.jalnorio.webkit.wtythreevideokit.model.SFPItemModel;
import com.jalnorio.webkit.wtythreevideokit.offlineplay.SFPMediaOffLineActivity;
import com.jalnorio.webkit.wtythreevideokit.play.SmThreeImagePlayerView;
import com.jalnorio.webkit.wtythreevideokit.play.SmThreeVideoAliPlayView;
import com.jalnorio.webkit.wtythreevideokit.play.SmThreeVideoPlayView;
import com.jalnorio.webkit.wtythreevideokit.play.ThreeVideoPlayFragment;
import com.jalnorio.webkit.wtythreevideokit.play.ThreeVideoPlayView;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThreeAliVideoBaseView;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThreeVideoBaseView;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThreeVideoImageBaseView;
import com.jalnorio.webkit.wtythreevideokit.util.Tools;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.wtyvideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitlesCoding;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.wtyvideoplayerkit.utils.ResolutionUtil;
import com.jalnorio.wtyvideoplayerkit.window.floatwindow.FloatWindowManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the Tools listener only when none is set, so whichever instance first opens
 * a player or starts a download stays the listener. Much of its state is in static fields of
 * BaseConstants, VideoConfig and ThreeVideoConfig, which every instance shares.
 */
public class ApiThreeVideoUZModule extends UZModule implements UZModuleListener {

    public ApiThreeVideoUZModule(UZWebView webView) {
        super(webView);
    }

    //超脉视频
    private SmThreeVideoPlayView smThreeVideoPlayView;
    //超脉音频
    private SmThreeImagePlayerView smThreeImagePlayerView;
    /**
     * Full-window player attached only by insertThreeVideoView_big and detached and cleared by
     * removeThreeVideoView_big; none of the jsmethod_ playback commands reach it.
     */
    private ThreeVideoPlayView threeVideoPlayView;

    //阿里视频
    private SmThreeVideoAliPlayView smThreeVideoAliPlayView;
    /**
     * Model from the last openPlayer call that built one without an exception. Its rect height
     * sets the animation distance used by show and hide.
     */
    private SFPItemModel mCurrentModel;

    /**
     * Resets shared playback flags, fills the header lists, builds the model and then opens a view
     * chosen by the type and screenMode parameters. If building the model throws, the method
     * returns before any view is opened.
     */
    public void jsmethod_openPlayer(UZModuleContext moduleContext) {

        // These flags are statics, so resetting them here also affects any player still open from
        // an earlier call.
        BaseConstants.isPaused = false;
        BaseConstants.LargestTime = 0;//网络视频拖动进度条之前最大时长
        BaseConstants.setNewStartTime = false;//是否重新设置过起始时间，默认没有
        // Dragging stays allowed unless dragControl is exactly the string false; a missing value,
        // true or any other text enables it.
        BaseConstants.dragControl = moduleContext.optString("dragControl") == null || !moduleContext.optString("dragControl").equals("false");
        BaseConstants.watchFromCache = false;
        SharedPreferencesUtil.saveBooleanData(BaseConstants.mainActivity, "firstStart", false);
        BaseConstants.sub = "";//查询到的字幕有没有
        BaseConstants.is = false;
        BaseConstants.is_sfp = true;
        BaseConstants.isCache = false;
        // Only type video_image sets the image cache flag. Every other type, including video_video
        // and unknown types, sets Cache_Double instead, and neither flag is cleared here.
        if (moduleContext.optString("type").equals("video_image")) {
            BaseConstants.is_imgsfp = true;
            BaseConstants.Cache_Image = true;
        } else {
            BaseConstants.is_imgsfp = false;
            BaseConstants.Cache_Double = true;
        }
        // The subtitle text is decoded only when present; the raw string is also stored in the
        // model further down.
        if (!TextUtils.isEmpty(moduleContext.optString("resourceSubtitle"))) {
            SubtitlesCoding.code_srt(moduleContext.optString("resourceSubtitle"));//字幕文字
        }
        // Keys and values go into two parallel lists in the JSON object's iteration order, so
        // index i of one matches index i of the other. With no httpHeaders both lists become null.
        // With text that fails to parse, the constructor throws before anything is added, so both
        // lists stay empty.
        JalnorioIsHeader.header_key_list = new ArrayList<>();
        JalnorioIsHeader.header_value_list = new ArrayList<>();
        String httpHeaders = moduleContext.optString("httpHeaders");
        if (!TextUtils.isEmpty(httpHeaders)) {
            try {
                JSONObject jsonObject = new JSONObject(httpHeaders);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JalnorioIsHeader.header_key_list.add(key);
                    JalnorioIsHeader.header_value_list.add(jsonObject.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JalnorioIsHeader.header_key_list = null;
            JalnorioIsHeader.header_value_list = null;
        }
        // Register once; a listener set earlier, even by another instance, is kept.
        if (Tools.getInstance().listener == null) {
            Tools.getInstance().setUZModuleListener(this);
        }
        // Registered once per instance while the field is null; onClean unregisters it and clears
        // the field.
        if (infoReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("module_method_broadcast");
            infoReceiver = new InfoReceiver();
            mContext.registerReceiver(infoReceiver, filter);
        }
        // The visibility flags are raised before any view exists, so InfoReceiver starts acting on
        // broadcasts from this point.
        BaseConstants.ThreeVideoIsShow = true;
        VideoConfig.videoShow = true;
        BaseConstants.fragmentManager = mContext.getFragmentManager();
        // Null when no theme colour has been saved.
        VideoConfig.THEMECOLOR_STRING = com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        SFPItemModel sfpItemModel = new SFPItemModel();
        if (!TextUtils.isEmpty(moduleContext.optString("watermark"))) {
            sfpItemModel.setWaterMark(DataFactory.getInstanceByJson(SFPItemModel.WaterMark.class, moduleContext.optString("watermark")));
        }
        // Any exception while building the model prints the trace and returns. This includes one
        // thrown if the resourceAddress bean is null when getCouldAddress is called. No view opens
        // and mCurrentModel keeps its previous value.
        try {
            VideoItemModel.ResourceAddressBean resourceAddressBean =
                    com.jalnorio.webkit.baselib.utils.DataFactory.
                            getInstanceByJson(VideoItemModel.ResourceAddressBean.class, moduleContext.optString("resourceAddress"));
            sfpItemModel.setRect(com.jalnorio.webkit.baselib.utils.DataFactory.
                    getInstanceByJson(SFPItemModel.RectBean.class, moduleContext.optString("rect")));
            // Without a cloud address the three cloud strings are blanked, but dirId and metaId
            // are left unset, so containType below ends up false.
            if (resourceAddressBean.getCouldAddress() != null) {
                sfpItemModel.setCloudPath(resourceAddressBean.getCouldAddress().getCloudPath());
                sfpItemModel.setCloudSiteCode(resourceAddressBean.getCouldAddress().getCloudSiteCode());
                sfpItemModel.setCloudUserName(resourceAddressBean.getCouldAddress().getCloudUserName());
                sfpItemModel.setDirId(resourceAddressBean.getCouldAddress().getDirId());
                sfpItemModel.setMetaId(resourceAddressBean.getCouldAddress().getMetaId());
            } else {
                sfpItemModel.setCloudPath("");
                sfpItemModel.setCloudSiteCode("");
                sfpItemModel.setCloudUserName("");
            }
            // containType is true only when both metaId and dirId are non-empty; one missing id
            // makes it false.
            if (TextUtils.isEmpty(sfpItemModel.getMetaId()) || TextUtils.isEmpty(sfpItemModel.getDirId())) {
                sfpItemModel.setContainType(false);
            } else {
                sfpItemModel.setContainType(true);
            }
            sfpItemModel.setSubtitle(moduleContext.optString("resourceSubtitle"));
            sfpItemModel.setCourseID(moduleContext.optString("courseID"));
            sfpItemModel.setId(moduleContext.optString("id"));
            sfpItemModel.setTitle(moduleContext.optString("title"));
            sfpItemModel.setType(moduleContext.optString("type"));
            // An empty videoURL or screenURL parameter falls back to the matching value inside
            // resourceAddress; a non-empty parameter wins.
            sfpItemModel.setVideoURL(moduleContext.optString("videoURL").equals("") ?
                    resourceAddressBean.getVideoURL() : moduleContext.optString("videoURL"));
            sfpItemModel.setScreenURL(moduleContext.optString("screenURL").equals("") ?
                    resourceAddressBean.getScreenURL() : moduleContext.optString("screenURL"));
            sfpItemModel.setSeekTime(moduleContext.optString("seekTime"));
            sfpItemModel.setAutoplay(moduleContext.optBoolean("autoplay"));
            // With no servers array the model gets null; an empty array gives a zero-length array,
            // and entries are copied in order.
            JSONArray serverArray = moduleContext.optJSONArray("servers");
            String[] servers = serverArray == null ? null : new String[serverArray.length()];
            for (int i = 0; servers != null && i < servers.length; i++) {
                servers[i] = serverArray.getString(i);
            }
            sfpItemModel.setServers(servers);
            sfpItemModel.setTranscodeType(moduleContext.optString("transcodeType"));
            // The value is re-parsed from its string form, so it must be JSON array text. Every X
            // or x is removed, not just a trailing one: ["1.0X","1.5x","2"] becomes
            // {"1.0","1.5","2"}.
            if (moduleContext.opt("doubleSpeed") != null) {
                JSONArray array = new JSONArray(moduleContext.opt("doubleSpeed").toString());
                String[] strings = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    strings[i] = array.getString(i);
                    strings[i] = strings[i].replace("X", "").replace("x", "");
                }
                sfpItemModel.setDoubleSpeed(strings);
            } else {
                sfpItemModel.setDoubleSpeed(null);
            }
            // Assigned only after every field above was set, so a failed call never leaves a
            // half-built model here.
            mCurrentModel = sfpItemModel;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Only the type and screenMode pairs below open anything; other values leave the new model
        // stored without showing a view.
        if (TextUtils.equals("video_video", moduleContext.optString("type"))) {
            if (TextUtils.equals("fullScreen", moduleContext.optString("screenMode"))) {
                // SmThreeVideo is raised by the small-view insert methods. Clearing the small
                // views first keeps them out of the way of the full-screen fragment.
                // removeThreeVideoView_smll also drops the image view.
                if (ThreeVideoConfig.SmThreeVideo) {//超脉
                    removeThreeVideoView_smll();
                    removeAliThreeVideoView_smll();
                }
                // The fragment receives the model under the key sfpModel. No small view field is
                // set on this path, so later jsmethod_ commands do not reach the fragment's
                // player.
                Bundle bundle = new Bundle();
                bundle.putSerializable("sfpModel", sfpItemModel);
                ScreenManager.pushScreen(ThreeVideoPlayFragment.class, bundle);
            } else if (TextUtils.equals("non-fullScreen", moduleContext.optString("screenMode"))) {
                insertThreeVideoView_small(sfpItemModel);
            }
        } else if (TextUtils.equals("video_image", moduleContext.optString("type"))) {
            if (TextUtils.equals("fullScreen", moduleContext.optString("screenMode"))) {
                // Full-screen image mode reuses the small image view: existing small views are
                // removed when the flag is set, a fresh one is inserted with the rect's height,
                // and the activity is then forced to landscape.
                if (ThreeVideoConfig.SmThreeVideo) {//超脉
                    removeThreeVideoView_smll();
                }
                insertThreeImageView_small(sfpItemModel);
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (TextUtils.equals("non-fullScreen", moduleContext.optString("screenMode"))) {
                insertThreeImageView_small(sfpItemModel);
            }
        }
    }

    /**
     * start, pause and stop go to every non-null small view in the order video, Ali, image; with
     * none open they do nothing.
     */
    public void jsmethod_start(UZModuleContext moduleContext) {
        if (smThreeVideoPlayView != null) {
            smThreeVideoPlayView.start();
        }
        if (smThreeVideoAliPlayView != null) {
            smThreeVideoAliPlayView.start();
        }
        if (smThreeImagePlayerView != null) {
            smThreeImagePlayerView.start();
        }
    }

    public void jsmethod_pause(UZModuleContext moduleContext) {
        if (smThreeVideoPlayView != null) {
            smThreeVideoPlayView.pause();
        }
        if (smThreeVideoAliPlayView != null) {
            smThreeVideoAliPlayView.pause();
        }
        if (smThreeImagePlayerView != null) {
            smThreeImagePlayerView.pause();
        }
    }

    public void jsmethod_stop(UZModuleContext moduleContext) {
        if (smThreeVideoPlayView != null) {
            smThreeVideoPlayView.stop();
        }
        if (smThreeVideoAliPlayView != null) {
            smThreeVideoAliPlayView.stop();
        }
        if (smThreeImagePlayerView != null) {
            smThreeImagePlayerView.stop();
        }
    }

    /**
     * Removes all small views and the full-window view. Unlike onClean, it keeps the receiver
     * registered and leaves the orientation unchanged.
     */
    public void jsmethod_close(UZModuleContext moduleContext) {
        removeThreeVideoView_smll();
        removeAliThreeVideoView_smll();
        removeThreeVideoView_big();
    }

    /**
     * Runs the open animation on each live view, using the rect height as distance and the
     * optional time as a long. Without a model or rect the flags are still raised but nothing
     * animates. A time that is not an integer makes Long.parseLong throw here.
     */
    public void jsmethod_show(UZModuleContext moduleContext) {//显示命令
        String operTime = moduleContext.optString("time");
        if (smThreeVideoPlayView != null) {
            if (mCurrentModel != null && mCurrentModel.getRect() != null) {
                if (TextUtils.isEmpty(operTime)) {
                    HiddenAnimUtils.newInstance(mContext, smThreeVideoPlayView, (int) mCurrentModel.getRect().getH()).openAnim(smThreeVideoPlayView);
                } else {
                    HiddenAnimUtils.newInstance(mContext, smThreeVideoPlayView, (int) mCurrentModel.getRect().getH()).openAnim(smThreeVideoPlayView, Long.parseLong(operTime));
                }
            }
            BaseConstants.ThreeVideoIsShow = true;
            VideoConfig.videoShow = true;
        }
        if (smThreeVideoAliPlayView != null) {
            if (mCurrentModel != null && mCurrentModel.getRect() != null) {
                if (TextUtils.isEmpty(operTime)) {
                    HiddenAnimUtils.newInstance(mContext, smThreeVideoAliPlayView, (int) mCurrentModel.getRect().getH()).openAnim(smThreeVideoAliPlayView);
                } else {
                    HiddenAnimUtils.newInstance(mContext, smThreeVideoAliPlayView, (int) mCurrentModel.getRect().getH()).openAnim(smThreeVideoAliPlayView, Long.parseLong(operTime));
                }
            }
            BaseConstants.ThreeVideoIsShow = true;
            VideoConfig.videoShow = true;
        }
        if (smThreeImagePlayerView != null) {
            if (mCurrentModel != null && mCurrentModel.getRect() != null) {
                if (TextUtils.isEmpty(operTime)) {
                    HiddenAnimUtils.newInstance(mContext, smThreeImagePlayerView, (int) mCurrentModel.getRect().getH()).openAnim(smThreeImagePlayerView);
                } else {
                    HiddenAnimUtils.newInstance(mContext, smThreeImagePlayerView, (int) mCurrentModel.getRect().getH()).openAnim(smThreeImagePlayerView, Long.parseLong(operTime));
                }
            }
            BaseConstants.ThreeVideoIsShow = true;
            VideoConfig.videoShow = true;
        }

    }

    /**
     * Unlike show, nothing happens for a view unless a model with a rect exists. ThreeVideoIsShow
     * is not cleared, so InfoReceiver keeps handling broadcasts while the views are hidden.
     */
    public void jsmethod_hide(UZModuleContext moduleContext) {//隐藏命令
        String operTime = moduleContext.optString("time");
        if (smThreeVideoPlayView != null && mCurrentModel != null && mCurrentModel.getRect() != null) {
            if (TextUtils.isEmpty(operTime)) {
                HiddenAnimUtils.newInstance(mContext, smThreeVideoPlayView, (int) mCurrentModel.getRect().getH()).closeAnimate(smThreeVideoPlayView);

            } else {
                HiddenAnimUtils.newInstance(mContext, smThreeVideoPlayView, (int) mCurrentModel.getRect().getH()).closeAnimate(smThreeVideoPlayView, Long.parseLong(operTime));
            }
            VideoConfig.videoShow = false;
        }
        if (smThreeVideoAliPlayView != null && mCurrentModel != null && mCurrentModel.getRect() != null) {
            if (TextUtils.isEmpty(operTime)) {
                HiddenAnimUtils.newInstance(mContext, smThreeVideoAliPlayView, (int) mCurrentModel.getRect().getH()).closeAnimate(smThreeVideoAliPlayView);
            } else {
                HiddenAnimUtils.newInstance(mContext, smThreeVideoAliPlayView, (int) mCurrentModel.getRect().getH()).closeAnimate(smThreeVideoAliPlayView, Long.parseLong(operTime));
            }
            VideoConfig.videoShow = false;
        }
        if (smThreeImagePlayerView != null && mCurrentModel != null && mCurrentModel.getRect() != null) {
            if (TextUtils.isEmpty(operTime)) {
                HiddenAnimUtils.newInstance(mContext, smThreeImagePlayerView, (int) mCurrentModel.getRect().getH()).closeAnimate(smThreeImagePlayerView);
            } else {
                HiddenAnimUtils.newInstance(mContext, smThreeImagePlayerView, (int) mCurrentModel.getRect().getH()).closeAnimate(smThreeImagePlayerView, Long.parseLong(operTime));
            }
            VideoConfig.videoShow = false;
        }

    }

    /**
     * seconds is parsed as a double and truncated, then multiplied by 1000: "12.7" gives 12, then
     * 12000. Empty or non-numeric text makes the method return without seeking. Values above about
     * 2147483 overflow the int product.
     */
    public void jsmethod_seekTo(UZModuleContext moduleContext) {
        int second = 0;
        try {
            second = (int) Double.parseDouble(moduleContext.optString("seconds"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (smThreeVideoPlayView != null) {
            smThreeVideoPlayView.seekTo(second * 1000);
        }
        if (smThreeVideoAliPlayView != null) {
            smThreeVideoAliPlayView.seekTo(second * 1000);
        }
        if (smThreeImagePlayerView != null) {
            smThreeImagePlayerView.seekTo(second * 1000);
        }

    }

    /**
     * Full screen is judged from the device orientation, not from any view: landscape reports
     * true. Each live view sends its own reply with its id, in the order video, image, Ali; with
     * no view there is no reply.
     */
    public void jsmethod_isFullScreen(UZModuleContext moduleContext) {
        JSONObject ret;
        if (smThreeVideoPlayView != null) {
            ret = new JSONObject();
            try {
                ret.put("id", smThreeVideoPlayView.getItemID());
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ret.put("isFullScreen", true);//全屏
                } else {
                    ret.put("isFullScreen", false);//非全屏
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, false);
        }
        if (smThreeImagePlayerView != null) {
            ret = new JSONObject();
            try {
                ret.put("id", smThreeImagePlayerView.getItemID());
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ret.put("isFullScreen", true);//全屏
                } else {
                    ret.put("isFullScreen", false);//非全屏
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, false);
        }
        if (smThreeVideoAliPlayView != null) {
            ret = new JSONObject();
            try {
                ret.put("id", smThreeVideoAliPlayView.getItemID());
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ret.put("isFullScreen", true);//全屏
                } else {
                    ret.put("isFullScreen", false);//非全屏
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, false);
        }
    }

    /**
     * Flags cache mode, wraps sectionId_info as the id of a ResDownloadBean and uses that bean's
     * JSON as the lookup key. The offline player opens only when that key is already downloaded;
     * any exception from the manager is printed and ignored.
     */
    public void jsmethod_downloadResourcesKit(UZModuleContext moduleContext) {
        if (Tools.getInstance().listener == null) {
            Tools.getInstance().setUZModuleListener(this);
        }
        BaseConstants.isCache = true;
        String sectionInfo = moduleContext.optString("sectionId_info");
        ResDownloadBean bean = new ResDownloadBean();
        bean.setId(sectionInfo);
        // The key is the serialized bean rather than the raw section id, so it must match the form
        // used when the download was stored.
        String str = DataFactory.objToJson(bean);
        try {
            if (ResDownloadManager.getInstanceManager(mContext).isDownloaded(str, "")) {
                offlineOfCheck(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the key up again and, for a finished download, opens the offline activity with the
     * node's section id in a bundle under the extra INFO.
     */
    private void offlineOfCheck(String sectionInfo) {
        if (ResDownloadManager.getInstanceManager(mContext).isDownloaded(sectionInfo, "")) {
            MCDownloadVideoNode node = ResDownloadManager.getInstanceManager(mContext).getTaskNode(sectionInfo, "");
            // Only nodes of type MC_SFP_TYPE open the offline activity; other node types are left
            // alone.
            if (node.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE)) {//超脉视频
                Intent intent = new Intent(mContext, SFPMediaOffLineActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("sectionId_info", node.getSectionId());
                intent.putExtra("INFO", bundle);
                mContext.startActivity(intent);
            }
        } else {
            Toast.makeText(mContext, "已添加下载，请在离线中心查看", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips the requested orientation based on the current configuration only; the views are not
     * resized here.
     */
    public void jsmethod_toggleFullScreen(UZModuleContext moduleContext) {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * One reply per live view, each carrying that view's id and whatever its getTotalTime returns.
     */
    public void jsmethod_getTotalTime(UZModuleContext moduleContext) {
        JSONObject ret;
        if (smThreeVideoPlayView != null) {
            ret = new JSONObject();
            try {
                ret.put("id", smThreeVideoPlayView.getItemID());
                ret.put("totalTime", smThreeVideoPlayView.getTotalTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, false);
        }
        if (smThreeImagePlayerView != null) {
            ret = new JSONObject();
            try {
                ret.put("id", smThreeImagePlayerView.getItemID());
                ret.put("totalTime", smThreeImagePlayerView.getTotalTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, false);
        }
        if (smThreeVideoAliPlayView != null) {
            ret = new JSONObject();
            try {
                ret.put("id", smThreeVideoAliPlayView.getItemID());
                ret.put("totalTime", smThreeVideoAliPlayView.getTotalTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, false);
        }

    }

    /**
     * Same fan-out as getTotalTime, reporting each live view's current position.
     */
    public void jsmethod_getCurrentTime(UZModuleContext moduleContext) {
        JSONObject ret;
        if (smThreeVideoPlayView != null) {
            ret = new JSONObject();
            try {
                ret.put("id", smThreeVideoPlayView.getItemID());
                ret.put("currentTime", smThreeVideoPlayView.getCurrentTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, false);
        }
        if (smThreeImagePlayerView != null) {
            ret = new JSONObject();
            try {
                ret.put("id", smThreeImagePlayerView.getItemID());
                ret.put("currentTime", smThreeImagePlayerView.getCurrentTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, false);
        }
        if (smThreeVideoAliPlayView != null) {
            ret = new JSONObject();
            try {
                ret.put("id", smThreeVideoAliPlayView.getItemID());
                ret.put("currentTime", smThreeVideoAliPlayView.getCurrentTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, false);
        }

    }


    /**
     * Stores the three record URLs in VideoConfig statics and in shared preferences, and copies
     * the login id from BaseConstants.
     */
    public void jsmethod_setRecord(UZModuleContext moduleContext) {
        VideoConfig.saveBreakpointUrl = moduleContext.optString("saveBreakpointUrl");
        VideoConfig.learnRecordUrl = moduleContext.optString("learnRecordUrl");
        VideoConfig.queryRecordUrl = moduleContext.optString("queryRecordUrl");
        VideoConfig.loginId = BaseConstants.LoginId;
        com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.saveStringData(mContext, "saveBreakpointUrl", moduleContext.optString("saveBreakpointUrl"));
        com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.saveStringData(mContext, "learnRecordUrl", moduleContext.optString("learnRecordUrl"));
        com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.saveStringData(mContext, "queryRecordUrl", moduleContext.optString("queryRecordUrl"));
        String cookie = moduleContext.optString("cookie");
        // A cookie containing UNTYXLCOOKIE is saved as given. Otherwise the cookie is read for
        // learnRecordUrl when one was supplied. With neither, the saved cookie is left unchanged.
        if (cookie != null && cookie.contains("UNTYXLCOOKIE")) {
            com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.saveStringData(mContext, "cookie", cookie);
        } else {
            if (!TextUtils.isEmpty(VideoConfig.learnRecordUrl)) {
                cookie = CookieUtil.getCookie(mContext, VideoConfig.learnRecordUrl);
                com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.saveStringData(mContext, "cookie", cookie);
            }
        }
    }

    /**
     * Any state where isPlaying is false, such as stopped or not yet started, reports pause.
     */
    public void jsmethod_getPlayState(UZModuleContext moduleContext) {
        JSONObject ret;
        if (smThreeVideoPlayView != null) {
            ret = new JSONObject();
            try {
                ret.put("id", smThreeVideoPlayView.getItemID());
                ret.put("playState", smThreeVideoPlayView.isPlaying() ? "play" : "pause");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, false);
        }
        if (smThreeImagePlayerView != null) {
            ret = new JSONObject();
            try {
                ret.put("id", smThreeImagePlayerView.getItemID());
                ret.put("playState", smThreeImagePlayerView.isPlaying() ? "play" : "pause");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, false);
        }
        if (smThreeVideoAliPlayView != null) {
            ret = new JSONObject();
            try {
                ret.put("id", smThreeVideoAliPlayView.getItemID());
                ret.put("playState", smThreeVideoAliPlayView.isPlaying() ? "play" : "pause");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, false);
        }

    }

    /**
     * Attaches a state callback to each view that exists now. Views created later have none until
     * this is called again. Every event replies through the same captured context, with the id and
     * state strings the view passes in.
     */
    public void jsmethod_playerEventListener(final UZModuleContext mUZModuleContext) {
        if (smThreeVideoPlayView != null) {
            smThreeVideoPlayView.setCallBackState(new ThreeVideoBaseView.CallBackState() {
                @Override
                public void call_state(String threeVideoMethodName, String state) {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("id", threeVideoMethodName);
                        ret.put("state", state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUZModuleContext.success(ret, false);
                }
            });
        }
        if (smThreeImagePlayerView != null) {
            smThreeImagePlayerView.setCallBackState(new ThreeVideoImageBaseView.CallBackState() {
                @Override
                public void call_state(String threeVideoMethodName, String state) {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("id", threeVideoMethodName);
                        ret.put("state", state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUZModuleContext.success(ret, false);
                }
            });
        }
        if (smThreeVideoAliPlayView != null) {
            smThreeVideoAliPlayView.setCallBackState(new ThreeAliVideoBaseView.CallBackState() {
                @Override
                public void call_state(String threeVideoMethodName, String state) {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("id", threeVideoMethodName);
                        ret.put("state", state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUZModuleContext.success(ret, false);
                }
            });
        }
    }

    /**
     * Same pattern as playerEventListener but for position updates. A later call replaces the
     * earlier callback, and closeEventListener removes it.
     */
    public void jsmethod_currentTimeEventListener(final UZModuleContext mUZModuleContext) {
        if (smThreeVideoPlayView != null) {
            smThreeVideoPlayView.setCallBackTime(new ThreeVideoBaseView.CallBackTime() {
                @Override
                public void call_Time(String threeVideoMethodName, String currentTime) {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("id", threeVideoMethodName);
                        ret.put("currentTime", currentTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUZModuleContext.success(ret, false);
                }
            });
        }
        if (smThreeImagePlayerView != null) {
            smThreeImagePlayerView.setCallBackTime(new ThreeVideoImageBaseView.CallBackTime() {
                @Override
                public void call_Time(String threeVideoMethodName, String currentTime) {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("id", threeVideoMethodName);
                        ret.put("currentTime", currentTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUZModuleContext.success(ret, false);
                }
            });
        }
        if (smThreeVideoAliPlayView != null) {
            smThreeVideoAliPlayView.setCallBackTime(new ThreeAliVideoBaseView.CallBackTime() {
                @Override
                public void call_Time(String threeVideoMethodName, String currentTime) {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("id", threeVideoMethodName);
                        ret.put("currentTime", currentTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUZModuleContext.success(ret, false);
                }
            });
        }
    }

    /**
     * Keeps this context so onController can reply on close events, and detaches the state and
     * time callbacks from all current views so those listeners stop firing.
     */
    public void jsmethod_closeEventListener(final UZModuleContext mUZModuleContext) {
        VideoConfig.moduleContext = mUZModuleContext;
        if (smThreeVideoPlayView != null) {
            smThreeVideoPlayView.setCallBackState(null);
            smThreeVideoPlayView.setCallBackTime(null);
        }
        if (smThreeImagePlayerView != null) {
            smThreeImagePlayerView.setCallBackState(null);
            smThreeImagePlayerView.setCallBackTime(null);
        }
        if (smThreeVideoAliPlayView != null) {
            smThreeVideoAliPlayView.setCallBackState(null);
            smThreeVideoAliPlayView.setCallBackTime(null);
        }
    }

    /**
     * Teardown when the module is cleaned: restore portrait, unregister the receiver, remove every
     * view and drop the stored close-listener context.
     */
    @Override
    protected void onClean() {
        super.onClean();
        // Checks and rotates BaseConstants.mainActivity rather than mContext, and only when it is
        // currently landscape.
        if (BaseConstants.mainActivity != null && BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (infoReceiver != null) {
            mContext.unregisterReceiver(infoReceiver);
            infoReceiver = null;
        }
        removeThreeVideoView_smll();
        removeAliThreeVideoView_smll();
        removeThreeVideoView_big();
        VideoConfig.moduleContext = null;
    }

    @Override
    public void onKeyback() {

    }

    /**
     * Events 30001, 30000 and 30002 remove views as their comments say. Events 30033, 30069 and
     * 30035 reply to the stored close listener with the id of the small video, image or Ali view,
     * or an empty id if it is gone. With no listener stored they call ScreenManager.pullScreen
     * instead. Other events are ignored.
     */
    @Override
    public void onController(int event, Bundle bundle) {
        if (event == 30001) {//关闭超脉小窗
            removeThreeVideoView_smll();
        } else if (event == 30000) {//关闭阿里小窗
            removeAliThreeVideoView_smll();
        } else if (event == 30002) {//关闭大窗
            removeThreeVideoView_big();
        } else {
            if (event == 30033) {
                if (VideoConfig.moduleContext != null) {
                    try {
                        JSONObject ret = new JSONObject();
                        ret.put("id", smThreeVideoPlayView != null ? smThreeVideoPlayView.getItemID() : "");
                        VideoConfig.moduleContext.success(ret, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ScreenManager.pullScreen();
                }
            } else if (event == 30069) {
                if (VideoConfig.moduleContext != null) {
                    try {
                        JSONObject ret = new JSONObject();
                        ret.put("id", smThreeImagePlayerView != null ? smThreeImagePlayerView.getItemID() : "");
                        VideoConfig.moduleContext.success(ret, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ScreenManager.pullScreen();
                }
            } else if (event == 30035) {
                if (VideoConfig.moduleContext != null) {
                    try {
                        JSONObject ret = new JSONObject();
                        ret.put("id", smThreeVideoAliPlayView != null ? smThreeVideoAliPlayView.getItemID() : "");
                        VideoConfig.moduleContext.success(ret, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ScreenManager.pullScreen();
                }
            } else if (event == 30034) {//超脉mainframf交互，此小窗需要置顶
                if (smThreeVideoPlayView != null) {
                    smThreeVideoPlayView.bringToFront();
                }
                if (smThreeImagePlayerView != null) {
                    smThreeImagePlayerView.bringToFront();
                }
            } else if (event == 30036) {//阿里mainframf交互，此小窗需要置顶
                if (smThreeVideoAliPlayView != null) {
                    smThreeVideoAliPlayView.bringToFront();
                }
            }
        }
    }


    /**
     * Sets SmThreeVideo and computes size and margins from the model's rect. On the first call it
     * creates, wires and attaches the view; later calls only pass the new model to setData.
     */
    private void insertThreeVideoView_small(SFPItemModel sfpItemModel) {
        ThreeVideoConfig.SmThreeVideo = true;

        // The default height of 210 holds when there is no rect or its height truncates to 0 or
        // less; a rect height of 300.6 gives 300.
        int height = 210;
        int margin_top = 0;
        int margin_left = 0;
        if (sfpItemModel.getRect() != null && (int) sfpItemModel.getRect().getH() > 0) {
            height = (int) sfpItemModel.getRect().getH();
        }
        if (sfpItemModel.getRect() != null) {
            margin_top = sfpItemModel.getRect().getY();
        }
        if (sfpItemModel.getRect() != null) {
            margin_left = sfpItemModel.getRect().getX();
        }
        // Later calls skip this branch, so a new rect's height and margins are ignored until the
        // view is removed and recreated.
        if (smThreeVideoPlayView == null) {
            smThreeVideoPlayView = new SmThreeVideoPlayView(mContext);
            smThreeVideoPlayView.setToogleScreen(new SmThreeVideoPlayView.ToogleScreen() {
                @Override
                public void toogle(int flag) {
                    // Toggles are ignored until BaseConstants.isSnapInited is set.
                    if (!BaseConstants.isSnapInited) {
                        return;
                    }
                    FloatWindowManager.getInstance().snapToogleScreen(flag, true);
                    // Every toggle goes to snapToogleScreen, but only flag 0 installs the chapter
                    // show and hide animations; each flag-0 toggle replaces the earlier pair.
                    if (flag == 0) { //全屏
                        smThreeVideoPlayView.setShowChapter(new SmThreeVideoPlayView.showChapter() {
                            @Override
                            public void showChapter() {
                                // Slides the float window's root display left by the width
                                // ResolutionUtil scales from 50, over 300 ms; fillAfter keeps it
                                // at that offset until hideChapter animates it back to 0.
                                Animation translateAnimation = new TranslateAnimation(0, -ResolutionUtil.getInstance(BaseConstants.mainActivity).px2dp2pxWidth(50), 0, 0);
                                translateAnimation.setDuration(300);
                                translateAnimation.setFillEnabled(true);
                                translateAnimation.setFillAfter(true);
                                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                FloatWindowManager.getInstance().getRlRootDisplay().startAnimation(translateAnimation);
                            }
                        });
                        smThreeVideoPlayView.setHideChapter(new SmThreeVideoPlayView.hideChapter() {
                            @Override
                            public void hideChapter() {
                                Animation translateAnimation = new TranslateAnimation(-ResolutionUtil.getInstance(BaseConstants.mainActivity).px2dp2pxWidth(50), 0, 0, 0);
                                translateAnimation.setDuration(300);
                                translateAnimation.setFillEnabled(true);
                                translateAnimation.setFillAfter(true);
                                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                FloatWindowManager.getInstance().getRlRootDisplay().startAnimation(translateAnimation);
                            }
                        });
                    }
                }
            });
            smThreeVideoPlayView.setData(false, sfpItemModel,"");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            // RelativeLayout.LayoutParams extends MarginLayoutParams, so mlp is layoutParams
            // itself and the margins reach the params passed to insertViewToCurWindow.
            final ViewGroup.MarginLayoutParams mlp = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : new ViewGroup.MarginLayoutParams(layoutParams);
            mlp.setMargins(margin_left, margin_top, 0, 0);
            insertViewToCurWindow(smThreeVideoPlayView, layoutParams);
        } else
            smThreeVideoPlayView.setData(false, sfpItemModel,"");
        // Raised on both the create and the reuse path.
        BaseConstants.ThreeVideoIsShow = true;
        BaseConstants.ThreeVideo_UpFragment_Number = 0;
    }

    /**
     * Same flow as insertThreeVideoView_small, but for the image player; its chapter slide uses a
     * fixed distance.
     */
    private void insertThreeImageView_small(SFPItemModel sfpItemModel) {
        ThreeVideoConfig.SmThreeVideo = true;
        int height = 210;
        int margin_top = 0;
        int margin_left = 0;
        if (sfpItemModel.getRect() != null && (int) sfpItemModel.getRect().getH() > 0) {
            height = (int) sfpItemModel.getRect().getH();
        }
        if (sfpItemModel.getRect() != null) {
            margin_top = sfpItemModel.getRect().getY();
        }
        if (sfpItemModel.getRect() != null) {
            margin_left = sfpItemModel.getRect().getX();
        }
        if (smThreeImagePlayerView == null) {
            smThreeImagePlayerView = new SmThreeImagePlayerView(mContext);
            smThreeImagePlayerView.setToogleScreen(new SmThreeImagePlayerView.ToogleScreen() {
                @Override
                public void toogle(int flag) {
                    if (!BaseConstants.isSnapInited) {
                        return;
                    }
                    FloatWindowManager.getInstance().snapToogleScreen(flag, true);
                    if (flag == 0) { //全屏
                        smThreeImagePlayerView.setShowChapter(new SmThreeImagePlayerView.showChapter() {
                            @Override
                            public void showChapter() {
                                // A fixed -140 pixel offset, not scaled by ResolutionUtil as in
                                // the video variant; hideChapter animates from the same value back
                                // to 0.
                                Animation translateAnimation = new TranslateAnimation(0, -140, 0, 0);
                                translateAnimation.setDuration(300);
                                translateAnimation.setFillEnabled(true);
                                translateAnimation.setFillAfter(true);
                                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                FloatWindowManager.getInstance().getRlRootDisplay().startAnimation(translateAnimation);
                            }
                        });
                        smThreeImagePlayerView.setHideChapter(new SmThreeImagePlayerView.hideChapter() {
                            @Override
                            public void hideChapter() {
                                Animation translateAnimation = new TranslateAnimation(-140, 0, 0, 0);
                                translateAnimation.setDuration(300);
                                translateAnimation.setFillEnabled(true);
                                translateAnimation.setFillAfter(true);
                                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                FloatWindowManager.getInstance().getRlRootDisplay().startAnimation(translateAnimation);
                            }
                        });
                    }
                }
            });
            smThreeImagePlayerView.setData(false, sfpItemModel,"");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            final ViewGroup.MarginLayoutParams mlp = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : new ViewGroup.MarginLayoutParams(layoutParams);
            mlp.setMargins(margin_left, margin_top, 0, 0);
            insertViewToCurWindow(smThreeImagePlayerView, layoutParams);
        } else
            smThreeImagePlayerView.setData(false, sfpItemModel,"");
        BaseConstants.ThreeVideoIsShow = true;
        BaseConstants.ThreeVideo_UpFragment_Number = 0;
    }

    /**
     * Fills the whole window. It is created and attached once; later calls only replace its data.
     */
    private void insertThreeVideoView_big(SFPItemModel sfpItemModel) {
        if (threeVideoPlayView == null) {
            threeVideoPlayView = new ThreeVideoPlayView(mContext);
            threeVideoPlayView.setData(sfpItemModel);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            insertViewToCurWindow(threeVideoPlayView, layoutParams);
        } else
            threeVideoPlayView.setData(sfpItemModel);
    }

    /**
     * Removes, destroys and nulls both the small video and the image view. Clearing
     * ThreeVideoIsShow makes InfoReceiver ignore later broadcasts. With both fields null, only the
     * two leading flags are reset.
     */
    public void removeThreeVideoView_smll() {
        BaseConstants.is = false;
        BaseConstants.isUserClick = false;
        if (smThreeVideoPlayView != null) {
            removeViewFromCurWindow(smThreeVideoPlayView);
            smThreeVideoPlayView.onDestroy();
            smThreeVideoPlayView = null;
            BaseConstants.ThreeVideoIsShow = false;

        }
        if (smThreeImagePlayerView != null) {
            removeViewFromCurWindow(smThreeImagePlayerView);
            smThreeImagePlayerView.onDestroy();
            smThreeImagePlayerView = null;
            BaseConstants.ThreeVideoIsShow = false;

        }
    }

    /**
     * Same teardown for the Ali view alone; the flags reset by removeThreeVideoView_smll are left
     * as they are.
     */
    public void removeAliThreeVideoView_smll() {
        if (smThreeVideoAliPlayView != null) {
            removeViewFromCurWindow(smThreeVideoAliPlayView);
            smThreeVideoAliPlayView.onDestroy();
            smThreeVideoAliPlayView = null;
            BaseConstants.ThreeVideoIsShow = false;
        }
    }

    /**
     * Detaches and nulls the full-window view. Unlike the small views, it gets no onDestroy call
     * here.
     */
    public void removeThreeVideoView_big() {
        if (threeVideoPlayView != null) {
            removeViewFromCurWindow(threeVideoPlayView);
            threeVideoPlayView = null;
        }
    }

    /**
     * Non-null exactly while registered: set in openPlayer, cleared in onClean.
     */
    private InfoReceiver infoReceiver;

    /**
     * Handles module_method_broadcast intents whose MODULE_METHOD extra names a command; unknown
     * names do nothing.
     */
    class InfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is done while ThreeVideoIsShow is false, which includes after any remove
            // call has cleared it.
            if (intent.getAction().equals("module_method_broadcast") && BaseConstants.ThreeVideoIsShow) {
                String method = intent.getStringExtra("MODULE_METHOD");
                if (TextUtils.equals("closePlayerKit", method)) {
                    removeThreeVideoView_smll();
                    removeThreeVideoView_big();
                    removeAliThreeVideoView_smll();
                } else if (TextUtils.equals("showPlayerKit", method)) {
                    if (smThreeVideoPlayView != null) {
                        smThreeVideoPlayView.setVisibility(View.VISIBLE);
                    }
                    if (smThreeVideoAliPlayView != null) {
                        smThreeVideoAliPlayView.setVisibility(View.VISIBLE);
                    }
                } else if (TextUtils.equals("hidePlayerKit", method)) {
                    if (smThreeVideoPlayView != null) {
                        smThreeVideoPlayView.setVisibility(View.INVISIBLE);
                        smThreeVideoPlayView.pause();
                    }
                    if (smThreeVideoAliPlayView != null) {
                        smThreeVideoAliPlayView.setVisibility(View.INVISIBLE);
                        smThreeVideoAliPlayView.pause();
                    }
                } else if (TextUtils.equals("pause", method)) {
                    if (smThreeVideoPlayView != null) {
                        smThreeVideoPlayView.pause();
                    }
                    if (smThreeImagePlayerView != null) {
                        smThreeImagePlayerView.pause();
                    }
                    if (smThreeVideoAliPlayView != null) {
                        smThreeVideoAliPlayView.pause();
                    }
                } else if (TextUtils.equals("start", method)) {
                    // Resumes only when no pause is flagged and the app is in the foreground;
                    // otherwise a start broadcast is dropped.
                    if (smThreeVideoPlayView != null && !BaseConstants.isPaused && BaseConstants.isAppOnForeground) {
                        smThreeVideoPlayView.start();
                    }
                    if (smThreeImagePlayerView != null && !BaseConstants.isPaused && BaseConstants.isAppOnForeground) {
                        smThreeImagePlayerView.start();
                    }
                    if (smThreeVideoAliPlayView != null && !BaseConstants.isPaused && BaseConstants.isAppOnForeground) {
                        smThreeVideoAliPlayView.start();
                    }
                }
            }
        }
    }

    private void actionStatus(String status) {
    }
}
