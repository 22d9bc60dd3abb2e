package com.zaldevo.base.login;

/**
 * Supplies the ids, keys, secret and redirect URL an app needs for Qzone, Sina and ShareSDK login,
 * plus a short-link conversion flag for each of Qzone and Sina.
 */
public interface MCLoginConfigInterface {
	public String getQzoneId();

	public String getSinaId();

	public String getQzoneAppId();
	
	public String getSinaSortId();
	public String getQzoneSortId();
    public String getShareSDKAppId();
	public String getQzoneAppKey();

	public String getSinaAppKey();

	public String getSinaAppSecret();

	public String getSinaRedirectUrl();
	
	public boolean getQzoneShortlinkConversationEnable();
	
	public boolean getSinaShortlinkConversationEnable();
	

}
