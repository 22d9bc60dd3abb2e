/*
 * Receives WeChat open SDK callbacks for this app: onCreate and onNewIntent hand each incoming
 * intent to an IWXAPI, which dispatches it to onReq for requests coming from WeChat or to onResp
 * for results of calls the app made earlier. Requests to get or show a message are forwarded to
 * EntranceActivity, and a show-message request's ext info is also pushed to the UzWx.miniToApp
 * callback when one is set. Responses become a broadcast limited to this package, and most paths
 * then finish the activity.
 */
package com.jalnorio.qyXYB.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Tim", "=========onCreate============");
		// Passing false turns off the SDK's signature check, and the app id comes from the
		// module's Util.
		api = WXAPIFactory.createWXAPI(this, Util.getAppId(getApplicationContext()), false);
        api.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("Tim", "=========onNewIntent============");
		// Replacing the stored intent lets goToGetMsg, which reads getIntent(), copy extras from
		// the newest request instead of the one that first launched the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		Log.e("Tim", "=========onReq============");
		try {
			if (baseReq == null) {
				return;
			}

			if (baseReq.getType() == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
				goToGetMsg();
				return ;
			} else if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
				Log.e("Tim", "=========req is not null ============");
				// A request of another class arriving with this type throws ClassCastException,
				// which the catch below turns into a logged finish.
				ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) baseReq;
				if (showReq != null) {
					Log.e("Tim", "=========showReq is not null ============");
					WXMediaMessage wxMsg = showReq.message;
					// If the message holds some other media object, this cast throws, and a null
					// message fails on the line above; either way the catch finishes the activity.
					WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

					String path = obj.extInfo;
					JSONObject retParams = new JSONObject();
					// With a null extInfo, org.json's put removes the key, so the object is then
					// empty.
					retParams.put("app_params", path);
					if (UzWx.miniToApp != null) {
						UzWx.miniToApp.success(retParams, false);
					}

					// EntranceActivity is started whether or not a callback was registered, and it
					// gets the same JSON as a string, for example {"app_params":"..."} under
					// "wx_arguments".
					startMyActivity(retParams);
					finish();
				}
			} else {
				finish();
			}
		} catch (Exception e) {
			Log.e(TAG, "onReq failed", e);
			finish();
		}
	}

	private void goToGetMsg() {
		Intent intent = new Intent(this, EntranceActivity.class);
		// With SINGLE_TOP, an EntranceActivity already on top receives onNewIntent instead of a
		// second instance being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Copies the extras of the current intent so EntranceActivity receives the request data
		// WeChat sent.
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
	}

	private void startMyActivity(JSONObject retParams) {
		Intent intent = new Intent(this, EntranceActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("wx_arguments", retParams.toString());
		startActivity(intent);
	}


	@Override
	public void onResp(BaseResp resp) {
		Log.e("Tim", "=========onResp============");
		Intent intent = new Intent();
		// Every response carries errCode, type and errStr, and the branches below add fields only
		// for auth, mini-program launch and subscribe-message results.
		intent.putExtra("errCode", resp.errCode);
		intent.putExtra("type", resp.getType());
		intent.putExtra("msg", resp.errStr);
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			intent.putExtra("code", ((SendAuth.Resp) resp).code);
		} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			intent.putExtra("extMsg", ((WXLaunchMiniProgram.Resp) resp).extMsg);
		} else if (resp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
			SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
			intent.putExtra("templateId", subscribeMsgResp.templateID);
			intent.putExtra("action", subscribeMsgResp.action);
			intent.putExtra("openId", subscribeMsgResp.openId);
			intent.putExtra("reserved", subscribeMsgResp.reserved);
			intent.putExtra("scene", subscribeMsgResp.scene);
		}
		intent.setAction(getPackageName()+".weixinshare");
		// setPackage restricts delivery to receivers in this app that listen for the
		// "<package>.weixinshare" action.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		// The switch only logs the outcome, because the broadcast above has already reported it to
		// listeners.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Log.v(TAG, "发送成功");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Log.v(TAG, "发送取消");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Log.v(TAG, "发送被拒绝");
				break;
			default:
				Log.v(TAG, "发送返回");
				break;
		}
		finish();
	}
}
