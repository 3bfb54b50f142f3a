package app.cutter.result

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class TryShowAdCoroutine(private val dialog: ResultConfirmDialog) {
    suspend operator fun invoke() {
        // 挂起协程直到广告关闭回调继续
        suspendCancellableCoroutine<Unit> { continuation ->
            val shouldShow = if (!PremiumManager.instance.isPremium()) {
                // With no config, the action check yields null rather than 2, so the click limit
                // never applies.
                val config = AdStrategy.config
                val clickCount = ClickCounter.count()
                // 点击次数达到配置值且 action 为 2 时不展示
                val reachLimit = clickCount >= (config?.optInt("clicks", 20) ?: 20) &&
                        config?.optInt("action", 0) == 2
                !reachLimit && ClickCounter.count() < ClickCounter.MAX_COUNT
            } else {
                // Premium users never see this ad.
                false
            }
            if (shouldShow) {
                val adKey = FirebaseRemoteConfig.getInstance().getString("ad_cut_result_delete_rename")
                if (AdConfigLoader.hasAd(adKey)) {
                    // The continuation stays suspended until the ad callback resumes it.
                    AdConfigLoader.showFromConfig(
                        FirebaseRemoteConfig.getInstance().getString("ad_cut_result_delete_rename"), null,
                        callback = AdCoordinator.callback.value
                    )
                    // 缓存当前协程以便广告回调时可以继续执行
                    AdCoordinator.pendingContinuation = continuation
                } else {
                    continuation.resume(Unit)
                }
            } else {
                // 没有打开广告
                continuation.resume(Unit)
            }
        }
        // This runs only after the continuation resumes, whether or not an ad was shown.
        dialog.onConfirm()
    }
}
