/*
 * Contract a screen implements so network code can show toasts and a progress dialog and watch its
 * lifecycle events.
 */
package com.obdeno.jibu.network

import com.obdeno.jibu.bean.event.ActivityLifeCircleEvent
import rx.subjects.PublishSubject

interface IBaseNetView {
    fun toast(msg:String)
    fun showDialog(msg:String="")
    fun dismissDialog()
    fun getPublishSubject(): PublishSubject<ActivityLifeCircleEvent>
}
