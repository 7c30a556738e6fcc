/*
 * Runs login in two chained requests, and each starts only on a SUCCESS status. The first swaps
 * WeChat's code for a token and stores it through DeviceUtil. The second asks who that token
 * belongs to; it takes no arguments, so it relies on the stored token, which the network test
 * shows BetaInterceptor sends as a Bearer header. Only when both succeed are LoginEvent posted and
 * the login screen closed.
 */
package com.obdeno.jibu.presenter

import com.obdeno.jibu.App
import com.obdeno.jibu.bean.GetToKenRet
import com.obdeno.jibu.bean.UserInfoRet
import com.obdeno.jibu.bean.event.LoginEvent
import com.obdeno.jibu.network.ErrorCode
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.XtmHttp
import com.obdeno.jibu.network.XtmObserver
import com.obdeno.jibu.ui.activity.LoginByWeChatUI
import com.obdeno.jibu.util.DeviceUtil
import org.greenrobot.eventbus.EventBus

/**
 * Turns WeChat's login code into a token, then asks the server who that token is.
 */
class LoginPresenter(private val activity: LoginByWeChatUI) {

    fun login(code: String) {
        XtmHttp.toSubscribe(App.xtmLoginService().wxLoginGetToken(code), object : XtmObserver<GetToKenRet>(activity, true, true) {
            override fun onNext(t: Response<GetToKenRet>) {
                super.onNext(t)
                if (t.Status == ErrorCode.SUCCESS) {
                    // Kotlin property syntax here calls getToken() on the parsed result.
                    DeviceUtil.setToken(t.Result.token)
                    // Clears the expired flag that is set when the server rejects a token, as the
                    // unknown-token test shows.
                    DeviceUtil.setTokenExpired(false)
                    // Must follow setToken, because wxLogin sends no token of its own.
                    getUserInfo()
                }
            }
        })
    }

    private fun getUserInfo() {
        XtmHttp.toSubscribe(App.xtmLoginService().wxLogin(), object : XtmObserver<UserInfoRet>(activity, true, true) {
            override fun onNext(t: Response<UserInfoRet>) {
                super.onNext(t)
                if (t.Status == ErrorCode.SUCCESS) {
                    EventBus.getDefault().post(LoginEvent())
                    // Finishes only on success; any failure leaves the login screen open for
                    // another try.
                    activity.finish()
                }
            }
        })
    }
}
