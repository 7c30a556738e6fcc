/*
 * Each constant carries the event id text it reports, read through getValue.
 */
package com.obdeno.jibu;

/**
 * Analytics event ids sent to MobclickAgent.
 */
public enum EventId {
    click_wechatlogin_btn("click_wechatlogin_btn");

    private final String value;

    EventId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
