package com.obdeno.jibu.network

import com.obdeno.jibu.bean.event.ActivityLifeCircleEvent
import h.r.a_2

interface IBaseNetView {
    fun toast(msg:String)
    fun showDialog(msg:String="")
    fun dismissDialog()
    /**
     * XtmHttp watches this for DESTROY to end requests bound to this view.
     */
    fun getPublishSubject(): a_2<ActivityLifeCircleEvent>
}
