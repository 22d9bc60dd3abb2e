/*
 * Declares the asynchronous user-profile operations: update user info, upload a photo from a file
 * path, and fetch user info, each reporting through a callback block.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.zaldevo.imooc.logic.model.MCUserModel;

public interface MCUpdateUserInfoServiceInterface {
	void updateUserInfo(MCUserModel userModel,MCAnalyzeBackBlock block,Context context);
	void updatePhoto(String filePath,MCAnalyzeBackBlock block,Context context);
	void getUserInfo(MCAnalyzeBackBlock block,Context context);
}
