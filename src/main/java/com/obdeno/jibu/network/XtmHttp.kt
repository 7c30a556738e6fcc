/*
 * Runs a backend `Response` stream on the IO scheduler and delivers it to an `XtmObserver` on the
 * Android main thread. The stream is cut off as soon as the observer's view publishes `DESTROY` on
 * its `PublishSubject`. `bindUntilEvent` builds that cut-off as a reusable transformer.
 * `toSubscribe` chains it with the threading and an optional delay. A `PublishSubject` does not
 * replay, so a `DESTROY` sent before subscribing does not stop the stream.
 */
package com.obdeno.jibu.network

import com.obdeno.jibu.bean.event.ActivityLifeCircleEvent
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

object XtmHttp {
    // Ends the source stream as soon as the given lifecycle event is emitted
    private fun <T> bindUntilEvent(event: ActivityLifeCircleEvent, behavior: PublishSubject<ActivityLifeCircleEvent>): Observable.Transformer<T, T> {
        val sourceObservable = behavior.filter { it == event }
        return object : Observable.Transformer<T, T> {
            override fun call(source: Observable<T>): Observable<T> {
                return source.takeUntil(sourceObservable)
            }
        }
    }

    ///-----------------------------------
    ///-----------Response<T>-------------
    ///-----------------------------------

    fun <T> toSubscribe(o: Observable<Response<T>>, b: XtmObserver<T>, delayTime: Long = 0) {
        // The subject comes from the observer's own `baseNetView`, so each call is bound to the
        // screen that handles its result. `observeOn` sits after `delay` so that `onNext` and
        // `onError` run on the main thread, where views may be touched. `delayTime` is in
        // milliseconds and defaults to 0.
        o.compose(bindUntilEvent<Response<T>>(ActivityLifeCircleEvent.DESTROY, b.baseNetView.getPublishSubject()))
                .subscribeOn(Schedulers.io())
                .delay(delayTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b)
    }
}
