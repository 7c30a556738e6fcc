package com.obdeno.jibu.network

import com.obdeno.jibu.bean.event.ActivityLifeCircleEvent
import h.c_2
import h.r.a_2
import java.util.concurrent.TimeUnit

object XtmHttp {
    // Ends the source stream as soon as the given lifecycle event is emitted
    private fun <T> bindUntilEvent(event: ActivityLifeCircleEvent, behavior: a_2<ActivityLifeCircleEvent>): c_2.c_3<T, T> {
        val sourceObservable = behavior.b { it == event }
        return object : c_2.c_3<T, T> {
            override fun call(source: c_2<T>): c_2<T> {
                return source.a(sourceObservable)
            }
        }
    }

    ///-----------------------------------
    ///-----------Response<T>-------------
    ///-----------------------------------

    fun <T> toSubscribe(o: c_2<Response<T>>, b: XtmObserver<T>, delayTime: Long = 0) {
        // Each request is tied to the DESTROY event of the observer's own view, so it ends with
        // that screen. delayTime is in milliseconds, and 0 adds no wait.
        o.a(bindUntilEvent<Response<T>>(ActivityLifeCircleEvent.DESTROY, b.baseNetView.getPublishSubject()))
                .b(h.q.a_2.d())
                .a(delayTime, TimeUnit.MILLISECONDS)
                .a(h.k.b.a_2.a())
                .a(b)
    }
}
