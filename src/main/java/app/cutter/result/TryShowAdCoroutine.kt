/*
 * Shows an ad chosen by remote config before confirming the success dialog. Users who are not
 * premium and are under the click limits qualify. When the ad is shown, the continuation is stored
 * in AdCoordinator and the coroutine waits until code elsewhere resumes it. In every other case it
 * resumes at once, and dialog.onConfirm runs after the resume.
 */
package app.cutter.result

import app.ad.AdClicks
import app.ad.AdCoordinator
import app.ad.AdRules
import app.ads.config.AdConfigLoader
import app.billing.PremiumStatus
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class TryShowAdCoroutine(private val dialog: SuccessDialog) {
    suspend operator fun invoke() {
        // 挂起协程直到广告关闭回调继续
        suspendCancellableCoroutine<Unit> { continuation ->
            val shouldShow = if (!PremiumStatus.isPro()) {
                val config = AdRules.config
                val clickCount = AdClicks.count()
                // 点击次数达到配置值且 action 为 2 时不展示
                val reachLimit = clickCount >= (config?.optInt("clicks", 20) ?: 20) &&
                        config?.optInt("action", 0) == 2
                // Apart from the configured limit, the count must also stay below
                // AdClicks.maxCount.
                !reachLimit && AdClicks.count() < AdClicks.maxCount
            } else {
                false
            }
            if (shouldShow) {
                val adKey = FirebaseRemoteConfig.getInstance().getString("ad_cut_result_delete_rename")
                if (AdConfigLoader.hasEnabledKey(adKey)) {
                    // onConfirm runs only once the continuation stored below is resumed; if it
                    // never is, the dialog is never confirmed.
                    AdConfigLoader.showFromConfig(
                        FirebaseRemoteConfig.getInstance().getString("ad_cut_result_delete_rename"), null,
                        callback = AdCoordinator.listener.value
                    )
                    // 缓存当前协程以便广告回调时可以继续执行
                    AdCoordinator.continuation = continuation
                } else {
                    // The ad key is not enabled, so the coroutine goes on without an ad.
                    continuation.resume(Unit)
                }
            } else {
                // 没有打开广告
                continuation.resume(Unit)
            }
        }
        dialog.onConfirm()
    }
}
