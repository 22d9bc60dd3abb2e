package com.zaldevo.base.login;

import com.zaldevo.base.model.MCCommonResult;

/**
 * Callback that receives an MCCommonResult when login reports back.
 */
public interface MCLoginBackListener {
	/**
	 * 登陆回调接口
	 * @param result
	 */
	public void OnLoginBack(MCCommonResult result);
}
