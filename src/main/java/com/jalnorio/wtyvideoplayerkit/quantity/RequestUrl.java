/*
 * Builds the learning-record endpoints from one base address. The three URLs are fixed when the
 * class loads and change only when updataUrl is called.
 */
package com.jalnorio.wtyvideoplayerkit.quantity;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;

/**
 * 
 *  字符串请求地址集合
 *
 */
public class RequestUrl {
	/**
	 * The base address is the stored LEARNSPACE preference if it is non-empty, and
	 * BaseConstants.learnspaceAddress otherwise. It is read once, at class initialization.
	 */
	public static String WEBTRN_TEST_LOCAL_URL = SharedPreferencesUtil.getStringData(BaseConstants.mContext, "LEARNSPACE", "").equals("") ? BaseConstants.learnspaceAddress : SharedPreferencesUtil.getStringData(BaseConstants.mContext, "LEARNSPACE", "");
	/**
	 * 根据课件id 正式课id
	 * 获取播放记录
	 */
	public static String QUERY_VIDEO_LEARNRECORD_URL = WEBTRN_TEST_LOCAL_URL+"/u/scorm/queryVideoLearnRecord.json";
	/**
	 * 保存学员观看视频时间的播放记录
	 */
	public static String POST_VIDEO_LEARNRECORD_URL = WEBTRN_TEST_LOCAL_URL+"/u/scorm/saveVideoLearnDetailRecordForBatch.json";
	/**
	 * 保存学员最后一次观看地址和总的视频学习时间
	 */
	public static String POST_VIDEO_LEARNTIME_URL = WEBTRN_TEST_LOCAL_URL+"/u/scorm/saveLearnTimeForBatch.json";
	
	
	/**
	 * 动态修改uzModule 请求地址
	 */
	public static void updataUrl(){
		// Assigning WEBTRN_TEST_LOCAL_URL does not touch the derived URLs, so this must be called
		// afterwards. It does not read the preference again.
		QUERY_VIDEO_LEARNRECORD_URL = WEBTRN_TEST_LOCAL_URL+"/u/scorm/queryVideoLearnRecord.json";
		POST_VIDEO_LEARNRECORD_URL = WEBTRN_TEST_LOCAL_URL+"/u/scorm/saveVideoLearnDetailRecordForBatch.json";
		POST_VIDEO_LEARNTIME_URL = WEBTRN_TEST_LOCAL_URL+"/u/scorm/saveLearnTimeForBatch.json";
	}
}
