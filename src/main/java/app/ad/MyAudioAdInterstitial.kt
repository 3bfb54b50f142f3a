/*
 * Shows the "my audio" screen's interstitial under the pro and click gate and the remote-config
 * check. It puts up a 1.6 second progress dialog, then calls onDismissed before starting the ad.
 * Because of that order, the caller never waits for the ad to end.
 */
package app.ad

import androidx.fragment.app.FragmentActivity
import app.audio.ringtone.FileUtils
import app.billing.PremiumStatus
import app.ads.config.AdConfigLoader
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.delay

/**
 * 「我的音频」页的插页广告。
 */
object MyAudioAdInterstitial {

    suspend fun show(activity: FragmentActivity, onDismissed: () -> Unit) {
        if (!clickGateOpen()) {
            onDismissed()
            return
        }
        val config = FirebaseRemoteConfig.getInstance().getString("ad_my_audio_interstitial")
        if (!AdConfigLoader.hasEnabledKey(config)) {
            onDismissed()
            return
        }

        val dialog = FileUtils.showProgress(activity)
        dialog.show()
        delay(1_600)
        dialog.dismiss()
        // Runs before the ad request, unlike the cut result flow, which waits for the ad to
        // finish.
        onDismissed()

        AdConfigLoader.showFromConfig(
            FirebaseRemoteConfig.getInstance().getString("ad_my_audio_interstitial"),
            null,
            callback = AdCoordinator.listener.value
        )
    }

    private fun clickGateOpen(): Boolean {
        if (PremiumStatus.isPro()) return false
        val rules = AdRules.config
        val clicks = AdClicks.count()
        val clicksCapReached =
            clicks >= (rules?.optInt("clicks", 20) ?: 20) &&
                (rules?.optInt("action", 0) == 2)
        // For example, with action 2 and clicks 10, a count of 10 or more blocks the ad. Otherwise
        // the count must stay below maxCount.
        if (clicksCapReached) return false
        return AdClicks.count() < AdClicks.maxCount
    }
}
