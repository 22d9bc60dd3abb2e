/*
 * Receives WeChat pay results: onCreate and onNewIntent pass each intent to an IWXAPI built with
 * the pay module's app id, and onResp broadcasts only the errCode on "<package>.weixinpay" before
 * finishing.
 */
package com.jalnorio.qyXYB.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWxPay.Util;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI mWxApi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWxApi = WXAPIFactory.createWXAPI(this,Util.getAppId(getApplicationContext()));
		mWxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("wxPay", resp.errCode+"");
		Log.e("wxPay", resp.errStr+"");
		Intent intent = new Intent();
		intent.putExtra("errCode", resp.errCode);
		intent.setAction(getPackageName()+".weixinpay");
		// Limiting the broadcast to this package keeps it from reaching other apps' receivers.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

}
