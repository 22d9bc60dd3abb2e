/*
 * Receives each request's wrapped result along with the raw response text or error message.
 */
package com.zaldevo.base.network;

import com.zaldevo.base.model.MCCommonResult;

public interface MCNetworkBackListener {
    void onNetworkBackListener(MCCommonResult returnValue, String realBack);
}
