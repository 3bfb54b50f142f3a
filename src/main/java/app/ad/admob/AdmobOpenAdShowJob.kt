/*
 * Suspending show routine for an AdMob app-open ad. It flags openAd as executing, returns early
 * for excluded activities, covers the window with openAd's loading drawable and waits 500 ms. It
 * then takes the cached AppOpenAd and shows it with openAd's callback, or removes the overlay at
 * once when no valid cache exists. Each return path resets isExecutingShow, and the showing state
 * in AdUtils is turned off again before the final return.
 */
package app.ad.admob

import ad.loader.AdCache
import android.app.Activity
import android.widget.FrameLayout
import app.base.AdExcludableActivity
import app.util.AdUtils
import kotlinx.coroutines.delay
import com.google.android.gms.ads.appopen.AppOpenAd
import com.library.ad.admob.AdmobOpenAd

/**
 * AdmobOpenAdShowJob.kt
 *
 * 挂起版本的 showAdIfAvailable，方便协程调用
 */

suspend fun showAdIfAvailable(openAd: AdmobOpenAd, activity: Activity) {
    openAd.isExecutingShow = true //正在执行展示开屏广告
    // 如果当前 Activity 在排除列表中，则不显示广告
    if (openAd.excludeClasses.contains(activity::class.java)) {
        AdUtils.log("MyAdLoader", "AdmobOpenAd 当前activity不存在或被排除")
        openAd.isExecutingShow = false
        return
    }

    // This per-instance check comes after the class list, so an activity whose class is allowed
    // can still opt out through isAdExcluded.
    if (activity is AdExcludableActivity && activity.isAdExcluded) {
        AdUtils.log("MyAdLoader", "AdmobOpenAd 当前activity不存在或被排除")
        openAd.isExecutingShow = false
        return
    }

    // 将加载界面添加到页面上
    val decorView = activity.window.decorView
    if (decorView is FrameLayout) decorView.foreground = openAd.loadingDrawable

    AdUtils.setAdShowing(activity, true)
    // The 500 ms pause keeps the loading drawable on screen before the cache is read.
    delay(500)

    val cache = AdCache.get(openAd.unitId)
    var appOpenAd: AppOpenAd? = null
    if (cache != null && cache.isValid()) {
        // The entry's show is called with nulls, then its data is cast; null data leaves appOpenAd
        // null and takes the overlay-clearing branch.
        cache.show(null, null)
        appOpenAd = cache.data as AppOpenAd?
    }

    if (appOpenAd != null) {
        appOpenAd.fullScreenContentCallback=openAd.showCallback
        appOpenAd.show(activity)
    } else if (decorView is FrameLayout) decorView.foreground = null
    // Cleared as soon as show() returns, not when the ad closes. A shown ad's loading foreground
    // stays in place until the ad is dismissed.
    AdUtils.setAdShowing(activity, false)
    AdUtils.log("MyAdLoader", "AdmobOpenAd 展示开屏广告 ${activity.javaClass.simpleName}")
    openAd.isExecutingShow = false  //执行结束
}
