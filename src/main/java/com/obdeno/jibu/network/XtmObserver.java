/*
 * Receives each parsed Response from an Rx stream and applies app-wide handling before subclasses
 * act on it. When showDialog is set, the constructor shows a loading dialog on the given view, and
 * onNext, onError and onCompleted each dismiss it. onNext records the server clock offset, reacts
 * to the status code and shows toasts. onError prints the stack trace and can show the
 * network-failure toast.
 */
package com.obdeno.jibu.network;

import com.obdeno.jibu.App;
import com.obdeno.jibu.ui.activity.LoginByWeChatUI;
import com.obdeno.jibu.util.DeviceUtil;
import com.obdeno.jibu.util.LogUtil;

import lib.toast.view.util.ToastUtil;

import rx.Observer;

/**
 * 网络请求 接收响应的基类 Observer
 */

public abstract class XtmObserver<T> implements Observer<Response<T>> {
    private final IBaseNetView baseNetView;
    private final boolean showToast;
    private final boolean showDialog;

    /**
     * Defaults to showing the dialog and suppressing toasts.
     */
    public XtmObserver(IBaseNetView baseNetView) {
        this(baseNetView, true);
    }

    public XtmObserver(IBaseNetView baseNetView, boolean showDialog) {
        this(baseNetView, showDialog, false);
    }

    public XtmObserver(IBaseNetView baseNetView, boolean showDialog, boolean showToast) {
        this.baseNetView = baseNetView;
        this.showDialog = showDialog;
        this.showToast = showToast;
        LogUtil.d("XtmObserver:init~~~~");
        // The dialog appears as soon as the observer is constructed, before any subscription
        // happens.
        if (this.showDialog) {
            this.baseNetView.showDialog("");
        }
    }

    public final IBaseNetView getBaseNetView() {
        return this.baseNetView;
    }

    public final boolean getShowDialog() {
        return this.showDialog;
    }

    @Override
    public void onCompleted() {
        if (this.showDialog) {
            this.baseNetView.dismissDialog();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
        if (this.showDialog) {
            this.baseNetView.dismissDialog();
        }
        if (this.showToast) {
            ToastUtil.INSTANCE.show(ErrorCode.NETWORK_ERR_TOAST);
        }
    }


    @Override
    public void onNext(Response<T> t) {
        LogUtil.i("hhh---,Response = " + t);
        // Only live responses update the offset, computed as server time minus the local clock, so
        // a server time of 5000 against a local 4000 stores 1000; cached responses show the
        // network-failure toast instead.
        if (!t.isCache) {
            DeviceUtil.setTimeOffset(t.ServerTime - System.currentTimeMillis());
        } else {
            ToastUtil.INSTANCE.show(ErrorCode.NETWORK_ERR_TOAST);
        }
        switch (t.Status) {
            case ErrorCode.SUCCESS:
                break;
            // A token error flags the token as expired and opens the login screen whatever
            // showToast says.
            case ErrorCode.TOKEN_ERROR:
                DeviceUtil.setTokenExpired(true);
                LoginByWeChatUI.start(App.getContext());
                ToastUtil.INSTANCE.show("请先登录");
                break;
            default:
                String errorMsg = t.ErrorMsg;
                if (errorMsg != null && this.showToast) {
                    ToastUtil.INSTANCE.show(errorMsg);
                }
        }

        if (this.showDialog) {
            this.baseNetView.dismissDialog();
        }

    }

}
