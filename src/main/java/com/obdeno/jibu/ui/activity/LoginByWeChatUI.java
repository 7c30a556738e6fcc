/*
 * Shows a login screen whose button sends a WeChat authorization request and whose two text links
 * open web pages by type. It is registered with EventBus for its lifetime, and when a
 * WeixinLoginReturnEvent arrives, the code it carries goes to LoginPresenter after a short delay.
 * Pressing back closes the whole app rather than returning to an earlier screen.
 */
package com.obdeno.jibu.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseActivity;
import com.obdeno.jibu.EventId;
import com.obdeno.jibu.R;
import com.obdeno.jibu.bean.event.WeixinLoginReturnEvent;
import com.obdeno.jibu.presenter.LoginPresenter;
import com.obdeno.jibu.ui.activity.mine.WebTextUI;
import com.obdeno.jibu.util.IntentUtil;
import com.obdeno.jibu.util.LogUtil;
import com.obdeno.jibu.util.WeChatHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import lib.toast.view.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信登录界面
 */
public class LoginByWeChatUI extends BaseActivity implements View.OnClickListener {

    private LoginPresenter presenter;

    public static void start(Context context) {
        IntentUtil.startActivity(context, LoginByWeChatUI.class, false, null);
    }

    private void initViews() {
        Button loginByWeChat = findViewById(R.id.login_by_we_chat);
        TextView xieyi = findViewById(R.id.xieyi);
        TextView yinsi = findViewById(R.id.yinsi);
        loginByWeChat.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        yinsi.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        App.activityManager.exitApp();
    }

    @Override
    public void onClick(View v) {
        int type = 0;
        switch (v.getId()) {
            case R.id.login_by_we_chat://微信登录
                MobclickAgent.onEvent(this, EventId.click_wechatlogin_btn.getValue());
                // Without WeChat installed only a toast is shown; otherwise the request goes out
                // through the shared WeChat API and no result is handled in this method.
                if (WeChatHelper.WeChatApi.isInstalled()) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    WeChatHelper.WeChatApi.getApi().sendReq(req);
                } else {
                    ToastUtil.INSTANCE.show("请安装微信app以后再使用此功能");
                }
                return;
            // Falls through into the next case: the agreement link sets type 1, which the privacy
            // case keeps, while a direct privacy click finds type still 0 and uses 2.
            case R.id.xieyi://使用协议
                type = 1;
            case R.id.yinsi:
                if (type == 0) {
                    type = 2;
                }
                WebTextUI.start(this, type);
                return;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_wechat);
        // The guard keeps a repeated onCreate from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The presenter must exist before any login event is delivered, since onEvent calls it.
        presenter = new LoginPresenter(this);
        transparentBgEnable();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later events from reaching this destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final WeixinLoginReturnEvent event) {
        LogUtil.i("hhh---,onWeixinLoginReturnEvent:" + event.getResp().code);
        // The code reaches the presenter 500 ms later through a Handler on the main looper, since
        // this subscriber runs in MAIN mode.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("wechat", event.getResp().code);
                presenter.login(event.getResp().code);
            }
        }, 500);
    }

}
