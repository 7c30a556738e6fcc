/*
 * Acts as a short-lived relay: it hands its launch intent to the SDK, which calls onResp or onReq
 * back on this screen. A successful auth answer goes out as a WeixinLoginReturnEvent on EventBus
 * to whichever screen listens, and the screen then closes.
 */
package com.obdeno.jibu.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.obdeno.jibu.bean.event.WeixinLoginReturnEvent;
import com.obdeno.jibu.util.WeChatHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat opens this screen with its answer; a login answer goes on to the login screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering is needed so that handleIntent can decode WeChat's answer and dispatch it to
        // this handler.
        WeChatHelper.WeChatApi.getApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied answers, and answers of any other type, are dropped without an
        // event.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WeixinLoginReturnEvent((SendAuth.Resp) resp));
        }
        // Closes after every answer, so it never lingers over the login screen; the login test
        // asserts this.
        finish();
    }
}
