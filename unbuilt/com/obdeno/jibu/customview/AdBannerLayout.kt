/*
 * Banner view that asks the backend which ad belongs to a category tag. It then either fills its
 * `ViewPager` with image pages or loads a third-party ad into itself through `TtAdUtil`. `init`
 * fetches through `XtmHttp` bound to the activity's lifecycle. `setData` picks the display path
 * from the first list item. `initCsjAd` retries failed loads after a short delay. The pager is
 * found in `onFinishInflate`, so the view must be inflated from a layout holding
 * `vp_ad_container`. Detaching the view stops further retries and releases the ad loader.
 */
package com.obdeno.jibu.customview

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.obdeno.jibu.AdLoadCallback
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.R
import com.obdeno.jibu.TtAdUtil
import com.obdeno.jibu.WebSchemeRedirect
import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.XtmHttp
import com.obdeno.jibu.network.XtmObserver

class AdBannerLayout : FrameLayout {
    private var vp_ad_container: ViewPager? = null
    private var ttAdUtil: TtAdUtil? = null
    /**
     * Counts third-party load attempts for this view's whole life and is never reset, so repeated
     * `init` calls share the same retry budget.
     */
    private var initAdNum = 0

    /**
     * Set once the view leaves the window; pending retries check it so they do not reload into a
     * dead view.
     */
    private var isDestroy = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun init(activity: BaseActivity, localAdId: String, width: Int, height: Int, listener: AdLoadCallback?) {
        XtmHttp.toSubscribe(App.xtmService().getInfoByCateTag(localAdId),
                object : XtmObserver<AdInfoRet>(activity, false,false) {
                    override fun onNext(t: Response<AdInfoRet>) {
                        super.onNext(t)
                        // A non-200 status is silently ignored; the listener gets neither success
                        // nor failure.
                        if (t.Status == 200) {
                            setData(t, activity, width, height, listener)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        listener?.onFail()
                    }
                })
    }

    private fun setData(t: Response<AdInfoRet>, activity: BaseActivity, width: Int, height: Int, listener: AdLoadCallback?) {
        val list = t.Result.list
        if (list != null && list.size > 0) {
            // Only the first item's `advType` decides the path. An empty type reports success with
            // nothing shown. `tenxun`, other platforms and unknown types do nothing and never call
            // the listener.
            when (list[0].advType) {
                "" -> {
                    listener?.onSuccess()
                }
                "thirdPartyPlatform" -> {//安卓三方平台
                    when (list[0].apiPlatform) {
                        "tenxun" -> {
                        }
                        "chuanshanjia" -> {//安卓穿山甲
                            val adId = list[0].apiPlatformId
                            initCsjAd(adId, activity, width, height, listener)
                        }
                    }
                }
                "normal" -> {
                    // Depends on `onFinishInflate` having found the pager; `getCount` gives one
                    // page per list item.
                    vp_ad_container!!.adapter = AdPagerAdapter(list)
                    listener?.onSuccess()
                }
                else -> {
                }
            }
        }
    }

    private fun initCsjAd(adId: String, activity: BaseActivity, width: Int, height: Int, listener: AdLoadCallback?) {
        // The check comes before the increment, so loads run while the count is 0, 1, 2 and 3.
        // That is four attempts, and the fifth call sees 4 and stops. Each failure calls `onFail`,
        // so the listener can hear up to four failures before one success.
        if (initAdNum <= 3 && !isDestroy) {
            initAdNum++
            if (ttAdUtil == null) {
                ttAdUtil = TtAdUtil(activity)
            } else {
                ttAdUtil?.release()
            }
            ttAdUtil?.loadAd(adId, width, height, this@AdBannerLayout, object : TtAdUtil.TtAdListener {
                override fun onSuccess() {
                    listener?.onSuccess()
                }

                override fun onError(errMsg: String) {
                    listener?.onFail()
                    // Retries 300 ms later on this view's handler. `isDestroy` and the attempt
                    // count stop the chain.
                    postDelayed({
                        initCsjAd(adId, activity, width, height, listener)
                    }, 300)
                }
            })
        }
    }

    /**
     * Pages are created on demand. The inflated root view is itself the page key, which is why
     * `isViewFromObject` compares by identity and `destroyItem` removes it directly.
     */
    inner class AdPagerAdapter(private val list: ArrayList<AdInfoRet.BannerAdItem>?) : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val adItem = list!!.get(position)
            val rootView = View.inflate(context, R.layout.layout_ad_item, null)
            val img = rootView.findViewById<SimpleDraweeView>(R.id.img)
            img.setImageURI(adItem.imgUrl)
            rootView.setOnClickListener {
                // Opens the item's `jumpUrl` from whichever activity is current at click time, not
                // the one passed to `init`.
                WebSchemeRedirect.open(App.activityManager().currentActivity()!!,adItem.jumpUrl,true,R.color.yellow)
            }
            container.addView(rootView)
            return rootView
        }

        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            return arg0 === arg1
        }

        override fun getItemPosition(`object`: Any): Int {
            return super.getItemPosition(`object`)
        }

        override fun getCount(): Int {
            return list?.size ?: 0
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after XML inflation, so the pager lookup works only for layouts that contain
        // `vp_ad_container`.
        vp_ad_container = findViewById(R.id.vp_ad_container)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Marks the view dead before releasing the loader, so a retry already posted returns
        // without loading.
        isDestroy = true
        ttAdUtil?.release()
    }
}
