/*
 * Shows the cut result screen's interstitial under the same pro and click gate and the same
 * remote-config check as the other interstitials. After a 1.6 second progress dialog, it starts
 * the ad. The coroutine then suspends on a continuation stored in AdCoordinator, so onDismissed
 * waits until that continuation is resumed elsewhere. Calls must come from a coroutine scope that
 * can be cancelled, or a wait that is never resumed holds the caller forever.
 */
package app.ad

import androidx.fragment.app.FragmentActivity
import app.audio.ringtone.FileUtils
import app.billing.PremiumStatus
import app.ads.config.AdConfigLoader
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 裁剪结果页的插页广告，等待广告结束后再回调。
 */
object CutResultAdInterstitial {

    suspend fun show(activity: FragmentActivity, onDismissed: () -> Unit) {
        // A closed gate skips both the dialog and the ad, and hands control back to the caller at
        // once.
        if (!clickGateOpen()) {
            onDismissed()
            return
        }
        val config = FirebaseRemoteConfig.getInstance().getString("ad_cut_result_interstitial")
        if (!AdConfigLoader.hasEnabledKey(config)) {
            onDismissed()
            return
        }

        val dialog = FileUtils.showProgress(activity)
        dialog.show()
        delay(1_600)
        dialog.dismiss()

        // Suspends until AdCoordinator resumes the stored continuation, so onDismissed runs only
        // after the ad ends. If the continuation is never resumed, this waits until the coroutine
        // is cancelled.
        suspendCancellableCoroutine<Unit> { cont ->
            AdConfigLoader.showFromConfig(
                FirebaseRemoteConfig.getInstance().getString("ad_cut_result_interstitial"),
                null,
                callback = AdCoordinator.listener.value
            )
            // The continuation is kept in one shared AdCoordinator field, so a second pending show
            // replaces the first one's continuation there.
            AdCoordinator.continuation = cont
        }

        onDismissed()
    }

    private fun clickGateOpen(): Boolean {
        if (PremiumStatus.isPro()) return false
        val rules = AdRules.config
        val clicks = AdClicks.count()
        val clicksCapReached =
            clicks >= (rules?.optInt("clicks", 20) ?: 20) &&
                (rules?.optInt("action", 0) == 2)
        // When action is not 2, the remote clicks value is ignored, and only AdClicks.maxCount
        // limits the ad.
        if (clicksCapReached) return false
        return AdClicks.count() < AdClicks.maxCount
    }
}
