package com.jalnorio.qyXYB.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** WeChat's answers go to the host's WeChat modules as broadcasts, and the activity closes. */
@RunWith(RobolectricTestRunner.class)
public class WXResultTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void authAnswerIsBroadcastWithItsCode() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-1";
        activity.onResp(resp);

        Intent sent = lastBroadcast();
        assertEquals(app.getPackageName() + ".weixinshare", sent.getAction());
        assertEquals(app.getPackageName(), sent.getPackage());
        assertEquals(0, sent.getIntExtra("errCode", -99));
        assertEquals(ConstantsAPI.COMMAND_SENDAUTH, sent.getIntExtra("type", -1));
        assertEquals("auth-code-1", sent.getStringExtra("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payAnswerIsBroadcastWithItsErrorCode() {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);

        Intent sent = lastBroadcast();
        assertEquals(app.getPackageName() + ".weixinpay", sent.getAction());
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, sent.getIntExtra("errCode", 0));
        assertTrue(activity.isFinishing());
    }
}
