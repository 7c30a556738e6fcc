/*
 * Immutable holder that carries the auth answer through EventBus; WXEntryActivity wraps only
 * answers that passed its ERR_OK check.
 */
package com.obdeno.jibu.bean.event;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat's answer to a login request, posted by WXEntryActivity.
 */
public class WeixinLoginReturnEvent {
    private final SendAuth.Resp resp;

    public WeixinLoginReturnEvent(SendAuth.Resp resp) {
        this.resp = resp;
    }

    public SendAuth.Resp getResp() {
        return resp;
    }
}
