package com.zaldevo.imooc.logic.save;

import android.content.Context;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;

import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.contants.Contants;

/**
 * 本地保存的用户信息
 */
public class MCSaveData {

    //没有保存过时返回"", 不返回null
    public static Object getUserInfo(String key, Context context) {
        return MCUserDefaults.getUserDefaults(context, Contants.USERINFO_FILE).getString(key);
    }

    //下载所在的存储卡(设置里选的, 没选时为外部存储)
    public static String getDownloadSDcardPath(Context context) {
        return FileUtil.getDownloadSDcardPath(context);
    }
}
