package com.jalnorio.wtylivekit.liveplayer.net;

import android.text.TextUtils;

import com.jalnorio.webkit.wtymainframekit.utils.HttpUtil;
import com.jalnorio.wtylivekit.liveplayer.SuperPlayerModel;
import com.jalnorio.wtylivekit.liveplayer.utils.PlayInfoResponseParser;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 按 appid 和 fileid 取点播文件的播放信息
 */
public class SuperVodInfoLoader {
    private OnVodInfoLoadListener mListener;

    public void setOnVodInfoLoadListener(OnVodInfoLoadListener listener) {
        mListener = listener;
    }

    public void getVodByFileId(SuperPlayerModel model) {
        if (model == null || TextUtils.isEmpty(model.fileid)) {
            mListener.onFail(-1);
            return;
        }
        String url = String.format("https://playvideo.qcloud.com/getplayinfo/v2/%d/%s", model.appid, model.fileid);
        HttpUtil.OkGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mListener.onFail(-1);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") != 0) {
                        mListener.onFail(json.optInt("code"));
                        return;
                    }
                    mListener.onSuccess(new PlayInfoResponseParser(json));
                } catch (Exception e) {
                    mListener.onFail(-1);
                }
            }
        });
    }

    public interface OnVodInfoLoadListener {
        void onSuccess(PlayInfoResponseParser response);

        void onFail(int errCode);
    }
}
