/*
 * Suspending show routine for an AppLovin app-open ad. It follows the same order as the AdMob
 * version: set the busy flag, check for exclusion, show the loading overlay, wait 500 ms, then
 * show the cached MaxAppOpenAd. Unlike the AdMob version, it attaches no callback here, and it
 * also needs the ad to be ready. isExecutingShow and the AdUtils showing state are reset before it
 * returns.
 */
package app.ad.applovin

import ad.loader.AdCache
import android.app.Activity
import android.widget.FrameLayout
import app.base.AdExcludableActivity
import app.util.AdUtils
import kotlinx.coroutines.delay
import com.applovin.mediation.ads.MaxAppOpenAd
import com.library.ad.applovin.AppLovinOpenAd

/**
 * AppLovinOpenAdShowJob.kt
 *
 * 挂起版本的 showAdIfAvailable，方便协程调用
 */

suspend fun showAdIfAvailable(openAd: AppLovinOpenAd, activity: Activity) {
    openAd.isExecutingShow = true //正在执行展示开屏广告
    // 如果当前 Activity 在排除列表中，则不显示广告
    if (openAd.excludeClasses.contains(activity::class.java)) {
        AdUtils.log("MyAdLoader", "AppLovinOpenAd 当前activity不存在或被排除")
        openAd.isExecutingShow = false
        return
    }

    if (activity is AdExcludableActivity && activity.isAdExcluded) {
        AdUtils.log("MyAdLoader", "AppLovinOpenAd 当前activity不存在或被排除")
        openAd.isExecutingShow = false
        return
    }

    // 将加载界面添加到页面上
    val decorView = activity.window.decorView
    if (decorView is FrameLayout) decorView.foreground = openAd.loadingDrawable

    AdUtils.setAdShowing(activity, true)
    // The loading drawable stays visible for this 500 ms before the cache is consulted.
    delay(500)

    val cache = AdCache.get(openAd.unitId)
    var maxOpenAd: MaxAppOpenAd? = null
    if (cache != null && cache.isValid()) {
        cache.show(null, null)
        maxOpenAd = cache.data as MaxAppOpenAd?
    }

    // A cached ad that is not yet ready is treated like a missing one, so the overlay is removed
    // and nothing is shown.
    if (maxOpenAd != null && maxOpenAd.isReady) {
        maxOpenAd.showAd()
    } else if (decorView is FrameLayout) decorView.foreground = null
    // Cleared once showAd() returns, not when the ad closes. A shown ad's loading foreground is
    // left set until the ad is hidden.
    AdUtils.setAdShowing(activity, false)
    AdUtils.log("MyAdLoader", "AppLovinOpenAd 展示开屏广告 ${activity.javaClass.simpleName}")
    openAd.isExecutingShow = false  //执行结束
}
